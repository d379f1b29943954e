package nl.ralraro.jazz.form.control;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.accessibility.Accessible;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.FormControl;
import nl.ralraro.jazz.form.clipboard.ClipboardSupport;
import nl.ralraro.jazz.form.editable.Editable;
import nl.ralraro.jazz.form.field.CalendarField;
import nl.ralraro.jazz.form.field.input.InputField;
import nl.ralraro.jazz.form.field.input.InputFieldFormatter;
import nl.ralraro.jazz.form.validation.Validation;
import nl.ralraro.jazz.form.validation.ValidationError;
import nl.ralraro.jazz.form.validation.ValidationException;
import nl.ralraro.jazz.form.validation.Validator;
import nl.ralraro.jazz.i18n.Message;

/**
 * A control which is capable of picking and inputting 
 * a date within a single component.
 * It is composed of a combo-box with a date field as 
 * editor component and a popup menu which contains a date picker.  
 * 
 */
public class CalendarControl extends FormControl<Date> implements Validation, Editable, ClipboardSupport {
	
	// The combo-box component which contains
	// an editor for date input and the
	// combo-box popup containing the date-picker.
	private CalendarCombo combo = new CalendarCombo();
	
	// The date field component.
	private DateField dateField;
	
	// The date picker component.
	private CalendarField calendarField;
	
	// A default date for the date picker.
	private Date defaultDate;

	// The date format of this control.
	private DateFormat dateFormat;

	// The optional event to dispatch on data change.
	private Event onChangeEvent;
	
	// Boolean to check if escape key has been pressed in popup menu.
	private boolean escaped;

	// Date field custom combo editor.
	private class DateField extends InputField<Date> implements ComboBoxEditor {

		public DateField(int columns) {
			super("", columns);
		}
		
		// Set a mask for this input field.
		public void setMask(String mask) {
			setMask(mask, false);
		}
		
		// Set a mask with a literal option for this input field.
		public void setMask(String mask, boolean isLiteralMask) {
			dateField.setFormatter(new DateFormatter(mask, isLiteralMask));
		}
		
		// Fire any change events when the input has been changed.
		// Also updates the date picker and the changed state of the control.
		protected void onChange() {
			super.onChange();
			calendarField.setValue(getValue());
			CalendarControl.this.setChanged(isChanged());
		}
		
		// Parse the date.
		protected Date valueOf(String input) throws ParseException {
			return dateFormat.parse(input);
		}
		@Override
		public Component getEditorComponent() {
			return getComponent();
		}
		@Override
		public Object getItem() {
			return CalendarControl.this.getValue();
		}
		@Override
		public void setItem(Object value) { }
		@Override
		public void addActionListener(ActionListener listener) {
			getField().addActionListener(listener);
		}
		@Override
		public void removeActionListener(ActionListener listener) {
			getField().removeActionListener(listener);
		}
		@Override
		public void focusPreviousField() {
			CalendarControl.this.focusPreviousField();
		}
		@Override
		public void focusNextField() {
			CalendarControl.this.focusNextField();
		}
		@Override
		public void selectAll() {
			this.getField().selectAll();
		}
	}
	
	// Date field formatter for the combo-box editor.
	private class DateFormatter extends InputFieldFormatter<Date> {
		
		public DateFormatter() { }
		public DateFormatter(String mask, boolean isLiteralMask) {
			setContainsLiteralCharacters(isLiteralMask);
			setMask(mask);
		}
		
		// Parse the string to a date.
		public Date stringToValue(String input) throws ParseException {
			return dateFormat.parse(input);
		}

		// Parse the date to a string.
		public String valueToString(Date value) throws ParseException {
			return dateFormat.format(value);
		}
	}

	
	// Date renderer for the combo-box.
	private class DateRenderer extends JLabel implements ListCellRenderer {
		
		public DateRenderer() {
			this.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		}
		
		// Date based entries of the combo-box is set by date format,
		// other items are just included as string.
		public Component getListCellRendererComponent(JList list, Object value, 
				int index, boolean isSelected, boolean cellHasFocus) {
			if (value != null && value instanceof Date) {
				this.setText(dateFormat.format(value));
			} else {
				this.setText(value == null ? "":value.toString());
			}
			// Only a selected value is drawn with a background.
			this.setOpaque(isSelected);
			if (isSelected) {
				this.setBackground(Config.getSelectionBackground());
				this.setForeground(Config.getSelectionForeground());
			} else {
				this.setBackground(
						CalendarControl.this.combo.getBackground());
				this.setForeground(
						CalendarControl.this.combo.getForeground());
			}
			return this;
		}
	}
	
	// Custom combo-box for jazz calendar control.
	private class CalendarCombo extends JComboBox {
		
