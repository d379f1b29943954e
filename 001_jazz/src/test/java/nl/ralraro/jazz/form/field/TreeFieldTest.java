/*
 * Tests the tree fields against TreeModel, whose "tree" list holds two top-level Node folders and
 * whose "node" and "checks" properties take the selection. Each test shows a field bound to a
 * fresh model with FieldTester.show and drives it on the event thread, mostly through act. It then
 * reads the result back: the shown rows through rows or column, the checked names through checks,
 * or the model's own properties. The expected lists assume the starting shape Fruit (apple,
 * cherry) and Animals (Birds (owl), Fish (eel)), with only the two top-level rows shown until
 * something expands.
 */
package nl.ralraro.jazz.form.field;

import static java.util.Arrays.asList;
import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.form.field.FieldTester.click;
import static nl.ralraro.jazz.form.field.FieldTester.column;
import static nl.ralraro.jazz.form.field.FieldTester.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SortOrder;
import javax.swing.tree.TreeSelectionModel;

import nl.ralraro.jazz.form.field.FieldTester.Person;
import nl.ralraro.jazz.form.field.FieldTester.PersonModel;
import nl.ralraro.jazz.form.field.FieldTester.TestEvent;
import nl.ralraro.jazz.form.field.FieldTester.TestView;
import nl.ralraro.jazz.form.field.selectable.Filter;
import nl.ralraro.jazz.form.field.tree.TreeFieldNode;
import nl.ralraro.jazz.form.selection.Selection;
import nl.ralraro.jazz.form.selection.Selection.SelectionMode;

import org.junit.Test;

/**
 * The tree fields in a FormView bound to a tree of nodes ("tree"), the selected node ("node") and
 * the checked nodes ("checks"): expansion, selection, edit, sort, filter, the model's insert, update
 * and delete, and the checks.
 */
public class TreeFieldTest {

    /** A node holding a person named <code>name</code>; it is a folder when it has children. */
    static class Node extends TreeFieldNode<Person> {
        /**
         * Set once from the child count, so a Node built without children is a leaf: new
         * Node("apple") gives false, and getAllowsChildren reports that.
         */
        private final boolean folder;

        Node(String name, Node... children) {
            // The same name fills all three Person arguments; the lastname is the one that is
            // displayed and that name() reads.
            super(new Person(name, name, name));
            folder = children.length > 0;
            setDisplayID("lastname");
            // asList gives a fixed-size view; copying it into an ArrayList gives a list that can
            // grow.
            setChildren(new ArrayList<TreeFieldNode>(asList(children)));
        }

        @Override
        public boolean getAllowsChildren() {
            return folder;
        }
    }

    /** Fruit (apple, cherry) and Animals (Birds (owl), Fish (eel)). */
    public static class TreeModel extends PersonModel {
        /**
         * Index paths for get: (0) Fruit, (0,0) apple, (0,1) cherry, (1) Animals, (1,0) Birds,
         * (1,0,0) owl, (1,1) Fish, (1,1,0) eel.
         */
        private List<TreeFieldNode> tree = new ArrayList<TreeFieldNode>(asList(new Node("Fruit", new Node("apple"), new Node("cherry")),
                new Node("Animals", new Node("Birds", new Node("owl")), new Node("Fish", new Node("eel")))));
        /**
         * Typed Object because the field writes whatever it holds as its selection into these
         * properties.
         */
        private Object node;
        private Object checks;

        public List<TreeFieldNode> getTree() {
            return tree;
        }

        public Object getNode() {
            return node;
        }

        /**
         * Unlike setChecks, this sends no change notice.
         */
        public void setNode(Object node) {
            this.node = node;
        }

        public Object getChecks() {
            return checks;
        }

        public void setChecks(Object checks) {
            this.checks = checks;
            // The notice lets the bound check field take up a list set from the model's side, as
            // the test at the "checks" binding does.
            notifyValueChanged("checks", checks);
        }

