/*
 * Shows a column of check boxes beside a list field, one per row, and makes the checks the field's
 * selection, while the field's own single-row selection serves only as the highlighted row. The
 * boxes are a separate JList placed in the row header viewport. Its model reads each row's check
 * state straight from a DefaultListSelectionModel, so that selection model is the one store of
 * checks. Field calls such as select, deselect and selectAll, the space and Ctrl+A keys, and mouse
 * presses on a box all change that model and then fire a repaint of the changed rows. Around a
 * data change the checked values are backed up and set again by value, because rows may move.
 */
package nl.ralraro.jazz.form.field;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import nl.ralraro.jazz.form.FormField;
import nl.ralraro.jazz.form.field.renderer.DefaultCellRenderer;
import nl.ralraro.jazz.form.selection.Selection;

public class CheckListField<V> extends ListField<V>
{
//-- Other ----------------------

    private CheckList checkList;

    /**
     * Row header viewport holding checkList, so the boxes scroll vertically with the rows; its
     * width of 25 matches the fixed cell width set in setRowHeight.
     */
    private JViewport rowHeaderViewport;

    /**
     * The checked values, kept across a data change, which may move the values to other rows.
     */
    private List<V> checked;

    /**
     * Checks each given row in turn, and each call repaints its own row; rows already checked stay
     * checked.
     */
    public void select(final int[] indices)
    {
        for(final int i : indices)
            checkList.select(i, i);
    }

    /**
     * Unchecks each given row in turn; rows that are not checked are left as they are.
     */
    public void deselect(final int[] indices)
    {
        for(final int i : indices)
            checkList.deselect(i, i);
    }


//-------------------------------------------------------------------
//-- Initialization ----------------------

    public CheckListField(final String bindID, final String selectID)
    {
        super(bindID, selectID);

       // The field's own selection, the highlighted row, is kept to one row; this is set on super
       // because this class's setSelectionMode ignores every call.
       super.setSelectionMode(Selection.SelectionMode.SINGLE);

        // Setting up the checkbox list
        checkList = new CheckList();
        rowHeaderViewport = new JViewport();
        rowHeaderViewport.setPreferredSize(new Dimension(25, 21));
        rowHeaderViewport.setView(checkList);
        setRowHeader(rowHeaderViewport);

        // Goes through the override below, so the rows and the boxes both get height 21 and stay
        // aligned.
        setRowHeight(21);

        getField().addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                final char keyCharacter = e.getKeyChar();

                // Space toggles the highlighted row's check
                // unless exactly Ctrl is held.
                if(keyCharacter == ' ' && e.getModifiers() != KeyEvent.CTRL_MASK)
                    checkList.toggleSelection(getSelectedIndex());
            }

            public void keyPressed(KeyEvent e)
            {
                final int keyCode = e.getKeyCode();

                // Ctrl+A, with Ctrl as the only modifier, checks every row through
                // checkList.selectAll, which also calls onSelect.
                if(keyCode == KeyEvent.VK_A && e.getModifiers() == KeyEvent.CTRL_MASK)
                    checkList.selectAll();
            }
        });
    }

    @Override
    public void setRowHeight(final int rowHeight)
    {
        super.setRowHeight(rowHeight);
        // Box cells take the same fixed height as the field's rows, so box row n lines up with
        // value row n; at height 21 with 10 rows, both columns are 210 pixels tall.
        checkList.setFixedCellHeight(rowHeight);
        checkList.setFixedCellWidth(25);
    }


//-------------------------------------------------------------------
//-- Accessors ----------------------

    public Selection.SelectionMode getSelectionMode()
    {
        // The reported selection is the set of checks, which can be any rows, so DISCONTIGUOUS is
        // returned whatever mode the field itself uses.
        return Selection.SelectionMode.DISCONTIGUOUS;
    }

    /**
     * Ignores every call, so the field's own selection stays in the single mode set by the
     * constructor.
     */
    public void setSelectionMode(Selection.SelectionMode selectionMode) { }


