package nl.ralraro.jazz.form.field.selectable;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SortOrder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import nl.ralraro.jazz.form.field.tree.TreeFieldNode;
import nl.ralraro.jazz.util.JavaBean;

/**
 * {@link SelectableField} for {@link JTree} components.
 */
public abstract class TreeSelectableField extends
        SelectableField<TreeFieldNode> {

    /**
     * The default implementation of the {@link Comparator} that used if no
     * <code>customComparator</code> is assigned using
     * {@link SelectableField#setSortComparator(java.util.Comparator)}.
     *
     *
     */
    private class DefaultSortComparator implements Comparator<TreeFieldNode> {

        @Override
        public int compare(TreeFieldNode o1, TreeFieldNode o2) {

            /*
             * If the user has provided its own sorting implementation, let
             * that implementation be used to sort the underlying data.
             *
             * If not, use the default comparison.
             */
            int res = 0;
            Comparator<TreeFieldNode> c = getSortComparator();
            // A comparator given to setSortComparator replaces this one, and compare then
            // delegates to it. The descending inversion below still applies to its result.
            if (c != this) {
                res = c.compare(o1, o2);
            }
            else {
                Object l = getValueAt(getSortID(), o1);
                Object r = getValueAt(getSortID(), o2);

                // With no inversion, null values sort before all others, so they come first when
                // ascending and last when DESCENDING.
                if (l == null && r == null) {
                    res = 0;
                }
                else if (l == null) {
                    res = -1;
                }
                else if (r == null) {
                    res = 1;
                }
                else {
                    // compareTo is used only when both values are non-String Comparables. Strings
                    // and mixed pairs go through the default-locale Collator on toString().
                    if ((l instanceof Comparable) && !(l instanceof String)) {
                        if ((r instanceof Comparable) && !(r instanceof String)) {
                            res = ((Comparable) l).compareTo(r);
                        }
                        else {
                            res = Collator.getInstance().compare(l.toString(),
                                    r.toString());
                        }
                    }
                    else {
                        res = Collator.getInstance().compare(l.toString(),
                                r.toString());
                    }
                }
            }

            if (res == 0) {
                return res;
            }

            // Invert the sort order if necessary....
            boolean ascending = getSortOrder() == SortOrder.DESCENDING ? false
                    : true;

            // Every order except DESCENDING, including UNSORTED, keeps the ascending result.
            return ascending ? res : (-res);
        }
    }

    private class RootNode
            extends TreeFieldNode<String> {

        public RootNode(String value) {
            super(value);
        }

        @Override
        public boolean getAllowsChildren() {
            return true;
        }
    }

    /**
     * The TreeModel.
     * <p>
     * Reloading a node filters and sorts its children, keeping the current
     * selection.
     * </p>
     */
    private class TreeFieldModel
            extends DefaultTreeModel {

        /**
         * Creates a new TreeFieldModel
         */
        public TreeFieldModel() {
            // The root stays null until setListOfValues assigns one.
            super(null);
            // Leaf display follows getAllowsChildren, so an empty RootNode still shows as a
            // folder.
            setAsksAllowsChildren(true);
        }

        @Override
        public void reload(TreeNode node) {

            // The selection is read before filterAndSort changes child positions. It is re-applied
            // after super.reload, which rebuilds the structure the JTree shows.
            backupSelection();
            // The root is null until setListOfValues assigns one, and then there is nothing to filter.
            if (node != null) {
                filterAndSort((TreeFieldNode) node);
            }
            super.reload(node);
            restoreSelection();
        }
    }

    /** Encoded characters used for the logger name and log messages */
    private static final String STRINGS;

    /**
     * Logger
     */
    private static final Logger logger;

    static {
        char[] chars = "W*W&*Qdf$ienoxcmb~$`kpp".toCharArray();
        // Each character is XORed with 0xa. The logger name is characters 6 to 22 of the result.
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 0xa;
        }
        STRINGS = String.copyValueOf(chars);
        logger = Logger.getLogger(STRINGS.substring(6, 23));
    }

    private TreeFieldModel treeModel = new TreeFieldModel();
    private String rootName;
    /**
     * Selected tree node that will be restored once the model changes
     */
    private TreeFieldNode selectedNode;
    /**
     * The children that the filters reject, per parent, kept so they come back once the filters
     * accept them again
     */
    private Map<TreeFieldNode, Map<Integer, TreeFieldNode>> rejectedNodes = new IdentityHashMap<TreeFieldNode, Map<Integer, TreeFieldNode>>();

    public TreeSelectableField(String bindID,
            String selectID) {
        super(bindID, selectID);
    }

    @Override
    protected Comparator<TreeFieldNode> createSortComparator() {
        return new DefaultSortComparator();
    }

    /**
     * Assigns the name of the displayed root node.
     *
     * @param name root name
     */
    public void setRootName(String name) {
        this.rootName = name;
    }

    public String getRootName() {
        return rootName;
    }

    @Override
    public List<TreeFieldNode> getListOfValues() {
        return Collections.unmodifiableList(getRootNode().getChildren());
    }

    @Override
    public void setListOfValues(List<TreeFieldNode> valueList) {
        RootNode root = new RootNode(rootName);
        root.setChildren(valueList);
        rejectedNodes.clear();
        // Filtering and sorting happen before setRoot, so the first display already shows the
        // filtered order.
        filterAndSort(root);

        treeModel.setRoot(root);
        setSelectedIndex(-1);
        onChange();
    }

    @Override
    protected void onFilterChanged() {
        // DefaultTreeModel.reload() reloads the root, so only the root's children are re-filtered
        // here. Deeper children are filtered when expanded.
        treeModel.reload();
    }

    /**
     * Inserts the specified entity as a <code>root</code> child to this tree.
     *
     * @param entity entity to be inserted
     * @param select immediately selected inserted node
     */
    public void insert(TreeFieldNode entity, boolean select) {
        insert(getRootNode(), entity, select);
    }

    /**
     * Inserts the specified entity as a child to the specified <code>parent</code>.
     *
     * @param parent parent to add this entitiy to, or <code>null</code> for the <code>root</code>
     * @param entity entity to insert
     * @param select immediately selected inserted node
     */
    public void insert(TreeFieldNode<?> parent, TreeFieldNode entity,
            boolean select) {
        parent = parent == null ? getRootNode() : parent;
        if (select) {
            // because we are selecting a new row...
            super.setValue(entity);
            setSelectedIndex(-1);
        }
        // The new node is filtered and sorted by the reload, so a node that a filter rejects is
        // removed again at once.
        parent.getChildren().add(entity);
        entity.setParent(parent);
        treeModel.reload(parent);
        setChanged(true);
        onChange();
    }

    /**
     * Updates the specified node, i.e. propagates the the specified entity to
     * the underlying data structure, specifically <code>entity</code> is
     * assigned to its parent tree node.
     *
     * @param entity entity to replace
     */
    public void update(TreeFieldNode entity) {
        TreeFieldNode parent = entity.getParent();
        // The entity must still be a child of its parent, because its current index is used as the
        // slot to overwrite.
        parent.getChildren().set(parent.getIndex(entity), entity);
        treeModel.reload(parent);
        setChanged(true);
        onChange();
    }

    /**
     * Deletes the specified entity from its parent.
     *
     * @param entity entity to delete
     */
    public void delete(TreeFieldNode entity) {
        // The neighbour selected is the previous visible row when the entity is its parent's last
        // child or the last visible row, otherwise the next row. For example, deleting a last
        // child at visible index 5 selects index 4.
        int iVisibleListIndex = getIndex(entity);
        TreeFieldNode parent = entity.getParent();

        // A node without a parent is left untouched and no change is signalled.
        if (parent != null) {
            int indexPos = parent.getIndex(entity);

            if (indexPos == parent.getChildCount() - 1) {
                --iVisibleListIndex;
            }
            // EXISTING CASES
            // first element, after = second element
            // last element, after = one before the last element
            // middle element, after = one of the elements on either side
            else if (iVisibleListIndex == getValueCount() - 1) {
                --iVisibleListIndex;
            }
            else {
                // The next sibling, as the next row may be a child that goes with the entity
                iVisibleListIndex = getIndex(parent.getChildAt(indexPos + 1));
            }

            /*
             * Select the neighbouring value before the entity is removed; there is none when the
             * entity was the only or last child at row 0.
             */
            super.setValue(iVisibleListIndex < 0 ? null : getValue(iVisibleListIndex));

            parent.getChildren().remove(entity);
            treeModel.reload(parent);
            setChanged(true);
            onChange();
        }
    }

    /**
     * Collapses the specified node.
     *
     * @param node node to be collapsed
     */
    protected void collapse(TreeFieldNode node) {
        node.collapse();
    }

    /**
     * Expands the specified node and filters and sorts its children.
     *
     * @param node node to be expanded
     */
    protected void expand(TreeFieldNode node) {
        node.expand();
        filterAndSort(node);
    }

    /**
     * Updates the sort id and sort order and reloads the tree when sorting
     * applies.
     *
     * @param columnToSort sort id
     * @param order sort order
     */
    @Override
    public void sort(String columnToSort, SortOrder order) {

        // A changed column always re-sorts. A changed order re-sorts only while sorting is
        // enabled. columnToSort must not be null.
        if ((isSortingEnabled() && getSortOrder() != order)
                || !columnToSort.equals(getSortID())) {
            setSortID(columnToSort);
            setSortOrder(order);
            // Switching to UNSORTED stores the order but keeps the current child order.
            if (getValueCount() != 0 && order != SortOrder.UNSORTED) {
                treeModel.reload();
            }
        }
    }

    /**
     * Gets the value from the specified field, associated with the
     * <code>sortID</code>.
     *
     * @param sortID the id of the field to get value from
     * @param entity the entity to get from
     *
     * @return value
     */
    protected Object getValueAt(String sortID, TreeFieldNode entity) {
        Object value = entity.getValue();
        // A null or empty sort id compares the nodes' own values.
        if (sortID == null || sortID.equals("")) {
            return value;
        }

        try {
            value = JavaBean.getValue(value, sortID);
            // String values are translated
            if (value != null && value instanceof String) {
                // Strings are translated so sorting follows the displayed text.
                value = translate((String) value);
            }
            return value;
        }
        catch (Exception ex) {
            logger.info(getForm().toString());
            logger.info(this + STRINGS.substring(4, 6) + getBindID() + STRINGS.substring(2, 6) + getSelectID()
                    + STRINGS.substring(0, 2) + ex.getMessage());
            // A failed lookup yields null, which sorts like a missing value.
            return null;
        }
    }

    /**
     * Gets the <em>root</em> tree node
     * @return root
     */
    private TreeFieldNode<?> getRootNode() {
        return (TreeFieldNode) treeModel.getRoot();
    }

    /**
     * Applies the {@link Filter}:s and then sorts the specified <code>node</code>'s
     * children .
     *
     * @param node node whose children are filtered and sorted
     */
    private void filterAndSort(TreeFieldNode node) {
        List<TreeFieldNode> children = node.getChildren();
        // The nodes rejected before go back to where they were, and are filtered again.
        Map<Integer, TreeFieldNode> rejected = rejectedNodes.remove(node);
        if (rejected != null) {
            for (Map.Entry<Integer, TreeFieldNode> entry : rejected.entrySet()) {
                children.add(Math.min(entry.getKey(), children.size()), entry.getValue());
            }
        }
        rejected = new TreeMap<Integer, TreeFieldNode>();
        int index = 0;
        for (Iterator<TreeFieldNode> i = children.iterator(); i.hasNext(); index++) {
            TreeFieldNode child = i.next();

            // REMOVING NODES THAT DON'T PASS THE FILTER
            if (filter(child) == false) {
                // Rejected nodes are removed from the child list itself, and kept aside with their
                // place for when the filters change.
                rejected.put(index, child);
                i.remove();
            }
        }
        rejectedNodes.put(node, rejected);

        // SORTING THE SUBSET OF NODES
        sortChildren(node, getSortOrder());
    }

    /**
     * Sorts children of the specified <code>parent</code>.
     *
     * @param parent parent tree node
     * @param sortOrder order to use when sorting
     */
    private void sortChildren(TreeFieldNode parent, SortOrder sortOrder) {
        if (isSortingEnabled() == false || sortOrder == SortOrder.UNSORTED) {
            return;
        }
        // Collections.sort is stable, so equal nodes keep their previous relative order.
        Collections.sort(parent.getChildren(), getSortComparator());
    }

    /**
     * Backs up the selection if any
     */
    protected void backupSelection() {
        int selectionCount = getSelectionCount();
        // Only a single selection is backed up. Otherwise the backup is cleared, so no earlier
        // node is restored.
        selectedNode = selectionCount == 1 ? getValue() : null;
    }

    /**
     * Restores the selection from the backup
     * @see #backupSelection()
     */
    protected void restoreSelection() {
        setValue(selectedNode);
    }

    @Override
    protected void setComponent(JComponent component) {
        // The component must be a JTree.
        super.setComponent(component);
        ((JTree) component).setModel(treeModel);
    }
}
