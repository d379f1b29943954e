package nl.ralraro.jazz.form;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nl.ralraro.jazz.View;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.action.ActionGroup;
import nl.ralraro.jazz.form.binding.DataBinding;
import nl.ralraro.jazz.form.binding.DataBindingException;
import nl.ralraro.jazz.form.clipboard.ClipboardEvent;
import nl.ralraro.jazz.form.clipboard.ClipboardSupport;
import nl.ralraro.jazz.form.control.CalendarControl;
import nl.ralraro.jazz.form.editable.Editable;
import nl.ralraro.jazz.form.event.FormFieldEvent;
import nl.ralraro.jazz.form.event.FormModelEvent;
import nl.ralraro.jazz.form.event.FormViewEvent;
import nl.ralraro.jazz.form.field.LabelField;
import nl.ralraro.jazz.form.field.SelectField;
import nl.ralraro.jazz.form.field.button.PushButton;
import nl.ralraro.jazz.form.field.scrollable.ScrollableField;
import nl.ralraro.jazz.form.field.selectable.ListSelectableField;
import nl.ralraro.jazz.form.field.selectable.SelectableField;
import nl.ralraro.jazz.form.field.selectable.TreeSelectableField;
import nl.ralraro.jazz.form.field.tree.TreeFieldNode;
import nl.ralraro.jazz.form.selection.Selection;
import nl.ralraro.jazz.form.validation.Validation;
import nl.ralraro.jazz.form.validation.ValidationError;
import nl.ralraro.jazz.form.validation.ValidationEvent;
import nl.ralraro.jazz.form.validation.ValidationException;
import nl.ralraro.jazz.util.JavaBean;

/**
 * The <code>FormView</code> class is a base class for all views using a
 * {@link FormModel}
 *
 * @see FormModel
 */
public abstract class FormView extends View {
	/**
	 * STRINGS holds the text table every substring(start, end) call in this class reads from, so
	 * each pair of offsets depends on the exact layout of the literal below.
	 */
	private static final String STRINGS;

	// Decodes the masked string table
	static {
		// Each character is XORed with 0x1f when the class loads. The loop count of 169 must equal
		// the literal's length: fewer leaves characters unmasked, more throws.
		char[] chars = "B?2!?LZSZ\\KVPQ?\\W^QXZ[?DVL?\\W^QXZ[?2!?JO[^KZ[%?[^K^?JO[^KZ[%?[^K^?VQLZMKZ[%?[^K^?[ZSZKZ[%?Hzlk\\zqkzmLpjkwQpmkwZ~lkLJ]RVKlj}rvkMZLZKmzlzkI^SV[^KZi~sv{~kzqs1|p{zmvxwk1u~ee".toCharArray();

		for(int i = 0; i < 169; i++) {
			chars[i] ^= 0x1f;
		}

		STRINGS = String.copyValueOf(chars);
	}

	/**
	 * The logger name is the last 17 characters of the table, offsets 152 to 169.
	 */
	private final static Logger LOG = Logger.getLogger(STRINGS.substring(152, 169));

	/**
	 * North anchor (vertical anchor, means top)
	 */
	public static final FormLayout.Align NORTH = FormLayout.Align.TOP;
	/**
	 * South anchor (vertical anchor, means bottom)
	 */
	public static final FormLayout.Align SOUTH = FormLayout.Align.BOTTOM;
	/**
	 * Center anchor
	 */
	public static final FormLayout.Align CENTER = FormLayout.Align.CENTER;
	/**
	 * West anchor (horizontal anchor, means left)
	 */
	public static final FormLayout.Align WEST = FormLayout.Align.LEFT;
	/**
	 * East anchor (horizontal anchor, means right)
	 */
	public static final FormLayout.Align EAST = FormLayout.Align.RIGHT;

	/**
	 * Draws the validation icon next to every field currently in the error set. It lives on the
	 * root pane's layered pane so the icon can overlap neighbouring components.
	 */
	private class ValidationPane extends JComponent {
		private static final String PANE_STRINGS;

		// Decodes the masked string table of the pane
		static {
			char[] chars = "UNQ^MDGUCNUUNL^MDGUUNQ^SHFIUCNUUNL^SHFIUw`mhe`uhno/hbno/qnr".toCharArray();

			// The count of 59 must equal the pane literal's length, as for the outer table.
			for(int i = 0; i < 59; i++) {
				chars[i] ^= 1;
			}

			PANE_STRINGS = String.copyValueOf(chars);
		}

		private HashSet<FormField> fields;
		private ImageIcon icon;
		private int align;