        /**
         * The first index picks a top-level node and each later index goes one level down through
         * getChildAt. For get(1, 0, 0): tree.get(1) is Animals, its child 0 is Birds, and Birds'
         * child 0 is owl.
         */
        TreeFieldNode get(int... path) {
            TreeFieldNode node = tree.get(path[0]);
            for (int i = 1; i < path.length; i++) {
                node = node.getChildAt(path[i]);
            }
            return node;
        }
    }

    /** Runs the call on the event thread and waits until the field is idle. */
    private static void act(Callable<?> call) throws Exception {
        // Callers stay off the event thread; the idle wait lets later asserts see the field's
        // settled state.
        onEdt(call);
        idle();
    }

    private static List<String> rows(JTree tree) throws Exception {
        // getRowCount counts only the rows on screen, so the nodes of a collapsed folder are left
        // out.
        return onEdt(() -> {
            List<String> rows = new ArrayList<String>();
            for (int i = 0; i < tree.getRowCount(); i++) {
                rows.add(name(tree.getPathForRow(i).getLastPathComponent()));
            }
            return rows;
        });
    }

    private static String name(Object node) {
        // Works only for a TreeFieldNode holding a Person; any other node fails the casts.
        return ((Person) ((TreeFieldNode) node).getValue()).getLastname();
    }

