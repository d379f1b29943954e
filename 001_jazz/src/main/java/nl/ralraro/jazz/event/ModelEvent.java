package nl.ralraro.jazz.event;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> tells the <code>View</code> that its
 * <code>Model</code> has changed.
 */
public class ModelEvent extends Event<ModelEvent.ModelEventType> {

    /**
     * The <code>ModelEventType</code> enumeration indicates the type of
     * <code>ModelEvent</code>.
     */
    public enum ModelEventType { CHANGED };

    public ModelEvent(ModelEventType type) {
        super(type);
    }

}
