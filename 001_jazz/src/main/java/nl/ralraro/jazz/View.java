package nl.ralraro.jazz;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.LayoutManager;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import nl.ralraro.jazz.event.ViewEvent;
import nl.ralraro.jazz.util.JazzUtil;
import nl.ralraro.jazz.view.MenuBar;
import nl.ralraro.jazz.view.StatusBar;
import nl.ralraro.jazz.view.ToolBar;

/**
 * A View shows the content of a Controller. The ViewManager builds the
 * window for it when the View is opened.
 * 
 * @see Controller
 * @see ViewManager
 */
public abstract class View {

    private final JPanel component = new JPanel();
    private final Vector<Timer> timers = new Vector<Timer>();
    private Controller controller;
    private Dialog.ModalityType modality = Dialog.ModalityType.MODELESS;
    private String title;
    private int width, height;
    private boolean centered;
    private JButton defaultButton;
    private ProgressMonitor progressMonitor;
    private MenuBar menuBar;
    private ToolBar toolBar;
    private StatusBar statusBar;

    /**
     * Creates the content of this View; called after the constructor, just
     * before the View opens.
     */
    protected abstract void init();

    /**
     * Called once the component of this View sits in a root pane.
     */
    protected void onShow() {
    }

    /**
     * Releases the resources of this View when it closes.
     */
    protected void dispose() {
    }

    void setController(final Controller controller) {
        this.controller = controller;
    }

    Controller getController() {
        return controller;
    }

    /**
     * Opens this View; the ViewManager builds its window when the
     * application receives the OPEN event.
     */
    void open() {
        postEvent(new ViewEvent(ViewEvent.ViewEventType.OPEN, this));
    }

    void setModality(final Dialog.ModalityType modality) {
        this.modality = modality;
    }

    Dialog.ModalityType getModality() {
        return modality;
    }

    StatusBar getStatusBar() {
        return statusBar;
    }

    MenuBar getMenuBar() {
        return menuBar;
    }

    ToolBar getToolBar() {
        return toolBar;
    }

    JButton getDefaultButton() {
        return defaultButton;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    boolean isCentered() {
        return centered;
    }

    public JComponent getComponent() {
        return component;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public void center() {
        centered = true;
    }

    public void setCursor(final Cursor cursor) {
        component.setCursor(cursor);
    }

    public void setLayout(final LayoutManager layoutManager) {
        component.setLayout(layoutManager);
    }

    public void setEnabled(final boolean enabled) {
        component.setEnabled(enabled);
    }

    public void setDefaultButton(final JButton button) {
        defaultButton = button;
        if (component.getRootPane() != null) {
            component.getRootPane().setDefaultButton(button);
        }
    }

    public void focus() {
        component.requestFocusInWindow();
    }

    /**
     * Loads the current state of the model into this View.
     */
    public void reset() {
    }

    /**
     * Closes this View: stops its timers, posts a CLOSE event and
     * releases its resources.
     */
    public void close() {
        for (Timer timer : timers) {
            timer.stop();
        }
        postEvent(new ViewEvent(ViewEvent.ViewEventType.CLOSE, this));
        dispose();
    }

    /**
     * Lets the specified Timer post its event to this View.
     */
    public void addTimer(final Timer timer) {
        timer.setView(this);
        timers.add(timer);
    }

    public Model getModel() {
        return controller.getModel();
    }

    public ProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    public void setProgressMonitor(final ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    public void setMenuBar(final MenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void setToolBar(final ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public void setStatusBar(final StatusBar statusBar) {
        this.statusBar = statusBar;
    }

    public Icon getResourceAsIcon(final String name) {
        return JazzUtil.getResourceAsIcon(name);
    }

    public Image getResourceAsImage(final String name) {
        return JazzUtil.getResourceAsImage(name);
    }

    /**
     * Posts an event on the Swing event dispatch thread to the handleEvent
     * method of this View for the class of the event, or, when this View
     * has none, to its Controller.
     * 
     * @param   event   the event to post
     */
    public void postEvent(final Event event) {
        if (event == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Method method;
                try {
                    method = View.this.getClass().getMethod("handleEvent",
                            event.getClass());
                }
                catch (NoSuchMethodException e) {
                    controller.postEvent(event);
                    return;
                }
                try {
                    method.invoke(View.this, event);
                }
                catch (Exception e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Hands the event to the Controller of this View.
     * 
     * @param   event   the event to propagate
     */
    public void propagateEvent(final Event event) {
        controller.postEvent(event);
    }
}
