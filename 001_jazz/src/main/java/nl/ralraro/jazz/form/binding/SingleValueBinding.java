/*
 * Binds one field to the model property named by its bind ID. update reads that property into the
 * field, and commit writes the field's value back unless the field is read-only.
 */
package nl.ralraro.jazz.form.binding;

import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.form.FormModel;
import nl.ralraro.jazz.util.JavaBean;

public class SingleValueBinding<V> implements DataBinding<V> {

	private FormField<V> formField;
	
	public SingleValueBinding(FormField<V> formField) {
		this.formField = formField;
	}
	
	public void commit(FormModel formModel) throws DataBindingException {
		if (!formField.isReadonly())
			JavaBean.setValue(formModel, formField.getBindID(), formField.getValue());
	}

	@SuppressWarnings("unchecked")
	public void update(FormModel formModel) throws DataBindingException {
		formField.setValue((V) JavaBean.getValue(formModel, formField.getBindID()));
	}

}
