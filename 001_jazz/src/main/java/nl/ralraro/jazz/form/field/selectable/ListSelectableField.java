package nl.ralraro.jazz.form.field.selectable;

import java.awt.Cursor;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import nl.ralraro.jazz.util.JavaBean;

/**
 * Base class for fields holding a list of values.
 * It manages the list of values and performs sorting and filtering.
 */
public abstract class ListSelectableField<V> extends SelectableField<V> {
    /**
     * Created in the static block at the end, after textTable has been decoded.
     */
    private static final Logger logger;
    /**
     * XOR-ed with 10 at class load. Substrings serve as log separators and as the logger name.
     */
    private static String textTable = "W*W&*Qdf$ienoxcmb~$`kpp";
    /**
     * Model order. rows holds the visible order, one Row per accepted value, pointing into this
     * list.
     */
    private Vector<V> values = new Vector<V>();
    private Vector<Row> rows = new Vector<Row>();
    /**
     * While true, row indices and model indices are treated as identical.
     */
    private boolean rebuilding;
    /**
     * The latest rebuild's or sort's thread, which delete, setListOfValues, a new rebuild and a
     * new sort wait for; and whether a rebuild was asked for while one ran.
     */
    private Thread rebuildThread = new Thread();
    private boolean rebuildAgain;
    /**
     * Prevents onRebuildStart from overwriting the selection that delete chose.
     */
    private boolean deleted;
    private V selectedValue;

    public ListSelectableField(String bindID, String selectID) {
        super(bindID, selectID);
    }

    public void delete(final V value, final boolean select) {
        // A running rebuild reads values and writes rows, so it ends before they change here.
        joinRebuild();
        setSelectedIndex(-1);
        backupSelection();
        deleted = true;

        // The row position is looked up before removal, while the model indices still match.
        // While rebuilding, row positions are model indices, and rows is rebuilt again anyway.
        int modelIndex = values.indexOf(value);
        int rowIndex = toRowIndex(modelIndex);
        values.remove(value);
        if (rowIndex != -1) {
            rows.remove(new Row(modelIndex));

            // Adjust the selection, if necessary
            int indexAfterDelete = 0;
            // Deleting the last row moves to the new last row: with 5 rows, deleting row 4 gives
            // row 3.
            if (rowIndex == getValueCount()) {
                rowIndex--;
            }
            if (getValueCount() != 0) {
                // Row model indices still refer to positions before the removal, hence the
                // decrement of those past the removed value. Values [a,b,c], delete b: rows [0,2],
                // row 1 maps to model 2, minus 1 gives 1, which selects c; delete c: row 1 maps to
                // model 1, which selects b.
                indexAfterDelete = toModelIndex(rowIndex);
                if (indexAfterDelete > modelIndex) {
                    indexAfterDelete--;
                }
            }

            if (select && values.size() > 0) {
                selectedValue = values.get(indexAfterDelete);
            } else {
                selectedValue = null;
            }
        }
        setChanged(true);
        rebuildRows();
    }

    protected Comparator<V> createSortComparator() {
        return null;
    }

    public void sort(final String column, final SortOrder order) {
        // Returns early only when the column is unchanged and either sorting is disabled or the
        // order is the same.
        if ((!isSortingEnabled() || getSortOrder() == order) && column.equals(getSortID())) {
            return;
        }

        setSortID(column);
        setSortOrder(order);
        // UNSORTED is handled by a rebuild, which restores model order.
        if (order != SortOrder.UNSORTED) {
            resort();
        } else {
            rebuildRows();
        }
    }

    protected Object getValueAt(final String column, final int row) {
        final Object value = getValue(row);
        // A null or empty column means the value itself. Bean lookup failures are logged and give
        // null, which sorts first.
        if (column == null || column.equals("")) {
            return value;
        } else {
            try {
                Object newValue = JavaBean.getValue(value, column);

                // extra support for Strings translation
                if (newValue != null && newValue instanceof String) {
                    newValue = translate((String) newValue);
                }
                return newValue;
            } catch (Exception e) {
                logger.info(getForm().toString());
                logger.info(this + textTable.substring(4, 6) + getBindID() + textTable.substring(2, 6) + getSelectID()
                        + textTable.substring(0, 2) + e.getMessage());
                return null;
            }
        }
    }

