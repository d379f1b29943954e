/*
 * Shows the values of a ListSelectableField in a JTable. The inner TableFieldModel has one row per
 * value and one column per TableFieldColumn added with addColumn, and it reads each cell through
 * getValueAt with that column's display id. Selection changes go to onSelect, which also enables
 * or disables the edit action from the selected value and the optional EditCondition. A
 * double-click or Enter goes through onDoubleClick to onEdit, which dispatches the edit action's
 * event and the edit event. After each data change in AUTOFIT mode, every column width is computed
 * again from its header and cells.
 */
package nl.ralraro.jazz.form.field;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.field.renderer.DefaultCellRenderer;
import nl.ralraro.jazz.form.field.selectable.EditCondition;
import nl.ralraro.jazz.form.field.selectable.ListSelectableField;
import nl.ralraro.jazz.form.field.table.TableFieldColumn;
import nl.ralraro.jazz.form.field.table.TableFieldHeader;
import nl.ralraro.jazz.form.selection.Selection;

/**
 * TableField: one row per value, one column per display id (a JavaBean property path such as
 * <code>address.city</code>). Values, filters, sorting and search are those of
 * {@link ListSelectableField}; a click on a column header sorts by that column.
 *
 * @see JTable
 */
public class TableField<V> extends ListSelectableField<V> implements Selection<V> {

    /**
     * The JTable modes, in the order of their JTable constants, and AUTOFIT: every column as
     * wide as its content, the autofit column taking the width that is left.
     */
    public enum AutoResizeMode { OFF, NEXT_COLUMN, SUBSEQUENT_COLUMNS, LAST_COLUMN, ALL_COLUMNS, AUTOFIT }

    private JTable field;

    private TableFieldModel model;

    /**
     * These columns decide the order and number of table columns; a column's position here is its
     * model index.
     */
    private List<TableFieldColumn> columns = new ArrayList<TableFieldColumn>();

    /**
     * This stays null until setAutoResizeMode is called; only AUTOFIT changes what
     * notifyDataChanged does.
     */
    private AutoResizeMode autoResizeMode;

    /**
     * This is compared with each column's display id in autofit; while it is null, no column
     * matches and every column gets a fixed width.
     */
    private String autofitColumn;

    private EditCondition<V> editCondition;
    private Action onEditAction;
    private Event onEditEvent;

