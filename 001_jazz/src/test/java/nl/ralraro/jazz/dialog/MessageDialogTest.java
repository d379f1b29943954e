/*
 * Shows a MessageDialog built by createDialog through DialogTester and dismisses it by button or
 * close box; the action lambdas record what they see in seen, which is checked after show returns.
 */
package nl.ralraro.jazz.dialog;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;

import org.junit.Test;

/**
 * Shows a <code>MessageDialog</code> and dismisses it with its one button or by closing it.
 */
public class MessageDialogTest {
    
    /**
     * Slot 0 holds the dialog title seen by ownButton, and slot 1 the mnemonic seen by option.
     */
    private final String[] seen = new String[2];
    
    private static MessageDialog createDialog(MessageType messageType, String option) {
        
        MessageDialog dialog = new MessageDialog();
        dialog.setTitle("dialog.test.title");
        dialog.setMessage("dialog.test.message");
        dialog.setMessageType(messageType);
        dialog.setOpacity(0.9f);
        // With no option, the pane's own OK button is the only way out, as ownButton uses.
        if (option != null) {
            dialog.setOption(option);
        }
        return dialog;
    }
    
    @Test(timeout = 10000)
    public void ownButton() throws Exception {
        
        DialogTester.show(() -> createDialog(MessageType.ERROR, null), MessageDialog::show, d -> {
            seen[0] = d.getTitle();
            DialogTester.click(d, DialogTester.paneText("OptionPane.okButtonText"));
        });
        assertEquals("dialog.test.title", seen[0]);
    }
    
    @Test(timeout = 10000)
    public void option() throws Exception {
        
        DialogTester.show(() -> createDialog(MessageType.PLAIN, "&Close"), MessageDialog::show, d -> {
            JButton button = DialogTester.find(d, JButton.class, "Close");
            // From "&Close" the button is expected to have the text "Close" and the mnemonic C.
            seen[1] = String.valueOf((char)button.getMnemonic());
            button.doClick();
        });
        assertEquals("C", seen[1]);
    }
    
    @Test(timeout = 10000)
    public void closing() throws Exception {
        
        // There is no assertion here: the test passes if closing lets show return before the
        // timeout.
        DialogTester.show(() -> createDialog(MessageType.WARNING, null), MessageDialog::show, DialogTester::close);
    }
}
