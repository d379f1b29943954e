package nl.ralraro.jazz.form.field.input;

/**
 * Input field filter.
 */
public interface InputFieldFilter
{
	/**
	 * Filters the specified string for the specified field at the specified
	 * offset.
	 * 
	 * @param string
	 *            The string to filter.
	 * @param offset
	 *            The offset of the string (starting from 0).
	 * @return The filtered string.
	 */
	String filter(String string, int offset);
}
