/*
 * Declares the cut, copy and paste actions a component can offer.
 */
package nl.ralraro.jazz.form.clipboard;

public interface ClipboardSupport {

	public void cut();
	
	public void copy();
	
	public void paste();
	
}
