/*
 * Moves values between a form model and a field, in both directions.
 */
package nl.ralraro.jazz.form.binding;

import nl.ralraro.jazz.form.FormModel;

public interface DataBinding<V> {
	
	public void update(FormModel model) throws DataBindingException;

	public void commit(FormModel model) throws DataBindingException;
	
}
