/*
 * Holds the look and state of one accordion tab: its text with a mnemonic, icons, tooltip, colours
 * and an enabled flag. The text is parsed into a mnemonic at construction. Once the accordion has
 * attached itself, changing the enabled flag updates the tab at once. The other setters only store
 * values, which the tab reads when it is built.
 */
package nl.ralraro.jazz.form.control;

import java.awt.Color;

import javax.swing.Icon;

import nl.ralraro.jazz.util.JazzUtil;

public class AccordionItem {

	private Icon icon;
	private Icon disabledIcon;
	private String toolTipText;
	private Color background;
	private Color foreground;
	private AccordionControl control;
	private JazzUtil.Mnemonic mnemonic;
	private boolean enabled = true;
	
	/**
	 * The constructor is private, so every item must be created with its text.
	 */
	private AccordionItem() {
		super();
	}
	
	public AccordionItem(String text) {
		this();
		mnemonic = JazzUtil.createMnemonic(text);
	}
	
	void setControl(AccordionControl value) {
		control = value;
	}
	
	public String getText() {
		return mnemonic.getText();
	}
	
	public Icon getIcon() {
		return icon;
	}
	
	public void  setIcon(Icon value) {
		icon = value;
	}

	public Icon getDisabledIcon() {
		return disabledIcon;
	}

	public void setDisabledIcon(Icon value) {
		disabledIcon = value;
	}
	
	public String getToolTipText() {
		return toolTipText;
	}
	
	/**
	 * Tooltip text is translated as it is stored.
	 */
	public void setToolTipText(String text) {
		toolTipText = JazzUtil.translate(text);
	}
	
	public Color getBackground() {
		return background;
	}
	
	public void setBackground(Color aColor) {
		background = aColor;
	}
	
	public Color getForeground() {
		return foreground;
	}
	
	public void setForeground(Color aColor) {
		foreground = aColor;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
		if (control != null)
			control.updateItemEnabled(this);
	}
	
	public int getMnemonic() {
		return mnemonic.getMnemonic();
	}
	
	public int getMnemonicIndex() {
		return mnemonic.getIndex();
	}
}
