package nl.ralraro.jazz.form.clipboard;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> asks a <code>FormView</code> to cut, copy or paste
 * on its focused <code>ClipboardSupport</code> field.
 */
public class ClipboardEvent extends Event<ClipboardEvent.ClipboardEventType> {

    /**
     * The <code>ClipboardEventType</code> enumeration indicates the type of
     * <code>ClipboardEvent</code>.
     */
    public enum ClipboardEventType { CUT, COPY, PASTE };

    public ClipboardEvent(ClipboardEventType type) {
        super(type);
    }

}