    protected void setValueAt(final Object newValue, final String column, final int row) {
        // Without a column there is no property to write; bean failures are logged, not thrown.
        if (column == null || column.equals("")) {
            // Nothing to do
        } else {
            try {
                final V value = getValue(row);
                JavaBean.setValue(value, column, newValue);
            } catch (Exception e) {
                logger.info(getForm().toString());
                logger.info(this + textTable.substring(4, 6) + getBindID() + textTable.substring(2, 6) + getSelectID()
                        + textTable.substring(0, 2) + e.getMessage());
            }
        }
    }

    private void rebuildRows() {
        // The rows list is left untouched here; getValueCount still reports 0 because it takes the
        // smaller size.
        if (values.isEmpty()) {
            notifyDataChanged();
            onChange();
            return;
        }

        // A call made during a rebuild makes that rebuild start over once it ends.
        rebuildAgain = rebuilding;
        if (!rebuilding) {
            // A running sort puts its rows in place when it ends, so it ends first.
            joinRebuild();
            onRebuildStart();
            rebuilding = true;
            // Rows are filled off the event thread. The flag reset and listener notifications are
            // sent back to it.
            rebuildThread = new Thread(new Runnable() {
                public void run() {
                    final Runnable rebuild = this;
                    ListSelectableField.this.rows.clear();
                    for (int i = 0; i < ListSelectableField.this.values.size(); i++) {
                        ListSelectableField.this.onRebuildProgress(i);
                        ListSelectableField.this.addRowIfAccepted(i);
                    }

                    // rebuilding is still true, so Row.compareTo reads values directly by model
                    // index.
                    if (ListSelectableField.this.getSortOrder() != SortOrder.UNSORTED) {
                        Collections.sort(ListSelectableField.this.rows);
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (rebuildAgain) {
                                rebuildAgain = false;
                                rebuildThread = new Thread(rebuild);
                                rebuildThread.start();
                                return;
                            }
                            rebuilding = false;
                            ListSelectableField.this.notifyDataChanged();
                            ListSelectableField.this.onRebuildFinished();
                            onChange();
                        }
                    });
                }
            });

