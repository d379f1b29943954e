package nl.ralraro.jazz.form.field;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.border.Border;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.FormModel;
import nl.ralraro.jazz.form.binding.DataBindingException;
import nl.ralraro.jazz.form.binding.MultiValueBinding;
import nl.ralraro.jazz.form.clipboard.ClipboardSupport;
import nl.ralraro.jazz.form.editable.Editable;
import nl.ralraro.jazz.form.field.input.InputFieldFilter;
import nl.ralraro.jazz.form.field.input.InputFieldFormatter;
import nl.ralraro.jazz.form.field.selectable.SelectableField;
import nl.ralraro.jazz.form.validation.Validation;
import nl.ralraro.jazz.form.validation.ValidationError;
import nl.ralraro.jazz.form.validation.ValidationException;
import nl.ralraro.jazz.i18n.Message;
import nl.ralraro.jazz.util.JavaBean;

/**
 * Field for selecting from a combo box.
 * 
 * @param <V>
 *            Type of field
 */
public class ComboField<V> extends SelectField<V> implements Validation,
		Editable, ClipboardSupport {
	private static final Logger logger;

	private static String STRINGS;

	static {
		// Each character is stored XOR 0x20
		char[] chars = "SETvALUEcOMBOfIELDNL\u000eCODERIGHT\u000eJAZZ"
				.toCharArray();
		for (int i = 0; i < 35; i++) {
			chars[i] ^= 0x20;
		}
		STRINGS = String.copyValueOf(chars);
		logger = Logger.getLogger(STRINGS.substring(18, 35));
	}

	private ComboFieldEditor editor;

	private class ComboFieldEditor extends TextField implements ComboBoxEditor {
		private static final String EMPTY = "";

		public ComboFieldEditor() {
			super(EMPTY);
		}

		@Override
		public Component getEditorComponent() {
			return getComponent();
		}

		@Override
		public void selectAll() {
			getField().selectAll();
		}

		@Override
		public Object getItem() {
			// The shown text, of the kind of the box's items (display texts): an unedited text
			// then equals the box's selected item, and leaving the editor keeps the pick.
			return getValue();
		}

		@Override
		public void setItem(Object anObject) {
			// The box hands its item, a display text; the editor shows that of the selected value.
			setEditorItem(ComboField.this.getValue());
		}

		@Override
		public void addActionListener(ActionListener l) {
			getField().addActionListener(l);
		}

		@Override
		public void removeActionListener(ActionListener l) {
			getField().removeActionListener(l);
		}

		@Override
		public void focusPreviousField() {
			ComboField.this.focusPreviousField();
		}
	}

	private class ComboFieldBinding extends MultiValueBinding<V> {
		public ComboFieldBinding(SelectableField<V> selectableField) {
			super(selectableField);
		}

		@Override
		public void commit(FormModel formModel) throws DataBindingException {
			JavaBean.setValue(ComboField.this.getValue(),
					ComboField.this.getDisplayID(), editor.getValue());

			super.commit(formModel);
		}
	}

	private void setEditorItem(V item) {
		Object display = item;

		if (item != null) {
			try {
				display = JavaBean.getValue(item, getDisplayID());
				display = display == null ? item.toString() : display
						.toString();
			} catch (DataBindingException e) {
				logger.logp(Level.WARNING, STRINGS.substring(8, 18),
						STRINGS.substring(0, 8), String.valueOf(item), e);
			}
		}

		((JFormattedTextField) editor.getComponent()).setValue(display);
	}

	/**
	 * Constructor for combo field
	 */
	public ComboField(String bindID, String selectID) {
		super(bindID, selectID);

		setDataBinding(new ComboFieldBinding(this));

		// Manage combo field component
		Border border = ((JComponent) (getField().getEditor()
				.getEditorComponent())).getBorder();
		Dimension size = getField().getPreferredSize();

		editor = new ComboFieldEditor();
		getField().setEditor(editor);
		getField().setEditable(true);
		getField().setPreferredSize(size);
		editor.setBorder(border);

		addField(editor);
	}

	/**
	 * Sets the input prompt (shown when field is empty)
	 * 
	 * @param inputPrompt
	 *            Prompt
	 */
	public void setInputPrompt(String inputPrompt) {
		editor.setInputPrompt(inputPrompt);
	}

	/**
	 * @return True if field has focus
	 */
	@Override
	public boolean hasFocus() {
		return editor.hasFocus();
	}

	/**
	 * Sets the length of the field
	 * 
	 * @param length
	 *            Length
	 */
	public void setLength(int length) {
		editor.setColumns(length);
	}

	/**
	 * Sets the max length of the field
	 * 
	 * @param maxLength
	 *            Max length
	 */
	public void setMaxLength(int maxLength) {
		editor.setMaxLength(maxLength);
	}

	/**
	 * Adds a input format mask to the text field
	 * 
	 * @param mask
	 *            Mask
	 */
	public void setMask(String mask) {
		editor.setMask(mask);
	}

	/**
	 * Adds a input format mask to the text field
	 * 
	 * @param mask
	 *            Mask
	 */
	public void setMask(String mask, boolean literals) {
		editor.setMask(mask, literals);
	}

	/**
	 * Sets the field's input filter
	 * 
	 * @param filter
	 *            Input filter
	 */
	public void setFilter(InputFieldFilter filter) {
		editor.setFilter(filter);
	}

	/**
	 * Sets the field's input formatter
	 * 
	 * @param formatter
	 *            Input formatter
	 */
	public void setFormatter(InputFieldFormatter<String> formatter) {
		editor.setFormatter(formatter);
	}

	/**
	 * Set the field's edit mode
	 * 
	 * @param overwriteMode
	 *            Overwrite mode
	 */
	public void setOverwriteMode(boolean overwriteMode) {
		editor.setOverwriteMode(overwriteMode);
	}

	/**
	 * Sets a custom copy action for the text field
	 * 
	 * @param copyAction
	 *            Copy action
	 */
	public void setCopyAction(Action copyAction) {
		editor.setCopyAction(copyAction);
	}

	/**
	 * Sets a custom cut action for the text field
	 * 
	 * @param cutAction
	 *            Cut action
	 */
	public void setCutAction(Action cutAction) {
		editor.setCutAction(cutAction);
	}

	/**
	 * Sets a custom paste action for the text field
	 * 
	 * @param pasteAction
	 *            Paste action
	 */
	public void setPasteAction(Action pasteAction) {
		editor.setPasteAction(pasteAction);
	}

	/**
	 * Copies items to the clipboard from the combo field
	 */
	@Override
	public void copy() {
		editor.copy();
	}

	/**
	 * Cuts items and places them on the clipboard
	 */
	@Override
	public void cut() {
		editor.cut();
	}

	/**
	 * Pastes items from the clipboard into the combo field
	 */
	@Override
	public void paste() {
		editor.paste();
	}

	/**
	 * @return Text in the field
	 */
	public String getText() {
		return editor.getValue();
	}

	/**
	 * Sets whether or not the combo field's text is required.
	 * 
	 * @param required
	 *            True/false
	 */
	public void setRequired(boolean required) {
		editor.setRequired(required);
	}

	/**
	 * Sets the required error message.
	 * 
	 * @param messageRequired
	 *            Message
	 */
	public void setRequiredMessage(Message messageRequired) {
		editor.setRequiredMessage(messageRequired);
	}

	/**
	 * Validates the combo field.
	 * 
	 * @throws ValidationException
	 *             Validation exception, contains validation error
	 */
	@Override
	public void validate() throws ValidationException {
		editor.validate();
	}

	/**
	 * Check if field is valid (implementation of {@link Validation} interface)
	 * 
	 * @return True/false
	 */
	@Override
	public boolean isValid() {
		return editor.isValid();
	}

	/**
	 * @return Validation error, may be <code>null</code> when valid
	 */
	@Override
	public ValidationError getError() {
		return editor.getError();
	}

	/**
	 * Set a listener supplier for processing the 'onChange' event.
	 * 
	 * @param onChangeEvent
	 *            On change event
	 */
	@Override
	public void setOnChangeEvent(Event onChangeEvent) {
		editor.setOnChangeEvent(onChangeEvent);
	}

	/**
	 * Returns whether the combo field is editable
	 * 
	 * @return True/false
	 */
	@Override
	public boolean isEditable() {
		return editor.isEditable();
	}

	/**
	 * Sets whether the combo field is editable
	 * 
	 * @param editable
	 *            Editable
	 */
	@Override
	public void setEditable(boolean editable) {
		editor.setEditable(editable);
	}

}
