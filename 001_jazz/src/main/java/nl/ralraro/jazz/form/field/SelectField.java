package nl.ralraro.jazz.form.field;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

import nl.ralraro.jazz.form.field.renderer.DefaultCellRenderer;
import nl.ralraro.jazz.form.field.selectable.ListSelectableField;

public class SelectField<V> extends ListSelectableField<V> {

	private JComboBox comboBox;
	private SelectFieldModel model;

	/**
	 * 
	 * @param id String
	 * @param label String
	 */
	public SelectField(String id, String label) {

		super(id, label);

		// create combo box and model
		comboBox = createField();
		setComponent(comboBox);

		model = new SelectFieldModel();

		comboBox.setModel(model);
		comboBox.setEditable(false);
		// Both s() ranges must stay within the first 36 characters, the only ones unmasked.
		comboBox.putClientProperty(s(0, 27), Boolean.TRUE);
		comboBox.addActionListener(new FieldChangeListener());

		if(!Config.isDefaultLookAndFeelDecorated()) {
			comboBox.setRenderer(new DefaultCellRenderer(new ListRenderer()));
		}

		setScrollable(false);
		setReadonly(false);
	}

	protected JComboBox createField() {
		return new JComboBox();
	}

	protected JComboBox getField() {
		return comboBox;
	}

	public String getDisplayID() {
		return (String) comboBox.getClientProperty(s(27, 36));
	}

	public void setDisplayID(String id) {
		comboBox.putClientProperty(s(27, 36), id);
	}

	/**
	 * 
	 * @param renderer ListCellRenderer
	 */
	public void setRenderer(ListCellRenderer renderer) {
		comboBox.setRenderer(renderer);
	}

	public int getSelectedIndex() {
		return comboBox.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		// Only a new index, or -1 while the box still shows a text: the box fires its action even
		// for the same one, which would select again a selection written back from the model.
		if(index != comboBox.getSelectedIndex() || (index == -1 && comboBox.getSelectedItem() != null)) {
			comboBox.setSelectedIndex(index);
		}
	}

	/**
	 *
	 * @return boolean
	 */
	public final boolean isScrollable() {
		return false;
	}

	/**
	 * 
	 * @param point Point
	 * @return int
	 */
	public final int locationToIndex(Point point) {
		return -1;
	}

	/**
	 * 
	 * @param point Point
	 */
	protected final void onPopup(Point point) {
		// not used
	}

	protected void onRebuildStart() {
	}

	protected void onRebuildFinished() {

	}

	/**
	 * The combo width follows the prototype: the longest trimmed String wins, so "ab" and " abcd "
	 * give the second item. Non-String elements are ignored. With no values the previous prototype
	 * is kept.
	 */
	protected void notifyDataChanged() {

		if(getValueCount() > 0) {

			// find largest item to have a nice suiting size
			Object largest = comboBox.getPrototypeDisplayValue();

			for (int i=0; i<getValueCount(); i++) {

				Object value = model.getElementAt(i);

				if(value != null && value instanceof String) {

					String text = ((String) value).trim();
					// The prototype is the displayed element, as the renderer shows the elements.
					String largestText = (largest==null)?"":largest.toString().trim();

					if(text.length() > largestText.length()) {
						largest = value;
					}
				}
			}

			// set largest item to set new layout
			comboBox.setPrototypeDisplayValue(largest);
		}

		// Listeners are notified only after the prototype is set.
		model.fireDataChanged();
	}

	private class SelectFieldModel extends AbstractListModel implements ComboBoxModel {

		private Object selectedItem;

		/**
		 * 
		 * @see javax.swing.ListModel#getSize()
		 */
		public int getSize() {
			return getValueCount();
		}

		/**
		 * 
		 * @see javax.swing.ListModel#getElementAt(int)
		 */
		public Object getElementAt(int index) {
			// Elements are looked up by the display id, so they are what the combo shows.
			return getValueAt(getDisplayID(), index);
		}

		public Object getSelectedItem() {
			return selectedItem;
		}

		public void setSelectedItem(Object anObject) {

			selectedItem = anObject;
			// The range -1 to -1 signals a selection change rather than a content change.
			fireContentsChanged(this, -1, -1);
		}

		public void fireDataChanged() {
			fireContentsChanged(this, 0, getSize());
		}
	}

	private class ListRenderer extends JLabel implements DefaultCellRenderer.CellRenderer {

		/**
		 * 
		 * @param cell Cell
		 */
		public void render(DefaultCellRenderer.Cell cell) {

			setHorizontalAlignment(cell.getHorizontalAlignment().ordinal());

			// create string value of object before using it
			Object value = cell.getValue();
			Format format = cell.getFormat();

			if(format != null && value != null) {
				// A format takes precedence over toString. A null value shows as empty text.
				setText(format.format(value));
			}else if(value != null) {
				setText(value.toString());
			}else {
				setText("");
			}

			// Only the selected row is opaque, so only it paints a background.
			setOpaque(cell.isSelected());

			if (cell.isSelected()) {
				setBackground(getSelectionBackground());
				setForeground(getSelectionForeground());
			} else {
				setBackground(getBackground());
				setForeground(getForeground());
			}
		}

		/**
		 *
		 * @return JComponent
		 */
		public JComponent getComponent() {
			return this;
		}
	}

	private class FieldChangeListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {

			// The selected value itself; the model's selected item is only its display text.
			V value = getValue();

			// do not update value when null and not focussed, the value will be set to null by other events
			if(getValue() == null && !hasFocus()) {
				return;
			}

			// onSelect runs after setValue so it sees the new value.
			setValue(value);

			onSelect();
		}
	}

	private static String strings = "yp\\^Q\\q\\K\u001dZ@gRQ_VpV__vWZG\\AwZ@C_RJzw";
	static {
		char[] tmpChars = strings.toCharArray();
		
		for (int i=0; i<36; i++) {
			tmpChars[i] ^= 0x33;
		}
		
		strings = String.copyValueOf(tmpChars);
	}

	private static String s(int start, int end) {
		return strings.substring(start, end);
	}
}
