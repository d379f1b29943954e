package nl.ralraro.jazz.form.validation;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> is dispatched by a field after validation; an
 * ERROR carries the <code>ValidationError</code>.
 */
public class ValidationEvent extends Event<ValidationEvent.ValidationEventType> {

    /**
     * The <code>ValidationEventType</code> enumeration indicates the type of
     * <code>ValidationEvent</code>.
     */
    public enum ValidationEventType { VALID, ERROR };

    private ValidationError error;

    public ValidationEvent(ValidationEventType type) {
        super(type);
    }

    public ValidationError getError() {
        return error;
    }

    public void setError(ValidationError error) {
        this.error = error;
    }

}