		@Override
		protected void paintComponent(Graphics g) {
			// Without a validation icon in the look and feel there is nothing to draw.
			if(!isVisible() || icon == null) {
				return;
			}

			if(FormView.this.getComponent().isShowing()) {
				for(FormField field : fields) {
					JComponent component = field.getComponent();

					if(component.isShowing()) {
						Point location = component.getLocationOnScreen();
						SwingUtilities.convertPointFromScreen(location, this);

						int x = 0;
						int y = 0;

						// Each align code puts the icon's centre on the component's left or right
						// edge. Top codes raise the icon by 40% of its height; bottom codes place
						// it 1/1.5 of its height above the bottom edge. Example: a 16x16 icon on a
						// 200x20 component at (100,50) gives (292,59) with code 4 and (92,43) with
						// code 1.
						switch(align) {
							case 4:
								x = location.x + component.getWidth() - icon.getIconWidth() / 2;
								y = (int)((double)location.y + (double)component.getHeight() - (double)icon.getIconHeight() / 1.5);
								break;

							case 1:
								x = location.x - icon.getIconWidth() / 2;
								y = (int)((double)location.y - (double)icon.getIconHeight() / 2.5);
								break;

							case 3:
								x = location.x + component.getWidth() - icon.getIconWidth() / 2;
								y = (int)((double)location.y - (double)icon.getIconHeight() / 2.5);
								break;

							case 2:
								x = location.x - icon.getIconWidth() / 2;
								y = (int)((double)location.y + (double)component.getHeight() - (double)icon.getIconHeight() / 1.5);
								break;
						}

						// Only icons that touch the current clip rectangle are drawn.
						Rectangle clip = g.getClipBounds();

						if(clip.intersects(x, y, icon.getIconWidth(), icon.getIconHeight())) {
							g.drawImage(icon.getImage(), x, y, null);
						}
					}
				}
			}
		}

		public ValidationPane() {
			fields = new HashSet<FormField>();

			// Key offsets 40 to 55 and 40 to 59 share a prefix, so the position key is the icon
			// key plus four characters.
			icon = (ImageIcon)UIManager.getIcon(PANE_STRINGS.substring(40, 55));

			String validationPosition = (String)UIManager.get(PANE_STRINGS.substring(40, 59));

			// Without a position setting, align falls back to 4 and the pane starts hidden.
			if(validationPosition == null) {
				align = 4;
				setEnabled(false);
				setVisible(false);
				return;
			}

			// A value matching none of the four entries leaves align at 0. No case then applies
			// and the icon is drawn at the pane origin.
			if(validationPosition.equals(PANE_STRINGS.substring(0, 8))) {
				align = 1;
			} else if(validationPosition.equals(PANE_STRINGS.substring(8, 19))) {
				align = 2;
			} else if(validationPosition.equals(PANE_STRINGS.substring(19, 28))) {
				align = 3;
			} else if(validationPosition.equals(PANE_STRINGS.substring(28, 40))) {
				align = 4;
			}

			setEnabled(false);
			setVisible(false);
		}

		/**
		 * The first error only makes the pane visible. Later ones repaint the area of the added
		 * field.
		 */
		public void addField(FormField field) {
			fields.add(field);

			if(!isVisible()) {
				setVisible(true);
			} else {
				repaintField(field);
			}
		}

		/**
		 * Removing the last field hides the pane, so no stale icons stay painted.
		 */
		public void removeField(FormField field) {
			fields.remove(field);

			if(fields.isEmpty()) {
				setVisible(false);
			} else {
				repaintField(field);
			}
		}

		/**
		 * Repaints the field's area in this pane's coordinates, widened by the icon size, since the
		 * icon is centred on an edge of the field.
		 */
		private void repaintField(FormField field) {
			JComponent component = field.getComponent();
			Rectangle bounds = SwingUtilities.convertRectangle(component, new Rectangle(component.getSize()), this);

			if(icon != null) {
				bounds.grow(icon.getIconWidth(), icon.getIconHeight());
			}

			repaint(bounds);
		}

		public void clearFields() {
			fields.clear();
			setVisible(false);
		}
	}

	private ValidationPane validationPane;
	private FormField defaultFocusField, focusField;
	private ArrayList<FormField> formFields = new ArrayList<FormField>();
	private ActionGroup onChangeGroup;
	private Action onChangeAction;
	private boolean editable, changed, reset;
	private FormLayout formLayout;
	private int minColumnWidth;

