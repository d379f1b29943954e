/*
 * Presents the values of a selectable list in a JSpinner through an index-based model. The spinner
 * shows getValueAt(displayID, index), and stepping moves the index within 0 to count-1. The
 * display ID is kept as a client property on the spinner. Every state change, including a refresh
 * from notifyDataChanged, marks the field changed and calls onSelect.
 */
package nl.ralraro.jazz.form.field;

import java.awt.Point;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.ralraro.jazz.form.field.selectable.ListSelectableField;

public class SpinnerField<V> extends ListSelectableField<V> {

	private JSpinner spinner;
	private SpinnerFieldModel model;

	/**
	 * 
	 * @param label String
	 * @param id String
	 */
	public SpinnerField(String id, String label) {

		super(id, label);

		spinner = createField();
		setComponent(spinner);

		// need to set our own model to use the getValueAt result
		model = new SpinnerFieldModel();
		spinner.setModel(model);
		spinner.addChangeListener(new FieldChangeListener());
	}

	protected JSpinner createField() {
		return new JSpinner();
	}

	protected JSpinner getField() {
		return spinner;
	}

	public String getDisplayID() {
		return (String) spinner.getClientProperty(s(0, 9));
	}

	public void setDisplayID(String id) {
		spinner.putClientProperty(s(0, 9), id);
	}

	public int getSelectedIndex() {
		return model.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		model.setSelectedIndex(index);
	}

	/**
	 *
	 * @return boolean
	 */
	public final boolean isScrollable() {
		return false;
	}

	public final int locationToIndex(Point point) {
		return -1;
	}

	protected final void onPopup(Point point) {
		// not used
	}

	protected void notifyDataChanged() {
		model.fireDataChanged();
	}

	private class SpinnerFieldModel extends AbstractSpinnerModel {

		private int index;

		public SpinnerFieldModel() {
			// An index of -1 means no selection, and getValue then returns null.
			index = -1;
		}

		public void setValue(Object value) {

			// The given value is never stored. The call only fires a state change, and it is
			// skipped when nothing is selected and the list is empty or the value is null.
			if(index == -1 && (getValueCount() == 0 || value == null)) {
				return;
			}

			fireStateChanged();
		}

		public Object getValue() {

			if(index == -1) {
				return null;
			}

			if(getValueCount() != 0) {
				return getValueAt(getDisplayID(), index);
			}

			return null;
		}

		public Object getNextValue() {

			// Clamped at the end: with 3 values at index 2, the index stays 2 and the same value
			// is returned. From -1 the first step goes to 0.
			if((index+1) < getValueCount()) {
				index++;
			}

			return getValue();
		}

		public Object getPreviousValue() {

			// At index 0 or -1 the index does not move, so from -1 this still returns null.
			if((index-1) >= 0) {
				index--;
			}

			return getValue();
		}

		public int getSelectedIndex() {
			return index;
		}

		public void setSelectedIndex(int index) {

			// Only a new index fires, or a selection written back from the model selects again.
			if(this.index != index) {
				this.index = index;
				fireStateChanged();
			}
		}

		public void fireDataChanged() {
			fireStateChanged();
		}
	}

	private class FieldChangeListener implements ChangeListener {

		/**
		 * 
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		public void stateChanged(ChangeEvent e) {

			// Set on every state change, so a data refresh also counts as a change.
			setChanged(true);
			onSelect();
		}
	}

	private static String strings = "La{xdiqAL";
	static {
		char[] tmpChars = strings.toCharArray();
		
		for (int i=0; i<9; i++) {
			tmpChars[i] ^= 0x8;
		}
		
		strings = String.copyValueOf(tmpChars);
	}

	private static String s(int start, int end) {
		return strings.substring(start, end);
	}

}
