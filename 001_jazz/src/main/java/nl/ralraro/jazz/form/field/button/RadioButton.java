/*
 * A ToggleButton whose Swing widget is a JRadioButton, supplied through the createField hook.
 */
package nl.ralraro.jazz.form.field.button;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

public class RadioButton extends ToggleButton {

	public RadioButton(String caption) {
		super(caption);
	}
	
	@Override
	protected AbstractButton createField() {
		return new JRadioButton();
	}
}
