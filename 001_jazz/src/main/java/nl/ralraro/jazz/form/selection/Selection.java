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

    public void select(int index);

    public void deselect(int index);

    public void select(int start, int end);

    public void deselect(int start, int end);

    public void select(int[] indices);

    public void deselect(int[] indices);

    public void selectAll();

    public void deselectAll();

}
