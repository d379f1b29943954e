/*
 * Presents a set of TreeFieldNode values in a Swing JTree and treats the tree's visible rows as
 * the index space, so selection by index, by value and by mouse location all resolve through the
 * current expansion state. The listener forwards expand and collapse to the superclass before
 * Swing changes the tree, then fires the configured events afterwards. Selection changes run
 * through onSelect, which also updates the edit action's enabled state. The selection model
 * ignores setSelectionPath while selection is disabled. backupSelection and restoreSelection save
 * expanded nodes and selected values and reapply them, expansions first so the rows exist before
 * they are selected.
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
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.form.field.renderer.DefaultCellRenderer;
import nl.ralraro.jazz.form.field.selectable.EditCondition;
import nl.ralraro.jazz.form.field.selectable.TreeSelectableField;
import nl.ralraro.jazz.form.field.tree.TreeFieldNode;
import nl.ralraro.jazz.form.selection.Selection;

/**
 * TreeField.
 *
 * @see JTree
 */
public class TreeField extends TreeSelectableField implements Selection<TreeFieldNode> {

    /**
     * Initialised by a field initializer, which runs before the constructor body, so an overriding
     * createField runs before any subclass fields are initialised.
     */
    private JTree field = createField();

    /**
     * Created only in setDefaults; setRenderer dereferences it, so it must not run before
     * setDefaults has been called.
     */
    private TreeRenderer treeRenderer;

    private EditCondition<TreeFieldNode> editCondition;
    private Action onEditAction;
    private Event onEditEvent;
    private Event onCollapseEvent;
    private Event onExpandEvent;

    private boolean selectionEnabled;

    private Icon leafIcon;
    private Icon openIcon;
    private Icon closedIcon;

    /**
     * Null when nothing was selected at backup time, which tells restoreSelection to leave the
     * selection alone.
     */
    private List<TreeFieldNode> selectionBackup;
    /**
     * Filled only by backupSelection; restoreSelection iterates it, so a backup must come before
     * any restore.
     */
    private List<TreeFieldNode> expandedNodes;

    public TreeField(String bindID, String selectID) {
        super(bindID, selectID);

        setComponent(field);

        // The root stays hidden until setRootName makes it visible.
        field.setRootVisible(false);

        // Starts in single selection mode and gates setSelectionPath on selectionEnabled.
        field.setSelectionModel(new TreeFieldSelectionModel());

        TreeFieldListener listener = new TreeFieldListener();
        field.addTreeWillExpandListener(listener);
        field.addTreeExpansionListener(listener);
        field.addTreeSelectionListener(listener);

        field.addKeyListener(new KeyTypeSearchListener());

        // Runs last because it needs the tree, the selection model and the listeners to be in
        // place, and it creates treeRenderer.
        setDefaults();
    }

    protected JTree createField() {
        return new JXTree();
    }

    /**
     * Tree whose hasBeenExpanded always returns false.
     */
    private class JXTree extends JTree {

        @Override
        public boolean hasBeenExpanded(TreePath path) {
            return false;
        }

    }

    /**
     * Provides access to the internal JComponent.
     *
     * @return The internal JComponent.
     */
    public JTree getField() {
        return field;
    }

    /**
     * Sets the name of the root node, and shows it in the tree.
     *
     * @param rootName The name of the root node
     */
    @Override
    public void setRootName(String rootName) {
        super.setRootName(rootName);
        // With the root shown, the handle beside the root is hidden.
        field.setShowsRootHandles(false);
        field.setRootVisible(true);
    }

    @Override
    protected TreeFieldNode getValue(int index) {
        // Only rows inside expanded parents count. For an index outside 0..getValueCount()-1,
        // getPathForRow returns null, so callers must pass a visible row.
        return (TreeFieldNode) field.getPathForRow(index).getLastPathComponent();
    }

    @Override
    public int getValueCount() {
        // Counts visible rows only, so the count changes whenever a node is expanded or collapsed.
        return field.getRowCount();
    }

    @Override
    public int getIndex(TreeFieldNode value) {
        // Linear scan using equals on each visible row. It returns -1 when the node sits under a
        // collapsed parent. value must not be null.
        int result = -1;

        for (int i = 0; i < getValueCount(); i++) {
            if (value.equals(getValue(i))) {
                result = i;
                break;
            }
        }
        return result;
    }

    public Icon getLeafIcon() {
        return leafIcon;
    }

