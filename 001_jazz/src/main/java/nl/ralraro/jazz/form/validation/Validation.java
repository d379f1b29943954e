package nl.ralraro.jazz.form.validation;

/**
 * A specific validation for one or more fields in a form.
 *
 */
public interface Validation {

    /**
     * Validates the form according to the Validation and throws an exception if it is not valid
     */
    public void validate() throws ValidationException;

    /**
     * Returns true if the form is valid.
     */
    public boolean isValid();

    /**
     * Returns a description of the error if one has occurred.
     *
     * @return a description of the error
     */
    public ValidationError getError();

}
