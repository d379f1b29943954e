package nl.ralraro.jazz.form.field;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * A form field that shows a translated text. The text may carry a mnemonic
 * ('&amp;'), which focuses the field the label is set for.
 */
public class LabelField extends FormField<String> {

	/**
	 * The alignment of a text; the ordinal of each value is the matching
	 * {@link SwingConstants} value.
	 */
	public enum Align {
		CENTER, TOP, LEFT, BOTTOM, RIGHT;

		/**
		 * Returns the align for a {@link SwingConstants} value. LEADING is
		 * taken as LEFT and TRAILING as RIGHT.
		 */
		public static Align valueOf(int value) {
			switch (value) {
			case SwingConstants.LEADING:
				return LEFT;
			case SwingConstants.TRAILING:
				return RIGHT;
			default:
				return values()[value];
			}
		}
	}

	private JLabel field;

	public LabelField(String text) {
		this(text, Align.LEFT);
	}

	public LabelField(String text, Align align) {
		this.field = new JLabel();

		JazzUtil.Mnemonic mnc = JazzUtil.createMnemonic(text);
		field.setText(mnc.getText());
		field.setDisplayedMnemonic(mnc.getMnemonic());
		field.setDisplayedMnemonicIndex(mnc.getIndex());
		field.setHorizontalAlignment(align.ordinal());

		setComponent(field);
	}

	/**
	 * A label is no stop in the form's focus order; its mnemonic briefly
	 * focuses the label, which hands the focus to the labelled field.
	 */
	@Override
	public boolean isFocusable() {
		return false;
	}

	/**
	 * Makes this the label of the given field: the mnemonic focuses it and
	 * {@link FormField#getLabel()} returns this label.
	 */
	public void setLabelFor(FormField field) {
		this.field.setLabelFor(field.getComponent());
		field.getComponent().putClientProperty(LabelField.class.getName(), this);
	}
}
