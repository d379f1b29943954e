package nl.ralraro.jazz.form.control;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import nl.ralraro.jazz.form.FormControl;
import nl.ralraro.jazz.form.FormField;

/**
 * A tab control.
 * A form control with a tab for each item; each tab shows the field of its item.
 * 
 * @see TabItem
 */
public class TabControl extends FormControl {
	/*####################################################################################*
	 *									Field
	 *#####################################################################################*/
	private JTabbedPane tabbedPane;
	
	
	/*####################################################################################*
	 *									Method
	 *#####################################################################################*/
	
	/**
	 * Create a tab control.
	 */
	public TabControl() {
		tabbedPane = new JTabbedPane();
		tabbedPane.setFocusable(false);
		setComponent(tabbedPane);
	}
	
	
	/**
	 * Add a tab to the control.
	 * The tab shows the item's text, mnemonic, icons, tool tip, colours and enabled state.
	 * 
	 * @param item the tab item.
	 * @param field the field shown on the tab.
	 */
	public void addItem(TabItem item, FormField field) {
		// The item addresses its tab by this index, so tabs are only ever appended.
		int index = tabbedPane.getTabCount();
		item.setTabControl(this);
		item.setIndex(index);
		item.setComponent(field.getComponent());
		
		tabbedPane.addTab(item.getText(), item.getIcon(), field.getComponent(), item.getToolTipText());
		tabbedPane.setMnemonicAt(index, item.getMnemonic());
		tabbedPane.setDisplayedMnemonicIndexAt(index, item.getMnemonicIndex());
		tabbedPane.setDisabledIconAt(index, item.getDisabledIcon());
		tabbedPane.setBackgroundAt(index, item.getBackground());
		tabbedPane.setForegroundAt(index, item.getForeground());
		tabbedPane.setEnabledAt(index, item.isEnabled());
		
		addField(field);
	}
	
	
	/**
	 * Focus a field.
	 * The tab that holds the field is selected first.
	 * 
	 * @param field the field.
	 */
	@Override
	public void focusField(FormField field) {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if (SwingUtilities.isDescendingFrom(field.getComponent(), tabbedPane.getComponentAt(i))) {
				tabbedPane.setSelectedIndex(i);
				break;
			}
		}
		
		super.focusField(field);
	}
	
}
