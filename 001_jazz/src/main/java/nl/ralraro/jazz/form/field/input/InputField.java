package nl.ralraro.jazz.form.field.input;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.PlainDocument;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.clipboard.ClipboardSupport;
import nl.ralraro.jazz.form.field.LabelField;
import nl.ralraro.jazz.form.field.validatable.ValidatableField;
import nl.ralraro.jazz.form.validation.ValidationException;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * Abstract input field.
 * 
 * @param <V>
 *            The value class of the field.
 */
public abstract class InputField<V> extends ValidatableField<V> implements
		ClipboardSupport
{
	/** Logger. */
	private static final Logger LOGGER;

	/**
	 * Builds the logger name by XOR-ing each entry of this 30-entry table with 0x33 and keeping
	 * the first 17 characters of the result.
	 */
	static
	{
		char[] stringData = 
			{ 
			  0x5d, 0x5f, 0x1d, 0x50, 0x5c, 0x57, 0x56, 0x41, 
			  0x5a, 0x54, 0x5b, 0x47, 0x1d, 0x59, 0x52, 0x49,
			  0x49, 0x56, 0x5d, 0x57, 0x72, 0x50, 0x47, 0x5a, 
			  0x5c, 0x5d, 0x5d, 0x5c, 0x5d, 0x56
			};

		for (int i = 0; i < 30; i++)
		{
			stringData[i] ^= 0x33;
		}

		String decoded = String.copyValueOf(stringData);
		LOGGER = Logger.getLogger(decoded.substring(0, 17));
	}

	/** Inner text field. */
	private JFormattedTextField textField;

	/** Field formatter. */
	private InputFormatter inputFormatter;

	/** Input field document. */
	private InputDocument inputDocument;

	/** Input prompt. */
	private JLabel inputPrompt;

	/** Cut action. */
	private Action cutAction;

	/** Copy action. */
	private Action copyAction;

	/** Paste action. */
	private Action pasteAction;

	/** On change action. */
	private Action onChangeAction;

	/** On change event. */
	private Event onChangeEvent;

	/**
	 * Create a new abstract input field.
	 */
	protected InputField()
	{
		// The inner field comes from the overridable createField(), so subclasses can supply their
		// own component before any setup below touches it.
		this.textField = createField();
		this.setComponent(this.textField);

		this.inputPrompt = new JLabel();
		this.inputPrompt.setForeground(Config.getInputPromptColor());

		// The prompt label fills the text field through a BorderLayout. caretUpdate shows it only
		// while the text is empty.
		this.textField.setLayout(new BorderLayout());
		this.textField.add(this.inputPrompt);

		this.inputFormatter = new InputFormatter();

		this.textField.setFormatterFactory(new DefaultFormatterFactory(
				this.inputFormatter));

		this.inputDocument = new InputDocument();
		this.textField.setDocument(this.inputDocument);
		this.textField.setInputVerifier(new FieldInputVerifier());

		// With COMMIT, leaving the field commits the text if the formatter accepts it. Otherwise
		// the old value stays and the edited text remains visible.
		this.textField
				.setFocusLostBehavior(JFormattedTextField.COMMIT);

		FieldChangeListener changeListener = new FieldChangeListener();
		this.textField.addKeyListener(changeListener);
		this.textField.addCaretListener(changeListener);

		// ENTER and ESCAPE share one action key, taken from characters 26 to 30 of the decoded
		// table. END uses characters 17 to 26, the key bound to moveCaretToEnd below.
		InputMap inputMap = textField.getInputMap(JComponent.WHEN_FOCUSED);

		inputMap.put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
				strings.substring(26, 30));

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0, false),
				strings.substring(17, 26));

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
				strings.substring(26, 30));

		textField.getActionMap().put(strings.substring(17, 26),
				new AbstractAction()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						InputField.this.moveCaretToEnd();
					}
				});

		// Keeps the paste action enabled only while the system clipboard holds text. Before
		// setPasteAction is called there is nothing to update. It listens only while the text field
		// is shown, so a closed field is not kept by the clipboard.
		JazzUtil.listenToClipboard(this.textField, new FlavorListener()
				{
					@Override
					public void flavorsChanged(FlavorEvent event)
					{
						if (InputField.this.pasteAction == null)
						{
							return;
						}

						Clipboard clipboard = (Clipboard) event.getSource();

						InputField.this.pasteAction.setEnabled(clipboard
								.isDataFlavorAvailable(DataFlavor.stringFlavor));
					}
				});
	}

	/**
	 * Create a new abstract input field.
	 * 
	 * @param bindID
	 *            The value binding identifier.
	 */
	public InputField(String bindID)
	{
		this();
		this.setBindID(bindID);
	}

	/**
	 * Create a new abstract input field.
	 * 
	 * @param bindID
	 *            The value binding identifier.
	 * @param columns
	 *            The number of columns to use to calculate the preferred size.
	 */
	public InputField(String bindID, int columns)
	{
		this(bindID);
		this.setColumns(columns);
	}

	/**
	 * Create the inner text field.
	 * 
	 * @return This method always returns a new {@code JFormattedTextField} that
	 *         will be used as the inner text field of this input field.
	 */
	protected JFormattedTextField createField()
	{
		return new JFormattedTextField();
	}

	/**
	 * Gets the inner text field of this field.
	 * 
	 * @return The inner text field of this field.
	 */
	protected JFormattedTextField getField()
	{
		return this.textField;
	}

	/**
	 * Sets the input prompt.
	 * 
	 * @param text
	 *            The input prompt text.
	 */
	public void setInputPrompt(String text)
	{
		this.inputPrompt.setText(this.translate(text));
	}

	/**
	 * Create a label for this field.
	 * 
	 * @param text
	 *            The text for the label.
	 * @return A new label bounded to this field with the specified text.
	 */
	public LabelField createLabelFor(String text)
	{
		return this.createLabelFor(text, LabelField.Align.RIGHT);
	}

	/**
	 * Create a label for this field.
	 * 
	 * @param text
	 *            The text for the label.
	 * @param align
	 *            The alignment of the text in the label.
	 * @return A new label bounded to this field with the specified text.
	 */
	public LabelField createLabelFor(String text, LabelField.Align align)
	{
		LabelField label = new LabelField(text, align);
		label.setLabelFor(this);
		return label;
	}

	/**
	 * Sets the number of columns used to calculate the preferred width of the
	 * input field.
	 */
	public void setColumns(int columns)
	{
		this.textField.setColumns(columns);
	}

	@Override
	public boolean isEditable()
	{
		return this.textField.isEditable();
	}

	@Override
	public void setEditable(boolean aFlag)
	{
		// A read-only field also leaves focus traversal, so its input verifier and focus handlers
		// no longer run.
		this.textField.setEditable(aFlag);
		this.textField.setFocusable(aFlag);
	}

	/**
	 * Gets the maximum length for this field.
	 * 
	 * @return The maximum length for this field.
	 */
	public int getMaxLength()
	{
		return this.inputDocument.getMaxLength();
	}

	/**
	 * Sets the maximum length for this field.
	 * 
	 * @param maxLength
	 *            The maximum length for this field.
	 */
	public void setMaxLength(int maxLength)
	{
		this.inputDocument.setMaxLength(maxLength);
	}

	/**
	 * Sets the filter used by this field.
	 * 
	 * @param filter
	 *            The filter for this field.
	 */
	public void setFilter(InputFieldFilter filter)
	{
		this.inputDocument.setFilter(filter);
	}

	/**
	 * Sets the formatter for this field.
	 * 
	 * @param formatter
	 *            The formatter for this field.
	 */
	public void setFormatter(InputFieldFormatter<V> formatter)
	{
		this.inputFormatter.setFormatter(formatter);
	}

	/**
	 * Sets whether the text backing the editor can be modified in an
	 * overstrike manner.
	 * 
	 * @param overwrite
	 *            The overwrite mode of the field.
	 */
	public void setOverwriteMode(boolean overwrite)
	{
		this.inputFormatter.setOverwriteMode(overwrite);
	}

	@Override
	public void cut()
	{
		this.textField.cut();
	}

	@Override
	public void copy()
	{
		this.textField.copy();
	}

	@Override
	public void paste()
	{
		this.textField.paste();
	}

	/**
	 * Sets the copy action for this component.
	 * 
	 * @param action
	 *            A copy action.
	 */
	public void setCopyAction(Action action)
	{
		// The action must not be null. It starts disabled until a selection exists.
		this.copyAction = action;
		this.copyAction.setEnabled(false);
	}

	/**
	 * Sets the cut action for this component.
	 * 
	 * @param action
	 *            A cut action.
	 */
	public void setCutAction(Action action)
	{
		this.cutAction = action;
		this.cutAction.setEnabled(false);
	}

	/**
	 * Sets the paste action for this component.
	 * 
	 * @param action
	 *            A paste action.
	 */
	public void setPasteAction(Action action)
	{
		// The action must not be null. It starts disabled until focus is gained with text on the
		// clipboard.
		this.pasteAction = action;
		this.pasteAction.setEnabled(false);
	}
	
	/**
	 * Sets an event that must be dispatched when the value of this field
	 * is changed.
	 * 
	 * @param event	The event.
	 */
	public void setOnChangeEvent(Event event)
	{
		this.onChangeEvent = event;
	}

	/**
	 * Sets an action that must be performed when the value of this field
	 * is changed.
	 * 
	 * @param action	The action.
	 */
	public void setOnChangeAction(Action action)
	{
		// The action must not be null. It stays disabled until onChange finds the field changed.
		this.onChangeAction = action;
		this.onChangeAction.setEnabled(false);
	}
	
	@Override
	protected void onFocusGained()
	{
		super.onFocusGained();

		if (this.pasteAction != null)
		{
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

			this.pasteAction.setEnabled(clipboard
					.isDataFlavorAvailable(DataFlavor.stringFlavor));
		}
		
		// Queued on the event thread so the caret moves after the current focus event has been
		// handled.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				InputField.this.moveCaretToEnd();
			}
		});
	}

	@Override
	protected void onFocusLost()
	{
		super.onFocusLost();
		
		if (this.pasteAction == null)
		{
			return;
		}
		
		this.pasteAction.setEnabled(false);
	}

	/**
	 * Moves the caret to the end, depending on the mask of the field.
	 */
	private void moveCaretToEnd()
	{
		// For masked fields the caret goes to the first placeholder. For example, mask "##-##"
		// with placeholder '_' and text "12-__" gives position 3. Unmasked fields in overwrite
		// mode go to 0, and all others go to the end of the text before any trailing spaces.
		int position = 0;
		
		String text = this.textField.getText().stripTrailing();
		
		/*
		 * Position the cursor at the first placeholder character, if the field
		 * has a mask.
		 */
		
		position = text.length();
		
		if (this.inputFormatter.getMask() != null)
		{
			int firstEditField = this.textField.getText().indexOf(this.inputFormatter
					.getPlaceholderCharacter());
				
			if (firstEditField == -1)
			{
				// Field is full.
				position = text.length();
			}
			else
			{
				position = firstEditField;
			}
		}
		else if (this.inputFormatter.getOverwriteMode())
		{
			position = 0;
		}

		// Never place the caret before the start of the text.
		this.textField.setCaretPosition(Math.max(position, 0));
	}

	@Override
	protected void onChange()
	{
		if (this.onChangeAction != null)
		{
			this.onChangeAction.setEnabled(this.isChanged());
		}
		
		this.dispatchEvent(this.onChangeEvent);
	}

	/**
	 * Called when a key is typed.
	 * 
	 * @param event
	 *            A key event.
	 */
	protected void onKeyTyped(KeyEvent event)
	{
		// Does nothing.
	}

	@Override
	public void setValue(V value)
	{
		// Clears the field first, so a null or empty value leaves it empty instead of keeping the
		// previous text.
		this.textField.setValue(null);
		
		if ((value != null)
				&& !value.equals(strings.substring(0, 0)))
		{
			this.textField.setValue(value);
		}
		
		super.setValue(value);
	}

	@Override
	public V getValue()
	{
		// An empty string, which substring(0, 0) always yields, is reported as null.
		if (strings.substring(0, 0)
				.equals(this.textField.getValue()))
		{
			return null;
		}
		else
		{
			return (V) this.textField.getValue();
		}
	}

	@Override
	public void validate() throws ValidationException
	{
		// Read-only fields are never validated.
		if (!this.isEditable())
		{
			return;
		}
		
		try
		{
			// The edit is committed first so that super.validate() checks the parsed value. A
			// parse failure is rethrown as a ValidationException carrying its message.
			this.textField.commitEdit();
			super.setValue((V) this.textField.getValue());
			super.validate();
		}
		catch (ParseException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}

	/**
	 * Converts the specified string to a value.
	 * 
	 * @param text
	 *            A string currently contained in the text field.
	 * @return A value for the string.
	 * @throws ParseException
	 *             If sub classes fail to parse the string.
	 */
	protected abstract V valueOf(String text) throws ParseException;

	/**
	 * Input formatter.
	 */
	private class InputFormatter extends MaskFormatter
	{
		/** Formatter for this mask field. */
		private InputFieldFormatter<V> formatter;
		
		/** String table of this formatter. */
		private static String formatterStrings;
		
		/**
		 * XORs each entry with 0x3b. Substrings of the result serve as the source class, source
		 * method and message passed to logp.
		 */
		static
		{
			char[] strData = {
			        0x48, 0x5e, 0x4f, 0x7d, 0x54, 0x49, 0x56, 0x5a, 0x4f, 0x4f, 0x5e, 0x49, 0x17, 0x1b,
			        0x48, 0x5e, 0x4f, 0x76, 0x5a, 0x48, 0x50, 0x72, 0x55, 0x4b, 0x4e, 0x4f, 0x7d, 0x52,
			        0x5e, 0x57, 0x5f, 0x4d, 0x5a, 0x57, 0x4e, 0x5e, 0x6f, 0x54, 0x68, 0x4f, 0x49, 0x52,
			        0x55, 0x5c, 0x48, 0x4f, 0x49, 0x52, 0x55, 0x5c, 0x6f, 0x54, 0x6d, 0x5a, 0x57, 0x4e,
			        0x5e
			};
			
			for (int i = 0; i < strData.length; i++)
			{
				strData[i] ^= 0x3b;
			}
			
			formatterStrings = String.copyValueOf(strData);
		}

		/**
		 * Create a new input field formatter.
		 */
		public InputFormatter()
		{
			super();
			this.setValueClass(String.class);
		}
		
		/**
		 * Tests whether the specified text is equal to the place holder
		 * character set as text of this input field.
		 * 
		 * @param text
		 *            The text to test.
		 * @return {@code True} if the specified text is equal to the place
		 *         holder text of this field, otherwise {@code false} is
		 *         returned.
		 */
		private boolean isPlaceholderText(String text)
		{
			// Replaces every MaskFormatter edit character with the placeholder character and shows
			// an escaped character as itself. For example, mask "'###-##" with placeholder '_'
			// becomes "#__-__".
			StringBuffer buffer = new StringBuffer();
			
			for (int i = 0, l = this.formatter.getMask().toCharArray().length; i < l; i++)
			{
				char current = this.formatter.getMask().toCharArray()[i];
				
				switch (current)
				{
					case '\'':
						if (++i < l)
						{
							buffer.append(this.formatter.getMask().charAt(i));
						}
						break;
					case '#':
					case '?':
					case 'A':
					case 'L':
					case 'H':
					case 'U':
					case '*':
						buffer.append(this.getPlaceholderCharacter());
						break;
					default:
						buffer.append(current);
						break;
				}
			}
			
			return text.equals(buffer.toString());
		}
		
		/**
		 * Sets the field formatter.
		 * 
		 * @param formatter
		 *            Field formatter.
		 */
		public void setFormatter(InputFieldFormatter<V> formatter)
		{
			this.formatter = formatter;
			
			// A null mask means free text in insert mode. A mask makes the input strict and
			// switches to overwrite mode. An invalid mask is only logged, and the settings below
			// are still applied.
			try
			{
				String mask = formatter.getMask();
				
				if (mask == null)
				{
					this.setAllowsInvalid(true);
					this.setOverwriteMode(false);
				}
				else
				{
					this.setMask(mask);
					this.setAllowsInvalid(false);
					this.setOverwriteMode(true);
				}
			}
			catch (ParseException e)
			{
				LOGGER.logp(Level.INFO, formatterStrings.substring(21, 31),
						formatterStrings.substring(0, 21), formatter.getMask(), e);
			}
			
			this.setValueContainsLiteralCharacters(formatter
					.getContainsLiteralCharacters());
			
			this.setPlaceholderCharacter(formatter.getPlaceholderCharacter());
			
			String placeHolder = formatter.getPlaceholder();
			
			// Placeholder and character sets are applied only when non-null, so earlier settings
			// are kept otherwise.
			if (placeHolder != null)
			{
				this.setPlaceholder(placeHolder);
			}
			
			String validChars = formatter.getValidCharacters();
			
			if (validChars != null)
			{
				this.setValidCharacters(validChars);
			}
			
			String inValidChars = formatter.getInvalidCharacters();
			
			if (inValidChars != null)
			{
				this.setInvalidCharacters(inValidChars);
			}
		}

		@Override
		public String valueToString(Object value) throws ParseException
		{
			// Null and empty values show as no text, or as the empty mask to type into. With a mask,
			// the formatter's string is passed through the mask. If the mask rejects it, the
			// formatter's unmasked string is shown.
			if (value == null)
			{
				return this.getMask() == null ? null : super.valueToString(null);
			}

			if (!value.equals(formatterStrings.substring(0, 0)))
			{
				if (this.formatter == null)
				{
					return value == null ? null : value.toString();
				}
				
				if (this.getMask() == null)
				{
					return this.formatter.valueToString((V) value);
				}
				
				try
				{
					return super
							.valueToString(this.formatter.valueToString((V) value));
				}
				catch (ParseException e)
				{
					LOGGER.logp(Level.INFO,
							formatterStrings.substring(21, 31),
							formatterStrings.substring(31, 44), ""
									+ value, e);
					
					return this.formatter.valueToString((V) value);
				}
			}
			else
			{
				return this.getMask() == null ? null : super.valueToString(null);
			}
		}

		@Override
		public Object stringToValue(String text) throws ParseException
		{
			// Blank text or text that is only placeholders yields null. With a mask, the masked
			// text goes through MaskFormatter before the field formatter. If that fails, the raw
			// text goes to the field formatter.
			if (text == null)
			{
				return null;
			}
			
			if (text.trim().equals(formatterStrings.substring(0, 0)))
			{
				return null;
			}
				
			if (this.formatter == null)
			{
				return valueOf(text);
			}
				
			if (this.getMask() == null)
			{
				return this.formatter.stringToValue(text);
			}
				
			if (this.isPlaceholderText(text))
			{
				return null;
			}
			
			try
			{
				return this.formatter
						.stringToValue((String) super.stringToValue(text));
			}
			catch (ParseException e)
			{
				LOGGER.logp(Level.INFO,
						formatterStrings.substring(21, 31),
						formatterStrings.substring(44, 57), text, e);
				
				return this.formatter.stringToValue(text);
			}
		}

		/**
		 * Installs the formatter onto the <code>JTextComponent</code>. If you
		 * override this method, make sure and invoke
		 * <code>super.install</code> so that the necessary
		 * <code>DocumentFilters</code> can be installed on the <code>Document
		 * </code>, and that the <code>FormatterFactory</code> will be set to
		 * this <code>Formatter</code>.
		 * 
		 * @param tf
		 *            JFormattedTextField to format edit.
		 */
		@Override
		public void install(JFormattedTextField tf)
		{
			super.install(tf);
			
			// Committing on every valid edit updates the field value while the user types.
			this.setCommitsOnValidEdit(true);
			
			// Runs after super.install, so without a field formatter these settings end up as free
			// text in insert mode.
			if (this.formatter == null)
			{
				this.setAllowsInvalid(true);
				this.setOverwriteMode(false);
			}
		}

		@Override
		protected void invalidEdit()
		{
			// Suppresses the default error feedback when an edit is rejected.
			return;
		}
	}

	/**
	 * Tracks key presses and caret updates of the inner text field.
	 */
	private class FieldChangeListener extends KeyAdapter implements
			CaretListener
	{
		@Override
		public void keyPressed(KeyEvent event)
		{
			// Validate when the user has pressed enter.
			InputField.this.onKeyTyped(event);

			if ((event.getKeyCode() == KeyEvent.VK_ENTER))
			{
				try
				{

					// ENTER validates the field. A failure leaves the changed flag untouched.
					InputField.this.validate();
				}
				catch (ValidationException ignored)
				{
					// Value isn't valid, don't set changes.
					return;
				}
			}
			else
			{
				if (InputField.this.isChanged())
				{
					return;
				}
				
				char keyChar = event.getKeyChar();
				String text = InputField.this.textField.getText().trim();
				
				if (text.length() != InputField.this.getMaxLength()
						&& keyChar == ' ')
				{
					// MaskFormat append a space in case the length
					// decreased (if string doesn't conform with mask)
					InputField.this.setChanged(true);
				}
				else if ((text.length() != 0) && (keyChar == KeyEvent.VK_BACK_SPACE))
				{
					InputField.this.setChanged(true);
				}
				else if ((text.length() != 0) && (keyChar == KeyEvent.VK_DELETE))
				{
					InputField.this.setChanged(true);
				}
				else if ((text.length() != InputField.this.getMaxLength())
						&& Character.isLetterOrDigit(keyChar))
				{
					// A character was inserted, unable to determine the
					// replace mode of the field at this point, use filter
					// to check where the last character would be inserted.
					String last = InputField.this.inputDocument.getFilter()
							.filter("" + keyChar, -1);
					
					if (last != null)
					{
						InputField.this.setChanged(true);
					}
				}
			}
		}

		@Override
		public void caretUpdate(CaretEvent event)
		{
			boolean hasSelection = false;
			
			// Cut and copy are enabled only while a non-empty selection exists.
			if (InputField.this.textField.getSelectedText() != null)
			{
				hasSelection = !InputField.this.textField
						.getSelectedText()
						.isEmpty();
			}
			
			if (InputField.this.cutAction != null)
			{
				InputField.this.cutAction.setEnabled(hasSelection);
			}
			
			if ((InputField.this.copyAction != null))
			{
				InputField.this.copyAction.setEnabled(hasSelection);
			}
			
			// In masked fields the caret snaps back when it lands at 0 or beyond the trimmed text,
			// unless it is at the first placeholder already.
			if ((InputField.this.inputFormatter.getMask() != null)
					&& (InputField.this.textField.getText().length() != 0))
			{
				// Move the cursor to the end of the text when the caret is
				// at the start or beyond the trimmed text.
				
				int pos = event.getDot();
				
				String text = InputField.this.textField
						.getText()
						.trim();
				
				if ((pos == 0 || pos > text.length()) && pos != InputField.this.textField.getText()
						.indexOf(InputField.this.inputFormatter.getPlaceholderCharacter()))
				{
					InputField.this.moveCaretToEnd();
				}
			}
			
			String text = InputField.this.textField.getText();
			InputField.this.inputPrompt.setVisible((text == null)
					|| text.isEmpty());
		}
	}

	/**
	 * Verifies the input of the field.
	 */
	private class FieldInputVerifier extends InputVerifier
	{
		@Override
		public boolean verify(JComponent component)
		{
			try
			{
				InputField.this.validate();
			}
			catch (ValidationException ignored)
			{
				// This field is about to loose focus!
			}
			
			// Always returns true, so focus is never held in the field even when validation fails.
			return true;
		}
	}

	/**
	 * Document for the input field. Uses a filter to prevent invalid input and
	 * a maximum length to prevent invalid input.
	 */
	private class InputDocument extends PlainDocument
	{
		/** Filter for this document. */
		private InputFieldFilter filter;

		/** Maximum length of the document. */
		private int maxLength;
		
		/** Immutable empty string. */
		private static final String EMPTY = "";

		/**
		 * Creates a new document.
		 */
		public InputDocument()
		{
			// The default filter passes text through unchanged, and the length is unlimited until
			// setMaxLength is called.
			this.filter = new InputFilter();
			this.maxLength = Integer.MAX_VALUE;
		}

		/**
		 * Gets the filter for this document.
		 * 
		 * @return The filter for this document.
		 */
		public InputFieldFilter getFilter()
		{
			return this.filter;
		}

		/**
		 * Sets filter for this document.
		 * 
		 * @param filter
		 *            The filter for this document.
		 */
		public void setFilter(InputFieldFilter filter)
		{
			this.filter = filter;
		}

		/**
		 * Gets the maximum length of this document.
		 * 
		 * @return The maximum length of this document.
		 */
		public int getMaxLength()
		{
			return this.maxLength;
		}

		/**
		 * Sets the maximum length of this document.
		 * 
		 * @param maxLength
		 *            The maximum length of this document.
		 */
		public void setMaxLength(int maxLength)
		{
			this.maxLength = maxLength;
		}

		@Override
		public void insertString(int offset, String text, AttributeSet attributes)
				throws BadLocationException
		{
			if (this.filter != null)
			{
				// Use the filter to clean the text.
				text = this.filter.filter(text, offset);
			}
			
			// Text at or over the maximum is cut to the room left. For example, maxLength 5 turns
			// "abcdefg" into "abcde" in an empty field. Attributes are always dropped.
			if ((text != null) && !text.equals(EMPTY))
			{
				// Put the text in the document between the maximum or cancel.
				if (text.length() < this.maxLength)
				{
					// Inserted characters exceed total length, cancel.
					if (this.getLength() + text.length() > this.maxLength)
					{
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}
				else
				{
					// Cancel the text to the maximum length before inserting it
					// into the document.
					text = text.substring(0, this.maxLength - this.getLength());
				}
			}
			
			// A null or empty result from the filter inserts nothing.
			super.insertString(offset, text, null);
		}
		
		@Override
		public void replace(int offset, int length, String text,
				AttributeSet attributes) throws BadLocationException
		{
			if (this.filter != null)
			{
				// Use the filter to clean the text.
				text = this.filter.filter(text, offset);
			}
			
			if ((text != null) && !text.equals(EMPTY))
			{
				// Put the text in the document between the maximum or cancel.
				if (text.length() < this.maxLength)
				{
					// Inserted characters exceed total length, cancel.
					if (this.getLength() - length + text.length() > this.maxLength)
					{
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}
				else
				{
					// Cancel the text to the maximum length before inserting it
					// into the document.
					text = text.substring(0, this.maxLength - this.getLength() + length);
				}
			}
			
			super.replace(offset, length, text, null);
		}
	}

	/**
	 * Default input filter, does not filter anything.
	 */
	private class InputFilter implements InputFieldFilter
	{
		@Override
		public String filter(String text, int offset)
		{
			return text;
		}
	}

	/**
	 * Holds the same 30-entry table XORed with 0x33. Class initialization finishes before the
	 * constructor reads it as action keys.
	 */
	private static String strings;

	static
	{
		char[] stuff = { 0x5d, 0x5f, 0x1d, 0x50, 0x5c, 0x57, 0x56, 0x41, 0x5a, 0x54, 0x5b, 0x47, 0x1d, 0x59,
				0x52, 0x49, 0x49, 0x56, 0x5d, 0x57, 0x72, 0x50, 0x47, 0x5a, 0x5c, 0x5d, 0x5d, 0x5c, 0x5d, 0x56 };
		int j = 0;

		while (true)
		{
			stuff[j] ^= 0x33;
			if (++j >= 30)
			{
				break;
			}
		}
		strings = String.copyValueOf(stuff);
	}
}