    /** The names of the checked nodes, sorted. */
    private static List<String> checks(Selection<TreeFieldNode> field) throws Exception {
        // Sorting drops the order in which nodes were checked. String order puts capitals before
        // lowercase, which is why expected lists read "Animals", "Fish", "cherry".
        return onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (TreeFieldNode node : field.getSelectionValues()) {
                names.add(name(node));
            }
            Collections.sort(names);
            return names;
        });
    }

    /** Where a check tree's row shows its check box, or its label. */
    private static Rectangle part(JTree tree, int row, boolean box) throws Exception {
        return onEdt(() -> {
            Rectangle r = tree.getRowBounds(row);
            // With row bounds x=20, width=100, the box is x 20 to 31 and the label starts at 50
            // with width 70.
            return box ? new Rectangle(r.x, r.y, 12, r.height) : new Rectangle(r.x + 30, r.y, r.width - 30, r.height);
        });
    }

    private static void key(JComponent component, int id, int modifiers, int code, char c) throws Exception {
        act(() -> {
            // The event goes straight to the component, stamped with the current time; act then
            // waits for the field to go idle.
            component.dispatchEvent(new KeyEvent(component, id, System.currentTimeMillis(), modifiers, code, c));
            return null;
        });
    }

    @Test(timeout = 30000)
    public void treeFieldExpandsSelectsEditsSortsFiltersAndFollowsTheModel() throws Exception {

        TreeModel model = new TreeModel();
        // Taken before any sort or filter so later assertSame checks compare against this same
        // object.
        TreeFieldNode fish = model.get(1, 1);
        TreeField field = new TreeField("tree", "node");
        field.setOnExpandEvent(new TestEvent("expand"));
        field.setOnCollapseEvent(new TestEvent("collapse"));
        field.setOnSelectEvent(new TestEvent("select"));
        field.setOnEditEvent(new TestEvent("edit"));
        // After show, only the two collapsed top-level folders are rows.
        TestView view = FieldTester.show(field, model);
        JTree tree = field.getField();
        assertEquals(asList("Fruit", "Animals"), rows(tree));

        act(() -> { field.expand(model.get(1)); return null; });
        assertEquals(asList("Fruit", "Animals", "Birds", "Fish"), rows(tree));

        // a selection goes to the model; Enter edits
        act(() -> { field.setSelectedIndex(3); return null; });
        // Row 3 of Fruit, Animals, Birds, Fish is Fish, selected just before; Enter on the tree
        // fires the edit event.
        key(tree, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
        assertSame(fish, model.getNode());
        // containsAll ignores order and repeats, so the events may fire more than once.
        assertTrue(view.events.containsAll(asList("expand", "select", "edit")));

        // sorting orders the children too and keeps the selection; a filter reaches the children
        act(() -> { field.sort("lastname", SortOrder.ASCENDING); return null; });
        // Both levels sort: Animals comes before Fruit, and Birds before Fish under the still
        // expanded Animals.
        assertEquals(asList("Animals", "Birds", "Fish", "Fruit"), rows(tree));
        // A one-element array because the anonymous filter may only capture an effectively final
        // local, while the hidden name must change later.
        String[] hidden = { "Birds" };
        Filter<TreeFieldNode> noBirds = new Filter<TreeFieldNode>() {
            @Override
            public boolean accept(TreeFieldNode node) {
                return !name(node).equals(hidden[0]);
            }
        };
        // Each later setEnabled(true) follows a change of hidden[0], and the asserts after it
        // expect the rows filtered again.
        act(() -> { field.addFilter(noBirds); noBirds.setEnabled(true); return null; });
        assertEquals(asList("Animals", "Fish", "Fruit"), rows(tree));
        // Fish was selected before the filter and stays the field's value.
        assertSame(fish, onEdt(() -> field.getValue()));

        // a changed filter brings back what it no longer rejects; a cleared selection stays cleared
        act(() -> { field.setSelectedIndex(-1); hidden[0] = "Fruit"; noBirds.setEnabled(true); return null; });
        // Hiding Fruit instead brings Birds back, and the -1 index cleared the selection before
        // the filter ran again.
        assertEquals(asList("Animals", "Birds", "Fish"), rows(tree));
        assertNull(onEdt(() -> field.getValue()));
        act(() -> { hidden[0] = "Birds"; noBirds.setEnabled(true); return null; });
        assertEquals(asList("Animals", "Fish", "Fruit"), rows(tree));

        // the model's insert goes under the selected node, its update re-sorts
        Node cat = new Node("cat");
        // Row 0 is Animals, so the inserted cat is shown as its child, with Birds still filtered
        // out.
        act(() -> { field.setSelectedIndex(0); model.notifyValueInserted("tree", cat); return null; });
        assertEquals(asList("Animals", "cat", "Fish", "Fruit"), rows(tree));
        act(() -> { cat.getValue().setLastname("Zebu"); model.notifyValueUpdated("tree", cat); return null; });
        // Renamed to Zebu, the child now sorts after Fish and still sits before the top-level
        // Fruit.
        assertEquals(asList("Animals", "Fish", "Zebu", "Fruit"), rows(tree));

        // deleting the last node at row 0 leaves nothing selected
        act(() -> { model.notifyValueDeleted("tree", model.get(0)); field.collapse(model.get(1)); return null; });
        assertTrue(view.events.contains("collapse"));
        act(() -> { model.notifyValueDeleted("tree", model.get(1)); return null; });
        // With both top-level nodes deleted no rows remain, and the field holds no value.
        assertEquals(asList(), rows(tree));
        assertNull(onEdt(() -> field.getValue()));
        view.closeFrame();
    }

    @Test(timeout = 10000)
    public void aFilterChangeBeforeTheTreeHasValuesShowsNothing() throws Exception {

        onEdt(() -> {
            TreeField field = new TreeField("tree", "node");
            Filter<TreeFieldNode> all = new Filter<TreeFieldNode>() {
                @Override
                public boolean accept(TreeFieldNode node) {
                    return true;
                }
            };
            field.addFilter(all);
            all.setEnabled(true);
            assertEquals(0, field.getValueCount());
            return null;
        });
    }

    @Test(timeout = 10000)
    public void selectionModesMapOntoTheTreeModesBothWays() throws Exception {

        onEdt(() -> {
            TreeField field = new TreeField("tree", "node");
            field.setListOfValues(new TreeModel().getTree());
            // Indexed by SelectionMode.ordinal(), so the enum's constants must come in single,
            // contiguous, discontiguous order; a fourth constant would run past this table.
            int[] treeModes = { TreeSelectionModel.SINGLE_TREE_SELECTION, TreeSelectionModel.CONTIGUOUS_TREE_SELECTION,
                    TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION };
            for (SelectionMode mode : SelectionMode.values()) {
                field.setSelectionMode(mode);
                assertEquals(treeModes[mode.ordinal()], field.getField().getSelectionModel().getSelectionMode());
                assertEquals(mode, field.getSelectionMode());
            }
            field.setSelectionMode(SelectionMode.SINGLE);
            // In SINGLE mode, asking for rows 0 and 1 leaves one selected.
            field.select(new int[] { 0, 1 });
            assertEquals(1, field.getSelectionCount());
            return null;
        });
    }

    @Test(timeout = 30000)
    public void checkTreeFieldSpreadsChecksToShownChildrenAndAncestors() throws Exception {

        TreeModel model = new TreeModel();
        CheckTreeField field = new CheckTreeField("tree", "checks");
        TestView view = FieldTester.show(field, model);

        // a collapsed node is checked alone; its children are checked once it expands
        act(() -> { field.select(0); return null; });
        // Fruit is still collapsed, so checking it checks nothing below.
        assertEquals(asList("Fruit"), checks(field));
        act(() -> { field.expand(model.get(0)); return null; });
        // Expanding a checked node checks its children as they appear.
        assertEquals(asList("Fruit", "apple", "cherry"), checks(field));

        // unchecking a child unchecks its ancestors; checking a node checks all shown below it
        act(() -> { field.deselect(1); return null; });
        // Row 1 is apple; unchecking it also unchecks Fruit, leaving cherry.
        assertEquals(asList("cherry"), checks(field));
        act(() -> {
            field.expand(model.get(1));
            field.expand(model.get(1, 0));
            field.expand(model.get(1, 1));
            // getIndex finds Animals' row, which moved down once Fruit's children were shown.
            field.select(field.getIndex(model.get(1)));
            return null;
        });
        // All four names under Animals join the checked cherry, in String order with capitals
        // first.
        assertEquals(asList("Animals", "Birds", "Fish", "cherry", "eel", "owl"), checks(field));
        act(() -> { field.deselect(field.getIndex(model.get(1))); return null; });
        assertEquals(asList("cherry"), checks(field));
        act(() -> { field.select(field.getIndex(model.get(1))); return null; });

        // collapsing a checked node unchecks what it hides, and the node stays checked
        act(() -> { field.collapse(model.get(1)); return null; });
        // Collapsing Animals drops the checks of Birds, Fish, owl and eel, while Animals keeps its
        // own.
        assertEquals(asList("Animals", "cherry"), checks(field));
        act(() -> { field.deselect(field.getIndex(model.get(1))); field.expand(model.get(1)); return null; });
        // Expanding an unchecked node checks nothing below it.
        assertEquals(asList("cherry"), checks(field));

        // the model's list of checks is bound
        act(() -> { model.setChecks(new ArrayList<Object>(asList(model.get(0)))); return null; });
        // The model's list replaces the field's checks: cherry is no longer checked alone, it is
        // checked again as a child of the checked and expanded Fruit.
        assertEquals(asList("Fruit", "apple", "cherry"), checks(field));
        view.closeFrame();
    }

    @Test(timeout = 30000)
    public void aDeletedCheckedNodeTakesTheChecksBelowItAlong() throws Exception {

        TreeModel model = new TreeModel();
        TreeFieldNode animals = model.get(1);
        CheckTreeField field = new CheckTreeField("tree", "checks");
        TestView view = FieldTester.show(field, model);
        // With Fruit collapsed, row 1 is Animals; checking it also checks Birds and Fish before
        // Animals is deleted.
        act(() -> { field.expand(animals); field.select(1); model.notifyValueDeleted("tree", animals); return null; });
        // Nothing is selected, so the insert puts Animals back at the top level.
        act(() -> { field.setSelectedIndex(-1); model.notifyValueInserted("tree", animals); return null; });
        act(() -> { field.expand(animals); return null; });
        // No checks survive the delete once the node is back and expanded.
        assertEquals(asList(), checks(field));

        // also the checks below a shown child that is collapsed
        act(() -> { field.setSelectionValues(asList(animals, model.get(1, 0, 0))); model.notifyValueDeleted("tree", animals); return null; });
        act(() -> { model.notifyValueInserted("tree", animals); return null; });
        act(() -> { field.expand(animals); field.expand(model.get(1, 0)); return null; });
        // Even owl, checked below the collapsed Birds, is unchecked after the delete and reinsert.
        assertEquals(asList(), checks(field));
        view.closeFrame();
    }

    @Test(timeout = 30000)
    public void treeTableFieldShowsTheTreeInItsFirstColumn() throws Exception {

        TreeModel model = new TreeModel();
        TreeTableField field = new TreeTableField("tree", "node");
        field.setOnExpandEvent(new TestEvent("expand"));
        field.setOnCollapseEvent(new TestEvent("collapse"));
        field.setOnSelectEvent(new TestEvent("select"));
        field.setOnEditEvent(new TestEvent("edit"));
        field.addColumn("Name", "lastname");
        // A dotted path, read through the person's address.
        field.addColumn("City", "address.city");
        TestView view = FieldTester.show(field, model);
        JTable table = field.getField();
        // column reads the tree column, which shows the same names as the plain tree.
        assertEquals(asList("Fruit", "Animals"), column(table, 0));

        act(() -> { field.expand(model.get(1)); return null; });
        assertEquals(asList("Fruit", "Animals", "Birds", "Fish"), column(table, 0));

        // a cell of the tree column paints its own tree row from the cell top
        assertTrue(onEdt(() -> {
            // The renderer of the tree column is a JTree; row 2 is Birds.
            JTree cell = (JTree) table.prepareRenderer(table.getCellRenderer(2, 0), 2, 0);
            // Sized to the cell so its width matches the table column.
            cell.setBounds(table.getCellRect(2, 0, false));
            Rectangle row = cell.getRowBounds(2);
            // shown is one row high; whole holds the full tree as painted by the UI, on the same
            // background.
            BufferedImage shown = new BufferedImage(cell.getWidth(), row.height, BufferedImage.TYPE_INT_RGB);
            BufferedImage whole = new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = whole.getGraphics();
            g.setColor(cell.getBackground());
            g.fillRect(0, 0, whole.getWidth(), whole.getHeight());
            g.setClip(0, 0, whole.getWidth(), whole.getHeight());
            cell.getUI().paint(g, cell);
            cell.paint(shown.getGraphics());
            // Compares row 2's band of the full paint, taken from row.y, with the cell's own paint
            // from y=0, so it holds only if the renderer moves its row to the top of the cell.
            return Arrays.equals(shown.getRGB(0, 0, row.width, row.height, null, 0, row.width),
                    whole.getRGB(0, row.y, row.width, row.height, null, 0, row.width));
        }));

        // a double-click selects and edits; sorting keeps the selection
        click(table, table.getCellRect(3, 1, true), 2);
        // The double-click landed on row 3, Fish, in the City column, and set the model's node.
        assertSame(model.get(1, 1), model.getNode());
        act(() -> { field.sort("lastname", SortOrder.ASCENDING); return null; });
        assertEquals(asList("Animals", "Birds", "Fish", "Fruit"), column(table, 0));
        // The sort keeps Fish as the field's value.
        assertSame(model.get(1, 1), onEdt(() -> field.getValue()));

        // the model's insert, update and delete, which the table shows
        act(() -> { field.collapse(model.get(1)); return null; });
        Node cars = new Node("Cars");
        // A one-element counter because the listener lambda may not assign a local.
        int[] tableChanges = new int[1];
        table.getModel().addTableModelListener(e -> tableChanges[0]++);
        act(() -> { model.notifyValueInserted("tree", cars); return null; });
        // Animals was collapsed first, so the rows are top-level only, and Cars is inserted at
        // that level between Animals and Fruit.
        assertEquals(asList("Animals", "Cars", "Fruit"), column(table, 0));
        // The table model was told of the insert.
        assertTrue(tableChanges[0] > 0);
        act(() -> { cars.getValue().setLastname("Zoo"); model.notifyValueUpdated("tree", cars); return null; });
        // Renamed to Zoo, the node sorts after Fruit.
        assertEquals(asList("Animals", "Fruit", "Zoo"), column(table, 0));
        act(() -> { model.notifyValueDeleted("tree", cars); return null; });
        assertEquals(asList("Animals", "Fruit"), column(table, 0));
        assertTrue(view.events.containsAll(asList("expand", "select", "edit", "collapse")));
        view.closeFrame();
    }

    @Test(timeout = 30000)
    public void checkTreeTableFieldChecksByKeys() throws Exception {

        TreeModel model = new TreeModel();
        CheckTreeTableField field = new CheckTreeTableField("tree", "checks");
        field.addColumn("Name", "lastname");
        TestView view = FieldTester.show(field, model);
        JTable table = field.getField();

        // Row 1 is Animals, the row the keys act on.
        act(() -> { field.setSelectedIndex(1); return null; });
        // '+' expands the selected node.
        key(table, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, '+');
        assertEquals(asList("Fruit", "Animals", "Birds", "Fish"), column(table, 0));
        key(table, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, ' ');
        // Space checks Animals and the two children now shown.
        assertEquals(asList("Animals", "Birds", "Fish"), checks(field));
        // the checks reach the model's select id
        idle();
        // The model got the three checked nodes as a list.
        assertEquals(3, ((List<?>) model.getChecks()).size());
        key(table, KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, '-');
        // '-' collapses Animals, and its hidden children lose their checks.
        assertEquals(asList("Fruit", "Animals"), column(table, 0));
        assertEquals(asList("Animals"), checks(field));
        view.closeFrame();
    }

    @Test(timeout = 30000)
    public void typingAPrefixSelectsTheFirstNodeWhoseValueMatches() throws Exception {

        TreeModel model = new TreeModel();
        TreeField field = new TreeField("tree", "node");
        TestView view = FieldTester.show(field, model);
        act(() -> { field.sort("lastname", SortOrder.ASCENDING); return null; });
        // After the sort the rows are Animals, Fruit; only Fruit's name starts with F, and the
        // model's node becomes that node.
        key(field.getField(), KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, 'f');
        assertSame(model.get(0), model.getNode());
        view.closeFrame();
    }

    @Test(timeout = 30000)
    public void modelInsertWithNothingSelectedAddsATopLevelNode() throws Exception {

        TreeModel model = new TreeModel();
        TreeField field = new TreeField("tree", "node");
        TestView view = FieldTester.show(field, model);
        act(() -> { model.notifyValueInserted("tree", new Node("Cars")); return null; });
        // The new node goes after the existing top-level nodes.
        assertEquals(asList("Fruit", "Animals", "Cars"), rows(field.getField()));
        view.closeFrame();
    }

    @Test(timeout = 30000)
    public void doubleClickEditsALeafAndNothingWhenNoNodeIsSelected() throws Exception {

        TreeModel model = new TreeModel();
        TreeField field = new TreeField("tree", "node");
        field.setOnEditEvent(new TestEvent("edit"));
        TestView view = FieldTester.show(field, model);
        JTree tree = field.getField();
        // Only two rows are shown, so a double-click at y=300 hits no node, and with nothing
        // selected no edit fires.
        click(tree, new Rectangle(0, 300, 100, 20), 2);
        assertFalse(view.events.contains("edit"));
        act(() -> { field.expand(model.get(0)); return null; });
        // Row 1 is apple, a leaf, once Fruit has expanded.
        click(tree, onEdt(() -> tree.getRowBounds(1)), 2);
        assertTrue(view.events.contains("edit"));
        view.closeFrame();
    }

    @Test(timeout = 30000)
    public void modelChecksOfNodesInCollapsedSubtreesShowOnceExpanded() throws Exception {

        TreeModel model = new TreeModel();
        // Set on the field directly, with no notice, so the field finds owl when it binds; owl is
        // two collapsed levels down.
        model.checks = new ArrayList<Object>(asList(model.get(1, 0, 0)));
        CheckTreeField field = new CheckTreeField("tree", "checks");
        TestView view = FieldTester.show(field, model);
        act(() -> { field.expand(model.get(1)); field.expand(model.get(1, 0)); return null; });
        assertEquals(asList("owl"), checks(field));
        view.closeFrame();
    }

    @Test(timeout = 30000)
    public void checkTreesCheckByAClickOnTheBoxAndSelectByAClickOnTheLabel() throws Exception {

        TreeModel model = new TreeModel();
        CheckTreeField field = new CheckTreeField("tree", "checks");
        TestView view = FieldTester.show(field, model);
        JTree tree = field.getField();
        // Row 0's box, Fruit; the model receives a list of one.
        click(tree, part(tree, 0, true), 1);
        assertEquals(asList("Fruit"), checks(field));
        assertEquals(1, ((List<?>) model.getChecks()).size());
        // the label selects without an editor, and a double-click expands
        click(tree, part(tree, 1, false), 1);
        // A click on the label opens no editor, and row 1, Animals, becomes the selected row.
        assertFalse(tree.isEditing());
        assertEquals(1, (int) onEdt(() -> field.getSelectedIndex()));
        click(tree, part(tree, 1, false), 2);
        // A double-click on Animals' label expands it.
        assertEquals(asList("Fruit", "Animals", "Birds", "Fish"), rows(tree));
        view.closeFrame();

        TreeModel tableModel = new TreeModel();
        CheckTreeTableField table = new CheckTreeTableField("tree", "checks");
        table.addColumn("Name", "lastname");
        TestView tableView = FieldTester.show(table, tableModel);
        // The renderer tree's row bounds are used as table coordinates, so this relies on its rows
        // lining up with the table's rows.
        JTree column = onEdt(() -> (JTree) table.getField().prepareRenderer(table.getField().getCellRenderer(1, 0), 1, 0));
        click(table.getField(), part(column, 1, true), 1);
        assertEquals(asList("Animals"), checks(table));
        assertEquals(1, ((List<?>) tableModel.getChecks()).size());
        tableView.closeFrame();
    }

    @Test(timeout = 30000)
    public void ctrlATicksEveryShownRowInBothCheckTreesAndTheModelGetsThem() throws Exception {

        TreeModel model = new TreeModel();
        CheckTreeField field = new CheckTreeField("tree", "checks");
        TestView view = FieldTester.show(field, model);
        act(() -> { field.expand(model.get(0)); return null; });
        // Fruit is expanded and Animals collapsed, so the four shown rows are Fruit, apple, cherry
        // and Animals.
        key(field.getField(), KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a');
        assertEquals(asList("Animals", "Fruit", "apple", "cherry"), checks(field));
        assertEquals(4, ((List<?>) model.getChecks()).size());
        view.closeFrame();

        TreeModel tableModel = new TreeModel();
        CheckTreeTableField table = new CheckTreeTableField("tree", "checks");
        table.addColumn("Name", "lastname");
        TestView tableView = FieldTester.show(table, tableModel);
        // Nothing is expanded in the table, so only its two top-level rows are shown.
        key(table.getField(), KeyEvent.KEY_PRESSED, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a');
        assertEquals(asList("Animals", "Fruit"), checks(table));
        assertEquals(2, ((List<?>) tableModel.getChecks()).size());
        tableView.closeFrame();
    }

    @Test(timeout = 30000)
    public void collapsingATickedNodeKeepsTheTicksOfItselfAndItsAncestors() throws Exception {

        TreeModel model = new TreeModel();
        CheckTreeField field = new CheckTreeField("tree", "checks");
        TestView view = FieldTester.show(field, model);
        act(() -> {
            field.expand(model.get(1));
            field.expand(model.get(1, 0));
            field.expand(model.get(1, 1));
            field.select(field.getIndex(model.get(1)));
            field.collapse(model.get(1, 0));
            return null;
        });
        // Collapsing Birds drops owl's check while Animals, Birds, Fish and eel keep theirs.
        assertEquals(asList("Animals", "Birds", "Fish", "eel"), checks(field));
        act(() -> { field.expand(model.get(1, 0)); return null; });
        // Birds is still checked, so expanding it checks owl again.
        assertEquals(asList("Animals", "Birds", "Fish", "eel", "owl"), checks(field));
        view.closeFrame();
    }
}
