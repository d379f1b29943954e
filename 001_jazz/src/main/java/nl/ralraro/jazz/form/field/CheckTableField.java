/*
 * Adds a column of check boxes beside a table field, one per row, with a select-all box in its
 * header, and makes the checks the field's selection, while the field's own single-row selection
 * serves only as the highlighted row. The boxes are a one-column JTable in the row header
 * viewport. Its Boolean cells read each row's check state from a DefaultListSelectionModel, the
 * one store of checks. Field calls, the space and Ctrl+A keys, edits of a box and clicks on the
 * header all change that model; updateSelection then repaints the rows and ticks the header box
 * only when every row is checked. Grid, line and row-height settings are passed on to the box
 * table so both tables line up, and checked values are backed up and set again by value around
 * data changes.
 */
package nl.ralraro.jazz.form.field;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.form.field.renderer.DefaultCellRenderer;
import nl.ralraro.jazz.form.field.scrollable.ScrollableField;
import nl.ralraro.jazz.form.selection.Selection;

public class CheckTableField<V> extends TableField<V>
{
//-- Other ----------------------

    private CheckTable checkTable;

    /**
     * Row header viewport holding checkTable, so the boxes scroll vertically with the rows.
     */
    private JViewport rowHeaderViewport;

    /**
     * The checked values, kept across a data change, which rebuilds the check model.
     */
    private List<V> checked;

    public void select(final int[] indices)
    {
         // A value that is filtered out has index -1, which would rebuild the check model and
         // drop every check.
         for(final int i : indices)
            if(i != -1)
                checkTable.select(i, i);
    }

    public void deselect(final int[] indices)
    {
        // Unchecks each given row in turn, repainting it and updating the header box each time.
        for(final int i : indices)
            checkTable.deselect(i, i);
    }


//-------------------------------------------------------------------
//-- Initialization ----------------------

    public CheckTableField(final String bindID, final String selectID)
    {
        super(bindID, selectID);

        // The field's own selection, the highlighted row, is kept to one row; this is set on super
        // because this class's setSelectionMode ignores every call.
        super.setSelectionMode(Selection.SelectionMode.SINGLE);

        // Setting up the checkbox table
        checkTable = new CheckTable();
        rowHeaderViewport = new JViewport();
        rowHeaderViewport.setPreferredSize(new Dimension(25, 21));
        rowHeaderViewport.setView(checkTable);
        setRowHeader(rowHeaderViewport);

        setRowHeight(21);
        // Matches the height of the box table's header, set in its constructor, so the two headers
        // line up.
        getField().getTableHeader().setPreferredSize(new Dimension(0, 21));

        getField().addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                final char keyCharacter = e.getKeyChar();

                // Space toggles the highlighted row's check
                // unless exactly Ctrl is held.
                if(keyCharacter == ' ' && e.getModifiers() != KeyEvent.CTRL_MASK)
                    checkTable.toggleSelection(getSelectedIndex());
            }

            public void keyPressed(KeyEvent e)
            {
                final int keyCode = e.getKeyCode();

                // Ctrl+A, with Ctrl as the only modifier, checks every row; checkTable.selectAll
                // also ticks the header box and calls onSelect.
                if(keyCode == KeyEvent.VK_A && e.getModifiers() == KeyEvent.CTRL_MASK)
                    checkTable.selectAll();
            }
        });
    }

    public void setRowHeight(final int rowHeight)
    {
        super.setRowHeight(rowHeight);
        // Keeps each box row as tall as its value row.
        checkTable.setRowHeight(rowHeight);
    }

    public void setShowGrid(boolean showGrid)
    {
        super.setShowGrid(showGrid);
        // Grid settings are mirrored on the box table so both columns look alike.
        checkTable.setShowGrid(showGrid);
    }

    public void setShowHorizontalLines(boolean showHorizontalLines)
    {
        super.setShowHorizontalLines(showHorizontalLines);
        checkTable.setShowHorizontalLines(showHorizontalLines);

        // With horizontal lines hidden, the vertical gap between box cells is set to 0, so no gap
        // remains where the lines were.
        if(!showHorizontalLines)
        {
            final Dimension intercellSpacing = checkTable.getIntercellSpacing();
            intercellSpacing.height = 0;
            checkTable.setIntercellSpacing(intercellSpacing);
        }
    }

    public void setShowVerticalLines(boolean showVerticalLines)
    {
        super.setShowVerticalLines(showVerticalLines);
        checkTable.setShowVerticalLines(showVerticalLines);

        // Likewise, the horizontal gap is set to 0 when vertical lines are hidden.
        if(!showVerticalLines)
        {
            final Dimension intercellSpacing = checkTable.getIntercellSpacing();
            intercellSpacing.width = 0;
            checkTable.setIntercellSpacing(intercellSpacing);
        }
    }


