package nl.ralraro.jazz.form.field.input;

import java.text.ParseException;

import nl.ralraro.jazz.util.JazzUtil;

/**
 * Input field formatter.
 */
public abstract class InputFieldFormatter<V>
{
	/** Input mask. */
	private String mask;

	/** Input place holder. */
	private String placeholder;

	/** Input place holder character. */
	private char placeholderCharacter;

	/** Valid input characters. */
	private String validCharacters;

	/** Invalid input characters. */
	private String invalidCharacters;

	/** Does the value contain literal characters? */
	private boolean containsLiteralCharacters;

	/**
	 * Create a new formatter.
	 */
	public InputFieldFormatter()
	{
		// The default placeholder character is a space, and literal characters are excluded from
		// the value.
		this.placeholderCharacter = ' ';
	}

	/**
	 * Gets the mask of this formatter.
	 * 
	 * @return The mask of this formatter.
	 */
	public String getMask()
	{
		return this.mask;
	}

	/**
	 * Sets the mask of this formatter.
	 * 
	 * @param mask
	 *            The mask of this formatter.
	 */
	public void setMask(String mask)
	{
		// The stored mask is the result of JazzUtil.translate, so getMask returns that result
		// rather than the argument. A null mask makes InputField treat input as free text.
		this.mask = JazzUtil.translate(mask);
	}

	/**
	 * Gets the place holder mask of this formatter.
	 * 
	 * @return The place holder of this formatter.
	 */
	public String getPlaceholder()
	{
		return this.placeholder;
	}

	/**
	 * Sets the place holder mask of this formatter.
	 * 
	 * @param placeholder
	 *            The place holder of this formatter.
	 */
	public void setPlaceholder(String placeholder)
	{
		this.placeholder = placeholder;
	}

	/**
	 * Gets the place holder character of this formatter.
	 * 
	 * @return The place holder character of this formatter.
	 */
	public char getPlaceholderCharacter()
	{
		return this.placeholderCharacter;
	}

	/**
	 * Sets the place holder character of this formatter.
	 * 
	 * @param placeholderCharacter
	 *            The place holder character of this formatter.
	 */
	public void setPlaceholderCharacter(char placeholderCharacter)
	{
		this.placeholderCharacter = placeholderCharacter;
	}

	/**
	 * Gets the valid input characters supported by this formatter.
	 * 
	 * @return The valid input characters supported by this formatter.
	 */
	public String getValidCharacters()
	{
		return this.validCharacters;
	}

	/**
	 * Sets the valid input characters supported by this formatter.
	 * 
	 * @param validCharacters
	 *            The valid input characters supported by this formatter.
	 */
	public void setValidCharacters(String validCharacters)
	{
		this.validCharacters = validCharacters;
	}

	/**
	 * Gets the invalid input characters supported by this formatter.
	 * 
	 * @return The invalid input characters supported by this formatter.
	 */
	public String getInvalidCharacters()
	{
		return this.invalidCharacters;
	}

	/**
	 * Sets the invalid input characters supported by this formatter.
	 * 
	 * @param invalidCharacters
	 *            The invalid input characters supported by this formatter.
	 */
	public void setInvalidCharacters(String invalidCharacters)
	{
		this.invalidCharacters = invalidCharacters;
	}

	/**
	 * Does the value contain literal characters?
	 * 
	 * @return {@code True} if the value contains literal characters, otherwise
	 *         {@code false} is returned.
	 */
	public boolean getContainsLiteralCharacters()
	{
		return this.containsLiteralCharacters;
	}

	/**
	 * Sets if the value contain literal characters.
	 * 
	 * @param containsLiteralCharacters
	 *            {@code True} if the value contains literal characters,
	 *            otherwise {@code false}.
	 */
	public void setContainsLiteralCharacters(boolean containsLiteralCharacters)
	{
		// Copied into MaskFormatter by InputField whenever this formatter is set, so later changes
		// here have no effect until it is set again.
		this.containsLiteralCharacters = containsLiteralCharacters;
	}

	/**
	 * Convert a string to a value.
	 * 
	 * @param string
	 *            The string to convert.
	 * @return A value.
	 * @throws ParseException
	 *             When parsing of the input fails.
	 */
	public abstract V stringToValue(String string) throws ParseException;

	/**
	 * Convert a value to a string.
	 * 
	 * @param value
	 *            The value to convert.
	 * @return A string.
	 * @throws ParseException
	 *             When making a string from the input fails.
	 */
	public abstract String valueToString(V value) throws ParseException;
}