            rebuildThread.start();
        }
    }

    /**
     * Replaces the list of values and rebuilds the rows.
     */
    public void setListOfValues(final List<V> list) {
        // A running rebuild reads values, so it ends before they change here.
        joinRebuild();
        values.clear();
        // A null or empty list leaves the field with no values.
        if (list != null && !list.isEmpty()) {
            values.addAll(list);
        }
        setSelectedIndex(-1);
        rebuildRows();
    }

    public List<V> getListOfValues() {
        // Returns a read-only snapshot; later changes to the field are not reflected in it.
        return Collections.unmodifiableList(new Vector<V>(values));
    }

    /**
     * Only a single selection is remembered; otherwise the selection restores to null.
     */
    protected void backupSelection() {
        if (getSelectionCount() == 1) {
            selectedValue = getValue();
        } else {
            selectedValue = null;
        }
    }

    protected void restoreSelection() {
        setValue(selectedValue);
    }

    /**
     * A value set while the rows are rebuilt (a binding sets the list, then the selected value) is
     * the one that the rebuild restores. A null, such as the model echoing the cleared selection,
     * leaves the value that insert or delete chose.
     */
    public void setValue(final V value) {
        super.setValue(value);
        if (rebuilding && value != null) {
            selectedValue = value;
        }
    }

    protected void onRebuildProgress(final int i) {
    }

    protected void onRebuildStart() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (!deleted) {
            backupSelection();
        }
    }

    protected void onRebuildFinished() {
        deleted = false;
        restoreSelection();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    protected void onFilterChanged() {
        rebuildRows();
    }

    private void resort() {
        // A running rebuild starts over once it ends, and so sorts by the new order; a separate
        // sort is skipped.
        rebuildAgain |= rebuilding;
        if (rebuilding || getSortOrder() == SortOrder.UNSORTED) {
            return;
        }
        // A running sort would put its older order in place after this one.
        joinRebuild();
        backupSelection();

        final Thread sortThread = new Thread(new Runnable() {
            public void run() {
                // Row.compareTo looks each row up in rows, so a copy is sorted, then put in place.
                final Vector<Row> sorted = new Vector<Row>(ListSelectableField.this.rows);
                Collections.sort(sorted);
                ListSelectableField.this.rows = sorted;

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        ListSelectableField.this.notifyDataChanged();
                        restoreSelection();
                    }
                });
            }
        });

        rebuildThread = sortThread;
        sortThread.start();
    }

    private void joinRebuild() {
        try {
            rebuildThread.join();
        } catch (InterruptedException e) {
        }
    }

    protected abstract void notifyDataChanged();

    protected V getValue(final int row) {
        return values.get(toModelIndex(row));
    }

    /**
     * Gives -1 for a value that is not present or is filtered out.
     */
    public int getIndex(final V value) {
        int index = values.indexOf(value);
        return (index == -1 ? index : toRowIndex(index));
    }

    public int getValueCount() {
        // During a rebuild every value counts, because row indices equal model indices.
        if (rebuilding) {
            return values.size();
        } else {
            return Math.min(values.size(), rows.size());
        }
    }

    public int getFilterCount() {
        if (getValueCount() == 0) {
            return 0;
        } else {
            return rows.size();
        }
    }

    /**
     * Adds the value to the collection and rebuilds the rows,
     * optionally selecting the new value afterwards.
     */
    public void insert(final V newValue, final boolean select) {
        // With an equal value already present, indexOf finds the earlier copy. The row added here
        // is replaced by the rebuild.
        values.add(newValue);
        int idx = values.indexOf(newValue);
        rows.add(new Row(idx));

        if (select) {
            setSelectedIndex(-1);
            selectedValue = newValue;
        }
        setChanged(true);
        rebuildRows();
    }

    /**
     * Works by replacing the value in the collection
     */
    public void update(V newValue) {
        // The value is found by equals. A value that is not present gives -1, and set then throws.
        int idx = values.indexOf(newValue);
        values.set(idx, newValue);
        setChanged(true);
        rebuildRows();
    }

    private int toModelIndex(final int rowIndex) {
        if (rebuilding) {
            return rowIndex;
        } else {
            final Row row = rows.get(rowIndex);
            return row.getModelIndex();
        }
    }

    private int toRowIndex(final int modelIndex) {
        if (rebuilding) {
            return modelIndex;
        } else {
            final Row row = new Row(modelIndex);
            // Linear search using Row.equals; gives -1 for a filtered-out model index.
            return rows.indexOf(row);
        }
    }

    private boolean addRowIfAccepted(final int modelIndex) {
        final V value = values.get(modelIndex);
        final boolean accept = filter(value);
        if (accept) {
            rows.add(new Row(modelIndex));
        }
        return accept;
    }

    static {
    	char[] chars = textTable.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		chars[i] ^= 10;
    	}
    	textTable = String.copyValueOf(chars);
    	
        logger = Logger.getLogger(textTable.substring(6, 23));
    }

    private class Row implements Comparable<Row> {
        private int modelIndex;

        public Row(int modelIndex) {
            this.modelIndex = modelIndex;
        }

        public int getModelIndex() {
            return modelIndex;
        }

        /**
         * Compares model indices only. A non-Row argument throws ClassCastException.
         */
        public boolean equals(Object o) {
            final Row row = (Row) o;
            return (row.getModelIndex() == getModelIndex());
        }

        /**
         * Model indices are mapped back to row positions because getValue and getValueAt expect
         * row indices.
         */
        public int compareTo(Row t) {
            int rowIndex1 = toRowIndex(modelIndex);
            int rowIndex2 = toRowIndex(t.getModelIndex());

            int compareValue = 0;

            final Comparator<V> comparator = getSortComparator();
            if (comparator != null) {
                compareValue = comparator.compare(getValue(rowIndex1), getValue(rowIndex2));
            } else {
                final Object value1 = getValueAt(getSortID(), rowIndex1);
                final Object value2 = getValueAt(getSortID(), rowIndex2);

                // Nulls sort before all other values in ascending order.
                if (value1 == null && value2 == null) {
                    compareValue = 0;
                } else if (value1 == null) {
                    compareValue = -1;
                } else if (value2 == null) {
                    compareValue = 1;
                } else if (value1 instanceof Comparable && !(value1 instanceof String) && value2 instanceof Comparable && !(value2 instanceof String)) {
                    // dates, integer etc. include non-default sortable
                    compareValue = ((Comparable) value1).compareTo(value2);
                } else {
                    // default string comparison
                    Collator collator = Collator.getInstance();
                    compareValue = collator.compare(value1.toString(), value2.toString());
                }
            }

            // Descending order flips the sign; equal stays zero.
            if (compareValue == 0) {
                return compareValue;
            } else {
                return (getSortOrder() == SortOrder.DESCENDING ? -compareValue : compareValue);
            }
        }
    }
}
