package nl.ralraro.jazz.demo;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Drives the demo as a user does: finds the real Swing components in the open windows, clicks
 * them, and types and clicks through java.awt.Robot; every look at a component runs on the event
 * thread.
 */
final class DemoDriver {

    private static Robot robot;

    private DemoDriver() {
    }

    /** Runs the call on the event thread and gives its result. */
    static <T> T edt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        List<T> result = new ArrayList<T>();
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        return result.get(0);
    }

    /**
     * Waits up to 10 seconds until the condition, tested on the event thread, holds; on a time-out
     * the screen is saved in target for a look.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (edt(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        if (new File("target").isDirectory()) {
            ImageIO.write(robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())), "png",
                    new File("target/timeout-" + System.currentTimeMillis() + ".png"));
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    /** All components of the type under the root, the root included, in tree order. */
    static <T> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    /** The first component of the type under the root that passes the test, or null. */
    static <T> T find(Component root, Class<T> type, Predicate<T> test) {
        for (T component : all(root, type)) {
            if (test.test(component)) {
                return component;
            }
        }
        return null;
    }

    static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static JLabel label(Component root, String text) {
        return find(root, JLabel.class, l -> l.getText() != null && l.getText().trim().equals(text));
    }

    /** The field that the form layout put next to the label with the text. */
    static <T> T fieldAfter(Component root, String labelText, Class<T> type) {
        JLabel label = label(root, labelText);
        Container row = label.getParent();
        for (int i = 0; i < row.getComponentCount() - 1; i++) {
            if (row.getComponent(i) == label) {
                return type.cast(row.getComponent(i + 1));
            }
        }
        return null;
    }

    /** The showing window that passes the test, or null; called on the event thread. */
    static Window window(Predicate<Window> test) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && test.test(window)) {
                return window;
            }
        }
        return null;
    }

    /** Waits for the showing window that passes the test and gives it. */
    static Window showing(String what, Predicate<Window> test) throws Exception {
        waitFor(what, () -> window(test) != null);
        return edt(() -> window(test));
    }

    /** Waits for the showing dialog with the title. */
    static JDialog dialog(String title) throws Exception {
        return (JDialog) showing("dialog " + title, w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
    }

    /** Clicks the button later on the event thread, as a click may open a modal dialog. */
    static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    static Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    /** Gives the component the keyboard focus, with a click on it when its window is not active. */
    static void focus(JComponent component) throws Exception {
        edt(() -> {
            component.requestFocus();
            return null;
        });
        for (int i = 0; i < 20 && !edt(component::isFocusOwner); i++) {
            Thread.sleep(50);
        }
        if (!edt(component::isFocusOwner)) {
            Point point = edt(() -> {
                Point origin = component.getLocationOnScreen();
                return new Point(origin.x + component.getWidth() / 2, origin.y + Math.min(component.getHeight() / 2, 8));
            });
            robot().mouseMove(point.x, point.y);
            robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        waitFor("focus on " + component.getClass().getSimpleName(), component::isFocusOwner);
    }

    private static Robot robot() throws Exception {
        if (robot == null) {
            robot = new Robot();
            robot.setAutoDelay(15);
        }
        return robot;
    }

    /** Presses the keys together, then lets them go, and waits until the events are handled. */
    static void keys(int... codes) throws Exception {
        for (int code : codes) {
            robot().keyPress(code);
        }
        for (int i = codes.length - 1; i >= 0; i--) {
            robot().keyRelease(codes[i]);
        }
        robot().waitForIdle();
    }

    /** Types the text (letters, digits, space, '.' and '-') into the focused component. */
    static void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            int code = KeyEvent.getExtendedKeyCodeForChar(c);
            if (Character.isUpperCase(c)) {
                keys(KeyEvent.VK_SHIFT, code);
            } else {
                keys(code);
            }
        }
    }

    /** Replaces the text of the field by typing, as a user does: select all, then type. */
    static void retype(JComponent field, String text) throws Exception {
        focus(field);
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
        keys(KeyEvent.VK_BACK_SPACE);
        type(text);
    }

    /** Scrolls the table row into view and clicks the mouse on it, twice for a double-click. */
    static void clickRow(JTable table, int row, int clicks) throws Exception {
        Point point = edt(() -> {
            Rectangle cell = table.getCellRect(row, 0, true);
            table.scrollRectToVisible(cell);
            Point origin = table.getLocationOnScreen();
            return new Point(origin.x + cell.x + cell.width / 2, origin.y + cell.y + cell.height / 2);
        });
        robot().mouseMove(point.x, point.y);
        for (int i = 0; i < clicks; i++) {
            robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        robot().waitForIdle();
    }

    /** The texts of the column with the header, top to bottom as the table shows them. */
    static List<String> column(JTable table, String header) throws Exception {
        return edt(() -> {
            int column = 0;
            while (!header.equals(table.getColumnModel().getColumn(column).getHeaderValue())) {
                column++;
            }
            List<String> values = new ArrayList<String>();
            for (int row = 0; row < table.getRowCount(); row++) {
                values.add(String.valueOf(table.getValueAt(row, column)));
            }
            return values;
        });
    }
}
