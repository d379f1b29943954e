package nl.ralraro.jazz.form.control;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import nl.ralraro.jazz.form.FormControl;
import nl.ralraro.jazz.form.FormField;

/**
 * A page control.
 * A form control with multiple pages, one panel on each page. 
 */
public class PageControl extends FormControl {
	/*####################################################################################*
	 *									Field
	 *#####################################################################################*/
	private Hashtable<JComponent, String> componentPages;
	/**
	 * Page names in insertion order. currentIndex points into this list and matches the card
	 * order, because addPage adds to both in the same order.
	 */
	private ArrayList<String> pageNames = new ArrayList<String>();
	private int currentIndex;
	
	private CardLayout cardLayout;
	private JPanel pagePanel;
	
	private String title;
	
	
	/**
	 * returns true if we are on the first page
	 * @return is first page
	 */
	public boolean isFirst(){
		return(currentIndex==0);
	}

	/**
	 * returns true if we are on the last page
	 * @return is last page
	 */
	public boolean isLast(){
		// With no pages this is false, since size()-1 is -1.
		return(currentIndex==pageNames.size()-1);
	}
	/*####################################################################################*
	 *									Method
	 *#####################################################################################*/

	
	private JComponent findPage(FormField field){
		// Returns the first registered page that is the field's component or contains it, or null
		// when none does.
		JComponent page = null;
		List<FormField> fields = getFields();
		for(int i = 0;i < fields.size();i++){
			FormField pageField = fields.get(i);
			if( SwingUtilities.isDescendingFrom(field.getComponent(),pageField.getComponent()) ){
				page = pageField.getComponent();
				break;
			}
		}
		return(page);
	}

	
	/**
	 * Focus a field.
	 * 
	 * @param field the field.
	 */
	@Override
	public void focusField(FormField field){
		JComponent page = findPage(field);
		
		// The owning card is shown before focus is requested, so the field is visible when it gets
		// focus.
		if(page != null){
			String name = componentPages.get(page);
			if(name != null) this.show(name);
		}
		
		super.focusField(field);
		
	}


	
	/**
	 * Create a page control.
	 */
	public PageControl() {
		componentPages = new Hashtable<JComponent, String>();
		
		cardLayout = new CardLayout();
		pagePanel = new JPanel(cardLayout);
		pagePanel.setFocusable(false);
		setComponent(pagePanel);
	}
	

	/**
	 * Get the title of the control.
	 *
	 * @return the title.
	 */
	public String getTitle() {
		return title;
	}
	

	/** 
	 * Set the title of the panel.
	 *
	 * @param title the panel title.
	 */
	public void setTitle(String title) {
		this.title = translate(title);
		this.setBorder(new TitledBorder(this.title)); 
	}
	
	
	/** 
	 * Add a page to the control.
	 * 
	 * @param name the name of the page.
	 * @param field the panel that defines the page.
	 */
	public void addPage(String name, FormField field) {
		// CardLayout needs a String constraint, so a null name fails here before anything is
		// recorded. A repeated name is listed twice, and indexOf finds the first.
		pagePanel.add(field.getComponent(), name);
		pageNames.add(name);
		componentPages.put(field.getComponent(), name);
		
		addField(field);
	}
	
	
	/**
	 * Show the first page.
	 */
	public void first() {
		cardLayout.first(pagePanel);
		currentIndex = 0;
	}
	
	
	/**
	 * Show the next page.
	 */
	public void next() {
		// Only call when isLast() is false: CardLayout wraps to the first card while the counter
		// keeps counting up.
		cardLayout.next(pagePanel);
		currentIndex++;
	}
	
	
	/**
	 * Show the previous page.
	 */
	public void previous() {
		cardLayout.previous(pagePanel);
		currentIndex--;
	}
	
	
	/**
	 * Show the last page.
	 */
	public void last() {
		cardLayout.last(pagePanel);
		currentIndex = pageNames.size() - 1;
	}
	
	
	/**
	 * Show the page with the given name.
	 *
	 * @param name the name of the page.
	 */
	public void show(String name) {
		cardLayout.show(pagePanel,  name);
		// An unknown name leaves the card unchanged and sets currentIndex to -1, so getCurrent
		// then throws.
		currentIndex = pageNames.indexOf(name);
	}


	public int pageCount(){
		return(pageNames.size());
	}
	
	
	public String getCurrent(){
		// Throws when there are no pages.
		return pageNames.get(currentIndex);
	}
	
	
}
