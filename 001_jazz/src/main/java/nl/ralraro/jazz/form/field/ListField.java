/*
 * Shows the values of a ListSelectableField in a JList, one value per row. The list reads its rows
 * through an inner model that asks the field for getValueCount and getValue, and notifyDataChanged
 * makes the JList read them again. Selection changes in the JList reach onSelect once a change has
 * settled, and typed keys go to a KeyTypeSearchListener. The Selection methods work directly on
 * the JList, translating between SelectionMode and the ListSelectionModel constants.
 */
package nl.ralraro.jazz.form.field;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.ralraro.jazz.form.field.renderer.DefaultCellRenderer;
import nl.ralraro.jazz.form.field.selectable.ListSelectableField;
import nl.ralraro.jazz.form.selection.Selection;

/**
 * ListField: the values of {@link ListSelectableField} shown one per row.
 *
 * @see JList
 */
public class ListField<V> extends ListSelectableField<V> implements Selection<V> {

    private JList field;

    private ListFieldModel model;

    public ListField(String bindID, String selectID) {
        super(bindID, selectID);

        model = new ListFieldModel();
        field = new JList(model);
        // Only one row can be selected until setSelectionMode widens this.
        field.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        field.setCellRenderer(new DefaultCellRenderer());
        // Alternating colours start off; isAlternatingColorsEnabled unboxes this client property,
        // so it has to hold a Boolean before that getter is called.
        field.putClientProperty(DefaultCellRenderer.getAlternatingColorsKey(), Boolean.FALSE);

        setComponent(field);

        field.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the user is still dragging the selection are skipped, so
                // onSelect runs once for each settled change.
                if (!e.getValueIsAdjusting()) {
                    onSelect();
                }
            }
        });

        field.addKeyListener(new KeyTypeSearchListener());
    }

    /**
     * Provides access to the internal JList.
     *
     * @return the list
     */
    public JList getField() {
        return field;
    }

    public int getRowHeight() {
        // JList returns -1 here while no fixed cell height has been set.
        return field.getFixedCellHeight();
    }

    public void setRowHeight(int rowHeight) {
        field.setFixedCellHeight(rowHeight);
    }

    public boolean isAlternatingColorsEnabled() {
        return (Boolean) field.getClientProperty(DefaultCellRenderer.getAlternatingColorsKey());
    }

    public void setAlternatingColorsEnabled(boolean alternatingColorsEnabled) {
        field.putClientProperty(DefaultCellRenderer.getAlternatingColorsKey(), alternatingColorsEnabled);
    }

    @Override
    public void setSelectionMode(SelectionMode mode) {
        // The ordinal equals the JList constant: SINGLE 0 is SINGLE_SELECTION, CONTIGUOUS 1 is
        // SINGLE_INTERVAL_SELECTION and DISCONTIGUOUS 2 is MULTIPLE_INTERVAL_SELECTION.
        field.setSelectionMode(mode.ordinal());
    }

    @Override
    public SelectionMode getSelectionMode() {
        // This maps back to the ordinals used by setSelectionMode; SINGLE_SELECTION and any other
        // value both give SINGLE.
        switch (field.getSelectionMode()) {
            case ListSelectionModel.SINGLE_INTERVAL_SELECTION: {
                return SelectionMode.CONTIGUOUS;
            }
            case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION: {
                return SelectionMode.DISCONTIGUOUS;
            }
            default: {
                return SelectionMode.SINGLE;
            }
        }
    }

    @Override
    public int getSelectionCount() {
        return getSelectionIndices().length;
    }

    @Override
    public int[] getSelectionIndices() {
        return field.getSelectedIndices();
    }

    @Override
    public List<V> getSelectionValues() {
        List<V> selection = new ArrayList<V>();
        // JList returns the indices in ascending order, so the values come back in list order.
        for (int index : getSelectionIndices()) {
            selection.add(getValue(index));
        }
        return selection;
    }

    @Override
    public void setSelectionValues(List<V> selection) {
        int[] indices = new int[selection.size()];
        for (int i = 0; i < indices.length; i++) {
            // Each value is turned into its row index through getIndex.
            indices[i] = getIndex(selection.get(i));
        }
        // The old selection is cleared first, so afterwards only the given values are selected.
        deselectAll();
        select(indices);
    }

    @Override
    public void select(int start, int end) {
        field.addSelectionInterval(start, end);
    }

    @Override
    public void deselect(int start, int end) {
        field.removeSelectionInterval(start, end);
    }

    @Override
    public void selectAll() {
        // This selects the interval from the first row to the last; for 5 values that is rows 0 to
        // 4.
        select(0, getValueCount() - 1);
    }

    @Override
    public void deselectAll() {
        field.clearSelection();
    }

    @Override
    public int getSelectedIndex() {
        return field.getSelectedIndex();
    }

    @Override
    public void setSelectedIndex(int index) {
        // An index outside the values, such as -1 or getValueCount(), clears the selection instead
        // of selecting a row.
        if (index >= 0 && index < getValueCount()) {
            field.setSelectedIndex(index);
            // This scrolls the selected row into view.
            field.ensureIndexIsVisible(index);
        } else {
            field.clearSelection();
        }
    }

    @Override
    public int locationToIndex(Point point) {
        return field.locationToIndex(point);
    }

    @Override
    protected void notifyDataChanged() {
        model.fireDataChanged();
    }

    /**
     * Elements are the field's values.
     */
    private class ListFieldModel extends AbstractListModel {

        @Override
        public int getSize() {
            return getValueCount();
        }

        @Override
        public Object getElementAt(int index) {
            return getValue(index);
        }

        public void fireDataChanged() {
            // The whole range is reported as changed, so the JList reads every row again after the
            // field's values change.
            fireContentsChanged(this, 0, getSize());
        }
    }
}
