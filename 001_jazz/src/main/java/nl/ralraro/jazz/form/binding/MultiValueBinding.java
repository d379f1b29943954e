/*
 * Binds a selectable field to two model properties: the bind ID holds the offered values and the
 * select ID holds the choice. update turns an enum into its constants and an array into a list,
 * and it records which shape it saw. commit uses that record to write the list back as an array or
 * a list, or to skip it for enums. Call update before commit so the shape flags are set.
 */
package nl.ralraro.jazz.form.binding;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

import nl.ralraro.jazz.form.FormModel;
import nl.ralraro.jazz.form.field.selectable.SelectableField;
import nl.ralraro.jazz.form.selection.Selection;
import nl.ralraro.jazz.util.JavaBean;

public class MultiValueBinding<V> implements DataBinding<V> {

	private SelectableField<V> selectableField;
	/**
	 * Shape flags are set by update and are not cleared afterwards.
	 */
	private boolean wasArray;
	private Class<?> componentType;
	private boolean wasEnum;
	
	public MultiValueBinding(SelectableField<V> selectableField) {
		this.selectableField = selectableField;
	}
	
	@SuppressWarnings("unchecked")
	public void update(FormModel formModel) throws DataBindingException {
		Object listOfValues = JavaBean.getValue(formModel, selectableField.getBindID());
    	if (listOfValues != null && listOfValues.getClass().isEnum()) {
    		listOfValues = Arrays.asList(listOfValues.getClass()
    				.getEnumConstants());
    		wasEnum = true;
    	}
    	else if (listOfValues != null && listOfValues.getClass().isArray()) {
    		// Arrays.asList gives a fixed-size list backed by the model's array. wasArray,
    		// componentType and wasEnum let commit write back the same shape.
    		componentType = listOfValues.getClass().getComponentType();
    		listOfValues = Arrays.asList((Object[])listOfValues);
    		wasArray = true;
    	}
    	selectableField.setListOfValues((List)listOfValues);
    	
    	Object value = JavaBean.getValue(formModel, selectableField.getSelectID());
    	// A non-list value falls back to setValue, even in multi mode.
    	if (isMultiSelection() && value instanceof List)
    		((Selection)selectableField).setSelectionValues((List)value);
    	else
    		selectableField.setValue((V)value);
	}
	
	@SuppressWarnings("unchecked")
	public void commit(FormModel formModel) throws DataBindingException {
    	// A read-only field keeps its list unwritten, but its selection is still written.
    	if (!selectableField.isReadonly()) {
    		List<V> listOfValues = selectableField.getListOfValues();
    		if (wasArray && listOfValues != null) {
    			// The recorded component type keeps the element type, so a String[] goes back as
    			// String[], not Object[].
    			V[] array = (V[]) Array.newInstance(componentType, listOfValues.size());
    			array = listOfValues.toArray(array);
    			JavaBean.setValue(formModel, selectableField.getBindID(), array);
    		} else if (!wasArray && !wasEnum) {
    			JavaBean.setValue(formModel, selectableField.getBindID(), listOfValues);
    		}
    	} 

    	if (isMultiSelection())
    		JavaBean.setValue(formModel, selectableField.getSelectID(),
    			((Selection)selectableField).getSelectionValues());
    	else
    		JavaBean.setValue(formModel, selectableField.getSelectID(),
    			selectableField.getValue());
	}
	
	/**
	 * This is true only for a Selection whose mode is not SINGLE.
	 */
	private boolean isMultiSelection() {
		return (selectableField instanceof Selection) 
			&& ((Selection)selectableField).getSelectionMode() != Selection.SelectionMode.SINGLE;
	}
	
}
