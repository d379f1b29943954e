package nl.ralraro.jazz.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Shows a dialog on the event thread and works it like a user: once the dialog shows, a Swing
 * timer hands it to the test's action, which clicks a button or closes the window.
 */
final class DialogTester {
    
    private DialogTester() {
    }
    
    /**
     * Builds the dialog and runs show (which blocks while the dialog is up) on the event thread,
     * acts on the dialog window once it shows, and returns the dialog.
     */
    static <D> D show(final Supplier<D> build, final Consumer<D> show, final Consumer<JDialog> action) throws Exception {
        
        final List<D> built = new ArrayList<D>();
        final Timer timer = new Timer(50, null);
        timer.addActionListener(evt -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    
                    /* Act after the events of showing, which reset the option pane's value */
                    timer.stop();
                    SwingUtilities.invokeLater(() -> action.accept((JDialog)window));
                    return;
                }
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            built.add(build.get());
            timer.start();
            show.accept(built.get(0));
        });
        return built.get(0);
    }
    
    /**
     * Finds the first component of the type in the container, with the text when text is not null.
     */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (text == null || text.equals(((AbstractButton)component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container)component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    
    /** Clicks the button with the text. */
    static void click(JDialog dialog, String text) {
        
        find(dialog, AbstractButton.class, text).doClick();
    }
    
    /** Closes the window as its close box does. */
    static void close(JDialog dialog) {
        
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    }
    
    /** The text of a button that the option pane makes itself, e.g. "OptionPane.cancelButtonText". */
    static String paneText(String key) {
        
        return UIManager.getString(key, Locale.getDefault());
    }
}
