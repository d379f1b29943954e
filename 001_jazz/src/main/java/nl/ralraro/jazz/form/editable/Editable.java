package nl.ralraro.jazz.form.editable;

/**
 * An interface for components which can be editable/non-editable.
 */
public interface Editable {
	/*####################################################################################*
	 *									Method
	 *#####################################################################################*/
	
	/**
	 * Returns whether the component is editable.
	 * 
	 * @return true if the component is editable.
	 */
	public boolean isEditable();
	
	
	/**
	 * Set the editable state of the component.
	 *
	 * @param editable true if the component should be editable.
	 */
	public void setEditable(boolean editable);
	
}
