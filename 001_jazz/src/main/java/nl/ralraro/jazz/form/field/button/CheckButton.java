package nl.ralraro.jazz.form.field.button;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

/**
 * Used for creating a checkbox.
 * 
 */
public class CheckButton extends ToggleButton {

    /**
     * Creates a new check box with the specified text.
     * 
     * @param text
     *            the button's text.
     */
    public CheckButton(String text) {
        super(text);
    }

    /**
     * Creates the button.
     * 
     * @return the created button.
     */
    @Override
    protected AbstractButton createField() {
        // Only the created widget differs from ToggleButton; a JCheckBox is used.
        return new JCheckBox();
    }
}
