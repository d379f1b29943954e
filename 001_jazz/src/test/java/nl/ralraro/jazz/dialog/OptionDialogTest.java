/*
 * choose builds one OptionDialog per call and shows it through DialogTester.show, which returns
 * only after the action has clicked a button or closed the window. It then returns the dialog's
 * ReturnOptionType. Options are given as strings, as Action objects or not at all; each test fixes
 * the mapping from the clicked button to the ReturnOptionType for its OptionType. Tests that call
 * choose several times open and dismiss one dialog per call, which is why they get the longer
 * 20-second timeout.
 */
package nl.ralraro.jazz.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;

import javax.swing.JButton;

import nl.ralraro.jazz.Event;
import nl.ralraro.jazz.action.Action;

import org.junit.Test;

/**
 * Shows an <code>OptionDialog</code>, clicks each of its options or closes it, and checks the
 * <code>ReturnOptionType</code> it returns.
 */
public class OptionDialogTest {
    
    /**
     * Builds a dialog of the option type, lets options set its options, shows it and clicks the
     * button with the text (the default button when text is null).
     */
    private static ReturnOptionType choose(final OptionType optionType, final Consumer<OptionDialog> options,
            final String text) throws Exception {
        
        OptionDialog dialog = DialogTester.show(() -> {
            OptionDialog built = new OptionDialog();
            built.setTitle("dialog.test.title");
            built.setMessage("dialog.test.message");
            built.setMessageType(MessageType.QUESTION);
            built.setOptionType(optionType);
            options.accept(built);
            return built;
        }, OptionDialog::show, d -> {
            if (text == null) {
                // A null text means the test clicks the root pane's default button, which
                // defaultOption expects setDefaultOption to have set.
                d.getRootPane().getDefaultButton().doClick();
            } else {
                DialogTester.click(d, text);
            }
        });
        return dialog.getReturnOptionType();
    }
    
    private static void textOptions(OptionDialog dialog) {
        
        // Buttons built from "&Yes" and the rest are clicked by their text without the ampersand.
        dialog.setOptions("&Yes", "&No", "&Cancel");
    }
    
    private static void actionOptions(OptionDialog dialog) {
        
        dialog.setOptions(createAction("&OK"), null, createAction("&Cancel"));
    }
    
    private static Action createAction(String text) {
        
        // The anonymous Event subclass is only a payload for the Action; the button text comes
        // from setText.
        Action action = new Action(new Event<String>(text) {});
        action.setText(text);
        return action;
    }
    
    @Test(timeout = 20000)
    public void textOptions() throws Exception {
        
        assertEquals(ReturnOptionType.YES, choose(OptionType.YES_NO_CANCEL, OptionDialogTest::textOptions, "Yes"));
        assertEquals(ReturnOptionType.NO, choose(OptionType.YES_NO_CANCEL, OptionDialogTest::textOptions, "No"));
        assertEquals(ReturnOptionType.CANCEL, choose(OptionType.YES_NO_CANCEL, OptionDialogTest::textOptions, "Cancel"));
    }
    
    @Test(timeout = 20000)
    public void textOptionsShownAgain() throws Exception {
        
        final boolean[] showing = new boolean[1];
        // The dialog is shown, answered with Yes, then shown again as the same object. The test
        // expects its No button to be showing and the second answer, NO, to replace the first.
        OptionDialog dialog = DialogTester.show(() -> {
            OptionDialog built = new OptionDialog();
            built.setOptionType(OptionType.YES_NO);
            textOptions(built);
            return built;
        }, OptionDialog::show, d -> DialogTester.click(d, "Yes"));
        DialogTester.show(() -> dialog, OptionDialog::show, d -> {
            showing[0] = DialogTester.find(d, JButton.class, "No").isShowing();
            DialogTester.click(d, "No");
        });
        assertTrue(showing[0]);
        assertEquals(ReturnOptionType.NO, dialog.getReturnOptionType());
    }
    
    @Test(timeout = 10000)
    public void defaultOption() throws Exception {
        
        // The default option is named with the same "&No" string used when the options were set.
        assertEquals(ReturnOptionType.NO, choose(OptionType.YES_NO, dialog -> {
            textOptions(dialog);
            dialog.setDefaultOption("&No");
        }, null));
    }
    
    @Test(timeout = 20000)
    public void actionOptions() throws Exception {
        
        assertEquals(ReturnOptionType.OK, choose(OptionType.OK_CANCEL, OptionDialogTest::actionOptions, "OK"));
        assertEquals(ReturnOptionType.CANCEL, choose(OptionType.OK_CANCEL, OptionDialogTest::actionOptions, "Cancel"));
    }
    
    @Test(timeout = 20000)
    public void ownButtons() throws Exception {
        
        // An empty consumer leaves the dialog without options, so the pane makes its own buttons.
        // Their labels come from the look and feel through paneText, so the test does not depend
        // on the locale.
        assertEquals(ReturnOptionType.OK, choose(OptionType.OK_CANCEL, dialog -> {}, DialogTester.paneText("OptionPane.okButtonText")));
        assertEquals(ReturnOptionType.CANCEL, choose(OptionType.OK_CANCEL, dialog -> {}, DialogTester.paneText("OptionPane.cancelButtonText")));
        assertEquals(ReturnOptionType.NO, choose(OptionType.YES_NO, dialog -> {}, DialogTester.paneText("OptionPane.noButtonText")));
    }
    
    @Test(timeout = 10000)
    public void closing() throws Exception {
        
        OptionDialog dialog = DialogTester.show(() -> {
            OptionDialog built = new OptionDialog();
            built.setOptionType(OptionType.YES_NO);
            textOptions(built);
            return built;
        }, OptionDialog::show, DialogTester::close);
        // Closing the window, with no button clicked, must give CLOSED.
        assertEquals(ReturnOptionType.CLOSED, dialog.getReturnOptionType());
    }
}
