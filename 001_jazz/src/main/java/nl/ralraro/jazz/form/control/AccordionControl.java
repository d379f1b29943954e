/*
 * Builds a vertical stack of tabs, each a clickable header over hidden content that holds one form
 * field. addItem builds a Tab for each item, maps the item to it and links the item back, so that
 * enabling changes reach the tab. A click on any part of a header calls setSelectedItem, which
 * first collapses any other open tab. An open header shows a look-and-feel colour and a collapse
 * icon.
 */
package nl.ralraro.jazz.form.control;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.form.FormControl;
import nl.ralraro.jazz.form.FormField;

public class AccordionControl extends FormControl {

	private Event onChangeEvent;
	private Hashtable<AccordionItem, Tab> tabs;
	/**
	 * This is the item whose tab is expanded, or null when every tab is collapsed.
	 */
	private AccordionItem selectedItem;
	private String title;
	
	public AccordionControl() {
		super();
		// control is already set here because field initializers run right after super().
		setComponent(control);
		control.setLayout(new BoxLayout(control, BoxLayout.Y_AXIS));
		setFocusable(false);
		tabs = new Hashtable<AccordionItem, Tab>();
	}
	
	public int getItemCount() {
		return tabs.size();
	}

	public void addItem(AccordionItem item, FormField field) {
		Tab tab = new Tab(item, field);
		control.add(tab);
		tabs.put(item, tab);
		item.setControl(this);
		addField(field);
	}
	
	private class Tab extends JPanel {
		
		private AccordionItem item;
		private JPanel header;
		private JLabel title;
		private JLabel button;
		private JPanel content;
		
		public Tab(AccordionItem item, FormField formField) {
			super();
			this.item = item;
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			content = new JPanel(new BorderLayout());
			content.setVisible(false);
			// A field that scrolls by itself is added as it is; any other field is wrapped in a
			// JScrollPane.
			if (formField.isScrollable())
				content.add(formField.getComponent());
			else 
				content.add(new JScrollPane(formField.getComponent()));

			TabListener listener = new TabListener();
			title = new JLabel(item.getText());
			title.setIcon(item.getIcon());
			title.setDisabledIcon(item.getDisabledIcon());
			title.setForeground(item.getForeground());
			title.setToolTipText(item.getToolTipText());
			title.setLabelFor(formField.getComponent());
			title.setEnabled(item.isEnabled());
			title.addMouseListener(listener);
			
			button = new JLabel();
			button.setToolTipText(item.getToolTipText());
			button.setIcon(Config.getAccordionExpandIcon());
			button.setEnabled(item.isEnabled());
			button.addMouseListener(listener);
			
			header = new JPanel();
			header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
			header.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(), 
					BorderFactory.createEmptyBorder(5,5,5,5)));
			header.setToolTipText(item.getToolTipText());
			header.setBackground(item.getBackground());
			header.add(title);
			header.add(Box.createHorizontalGlue());
			header.add(button);
			header.addMouseListener(listener);
			
			add(header);
			add(content);
		
			// A tab starts disabled when the whole control is disabled, whatever the item says.
			setEnabled(AccordionControl.this.isEnabled() ? item.isEnabled() : false);
		}
		
		public void select() {
			// This toggles: calling it on an open tab collapses it.
			content.setVisible(!content.isVisible());
			
			if (content.isVisible()) {
				button.setIcon(Config.getAccordionCollapseIcon());
				header.setBackground(UIManager.getColor(colorKey));
			} else {
				header.setBackground(item.getBackground());
				button.setIcon(Config.getAccordionExpandIcon());
			}
		}
		
		public void setEnabled(boolean value) {
			super.setEnabled(value);
			title.setEnabled(value);
			button.setEnabled(value);
		}
		
		private class TabListener extends MouseAdapter {
			public void mouseClicked(MouseEvent e) {
				// This checks the Tab's own state, so a disabled tab ignores clicks but still
				// reports enter and leave.
				if (!isEnabled())
					return;
				setSelectedItem(item);
				onClick();
			}

			public void mouseEntered(MouseEvent e) {
				onMouseEnter();
			}
			
			public void mouseExited(MouseEvent e) {
				onMouseLeave();	
			}
		}
	}
	
	public AccordionItem getSelectedItem() {
		return selectedItem;
	}
	
	/**
	 * With A open, clicking B collapses A, fires onChange, then opens B and selects it. Clicking
	 * an open A just collapses it, leaves no selection and fires no event.
	 */
	public void setSelectedItem(AccordionItem item) {
		if (selectedItem != null && selectedItem != item) {
			tabs.get(selectedItem).select();
			onChange();
		}
		tabs.get(item).select();

		if (tabs.get(item).content.isVisible())
			selectedItem = item;
		else
			selectedItem = null;
	}

	void updateItemEnabled(AccordionItem accordionItem) {
		tabs.get(accordionItem).setEnabled(accordionItem.isEnabled());
	}

	public void setOnChangeEvent(Event event) {
		onChangeEvent = event;
	}
	
	protected void onChange() {
		dispatchEvent(onChangeEvent);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		title = translate(value);
		setBorder(new TitledBorder(title));
	}
	
	/**
	 * Each item's setEnabled calls back into updateItemEnabled, so every tab follows this value.
	 */
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		for (AccordionItem item: tabs.keySet())
			item.setEnabled(value);
	}
	
	private JPanel control = new JPanel();

	/**
	 * This is the UIManager colour key for an expanded header.
	 */
	private final static String colorKey;

	// the key is stored xor-encoded and decoded once when the class loads
	static {
		char[] cs = "Xmnnih\\mbi\"\u007fi`ioxih".toCharArray();
		for (int i = 0; i < cs.length; i++)
			cs[i] ^= 0xc;
		colorKey = String.copyValueOf(cs);
	}
}
