/*
 * Adds validation to an editable form field: a required flag with its message, an optional
 * Validator and the last validation error. validate checks the required rule first and then the
 * Validator, and keeps the failure as the field's error. It shows that error's message as the
 * tooltip, colours the focus border and sends validation events. Setting a new value clears an old
 * error and announces that the field is valid again, until the next validate call.
 */
package nl.ralraro.jazz.form.field.validatable;

import java.awt.Color;

import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.form.editable.Editable;
import nl.ralraro.jazz.form.event.FormFieldEvent;
import nl.ralraro.jazz.form.validation.Validation;
import nl.ralraro.jazz.form.validation.ValidationError;
import nl.ralraro.jazz.form.validation.ValidationEvent;
import nl.ralraro.jazz.form.validation.ValidationException;
import nl.ralraro.jazz.form.validation.Validator;
import nl.ralraro.jazz.i18n.Message;
import nl.ralraro.jazz.util.JazzUtil;

public abstract class ValidatableField<V> extends FormField<V> implements Validation, Editable
{
    private boolean required;
    private Message requiredMessage = new Message(Config.getValidationRequiredMessage());
    private Validator<V> validator;

    private ValidationError validationError;
    /**
     * Keeps the caller's own tooltip so it can come back once an error message stops covering it.
     */
    private String toolTipText;

    /**
     * Each field has its own focus border, so its colour follows this field's error state. It
     * wraps the field's own border the first time it is shown.
     */
    private JazzUtil.FocusBorder focusBorder;

    protected void setFocusBorderVisible(boolean visible)
    {
        if (!Config.isFocusBorderEnabled() || !isFocusable())
            return;

        // Hiding puts back the field's own border, which its focus border wraps.
        if (!visible)
        {
            // Puts back the border that was wrapped when the focus border was first created.
            setBorder(focusBorder.getBorder());

            getComponent().repaint();

            return;
        }

        if (focusBorder == null)
            focusBorder = new JazzUtil.FocusBorder(getBorder());

        // The colour comes from the error state when the border is shown: the configured colour
        // when the field is valid, red when it has an error.
        if (isValid())
            focusBorder.setColor(Config.getFocusBorderColor());
        else
            focusBorder.setColor(Color.RED);

        setBorder(focusBorder);

        getComponent().repaint();
    }

    public void validate() throws ValidationException
    {
        // An invisible or disabled field keeps its current error state and sends no events. A
        // field that is not editable is passed over in the same way.
        if (!isVisible() || !isEnabled())
            return;

        if (isEditable())
        {
            // Clears the old error first, so a field that now passes ends up valid.
            setValidationError(null);

            try
            {
                // The required check runs first. A missing value therefore reports the required
                // message, and the Validator is never called for it.
                if (isRequired())
                    checkIsRequired();

                if (validator != null)
                    validator.validate(getValue());
            }
            catch (ValidationException ve)
            {
                setValidationError(new ValidationError(this, ve.getMessage()));

                // The exception is thrown again after the error is stored, so callers still see
                // the failure. The finally block still updates the border and sends events.
                throw ve;
            }
            finally
            {
                setFocusBorderVisible(true);

                onValidate();
            }
        }
    }

    private void dispatchValidationEvent()
    {
        ValidationEvent validationEvent = new ValidationEvent(isValid() ?
                ValidationEvent.ValidationEventType.VALID :
                ValidationEvent.ValidationEventType.ERROR);

        validationEvent.setError(validationError);

        // Sends a ValidationEvent carrying the error, or null when valid, and then a matching
        // FormFieldEvent for VALIDATION_SUCCESS or VALIDATION_ERROR.
        dispatchEvent(validationEvent);

        if (isValid())
            dispatchEvent(new FormFieldEvent(FormFieldEvent.FormFieldEventType.VALIDATION_SUCCESS, this));
        else
            dispatchEvent(new FormFieldEvent(FormFieldEvent.FormFieldEventType.VALIDATION_ERROR, this));
    }

    private void setValidationError(ValidationError validationError) {
        this.validationError = validationError;

        if (validationError != null) {
            // An error message takes the place of the tooltip. Clearing the error brings back the
            // tooltip saved by setToolTipText.
            super.setToolTipText(validationError.getMessage());
        } else {
            super.setToolTipText(toolTipText);
        }
    }

    public final ValidationError getError()
    {
        return validationError;
    }

    public final boolean isValid()
    {
        return validationError == null;
    }

    /**
     * A field that cannot be edited is never focusable, and so it never shows a focus border.
     */
    public boolean isFocusable()
    {
        return super.isFocusable() && isEditable();
    }

    protected void checkIsRequired() throws ValidationException
    {
        // Uses the value's text form. null and "" fail, while 0 or an empty list, shown as "[]",
        // pass.
        if (getValue() == null || String.valueOf(getValue()).isEmpty())
            throw new ValidationException(requiredMessage);
    }

    public void setValue(V value)
    {
        super.setValue(value);

        // Does nothing more when the field is already valid. Only a field that had an error is
        // reset and sends a VALID event.
        if (isValid())
            return;

        setValidationError(null);

        dispatchValidationEvent();
    }


    public boolean isRequired()
    {
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public void setRequiredMessage(Message requiredMessage)
    {
        this.requiredMessage = requiredMessage;
    }

    public void setToolTipText(String toolTipText) {
        // Calls super directly and then stores the text, so the text survives while an error
        // message is shown in its place.
        super.setToolTipText(toolTipText);

        this.toolTipText = toolTipText;
    }

    public void setValidator(Validator<V> validator)
    {
        this.validator = validator;
    }

    public Validator<V> getValidator()
    {
        return validator;
    }

    protected void onFocusGained()
    {
        super.onFocusGained();

        setFocusBorderVisible(true);
    }

    protected void onFocusLost()
    {
        super.onFocusLost();

        setFocusBorderVisible(false);
    }

    protected void onValidate()
    {
        dispatchValidationEvent();
    }
}
