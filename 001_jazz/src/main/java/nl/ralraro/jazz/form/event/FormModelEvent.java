package nl.ralraro.jazz.form.event;

import nl.ralraro.jazz.Event;

/**
 * This <code>Event</code> tells a <code>FormView</code> that a property of
 * its <code>FormModel</code> has changed. A null property means the whole
 * model changed.
 */
public class FormModelEvent extends Event<FormModelEvent.FormModelEventType> {

    /**
     * The <code>FormModelEventType</code> enumeration indicates the type of
     * <code>FormModelEvent</code>.
     */
    public enum FormModelEventType { VALUE_CHANGED, VALUE_INSERTED, VALUE_UPDATED, VALUE_DELETED };

    private String property;
    private Object value;

    public FormModelEvent(FormModelEventType type, String property, Object value) {
        super(type);
        this.property = property;
        this.value = value;
    }

    /**
     * Returns the property path of the model that changed.
     */
    public String getProperty() {
        return property;
    }

    /**
     * Returns the value that was changed, inserted, updated or deleted.
     */
    public Object getValue() {
        return value;
    }

}