		public CalendarCombo() {
			// Open the popup menu on page down or arrow down.
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent event) {
					switch(event.getKeyCode()) {
					case KeyEvent.VK_PAGE_DOWN:
					case KeyEvent.VK_DOWN:
						if (!isEnabled() || isEditable() || isPopupVisible()) {
							return;
						} else {
							showPopup();
						}
					default:
						break;
					}
				}
			});
		}
		
		// Disable keypress selection.
		public boolean selectWithKeyChar(char keyChar) { return false; }
		
		// Standard single selected item entry of combo is not required.
		public void setSelectedItem(Object item) {
			removeAllItems();
			addItem(item);
			super.setSelectedItem(item);
		}
		
		// The UI of the combo box is changed from the parent component.
		public void updateUI() {
			this.setUI(createCalendarUI(this, new CalendarPopup()));
		}
	}
	
	// UI delegate for the combo-box.
	private class CalendarUI extends BasicComboBoxUI {

		// A delegate UI which handles common combo box functions.
		private ComboBoxUI delegate;
		// Custom popup menu.
		private CalendarPopup popup;
		
		// Creates UI.
		public CalendarUI(ComboBoxUI delegateUI, CalendarPopup popup) {
			this.delegate = delegateUI;
			this.popup = popup;
		}
		
		// Combo UI with delegate UI.
		public boolean isFocusTraversable(JComboBox combo) { 
			return delegate.isFocusTraversable(combo); }
		public boolean isPopupVisible(JComboBox combo) { 
			return delegate.isPopupVisible(combo); }
		public void setPopupVisible(JComboBox combo, boolean isVisible) { 
			delegate.setPopupVisible(combo, isVisible); }
		public boolean contains(JComponent c, int x, int y) { 
			return delegate.contains(c, x, y); }

		public Accessible getAccessibleChild(JComponent c, int i) { 
			return delegate.getAccessibleChild(c, i); }
		public int getAccessibleChildrenCount(JComponent c) { 
			return delegate.getAccessibleChildrenCount(c); }

		public int getBaseline(JComponent c, int width, int height) { 
			return delegate.getBaseline(c, width, height); }
		public Component.BaselineResizeBehavior getBaselineResizeBehavior(JComponent c) { 
			return delegate.getBaselineResizeBehavior(c); }

		public Dimension getMaximumSize(JComponent c) { 
			return delegate.getMaximumSize(c); }
		public Dimension getMinimumSize(JComponent c) { 
			return delegate.getMinimumSize(c); }
		public Dimension getPreferredSize(JComponent c) { 
			return delegate.getPreferredSize(c); }
		
		public void uninstallUI(JComponent component) { 
			delegate.uninstallUI(component); }
		public void paint(Graphics g, JComponent c) { 
			delegate.paint(g, c); }
		public void update(Graphics g, JComponent c) { 
			delegate.update(g, c); }
		
		// Key selection is only supported by combo box popup menu.
		protected void selectNextPossibleValue() {}
		protected void selectPreviousPossibleValue() { }
		
		// UI is installed to component associated with delegate UI and
		// re-associated with the custom popup object.
		public void installUI(JComponent component) {
			delegate.installUI(component);
			try {
				Class superClass = delegate.getClass().getSuperclass();
				// Look up the super-class by its simple name.
				String uiClassName = BasicComboBoxUI.class.getSimpleName();
				if (! superClass.getSimpleName().equals(uiClassName)) {
					superClass = superClass.getSuperclass();
				}
				
				Field popupField = superClass.getDeclaredField(
						"popup");
				popupField.setAccessible(true);
				// Set a private field of the delegate to the custom popup.
				popupField.set(delegate, popup);

				Field arrowButtonField = superClass.
						getDeclaredField("arrowButton");
				arrowButtonField.setAccessible(true);
				Field mouseListenerField = 
						superClass.getDeclaredField("popupMouseListener");
				mouseListenerField.setAccessible(true);
				// Pass the delegate's mouse listener to a method of the
				// arrow button, looked up by name.
				arrowButtonField.get(delegate).getClass().getMethod(
						"removeMouseListener", MouseListener.class).invoke(
								arrowButtonField.get(delegate), 
								mouseListenerField.get(delegate));
				// Replace the delegate's mouse listener on the component
				// by the popup mouse listener.
				component.removeMouseListener(
						(MouseListener) mouseListenerField.get(delegate));
				arrowButtonField.get(delegate).getClass().getMethod(
						"addMouseListener", MouseListener.class).invoke(
								arrowButtonField.get(delegate), 
								popup.getMouseListener());
				component.addMouseListener(popup.getMouseListener());
			} catch(Exception e) {
				System.err.println("The calendar popup could not be installed on the combo box");
			}
			
		}

	}
	
	// Date picker popup menu listener
	private class PopupListener implements PopupMenuListener {
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			// Set escaped popup to false.
			CalendarControl.this.escaped = false;
			// Set date value of editor or combo-box selected item.
			Date value = getValue();
			if (CalendarControl.this.combo.isEditable()) {
				value = CalendarControl.this.dateField.getValue();
			}
			if (CalendarControl.this.defaultDate != null && value == null) {
				// Set date picker value to default date when no date is held.
				CalendarControl.this.calendarField.setValue(defaultDate);
			} else if (value == null) {
				// Set date picker to current date.
				CalendarControl.this.calendarField.setValue(new Date());
			} else {
				// Set date picker to current editor date.
				CalendarControl.this.calendarField.setValue(value);
			}
			// Focus component in date picker.
			CalendarControl.this.calendarField.focus();
		}
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			// Grab selected date value from date picker.
			Date value = calendarField.getValue();
			if (!CalendarControl.this.escaped && value != null) {
				CalendarControl.this.setValue(value);
				if (! CalendarControl.this.combo.isEditable()) {
					CalendarControl.this.combo.setSelectedItem(value);
				}
			}
			CalendarControl.this.calendarField.focus();
		}
		public void popupMenuCanceled(PopupMenuEvent e) {
			// Set escaped when the popup menu is canceled.
			CalendarControl.this.escaped = true;
		}
	}
	
	// Custom date picker popup menu
	protected final class CalendarPopup extends JPopupMenu implements ComboPopup {
			
		public CalendarPopup() {
			// Create new date-picker component.
			CalendarControl.this.calendarField =  createCalendarField();
			// Set date-picker as read only.
			CalendarControl.this.calendarField.setReadonly(true);
			// Remove the borders.
			CalendarControl.this.calendarField.setBorder(null);
			setBorder(null);
			// Add date picker to this menu.
			add(CalendarControl.this.calendarField.getComponent());
			// Add popup listener.
			addPopupMenuListener(new PopupListener());
		}
	
		// Show the popup menu.
		public void show() {
			Insets insets = CalendarControl.this.combo.getInsets();
			show(CalendarControl.this.combo, -insets.left, 
					CalendarControl.this.combo.getHeight() + insets.bottom);
		}
	
		// Hide the popup menu.
		public void hide() {
			setVisible(false);
		}
		
		// Return a listener which deals with custom popup
		// related mouse events.
		public MouseListener getMouseListener() {
			return new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					if (!CalendarControl.this.combo.isEnabled()) {
						return;
					} else {
						togglePopup();
					}
				}				
			};
		}
	
		// Toggle the popup menu visibility.
		public void togglePopup() {
			if (isVisible()) {
	            hide();
	        } else {
	        	show();
	        }
		}
	
		// Return null for unused listeners handled elsewhere from UI delegate.
		public KeyListener getKeyListener() { return null; }
		public MouseMotionListener getMouseMotionListener() { return null; }
		
		// Return an empty list, keyboard selection is not used.
		public JList getList() { return new JList(); }
		
		// Nothing to clean up on uninstall.
		public void uninstallingUI() {}
	}
	
	// Get the current date value.
	public Date getValue() {
		if (isEditable()) {
			return dateField.getValue();
		} else {
			return (Date) combo.getSelectedItem();
		}
	}

	// Set a date value, also updates all internal components.
	public void setValue(Date value) {
		calendarField.setValue(value);
		dateField.setValue(value);
		if (!combo.isEditable()) {
			combo.setSelectedItem(value);
		}
		super.setValue(value);
	}
	
	// The constructor.
	public CalendarControl(String bindID, int columns) {
		// Set this control to this component. 
		setComponent(combo);
		// Bind ID to this control.
		setBindID(bindID);
		// Set date format to default medium style.
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		// Create new date-field as combo-editor.
		dateField = new DateField(columns);
		// Create new date formatter from date field.
		dateField.setFormatter(new DateFormatter());
		// Keep the border of the default editor component.
		Border border = ((JComponent) combo.getEditor().getEditorComponent())
				.getBorder();
		// Set a client property on the combo.
		combo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE );
		// Set item prototype value in order to keep size
		// of date format value format constant.
		combo.setPrototypeDisplayValue(dateFormat.format(new Date()));
		// Set combo as non-editable.
		combo.setEditable(false);
		// Set date field as combo editor.
		combo.setEditor(dateField);
		// Set custom date renderer.
		combo.setRenderer(new DateRenderer());
		// Take the preferred size from the prototype and the date renderer.
		Dimension size = combo.getPreferredSize();
		// Keep that size fixed.
		combo.setPreferredSize(size);
		// Give the date field the border of the default editor.
		dateField.setBorder(border);
	}

	// Create the custom date picker component.
	private CalendarField createCalendarField() {
		CalendarField calendarField = new CalendarField() {
			// Hide combo popup when a date is selected.
			protected void onClick() {
				super.onClick();
				if (isDateSelected()) {
					CalendarControl.this.combo.hidePopup();
				}
			}
			// Hide combo popup when escape is pressed with date picker focus.
			protected void onEscape() {
				CalendarControl.this.escaped = true;
				CalendarControl.this.combo.hidePopup();
			}
		};
		// Remove border.
		calendarField.getComponent().setBorder(null);
		calendarField.showPreviousNextButtons(true);
		calendarField.setSelectionEnabled(true);
		return calendarField;
	}
	
	// Set an input prompt for this control.
	public void setInputPrompt(String inputPrompt) {
		dateField.setInputPrompt(inputPrompt);
	}
	
	// Change the internal date-picker previous button icon.
	public void setPreviousIcon(Icon icon) {
		calendarField.setPreviousIcon(icon);
	}
	
	// Change the internal date-picker next button icon.
	public void setNextIcon(Icon icon) {
		calendarField.setNextIcon(icon);
	}
	
	// Enable or disable the internal date-picker next button.
	public void setNextButtonEnabled(boolean enabled) {
		calendarField.setNextButtonEnabled(enabled);
	}
	
	// Enable or disable the internal date-picker previous button.
	public void setPreviousButtonEnabled(boolean enabled) {
		calendarField.setPreviousButtonEnabled(enabled);
	}

	// Set the date format of this control.
	public void setFormat(DateFormat format) {
		dateFormat = format;
		combo.setPrototypeDisplayValue(format.format(new Date()));
	}

	// Show year spinner instead of a combo in the internal date-picker.
	public void showYearSpinner(boolean isEnabled) {
		calendarField.showYearSpinner(isEnabled);
	}

	// Set the date to show by default.
	public void setDefaultCalendarDate(Date date) {
		this.defaultDate = date;
	}
	
	// Set the column width of the internal editor.
	public void setLength(int length) {
		dateField.setColumns(length);
	}

	// Set a max length for the internal editor.
	public void setMaxLength(int length) {
		dateField.setMaxLength(length);
	}
	
	// Set a mask for the internal editor.
	public void setMask(String mask) {
		dateField.setMask(mask);
	}

	// Set a mask for the internal editor.
	public void setMask(String mask, boolean isLiteralMask) {
		dateField.setMask(mask, isLiteralMask);
	}
	
	// Set overwrite mode for the internal editor.
	public void setOverwriteMode(boolean isEnabled) {
		dateField.setOverwriteMode(isEnabled);
	}

	// Get editable status for the internal combo-box.
	public boolean isEditable() {
		return combo.isEditable();
	}
	
	// Set editable status for the internal combo-box
	public void setEditable(boolean isEditable) {
		combo.setEditable(isEditable);
	}

	// Set a copy action for the internal editor.
	public void setCopyAction(Action copyAction) {
		dateField.setCopyAction(copyAction);
	}
	
	// Set a cut action for the internal editor.
	public void setCutAction(Action cutAction) {
		dateField.setCutAction(cutAction);
	}
	
	// Set a paste action for the internal editor.
	public void setPasteAction(Action pasteAction) {
		dateField.setPasteAction(pasteAction);
	}
	
	// Copy the editor value to clipboard.
	public void copy() {
		dateField.copy();
	}
	
	// Cut the editor value to clipboard.
	public void cut() {
		dateField.cut();
	}
	
	// Paste the editor value from clipboard.
	public void paste() {
		dateField.paste();
	}

	// Get the editor text for this control.
	public String getText() {
		return ((JFormattedTextField) this.dateField.
				getComponent()).getText();
	}

	// Set required property for this control.
	public void setRequired(boolean isRequired) {
		dateField.setRequired(isRequired);
	}

	// Set required message for this control.
	public void setRequiredMessage(Message requiredMessage) {
		dateField.setRequiredMessage(requiredMessage);
	}

	// Set validator for this control.
	public void setValidator(Validator<Date> validator) {
		dateField.setValidator(validator);
	}

	// Validate this control.
	public void validate() throws ValidationException {
		dateField.validate();
	}

	// Check if this control is valid.
	public boolean isValid() {
		return dateField.isValid();
	}

	// Get the validation error for the internal editor.
	public ValidationError getError() {
		return dateField.getError();
	}

	// Set on change event.
	public void setOnChangeEvent(Event event) {
		onChangeEvent = event;
	}

	// Dispatch on change event.
	protected void onChange() {
		dispatchEvent(onChangeEvent);
	}

	// Create the UI delegate for the combo-box.
	protected ComboBoxUI createCalendarUI(JComboBox combo, CalendarPopup popup) {
		return new CalendarUI((ComboBoxUI) UIManager.getUI(combo), popup);
	}
}