//-------------------------------------------------------------------
//-- Triggers ----------------------

    public void setSelectionMode(Selection.SelectionMode selectionMode) { }

    public Selection.SelectionMode getSelectionMode()
    {
        // The reported selection is the checks, which can be any rows, so DISCONTIGUOUS is
        // returned whatever mode the field uses.
        return Selection.SelectionMode.DISCONTIGUOUS;
    }

    public int getSelectionCount()
    {
        // Counts the checked rows, which are the rows selected in the box table, not the
        // highlighted row.
        return checkTable.getSelectedRowCount();
    }

    public int[] getSelectionIndices()
    {
        // Returns the checked rows, so callers of the field's selection see the checks.
        return checkTable.getSelectedRows();
    }

    public void select(final int index)
    {
        // Checks the row, like the other select calls; a row already checked stays checked.
        select(index, index);
    }

    public void deselect(final int index)
    {
        deselect(index, index);
    }

    public void select(final int startIndex, final int endIndex)
    {
        checkTable.select(startIndex, endIndex);
    }

    public void deselect(final int startIndex, final int endIndex)
    {
        checkTable.deselect(startIndex, endIndex);
    }

    public void selectAll()
    {
        checkTable.selectAll();
    }

    public void deselectAll()
    {
        checkTable.deselectAll();
    }

    public void delete(final V value, final boolean select)
    {
        // The index is looked up and the row unchecked while the value is still in the table,
        // before super.delete removes it.
        final int index = getIndex(value);
        checkTable.deselect(index, index);
        super.delete(value, select);
    }

    public void setListOfValues(final List<V> list)
    {
        // A new list starts unchecked; the binding then checks the model's selection.
        deselectAll();
        super.setListOfValues(list);
    }

    public void setSelectionValues(final List<V> selection)
    {
        // Checks set while the rows are rebuilt are the ones the rebuild restores.
        checked = selection;
        super.setSelectionValues(selection);
    }

    protected void backupSelection()
    {
        super.backupSelection();
        // Keeps the checked values rather than their indices, so restoreSelection checks the same
        // values wherever they end up.
        checked = getSelectionValues();
    }

    protected void restoreSelection()
    {
        super.restoreSelection();
        // Goes through the override, which checks the values and records them in checked again.
        setSelectionValues(checked);
    }

    protected void onSelect()
    {
        super.onSelect();
        // Repaints every box row, because the renderer's background follows the field's
        // highlighted row and focus, and this also brings the header box up to date.
        checkTable.updateSelection(0, getValueCount());
    }

    protected void onClick() {
        super.onClick();
        checkTable.updateSelection(0, getValueCount());
    }

    protected void onFocusGained()
    {
        super.onFocusGained();
        checkTable.updateSelection(0, getValueCount());
    }

    protected void onFocusLost()
    {
        super.onFocusLost();
        checkTable.updateSelection(0, getValueCount());
    }

    protected void onViewportChanged()
    {
        // The row header height follows the row count; 10 values at height 21 give 210 pixels.
        rowHeaderViewport.setPreferredSize(new Dimension(25, getValueCount() * getRowHeight()));
    }

     protected void notifyDataChanged()
    {
        super.notifyDataChanged();
        // Rebuild the checktable model, which drops the checks; restoreSelection sets them again
        checkTable.updateSelection(-1, -1);
    }


