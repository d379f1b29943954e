/*
 * Makes the button keep a selected state that serves as the Boolean field value, read straight
 * from the widget. A value change either dispatches a change event or, when an Action is set,
 * enables that Action from the selection and dispatches its event.
 */
package nl.ralraro.jazz.form.field.button;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JToggleButton;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;

public class ToggleButton extends PushButton {

	private Event onChangeEvent;
	private Action onChangeAction;
	
	@Override
	protected void onChange() {
		// With an Action present, a deselected button disables it and nothing is dispatched.
		if (onChangeAction == null) {
			dispatchEvent(onChangeEvent);
		} else {
			onChangeAction.setEnabled(isSelected());
			if (onChangeAction.isEnabled()) {
				dispatchEvent(onChangeAction.getEvent());
			}
		}
	}

	@Override
	public void setValue(Boolean value) {
		// Null clears the selection but is still passed on as null, while getValue then reports
		// false.
		if (value != null) {
			// When the selection really changes, Swing fires itemStateChanged and the inherited
			// listener re-enters here with the new state. That inner call changes nothing, so no
			// further event follows.
			getField().setSelected(value);
			super.setValue(value);
		} else {
			getField().setSelected(false);
			super.setValue(value);
		}
	}
	
	public ToggleButton(String caption) {
		super(caption);
	}
	
	public ToggleButton(Action action) {
		super(action);
		setOnChangeEvent(action.getEvent());
	}
	
	@Override
	protected AbstractButton createField() {
		return new JToggleButton();
	}
	
	@Override
	public void setBindID(String bindID) {
		super.setBindID(bindID);
	}
	
	@Override
	public Boolean getValue() {
		return isSelected();
	}
	
	public boolean isSelected() {
		return getField().isSelected();
	}
	
	public void setSelected(boolean b) {
		setValue(b);
	}
	
	public Icon getSelectedIcon() {
		return getField().getSelectedIcon();
	}
	
	public void setSelectedIcon(Icon icon) {
		getField().setSelectedIcon(icon);
	}
	
	public Icon getDisabledSelectedIcon() {
		return getField().getDisabledSelectedIcon();
	}
	
	public void setDisabledSelectedIcon(Icon icon) {
		getField().setDisabledSelectedIcon(icon);
	}
	
	public Icon getRolloverSelectedIcon() {
		return getField().getRolloverSelectedIcon();
	}
	
	public void setRolloverSelectedIcon(Icon icon) {
		getField().setRolloverSelectedIcon(icon);
	}
	
	public void setOnChangeEvent(Event event) {
		onChangeEvent = event;
	}
	
	public void setOnchangeAction(Action onChangeAction) {
		this.onChangeAction = onChangeAction;
	}
}
