package nl.ralraro.jazz.form.validation;

import nl.ralraro.jazz.i18n.Message;

/**
 * A ValidationException is thrown during validation, the <m>Message</m> will explain the error
 *
 */
public class ValidationException extends Exception {

    /**
     * Initializes a new instance of the <m>ValidationException</m> class with a specified error
     * message.
     *
     * @param message
     *            The error message that explains the reason for the exception.
     */
    public ValidationException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the <m>ValidationException</m> class with a specified error
     * message.
     *
     * @param message
     *            The error message that explains the reason for the exception.
     */
    public ValidationException(Message message) {
        // Only the rendered text of the Message is kept. Its parameters are formatted at this
        // point and cannot be recovered from the exception.
        super(message.toString());
    }

}
