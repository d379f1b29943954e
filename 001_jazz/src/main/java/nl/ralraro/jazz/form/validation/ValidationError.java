package nl.ralraro.jazz.form.validation;

import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * Describes an error that has occurred during validation of a field
 *
 */
public class ValidationError {
    private FormField field;
    private String message;

    public ValidationError(FormField field, String message) {
        this.field = field;
        // The message is translated once here, so getMessage returns the translated text rather
        // than the key.
        this.message = JazzUtil.translate(message);
    }

    public FormField getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }

}
