package nl.ralraro.jazz.form.event;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> asks a <code>FormView</code> to submit, reset or
 * cancel the form.
 */
public class FormViewEvent extends Event<FormViewEvent.FormViewEventType> {

    /**
     * The <code>FormViewEventType</code> enumeration indicates the type of
     * <code>FormViewEvent</code>.
     */
    public enum FormViewEventType { SUBMIT, RESET, CANCEL };

    public FormViewEvent(FormViewEventType type) {
        super(type);
    }

}
