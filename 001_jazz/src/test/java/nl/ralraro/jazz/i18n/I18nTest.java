/*
 * Tests the shared JazzConfig resource manager. Before each test it is replaced by one bound to
 * the test bundle, and afterwards the saved one is put back. The tests translate a key, format a
 * message with parameters and choices, and build mnemonics and accelerators from bundle texts.
 */
package nl.ralraro.jazz.i18n;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import nl.ralraro.jazz.util.JazzConfig;
import nl.ralraro.jazz.util.JazzUtil;

/**
 * Translates through a resource bundle, builds messages, mnemonics and accelerators.
 */
public class I18nTest {

    /**
     * Saved when the test instance is made, before setBundle runs, so restore can put the shared
     * manager back.
     */
    private final ResourceManager resourceManager = JazzConfig.getInstance().getResourceManager();

    @Before
    public void setBundle() {
        ResourceManager bundled = new ResourceManager();
        bundled.setResourceBundle("nl/ralraro/jazz/i18n/test");
        JazzConfig.getInstance().setResourceManager(bundled);
    }

    @After
    public void restore() {
        JazzConfig.getInstance().setResourceManager(resourceManager);
    }

    @Test
    public void messageWithParametersAndChoices() {
        // Choice limits 0, 1 and 2, each with its own message key.
        List<Message.Choice> choices = Arrays.asList(new Message.Choice(0, "mail.none"), new Message.Choice(1, "mail.one"),
                new Message.Choice(2, "mail.many"));
        assertEquals("Hello", JazzUtil.translate("hello"));
        Message message = new Message("mail.message");
        message.addParam(new Message.Param("Bob"));
        message.addParam(new Message.Param(0, choices));
        message.addParam(new Message.Param(0));
        // Count 0 picks the mail.none choice, and the third parameter fills in 0.
        assertEquals("Bob has no mail and 0 of them are new.", message.toString());
        // A choice that is a pattern itself is formatted with the message's parameters
        assertEquals("Ann has 12 mails and 3 of them are new.",
                new Message("mail.message", new Message.Param("user"), new Message.Param(12, choices), new Message.Param(3)).toString());
    }

    @Test
    public void mnemonicsAndAccelerators() {
        JazzUtil.Mnemonic file = JazzUtil.createMnemonic("menu.file");
        // The key's text gives File, with mnemonic F at index 0.
        assertEquals(Arrays.asList("File", KeyEvent.VK_F, 0), Arrays.asList(file.getText(), file.getMnemonic(), file.getIndex()));
        JazzUtil.Mnemonic plain = JazzUtil.createMnemonic("Plain");
        // A text with no mnemonic keeps VK_UNDEFINED and index -1.
        assertEquals(Arrays.asList("Plain", KeyEvent.VK_UNDEFINED, -1), Arrays.asList(plain.getText(), plain.getMnemonic(), plain.getIndex()));
        // The accelerator text is parsed as ctrl plus Q.
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK), JazzUtil.createAccelerator("ctrl Q"));
    }
}
