package nl.ralraro.jazz;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.LookAndFeel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import nl.ralraro.jazz.event.ViewEvent;
import nl.ralraro.jazz.util.JazzConfig;

/**
 * The ViewManager builds, shows and closes the windows of the Views of an
 * application, and shows its splash screen.
 * 
 * @see View
 * @see Application
 */
public final class ViewManager {

    /**
     * How the Views of an application share the screen: in a single
     * window, child Views open as dialogs owned by the window of their
     * parent's View.
     */
    public enum WindowMode { SINGLE_WINDOW };

    /**
     * Whether the main window takes the whole screen.
     */
    public enum ScreenMode { FULLSCREEN_OFF };

    /**
     * The window that the framework's own main shows.
     */
    static JWindow mainWindow;

    private final WindowMode windowMode;
    private final ScreenMode screenMode;
    private final Map<View, Window> windows = new LinkedHashMap<View, Window>();
    private Object lookAndFeel;
    private SplashScreen splashScreen;
    private JWindow splashWindow;

    ViewManager(final WindowMode windowMode, final ScreenMode screenMode) {
        this.windowMode = windowMode;
        this.screenMode = screenMode;
    }

    /**
     * Installs the look and feel that the application chose in its init.
     */
    void installLookAndFeel() {
        try {
            if (lookAndFeel instanceof LookAndFeel) {
                UIManager.setLookAndFeel((LookAndFeel) lookAndFeel);
            }
            else if (lookAndFeel != null) {
                UIManager.setLookAndFeel((String) lookAndFeel);
            }
        }
        catch (Exception e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                    Thread.currentThread(), e);
        }
        for (Window window : windows.values()) {
            SwingUtilities.updateComponentTreeUI(window);
        }
    }

    void setLookAndFeel(final LookAndFeel lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
        installLookAndFeel();
    }

    void setLookAndFeel(final String lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
        installLookAndFeel();
    }

    void setSplashScreen(final SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    /**
     * Shows the splash screen, when there is one.
     */
    void showSplashScreen() {
        if (splashScreen != null && splashWindow == null) {
            splashWindow = new JWindow();
            splashWindow.add(splashScreen.getComponent());
            splashWindow.pack();
            splashWindow.setLocationRelativeTo(null);
            splashWindow.setVisible(true);
        }
    }

    /**
     * Hides the splash screen.
     */
    void hideSplashScreen() {
        if (splashWindow != null) {
            splashWindow.dispose();
            splashWindow = null;
        }
    }

    /**
     * Closes the window of the framework's own main.
     */
    static void closeMainWindow() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (mainWindow != null) {
                    mainWindow.dispose();
                }
            }
        });
    }

    /**
     * Closes all Views and removes the tray icons, so that nothing keeps
     * the program running.
     */
    void closeAllViews() {
        for (View view : windows.keySet()) {
            view.dispose();
        }
        windows.clear();
        hideSplashScreen();
        // Every window goes, also dialogs that were only hidden, which would keep AWT running
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        if (SystemTray.isSupported()) {
            SystemTray tray = SystemTray.getSystemTray();
            for (TrayIcon icon : tray.getTrayIcons()) {
                tray.remove(icon);
            }
        }
    }

    void showViews() {
        for (Window window : windows.values()) {
            window.setVisible(true);
        }
    }

    void hideViews() {
        for (Window window : windows.values()) {
            window.setVisible(false);
        }
    }

    /**
     * Shows the window of the framework's own main for a while; the
     * program ends when it closes.
     */
    static void showMainWindow() {
        new Thread() {
            public void run() {

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            UIManager.setLookAndFeel(
                                    UIManager.getCrossPlatformLookAndFeelClassName());
                        }
                        catch (Exception e) {
                            // Keep the current look and feel
                        } 
                        finally {
                            ViewManager.mainWindow = new JWindow();
                            ViewManager.mainWindow.add(ViewManager.createMainComponent());
                            ViewManager.mainWindow.pack();
                            ViewManager.mainWindow.setLocationRelativeTo(null);
                            ViewManager.mainWindow.setAlwaysOnTop(true);
                            ViewManager.mainWindow.setVisible(true);
                        }
                    }
                });

                try {
                    sleep(30000);
                }
                catch (InterruptedException e) {
                    return;
                }
                finally {
                    ViewManager.closeMainWindow();
                }
            }
        }.start();
    }

    /**
     * Returns the component that the window of the framework's own main
     * shows.
     */
    static JComponent createMainComponent() {
        JLabel label = new JLabel("Jazz " + JazzConfig.getInstance().getVersion(),
                SwingConstants.CENTER);
        label.setBorder(new EmptyBorder(40, 80, 40, 80));
        return label;
    }

    /**
     * Focuses the window of the View.
     */
    void focusView(final View view) {
        Window window = windows.get(view);
        if (window != null) {
            window.toFront();
            view.focus();
        }
    }

    void minimizeView(final View view) {
        setState(view, Frame.ICONIFIED);
    }

    void maximizeView(final View view) {
        setState(view, Frame.MAXIMIZED_BOTH);
    }

    void restoreView(final View view) {
        setState(view, Frame.NORMAL);
    }

    private void setState(final View view, final int state) {
        Window window = windows.get(view);
        if (window instanceof Frame) {
            ((Frame) window).setExtendedState(state);
        }
    }

    /**
     * Prints the component of the View.
     */
    void printView(final View view) {
        final JComponent component = view.getComponent();
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            public int print(java.awt.Graphics g, PageFormat format, int page) {
                if (page > 0) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2d = (Graphics2D) g;
                g2d.translate(format.getImageableX(), format.getImageableY());
                component.printAll(g2d);
                return PAGE_EXISTS;
            }
        });
        try {
            if (job.printDialog()) {
                job.print();
            }
        }
        catch (PrinterException e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                    Thread.currentThread(), e);
        }
    }

    /**
     * Builds the window of the View and opens it: a frame for the main
     * View, a dialog owned by the window of the parent's View for the
     * others.
     */
    void openView(final View view) {
        Controller parent = view.getController().getParent();
        Window owner = (parent == null || parent == view.getController())
                ? null : windows.get(parent.getView());

        Window window;
        if (owner == null) {
            JFrame frame = new JFrame(view.getTitle());
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            window = frame;
        }
        else {
            JDialog dialog = new JDialog(owner, view.getTitle(), view.getModality());
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            window = dialog;
        }

        RootPaneContainer container = (RootPaneContainer) window;
        if (view.getMenuBar() != null) {
            container.getRootPane().setJMenuBar(view.getMenuBar().getComponent());
        }
        Container content = container.getContentPane();
        if (view.getToolBar() != null) {
            content.add(view.getToolBar().getComponent(), BorderLayout.NORTH);
        }
        content.add(view.getComponent(), BorderLayout.CENTER);
        if (view.getStatusBar() != null) {
            content.add(view.getStatusBar().getComponent(), BorderLayout.SOUTH);
        }
        container.getRootPane().setDefaultButton(view.getDefaultButton());

        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent evt) {
                view.close();
            }
        });

        if (view.getWidth() > 0 && view.getHeight() > 0) {
            window.setSize(view.getWidth(), view.getHeight());
        }
        else {
            window.pack();
        }
        if (view.isCentered()) {
            window.setLocationRelativeTo(owner);
        }
        windows.put(view, window);

        view.onShow();
        view.reset();
        view.postEvent(new ViewEvent(ViewEvent.ViewEventType.SHOW, view));

        if (splashScreen != null && splashScreen.isAutoClose()) {
            hideSplashScreen();
        }
        window.setVisible(true);
    }

    /**
     * Closes the window of the View, and the windows it owns, and drops its
     * Controller from the tree; when no window is left, nothing stays open.
     */
    void closeView(final View view) {
        Window window = windows.remove(view);
        if (window != null) {
            window.dispose();
        }
        windows.values().removeIf(w -> SwingUtilities.isDescendingFrom(w, window));
        view.getController().removeAndReparentChildren();
        if (windows.isEmpty()) {
            view.getController().getApplication().exit();
        }
    }
}
