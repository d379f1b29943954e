/*
 * Each test builds form fields, usually inside a GroupControl, and passes them to show. On the
 * event thread, show joins the field to the shared TestView, binds the view and the Bean through a
 * new Controller, puts the view in a fresh JFrame and calls onShow and then reset. The tests then
 * work the Swing components directly with clicks, dispatched or posted key and mouse events, and
 * replaceSelection. They read results back through onEdt or waitFor. Events from fields reach
 * TestView's handleEvent methods, and submit writes field values back to the Bean. close disposes
 * the frame after every test.
 */
package nl.ralraro.jazz.form;

import static nl.ralraro.jazz.JazzTester.onEdt;
import static nl.ralraro.jazz.JazzTester.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import nl.ralraro.jazz.Controller;
import nl.ralraro.jazz.JazzTester.Ping;
import nl.ralraro.jazz.form.control.AccordionControl;
import nl.ralraro.jazz.form.control.AccordionItem;
import nl.ralraro.jazz.form.control.CalendarControl;
import nl.ralraro.jazz.form.control.CheckControl;
import nl.ralraro.jazz.form.control.GroupControl;
import nl.ralraro.jazz.form.control.PageControl;
import nl.ralraro.jazz.form.control.TabControl;
import nl.ralraro.jazz.form.control.TabItem;
import nl.ralraro.jazz.form.field.CalendarField;
import nl.ralraro.jazz.form.field.MemoField;
import nl.ralraro.jazz.form.field.SearchField;
import nl.ralraro.jazz.form.field.TextField;
import nl.ralraro.jazz.form.field.button.CheckButton;
import nl.ralraro.jazz.form.field.button.MenuButton;
import nl.ralraro.jazz.form.field.button.PushButton;
import nl.ralraro.jazz.form.field.button.ToggleButton;
import nl.ralraro.jazz.form.field.html.HyperlinkEvent;
import nl.ralraro.jazz.form.field.html.HyperlinkField;
import nl.ralraro.jazz.form.field.input.InputFieldFormatter;
import nl.ralraro.jazz.form.validation.ValidationError;
import nl.ralraro.jazz.form.validation.ValidationException;
import nl.ralraro.jazz.view.PopupMenu;

import org.junit.After;
import org.junit.Test;

/**
 * Controls, fields and buttons joined to a shown FormView bound to a model, used through their
 * public API.
 */
public class FormControlsTest {

    public static class Bean extends FormModel {
        /**
         * These starting values are what reset loads into fields bound to these names, as the
         * first assertion of controlsBindTheirFields checks.
         */
        private String first = "one", second = "two", note = "closed", code = "12-AB";
        /**
         * A mutable list so that a CheckControl bound to colours can hold a changed selection.
         */
        private List<String> colours = new ArrayList<String>(Arrays.asList("red"));

        public String getFirst() { return first; }
        public void setFirst(String s) { first = s; }
        public String getSecond() { return second; }
        public void setSecond(String s) { second = s; }
        public String getCode() { return code; }
        public void setCode(String s) { code = s; }
        public String getNote() { return note; }
        public void setNote(String s) { note = s; }
        public List<String> getColours() { return colours; }
        public void setColours(List<String> c) { colours = c; }
    }

    public static class TestView extends FormView {
        /**
         * Synchronized because handlers append on the event thread while waitFor and the
         * assertions read from the test thread.
         */
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

        /**
         * Left empty: every field a test uses arrives through show, not through init.
         */
        @Override
        protected void init() {
        }

        /**
         * The handler is chosen by event type. A Ping records its type string and a HyperlinkEvent
         * its URL, so one list can show the order of both kinds.
         */
        public void handleEvent(Ping event) {
            events.add(event.getType());
        }

        public void handleEvent(HyperlinkEvent event) {
            events.add(event.getURL());
        }
    }

    /**
     * JUnit makes a new instance for each test method, so every test starts with fresh values and
     * an empty event list. frame is set by show and disposed by close.
     */
    private final Bean model = new Bean();
    private final TestView view = new TestView();
    private JFrame frame;

