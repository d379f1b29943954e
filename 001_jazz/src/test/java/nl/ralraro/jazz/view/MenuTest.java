/*
 * Builds menus, a menu bar with a help menu, a popup menu and a tool bar around one PingView,
 * clicks each item on the event thread, and checks that the events reach the view in click order.
 * Items carry their event either through an Action or through setEvent, and items nested in
 * submenus reach the same view as the bar they hang from. A second test checks that ActionGroup
 * enables all its actions together, and that in mutually exclusive mode it leaves only the last
 * enabled action on.
 */
package nl.ralraro.jazz.view;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import nl.ralraro.jazz.JazzTester;
import nl.ralraro.jazz.JazzTester.Ping;
import nl.ralraro.jazz.JazzTester.PingView;
import nl.ralraro.jazz.action.Action;
import nl.ralraro.jazz.action.ActionGroup;
import nl.ralraro.jazz.form.field.button.PushButton;

/**
 * Actions and action groups; menus, popup menu and tool bar post their events to their view.
 */
public class MenuTest {

    /**
     * Runs doClick on the event thread and blocks until it returns; the events reach the view
     * later, which is why the test waits for them at the end.
     */
    private static void click(JMenuItem item) throws Exception {
        SwingUtilities.invokeAndWait(item::doClick);
    }

    @Test(timeout = 10000)
    public void itemsPostTheirEvents() throws Exception {
        PingView view = new PingView();
        Action add = new Action(new Ping("add"));
        add.setText("&Add");
        MenuItem addItem = new MenuItem(add);
        // The ampersand marks the mnemonic: the text drops it, the mnemonic becomes VK_A, and
        // index 0 is the position of the "A" in "Add".
        assertEquals(Arrays.asList("Add", KeyEvent.VK_A, 0), Arrays.asList(addItem.getText(), addItem.getMnemonic(), addItem.getMnemonicIndex()));

        MenuItem deepItem = new MenuItem("&Deep");
        deepItem.setEvent(new Ping("deep"));
        CheckMenuItem check = new CheckMenuItem("Check");
        check.setEvent(new Ping("check"));
        // Item one gets no event, so its click adds nothing to seen: eight clicks give seven
        // events.
        RadioMenuItem one = new RadioMenuItem("One");
        RadioMenuItem two = new RadioMenuItem("Two");
        two.setEvent(new Ping("two"));
        Menu sub = new Menu("&More");
        sub.addMenuItem(deepItem);
        sub.addCheckMenuItem(check);
        sub.addRadioMenuItem(one);
        sub.addRadioMenuItem(two);
        Menu file = new Menu("&File");
        file.addMenuItem(addItem);
        file.addSeparator();
        file.addMenu(sub);
        MenuItem helpItem = new MenuItem("Help");
        helpItem.setEvent(new Ping("help"));
        Menu help = new Menu("Help");
        help.addMenuItem(helpItem);
        // Only the bar is given the view, yet items in File, in its submenu and in Help all post
        // to it.
        MenuBar menuBar = new MenuBar(view);
        menuBar.addMenu(file);
        menuBar.setHelpMenu(help);

        // The help menu sits at the right end, after the glue
        JMenuBar bar = menuBar.getComponent();
        // The children are File at 0, the glue filler at 1 and Help at 2.
        assertSame(help.getComponent(), bar.getComponent(2));
        assertTrue(bar.getComponent(1) instanceof Box.Filler);

        click(addItem.getComponent());
        click(deepItem.getComponent());
        click(check.getComponent());
        click(one.getComponent());
        click(two.getComponent());
        click(helpItem.getComponent());
        assertTrue(check.isSelected());
        // Clicking two after one deselects one, because radio items added to the same menu behave
        // as one group.
        assertFalse(one.isSelected());

        PopupMenu popup = new PopupMenu(view);
        MenuItem popupItem = new MenuItem("Popup");
        popupItem.setEvent(new Ping("popup"));
        popup.addMenuItem(popupItem);
        click(popupItem.getComponent());

        ToolBar toolBar = new ToolBar(view);
        // The button is built from the same add Action as the first menu item, so its click posts
        // "add" again, as the last entry.
        toolBar.addButton(new PushButton(add));
        // The tool bar's first child is the button for the Action, and it is clicked on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> ((javax.swing.AbstractButton) toolBar.getComponent().getComponent(0)).doClick());

        // The wait ends at seven events: every click except the one on item one posts an event.
        JazzTester.waitFor(() -> view.seen.size() == 7);
        assertEquals(Arrays.asList("add", "deep", "check", "two", "help", "popup", "add"), view.seen);
    }

    @Test
    public void actionGroups() {
        Action a = new Action(new Ping("a"));
        Action b = new Action(new Ping("b"));
        ActionGroup group = new ActionGroup();
        group.addAction(a);
        group.addAction(b);
        // A new Action starts disabled until the group enables it.
        assertFalse(a.isEnabled());
        group.setEnabled(true);
        assertTrue(a.isEnabled() && b.isEnabled());

        // Switching to mutually exclusive mode turns every action in the group off.
        group.setMutuallyExclusive(true);
        assertFalse(a.isEnabled() || b.isEnabled());
        a.setEnabled(true);
        b.setEnabled(true);
        // Enabling b after a turns a off again, so b is the group's enabled action.
        assertFalse(a.isEnabled());
        assertSame(b, group.getEnabledAction());
        // In exclusive mode, enabling the group does not bring a back.
        group.setEnabled(true);
        assertFalse(a.isEnabled());
    }
}
