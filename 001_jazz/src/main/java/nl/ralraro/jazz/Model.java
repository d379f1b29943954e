/*
 * Lets a model tell its controller's view about changes. setController must run first; each notify
 * call then posts either a new CHANGED ModelEvent or the given form event.
 */
package nl.ralraro.jazz;

import nl.ralraro.jazz.event.ModelEvent;
import nl.ralraro.jazz.form.event.FormModelEvent;

public abstract class Model {
    private Controller controller;
    
    void setController(final Controller controller) {
        this.controller = controller;
    }
    
    public final void notifyModelChanged() {
        controller.getView().postEvent(
                new ModelEvent(ModelEvent.ModelEventType.CHANGED));
    }
    
    protected final void notifyModelChanged(final FormModelEvent evt) {
        controller.getView().postEvent(evt);
    }
}
