package nl.ralraro.jazz.form.control;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.form.FormControl;
import nl.ralraro.jazz.form.field.button.CheckButton;

/**
 * A check control is a control which is composed of 
 * one or multiple check button fields.
 * 
 */
public class CheckControl<V> extends FormControl<List<V>> {
	
	// The panel that contains the button fields.
	private JPanel panel = new JPanel();
	
	// The title of this control.
	private String title;
	
	// On change event.
	private Event onChangeEvent;
	
	// Used child fields.
	private ArrayList<JToggleButton> buttons;

	// Value update status.
	private boolean updating;

	// Field change listener.
	private FieldChangeListener fieldChangeListener;
		
	// Field change listener class.
	private class FieldChangeListener implements ItemListener {
		// On item change, extended to prevent any changes 
		// made by this object from being taken into account.
		public void itemStateChanged(ItemEvent event) {
			if (updating) {
				return;
			}
			setChanged(true);
			onChange();
		}
	}
	
	// Custom button model.
	private class ButtonModel extends JToggleButton.ToggleButtonModel {
		
		// Value of an internal button model.
		private V value;
		
		public ButtonModel(V value) {
			this.value = value;
		}
		
		// Obtain the internal button model value.
		public V getValue() {
			return value;
		}
	}

	// Value of check control is a selection of values of buttons.
	public List<V> getValue() {
		ArrayList<V> list = new ArrayList<V>();
		for (JToggleButton button : buttons) {
			ButtonModel model = (ButtonModel) button.getModel();
			if (model.isSelected()) {
				list.add(model.getValue());
			}
		}
		return list;
	}

	// Set check control value, each field value within
	// list correlates to one check button.
	public void setValue(List<V> value) {
		if (value == null || value.isEmpty()) {
			updating = true;
			deselectAll(); // Revert all check buttons to unchecked.
			updating = false;
		} else {
			updating = true;
			// Earlier selections are cleared first, so only the given values stay checked.
			for (JToggleButton button : buttons) {
				button.setSelected(false);
			}
			for (V buttonValue : value) {
				for (JToggleButton button : buttons) {
					ButtonModel model = (ButtonModel) button.getModel();
					if (model.getValue().equals(buttonValue)) {
						button.setSelected(true);
					}
				}
			}
			updating = false;
		}	
	}
	
	// Check all buttons.
	public void selectAll() {
		for (JToggleButton button : buttons) {
			button.setSelected(true);
		}
	}

	// Uncheck all buttons.
	public void deselectAll() {
		for (JToggleButton button : buttons) {
			button.setSelected(false);
		}
	}

	// The parameterless constructor.
	protected CheckControl() {
		// Because this panel is only a container the focus must be hidden.
		panel.setFocusable(false);
		setComponent(panel);
		setReadonly(false);
		fieldChangeListener = new FieldChangeListener();
		buttons = new ArrayList<JToggleButton>();
	}
	
	// The constructor.
	public CheckControl(String bindID, int columns, int rows) {
		this(); // Call the parameterless constructor.
		setBindID(bindID);
		panel.setLayout(new GridLayout(rows, columns));
	}
	
	// Get the title of this control.
	public String getTitle() {
		return title;
	}

	// Set the title of this control.
	public void setTitle(String title) {
		this.title = translate(title);
		setBorder(new TitledBorder(this.title));
	}
	
	// Add a checkbox to this control.
	public void addCheckButton(CheckButton field, V value) { 
		ButtonModel model = new ButtonModel(value);
		model.setMnemonic(field.getMnemonic());
		// Add the button model to the button.
		JToggleButton button = (JToggleButton) 
				field.getComponent();
		button.setModel(model);
		// Add the change listener to the button.
		button.addItemListener(fieldChangeListener);
		// And add the button to the panel.
		panel.add(button);
		buttons.add(button);
		addField(field);
	}

	// Set the on change event.
	public void setOnChangeEvent(Event event) {
		onChangeEvent = event;
	}

	// Dispatch the on change event.
	protected void onChange() {
		dispatchEvent(onChangeEvent);
	}
}