    public void setLeafIcon(Icon leafIcon) {
        this.leafIcon = leafIcon;
    }

    public Icon getOpenIcon() {
        return openIcon;
    }

    public void setOpenIcon(Icon openIcon) {
        this.openIcon = openIcon;
    }

    public Icon getClosedIcon() {
        return closedIcon;
    }

    public void setClosedIcon(Icon closedIcon) {
        this.closedIcon = closedIcon;
    }

    public void setEditor(TreeCellEditor editor) {
        field.setCellEditor(editor);
    }

    @Override
    public List<TreeFieldNode> getSelectionValues() {
        List<TreeFieldNode> selection = new ArrayList<TreeFieldNode>();
        // The count check covers getSelectionRows returning null when nothing is selected.
        if (getSelectionCount() > 0) {
            for (int index : getSelectionIndices()) {
                selection.add(getValue(index));
            }
        }
        return selection;
    }

    @Override
    public void setSelectionValues(List<TreeFieldNode> selection) {
        // Calculate the indices for the given selection.
        List<Integer> indices = new ArrayList<Integer>();
        // Nodes that are not currently visible map to -1 here.
        for (TreeFieldNode object : selection) {
            indices.add(getIndex(object));
        }
        // Select the indices.
        int[] indicesArray = new int[indices.size()];
        for (int j = 0; j < indices.size(); j++) {
            indicesArray[j] = indices.get(j);
        }
        // First deselect all
        deselectAll();
        select(indicesArray);
    }

    @Override
    public void setSelectedIndex(int index) {
        // Out-of-range indices such as -1 or getValueCount() clear the selection instead of
        // throwing.
        if (index >= 0 && index < getValueCount()) {
            field.setSelectionRow(index);
            field.scrollRowToVisible(index);
        } else {
            field.clearSelection();
        }
    }

    @Override
    public int getSelectedIndex() {
        // Uses getSelectionPath, so with several rows selected only one of them is reported.
        return field.getRowForPath(field.getSelectionPath());
    }

    public boolean isSelectedIndex(int index) {
        return field.isRowSelected(index);
    }

    public void setRenderer(TreeCellRenderer renderer) {
        // A DefaultCellRenderer.CellRenderer is wrapped inside TreeRenderer, so the icons and
        // getValueAt still apply. Any other renderer replaces the tree renderer entirely and
        // bypasses that icon handling.
        if (renderer instanceof DefaultCellRenderer.CellRenderer) {
            treeRenderer.setRenderer((DefaultCellRenderer.CellRenderer) renderer);
        } else {
            field.setCellRenderer(renderer);
        }
    }

    @Override
    protected Dimension getPreferredViewportSize() {
        return field.getPreferredScrollableViewportSize();
    }

    public boolean isAlternatingColorsEnabled() {
        // Unboxes the client property; setDefaults stores false, so after construction it is
        // non-null.
        return (Boolean) getField().getClientProperty(DefaultCellRenderer.getAlternatingColorsKey());
    }

