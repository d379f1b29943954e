/*
 * Works the contacts demo end to end in this JVM. start() launches SimpleApp while recording the
 * windows that open, the progress texts, console output and uncaught exceptions, then waits for
 * the main window and its eight contacts. The tests run in name order and build on one another:
 * test05Add adds Aalders, test06 edits that row, test08 deletes Visser, and test11Exit closes the
 * program. Each test therefore closes every dialog it opens. Components are found by label, tool
 * tip, menu text or title and read on the event thread. Clicks go through invokeLater and keys
 * through a Robot, so every check waits for the state it expects.
 */
package nl.ralraro.jazz.demo;

import static nl.ralraro.jazz.demo.DemoDriver.all;
import static nl.ralraro.jazz.demo.DemoDriver.button;
import static nl.ralraro.jazz.demo.DemoDriver.click;
import static nl.ralraro.jazz.demo.DemoDriver.clickRow;
import static nl.ralraro.jazz.demo.DemoDriver.column;
import static nl.ralraro.jazz.demo.DemoDriver.dialog;
import static nl.ralraro.jazz.demo.DemoDriver.edt;
import static nl.ralraro.jazz.demo.DemoDriver.fieldAfter;
import static nl.ralraro.jazz.demo.DemoDriver.find;
import static nl.ralraro.jazz.demo.DemoDriver.focus;
import static nl.ralraro.jazz.demo.DemoDriver.focusOwner;
import static nl.ralraro.jazz.demo.DemoDriver.keys;
import static nl.ralraro.jazz.demo.DemoDriver.label;
import static nl.ralraro.jazz.demo.DemoDriver.retype;
import static nl.ralraro.jazz.demo.DemoDriver.showing;
import static nl.ralraro.jazz.demo.DemoDriver.type;
import static nl.ralraro.jazz.demo.DemoDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import nl.ralraro.jazz.util.JazzConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.jvnet.substance.SubstanceLookAndFeel;

