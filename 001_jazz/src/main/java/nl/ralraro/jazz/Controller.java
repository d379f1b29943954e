package nl.ralraro.jazz;

import java.awt.Cursor;
import java.awt.Dialog;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import nl.ralraro.jazz.event.MessageEvent;
import nl.ralraro.jazz.event.ProgressEvent;
import nl.ralraro.jazz.event.ViewEvent;
import nl.ralraro.jazz.form.event.FormModelEvent;
import nl.ralraro.jazz.help.HelpAnnotationsProcesser;
import nl.ralraro.jazz.view.StatusBar;

/**
 * <p>
 * A Controller is the main class for handling events, executing tasks 
 * or controllers etc.
 * 
 * @see Model
 *
 */
public abstract class Controller {

    /**
     * A Logger
     */
    private static final Logger LOGGER;
    
    private static HelpAnnotationsProcesser helpProcesser;
    
    static {
        LOGGER = Logger.getLogger(Controller.class.getName());
    }
    
    /**
     * A list with all children Controllers
     */
    private Vector<Controller> children = new Vector<Controller>();
    
    /**
     * The parent Controller of this Controller.
     */
    private Controller parent;
  
    /**
     * The Model associated with this Controller.
     */
    private Model model;
    
    /**
     * The View associated with this Controller.
     */
    private View view;
    
    /**
     * Constructs a Controller and creates the shared help
     * processer when it is available and not created yet.
     */
    public Controller() {
        if (helpProcesser == null) {
            try {
                Class.forName("javax.help.HelpSet");
                helpProcesser = new HelpAnnotationsProcesser();
            }
            catch (ClassNotFoundException e) {
                // Help processing stays disabled
            }
        }
    }
    
    /**
     * Called when no handleEvent method could be found
     * when dispatching an event and no ancestor was able
     * to handle it. This method might never be called
     * when another controller has dealt with the event.
     * 
     * @param   evt the event that could not be dispatched
     *              to an event listener.
     */
    protected void onEventNotHandled(final Event evt) {
    }
    
    /**
     * An Exception thrown when an Event could not 
     * be handled.
     *
     */
    public static final class EventNotHandledException 
        extends RuntimeException {
    }
    
    /**
     * Returns the parent of this Controller. 
     * 
     * @return  the parent of this Controller
     */
    Controller getParent() {
        return parent;
    }
    
    /**
     * Sets the parent for this Controller.
     * 
     * @param   controller    the parent Controller for this Controller
     */
    void setParent(final Controller controller) {
        parent = controller;
    }
    
    /**
     * Adds the specified child Controller to this Controller.
     * 
     * @param    controller      the child Controller to be added
     */
    void addChild(final Controller controller) {
        children.add(controller);
    }
    
    /**
     * Removes the specified child Controller from this Controller.
     * 
     * @param    controller      the child Controller to be removed
     */
    void removeChild(final Controller controller) {
        children.remove(controller);
    }
    
    /**
     * Returns a List with all children of this Controller.
     * 
     * @return  a List with all children of this Controller
     */
    List<Controller> getChildren() {
        return children;
    }
    
    /**
     * Returns the View associated with this Controller.
     * 
     * @return  the View associated with this Controller or
     *           <code>null</code> if none is associated
     */
    public final View getView() {
        return view;
    }
    
    /**
     * Sets the View associated with this Controller.
     * 
     * @param   view  the View associated with this Controller.
     */
    public final void setView(final View view) {
        this.view = view;
        view.setController(this);
    }
    
    /**
     * Returns the Model for this Controller or
     * <code>null</code> if none was set and 
     * no parent has a Model, the first parent who
     * has a Model will be returned.
     * 
     * @return  the Model for this Controller
     */
    public final Model getModel() {
        // The root Controller is its own parent, and a Controller not yet
        // executed has none; stop there.
        return (getParent() == this || getParent() == null) ? model
                : model != null ? model
                : parent.getModel();
    }
    