    public void setAlternatingColorsEnabled(boolean alternatingColorsEnabled) {
        getField().putClientProperty(DefaultCellRenderer.getAlternatingColorsKey(), alternatingColorsEnabled);
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    /**
     * The array is indexed by ordinal, so this relies on SelectionMode declaring SINGLE,
     * CONTIGUOUS and DISCONTIGUOUS in that order.
     */
    @Override
    public void setSelectionMode(SelectionMode mode) {
        // The tree selection modes are 1, 2 and 4, not the ordinals 0, 1 and 2
        field.getSelectionModel().setSelectionMode(new int[] {TreeSelectionModel.SINGLE_TREE_SELECTION,
                TreeSelectionModel.CONTIGUOUS_TREE_SELECTION, TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION}[mode.ordinal()]);
    }

    @Override
    public SelectionMode getSelectionMode() {
        switch (field.getSelectionModel().getSelectionMode()) {
            case TreeSelectionModel.SINGLE_TREE_SELECTION: {
                return SelectionMode.SINGLE;
            }
            case TreeSelectionModel.CONTIGUOUS_TREE_SELECTION: {
                return SelectionMode.CONTIGUOUS;
            }
            case TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION: {
                return SelectionMode.DISCONTIGUOUS;
            }
            // Any other mode value from the model is reported as SINGLE.
            default: {
                return SelectionMode.SINGLE;
            }
        }
    }

    @Override
    public int getSelectionCount() {
        int[] selectionIndices = getSelectionIndices();
        return selectionIndices == null ? 0 : selectionIndices.length;
    }

    @Override
    public int[] getSelectionIndices() {
        return field.getSelectionRows();
    }

    @Override
    public void select(int index) {
        // Adds the row to the existing selection; use setSelectedIndex to replace the selection.
        field.addSelectionInterval(index, index);
    }

    @Override
    public void deselect(int index) {
        field.removeSelectionInterval(index, index);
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
    public void select(int[] indices) {
        for (int index : indices) {
            select(index);
        }
    }

    @Override
    public void deselect(int[] indices) {
        for (int index : indices) {
            deselect(index);
        }
    }

    @Override
    public void selectAll() {
        select(0, getValueCount());
    }

    @Override
    public void deselectAll() {
        field.clearSelection();
    }

    @Override
    public int locationToIndex(Point point) {
        return field.getRowForLocation(point.x, point.y);
    }

    @Override
    public void collapse(TreeFieldNode node) {
        super.collapse(node);
        // super.collapse runs first. If the row really collapses, treeWillCollapse calls
        // super.collapse a second time. An invisible node gives row -1.
        field.collapseRow(getIndex(node));
    }

    @Override
    public void expand(TreeFieldNode node) {
        super.expand(node);
        field.expandRow(getIndex(node));
    }

    /**
     * When the insert is to be selected, a collapsed parent is expanded first so that the new
     * child gets a visible row and can be selected by index.
     */
    @Override
    public void insert(TreeFieldNode<?> parent, TreeFieldNode entity, boolean select) {
        if (select && !field.isExpanded(getIndex(parent))) {
            expand(parent);
        }
        super.insert(parent, entity, select);
    }

    public void setVisibleRowCount(int rowCount) {
        field.setVisibleRowCount(rowCount);
    }

    public int getRowHeight() {
        return field.getRowHeight();
    }

    public void setRowHeight(int rowHeight) {
        field.setRowHeight(rowHeight);
    }

    public void setExpandsSelectedNodes(boolean expandSelectedNode) {
        field.setExpandsSelectedPaths(expandSelectedNode);
    }

    public void setOnCollapseEvent(Event event){
        this.onCollapseEvent = event;
    }

    public void setOnExpandEvent(Event event){
        this.onExpandEvent = event;
    }

    public void setOnEditEvent(Event event){
        this.onEditEvent = event;
    }

    public void setOnEditAction(Action action) {
        this.onEditAction = action;
    }

    public void setOnEditCondition(EditCondition<TreeFieldNode> condition) {
        this.editCondition = condition;
    }

    protected void onCollapse(TreeFieldNode node){
        dispatchEvent(onCollapseEvent);
    }

    protected void onExpand(TreeFieldNode node){
        dispatchEvent(onExpandEvent);
    }

    protected void onEdit(){
        // The action's event fires only while the action is enabled, which updateEditActionState
        // ties to the current value. onEditEvent is dispatched in either case.
        if (onEditAction != null && onEditAction.isEnabled()) {
            dispatchEvent(onEditAction.getEvent());
        }
        dispatchEvent(onEditEvent);
    }

    @Override
    protected void onSelect() {
        // Skips selection changes that leave no value while the field is unfocused, for example a
        // programmatic clearSelection. In that case neither the superclass nor the edit action
        // state is updated.
        if ((getValue() != null || hasFocus())) {
            super.onSelect();
            updateEditActionState();
        }
    }

    @Override
    protected void onDoubleClick() {
        // Only leaves trigger an edit on double-click; branch nodes do nothing here.
        if (getValue() != null && getValue().isLeaf()) {
            onEdit();
        }
    }

    @Override
    protected void backupSelection() {
        // Expanded nodes are recorded in row order, so each parent is listed before any of its
        // expanded descendants.
        expandedNodes = new ArrayList<TreeFieldNode>();
        for (int i = 0; i < field.getRowCount(); i++) {
            if (field.isExpanded(i)) {
                expandedNodes.add(getValue(i));
            }
        }

        // The superclass backup runs between the expansion and selection snapshots.
        super.backupSelection();

        if (getSelectionCount() > 0) {
            selectionBackup = getSelectionValues();
        } else {
            selectionBackup = null;
        }
    }

    @Override
    protected void restoreSelection() {
        // Expanding in row order makes each parent's children visible before they are looked up.
        // getIndex matches by equals, so rebuilt nodes must equal the saved ones.
        for (TreeFieldNode expandedNode : expandedNodes) {
            expand(expandedNode);
        }

        super.restoreSelection();

        // Null means nothing was selected at backup time. In that case, whatever
        // super.restoreSelection did is left as it is.
        if (selectionBackup != null) {
            if (!selectionBackup.isEmpty()) {
                setSelectionValues(selectionBackup);
            }
        }
    }

    private class TreeFieldListener implements TreeWillExpandListener, TreeExpansionListener, TreeSelectionListener {

        @Override
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            // Calls the superclass directly, because TreeField.collapse would call collapseRow
            // again from inside Swing's own collapse.
            TreeField.super.collapse((TreeFieldNode) event.getPath().getLastPathComponent());
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            TreeFieldNode node = (TreeFieldNode) event.getPath().getLastPathComponent();
            TreeField.this.onCollapse(node);
        }

        @Override
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            // Same reasoning as treeWillCollapse: TreeField.expand would re-enter expandRow.
            TreeField.super.expand((TreeFieldNode) event.getPath().getLastPathComponent());
        }

        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            TreeFieldNode node = (TreeFieldNode) event.getPath().getLastPathComponent();
            TreeField.this.onExpand(node);
        }

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            // Every selection change, from the user or from code, goes through onSelect.
            TreeField.this.onSelect();
        }

    }

    private class TreeRenderer implements TreeCellRenderer {

        /**
         * Plain DefaultCellRenderer until setRenderer wraps a supplied CellRenderer.
         */
        private TreeCellRenderer defaultRenderer = new DefaultCellRenderer();

        public TreeRenderer() {
            super();
        }

        public void setRenderer(DefaultCellRenderer.CellRenderer cellRenderer) {
            this.defaultRenderer = new DefaultCellRenderer(cellRenderer);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            TreeFieldNode node = (TreeFieldNode) value;
            // The node is converted through getValueAt with its display ID, so the label shows
            // that value rather than the node itself.
            Object object = TreeField.this.getValueAt(node.getDisplayID(), node);
            JLabel label = (JLabel) this.defaultRenderer.getTreeCellRendererComponent(tree, object, selected, expanded, leaf, row, hasFocus);
            // A disabled tree gets only the disabled icon, and an enabled tree gets only the
            // normal icon. In both cases the icon is chosen as leaf, then expanded (open), then
            // collapsed (closed).
            if (!tree.isEnabled()) {
                label.setDisabledIcon(leaf ? leafIcon : (expanded ? openIcon : closedIcon));
            } else if (leaf) {
                label.setIcon(leafIcon);
            } else if (expanded) {
                label.setIcon(openIcon);
            } else {
                label.setIcon(closedIcon);
            }
            return label;
        }

    }

    private class TreeFieldSelectionModel extends DefaultTreeSelectionModel {

        public TreeFieldSelectionModel() {
            setSelectionMode(SINGLE_TREE_SELECTION);
        }

        @Override
        public void setSelectionPath(TreePath path) {
            // Only setSelectionPath is gated; the other selection-model methods, used by select
            // and addSelectionInterval, still change the selection while it is disabled.
            if (TreeField.this.selectionEnabled) {
                super.setSelectionPath(path);
            }
        }

    }

    protected void setDefaults() {
        // Enter on the focused tree runs onEdit directly, without the leaf check that double-click
        // applies.
        field.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "edit");
        field.getActionMap().put("edit", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onEdit();
            }
        });

        setAlternatingColorsEnabled(false);
        setSelectionMode(SelectionMode.SINGLE);
        setSelectionEnabled(true);

        // Wraps DefaultCellRenderer so the icon fields below take effect for every row.
        treeRenderer = new TreeRenderer();
        field.setCellRenderer(treeRenderer);

        // The renderer reads these fields on each paint, so the icon setters take effect on the
        // next repaint.
        leafIcon = Config.getTreeLeafIcon();
        openIcon = Config.getTreeOpenIcon();
        closedIcon = Config.getTreeClosedIcon();
    }

    private void updateEditActionState() {
        TreeFieldNode value = getValue();
        // Without an edit action there is nothing to update. Without an edit condition, the action
        // is enabled exactly when a value is selected.
        if (onEditAction == null) {
            return;
        }
        if (value != null && editCondition != null) {
            onEditAction.setEnabled(editCondition.isEditable(value));
        } else {
            onEditAction.setEnabled(value != null);
        }
    }

}
