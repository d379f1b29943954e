package nl.ralraro.jazz.event;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.View;

/**
 * This <code>Event</code> tells that a <code>View</code> is to be, or has
 * been, opened, shown, closed, focused, minimized, maximized, restored or
 * printed.
 */
public class ViewEvent extends Event<ViewEvent.ViewEventType> {

    /**
     * The <code>ViewEventType</code> enumeration indicates the type of
     * <code>ViewEvent</code>.
     */
    public enum ViewEventType { OPEN, SHOW, CLOSE, FOCUS, MINIMIZE, MAXIMIZE, RESTORE, PRINT };

    private View view;

    public ViewEvent(ViewEventType type, View view) {
        super(type);
        this.view = view;
    }

    /**
     * Returns the <code>View</code> this event is about.
     */
    public View getView() {
        return view;
    }

}