    /** Joins the field to the view, shows and resets it. */
    private void show(final FormField<?> field) throws Exception {
        // All of this runs on the event thread. reset runs last, after the frame is visible and
        // onShow has run, so fields load the Bean's values while they are on screen.
        SwingUtilities.invokeAndWait(() -> {
            Controller controller = new Controller() {
                @Override
                public void execute() {
                }
            };
            controller.setView(view);
            controller.setModel(model);
            view.addField(field);
            frame = new JFrame();
            frame.add(view.getComponent());
            frame.setSize(600, 400);
            frame.setVisible(true);
            view.onShow();
            view.reset();
        });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void controlsBindTheirFields() throws Exception {
        // Each field's bind ID matches a Bean property, so first, second and note load "one",
        // "two" and "closed".
        TextField first = new TextField("first", 8), second = new TextField("second", 8), note = new TextField("note", 8);
        TabControl tabs = new TabControl();
        TabItem firstTab = new TabItem("&First"), secondTab = new TabItem("&Second");
        tabs.addItem(firstTab, first);
        tabs.addItem(secondTab, second);
        AccordionControl accordion = new AccordionControl();
        AccordionItem noteItem = new AccordionItem("Note");
        accordion.addItem(noteItem, note);
        // checkControlLaysOutColumnsByRows checks how buttons built with these two numbers are
        // placed.
        CheckControl<String> colours = new CheckControl<String>("colours", 3, 1);
        for (String c : new String[] { "red", "green", "blue" }) {
            colours.addCheckButton(new CheckButton(c), c);
        }
        PageControl pages = new PageControl();
        pages.addPage("a", new TextField("a", 4));
        pages.addPage("b", new TextField("b", 4));
        GroupControl<Object> group = new GroupControl<Object>("Group");
        for (FormField<?> f : new FormField<?>[] { tabs, accordion, colours, pages }) {
            group.addField(f);
        }
        show(group);

        JTabbedPane pane = (JTabbedPane) tabs.getComponent();
        assertEquals(Arrays.asList("one", "two", "closed", Arrays.asList("red")),
                onEdt(() -> Arrays.asList(first.getValue(), second.getValue(), note.getValue(), colours.getValue())));
        // From "&Second" the tab is expected to get the title "Second" and the mnemonic VK_S.
        assertEquals("Second", pane.getTitleAt(1));
        assertEquals(KeyEvent.VK_S, pane.getMnemonicAt(1));
        secondTab.setEnabled(false);
        assertFalse(pane.isEnabledAt(1));
        // The tab is enabled again before second.focus(), which is expected to select tab 1, the
        // tab that holds the field.
        secondTab.setEnabled(true);
        SwingUtilities.invokeAndWait(() -> second.focus());
        waitFor(() -> pane.getSelectedIndex() == 1);

        // getValue is expected to return exactly the values set, green and blue, with red no
        // longer checked.
        SwingUtilities.invokeAndWait(() -> colours.setValue(Arrays.asList("green", "blue")));
        assertEquals(Arrays.asList("green", "blue"), onEdt(() -> colours.getValue()));

        // last moves the page control to its final page, b. Changing note makes the view report a
        // change, and submit then writes "open" into the Bean.
        SwingUtilities.invokeAndWait(() -> {
            pages.last();
            accordion.setSelectedItem(noteItem);
            note.setValue("open");
        });
        waitFor(() -> view.isChanged());
        SwingUtilities.invokeAndWait(() -> view.submit());
        assertEquals("b", pages.getCurrent());
        assertEquals("open", model.getNote());
    }

    @Test
    public void buttonsAndLinksDispatchTheirEvents() throws Exception {
        PushButton push = new PushButton("Push");
        // The push and menu buttons send their Ping on click and the toggle on change; the test
        // expects exactly one of each.
        push.setOnClickEvent(new Ping("push"));
        ToggleButton toggle = new ToggleButton("Toggle");
        toggle.setOnChangeEvent(new Ping("toggle"));
        MenuButton menu = new MenuButton("Menu");
        menu.setPopupMenu(new PopupMenu(view));
        menu.setOnClickEvent(new Ping("menu"));
        HyperlinkField link = new HyperlinkField();
        // With desktop support off, the test expects an activated link to reach TestView as a
        // HyperlinkEvent carrying its URL.
        link.setUseDesktopSupport(false);
        GroupControl<Object> group = new GroupControl<Object>();
        group.setLayout(new java.awt.FlowLayout());
        for (FormField<?> f : new FormField<?>[] { push, toggle, menu, link }) {
            group.addField(f);
        }
        show(group);

        final URL url = new URL("http://example.org/");
        SwingUtilities.invokeAndWait(() -> {
            for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
                // A space key press and release fires the push button as a keyboard user would,
                // with no mouse involved.
                push.getComponent().dispatchEvent(new KeyEvent(push.getComponent(), id, 0, 0, KeyEvent.VK_SPACE, ' '));
            }
            ((javax.swing.AbstractButton) toggle.getComponent()).doClick();
            ((javax.swing.AbstractButton) ((java.awt.Container) ((java.awt.Container) menu.getComponent()).getComponent(0)).getComponent(0)).doClick();
            JEditorPane editor = (JEditorPane) link.getComponent();
            // Firing an ACTIVATED update on the editor stands in for clicking the link.
            editor.fireHyperlinkUpdate(new javax.swing.event.HyperlinkEvent(editor, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, url, "link"));
        });
        // After the four expected events, the test sleeps 200 ms so that any extra or duplicated
        // event also lands in the list before it is compared exactly, in order.
        waitFor(() -> view.events.size() >= 4);
        Thread.sleep(200);
        assertEquals(Arrays.asList("push", "toggle", "menu", url), new ArrayList<Object>(view.events));
    }

