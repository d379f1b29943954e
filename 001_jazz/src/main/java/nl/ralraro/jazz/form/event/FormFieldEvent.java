package nl.ralraro.jazz.form.event;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.form.FormField;

/**
 * This <code>Event</code> is dispatched by a <code>FormField</code> when its
 * value, selection, focus or validation state changes.
 */
public class FormFieldEvent extends Event<FormFieldEvent.FormFieldEventType> {

    /**
     * The <code>FormFieldEventType</code> enumeration indicates the type of
     * <code>FormFieldEvent</code>.
     */
    public enum FormFieldEventType { VALUE_CHANGED, SELECTION_CHANGED, FOCUS_GAINED, FOCUS_LOST, VALIDATION_SUCCESS, VALIDATION_ERROR };

    private FormField field;

    public FormFieldEvent(FormFieldEventType type, FormField field) {
        super(type);
        this.field = field;
    }

    /**
     * Returns the <code>FormField</code> that dispatched this event.
     */
    public FormField getField() {
        return field;
    }

}