	/**
	 * The pane is created once per layered pane. When a pane is already present, repeated shows
	 * leave it, and its bounds, as they are.
	 */
	@Override
	protected void onShow() {
		JRootPane pane = getComponent().getRootPane();
		JLayeredPane layeredPane = pane.getLayeredPane();

		if(layeredPane.getIndexOf(validationPane) != -1) {
			return;
		}

		validationPane = new ValidationPane();
		// DEFAULT_LAYER + 50 keeps the icons above normal content.
		layeredPane.add(validationPane, Integer.valueOf(JLayeredPane.DEFAULT_LAYER + 50));
		// The pane covers the whole root pane, so it can paint beside any field in the window.
		validationPane.setBounds(getComponent().getRootPane().getBounds());
	}

	protected void onReset() {
	}

	protected void onSubmit() {
	}

	protected void onChange() {
	}

	@Override
	protected void dispose() {
		for(FormField field : formFields) {
			field.dispose();
		}
	}

	/**
	 * Creates a form.
	 */
	public FormView() {
		setLayout(new FormLayout());
	}

	/**
	 * Returns the default focus field, or null if none is set.
	 *
	 * @see #setDefaultFocusField
	 */
	public FormField getDefaultFocusField() {
		return defaultFocusField;
	}

	/**
	 * Sets the default focus field.
	 */
	public void setDefaultFocusField(FormField field) {
		this.defaultFocusField = field;
	}

	/**
	 * Sets the default {@link PushButton}
	 */
	public void setDefaultButton(PushButton button) {
		super.setDefaultButton((JButton)button.getComponent());
	}

	private void logField(FormField field, String message) {
		LOG.info(this + STRINGS.substring(23, 24) + getTitle() + STRINGS.substring(0, 1));
		LOG.info(field + STRINGS.substring(23, 24) + field.getBindID() + STRINGS.substring(0, 2) + message);
	}

	/**
	 * Determines if this dataform has any changed fields.
	 */
	public final boolean isChanged() {
		return changed;
	}

	/**
	 * Sets the on change Action.
	 * <p/>
	 * The component or menu item connected to the Action is enabled when a field is changed,
	 * and will be disabled when submit or reset is called.
	 */
	public void setOnChangeAction(Action action) {
		// The action must not be null. It starts disabled until a field changes.
		onChangeAction = action;
		onChangeAction.setEnabled(false);
	}

