package nl.ralraro.jazz.form.field;

import java.text.ParseException;

import nl.ralraro.jazz.form.field.input.InputField;
import nl.ralraro.jazz.form.field.input.InputFieldFormatter;

public class TextField extends InputField<String> {

	/**
	 *
	 * @param mask String
	 */
	public TextField(String mask) {
		super(mask);
	}

	/**
	 *
	 * @param mask String
	 * @param columns int
	 */
	public TextField(String mask, int columns) {
		super(mask, columns);
	}

	/**
	 *
	 * @param mask String
	 */
	public void setMask(String mask) {
		// Without the flag, mask literals default to false.
		setMask(mask, false);
	}

	/**
	 *
	 * @param mask String
	 * @param literals boolean
	 */
	public void setMask(String mask, boolean literals) {
		setFormatter(new StringFormatter(mask, literals));
	}

	/**
	 *
	 * @param text String
	 * @return String
	 */
	protected String valueOf(String text) throws ParseException {
		// Text passes through unchanged. No parsing is done, so no ParseException is thrown here.
		return text;
	}

	private static class StringFormatter extends InputFieldFormatter<String> {

		/**
		 *
		 * @param mask String
		 * @param literals boolean
		 */
		public StringFormatter(String mask, boolean literals) {

			super();
			setContainsLiteralCharacters(literals);
			setMask(mask);
		}

		/**
		 *
		 * @param value String
		 * @return String
		 */
		public String stringToValue(String value) throws ParseException {
			// Null and non-null values both pass through unchanged in either direction.
			return value;
		}

		/**
		 *
		 * @param value String
		 * @return String
		 */
		public String valueToString(String value) throws ParseException {
			return value;
		}
	}
}
