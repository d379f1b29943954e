package nl.ralraro.jazz.form.validation;

/**
 * Implementations signal failure only by throwing ValidationException. Returning normally means
 * the value is valid.
 */
public interface Validator<V> {
    /**
     * Apply the validator to the Object <m>v</m>
     *
     * @param v
     *            the Object to be validated
     */
    public void validate(V v) throws ValidationException;
}
