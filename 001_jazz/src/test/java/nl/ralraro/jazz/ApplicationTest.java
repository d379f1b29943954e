/*
 * Tests for the application's lifecycle, its Java version check, the framework's own main,
 * uncaught exceptions and event passing between controllers. Every test but ownMain builds a
 * JazzTester.App, starts or executes it, waits on the event thread for what it shows, and ends in
 * JazzTester.exit, which also puts back the default exception handler. The hooks overridden in
 * each test record what they see in steps, which the test then compares with the expected order.
 */
package nl.ralraro.jazz;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.Test;

import nl.ralraro.jazz.JazzTester.Ping;
import nl.ralraro.jazz.JazzTester.PingView;
import nl.ralraro.jazz.event.ApplicationEvent;
import nl.ralraro.jazz.i18n.ResourceManager;
import nl.ralraro.jazz.util.JazzConfig;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * Starts and ends applications, runs the framework's own main and sends events through a tree
 * of controllers.
 */
public class ApplicationTest {

    /**
     * The application's hooks fill this list and the test reads it, both on the event thread
     * through waitFor and on the test thread, so the list is synchronized.
     */
    private final List<String> steps = Collections.synchronizedList(new ArrayList<String>());

    /** The framework's own main, run as its own program: prints what its window shows. */
    public static void main(String[] args) throws Exception {
        // Run in a child JVM by ownMain, which reads what this prints.
        Application.main(args);
        // waitFor gives up with an AssertionError after at least 10 seconds if no main window
        // shows.
        JazzTester.waitFor(() -> ViewManager.mainWindow != null && ViewManager.mainWindow.isShowing());
        // The label is read on the event thread because Swing components are read there; ownMain
        // expects the text to contain "Jazz 1.0".
        System.out.println(JazzTester.onEdt(() -> ((JLabel) ViewManager.mainWindow.getContentPane().getComponent(0)).getText()));
    }

    /**
     * The 70 second timeout is longer than the 60 second wait for the child, so a slow exit is
     * reported by that wait and not by JUnit.
     */
    @Test(timeout = 70000)
    public void ownMain() throws Exception {
        // Same java binary and class path, so the child runs this class's main in a fresh JVM and
        // leaves this JVM's look and feel and configuration singleton untouched.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), getClass().getName()).redirectErrorStream(true).start();
        // The "\A" delimiter makes the whole stream one token, so this blocks until the child
        // closes its output; standard error is merged in, so a stack trace shows in the failure
        // message.
        String out = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        assertTrue("main did not end", process.waitFor(60, TimeUnit.SECONDS));
        // Passes only if the output holds the version text and the exit code is 0; the output is
        // the failure message.
        assertTrue(out, out.contains("Jazz 1.0") && process.exitValue() == 0);
    }

