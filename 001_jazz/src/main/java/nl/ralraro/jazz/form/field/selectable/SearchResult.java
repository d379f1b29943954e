/*
 * Holds a search outcome in one of two shapes: a single index and value, or an array of indices
 * with their values. hasMultipleResults tells which constructor was used. The other shape's
 * getters return null, or 0 for getIndex.
 */
package nl.ralraro.jazz.form.field.selectable;

import java.util.List;

public class SearchResult<V> {
    private int index;
    private V value;
    private int[] indices;
    private List<V> values;
    private boolean multipleResults;

    public SearchResult(int index, V value) {
        this.index = index;
        this.value = value;
        multipleResults = false;
    }

    public SearchResult(int[] indices, List<V> values) {
        this.indices = indices;
        this.values = values;
        multipleResults = true;
    }

    public int getIndex() {
        return index;
    }

    public V getValue() {
        return value;
    }

    public int[] getIndices() {
        return indices;
    }

    public List<V> getValues() {
        return values;
    }

    public boolean hasMultipleResults() {
        return multipleResults;
    }
}
