package nl.ralraro.jazz.form.control;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import nl.ralraro.jazz.util.JazzUtil;

/**
 * An item for the form control TabControl.
 * 
 * @see TabControl
 */
public class TabItem {
	/*####################################################################################*
	 *									Field
	 *#####################################################################################*/
	private JazzUtil.Mnemonic mnemonic;
	/**
	 * These values are only stored. Unlike setEnabled, nothing here pushes them to the tab pane,
	 * so a change made after attaching is not shown from this class.
	 */
	private Icon icon;
	private Icon disabledIcon;
	private String toolTipText;
	private boolean enabled = true;
	private Color background;
	private Color foreground;
	private JComponent component;
	
	/**
	 * Set by TabControl when the item is attached; until then tabControl is null. index must match
	 * the tab's position in the JTabbedPane, since setEnabled addresses the tab by it.
	 */
	private TabControl tabControl;
	private int index;
	
	
	/*####################################################################################*
	 *									Method
	 *#####################################################################################*/
	private TabItem() {
	}

	
	/**
	 * Create a new tab item.
	 * The mnemonic is taken from the given text.
	 * 
	 * @param text the tab item text.
	 */
	public TabItem(String text) {
		// The no-argument constructor is private and only reached through here, so mnemonic is
		// never null.
		this();
		mnemonic = JazzUtil.createMnemonic(text);
	}
	
	
	void setTabControl(TabControl tabControl) {
		this.tabControl = tabControl;
	}


	void setIndex(int index) {
		this.index = index;
	}


	/** 
	 * Get the tab item text.
	 * 
	 * @return the tab item text.
	 */
	public String getText() {
		return mnemonic.getText();
	}
	
	
	/** 
	 * Get the icon.
	 *
	 * @return the icon.
	 */
	public Icon getIcon() {
		return icon;
	}
	

	/** 
	 * Set the icon for the tab item.
	 *
	 * @param icon the icon, or null.
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}
	

	/** 
	 * Get the disabled icon.
	 *
	 * @return the disabled icon.
	 */
	public Icon getDisabledIcon() {
		return disabledIcon;
	}
	

	/** 
	 * Set the disabled icon for the tab item.
	 *
	 * @param icon the disabled icon, or null.
	 */
	public void setDisabledIcon(Icon icon) {
		this.disabledIcon = icon;
	}
	
	
	/** 
	 * Get the tool tip text.
	 *
	 * @return the tip text.
	 */
	public String getToolTipText() {
		return toolTipText;
	}
	

	/** 
	 * Set the tool tip text.
	 * The text is translated.
	 *
	 * @param toolTipText the tip text, or null.
	 */
	public void setToolTipText(String toolTipText) {
		// Translated on set, so getToolTipText returns the translated text.
		this.toolTipText = JazzUtil.translate(toolTipText);
	}
	

	/** 
	 * Get the background color.
	 *
	 * @return the background color.
	 */
	public Color getBackground() {
		return background;
	}


	/** 
	 * Set the background colour for the tab item.
	 *
	 * @param background the background colour, or null.
	 */
	public void setBackground(Color background) {
		this.background = background;
	}


	/**
	 * Get the foreground color.
	 *
	 * @return the foreground color.
	 */
	public Color getForeground() {
		return foreground;
	}


	/** 
	 * Set the foreground colour for the tab item.
	 *
	 * @param foreground the foreground colour, or null.
	 */
	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}


	/** 
	 * Enable or disable the tab item.
	 * 
	 * @param enabled true if the tab item is to be enabled.
	 */
	public void setEnabled(boolean enabled) {
		// The flag is kept before attaching too, so isEnabled reports it. The cast assumes
		// TabControl's component is a JTabbedPane.
		this.enabled = enabled;
		if (tabControl == null) return;
		((JTabbedPane)tabControl.getComponent()).setEnabledAt(index, enabled);
	}
	

	/**
	 * Returns whether the tab is enabled or disabled.
	 * 
	 * @return true if the tab is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}


	/** 
	 * Get the mnemonic from the tab item text.
	 * The mnemonic is a keyboard shortcut that the user may use to select the item.
	 * 
	 * @return the mnemonic.
	 */
	public int getMnemonic() {
		return mnemonic.getMnemonic();
	}


	/**
	 * Get the index in the tab item text that should be highlighted, if any.
	 * 
	 * @return the index to be highlighted.
	 */
	public int getMnemonicIndex() {
		return mnemonic.getIndex();
	}


	/** 
	 * Get the tab item content.
	 * 
	 * @return the content.
	 */
	protected JComponent getComponent() {
		return component;
	}
	

	/** 
	 * Set the tab item content.
	 * 
	 * @param component the content.
	 */
	protected void setComponent(JComponent component) {
		this.component = component;
	}
	
}
