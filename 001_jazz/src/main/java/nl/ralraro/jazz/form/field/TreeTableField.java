package nl.ralraro.jazz.form.field;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SortOrder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.form.field.selectable.Filter;
import nl.ralraro.jazz.form.field.selectable.SearchCriteria;
import nl.ralraro.jazz.form.field.selectable.SearchDirection;
import nl.ralraro.jazz.form.field.selectable.SearchResult;
import nl.ralraro.jazz.form.field.tree.TreeFieldNode;
import nl.ralraro.jazz.form.selection.Selection;
import nl.ralraro.jazz.util.JavaBean;

/**
 * A simple tree table field implementation.
 * <p />
 * In fact this field is not a real tree table! It is in essence a tree with the
 * same behaviour, but it is only shown in a single cell of a form table.
 * <p />
 * This allows the use of a tree field within a form table, but does not
 * implement a real tree table with multiple columns in the tree itself.
 * 
 */
public class TreeTableField extends TableField<TreeFieldNode> {

    /**
     * Assigned in the static block only after TEXT is decoded, because the logger name is a slice
     * of that text.
     */
    private static final Logger LOG;

    /**
     * One tree serves every row. The renderer and editor hand out the same component, and only the
     * row offset changes between cells. Data, selection, search and listeners all live in this
     * tree, and this field forwards to it.
     */
    private TreeField tree;

    /**
     * Table row currently being rendered or edited. JXTree.paint reads it to shift the shared tree
     * so that row shows in the cell, so it must be set before the component paints.
     */
    private int row;

    /**
     * Sent by this field, which is in the form, when the tree collapses or expands a node. The
     * tree itself sends no events: it is only a renderer, and not in the form. Selection and edit
     * events are those of the table.
     */
    private Event onCollapseEvent;
    private Event onExpandEvent;

    /**
     * Encoded text, decoded once at class load.
     */
    private static String TEXT;

