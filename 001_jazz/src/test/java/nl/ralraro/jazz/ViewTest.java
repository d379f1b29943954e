/*
 * These tests start an application through JazzTester with a MainView and drive it only by posting
 * events to views and by running a child controller, then check the Swing windows that result.
 * openAndClose takes one frame from its layout through progress, message, minimize and restore
 * events and a document-modal child dialog with a running timer, up to closing the last view.
 * After that, executeTask must throw RejectedExecutionException.
 * closingTheMainWindowWithAChildOpenEnds reaches the same end through a WINDOW_CLOSING event while
 * the child is still open. timerPostsToItsView runs a Timer against a bare PingView with no
 * application at all.
 */
package nl.ralraro.jazz;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.RejectedExecutionException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

import nl.ralraro.jazz.JazzTester.Ping;
import nl.ralraro.jazz.JazzTester.PingView;
import nl.ralraro.jazz.event.MessageEvent;
import nl.ralraro.jazz.event.ProgressEvent;
import nl.ralraro.jazz.event.ViewEvent;
import nl.ralraro.jazz.view.MenuBar;
import nl.ralraro.jazz.view.StatusBar;
import nl.ralraro.jazz.view.ToolBar;

/**
 * Opens, shows and closes views through the view manager; a view's timer.
 */
public class ViewTest {

    /** A main view with a menu bar, a tool bar and a status bar, and no progress monitor. */
    public static class MainView extends PingView {
        /**
         * The bars are built while the view is constructed, with this view passed to the menu bar
         * and the tool bar, but they are attached only when init runs.
         */
        final MenuBar menuBar = new MenuBar(this);
        final ToolBar toolBar = new ToolBar(this);
        final StatusBar statusBar = new StatusBar();

        public MainView() {
            setTitle("Main");
            setSize(400, 300);
            center();
        }

        /**
         * openAndClose expects the menu bar as the frame's JMenuBar, and the tool bar and status
         * bar at NORTH and SOUTH of the content pane's BorderLayout around the view's component at
         * CENTER.
         */
        @Override
        protected void init() {
            setMenuBar(menuBar);
            setToolBar(toolBar);
            setStatusBar(statusBar);
        }
    }

    /** A child controller whose view runs a timer and opens with the given modality. */
    public static class Child extends Controller {
        /**
         * The view and the timer are fields so that the test can still reach them after execute
         * has handed them to the framework.
         */
        final PingView view = new PingView();
        final Timer timer = new Timer(new Ping("tick"));

        public void execute() {
            // The timer gets its delay and its view before it starts, and it starts before the
            // view is shown. The test expects it running while the dialog shows and stopped once
            // closeView has run.
            timer.setDelay(20);
            view.addTimer(timer);
            timer.start();
            setView(view);
            // openAndClose expects this to open a JDialog owned by the main frame, with exactly
            // this modality.
            showView(Dialog.ModalityType.DOCUMENT_MODAL);
        }
    }

