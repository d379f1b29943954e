package nl.ralraro.jazz.event;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> asks the <code>Application</code> to act on
 * its own lifecycle.
 */
public class ApplicationEvent extends Event<ApplicationEvent.ApplicationEventType> {

    /**
     * The <code>ApplicationEventType</code> enumeration indicates the type of
     * <code>ApplicationEvent</code>.
     */
    public enum ApplicationEventType { EXIT };

    public ApplicationEvent(ApplicationEventType type) {
        super(type);
    }

}
