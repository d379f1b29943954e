/*
 * Base class for desktop applications built on the event-driven Controller, which owns one
 * ViewManager and one TaskManager and routes view, progress, message and application events to
 * them. A subclass supplies init(); start() checks the Java version, marks the application
 * started, prints a banner and then, on the Swing event thread, runs init, installs the look and
 * feel, shows the splash screen, calls execute and finally onStart. The constructor installs a
 * fallback uncaught-exception handler, TERM and INT signal handlers and a shutdown hook that calls
 * onExit. The static config and the static idle timer are shared by every Application instance in
 * the JVM.
 */
package nl.ralraro.jazz;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import nl.ralraro.jazz.event.ApplicationEvent;
import nl.ralraro.jazz.event.MessageEvent;
import nl.ralraro.jazz.event.ProgressEvent;
import nl.ralraro.jazz.event.ViewEvent;
import nl.ralraro.jazz.i18n.ResourceManager;
import nl.ralraro.jazz.util.JazzConfig;
import nl.ralraro.jazz.util.JazzLicense;
import nl.ralraro.jazz.util.JazzUtil;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * The base for all Jazz applications. Subclasses can initialize application
 * specific functionality in the {@link #init()} method. Extensions, called
 * modules, can be installed by using {@link #installModule(Module)}.
 * 
 * @see View
 * @see Module
 * 
 * @see ApplicationEvent
 * 
 */
public abstract class Application extends Controller {

    private static final Logger LOG;

    /**
     * Loaded once in the static initializer and shared by all instances; the licence, version and
     * resource-manager calls below all go through it.
     */
    private static JazzConfig config;
    private final ViewManager viewManager;
    private final TaskManager taskManager;

    /**
     * Set only by start(); handleEvent(ViewEvent) refuses every view event while this is false.
     */
    private boolean started;
    /**
     * Modules in installation order; duplicates are kept, because installModule does not check for
     * them.
     */
    private Vector<Module> modules;
    /**
     * Static, yet it is an inner-class instance, so only the first application that calls
     * setIdleTime creates it, and onIdle is always called on that application.
     */
    private static IdleTimer idleTimer;

    static {
        LOG = Logger.getLogger(Application.class.getName());
        config = JazzConfig.getInstance();
    }

    public Application() {
        this(ViewManager.WindowMode.SINGLE_WINDOW);
    }

    public Application(ViewManager.WindowMode windowMode) {
        this(windowMode, ViewManager.ScreenMode.FULLSCREEN_OFF);
    }

    public Application(ViewManager.WindowMode windowMode,
            ViewManager.ScreenMode screenMode) {
        viewManager = new ViewManager(windowMode, screenMode);
        taskManager = new TaskManager();
        modules = new Vector<>();

        // The application passes itself to setParent, making it its own parent.
        setParent(this);

        // An existing default handler is left in place, so a handler set earlier in the JVM wins
        // over this one.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    // The system info is logged before the exception so that version, licence and
                    // memory details precede the stack trace in the log.
                    LOG.log(Level.INFO, getSystemInfo());
                    LOG.log(Level.SEVERE, "Uncaught exception", e);

                    if (e.getCause() != null) {
                        e.getCause().printStackTrace();
                    } else {
                        e.printStackTrace();
                    }

                    // exit() closes the views and shuts down the task manager but does not call
                    // System.exit.
                    exit();
                }
            });
        }

        // Exit status is 128 plus the signal number, the shell convention: if TERM has number 15
        // the status is 143, and if INT has number 2 it is 130.
        SignalHandler signalHandler = new SignalHandler() {
            @Override
            public void handle(Signal signal) {
                // The shutdown hook calls onExit
                System.exit(128 + signal.getNumber());
            }
        };
        Signal.handle(new Signal("TERM"), signalHandler);
        Signal.handle(new Signal("INT"), signalHandler);

        // Runs onExit for a normal System.exit as well as for the signal-driven exit above.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                onExit();
            }
        });
    }

    /**
     * Detects a period without mouse or keyboard input: the Swing timer counts down, and each
     * input event restarts it. When it fires, it marks the state idle, stops itself and calls
     * onIdle once.
     */
    private class IdleTimer implements AWTEventListener {
        private Timer timer;
        private boolean idle;

        public IdleTimer() {
            Toolkit.getDefaultToolkit().addAWTEventListener(this,
                    AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                            | AWTEvent.KEY_EVENT_MASK);

            // The delay of 0 is replaced by setIdleTime before the timer is started.
            timer = new Timer(0, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    idle = true;
                    timer.stop();

                    onIdle();
                }
            });
            // Although it repeats, the timer stops itself on each firing, so onIdle runs once per
            // idle period.
            timer.setRepeats(true);
        }

        @Override
        public void eventDispatched(AWTEvent event) {
            // While counting down, any input resets the countdown; after an idle period the first
            // input starts a new one. With idle false and the timer stopped (before setIdleTime),
            // input does nothing.
            if (timer.isRunning()) {
                timer.restart();
            } else if (idle) {
                idle = false;
                timer.start();
            }
        }

        /**
         * Sets the first and the repeat delay and starts counting at once; calling it again
         * changes the period for the next countdown.
         */
        public void setIdleTime(int delay) {
            timer.setInitialDelay(delay);
            timer.setDelay(delay);
            timer.start();
        }
    }

    /**
     * Initializes the application. The user is able to create one or more views
     * and, if needed, setup some essential parts of the application like a
     * useful system tray icon. Note that it is strongly recommended to not
     * modify any information (e.g. from a database) at this point because the
     * execute method and onStart method should be the first to do that. Also,
     * only the essential parts of the application should be set up, details can
     * be declared afterwards.
     */
    public abstract void init();

    public void show() {
        viewManager.showViews();
    }

    public void hide() {
        viewManager.hideViews();
    }

    /**
     * Closes all open views and stops the task manager.
     */
    public final void exit() {
        viewManager.closeAllViews();
        taskManager.shutdown();
    }

    ViewManager getViewManager() {
        return viewManager;
    }

    TaskManager getTaskManager() {
        return taskManager;
    }

    /**
     * The module is added before its init runs, so during init it already appears in
     * getInstalledModules.
     */
    public final void installModule(Module module) {
        modules.add(module);
        module.init(this);
    }

    /**
     * Returns the internal Vector itself, not a copy, so changes made by callers alter the
     * installed list.
     */
    public final List<Module> getInstalledModules() {
        return modules;
    }

    public final void setSplashScreen(SplashScreen splashScreen) {
        viewManager.setSplashScreen(splashScreen);
    }

    public void showSplashScreen() {
        viewManager.showSplashScreen();
    }

    public void hideSplashScreen() {
        viewManager.hideSplashScreen();
    }

    public final void setSystemLookAndFeel() {
        setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }

    public final void setCrossPlatformLookAndFeel() {
        setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    public final void setNimbusLookAndFeel() {
        setLookAndFeel(javax.swing.plaf.nimbus.NimbusLookAndFeel.class.getName());
    }

    public final void setLookAndFeel(String name) {
        viewManager.setLookAndFeel(name);
    }

    public final void setLookAndFeel(LookAndFeel lookAndFeel) {
        viewManager.setLookAndFeel(lookAndFeel);
    }

    public final void setSystemTrayIcon(SystemTrayIcon icon) {
        try {
            // On AWTException the icon is not given the application, and the error goes to
            // whatever default handler is set at that moment.
            SystemTray.getSystemTray().add(icon.getComponent());
            icon.setApplication(this);
        } catch (AWTException e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                    Thread.currentThread(), e);
        }
    }

    public final void setResourceManager(ResourceManager resourceManager) {
        config.setResourceManager(resourceManager);
    }

    public final void setUncaughtExceptionHandler(
            Thread.UncaughtExceptionHandler exceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }

    static void printBanner() {
        System.out.println("--------------------------------------------------");
        System.out.println("Jazz desktop application framework " + config.getVersion());
        System.out.println("Running on Java " + System.getProperty("java.version"));

        // RUNTIME licences print the company; every other licence type prints the developer.
        if (config.hasLicense() == false) {
            System.out.println("Unlicensed copy");
        } else {
            if (config.getLicenseType() == JazzLicense.Type.RUNTIME) {
                System.out.println("Licensed to: "
                        + config.getLicenseCompany());
            } else {
                System.out.println("Licensed to: "
                        + config.getLicenseDeveloper());
            }

            System.out.println(config.getLicenseInfo());
        }

        System.out.println("--------------------------------------------------");
    }

    /**
     * Builds a multi-line report used by the uncaught-exception handler: version, licence line,
     * Java version, OS name/version/arch, processor count and the three memory figures in bytes.
     */
    public final String getSystemInfo() {
        StringBuilder info = new StringBuilder("Jazz version: ");
        info.append(config.getVersion());
        info.append("\n");

        if (config.hasLicense()) {
            info.append("Application: " + config.getLicenseApplication());

            if (config.getLicenseType() == JazzLicense.Type.RUNTIME) {
                info.append(", licensed to: " + config.getLicenseCompany());
            } else {
                info.append(", licensed to: " + config.getLicenseDeveloper());
            }

            info.append("\n" + config.getLicenseInfo());
        } else {
            info.append("Unlicensed");
        }

        info.append("\n");
        info.append("Java version: ");
        info.append(System.getProperty("java.version"));
        info.append("\nOperating system: ");
        info.append(System.getProperty("os.name"));
        info.append(" ");
        info.append(System.getProperty("os.version"));
        info.append(" ");
        info.append(System.getProperty("os.arch"));
        info.append("\nAvailable processors: ");
        info.append(Runtime.getRuntime().availableProcessors());
        info.append("\nTotal memory: ");
        info.append(Runtime.getRuntime().totalMemory());
        info.append("\nFree memory: ");
        info.append(Runtime.getRuntime().freeMemory());
        info.append("\nMaximum memory: ");
        info.append(Runtime.getRuntime().maxMemory());
        return info.toString();
    }

    public final String getApplicationName() {
        return config.getLicenseApplication();
    }

    /**
     * Returns null when the app.version system property is not set.
     */
    public String getApplicationVersion() {
        return System.getProperty("app.version");
    }

    public void showMessage(String message, MessageEvent.MessageEventType messageType) {
        // The dialog has no parent and the title "Jazz"; the JOptionPane message type is the enum
        // constant's ordinal minus one, so the order of the MessageEventType constants matters.
        JOptionPane
                .showMessageDialog(null, JazzUtil.translate(message),
                        "Jazz", messageType.ordinal() - 1);
    }

    @Override
    protected void onEventNotHandled(Event event) {
        // Reports the unhandled event's type and class as a warning dialog.
        StringBuffer message = new StringBuffer("Event not handled: ");
        message.append(event.getType());
        message.append(" ");
        message.append(event.getClass());
        showMessage(message.toString(), MessageEvent.MessageEventType.WARNING);
    }

    /**
     * @see Application#setIdleTime(int)
     */
    protected void onIdle() {
        // Default idle action only requests garbage collection; subclasses may override it.
        System.gc();
    }

    /**
     * Configures the time when the onIdle method is invoked. A default time of
     * 1 hour is configured.
     * 
     * @param milliseconds
     *            the number of milliseconds before the onIdle method is
     *            invoked.
     */
    public final void setIdleTime(int milliseconds) {
        // Created lazily so that no AWT listener is registered until an idle time is requested.
        if (idleTimer == null) {
            idleTimer = new IdleTimer();
        }

        idleTimer.setIdleTime(milliseconds);
    }

    protected void onStart() {
        // 3600000 ms is 60 × 60 × 1000, one hour; subclasses overriding onStart without calling
        // super get no idle timer.
        setIdleTime(3600000);
    }

    protected void onExit() {
    }

    @Override
    public final void handleEvent(ViewEvent event) {
        // A view event before start() shows an error and closes everything instead of opening
        // views.
        if (started == false) {
            showMessage("The application must be started with start()",
                    MessageEvent.MessageEventType.ERROR);
            exit();
            return;
        }

        // The superclass sees the event first; the view manager then acts on it, and types not
        // listed are ignored.
        super.handleEvent(event);

        View view = event.getView();

        switch (event.getType()) {
        case OPEN:
            viewManager.openView(view);
            break;
        case CLOSE:
            viewManager.closeView(view);
            break;
        case FOCUS:
            viewManager.focusView(view);
            break;
        case MINIMIZE:
            viewManager.minimizeView(view);
            break;
        case MAXIMIZE:
            viewManager.maximizeView(view);
            break;
        case RESTORE:
            viewManager.restoreView(view);
            break;
        case PRINT:
            viewManager.printView(view);
            break;
        default:
        }
    }

    @Override
    public void handleEvent(ProgressEvent event) {
        // Without a progress monitor on the view, progress is shown only by switching to the wait
        // cursor on START and back to the default on STOP.
        View view = getView();

        if (view.getProgressMonitor() != null) {
            super.handleEvent(event);
        } else {
            switch (event.getType()) {
            case START:
                view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                break;
            case STOP:
                view.setCursor(Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                break;
            default:
            }
        }
    }

    @Override
    public void handleEvent(MessageEvent event) {
        // Any non-PLAIN message becomes a modal dialog here; only PLAIN messages reach the
        // superclass.
        if (event.getType() != MessageEvent.MessageEventType.PLAIN) {
            showMessage(event.getMessage(), event.getType());
        } else {
            super.handleEvent(event);
        }
    }

    public final void handleEvent(ApplicationEvent event) {
        switch (event.getType()) {
        case EXIT:
            exit();
            break;
        default:
        }
    }

    /**
     * Start the CodeRight Jazz application.
     */
    public final void start() {
        // Java 6 from update 10 on, and every later Java, is accepted
        String javaVersion = System.getProperty("java.version");
        // Only "1.x" versions are tested, so later version strings such as "17.0.2" pass.
        // "1.8.0_251" is accepted because it compares above "1.6.0" and does not begin with
        // "1.6.0"; "1.6.0_24" takes characters 6 to 8, "24", and is accepted; "1.5.0_22" compares
        // below "1.6.0" and is rejected.
        if (javaVersion.startsWith("1.") && (javaVersion.compareTo("1.6.0") < 0 || javaVersion.startsWith("1.6.0")
                && Integer.parseInt(javaVersion.substring(6, 8)) < 10)) {
            showMessage("Java 6 update 10 or later is required",
                    MessageEvent.MessageEventType.ERROR);
            exit();
        } else {
            // Set before init runs, so views opened from init are accepted by handleEvent.
            started = true;
            printBanner();

            if (JazzUtil.getOperatingSystem() == JazzUtil.OperatingSystem.MAC_OS_X
                    && config.hasLicense()) {
                System.setProperty("com.apple.mrj.application.apple.menu.about.name",
                        getApplicationName());
            }

            // The whole startup sequence runs on the Swing event thread, in this order: init, look
            // and feel, splash screen, execute, onStart.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    init();
                    viewManager.installLookAndFeel();
                    viewManager.showSplashScreen();
                    execute();
                    onStart();
                }
            });
        }
    }

    /**
     * @param args
     *            the command-line arguments
     */
    public static void main(String[] args) {
        // The command-line arguments are ignored; the static showMainWindow call is the only
        // action.
        ViewManager.showMainWindow();
    }
}