    static {
        // XOR with 0xa is its own inverse, so the same loop both encodes and decodes. The text is
        // 23 chars long, and every substring range used in this class (up to 23) depends on that
        // length.
        char[] chars = "W*W&*Qdf$ienoxcmb~$`kpp".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 0xa;
        }
        TEXT = String.copyValueOf(chars);
        LOG = Logger.getLogger(TEXT.substring(6, 23));
    }

    /**
     * Creates a new tree table field.
     * 
     * @param bindID
     *            the optional binding id.
     * @param selectID
     *            the optional select id.
     */
    public TreeTableField(String bindID, String selectID) {
        // The super constructor runs while tree is still null, which is why getValueCount checks
        // for it.
        super(bindID, selectID);

        // The tree must exist before the model is installed below, because the model takes its row
        // count and values from it.
        tree = createTreeField(bindID, selectID);
        // Table and tree must share one row height, or the paint offset in JXTree lands on the
        // wrong tree row.
        tree.setRowHeight(getRowHeight());

        JTable table = getField();
        // Column 0 reports TreeFieldNode as its class, so the renderer and editor registered by
        // class below apply to that column.
        table.setModel(new TreeTableFieldModel());
        table.setDefaultRenderer(TreeFieldNode.class, new TreeTableRenderer());
        table.setDefaultEditor(TreeFieldNode.class, new TreeTableEditor());

        // The rows follow the tree when it expands, collapses or reloads (insert, update, delete,
        // filter and sort).
        tree.getField().addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent event) {
                notifyDataChanged();
                dispatchEvent(onExpandEvent);
            }

            public void treeCollapsed(TreeExpansionEvent event) {
                notifyDataChanged();
                dispatchEvent(onCollapseEvent);
            }
        });
        tree.getField().getModel().addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent event) {
            }

            public void treeNodesInserted(TreeModelEvent event) {
            }

            public void treeNodesRemoved(TreeModelEvent event) {
            }

            public void treeStructureChanged(TreeModelEvent event) {
                notifyDataChanged();
                onChange();
            }
        });
    }

    /**
     * Creates the tree that the first column shows; the constructor calls it.
     * 
     * @param bindID
     *            the optional binding id.
     * @param selectID
     *            the optional select id.
     * @return the tree field.
     */
    protected TreeField createTreeField(String bindID, String selectID) {
        return new XTreeField(bindID, selectID);
    }

    /**
     * Sets whether service method {@link #expand(TreeFieldNode)} calls result
     * in selecting the expanded node.
     * 
     * @param selects
     *            <code>true</code> if selection follows a call to expand.
     */
    public void setExpandsSelectedNodes(boolean selects) {
        tree.setExpandsSelectedNodes(selects);
    }

    /**
     * Sets the on collapse event.
     * 
     * @param event
     *            the collapse action.
     */
    public void setOnCollapseEvent(Event event) {
        this.onCollapseEvent = event;
    }

    /**
     * Sets the on expand event.
     * 
     * @param event
     *            the expand action.
     */
    public void setOnExpandEvent(Event event) {
        this.onExpandEvent = event;
    }

    /**
     * Returns the icon used for collapsed tree nodes.
     * 
     * @return the closed icon.
     */
    public Icon getClosedIcon() {
        return tree.getClosedIcon();
    }

    /**
     * Sets the node closed icon.
     * 
     * @param closedIcon
     *            the closed icon.
     */
    public void setClosedIcon(Icon closedIcon) {
        tree.setClosedIcon(closedIcon);
    }

    /**
     * Returns the leaf icon used for tree nodes that cannot be 
     * expanded (meaning they do not have any children).
     * 
     * @return the leaf icon.
     */
    public Icon getLeafIcon() {
        return tree.getLeafIcon();
    }

    /**
     * Sets the leaf icon.
     * 
     * @param leafIcon
     *            the leaf icon.
     */
    public void setLeafIcon(Icon leafIcon) {
        tree.setLeafIcon(leafIcon);
    }

    /**
     * Returns the icon used for expanded tree nodes.
     * 
     * @return the open icon.
     */
    public Icon getOpenIcon() {
        return tree.getOpenIcon();
    }

    /**
     * Sets the open icon.
     * 
     * @param openIcon
     *            the open icon.
     */
    public void setOpenIcon(Icon openIcon) {
        tree.setOpenIcon(openIcon);
    }

    /**
     * Collapses the given node.
     * 
     * @param node
     *            the node object to operate on.
     */
    public void collapse(TreeFieldNode node) {
        tree.collapse(node);
    }

    /**
     * Expands the given node.
     * 
     * @param node
     *            the node object to operate on.
     */
    public void expand(TreeFieldNode node) {
        tree.expand(node);
    }

    /**
     * Sets the height of each row in pixels.
     * 
     * @param rowHeight
     *            the height in pixels for all rows.
     */
    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);

        // Keeps the tree row height in step with the table, which the paint offset in JXTree
        // relies on.
        tree.setRowHeight(rowHeight);
    }

    /**
     * Sorts the table and the tree.
     * 
     * @param property
     *            the property to sort on.
     * @param order
     *            the sort order to use.
     */
    @Override
    public void sort(String property, SortOrder order) {
        super.sort(property, order);

        // The tree is sorted too, so each table row still paints the tree row with the same index.
        tree.sort(property, order);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SearchResult<TreeFieldNode> search(
            SearchCriteria<TreeFieldNode> criteria, SearchDirection direction,
            int startIndex) {
        // Indices are tree value indices, which are also the table row indices.
        return this.tree.search(criteria, direction, startIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SearchResult<TreeFieldNode> search(
            SearchCriteria<TreeFieldNode> criteria, SearchDirection direction) {
        return this.tree.search(criteria, direction);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SearchResult<TreeFieldNode> searchAll(
            SearchCriteria<TreeFieldNode> criteria) {
        return this.tree.searchAll(criteria);
    }

    /**
     * Deletes the given node from the tree.
     * 
     * @param value
     *            the value to delete.
     */
    public void delete(TreeFieldNode value) {
        tree.delete(value);
    }

    /**
     * Deletes the given node from the tree, as the form does when the model
     * deletes it.
     * 
     * @param value
     *            the value to delete.
     * @param select
     *            not used: the tree selects a neighbour of the node.
     */
    @Override
    public void delete(TreeFieldNode value, boolean select) {
        tree.delete(value);
    }

    /**
     * Updates the given node of the tree.
     * 
     * @param value
     *            the value to update.
     */
    @Override
    public void update(TreeFieldNode value) {
        tree.update(value);
    }

    /**
     * Inserts a new node into the tree.
     * 
     * @param value
     *            the value to insert.
     * @param select
     *            <code>true</code> if the new row must be selected;
     *            <code>false</code> otherwise.
     */
    @Override
    public void insert(TreeFieldNode value, boolean select) {
        tree.insert(value, select);
    }

    /**
     * Inserts the given value into the parent node.
     * 
     * @param value
     *            the value to insert in the parent node.
     * @param parent
     *            the parent node to insert the value.
     * @param select
     *            <code>true</code> if the new node must be selected;
     *            <code>false</code> otherwise.
     */
    public void insert(TreeFieldNode<?> value, TreeFieldNode parent, boolean select) {
        tree.insert(value, parent, select);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addFilter(Filter<TreeFieldNode> filter) {
        tree.addFilter(filter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIndex(TreeFieldNode value) {
        return tree.getIndex(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<TreeFieldNode> getListOfValues() {
        return tree.getListOfValues();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setListOfValues(List<TreeFieldNode> values) {
        // The tree holds the data and the model only reports it, so the model is refreshed after
        // the tree changes.
        tree.setListOfValues(values);
        notifyDataChanged();
        onChange();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected TreeFieldNode getValue(int index) {
        return tree.getValue(index);
    }

    /**
     * Selects the table's row in the tree too, which keeps the selection
     * over a reload of the tree.
     */
    @Override
    protected void onSelect() {
        tree.getField().setSelectionRow(getSelectedIndex());
        super.onSelect();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void backupSelection() {
        tree.backupSelection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void restoreSelection() {
        tree.restoreSelection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void notifyDataChanged() {
        ((TreeTableFieldModel) getField().getModel()).fireDataChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getValueAt(String displayID, int index) {
        // The table row index maps one to one onto the tree's value index.
        TreeFieldNode value = getValue(index);

        // With no display id the cell gets the node itself.
        if (displayID == null) {
            return value;
        }

        // An empty display id is treated like null.
        if (displayID.equals(TEXT.substring(0, 0))) {
            return value;
        }

        try {
            // The display id names a bean property of the node's wrapped value, not of the node.
            Object result = JavaBean.getValue(
                    value.getValue(), displayID);

            // Only String results are translated; other types pass through unchanged.
            if ((result != null) && (result instanceof String)) {
                result = translate((String) result);
            }

            return result;
        } catch (Exception e) {
            // Any lookup failure is logged with the form, this field, its bind id, select id and
            // message. The cell then shows null instead of the exception reaching the table.
            LOG.info(getForm().toString());
            LOG.info(this
                    + TEXT.substring(4, 6)
                    + getBindID()
                    + TEXT.substring(2, 6)
                    + getSelectID()
                    + TEXT.substring(0, 2)
                    + e.getMessage());

            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getValueCount() {
        // Null only while the super constructor runs, before tree is assigned. Zero rows are
        // reported then.
        if (tree == null) {
            return 0;
        }

        return tree.getValueCount();
    }

    /**
     * A subclass of {@code JTree} that overrides {@code setBounds()},
     * {@code paint()}, and {@code hasBeenExpanded()} so
     * that it draws properly within the table.
     */
    protected final class JXTree extends JTree {
        /**
         * The root stays hidden and handles show on top-level nodes, so every visible row is a
         * real node.
         */
        public JXTree() {
            setShowsRootHandles(true);
            setRootVisible(false);
        }

        @Override
        public void setBounds(int x, int y, int width, int height) {
            // The bounds the table asks for are ignored. The tree sits at the origin and is 4
            // pixels taller than the whole table, so it holds every row that paint shifts into view.
            super.setBounds(0, 0, width, getField().getHeight() + 4);
        }

        @Override
        public void paint(Graphics g) {
            // Shifts the tree up so table row 'row' lands at the cell top. With row 3 and height
            // 20 it moves up 3*20 = 60 pixels.
            g.translate(0, -row * getRowHeight());
            super.paint(g);
        }

        @Override
        public boolean hasBeenExpanded(TreePath path) {
            return false;
        }
    }

    /**
     * Additional subclass of an XTreeField used to handle a selection change, a
     * related event and to use the selection mode applicable.
     */
    private class XTreeField extends TreeField {

        /**
         * Creates a new tree table field component.
         * 
         * @param bindID
         *            the optional binding id.
         * @param selectID
         *            the optional select id.
         */
        public XTreeField(String bindID, String selectID) {
            super(bindID, selectID);

            setScrollable(false);
        }

        /**
         * Creates the tree widget field.
         * 
         * @return the tree widget field.
         */
        @Override
        protected JTree createField() {
            return new JXTree();
        }

        /**
         * Returns the set selection mode for this field.
         * 
         * @return the selection mode to use.
         */
        @Override
        public Selection.SelectionMode getSelectionMode() {
            // Selection mode, enablement and sorting come from the outer field, so they are
            // configured in one place.
            return TreeTableField.this.getSelectionMode();
        }

        /**
         * Tests whether selection is enabled.
         * 
         * @return <code>true</code> if selection is enabled;
         *         <code>false</code> otherwise.
         */
        @Override
        public boolean isSelectionEnabled() {
            return TreeTableField.this.isSelectionEnabled();
        }

        /**
         * Returns whether sorting on this tree is enabled.
         * 
         * @return <code>true</code> if sorting is enabled; <code>false</code>
         *         otherwise.
         */
        @Override
        public boolean isSortingEnabled() {
            return TreeTableField.this.isSortingEnabled();
        }

        /**
         * A different selection can be selected after finishing editing,
         * therefore we have to synchronize with the container field every time
         * the selection changes.
         * 
         * @param selectedIndex
         *            the newly selected index.
         */
        @Override
        public void setSelectedIndex(int selectedIndex) {
            super.setSelectedIndex(selectedIndex);

            // Mirrors each tree selection into the table so both report the same index.
            TreeTableField.this.setSelectedIndex(selectedIndex);
        }

        /**
         * Reports the focus state of the container table field.
         */
        @Override
        public boolean hasFocus() {
            return TreeTableField.this.hasFocus();
        }
    }

    private class TreeTableFieldModel extends AbstractTableModel {

        /**
         * {@inheritDoc}
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Only column 0 holds the tree. Other columns fall back to Object.class and the
            // table's default renderer.
            if (columnIndex == 0) {
                return TreeFieldNode.class;
            }

            return super.getColumnClass(columnIndex);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Column 0 must be editable in the model, or the table never asks
            // TreeTableEditor.isCellEditable and clicks never reach the tree.
            if (columnIndex == 0) {
                return true;
            }

            return super.isCellEditable(rowIndex, columnIndex);
        }

        /**
         * {@inheritDoc}
         */
        public int getRowCount() {
            // The row count follows the tree and changes as nodes expand or collapse, so
            // fireDataChanged must follow such changes.
            return getValueCount();
        }

        /**
         * {@inheritDoc}
         */
        public int getColumnCount() {
            return TreeTableField.this.getColumnCount();
        }

        /**
         * {@inheritDoc}
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            return TreeTableField.this.getValueAt(getDisplayID(columnIndex),
                    rowIndex);
        }

        public void fireDataChanged() {
            this.fireTableDataChanged();
        }
    }

    /**
     * A renderer for all cells in this column.
     */
    private class TreeTableRenderer implements TableCellRenderer {

        /**
         * {@inheritDoc}
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            // Record the row before returning the shared tree, which paints this row from it.
            TreeTableField.this.row = row;

            return tree.getComponent();
        }
    }

    /**
     * Editor used only to catch clicks on tree cells. The click is replayed on the tree as a press
     * and release, and editing is always refused.
     */
    private class TreeTableEditor extends AbstractCellEditor implements
            TableCellEditor {

        /**
         * This method is overridden to ensure that editing a tree node cell
         * doesn't start the table's cell editor but rather we simply
         * forward the mouse event to the tree.
         */
        @Override
        public boolean isCellEditable(EventObject e) {
            MouseEvent me;

            // Only mouse events reach the tree; keyboard or programmatic edit starts are refused.
            if (!(e instanceof MouseEvent)) {
                return false;
            }

            me = (MouseEvent) e;

            // first send the press to the tree
            TreeTableField.this.tree.getComponent().dispatchEvent(
                    new MouseEvent(TreeTableField.this.tree.getComponent(),
                            MouseEvent.MOUSE_PRESSED, me.getWhen(), me
                                    .getModifiers(), me.getPoint().x, me
                                    .getPoint().y, me.getClickCount(), me
                                    .isPopupTrigger()));

            // then send the release to the tree
            TreeTableField.this.tree.getComponent().dispatchEvent(
                    new MouseEvent(TreeTableField.this.tree.getComponent(),
                            MouseEvent.MOUSE_RELEASED, me.getWhen(), me
                                    .getModifiers(), me.getPoint().x, me
                                    .getPoint().y, me.getClickCount(), me
                                    .isPopupTrigger()));

            // data is possibly changed cause of an expanded/collapsed tree
            notifyDataChanged();

            // never go into edit for the whole tree field
            return false;
        }

        /**
         * {@inheritDoc}
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // Editing never starts because isCellEditable always returns false. This still sets
            // the row, like the renderer.
            TreeTableField.this.row = row;

            return tree.getComponent();
        }

        /**
         * {@inheritDoc}
         */
        public Object getCellEditorValue() {
            // Nothing is ever edited, so there is no value to commit.
            return null;
        }
    }
}