//-------------------------------------------------------------------
//-- Triggers ----------------------

    public int getSelectionCount()
    {
        return getSelectionIndices().length;
    }

    public int[] getSelectionIndices()
    {
        // Returns the checked rows, not the highlighted row, so callers of the field's selection
        // see the checks.
        return checkList.getSelectedIndices();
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
        checkList.select(startIndex, endIndex);
    }

    public void deselect(final int startIndex, final int endIndex)
    {
        checkList.deselect(startIndex, endIndex);
    }

    public void selectAll()
    {
        checkList.selectAll();
    }

    public void deselectAll()
    {
        checkList.deselectAll();
    }

    public void delete(final V value, final boolean select)
    {
        // The index is looked up and the row unchecked while the value is still in the list,
        // before super.delete removes it.
        final int index = getIndex(value);
        checkList.deselect(index, index);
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
        // Keeps the checked values rather than their indices, so restoreSelection can check the
        // same values after they move to other rows.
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
        // highlighted row and focus, which this event may have changed.
        checkList.updateSelection(0, getValueCount());
    }

    protected void onClick() {
        super.onClick();
        checkList.updateSelection(0, getValueCount());
    }

    protected void onFocusGained()
    {
        super.onFocusGained();
        checkList.updateSelection(0, getValueCount());
    }

    protected void onFocusLost()
    {
        super.onFocusLost();
        checkList.updateSelection(0, getValueCount());
    }

    protected void onViewportChanged()
    {
        // The row header height follows the row count, so the boxes can scroll as far as the rows;
        // 10 values at height 21 give 210 pixels.
        rowHeaderViewport.setPreferredSize(new Dimension(25, getValueCount() * getRowHeight()));
    }

    protected void notifyDataChanged()
    {
        super.notifyDataChanged();
        // Reapplies the box height to both the field and the boxes, so they stay aligned after the
        // field rebuilds its rows.
        setRowHeight(checkList.getFixedCellHeight());
        // Rebuild the checklist model
        checkList.updateSelection(-1, -1);
    }


//-------------------------------------------------------------------
//-- Helper classes

    private class CheckList extends JList
    {
        private CheckListModel checkListModel;

        /**
         * Holds the check state of each row; the model and the renderer read it, and it changes
         * only through add and remove interval calls and clearSelection.
         */
        private DefaultListSelectionModel selectionModel;

        public void selectAll()
        {
            final int lastIndex = getValueCount() - 1;

            selectionModel.addSelectionInterval(0, lastIndex);
            updateSelection(0, lastIndex);
            // Unlike select and deselect, this calls onSelect, so a check-all started from Ctrl+A
            // reaches the field as a selection change.
            onSelect();
        }

        public void deselectAll()
        {
            // Clearing the selection model drops every check; onSelect is not called here.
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

        public void updateSelection(int startIndex, int endIndex)
        {
            // Passing -1 for both ends repaints every row; any other pair repaints only that
            // range.
            checkListModel.updateModel(startIndex, endIndex);
        }


    //-- Constructor ----------------------

        public CheckList()
        {
            // Not focusable, so keyboard focus and the key listener stay on the main field.
            setFocusable(false);

            checkListModel = new CheckListModel();
            setModel(checkListModel);

            // setSelectionInterval does nothing here, so no call can replace the checks with a
            // single interval; checks change only through add and remove interval calls and
            // clearSelection.
            selectionModel = new DefaultListSelectionModel()
            {
                public void setSelectionInterval(int index0, int index1) { }
            };
            selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            setSelectionModel(selectionModel);

            setCellRenderer(new CheckListRenderer());

            addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    // locationToIndex picks the cell closest to the press.
                    final int index = locationToIndex(e.getPoint());

                    // Highlights the pressed row in the field, then flips its check.
                    CheckListField.this.setSelectedIndex(index);
                    checkList.toggleSelection(index);

                    // The boxes cannot take focus, so focus is moved to the field, where the key
                    // handling lives.
                    if(!CheckListField.this.hasFocus())
                        focus();
                }
            });
        }


    //-- Other ----------------------

        private class CheckListModel extends AbstractListModel
        {
            /**
             * One row per value in the field, so the boxes match the field's rows.
             */
            public int getSize()
            {
                return getValueCount();
            }

            public Object getElementAt(int index)
            {
                // Each element is the row's check state as a Boolean, read live from
                // selectionModel; the model stores nothing itself.
                return selectionModel.isSelectedIndex(index);
            }

            public void updateModel(int startIndex, int endIndex)
            {
                // -1, -1 stands for the whole list, as sent after a data change, and is fired over
                // 0 to getSize.
                if(startIndex == -1 && endIndex == -1)
                    fireContentsChanged(this, 0, getSize());
                else
                    fireContentsChanged(this, startIndex, endIndex);
            }
        }
    }

    private class CheckListRenderer extends JCheckBox implements ListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object checkBoxValue, int index, boolean checkBoxIsSelected, boolean cellHasFocus)
        {
            // The list passes its element, the row's Boolean check state, as checkBoxValue.
            setSelected((Boolean)checkBoxValue);

            // The background follows the field's highlighted row and focus rather than
            // checkBoxIsSelected, which here would be the check itself.
            if(!FormField.Config.isDefaultLookAndFeelDecorated())
                DefaultCellRenderer.rendererAlternatingColors(list, this, CheckListField.this.getSelectedIndex() == index, CheckListField.this.hasFocus(), isAlternatingColorsEnabled(), index);

            return this;
        }

        public CheckListRenderer()
        {
            // Centered in the 25-pixel cell, and not focusable, like the list that holds it.
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            setFocusable(false);
        }
    }
}
