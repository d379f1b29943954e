/*
 * Each test builds an InputDialog with createDialog and shows it on the event thread through
 * DialogTester.show, which returns only once the dialog is dismissed. Meanwhile a timer-driven
 * action fills the text field or combo box and clicks a button or closes the window. Afterwards
 * the test reads getReturnOptionType and getInputValue. Options given as "&OK" are then clicked by
 * the text "OK", so the ampersand must not end up in the button text.
 */
package nl.ralraro.jazz.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;

import org.junit.Test;

/**
 * Shows an <code>InputDialog</code>, enters a text or chooses a value, clicks an option or closes
 * it, and checks the <code>ReturnOptionType</code> and the input value.
 */
public class InputDialogTest {
    
    /**
     * With options false, no options are set and the option pane's own buttons are used, as
     * textWithOwnButton relies on.
     */
    private static InputDialog createDialog(boolean options) {
        
        InputDialog dialog = new InputDialog();
        dialog.setTitle("dialog.test.title");
        dialog.setMessage("dialog.test.message");
        dialog.setMessageType(MessageType.QUESTION);
        if (options) {
            dialog.setOptions("&OK", "&Cancel");
        }
        return dialog;
    }
    
    /**
     * find with a null text matches the first JTextField in the dialog whatever its text. The text
     * is set before the click, so the click returns it as the input value.
     */
    private static InputDialog type(boolean options, final String text, final String option) throws Exception {
        
        return DialogTester.show(() -> createDialog(options), InputDialog::show, d -> {
            DialogTester.find(d, JTextField.class, null).setText(text);
            DialogTester.click(d, option);
        });
    }
    
    private static Action createAction(String text) {
        
        Action action = new Action(new Event<String>(text) {});
        action.setText(text);
        return action;
    }
    
    @Test(timeout = 10000)
    public void textWithOptions() throws Exception {
        
        InputDialog dialog = type(true, "Smith", "OK");
        assertEquals(ReturnOptionType.OK, dialog.getReturnOptionType());
        assertEquals("Smith", dialog.getInputValue());
    }
    
    @Test(timeout = 20000)
    public void textWithOptionsShownAgain() throws Exception {
        
        // A one-element array lets the action lambda record a value that the test reads after show
        // returns.
        final boolean[] showing = new boolean[1];
        InputDialog dialog = type(true, "Smith", "Cancel");
        // The same dialog object is shown a second time after a Cancel. The test expects its text
        // field to show again and the second OK and text to replace the first result.
        DialogTester.show(() -> dialog, InputDialog::show, d -> {
            JTextField field = DialogTester.find(d, JTextField.class, null);
            showing[0] = field.isShowing();
            field.setText("Jones");
            DialogTester.click(d, "OK");
        });
        assertTrue(showing[0]);
        assertEquals(ReturnOptionType.OK, dialog.getReturnOptionType());
        assertEquals("Jones", dialog.getInputValue());
    }
    
    @Test(timeout = 10000)
    public void textWithOwnButton() throws Exception {
        
        // paneText gives the look and feel's own OK label, so this passes whatever language the
        // default locale has.
        InputDialog dialog = type(false, "Jones", DialogTester.paneText("OptionPane.okButtonText"));
        assertEquals(ReturnOptionType.OK, dialog.getReturnOptionType());
        assertEquals("Jones", dialog.getInputValue());
    }
    
    @Test(timeout = 10000)
    public void cancel() throws Exception {
        
        assertEquals(ReturnOptionType.CANCEL, type(true, "Smith", "Cancel").getReturnOptionType());
    }
    
    @Test(timeout = 10000)
    public void selectionWithActions() throws Exception {
        
        // Setting selection values is expected to replace the text field with a JComboBox. The
        // default is red, and the action picks green, which must be what getInputValue returns.
        InputDialog dialog = DialogTester.show(() -> {
            InputDialog built = createDialog(false);
            built.setOptions(createAction("&OK"), createAction("&Cancel"));
            built.setSelectionValues("red", "green", "blue");
            built.setDefaultSelectionValue("red");
            return built;
        }, InputDialog::show, d -> {
            DialogTester.find(d, JComboBox.class, null).setSelectedItem("green");
            DialogTester.click(d, "OK");
        });
        assertEquals(ReturnOptionType.OK, dialog.getReturnOptionType());
        assertEquals("green", dialog.getInputValue());
    }
    
    @Test(timeout = 10000)
    public void closing() throws Exception {
        
        // Closing through the close box, with no button clicked, must give CLOSED and not CANCEL.
        InputDialog dialog = DialogTester.show(() -> createDialog(true), InputDialog::show, DialogTester::close);
        assertEquals(ReturnOptionType.CLOSED, dialog.getReturnOptionType());
    }
}