    /**
     * Sets the Model for this Controller.
     * 
     * @param   model   the Model to set for this Controller.
     */
    public final void setModel(final Model model) {
        this.model = model;
        model.setController(this);
    }
    
    /**
     * Executes the main code for this Controller. This method
     * is called when executeController is called.
     */
    public abstract void execute();
    
    /**
     * This method will be called just before a View associated
     * with this Controller will be shown.
     */
    protected void onBeforeShowView() {
        
    }
    
    /**
     * This method will be called just after a View associated
     * with this Controller is shown.
     */
    protected void onAfterShowView() {
        if (helpProcesser != null) {
            helpProcesser.proccess(view);
        }
    }
    
    /**
     * Shows the associated View with modality
     * Dialog.ModalityType.MODELESS.
     */
    public final void showView() {
        showView(Dialog.ModalityType.MODELESS);
    }

    /**
     * Shows the associated View with the specified modality.
     * 
     * @param   modality    the modality type of the associated  
     *                      dialog
     */
    public final void showView(final Dialog.ModalityType modality) {

        Controller.LOGGER.logp(
                Level.INFO, toString(), "showView",
                "{0} {1}", new Object[] {
                    view, view.getTitle()
                });

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view.setModality(modality);
                view.init();
                view.open();
            }
        });
    }
    
    /**
     * Closes the associated view.
     */
    public final void closeView() {

        Controller.LOGGER.logp(
                Level.INFO, toString(), "closeView",
                "{0} {1}", new Object[] {
                    view, view.getTitle()
                });

        view.close();
    }
    
    /**
     * Executes an anonymous Controller. This Controller
     * will be owned by this Controller. This method uses
     * SwingUtilities.invokeLater to execute the anonymous controller.
     * 
     * @param   controller  the anonymous Controller to execute
     * @see SwingUtilities
     * @see SwingUtilities#invokeLater(Runnable)
     */
    public final void executeController(final Controller controller) {
        
        Controller.LOGGER.logp(
                Level.INFO, toString(), "executeController",
                "{0}", controller);
        
        controller.setParent(this);
        addChild(controller);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                controller.execute();
            }
        });        
    }
    
    /**
     * Executes an anonymous Task. This method delegates
     * the task to the application's TaskManager.
     * 
     * @param   task  the anonymous Task to execute
     */
    public final void executeTask(final Task task) {
        
        Controller.LOGGER.logp(
                Level.INFO, toString(), "executeTask",
                "{0}", task);
        
        task.setController(this);
        getApplication().getTaskManager().schedule(task);
    }
    
    /**
     * Cancels the specified task. 
     * 
     * @param   task    the task to cancel
     */
    void cancelTask(final Task task) {
        getApplication().getTaskManager().cancelTask(task);
    }
    
    /**
     * Returns this root Controller.
     * 
     * @return  this root Controller
     */
    public final Application getApplication() {
        Controller root = getParent();
        while (!(root instanceof Application)) {
            root = root.getParent();
        }
        return (Application) root;
    }
    
    /**
     * Handles a ProgressEvent by passing it to the View's
     * ProgressMonitor, or propagates it when there is none.
     * 
     * @param   evt the ProgressEvent to handle
     */
    public void handleEvent(final ProgressEvent evt) {
        ProgressMonitor pm = view.getProgressMonitor();
        if (null != pm) {
            switch (evt.getType()) {
                case START:
                    pm.startProgress(evt);
                    break;
                case UPDATE:
                    pm.updateProgress(evt);
                    break;
                case STOP:
                    pm.stopProgress(evt);
                    break;
            }
        }
        else {
            propagateEvent(evt);
        }
    }
    
    /**
     * Handles a MessageEvent. The message will be shown 
     * in the applications StatusBar.
     * 
     * @param   evt the MessageEvent to handle
     */
    public void handleEvent(final MessageEvent evt) {
        View view = getView();
        StatusBar statusBar = view.getStatusBar();
        if (null != statusBar) {
            statusBar.setMessage(evt.getMessage());
        }
    }
    
    /**
     * Handles a ViewEvent by setting the cursor of the View
     * and calling onBeforeShowView or onAfterShowView.
     * 
     * @param   evt the ViewEvent to handle
     */
    public void handleEvent(final ViewEvent evt) {
        
        View view = evt.getView();
        switch (evt.getType()) {
            case OPEN:
                
                // Show a wait cursor
                view.setCursor(Cursor.getPredefinedCursor(
                        Cursor.WAIT_CURSOR));
            
                // Call onBeforeShowView only when this controllers view is going up.
                if (view.equals(this.view)) {
                    onBeforeShowView();
                }
                break;
            case SHOW:
                
                // Revert wait cursor
                view.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
            
                // Call onAfterShowView only when this controllers view is opened.
                if (view.equals(this.view)) {
                    onAfterShowView();
                }
                break;
        }
        
        // Only propagate the event when this is not the application
        if (this != getApplication()) {
            propagateEvent(evt);
        }
    }
    
    /**
     * Handles all FormModel Events and posts the events
     * to the Views of all child Controllers.
     * 
     * @param   evt the FormModel Event to handle 
     */
    public final void handleEvent(final FormModelEvent evt) {
        for (Controller controller : children) {
            if (null != controller.getView()) {
                controller.getView().postEvent(evt);
            }
        }
    }
    
    /**
     * Propagates an event that can't be handled by the
     * current Controller to the parent Controller.
     * 
     * @param   evt the event to dispatch to an ancestor
     * @exception EventNotHandledException if there is no
     *             parent to handle the specified event
     */
    public final void propagateEvent(final Event evt) 
        throws EventNotHandledException {
        
        Controller.LOGGER.logp(
                Level.INFO, toString(), "propagateEvent",
                "{0} {1}", new Object[] {
                    evt, evt.getType()
                });
        
        if ((getParent() == null) || (getParent() == this)) {
            throw new EventNotHandledException();
        }
        getParent().dispatchEvent(evt);
    }
    
    /**
     * Posts an event to be dispatched on the Swing event
     * dispatch thread.
     * 
     * @param   evt the event to be handled
     */
    void postEvent(final Event evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dispatchEvent(evt);
            }
        });
    }
    
    /**
     * Removes the View's Controller from the parent and hands
     * its children to this Controller's parent. The root keeps
     * its children, being its own parent.
     */
    void removeAndReparentChildren() {
        parent.removeChild(view.getController());
        Iterator<Controller> iter = view.getController().getChildren().iterator();
        while (iter.hasNext()) {
            iter.next().setParent(parent);
        }
        if (parent != view.getController()) {
            parent.getChildren().addAll(view.getController().getChildren());
        }
    }

    /**
     * Routes the specified event to an appropriate handleEvent method,
     * looked up at runtime by the class of the event. If no handle
     * event method was found, the propagateEvent method is called to be
     * able to give possible parent Controllers a chance to handle the
     * event. In case propagateEvent throws an Exception, the onEventNotHandled
     * method is called.
     * 
     * @param   event   the event to dispatch to the appropriate handleEvent
     *                  method.
     */
    private void dispatchEvent(final Event event) {
        
        Controller.LOGGER.logp(
                Level.INFO, toString(), "dispatchEvent",
                "{0} {1}", new Object[] {
                    event, event.getType()
                });

        try {

            // Dynamic dispatch the event because the event manager
            // doesn't know if any class implements an event handler
            // method.
            getClass().getMethod("handleEvent", event.getClass()).invoke(
                    this, event);
            
        }
        catch (NoSuchMethodException e) {
            // The right handle method is not available. Don't throw
            // the exception, but allow other possible Controllers
            // to handle the event
            try {
                propagateEvent(event);
            }
            catch (EventNotHandledException e1) {
                onEventNotHandled(event);
            }
            
        }
        catch (Exception e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                    Thread.currentThread(), e);
        }
    }
}