	/**
	 * Sets the on change {@link ActionGroup}.
	 * <p>
	 * The components or menu items connected to the {@link ActionGroup} are enabled
	 * when a field is changed, and will be disabled when submit or reset is called.
	 */
	public void setOnChangeGroup(ActionGroup group) {
		// The group must not be null. It starts disabled until a field changes.
		onChangeGroup = group;
		onChangeGroup.setEnabled(false);
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Receives and processes {@link FormModelEvent}s.
	 */
	public final void handleEvent(FormModelEvent event) {
		// Model and field events are ignored until reset() has run on a non-empty form with a
		// model, since only that sets reset.
		if(!reset) {
			return;
		}

		String property = event.getProperty();

		switch(event.getType()) {
			// A null property means the whole model changed, so every field is reloaded.
			case VALUE_CHANGED:	if(property == null) {
									reset();
									propagateEvent(event);
									return;
								}

								bindValue(property, event.getValue());
								propagateEvent(event);
								return;

			case VALUE_INSERTED:
			case VALUE_UPDATED:
			case VALUE_DELETED:		updateFromModel(property, event.getValue(), event.getType());
									propagateEvent(event);
									return;

			default:				propagateEvent(event);
		}
	}

	/**
	 * Receives and processes {@link FormFieldEvent}s.
	 */
	public void handleEvent(FormFieldEvent event) {
		if(!reset) {
			return;
		}

		FormField field = event.getField();

		switch(event.getType()) {
			case VALUE_CHANGED:			logField(field, STRINGS.substring(24, 38) + field.getValue());

										setChangeState(true);
										return;

			// The selected value is written to the model under the select ID, the selected values
			// for a multi-selection, as its binding commits them. Binding errors are logged, not
			// thrown.
			case SELECTION_CHANGED:		String selectID = ((SelectableField)field).getSelectID();
										logField(field, STRINGS.substring(5, 24) + selectID + STRINGS.substring(0, 5) + field.getValue());

										try {
											JavaBean.setValue(getModel(), selectID, isMultiSelect(field) ? ((Selection)field).getSelectionValues() : field.getValue());
										} catch(DataBindingException e) {
											logField(field, e.getMessage());
										}

										SelectableField selectableField = (SelectableField)field;
										String relationID = selectableField.getRelationID();

										// Without a relation ID nothing else is written.
										if(relationID == null || relationID.equals("")) {
											return;
										}

										Object value = field.getValue();

										try {
											// A null selection clears the related property.
											// Otherwise that property is read from the selected
											// value. When it is a List, the field's whole list of
											// values is written instead of the list read.
											if(value == null) {
												JavaBean.setValue(getModel(), relationID, value);
											} else {
												value = JavaBean.getValue(field.getValue(), relationID);
												if(value instanceof List) {
													JavaBean.setValue(getModel(), relationID, ((SelectableField)field).getListOfValues());
												} else {
													JavaBean.setValue(getModel(), relationID, value);
												}
											}
										} catch(DataBindingException e) {
											logField(field, e.getMessage());
										}

										return;

			// focusField records the last field to gain focus. getFocusField returns it only while
			// it still has focus.
			case FOCUS_GAINED:			focusField = field;

										// The stored validation state is dispatched again on every
										// focus gain, so the error display follows the focused
										// field.
										if(field instanceof Validation) {
											boolean valid = ((Validation)field).isValid();

											ValidationEvent.ValidationEventType type = valid
												? ValidationEvent.ValidationEventType.VALID
												: ValidationEvent.ValidationEventType.ERROR;

											ValidationEvent vEvent = new ValidationEvent(type);
											vEvent.setError(((Validation)field).getError());
											field.dispatchEvent(vEvent);

											FormFieldEvent.FormFieldEventType fEventType = valid
												? FormFieldEvent.FormFieldEventType.VALIDATION_SUCCESS
												: FormFieldEvent.FormFieldEventType.VALIDATION_ERROR;

											field.dispatchEvent(new FormFieldEvent(fEventType, field));
										}

										return;

			// Losing focus sends VALID with no error. The pane icon stays, since only
			// VALIDATION_SUCCESS removes a field from the pane.
			case FOCUS_LOST:			if(!(field instanceof Validation)) {
											return;
										}

										ValidationEvent vEvent = new ValidationEvent(ValidationEvent.ValidationEventType.VALID);
										vEvent.setError(null);
										field.dispatchEvent(vEvent);

										return;

			default:					return;

			// Each case returns, so the position of default in this switch has no effect.
			case VALIDATION_SUCCESS:	validationPane.removeField(field);
										return;

			case VALIDATION_ERROR:		validationPane.addField(field);
										return;
		}
	}

	public void handleEvent(ValidationEvent event) {
	}

	/**
	 * Receives and processes {@link ClipboardEvent}s.
	 */
	public void handleEvent(ClipboardEvent event) {
		// Clipboard actions go only to a field that has focus right now and supports the
		// clipboard.
		FormField field = getFocusField();

		if(field == null || !(field instanceof ClipboardSupport)) {
			return;
		}

		switch(event.getType()) {
			case CUT:	((ClipboardSupport)field).cut();
						break;

			case COPY:	((ClipboardSupport)field).copy();
						break;

			case PASTE:	((ClipboardSupport)field).paste();
						break;
		}
	}

	/**
	 * Receives and processes {@link FormViewEvent}.
	 */
	public void handleEvent(FormViewEvent event) {
		switch(event.getType()) {
			// close() runs even when submit() returns early because nothing has changed.
			case SUBMIT:	submit();
							close();
							break;

			case RESET:		reset();
							break;

			case CANCEL:	close();
							break;

			default:		propagateEvent(event);
		}
	}

	/**
	 * Validates all {@link Validation} components.
	 *
	 * @return
	 *      A list of {@link ValidationError}s, if any.
	 */
	public List<ValidationError> validate() {
		// Needs onShow to have run first, since validationPane is created there.
		LOG.logp(Level.INFO, toString(), STRINGS.substring(144, 152), STRINGS.substring(136, 144));

		// All icons are cleared first. Only the fields that fail this pass get an icon again.
		validationPane.clearFields();

		List<ValidationError> errors = new ArrayList<ValidationError>();

		for(Object obj : formFields) {
			if(!(obj instanceof Validation)) {
				continue;
			}

			Validation field = (Validation)obj;

			try {
				field.validate();

				validationPane.removeField((FormField)field);
			} catch(ValidationException e) {
				validationPane.addField((FormField)field);
				errors.add(new ValidationError((FormField)field, e.getMessage()));
			}
		}

		return errors;
	}

	@Override
	public void focus() {
		FormField first = getDefaultFocusField();

		if(first == null) {
			first = getFirstFocusableField(true);
		}

		if(first != null) {
			first.focus();
		} else {
			super.focus();
		}
	}

	/**
	 * Focuses the next showing focusable field after the specified field,
	 * wrapping around to the first one.
	 */
	public void focusNextField(FormField field) {
		// getNextFocusableField returns null at the end of the list, and the search then wraps to
		// the first field. For a field not in this form, indexOf is -1 and the search starts at
		// index 0.
		FormField next = getNextFocusableField(field, true);

		if(next == null) {
			next = getFirstFocusableField(true);
		}

		if(next != null) {
			next.focus();
		}
	}

	/**
	 * Focuses the previous showing focusable field before the specified field,
	 * wrapping around to the last one.
	 */
	public void focusPreviousField(FormField field) {
		// For an unknown field, indexOf gives -1, the loop is skipped and the search wraps to the
		// last field.
		FormField previous = getPreviousFocusableField(field, true);

		if(previous == null) {
			previous = getLastFocusableField(true);
		}

		if(previous != null) {
			previous.focus();
		}
	}

	/** Determines if a {@link FormField} in the {@link FormView} has focus (and returns the
	 *    {@link FormField} if it has), or returns null if no {@link FormField} has focus.
	 */
	public FormField getFocusField() {
		if(focusField != null && focusField.hasFocus()) {
			return focusField;
		} else {
			return null;
		}
	}

	/**
	 * Finds the first focusable field, optionally only the showing ones, in a form.
	 *
	 * @param mustBeShowing
	 *      Determines if the field must be showing on screen.
	 *
	 * @return
	 *      The first focusable field or null if no focusable field found
	 */
	public FormField getFirstFocusableField(boolean mustBeShowing) {
		for(int i = 0; i < formFields.size(); i++) {
			FormField field = formFields.get(i);

			if(field.isFocusable() && field.isEnabled()) {
				if(mustBeShowing == false) {
					return field;
				} else if(field.isShowing()) {
					return field;
				}
			}
		}

		return null;
	}

	/**
	 * Finds the next focusable field in a form.
	 *
	 * @param mustBeShowing
	 *      Determines if the field must be showing on screen.
	 *
	 * @return
	 *      The next focusable field or null if no next focusable field found.
	 */
	public FormField getNextFocusableField(FormField field, boolean mustBeShowing) {
		for(int i = formFields.indexOf(field) + 1; i < formFields.size(); i++) {
			FormField nextField = formFields.get(i);
			if(nextField.isFocusable() && nextField.isEnabled()) {
				if(mustBeShowing == false) {
					return nextField;
				} else if(nextField.isShowing()) {
					return nextField;
				}
			}
		}

		return null;
	}

	/**
	 * Finds the previous focusable field in a form.
	 *
	 * @param mustBeShowing
	 *      Determines if the field must be showing on screen.
	 *
	 * @return
	 *      The previous focusable field or null if no previous focusable field found.
	 */
	public FormField getPreviousFocusableField(FormField field, boolean mustBeShowing) {
		for(int i = formFields.indexOf(field) - 1; i > -1; i--) {
			FormField previousField = formFields.get(i);

			if(previousField.isFocusable() && previousField.isEnabled()) {
				if(mustBeShowing == false) {
					return previousField;
				} else if(previousField.isShowing()) {
					return previousField;
				}
			}
		}

		return null;
	}

	/**
	 * Finds the last focusable field, optionally only the showing ones, in a form.
	 *
	 * @param mustBeShowing
	 *      Determines if the field must be showing on screen.
	 *
	 * @return
	 *      The last focusable field or null if no focusable field found.
	 */
	public FormField getLastFocusableField(boolean mustBeShowing) {
		for(int i = formFields.size() - 1; i > -1; i--) {
			FormField field = formFields.get(i);

			if(field.isFocusable() && field.isEnabled()) {
				if(mustBeShowing == false) {
					return field;
				} else if(field.isShowing()) {
					return field;
				}
			}
		}

		return null;
	}

	/**
	 * Resets the form data (sets all components to the current model state).
	 */
	@Override
	public final void reset() {
		// With no model, or no fields, reset neither loads values nor sets the reset flag that
		// enables event handling.
		FormModel model = (FormModel)getModel();

		if(model == null) {
			return;
		}

		if(!formFields.isEmpty()) {
			LOG.logp(Level.INFO, toString(), STRINGS.substring(131, 136), STRINGS.substring(126, 131));

			for(FormField field : formFields) {

				if(field.isBindable()) {
					// Calls to setLocked(true) and setLocked(false) wrap every binding update here and
					// in submit, bindValue and updateFromModel. A binding error is caught between
					// them, so they stay paired.
					field.setLocked(true);

					DataBinding db = field.getDataBinding();

					try {
						db.update(model);
					} catch(DataBindingException e) {
						logField(field, e.getMessage());
					}

					field.setLocked(false);
				}

				// Change flags are cleared on every field, bindable or not.
				field.setChanged(false);
			}

			// Change state is cleared before onReset, so the hook sees an unchanged form.
			setChangeState(false);
			reset = true;

			onReset();
		}
	}

	/**
	 * Submits the form data (commit all form data to the model).
	 */
	public final void submit() {
		FormModel model = (FormModel)getModel();

		// Submit needs a prior reset, a model, at least one field and a pending change.
		if(!reset || model == null || formFields.isEmpty() || !isChanged()) {
			return;
		}

		LOG.logp(Level.INFO, toString(), STRINGS.substring(120, 126), STRINGS.substring(114, 120));

		for(FormField field : formFields) {

			if(field.isBindable()) {
				// Only changed bindable fields are committed. Unchanged ones are skipped.
				if(field.isChanged()) {
					field.setLocked(true);
					DataBinding db = field.getDataBinding();

					try {
						db.commit(model);
					} catch(DataBindingException e) {
						logField(field, e.getMessage());
					}

					field.setLocked(false);
				}
			}

			field.setChanged(false);
		}

		setChangeState(false);

		onSubmit();
	}

	/**
	 * Sets the editability state of the form.
	 * <p/>
	 * Calendar and select fields are enabled or disabled, other {@link Editable}
	 * fields get their editable state set.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;

		for(FormField field : formFields) {
			// Calendar and select fields are enabled or disabled instead of made editable.
			if(field instanceof CalendarControl || field instanceof SelectField) {
				field.setEnabled(editable);
				continue;
			}

			if(!(field instanceof Editable)) {
				continue;
			}

			Editable editableField = (Editable)field;
			editableField.setEditable(editable);
		}
	}

	private void bindValue(String propName, Object value) {
		for(FormField field : formFields) {

			if(!field.isBindable()) {
				continue;
			}

			field.setLocked(true);

			if(field instanceof SelectableField) {
				if(propName.equals(field.getBindID())) {
					// An enum value expands to all constants of its enum class. An Object[]
					// becomes a list view. A primitive array becomes a one-element list holding
					// the array. The converted value replaces value for the fields after this one.
					if((value != null) && (value.getClass().isEnum()) ) {
						value = Arrays.asList(value.getClass().getEnumConstants());
					} else if((value != null) && (value.getClass().isArray()) ) {
						value = value instanceof Object[] ? Arrays.asList((Object[])value) : Arrays.asList(value);
					}

					((SelectableField)field).setListOfValues((List)value);
					logField(field, STRINGS.substring(38, 47) + value);
				} else if(propName.equals(((SelectableField)field).getSelectID())) {
					logField(field, STRINGS.substring(38, 47) + value);
					// Any selection mode other than SINGLE with a List value sets all selected
					// values at once.
					if(isMultiSelect(field) && value instanceof List) {
						((Selection)field).setSelectionValues((List)value);
					} else {
						field.setValue(value);
					}
				}
			} else if(propName.equals(field.getBindID())) {
				logField(field, STRINGS.substring(38, 47) + value);
				field.setValue(value);
			}

			field.setLocked(false);
		}
	}

	private void updateFromModel(String bindPoint, Object value, FormModelEvent.FormModelEventType type) {
		for(FormField field : formFields) {
			if(field.isBindable() && bindPoint.equals(field.getBindID())) {
				field.setLocked(true);

				if(field instanceof ListSelectableField) {
					switch(type) {
						case VALUE_INSERTED:
								logField(field, STRINGS.substring(61, 76) + value);
								((ListSelectableField)field).insert(value, false);
								break;

						case VALUE_UPDATED:
								logField(field, STRINGS.substring(47, 61) + value);
								((ListSelectableField)field).update(value);
								break;

						case VALUE_DELETED:
								logField(field, STRINGS.substring(76, 90) + value);
								((ListSelectableField)field).delete(value, false);
								break;
					}
				} else if(field instanceof TreeSelectableField) {
					// New tree nodes are inserted under the node currently held as the field's
					// value.
					TreeFieldNode parent = ((TreeSelectableField)field).getValue();

					switch(type) {
						case VALUE_INSERTED:
								logField(field, STRINGS.substring(61, 76) + value);
								((TreeSelectableField)field).insert(parent, (TreeFieldNode)value, false);
								break;

						case VALUE_UPDATED:
								logField(field, STRINGS.substring(47, 61) + value);
								((TreeSelectableField)field).update((TreeFieldNode)value);
								break;

						case VALUE_DELETED:
								logField(field, STRINGS.substring(76, 90) + value);
								((TreeSelectableField)field).delete((TreeFieldNode)value);
								break;
					}
				}

				field.setLocked(false);
			}
		}
	}

	private boolean isMultiSelect(FormField field) {
		if(!(field instanceof Selection)) {
			return false;
		}

		if(((Selection)field).getSelectionMode() == Selection.SelectionMode.SINGLE) {
			return false;
		}

		return true;
	}

	/**
	 * Actions are set on every call, but onChange fires only when the state flips. It runs after
	 * changed is updated, so isChanged() returns the new state inside it.
	 */
	private void setChangeState(boolean state) {
		if(onChangeAction != null) {
			onChangeAction.setEnabled(state);
		}

		if(onChangeGroup != null) {
			onChangeGroup.setEnabled(state);
		}

		boolean flipped = changed != state;
		changed = state;

		if(flipped) {
			onChange();
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		for(FormField field : formFields) {
			// Containers are skipped. Their nested fields are in formFields themselves and are
			// switched one by one. Scrollable fields are fields themselves.
			if(field instanceof FormControl && !(field instanceof ScrollableField)) {
				continue;
			}

			field.setEnabled(enable);
		}
	}

	/**
	 * Adds a label to the {@link FormView} from the specified text
	 */
	public void addLabel(String text) {
		addField(new LabelField(text));
	}

	/**
	 * Adds a label to the {@link FormView} from the specified text,
	 * using the specified layout constraints
	 */
	public void addLabel(String text, Object constraints) {
		addField(new LabelField(text), constraints);
	}

	/**
	 * Adds a {@link FormField} to the {@link FormView}.
	 * <p/>
	 * This is the preferred method of adding components to a form,
	 * as it ensures the component is added to an internal
	 * list of form-enabled components, thereby enabling validation,
	 * etc.
	 */
	public final void addField(FormField field) {
		addField(field, null);
	}

	/**
	 * Adds a {@link FormField} to the {@link FormView}, using the specified layout constraints.
	 * <p/>
	 * This is the preferred method of adding components to a form with layout constraints,
	 * as it ensures the component is added to an internal list of form-enabled components,
	 * thereby enabling validation, etc.
	 * <p/>
	 * If your form uses {@link FormLayout} or {@link BorderLayout}, constraints can be aligns
	 * (or anchors). Like {@link FormView#NORTH}, {@link FormView#EAST}, etc.
	 * <p/>
	 * If your form uses another layout than {@link FormLayout} or {@link BorderLayout}, you might have
	 * to define the constraints yourself. Observe the Layout specifications for the correct ones.
	 *
	 * @param constraints
	 *      The layout constraints
	 *
	 * @see FormView#NORTH
	 * @see FormView#SOUTH
	 * @see FormView#CENTER
	 * @see FormView#WEST
	 * @see FormView#EAST
	 * @see FormLayout
	 * @see BorderLayout
	 */
	public final void addField(FormField<?> field, Object constraints) {
		// While a FormLayout is set, constraints must be null, a FormLayout.Align or
		// GridBagConstraints. Any other type fails the cast. GridBagConstraints go to the
		// component's own layout manager.
		if(formLayout != null && !(constraints instanceof GridBagConstraints)) {
			formLayout.addComponent(field.getComponent(), (FormLayout.Align)constraints);
		} else {
			LayoutManager layoutManager = getComponent().getLayout();

			// Under BorderLayout, each Align is turned into the matching position string from the
			// table.
			if(layoutManager instanceof BorderLayout && constraints instanceof FormLayout.Align) {
				Object position = constraints;

				switch((FormLayout.Align)constraints) {
					case TOP:

						position = STRINGS.substring(105, 110);
						break;

					case BOTTOM:

						position = STRINGS.substring(100, 105);
						break;

					case CENTER:

						position = STRINGS.substring(94, 100);
						break;

					case LEFT:

						position = STRINGS.substring(90, 94);
						break;

					case RIGHT:

						position = STRINGS.substring(110, 114);
						break;
				}

				getComponent().add(field.getComponent(), position);
			} else {
				getComponent().add(field.getComponent(), constraints);
			}
		}

		field.setForm(this);
		formFields.add(field);

		// Fields nested in a FormControl are registered too, so focus order, validation, reset and
		// submit reach them.
		if(field instanceof FormControl) {
			FormControl control = (FormControl)field;
			addFieldsRecursive(control.getFields());
		}
	}

	/**
	 * Adds a horizontal separator to the {@link FormView}
	 */
	public final void addHorizontalSeparator() {
		addHorizontalSeparator(null);
	}

	/**
	 * Adds a horizontal separator with a specific constraint to the {@link FormView}
	 */
	public final void addHorizontalSeparator(Object constraints) {
		getComponent().add(new JSeparator(JSeparator.HORIZONTAL), constraints);
	}

	public final void addVerticalSeparator() {
		addVerticalSeparator(null);
	}

	/**
	 * Adds a vertical separator to the {@link FormView},
	 * using the specified layout constraints.
	 */
	public final void addVerticalSeparator(Object constraints) {
		getComponent().add(new JSeparator(JSeparator.VERTICAL), constraints);
	}

	private void addFieldsRecursive(List<FormField> fields) {
		for(FormField field : fields) {
			// The contains check stops a field from being registered twice and ends recursion over
			// shared fields.
			if(formFields.contains(field)) {
				continue;
			}

			field.setForm(this);
			formFields.add(field);

			if(field instanceof FormControl) {
				FormControl control = (FormControl)field;
				addFieldsRecursive(control.getFields());

				LayoutManager layoutManager = field.getComponent().getLayout();

				// Every nested GridBagLayout gets the widest first column seen so far, so first
				// columns line up. A non-null columnWidths array must have at least one entry.
				if(layoutManager instanceof GridBagLayout && ((GridBagLayout)layoutManager).columnWidths != null) {
					if(minColumnWidth < ((GridBagLayout)layoutManager).columnWidths[0]) {
						minColumnWidth = ((GridBagLayout)layoutManager).columnWidths[0];
						widenColumns(control);
					}

					((GridBagLayout)layoutManager).columnWidths[0] = minColumnWidth;
				}
			}
		}
	}

	/**
	 * Walks from the given control up through its parents, setting column 0 of each GridBagLayout
	 * child to minColumnWidth. A wider child raises the minimum and starts the pass again.
	 * Recursion ends because the minimum only ever grows.
	 */
	private void widenColumns(FormControl control) {
		List<FormField> fields = control.getFields();

		while(true) {
			for(FormField field : fields) {
				LayoutManager layoutManager = field.getComponent().getLayout();

				if(layoutManager instanceof GridBagLayout && ((GridBagLayout)layoutManager).columnWidths != null) {
					if(minColumnWidth < ((GridBagLayout)layoutManager).columnWidths[0]) {
						minColumnWidth = ((GridBagLayout)layoutManager).columnWidths[0];
						widenColumns(control);
						continue;
					}

					((GridBagLayout)layoutManager).columnWidths[0] = minColumnWidth;
				}
			}

			FormControl parent = control.getParent();

			if(parent == null) {
				return;
			}

			control = parent;
			fields = parent.getFields();
		}
	}

	/**
	 * Sets the layout for the {@link FormView} to a {@link FormLayout}.
	 * <p/>
	 * See {@link FormLayout} for more info.
	 *
	 * @return the layout instance
	 *
	 * @see FormLayout
	 * @see GridBagLayout
	 */
	public final FormLayout setLayout(FormLayout formLayout) {
		this.formLayout = formLayout;
		formLayout.setView(this);
		return formLayout;
	}

	/**
	 * Sets the {@link LayoutManager} for the {@link FormView}.
	 * <p/>
	 * This sets the {@link JComponent}'s {@link LayoutManager}; note that the
	 * recommended layout manager for a {@link FormView} is {@link FormLayout},
	 * but other layouts can be used (through this method).
	 *
	 * @see FormLayout
	 */
	@Override
	public void setLayout(LayoutManager layoutManager) {
		super.setLayout(layoutManager);
		// Clearing formLayout sends later addField and setHeader calls to the component's own
		// layout manager.
		formLayout = null;
	}

	/**
	 * Sets the {@link FormHeader} for the form, to the north anchor.
	 */
	public final void setHeader(FormHeader header) {
		if(formLayout != null) {
			formLayout.addComponent(header.getComponent(), NORTH);
		} else {
			// Without a FormLayout, the header gets the same position string that TOP maps to
			// under BorderLayout.
			getComponent().add(header.getComponent(), STRINGS.substring(105, 110));
		}
	}
}