/**
 * One test for each thing a user does with the contacts demo, through SimpleApp as it joins the
 * parts. The program is started once, in this JVM, and worked as a user does, in order: each test
 * starts from the main window with nothing else open, and exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SimpleAppTest {

    /**
     * These are the eight contacts in the order the table shows after loading, sorted by last
     * name; start() uses the count to know that loading has finished.
     */
    private static final List<String> LAST_NAMES = Arrays.asList(
            "Bakker", "Bos", "Dekker", "Jansen", "Meijer", "Mulder", "Smit", "Visser");

    /** Windows opened since the start, and what the progress bar said while it ran. */
    private static final List<Window> opened = Collections.synchronizedList(new ArrayList<Window>());
    /**
     * Each time the progress bar turns indeterminate, its string is added here.
     */
    private static final List<String> progress = Collections.synchronizedList(new ArrayList<String>());
    /**
     * This is set once, from the first hierarchy event whose source is a JProgressBar.
     */
    private static JProgressBar progressBar;

    /** What the program printed, and what reached the uncaught-exception handler. */
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The AfterClass check requires this list to be empty.
     */
    private static final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());

    private static JFrame frame;
    private static JTable table;

    @BeforeClass
    public static void start() throws Exception {
        // The listener is added before SimpleApp.main, so the splash window's WINDOW_OPENED and
        // the progress bar's first hierarchy event are seen.
        Toolkit.getDefaultToolkit().addAWTEventListener(evt -> {
            if (evt.getID() == WindowEvent.WINDOW_OPENED) {
                opened.add(((WindowEvent) evt).getWindow());
            }
            else if (evt.getSource() instanceof JProgressBar && progressBar == null) {
                progressBar = (JProgressBar) evt.getSource();
                progressBar.addPropertyChangeListener("indeterminate", e -> {
                    if (progressBar.isIndeterminate()) {
                        progress.add(progressBar.getString());
                    }
                });
            }
        }, AWTEvent.WINDOW_EVENT_MASK | AWTEvent.HIERARCHY_EVENT_MASK);
        PrintStream console = System.out;
        // Output is copied to the original console and into out, so test09 can look for what the
        // program printed; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (out) {
                    out.write(b);
                }
            }
        }, true));

        SimpleApp.main(new String[0]);

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Each uncaught exception is recorded and then passed on to the handler that was installed
        // before.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            uncaught.add(e);
            handler.uncaughtException(thread, e);
        });
        // The main window is recognized by its title, and the wait lasts until it is showing.
        frame = (JFrame) showing("main window", w -> w instanceof JFrame && "SimpleApp".equals(((JFrame) w).getTitle()));
        // This takes the first JTable in the main window.
        table = edt(() -> find(frame, JTable.class, t -> true));
        // Contacts load asynchronously, and the row count reaches 8 only when they are in.
        waitFor("contacts loaded", () -> table.getRowCount() == LAST_NAMES.size());
    }

    @AfterClass
    public static void noUncaughtExceptions() {
        // The run fails if any exception reached the default handler during the tests.
        assertEquals("uncaught exceptions", Collections.emptyList(), uncaught);
    }

    private static String status() throws Exception {
        // This gives the first label whose text contains " shown, ", such as "8 contacts: 8 shown,
        // 0 selected", or null when there is none.
        return edt(() -> all(frame, JLabel.class).stream().map(JLabel::getText)
                .filter(t -> t != null && t.contains(" shown, ")).findFirst().orElse(null));
    }

    private static AbstractButton toolButton(String tip) throws Exception {
        // This searches the first tool bar of the main window for the button with this exact tool
        // tip.
        return edt(() -> find(find(frame, JToolBar.class, t -> true), AbstractButton.class,
                b -> tip.equals(b.getToolTipText())));
    }

    private static JMenuItem menuItem(String menu, String item) throws Exception {
        return edt(() -> {
            JMenuBar bar = frame.getJMenuBar();
            // Menus are matched by text and then their items by text; getMenu gives null for a bar
            // child that is not a JMenu, hence the check. Null means no match.
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu m = bar.getMenu(i);
                if (m != null && menu.equals(m.getText())) {
                    for (Component c : m.getMenuComponents()) {
                        if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                            return (JMenuItem) c;
                        }
                    }
                }
            }
            return null;
        });
    }

    /** Selects the row of the contact by a click and gives its row. */
    private static int select(String lastName) throws Exception {
        // This is the row as the table shows it, after sorting and filtering, so it is the row to
        // click.
        int row = column(table, "Last name").indexOf(lastName);
        clickRow(table, row, 1);
        // The Robot click is handled asynchronously, so the selection is awaited.
        waitFor("selection of " + lastName, () -> table.getSelectedRow() == row);
        return row;
    }

    /** Waits for the contact form and gives its window. */
    private static JDialog contactForm() throws Exception {
        // The contact form is recognized by its html header label rather than by a title.
        return (JDialog) showing("contact form", w -> w instanceof JDialog && label(w, "<html><b>Contact details</b></html>") != null);
    }

    private static JFormattedTextField field(Window form, String label) throws Exception {
        return edt(() -> fieldAfter(form, label, JFormattedTextField.class));
    }

    private static String text(JTextField field) throws Exception {
        return edt(field::getText);
    }

    /** The help window and the id of the page it shows. */
    private static String helpPage() throws Exception {
        // The help window is the showing window that holds a JHelp. The close is dispatched and
        // the page id read in the same event-thread call, then the wait lasts until the window is
        // gone, so the next step again starts with only the main window.
        Window help = showing("help window", w -> find(w, JHelp.class, h -> true) != null);
        String id = edt(() -> {
            help.dispatchEvent(new WindowEvent(help, WindowEvent.WINDOW_CLOSING));
            return find(help, JHelp.class, h -> true).getModel().getCurrentID().getIDString();
        });
        waitFor("help window closed", () -> !help.isShowing());
        return id;
    }

    @Test
    public void test01Start() throws Exception {
        // The splash is the first JWindow the listener saw open.
        Window splash = opened.stream().filter(w -> w instanceof JWindow).findFirst().orElse(null);
        assertNotNull("splash screen shown", splash);
        assertNotNull("splash image", edt(() -> find(splash, JLabel.class, l -> l.getIcon() != null)));
        // Not displayable means the splash has been disposed.
        assertFalse("splash closed once the window shows", edt(splash::isDisplayable));
        assertTrue(UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel);

        assertEquals("SimpleApp", edt(frame::getTitle));
        assertTrue(edt(frame::isShowing));
        assertNotNull(menuItem("File", "Exit"));
        assertNotNull(menuItem("Edit", "Add"));
        assertNotNull(menuItem("Help", "About"));
        assertNotNull(toolButton("Add a new contact"));
        assertNotNull(toolButton("Edit the selected contact"));
        assertNotNull(toolButton("Delete the selected contact"));
        // With no row selected, Edit must be disabled.
        assertFalse("nothing selected to edit", edt(() -> toolButton("Edit the selected contact").isEnabled()));
        assertNotNull("filter", edt(() -> fieldAfter(frame, "Last name:", JTextField.class)));
        assertEquals(6, (int) edt(table::getColumnCount));
        assertNotNull("notes", edt(() -> find(frame, JTextArea.class, t -> true)));
        assertNotNull("DEMO label", edt(() -> label(frame, "DEMO")));
        // The progress bar captured by the listener must be the one showing in the main window.
        assertTrue("progress bar", edt(() -> progressBar != null && progressBar.isShowing() && all(frame, JProgressBar.class).contains(progressBar)));
        assertNotNull("user", edt(() -> label(frame, "DemoUser")));

        // The program adds exactly one tray icon, titled "SimpleApp".
        TrayIcon[] icons = SystemTray.getSystemTray().getTrayIcons();
        assertEquals(1, icons.length);
        assertEquals("SimpleApp", icons[0].getToolTip());
    }

    @Test
    public void test02LoadSortedByLastName() throws Exception {
        assertEquals(LAST_NAMES, column(table, "Last name"));
        // Loading went through exactly one busy phase, with this text.
        assertEquals("progress shown while loading", Arrays.asList("Loading contacts..."), progress);
        assertFalse("and stopped", edt(progressBar::isIndeterminate));
        // 8 contacts, all shown, none selected.
        waitFor("status", () -> "8 contacts: 8 shown, 0 selected".equals(status()));
    }

    @Test
    public void test03Filter() throws Exception {
        JTextField filter = edt(() -> fieldAfter(frame, "Last name:", JTextField.class));
        focus(filter);
        // "er" keeps Bakker, Dekker, Meijer, Mulder and Visser and drops Bos, Jansen and Smit; the
        // table filters as the user types.
        type("er");
        waitFor("only the last names with 'er'", () -> Arrays.asList("Bakker", "Dekker", "Meijer", "Mulder", "Visser")
                .equals(column(table, "Last name")));

        // Clearing the filter brings all rows back for the tests that follow.
        retype(filter, "");
        waitFor("filter cleared", () -> LAST_NAMES.equals(column(table, "Last name")));
    }

    @Test
    public void test04Select() throws Exception {
        select("Jansen");
        waitFor("status", () -> "8 contacts: 8 shown, 1 selected".equals(status()));
        JTextArea notes = edt(() -> find(frame, JTextArea.class, t -> true));
        // The notes area follows the selected contact.
        waitFor("notes", () -> "Prefers to be called in the morning.".equals(notes.getText()));
        assertTrue(edt(() -> toolButton("Edit the selected contact").isEnabled()));
        assertTrue(edt(() -> toolButton("Delete the selected contact").isEnabled()));
        assertTrue(edt(() -> menuItem("Edit", "Edit").isEnabled()));
    }

    @Test
    public void test05Add() throws Exception {
        // The click is queued with invokeLater, so the modal form that opens does not block this
        // thread.
        click(toolButton("Add a new contact"));
        JDialog form = contactForm();
        assertNotNull(edt(() -> find(form, JComponent.class, c -> c.getBorder() instanceof TitledBorder
                && "Contact".equals(((TitledBorder) c.getBorder()).getTitle()))));
        assertNotNull(edt(() -> find(form, JComponent.class, c -> c.getBorder() instanceof TitledBorder
                && "Address".equals(((TitledBorder) c.getBorder()).getTitle()))));
        JFormattedTextField first = field(form, "First name"), last = field(form, "Last name");
        assertEquals("", text(first));
        AbstractButton save = edt(() -> button(form, "Save"));
        // Save stays disabled until the form holds a change.
        assertFalse("nothing to save yet", edt(save::isEnabled));

        retype(first, "Anna");
        waitFor("save enabled", save::isEnabled);
        // A save with the last name empty keeps the form open, moves focus to that field and shows
        // the message in the header.
        click(save);
        waitFor("focus on the missing last name", () -> focusOwner() == last);
        JLabel header = edt(() -> label(form, "<html><b>Contact details</b></html>"));
        // The message label is the second component next to the header label.
        JLabel description = edt(() -> (JLabel) header.getParent().getComponent(1));
        waitFor("required message", () -> "This field is required".equals(description.getText()));
        assertTrue(edt(form::isShowing));

        retype(last, "Aalders");
        // "anna" is not a valid e-mail address, so the next save stops at the e-mail field.
        retype(field(form, "E-mail"), "anna");
        retype(field(form, "Street"), "Dijkweg 1");
        retype(field(form, "City"), "Hoorn");
        retype(field(form, "Postal code"), "1621 AA");
        click(save);
        JFormattedTextField email = field(form, "E-mail");
        waitFor("focus on the e-mail", () -> focusOwner() == email);
        waitFor("e-mail message", () -> "Enter a valid e-mail address".equals(description.getText()));

        // An empty e-mail passes, so this save succeeds.
        retype(email, "");
        click(save);
        waitFor("form closed", () -> !form.isShowing());
        // Aalders sorts before Bakker, so the new contact is row 0 of nine.
        waitFor("row added in its sorted place", () -> table.getRowCount() == 9 && "Aalders".equals(column(table, "Last name").get(0)));
        assertEquals("Anna", column(table, "First name").get(0));
        assertEquals("Hoorn", column(table, "City").get(0));
    }

    @Test
    public void test06EditByDoubleClick() throws Exception {
        // This relies on the contact that test05Add added.
        int row = column(table, "Last name").indexOf("Aalders");
        assertTrue("the contact that test05Add added is listed", row >= 0);
        // A double-click on a row opens the edit form for that contact.
        clickRow(table, row, 2);
        JDialog form = contactForm();
        assertEquals("Anna", text(field(form, "First name")));
        assertEquals("Hoorn", text(field(form, "City")));

        retype(field(form, "City"), "Enkhuizen");
        click(edt(() -> button(form, "Save")));
        waitFor("form closed", () -> !form.isShowing());
        waitFor("row updated", () -> column(table, "City").contains("Enkhuizen"));
        // Still nine rows: the edit replaced the contact rather than adding one.
        assertEquals("updated in place, not added again", 9, (int) edt(table::getRowCount));
        assertFalse(column(table, "City").contains("Hoorn"));
    }

    @Test
    public void test07Cancel() throws Exception {
        select("Smit");
        click(toolButton("Edit the selected contact"));
        JDialog form = contactForm();
        click(edt(() -> button(form, "Cancel")));
        // A form without changes closes on Cancel without asking.
        waitFor("unchanged form closed at once, without a question", () -> !form.isShowing());

        click(toolButton("Edit the selected contact"));
        JDialog changed = contactForm();
        retype(field(changed, "City"), "Delft");
        click(edt(() -> button(changed, "Cancel")));
        // Cancel on a changed form asks first; No must keep the form open with the typed city.
        JDialog no = dialog("Discard changes");
        click(edt(() -> button(no, "No")));
        waitFor("question closed", () -> !no.isShowing());
        assertTrue("No keeps the form open", edt(changed::isShowing));
        assertEquals("Delft", text(field(changed, "City")));

        click(edt(() -> button(changed, "Cancel")));
        JDialog yes = dialog("Discard changes");
        click(edt(() -> button(yes, "Yes")));
        waitFor("form closed", () -> !changed.isShowing());
        // After Yes, Smit's city is back as it was: the table shows Groningen and no Delft.
        assertTrue(column(table, "City").contains("Groningen"));
        assertFalse(column(table, "City").contains("Delft"));
    }

    @Test
    public void test08Delete() throws Exception {
        select("Visser");
        click(toolButton("Delete the selected contact"));
        JDialog question = dialog("Delete contact");
        assertNotNull(edt(() -> label(question, "Delete Lotte Visser?")));
        click(edt(() -> button(question, "No")));
        waitFor("question closed", () -> !question.isShowing());
        // A No leaves nothing to wait for, so a short pause gives a wrong delete time to show
        // before the check.
        Thread.sleep(300);
        assertTrue("No keeps the contact", column(table, "Last name").contains("Visser"));

        click(toolButton("Delete the selected contact"));
        JDialog again = dialog("Delete contact");
        click(edt(() -> button(again, "Yes")));
        // Eight rows: the nine after test05Add, less Visser.
        waitFor("row deleted", () -> table.getRowCount() == 8 && !column(table, "Last name").contains("Visser"));
    }

    @Test
    public void test09Help() throws Exception {
        // Help > Help opens the "intro" page and prints a line to System.out, which the copy into
        // out catches.
        click(menuItem("Help", "Help"));
        assertEquals("intro", helpPage());
        waitFor("HELP event printed", () -> out.toString().contains("Opening help contents..."));

        focus(edt(() -> fieldAfter(frame, "Last name:", JTextField.class)));
        // F1 in the filter field opens the page with id "bean.story".
        keys(KeyEvent.VK_F1);
        assertEquals("bean.story", helpPage());

        click(toolButton("Add a new contact"));
        JDialog form = contactForm();
        focus(field(form, "First name"));
        keys(KeyEvent.VK_F1);
        assertEquals("start", helpPage());
        // F1 must not change the form. If it did, Cancel asks and Yes is clicked, so the form
        // still closes before the assertion fails and later tests start clean.
        boolean changedByF1 = edt(() -> button(form, "Save").isEnabled());
        click(edt(() -> button(form, "Cancel")));
        if (changedByF1) {
            JDialog discard = dialog("Discard changes");
            click(edt(() -> button(discard, "Yes")));
        }
        waitFor("form closed", () -> !form.isShowing());
        assertFalse("F1 leaves the form unchanged", changedByF1);
    }

    @Test
    public void test10About() throws Exception {
        click(menuItem("Help", "About"));
        String version = "Version: " + JazzConfig.getInstance().getVersion();
        // The About window is recognized by the version label built from JazzConfig.
        Window about = showing("about window", w -> label(w, version) != null);
        assertTrue("logo", edt(() -> all(about, JLabel.class).stream().anyMatch(l -> l.getIcon() != null)));
        click(edt(() -> button(about, "Close")));
        waitFor("about closed", () -> !about.isShowing());
    }

    /** The demo as its own program: About opened, then the main window closed by its close box. */
    public static void main(String[] args) throws Exception {
        // This runs on its own, outside JUnit: it starts the program, opens About, then sends the
        // main window a close as its close box would. The line printed at the end shows that this
        // was reached.
        SimpleApp.main(args);
        frame = (JFrame) showing("main window", w -> w instanceof JFrame && "SimpleApp".equals(((JFrame) w).getTitle()));
        click(menuItem("Help", "About"));
        showing("about window", w -> label(w, "Version: " + JazzConfig.getInstance().getVersion()) != null);
        // The close is dispatched on the event thread; the marker is printed only after this call
        // returns.
        edt(() -> {
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        System.out.println("closed with About open");
    }

    /** Runs the main above in a JVM of its own, which must end by itself. */
    @Test
    public void test11ExitByCloseBoxWithAboutOpen() throws Exception {
        File log = new File("target/close-box.log");
        // The child runs SimpleAppTest.main with the same java and class path, and its output and
        // errors are written to target/close-box.log.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), SimpleAppTest.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
        try {
            // The child must end by itself within 60 seconds; destroyForcibly in finally makes
            // sure it does not outlive the test.
            assertTrue("the program ends", process.waitFor(60, TimeUnit.SECONDS));
        } finally {
            process.destroyForcibly();
        }
        // The marker shows that main got past the close.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("closed with About open"));
    }

    @Test
    public void test11Exit() throws Exception {
        // Exit carries the ctrl Q accelerator, and the keys are pressed with the table focused.
        assertEquals(KeyStroke.getKeyStroke("ctrl Q"), menuItem("File", "Exit").getAccelerator());
        focus(table);
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_Q);
        // Every window, including the splash, About and help windows, must be disposed, and the
        // tray icon must be removed.
        waitFor("all windows closed", () -> Arrays.stream(Window.getWindows()).noneMatch(Window::isDisplayable));
        assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
    }
}