    /** A group whose handler of Pings fails. */
    public static class FailingGroup extends GroupControl<Object> {
        /**
         * The exception's message is the Ping's type, so the test can tell which event made it.
         */
        public void handleEvent(Ping event) {
            throw new IllegalStateException(event.getType());
        }
    }

    @Test
    public void failingHandlerOfAParentReachesTheThreadsHandler() throws Exception {
        PushButton push = new PushButton("Push");
        push.setOnClickEvent(new Ping("push"));
        FailingGroup group = new FailingGroup();
        group.addField(push);
        show(group);

        List<Throwable> caught = Collections.synchronizedList(new ArrayList<Throwable>());
        // The handler is set on the event thread itself, since that is where the failing handler
        // runs. The finally block clears it, so later tests on that thread are not affected.
        SwingUtilities.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler((t, e) -> caught.add(e)));
        try {
            SwingUtilities.invokeAndWait(() -> ((javax.swing.AbstractButton) push.getComponent()).doClick());
            waitFor(() -> !caught.isEmpty());
        } finally {
            SwingUtilities.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler(null));
        }
        Throwable cause = caught.get(0).getCause();
        // The test expects the failure to reach the handler wrapped, with the handler's
        // IllegalStateException message "push" as its cause. The first argument shows the caught
        // throwable if the check fails.
        assertEquals(caught.get(0).toString(), "push", cause == null ? null : cause.getMessage());
    }

    @Test
    public void validationMaskAndMaxLengthRules() throws Exception {
        TextField required = new TextField("first", 8), checked = new TextField("second", 8), coded = new TextField("code", 8);
        required.setRequired(true);
        required.setMaxLength(4);
        // The validator rejects every value except "ok", so the Bean's "two" fails validation.
        checked.setValidator(v -> {
            if (!"ok".equals(v)) throw new ValidationException("not ok");
        });
        // coded starts from the Bean's "12-AB", which this mask accepts, so it adds no validation
        // error.
        coded.setMask("##-UU", true);
        MemoField memo = new MemoField("note");
        memo.setMaxLength(3);
        GroupControl<Object> group = new GroupControl<Object>();
        group.setLayout(new java.awt.FlowLayout());
        for (FormField<?> f : new FormField<?>[] { required, checked, coded, memo }) {
            group.addField(f);
        }
        show(group);

        List<String> errors = onEdt(() -> {
            required.setValue(null);
            List<String> messages = new ArrayList<String>();
            for (ValidationError e : view.validate()) {
                messages.add(e.getField().getBindID() + ": " + e.getMessage());
            }
            return messages;
        });
        // Only first, now null but required, and second, failing its validator, are expected to
        // report errors, in the order the fields were added.
        assertEquals(Arrays.asList("first: A value is required.", "second: not ok"), errors);

        // With a maximum length of 4, typing "abcdef" into the emptied field is expected to leave
        // "abcd".
        assertEquals("abcd", onEdt(() -> type(required, 0, "abcdef")));
        // Characters go into the memo one at a time; with a maximum length of 3, only "abc" of the
        // six is expected to remain.
        assertEquals("abc", onEdt(() -> {
            memo.setValue(null);
            for (char c : "abcdef".toCharArray()) {
                type(memo, memo.getCaretPosition().x - 1, "" + c);
            }
            return ((JTextComponent) ((javax.swing.JScrollPane) memo.getComponent()).getViewport().getView()).getText();
        }));
        // Offset 3 is the first place after "12-". A digit there is refused and the text stays
        // "12-AB", while a lowercase c is taken and shown as C.
        assertEquals("12-AB", onEdt(() -> type(coded, 3, "9")));
        assertEquals("12-CB", onEdt(() -> type(coded, 3, "c")));
        assertEquals("12-CB", onEdt(() -> coded.getValue()));
    }

    @Test
    public void maskedFieldsAreFilledByTyping() throws Exception {
        // Both fields start empty because the Bean values are set to null before show. spaced gets
        // its mask through setMask, and underscored gets it through a formatter with '_' as its
        // placeholder.
        TextField spaced = new TextField("code", 8), underscored = new TextField("second", 8);
        spaced.setMask("####-UU", true);
        InputFieldFormatter<String> formatter = new InputFieldFormatter<String>() {
            public String stringToValue(String s) { return s; }
            public String valueToString(String s) { return s; }
        };
        formatter.setMask("####-UU");
        formatter.setPlaceholderCharacter('_');
        formatter.setContainsLiteralCharacters(true);
        underscored.setFormatter(formatter);
        model.setCode(null);
        model.setSecond(null);
        GroupControl<Object> group = new GroupControl<Object>();
        group.setLayout(new java.awt.FlowLayout());
        group.addField(spaced);
        group.addField(underscored);
        show(group);

        for (TextField field : new TextField[] { spaced, underscored }) {
            // Each field must own the focus before its keys are dispatched, so the test waits for
            // that before typing.
            field.focus();
            waitFor(() -> field.getComponent().isFocusOwner());
            SwingUtilities.invokeAndWait(() -> {
                for (char c : "12x34ab".toCharArray()) {
                    // Typing "12x34ab" is expected to give "1234-AB" in both fields: the x is
                    // dropped, the dash is filled from the mask and the letters are raised to
                    // upper case. KEY_TYPED carries VK_UNDEFINED, as AWT requires for typed
                    // events.
                    for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED }) {
                        field.getComponent().dispatchEvent(new KeyEvent(field.getComponent(), id, 0, 0,
                                id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.getExtendedKeyCodeForChar(c), c));
                    }
                }
            });
        }
        assertEquals(Arrays.asList("1234-AB", "1234-AB"), onEdt(() -> Arrays.asList(((JTextComponent) spaced.getComponent()).getText(),
                ((JTextComponent) underscored.getComponent()).getText())));
        // submit is expected to store the formatted text, dash included, in both Bean properties.
        waitFor(() -> view.isChanged());
        SwingUtilities.invokeAndWait(() -> view.submit());
        assertEquals(Arrays.asList("1234-AB", "1234-AB"), Arrays.asList(model.getCode(), model.getSecond()));
    }

    @Test
    public void maxLengthCountsTheTextThereAndTheSelection() throws Exception {
        TextField field = new TextField("first", 8);
        field.setMaxLength(5);
        show(field);

        // With a maximum of 5, three cases are checked. Inserting "xy" at the end of "abcd" is
        // expected to leave it unchanged. Pasting "0123456" after "ab" keeps the first three
        // characters and gives "ab012". Replacing the selected "bc" of "abcde" with "x" gives
        // "axde", since 5 - 2 + 1 is within the limit.
        assertEquals(Arrays.asList("abcd", "ab012", "axde"), onEdt(() -> {
            field.setValue("abcd");
            String nearlyFull = type(field, 4, "xy");
            field.setValue("ab");
            String longPaste = type(field, 2, "0123456");
            field.setValue("abcde");
            JTextComponent c = (JTextComponent) field.getComponent();
            c.select(1, 3);
            c.replaceSelection("x");
            return Arrays.asList(nearlyFull, longPaste, c.getText());
        }));
    }

    @Test
    public void closedTextFieldsLeaveNoClipboardListener() throws Exception {
        java.awt.datatransfer.Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        // Counting relative to the listeners already on the system clipboard keeps the check free
        // of listeners from other code.
        int before = clipboard.getFlavorListeners().length;
        GroupControl<Object> group = new GroupControl<Object>();
        group.setLayout(new java.awt.FlowLayout());
        group.addField(new TextField("first", 8));
        group.addField(new SearchField(8));
        show(group);

        // Shown twice: a field shown again listens again.
        List<Integer> counts = onEdt(() -> {
            List<Integer> c = new ArrayList<Integer>();
            for (int i = 0; i < 2; i++) {
                frame.setVisible(true);
                c.add(clipboard.getFlavorListeners().length - before);
                frame.dispose();
                c.add(clipboard.getFlavorListeners().length - before);
            }
            return c;
        });
        // Two fields are shown, the TextField and the SearchField, so the expected counts are 2
        // while shown and 0 after each dispose, both times round.
        assertEquals(Arrays.asList(2, 0, 2, 0), counts);
    }

    @Test
    public void memoKeepsPastedTextWithinMaxLength() throws Exception {
        MemoField memo = new MemoField("note");
        memo.setMaxLength(10);
        show(memo);

        // With a maximum length of 10, pasting six characters after "abcdef" is expected to leave
        // the text unchanged. Pasting twelve is expected to keep only "0123" and fill the memo to
        // exactly ten.
        assertEquals("abcdef", onEdt(() -> {
            memo.setValue("abcdef");
            return type(memo, 6, "ghijkl");
        }));
        assertEquals("abcdef0123", onEdt(() -> type(memo, 6, "0123456789ab")));
    }

    @Test
    public void memoListensToTheClipboardOnlyWhileShown() throws Exception {
        java.awt.datatransfer.Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        int before = clipboard.getFlavorListeners().length;
        show(new MemoField("note"));

        // A shown memo adds one clipboard listener, removes it when its frame is disposed and adds
        // it again when the frame shows.
        assertEquals(Arrays.asList(before + 1, before, before + 1), onEdt(() -> {
            List<Integer> counts = new ArrayList<Integer>();
            counts.add(clipboard.getFlavorListeners().length);
            frame.dispose();
            counts.add(clipboard.getFlavorListeners().length);
            frame.setVisible(true);
            counts.add(clipboard.getFlavorListeners().length);
            return counts;
        }));
    }

    @Test
    public void labelMnemonicFocusesItsField() throws Exception {
        TextField first = new TextField("first", 8), code = new TextField("code", 8);
        GroupControl<Object> group = new GroupControl<Object>();
        group.setLayout(new java.awt.FlowLayout());
        group.addField(first);
        // The label made for code by createLabelFor("&Code") gives Alt+C as the key that is
        // expected to move the focus to code.
        group.addField(code.createLabelFor("&Code"));
        group.addField(code);
        show(group);
        first.focus();
        waitFor(() -> first.getComponent().isFocusOwner());

        // Posted keys go to the focus owner, as typed keys do.
        long when = System.currentTimeMillis();
        // The timestamp is increased after each event, so the press and the release carry
        // different times.
        for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
            java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(first.getComponent(), id, when++,
                    KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED));
        }
        waitFor(() -> code.getComponent().isFocusOwner());
    }

    @Test
    public void calendarNumbersTheWeeksAcrossTheNewYear() throws Exception {
        Locale locale = Locale.getDefault();
        // The UK default locale fixes how weeks are numbered. The finally block restores the old
        // locale, so other tests are not affected.
        Locale.setDefault(Locale.UK);
        try {
            CalendarField calendar = new CalendarField();
            show(calendar);
            List<String> weeks = onEdt(() -> {
                calendar.setValue(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2021-01-15"));
                // The week-number labels are reached by their position in the calendar's component
                // tree, so any change to that layout breaks this lookup.
                java.awt.Container numbers = (java.awt.Container) ((java.awt.Container) calendar.getComponent().getComponent(3)).getComponent(0);
                List<String> texts = new ArrayList<String>();
                for (java.awt.Component label : numbers.getComponents()) {
                    texts.add(((javax.swing.JLabel) label).getText());
                }
                return texts;
            });
            // For January 2021 shown in six rows, the first row is expected to be week 53 of the
            // previous year, followed by weeks 1 to 5.
            assertEquals(Arrays.asList("53", "1", "2", "3", "4", "5"), weeks);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void calendarControlKeepsItsDateOverTheDefault() throws Exception {
        CalendarControl birthday = new CalendarControl(null, 10);
        show(birthday);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.Date held = day.parse("2020-05-01"), fallback = day.parse("1999-12-31");
        SwingUtilities.invokeAndWait(() -> {
            birthday.setValue(held);
            // The default date is set after the value, and the test expects the value it already
            // holds to win over it.
            birthday.setDefaultCalendarDate(fallback);
        });
        waitFor(() -> birthday.getComponent().isShowing());

        // Pressing the combo opens the date picker, pressing it again closes it.
        for (int i = 0; i < 2; i++) {
            // The press is dispatched straight to the component on the event thread, once to open
            // the picker and once to close it.
            SwingUtilities.invokeAndWait(() -> birthday.getComponent().dispatchEvent(new MouseEvent(birthday.getComponent(),
                    MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
        }
        assertEquals(held, onEdt(() -> birthday.getValue()));
    }

    @Test
    public void checkControlLaysOutColumnsByRows() throws Exception {
        CheckControl<String> colours = new CheckControl<String>("colours", 3, 1);
        for (String c : new String[] { "red", "green", "blue" }) {
            colours.addCheckButton(new CheckButton(c), c);
        }
        show(colours);

        java.awt.Container boxes = (java.awt.Container) colours.getComponent();
        // The test expects buttons 0 and 2 to share a row, with button 0 to the left of button 2.
        assertEquals(Arrays.asList(true, true), onEdt(() -> Arrays.asList(boxes.getComponent(0).getY() == boxes.getComponent(2).getY(),
                boxes.getComponent(0).getX() < boxes.getComponent(2).getX())));
    }

    @Test
    public void textMenuButtonWithClickEventOpensItsPopupFromTheArrow() throws Exception {
        MenuButton menu = new MenuButton("Menu");
        PopupMenu popup = new PopupMenu(view);
        popup.getComponent().add("Item");
        menu.setPopupMenu(popup);
        menu.setOnClickEvent(new Ping("menu"));
        GroupControl<Object> group = new GroupControl<Object>();
        group.setLayout(new java.awt.FlowLayout());
        group.addField(menu);
        show(group);

        // The menu button's component holds a bar whose child 0 is the main button and child 1 is
        // the arrow.
        java.awt.Container toolbar = (java.awt.Container) ((java.awt.Container) menu.getComponent()).getComponent(0);
        // The main button sends the click event, and only the arrow is expected to open the popup.
        SwingUtilities.invokeAndWait(() -> ((javax.swing.AbstractButton) toolbar.getComponent(0)).doClick());
        waitFor(() -> view.events.contains("menu"));
        javax.swing.JComponent arrow = (javax.swing.JComponent) toolbar.getComponent(1);
        waitFor(() -> arrow.isShowing());
        SwingUtilities.invokeAndWait(() -> click(arrow));
        waitFor(() -> popup.getComponent().isVisible());
    }

    @Test
    public void menuButtonWithoutPopupOrIconCanBeEnabledExitedAndRemoved() throws Exception {
        MenuButton menu = new MenuButton("Menu");
        menu.setOnClickEvent(new Ping("menu"));
        menu.setEnabled(false);
        // This covers two more ways to build a menu button: from an Action, and from an icon that
        // is then cleared.
        MenuButton action = new MenuButton(new nl.ralraro.jazz.action.Action(new Ping("action")));
        MenuButton icon = new MenuButton(new javax.swing.ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB)));
        icon.setIcon(null);
        GroupControl<Object> group = new GroupControl<Object>();
        group.setLayout(new java.awt.FlowLayout());
        for (FormField<?> f : new FormField<?>[] { menu, action, icon }) {
            group.addField(f);
        }
        show(group);

        // The menu was disabled before show, so its main button must show as disabled.
        java.awt.Container toolbar = (java.awt.Container) ((java.awt.Container) menu.getComponent()).getComponent(0);
        assertFalse(onEdt(() -> toolbar.getComponent(0).isEnabled()));
        SwingUtilities.invokeAndWait(() -> {
            menu.setEnabled(true);
            for (java.awt.Component c : toolbar.getComponents()) {
                // Mouse-exit events go to every part of the bar after it is enabled again.
                // Removing the component from its parent is then expected to leave it no longer
                // displayable.
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_EXITED, 0, 0, 2, 2, 0, false, MouseEvent.NOBUTTON));
            }
            menu.getComponent().getParent().remove(menu.getComponent());
        });
        assertEquals(Arrays.asList(true, false), onEdt(() -> Arrays.asList(toolbar.getComponent(0).isEnabled(), menu.getComponent().isDisplayable())));
    }

    @Test
    public void disabledMenuButtonOpensNoPopup() throws Exception {
        MenuButton menu = new MenuButton("Menu");
        PopupMenu popup = new PopupMenu(view);
        popup.getComponent().add("Item");
        menu.setPopupMenu(popup);
        menu.setEnabled(false);
        show(menu);

        java.awt.Container toolbar = (java.awt.Container) ((java.awt.Container) menu.getComponent()).getComponent(0);
        SwingUtilities.invokeAndWait(() -> {
            // Every part of the disabled menu button is clicked, the arrow included.
            for (java.awt.Component c : toolbar.getComponents()) {
                click(c);
            }
        });
        // The popup is shown later through the event queue, so the test waits 200 ms before
        // checking that it stayed hidden.
        Thread.sleep(200);
        assertFalse(onEdt(() -> popup.getComponent().isVisible()));
    }

    /** Presses, releases and clicks the left button on the component, as the mouse does. */
    private static void click(java.awt.Component c) {
        // All three events come at point (2, 2) with a click count of 1 and button 1.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
            c.dispatchEvent(new MouseEvent(c, id, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        }
    }

    /** Types the text at the offset as the keyboard does, and gives the field's text. */
    private static String type(FormField<?> field, int offset, String text) {
        // A MemoField's component is a JScrollPane, so its text component is taken from the
        // viewport. Other fields here are their own text component.
        JTextComponent c = field.getComponent() instanceof JTextComponent ? (JTextComponent) field.getComponent()
                : (JTextComponent) ((javax.swing.JScrollPane) field.getComponent()).getViewport().getView();
        // replaceSelection with an empty selection inserts at the caret, as typing does, so the
        // field's own length and mask rules apply.
        c.setCaretPosition(offset);
        c.replaceSelection(text);
        return c.getText();
    }
}