    @Test(timeout = 30000)
    public void lifecycle() throws Exception {
        // init installs Nimbus, so the current look and feel is kept and put back in the finally
        // block.
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        SplashScreen splash = new SplashScreen();
        PingView view = new PingView();
        view.setTitle("Life");
        Application app = new JazzTester.App(view, null) {
            public void init() {
                steps.add("init");
                ResourceManager resourceManager = new ResourceManager();
                resourceManager.setResourceBundle("nl/ralraro/jazz/i18n/test");
                setResourceManager(resourceManager);
                splash.setImage(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB));
                setSplashScreen(splash);
                setNimbusLookAndFeel();
                installModule(new Module() {
                    public void init(Application application) {
                        // The test expects "module true", so a module is already listed as
                        // installed when its init runs.
                        steps.add("module " + application.getInstalledModules().contains(this));
                    }

                    public void execute() {
                    }
                });
            }

            public void execute() {
                // Records whether the splash screen is showing and Nimbus is installed when
                // execute starts; "execute true true" means both were done after init.
                steps.add("execute " + splash.getComponent().isShowing() + " " + (UIManager.getLookAndFeel() instanceof NimbusLookAndFeel));
                super.execute();
            }

            protected void onStart() {
                super.onStart();
                steps.add("onStart");
            }
        };
        try {
            JazzTester.start(app, view);
            Window window = JazzTester.window(view);
            assertEquals(Arrays.asList("init", "module true", "execute true true", "onStart"), steps);
            // The splash screen must be gone once the view shows.
            assertFalse(JazzTester.onEdt(() -> splash.getComponent().isShowing()));
            // Translated through the bundle that init set, where "hello" gives "Hello".
            assertEquals("Hello", JazzUtil.translate("hello"));
            app.hide();
            JazzTester.waitFor(() -> !window.isVisible());
            app.show();
            JazzTester.waitFor(() -> window.isShowing());
            String info = app.getSystemInfo();
            // "Jazz version: 1.0" comes from JazzConfig.getVersion, and "Unlicensed" follows from
            // hasLicense giving false.
            assertTrue(info, info.startsWith("Jazz version: 1.0\nUnlicensed\nJava version: " + System.getProperty("java.version")));

            // An EXIT event posted from the view ends the application, which disposes its window.
            view.postEvent(new ApplicationEvent(ApplicationEvent.ApplicationEventType.EXIT));
            JazzTester.waitFor(() -> !window.isDisplayable());
            try {
                // After exit the task manager refuses work, so executeTask must throw
                // RejectedExecutionException.
                app.executeTask(new Task<Object>() {
                    public Object process() {
                        return null;
                    }
                });
                fail("tasks run after exit");
            } catch (RejectedExecutionException e) {
                // the task manager has stopped
            }
        } finally {
            JazzTester.exit(app);
            // JazzConfig is one shared instance, so the resource manager set in init is replaced
            // to keep other tests from translating through the test bundle.
            JazzConfig.getInstance().setResourceManager(new ResourceManager());
            JazzTester.onEdt(() -> {
                UIManager.setLookAndFeel(lookAndFeel);
                return null;
            });
        }
    }

    @Test(timeout = 30000)
    public void javaVersionCheck() throws Exception {
        String version = System.getProperty("java.version");
        Application app = new JazzTester.App(null, null) {
            public void init() {
                steps.add(System.getProperty("java.version"));
            }

            public void execute() {
            }
        };
        // closeDialog runs on its own thread, so it can close the refusal dialog while start runs
        // on this one.
        FutureTask<Object> closer = new FutureTask<Object>(() -> JazzTester.closeDialog("Jazz"));
        try {
            // Java 6 before update 10, which start must refuse with a dialog.
            System.setProperty("java.version", "1.6.0_07");
            new Thread(closer).start();
            // A window that stays up keeps the event thread alive while the refusal ends the
            // application from this thread: the JDK can hang disposing just after the last window
            SwingUtilities.invokeAndWait(() -> new JWindow().pack());
            app.start();
            assertEquals("Java 6 update 10 or later is required", closer.get());
            // Update 10 is accepted, so init runs and records the version it saw.
            System.setProperty("java.version", "1.6.0_10");
            app.start();
            JazzTester.waitFor(() -> !steps.isEmpty());
        } finally {
            // The real Java version is put back even when an assertion fails.
            System.setProperty("java.version", version);
            JazzTester.exit(app);
        }
        // Only the accepted start reached init; the refused start recorded nothing.
        assertEquals(Arrays.asList("1.6.0_10"), steps);
    }

    @Test(timeout = 30000)
    public void notStartedOpensNoWindow() throws Exception {
        PingView view = new PingView();
        Application app = new JazzTester.App(view, null);
        try {
            // execute without start shows an error dialog instead of the view.
            app.execute();
            assertEquals("The application must be started with start()", JazzTester.closeDialog("Jazz"));
            // Gives a wrongly opened window time to appear before checking that none did.
            Thread.sleep(300);
            assertFalse("no window opens", JazzTester.onEdt(() -> view.getComponent().isShowing()));
        } finally {
            JazzTester.exit(app);
        }
    }

    public static class ThrowingView extends PingView {
        public void handleEvent(Ping event) {
            // Every Ping makes this view throw, with the Ping's type as the message.
            throw new IllegalStateException(event.getType());
        }
    }

    @Test(timeout = 30000)
    public void uncaughtExceptionEndsIt() throws Exception {
        // With no default handler set, the exception reaches only the handler the application
        // installs.
        Thread.setDefaultUncaughtExceptionHandler(null);
        ThrowingView view = new ThrowingView();
        Application app = JazzTester.start(new JazzTester.App(view, null), view);
        Window window = JazzTester.window(view);
        view.postEvent(new Ping("fault"));
        // The window stops being displayable, so the uncaught exception ended the application.
        JazzTester.waitFor(() -> !window.isDisplayable());
        JazzTester.exit(app);
    }

    /** A child controller that handles the Pings of its view and hands them on to its parent. */
    public static class Child extends Controller {
        final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());

        public void execute() {
            setView(new View() {
                protected void init() {
                }
            });
        }

        public void handleEvent(Ping event) {
            seen.add("child " + event.getType());
            // Hands the event on to the parent controller, here the application.
            propagateEvent(event);
        }
    }

    public static class Unknown extends Event<String> {
        public Unknown() {
            super("unknown");
        }
    }

    @Test(timeout = 30000)
    public void controllersAndEvents() throws Exception {
        Child child = new Child();
        Application app = new JazzTester.App(null, null) {
            public void handleEvent(Ping event) {
                child.seen.add("app " + event.getType());
            }
        };
        try {
            // The child runs its execute, which sets its view, and becomes one of the
            // application's children.
            app.executeController(child);
            JazzTester.waitFor(() -> child.getView() != null);
            assertTrue(app.getChildren().contains(child));
            child.getView().postEvent(new Ping("up"));
            JazzTester.waitFor(() -> child.seen.size() == 2);
            // The child handles the event first, then the application.
            assertEquals(Arrays.asList("child up", "app up"), child.seen);

            child.getView().postEvent(new Unknown());
            // No controller handles Unknown, so the framework shows a dialog naming the event's
            // type and class.
            assertEquals("Event not handled: unknown " + Unknown.class, JazzTester.closeDialog("Jazz"));
        } finally {
            JazzTester.exit(app);
        }
    }
}
