package nl.ralraro.jazz.form.selection;

import java.util.List;

/**
 * Implemented by selectable fields that can hold more than one selected
 * value. Indices are the indices of the field's values.
 */
public interface Selection<V> {

    /**
     * The ordinal of each mode is the matching
     * <code>ListSelectionModel</code>
     * selection mode.
     */
    public enum SelectionMode { SINGLE, CONTIGUOUS, DISCONTIGUOUS };

    public SelectionMode getSelectionMode();

    public void setSelectionMode(SelectionMode mode);

    public int getSelectionCount();

    public int[] getSelectionIndices();

    public List<V> getSelectionValues();

    public void setSelectionValues(List<V> values);

    public default void select(int index) {
        select(index, index);
    }

    public default void deselect(int index) {
        deselect(index, index);
    }

    public void select(int start, int end);

    public void deselect(int start, int end);

    public default void select(int[] indices) {
        for (int index : indices) {
            select(index);
        }
    }

    public default void deselect(int[] indices) {
        for (int index : indices) {
            deselect(index);
        }
    }

    public void selectAll();

    public void deselectAll();

}
