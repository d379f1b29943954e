package nl.ralraro.jazz;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts applications as a caller does and waits, on the event thread, for what they show.
 */
public final class JazzTester {

    /** An event with a text for its type. */
    public static class Ping extends Event<String> {
        public Ping(String type) {
            super(type);
        }
    }

    /** A view that records the Pings it receives. */
    public static class PingView extends View {
        public final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());

        @Override
        protected void init() {
        }

        public void handleEvent(Ping event) {
            seen.add(event.getType());
        }
    }

    /** An application whose execute shows the given view on the given model. */
    public static class App extends Application {
        /** The handler from before any App installed its own. */
        static final Thread.UncaughtExceptionHandler HANDLER = Thread.getDefaultUncaughtExceptionHandler();
        private final View view;
        private final Model model;

        public App(View view, Model model) {
            this.view = view;
            this.model = model;
        }

        @Override
        public void init() {
        }

        @Override
        public void execute() {
            if (model != null) {
                setModel(model);
            }
            setView(view);
            showView();
        }
    }

    /** Starts the application; returns once its view shows. */
    public static <A extends Application> A start(A app, View view) throws Exception {
        app.start();
        waitFor(() -> view.getComponent().isShowing());
        return app;
    }

    /** Ends the application and takes away the exception handler that it installed. */
    public static void exit(Application app) throws Exception {
        SwingUtilities.invokeAndWait(app::exit);
        Thread.setDefaultUncaughtExceptionHandler(App.HANDLER);
    }

    public static Window window(View view) throws Exception {
        return onEdt(() -> SwingUtilities.getWindowAncestor(view.getComponent()));
    }

    /** Runs the call on the event thread and gives its result. */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /** Waits up to 10 seconds until the condition, tested on the event thread, holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (onEdt(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    /** Waits for the option pane dialog with the title, closes it and gives its message. */
    public static Object closeDialog(String title) throws Exception {
        Object[] message = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    message[0] = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                    return true;
                }
            }
            return false;
        });
        return message[0];
    }
}