//-------------------------------------------------------------------
//-- Helper classes

    private class CheckTable extends JTable
    {
        /**
         * The header box drawn by CheckTableHeaderRenderer; it is ticked only when every row is
         * checked.
         */
        private JCheckBox selectAllCheckBox;

        /**
         * Holds the check state of each row and changes only through add and remove interval calls
         * and clearSelection.
         */
        private DefaultListSelectionModel selectionModel;

        private CheckTableModel checkTableModel;

        /**
         * Passing -1 for both ends fires a full data change; any other pair updates only those
         * rows.
         */
        public void updateSelection(int startIndex, int endIndex)
        {
            if(startIndex == -1 && endIndex == -1)
                checkTableModel.fireTableDataChanged();
            else
                checkTableModel.fireTableRowsUpdated(startIndex, endIndex);

            // The header box follows the checks: 4 rows with 4 checked tick it, 3 of 4 clear it,
            // and an empty table always clears it.
            if(getRowCount() > 0)
                selectAllCheckBox.setSelected(getSelectionCount() == getRowCount() ? true : false);
            else
                selectAllCheckBox.setSelected(false);
        }

        public void selectAll()
        {
            // The header box is ticked first, so it already shows the new state when onSelect runs
            // at the end.
            selectAllCheckBox.setSelected(true);

            final int lastIndex = getRowCount() - 1;

            selectionModel.addSelectionInterval(0, lastIndex);
            updateSelection(0, lastIndex);
            // Calls onSelect, so a check-all from Ctrl+A or from the header reaches the field as a
            // selection change; select and deselect do not call it.
            onSelect();
        }

        public void deselectAll()
        {
            selectAllCheckBox.setSelected(false);
            // Repaints the header even when the box was already clear, because in that case
            // setSelected fires no item event.
            getTableHeader().repaint();
            // clearSelection drops every check; onSelect is not called here.
            clearSelection();
        }

        public void select(final int startIndex, final int endIndex)
        {
            selectionModel.addSelectionInterval(startIndex, endIndex);
            updateSelection(startIndex, endIndex);
        }

        public void deselect(final int startIndex, final int endIndex)
        {
            selectionModel.removeSelectionInterval(startIndex, endIndex);
            updateSelection(startIndex, endIndex);
        }

        public void toggleSelection(final int index)
        {
            if(selectionModel.isSelectedIndex(index))
            {
                selectionModel.removeSelectionInterval(index, index);
                updateSelection(index, index);
            }
            else
            {
                selectionModel.addSelectionInterval(index, index);
                updateSelection(index, index);
            }
            // Checks are the field's selection, so a check the user flips reaches the model.
            onSelect();
        }


    //-- Constructor ----------------------

        public CheckTable()
        {
            // Rows are selected whole, one row per check; cell and column selection are off.
            setColumnSelectionAllowed(false);
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
            // Not focusable, so keyboard focus and the key listener stay on the main field.
            setFocusable(false);

            checkTableModel = new CheckTableModel();
            setModel(checkTableModel);

            // setSelectionInterval does nothing here, so no call can replace the checks with a
            // single interval; checks change only through add and remove interval calls and
            // clearSelection.
            selectionModel = new DefaultListSelectionModel()
            {
                public void setSelectionInterval(int index0, int index1) { }
            };
            selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            setSelectionModel(selectionModel);
            // Cells of the Boolean column are painted by CheckTableRenderer.
            setDefaultRenderer(Boolean.class, new CheckTableRenderer());

            // Setting up the header of the table
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setResizingAllowed(false);
            getTableHeader().addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // doClick flips the header box, and its new state decides whether every row is
                    // checked or unchecked.
                    selectAllCheckBox.doClick();

                    if(selectAllCheckBox.isSelected())
                        CheckTableField.this.selectAll();
                    else
                    {
                        CheckTableField.this.deselectAll();
                        // deselectAll does not call onSelect, so it is called here; the check-all
                        // path calls it inside checkTable.selectAll.
                        onSelect();
                    }
                }
            });
            getTableHeader().setDefaultRenderer(new CheckTableHeaderRenderer());
            getTableHeader().setPreferredSize(new Dimension(0, 21));

            // Puts this table's header, the select-all box, into the field's upper leading corner,
            // above the box column.
            setCorner(ScrollableField.ScrollBarCorner.UPPER_LEADING_CORNER, getTableHeader());
        }


    //-- Other ----------------------

        private class CheckTableModel extends AbstractTableModel
        {
            final private static String columnName = "";

            public int getColumnCount()
            {
                // One column; its Boolean class makes JTable use the renderer registered for
                // Boolean.
                return 1;
            }

            public int getRowCount()
            {
                return getValueCount();
            }

            public Class<?> getColumnClass(int index)
            {
                return Boolean.class;
            }

            public String getColumnName(final int index)
            {
                return columnName;
            }

            public Object getValueAt(int rowIndex, int columnIndex)
            {
                // Each cell is the row's check state, read live from selectionModel; the model
                // stores none itself.
                return selectionModel.isSelectedIndex(rowIndex);
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                // A click on a box edits the cell, which is how it reaches setValueAt.
                return true;
            }

            public void setValueAt(Object value, int rowIndex, int columnIndex)
            {
                // The edited value is not used: the row is highlighted in the field and its check
                // is flipped from its current state.
                setSelectedIndex(rowIndex);
                checkTable.toggleSelection(rowIndex);

                // The box table cannot take focus, so focus moves to the field, where the key
                // handling lives.
                if(!CheckTableField.this.hasFocus())
                    focus();
            }
        }

        private class CheckTableHeaderRenderer implements TableCellRenderer
        {
            public CheckTableHeaderRenderer()
            {
                // selectAllCheckBox exists only after this renderer is built, which the CheckTable
                // constructor does; updateSelection and the header listener both rely on it.
                selectAllCheckBox = new JCheckBox();
                // Not opaque, so the header's own background shows around it.
                selectAllCheckBox.setOpaque(false);
                selectAllCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
                selectAllCheckBox.setVerticalAlignment(SwingConstants.CENTER);

                selectAllCheckBox.addItemListener(new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        // The box is only stamped by the renderer, so the header is repainted to
                        // show each change of state.
                        getTableHeader().repaint();
                    }
                });
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                // Every header cell shows the same select-all box, whatever the value or position.
                return selectAllCheckBox;
            }
        }
    }

    private class CheckTableRenderer extends JCheckBox implements TableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object checkBoxValue, boolean checkBoxIsSelected, boolean cellHasFocus, int row, int column)
        {
            // JTable passes the cell value, the row's Boolean check state, as checkBoxValue.
            setSelected((Boolean)checkBoxValue);

            // The background follows the field's highlighted row and focus rather than
            // checkBoxIsSelected, which here would be the check itself.
            if(!FormField.Config.isDefaultLookAndFeelDecorated())
                DefaultCellRenderer.rendererAlternatingColors(table, this, CheckTableField.this.getSelectedIndex() == row, CheckTableField.this.hasFocus(), isAlternatingColorsEnabled(), row);

            return this;
        }

        public CheckTableRenderer()
        {
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            setFocusable(false);
            // Opaque, so the background chosen for the row is painted.
            setOpaque(true);
        }
    }
}