    @Test(timeout = 30000)
    public void openAndClose() throws Exception {
        MainView view = new MainView();
        // JazzTester.start returns the running Application. The finally block always calls
        // JazzTester.exit, so a failed assertion does not leave the application or its windows
        // behind.
        Application app = JazzTester.start(new JazzTester.App(view, null), view);
        try {
            JFrame frame = (JFrame) JazzTester.window(view);
            assertEquals("Main", frame.getTitle());
            assertEquals(400, frame.getWidth());
            assertSame(view.menuBar.getComponent(), frame.getJMenuBar());
            BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
            assertSame(view.toolBar.getComponent(), layout.getLayoutComponent(BorderLayout.NORTH));
            assertSame(view.getComponent(), layout.getLayoutComponent(BorderLayout.CENTER));
            assertSame(view.statusBar.getComponent(), layout.getLayoutComponent(BorderLayout.SOUTH));

            // Without a progress monitor, progress shows as the wait cursor
            view.postEvent(new ProgressEvent(ProgressEvent.ProgressEventType.START));
            // The cursor changes after the posted event is handled, not at once, so waitFor polls
            // for it instead of asserting.
            JazzTester.waitFor(() -> view.getComponent().getCursor().getType() == Cursor.WAIT_CURSOR);
            view.postEvent(new ProgressEvent(ProgressEvent.ProgressEventType.STOP));
            JazzTester.waitFor(() -> view.getComponent().getCursor().getType() == Cursor.DEFAULT_CURSOR);

            MessageEvent message = new MessageEvent(MessageEvent.MessageEventType.PLAIN);
            message.setMessage("Ready");
            view.postEvent(message);
            // The cast shows that the status bar's component is a JLabel; a PLAIN message's text
            // is expected to appear in it.
            JazzTester.waitFor(() -> "Ready".equals(((JLabel) view.statusBar.getComponent()).getText()));

            view.postEvent(new ViewEvent(ViewEvent.ViewEventType.MINIMIZE, view));
            // MINIMIZE must iconify the frame, and RESTORE below must bring it back to NORMAL.
            JazzTester.waitFor(() -> frame.getExtendedState() == Frame.ICONIFIED);
            view.postEvent(new ViewEvent(ViewEvent.ViewEventType.RESTORE, view));
            JazzTester.waitFor(() -> frame.getExtendedState() == Frame.NORMAL);

            Child child = new Child();
            // The child's dialog shows some time after executeController returns, so the window is
            // looked up only once isShowing is true.
            app.executeController(child);
            JazzTester.waitFor(() -> child.view.getComponent().isShowing());
            JDialog dialog = (JDialog) JazzTester.window(child.view);
            assertSame(frame, dialog.getOwner());
            assertEquals(Dialog.ModalityType.DOCUMENT_MODAL, dialog.getModalityType());
            assertTrue(child.timer.isRunning());

            child.closeView();
            // closeView is expected to dispose the dialog, stop the child's timer and drop the
            // child from the application's children, while the main frame stays up.
            JazzTester.waitFor(() -> !dialog.isDisplayable());
            assertFalse(child.timer.isRunning());
            assertFalse(app.getChildren().contains(child));
            assertTrue(frame.isShowing());

            // Closing the last view ends the application: no window is left and no task runs
            view.close();
            JazzTester.waitFor(() -> !frame.isDisplayable());
            try {
                app.executeTask(new Task<Object>() {
                    public Object process() {
                        return null;
                    }
                });
                // fail is reached only if executeTask accepted the task; the expected outcome is
                // the RejectedExecutionException caught below.
                fail("tasks run after the last view closed");
            } catch (RejectedExecutionException e) {
                // the task manager has stopped
            }
        } finally {
            JazzTester.exit(app);
        }
    }

    @Test(timeout = 30000)
    public void closingTheMainWindowWithAChildOpenEnds() throws Exception {
        MainView view = new MainView();
        Application app = JazzTester.start(new JazzTester.App(view, null), view);
        try {
            Child child = new Child();
            app.executeController(child);
            JazzTester.waitFor(() -> child.view.getComponent().isShowing());
            Window frame = JazzTester.window(view);
            // The close box of the main window: its child's dialog goes with it, and so does the application
            JazzTester.onEdt(() -> {
                // The event is dispatched on the event thread as the close box would send it. The
                // lambda returns null because onEdt takes a lambda that gives a value, as its
                // other uses show.
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                return null;
            });
            // Once the frame is no longer displayable, the task manager is expected to refuse new
            // tasks as well.
            JazzTester.waitFor(() -> !frame.isDisplayable());
            try {
                app.executeTask(new Task<Object>() {
                    public Object process() {
                        return null;
                    }
                });
                fail("tasks run after the main window closed");
            } catch (RejectedExecutionException e) {
                // the task manager has stopped
            }
        } finally {
            JazzTester.exit(app);
        }
    }

    @Test(timeout = 10000)
    public void timerPostsToItsView() throws Exception {
        PingView view = new PingView();
        Timer timer = new Timer(new Ping("tick"));
        // With a 10 ms delay, the three pings waited for below take about 30 ms; the 10-second
        // test timeout bounds a timer that never fires.
        timer.setDelay(10);
        view.addTimer(timer);
        timer.start();
        try {
            JazzTester.waitFor(() -> view.seen.size() >= 3);
        } finally {
            // The timer is stopped even when waitFor fails, so it does not keep posting to the
            // view after the test ends.
            timer.stop();
        }
        assertEquals("tick", view.seen.get(0));
    }
}
