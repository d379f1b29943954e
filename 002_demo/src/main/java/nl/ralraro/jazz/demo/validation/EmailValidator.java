/*
 * Checks a string as a loose email address and throws a ValidationException with a message key
 * when the check fails.
 */
package nl.ralraro.jazz.demo.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.ralraro.jazz.form.validation.ValidationException;
import nl.ralraro.jazz.form.validation.Validator;

public class EmailValidator implements Validator<String> {

    private Pattern pattern;

    /**
     * Create new <code>EmailValidator</code> instance.
     */
    public EmailValidator() {
        // this pattern is extremely generous in what it will allow
        this.pattern = Pattern.compile("([-a-zA-Z0-9.]+@[-a-zA-Z0-9.]+)?"); 
    }

    @Override
    public void validate(String value) throws ValidationException {
        // Null and blank input pass without matching, so the field stays optional.
        if (value != null && !"".equals(value.trim())) {
            Matcher matcher = pattern.matcher(value);
            // matches needs the whole value to fit the pattern, so a.b@c-d.nl passes but a b@c
            // fails on the space.
            if (!matcher.matches()) {
                throw new ValidationException("validation.error.email");
            }
        }
    }

}
