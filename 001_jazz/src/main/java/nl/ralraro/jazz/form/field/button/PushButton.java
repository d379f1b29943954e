/*
 * Wraps a Swing button as a Boolean form field. A private constructor builds the widget through
 * the overridable createField hook, registers it as the field's component and attaches one
 * listener for item, key and action events. Clicks and the Enter key dispatch the stored
 * onClickEvent, while item-state changes copy the button's selection into the field value. Every
 * public constructor chains to that private one, so the widget exists before a caption or Action
 * is applied. The remaining methods forward appearance settings straight to the widget.
 */
package nl.ralraro.jazz.form.field.button;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.form.field.LabelField;
import nl.ralraro.jazz.util.JazzUtil;

public class PushButton extends FormField<Boolean> {
	
	private AbstractButton field;
	private Event onClickEvent;
	
	/**
	 * createField runs here, during construction, so an override cannot rely on its own class's
	 * instance fields, which are not yet initialized.
	 */
	private PushButton() {
		field = createField();
		setComponent(field);
		FieldChangeListener fcl = new FieldChangeListener();
		field.addItemListener(fcl);
		field.addKeyListener(fcl);
		field.addActionListener(fcl);
	}
	
	protected AbstractButton createField() {
		return new JButton();
	}
	
	protected AbstractButton getField() {
		return field;
	}
	
	public PushButton(String caption) {
		this();
		setText(caption);
	}
	
	/**
	 * The Action is installed on the widget and its event also becomes the click event, so a click
	 * both runs the Swing action and dispatches that event.
	 */
	public PushButton(Action action) {
		this();
		field.setAction(action);
		setOnClickEvent(action.getEvent());
	}

	/**
	 * Hides the text of the Action when set on this button
	 */
	public void hideActionText() {
		field.setHideActionText(true);
	}
	
	public String getText() {
		return field.getText();
	}
	
	/**
	 * The caption goes through JazzUtil.createMnemonic, and the widget receives the returned plain
	 * text, mnemonic key and underline index together.
	 */
	protected void setText(String text) {
		JazzUtil.Mnemonic mnc = JazzUtil.createMnemonic(text);
		field.setText(mnc.getText());
		field.setMnemonic(mnc.getMnemonic());
		field.setDisplayedMnemonicIndex(mnc.getIndex());
	}
	
	public int getMnemonic() {
		return field.getMnemonic();
	}
	
	public int getMnemonicIndex() {
		return field.getDisplayedMnemonicIndex();
	}
	
	public LabelField.Align getHorizontalAlignment() {
		return LabelField.Align.valueOf(field.getHorizontalAlignment());
	}
	
	/**
	 * Ordinals are handed to Swing as alignment constants and read back through Align.valueOf, so
	 * the order of the Align constants must match those numeric values.
	 */
	public void setHorizontalAlignment(LabelField.Align align) {
		field.setHorizontalAlignment(align.ordinal());
	}
	
	public LabelField.Align getVerticalAlignment() {
		return LabelField.Align.valueOf(field.getVerticalAlignment());
	}
	
	public void setVerticalAlignment(LabelField.Align align) {
		field.setVerticalAlignment(align.ordinal());
	}
	
	public LabelField.Align getHorizontalTextPosition() {
		return LabelField.Align.valueOf(field.getHorizontalTextPosition());
	}
	
	public void setHorizontalTextPosition(LabelField.Align align) {
		field.setHorizontalTextPosition(align.ordinal());
	}
	
	public LabelField.Align getVerticalTextPosition() {
		return LabelField.Align.valueOf(field.getVerticalTextPosition());
	}
	
	public void setVerticalTextPosition(LabelField.Align align) {
		field.setVerticalTextPosition(align.ordinal());
	}
	
	public Icon getIcon() {
		return field.getIcon();
	}
	
	public void setIcon(Icon icon) {
		field.setIcon(icon);
	}
	
	public int getIconTextGap() {
		return field.getIconTextGap();
	}
	
	public void setIconTextGap(int iconTextGap) {
		field.setIconTextGap(iconTextGap);
	}
	
	public Icon getDisabledIcon() {
		return field.getDisabledIcon();
	}
	
	public void setDisabledIcon(Icon icon) {
		field.setDisabledIcon(icon);
	}
	
	public Icon getPressedIcon() {
		return field.getPressedIcon();
	}
	
	public void setPressedIcon(Icon icon) {
		field.setPressedIcon(icon);
	}
	
	public boolean isRolloverEnabled() {
		return field.isRolloverEnabled();
	}
	
	public void setRolloverEnabled(boolean b) {
		field.setRolloverEnabled(b);
	}
	
	public Icon getRolloverIcon() {
		return field.getRolloverIcon();
	}
	
	public void setRolloverIcon(Icon icon) {
		field.setRolloverIcon(icon);
	}
	
	public void setOnClickEvent(Event event) {
		onClickEvent = event;
	}
	
	private class FieldChangeListener extends KeyAdapter implements ItemListener, ActionListener {
	
		@Override
		public void keyPressed(KeyEvent e) {
			// Only Enter is handled here; every other key falls through with no effect.
			switch (e.getKeyCode()) {
				// Space is left to the button itself, which fires actionPerformed.
				case KeyEvent.VK_ENTER:
					dispatchEvent(onClickEvent);
					break;
			}
		}
	
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Reads the widget rather than the event, so the value follows what the button shows.
			setValue(field.isSelected());
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			dispatchEvent(onClickEvent);
		}
	}
}