    public TableField(String bindID, String selectID) {
        super(bindID, selectID);

        model = new TableFieldModel();
        field = new JTable(model);
        // Without this, the JTable could rebuild plain TableColumns from the model and drop the
        // TableFieldColumns, along with their format and alignment.
        field.setAutoCreateColumnsFromModel(false);
        field.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every cell is drawn through TableRenderer, because all cell values fall under
        // Object.class.
        field.setDefaultRenderer(Object.class, new TableRenderer());
        // Alternating colours start off; isAlternatingColorsEnabled unboxes this property, so it
        // has to be set here.
        field.putClientProperty(DefaultCellRenderer.getAlternatingColorsKey(), Boolean.FALSE);

        setComponent(field);
        field.setTableHeader(new TableFieldHeader(this));

        field.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Changes made while the selection is still adjusting are skipped, so onSelect
                // runs once for each settled change.
                if (!e.getValueIsAdjusting()) {
                    onSelect();
                }
            }
        });

        field.addKeyListener(new KeyTypeSearchListener());

        // Enter edits, as a double-click does
        field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "edit");
        // The WHEN_FOCUSED map is consulted before JTable's own Enter binding, which moves to the
        // next row, so Enter runs this action instead; it edits only when a value is selected.
        field.getActionMap().put("edit", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onDoubleClick();
            }
        });
    }

    /**
     * Provides access to the internal JTable.
     *
     * @return the table
     */
    public JTable getField() {
        return field;
    }

    /**
     * Adds a column showing the property <code>displayID</code> of each value.
     *
     * @param titleKey title, translated
     * @param displayID property path, also the sort id of the column
     * @return the new column
     */
    public TableFieldColumn addColumn(String titleKey, String displayID) {
        TableFieldColumn column = new TableFieldColumn(titleKey, displayID);
        // The model index is the list position, which is the columnIndex that TableFieldModel
        // receives for this column.
        column.setModelIndex(columns.size());
        columns.add(column);
        field.addColumn(column);
        return column;
    }

    public TableFieldColumn getColumn(int index) {
        return columns.get(index);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getDisplayID(int column) {
        return getColumn(column).getDisplayID();
    }

    /**
     * Gets the index of the column whose sort id is the current sort id, or <code>-1</code>.
     */
    public int getSortColumnIndex() {
        for (int i = 0; i < columns.size(); i++) {
            // Columns without a sort id are skipped, and the first column whose sort id matches is
            // returned.
            if (columns.get(i).getSortID() != null && columns.get(i).getSortID().equals(getSortID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts by the sort id of the given column.
     */
    public void sort(int column, SortOrder order) {
        sort(getColumn(column).getSortID(), order);
    }

    public void setAutoResizeMode(AutoResizeMode mode) {
        this.autoResizeMode = mode;
        // AUTOFIT runs as ALL_COLUMNS, but autofit fixes every other column's width, so only the
        // autofit column takes up the rest. The other modes' ordinals equal the JTable constants,
        // from OFF 0 to ALL_COLUMNS 4.
        field.setAutoResizeMode(mode == AutoResizeMode.AUTOFIT ? JTable.AUTO_RESIZE_ALL_COLUMNS : mode.ordinal());
    }

    /**
     * Names the column (by display id) that takes the width left in AUTOFIT mode.
     */
    public void setAutofitColumn(String displayID) {
        this.autofitColumn = displayID;
    }

    public int getRowHeight() {
        return field.getRowHeight();
    }

    public void setRowHeight(int rowHeight) {
        field.setRowHeight(rowHeight);
    }

    public void setShowGrid(boolean showGrid) {
        field.setShowGrid(showGrid);
    }

    public void setShowHorizontalLines(boolean showHorizontalLines) {
        field.setShowHorizontalLines(showHorizontalLines);
    }

    public void setShowVerticalLines(boolean showVerticalLines) {
        field.setShowVerticalLines(showVerticalLines);
    }

    public boolean isAlternatingColorsEnabled() {
        return (Boolean) field.getClientProperty(DefaultCellRenderer.getAlternatingColorsKey());
    }

    public void setAlternatingColorsEnabled(boolean alternatingColorsEnabled) {
        field.putClientProperty(DefaultCellRenderer.getAlternatingColorsKey(), alternatingColorsEnabled);
    }

    public boolean isSelectionEnabled() {
        return field.getRowSelectionAllowed();
    }

    /**
     * Eight rows high, as a JList by default: JTable's own 400 pixels leave no room for the fields
     * below the table.
     */
    @Override
    protected Dimension getPreferredViewportSize() {
        // For example, a row height of 16 gives a viewport 128 pixels high, at the table's
        // preferred width.
        return new Dimension(field.getPreferredScrollableViewportSize().width, 8 * field.getRowHeight());
    }

    @Override
    public void setSelectionMode(SelectionMode mode) {
        // The ordinals equal the ListSelectionModel constants, as in the reverse mapping below.
        field.setSelectionMode(mode.ordinal());
    }

    @Override
    public SelectionMode getSelectionMode() {
        // Any mode other than the two interval modes is reported as SINGLE.
        switch (field.getSelectionModel().getSelectionMode()) {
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
        return field.getSelectedRowCount();
    }

    @Override
    public int[] getSelectionIndices() {
        return field.getSelectedRows();
    }

    @Override
    public List<V> getSelectionValues() {
        List<V> selection = new ArrayList<V>();
        // Each selected row index is turned into its value, in the order JTable returns the rows.
        for (int index : getSelectionIndices()) {
            selection.add(getValue(index));
        }
        return selection;
    }

    @Override
    public void setSelectionValues(List<V> selection) {
        int[] indices = new int[selection.size()];
        for (int i = 0; i < indices.length; i++) {
            // Each value is turned into its row index, and the old selection is cleared before the
            // rows are selected, so only the given values end up selected.
            indices[i] = getIndex(selection.get(i));
        }
        deselectAll();
        select(indices);
    }

    @Override
    public void select(int start, int end) {
        field.getSelectionModel().addSelectionInterval(start, end);
    }

    @Override
    public void deselect(int start, int end) {
        field.getSelectionModel().removeSelectionInterval(start, end);
    }

    @Override
    public void selectAll() {
        // JTable's selectAll selects every row.
        field.selectAll();
    }

    @Override
    public void deselectAll() {
        field.clearSelection();
    }

    @Override
    public int getSelectedIndex() {
        return field.getSelectedRow();
    }

    @Override
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < getValueCount()) {
            // This replaces any earlier selection with just this row and then scrolls that row's
            // first cell into view; an index outside the values clears the selection.
            field.setRowSelectionInterval(index, index);
            field.scrollRectToVisible(field.getCellRect(index, 0, true));
        } else {
            field.clearSelection();
        }
    }

    @Override
    public int locationToIndex(Point point) {
        // rowAtPoint gives -1 for a point below the last row.
        return field.rowAtPoint(point);
    }

    @Override
    protected void notifyDataChanged() {
        // The JTable reads every row again; the columns stay as they are, because columns are not
        // created from the model.
        model.fireTableDataChanged();
        if (autoResizeMode == AutoResizeMode.AUTOFIT) {
            // Autofit runs after the refresh, so it measures the new rows.
            autofit();
        }
    }

    public void setOnEditEvent(Event event) {
        this.onEditEvent = event;
    }

    public void setOnEditAction(Action action) {
        this.onEditAction = action;
    }

    public void setOnEditCondition(EditCondition<V> condition) {
        this.editCondition = condition;
    }

    protected void onEdit() {
        if (onEditAction != null && onEditAction.isEnabled()) {
            // The action's event is dispatched only while the action is enabled; the edit event
            // set with setOnEditEvent is dispatched afterwards either way.
            dispatchEvent(onEditAction.getEvent());
        }
        dispatchEvent(onEditEvent);
    }

    @Override
    protected void onSelect() {
        super.onSelect();
        // After the field's own selection handling, the edit action follows the new selection.
        updateEditActionState();
    }

    @Override
    protected void onDoubleClick() {
        // Without a selected value, a double-click or Enter does nothing.
        if (getValue() != null) {
            onEdit();
        }
    }

    private void updateEditActionState() {
        V value = getValue();
        if (onEditAction == null) {
            return;
        }
        // With a condition, the selected value decides whether the action is enabled; without one,
        // the action is enabled whenever a value is selected and disabled when none is.
        if (value != null && editCondition != null) {
            onEditAction.setEnabled(editCondition.isEditable(value));
        } else {
            onEditAction.setEnabled(value != null);
        }
    }

    /**
     * Makes each column as wide as its title and cells; all but the autofit column keep that
     * width, so the autofit column gets what is left of the table's width.
     */
    private void autofit() {
        TableCellRenderer headerRenderer = field.getTableHeader().getDefaultRenderer();
        for (int c = 0; c < columns.size(); c++) {
            TableFieldColumn column = columns.get(c);
            // The header is measured with row -1; the loop below widens the result to the widest
            // cell in the column.
            int width = headerRenderer.getTableCellRendererComponent(field, column.getHeaderValue(), false, false, -1, c)
                    .getPreferredSize().width;
            for (int r = 0; r < field.getRowCount(); r++) {
                width = Math.max(width, field.prepareRenderer(field.getCellRenderer(r, c), r, c).getPreferredSize().width);
            }
            // The intercell spacing is added so the content is not clipped by the gap between
            // cells.
            width += field.getIntercellSpacing().width;

            // TableColumn clamps setPreferredWidth between the min and max widths, so the bounds
            // fixed by an earlier autofit are cleared first; otherwise a column could never grow
            // or shrink.
            column.setMinWidth(0);
            column.setMaxWidth(Integer.MAX_VALUE);
            column.setPreferredWidth(width);
            // If autofitColumn is, say, "name", only that column keeps min 0 and max
            // Integer.MAX_VALUE; every other column is fixed at its measured width.
            if (!column.getDisplayID().equals(autofitColumn)) {
                column.setMinWidth(width);
                column.setMaxWidth(width);
            }
        }
    }

    /**
     * Rows are the field's values, columns its TableFieldColumns.
     */
    private class TableFieldModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return getValueCount();
        }

        @Override
        public int getColumnCount() {
            return TableField.this.getColumnCount();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The column index picks the display id, and the field reads that property path of the
            // value in this row.
            return TableField.this.getValueAt(getDisplayID(columnIndex), rowIndex);
        }
    }

    /**
     * Paints each cell with the DefaultCellRenderer, in the format and alignment of its column.
     */
    private class TableRenderer implements TableCellRenderer {

        private DefaultCellRenderer renderer = new DefaultCellRenderer();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // One DefaultCellRenderer serves every cell, so the column's format and alignment are
            // set on each call, before it draws the cell.
            TableFieldColumn tableColumn = getColumn(column);
            renderer.setFormat(tableColumn.getFormat());
            renderer.setHorizontalAlignment(tableColumn.getHorizontalAlignment());
            return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
