package nl.ralraro.jazz.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * Helpers for translating texts, making mnemonics and accelerators, loading resources through the
 * resource manager of {@link JazzConfig}, and telling the operating system.
 */
public final class JazzUtil {

    /**
     * The operating systems the framework tells apart.
     */
    public enum OperatingSystem {
        WINDOWS, MAC_OS_X, LINUX, OTHER
    }

    private JazzUtil() {
    }

    /**
     * Translates a key through the resource manager.
     * 
     * @param key
     *            the key to translate
     * @return the translation, or the key itself when no bundle has it
     */
    public static String translate(String key) {
        return JazzConfig.getInstance().getResourceManager().translate(key);
    }

    /**
     * Translates a text and takes its mnemonic from it: the character after the first '&' is the
     * mnemonic, and the '&' is left out of the text.
     * 
     * @param text
     *            the text or key, e.g. "&File"
     * @return the mnemonic; without an '&' it has no mnemonic and index -1
     */
    public static Mnemonic createMnemonic(String text) {
        text = translate(text);
        int index = text.indexOf('&');
        if (index < 0 || index == text.length() - 1) {
            return new Mnemonic(text, KeyEvent.VK_UNDEFINED, -1);
        }
        text = text.substring(0, index) + text.substring(index + 1);
        return new Mnemonic(text, KeyEvent.getExtendedKeyCodeForChar(text.charAt(index)), index);
    }

    /**
     * @param keyStroke
     *            the key stroke as {@link KeyStroke#getKeyStroke(String)} reads it, e.g. "ctrl Q"
     * @return the accelerator, or null when the text is no key stroke
     */
    public static KeyStroke createAccelerator(String keyStroke) {
        return KeyStroke.getKeyStroke(keyStroke);
    }

    /**
     * Loads an icon through the resource manager.
     */
    public static Icon getResourceAsIcon(String id) {
        return JazzConfig.getInstance().getResourceManager().getResourceAsIcon(id);
    }

    /**
     * Loads an image through the resource manager.
     */
    public static Image getResourceAsImage(String id) {
        return JazzConfig.getInstance().getResourceManager().getResourceAsImage(id);
    }

    /**
     * @return the operating system this program runs on, told by the "os.name" property
     */
    public static OperatingSystem getOperatingSystem() {
        String name = System.getProperty("os.name");
        if (name.startsWith("Mac")) {
            return OperatingSystem.MAC_OS_X;
        }
        if (name.startsWith("Windows")) {
            return OperatingSystem.WINDOWS;
        }
        if (name.startsWith("Linux")) {
            return OperatingSystem.LINUX;
        }
        return OperatingSystem.OTHER;
    }

    /**
     * Adds the listener to the system clipboard while the component is displayable and removes it
     * when it is not, so a closed window's fields are not kept by the clipboard.
     */
    public static void listenToClipboard(final Component component, final FlavorListener listener) {
        component.addHierarchyListener(event -> {
            if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                if (component.isDisplayable()) {
                    clipboard.addFlavorListener(listener);
                } else {
                    clipboard.removeFlavorListener(listener);
                }
            }
        });
    }

    /**
     * A text without its '&' mark, with the key code of its mnemonic and the index of the mnemonic
     * character in the text.
     */
    public static class Mnemonic {

        private final String text;
        private final int mnemonic;
        private final int index;

        private Mnemonic(String text, int mnemonic, int index) {
            this.text = text;
            this.mnemonic = mnemonic;
            this.index = index;
        }

        public String getText() {
            return text;
        }

        /**
         * @return the key code of the mnemonic, {@link KeyEvent#VK_UNDEFINED} for none
         */
        public int getMnemonic() {
            return mnemonic;
        }

        /**
         * @return the index of the mnemonic character in the text, -1 for none
         */
        public int getIndex() {
            return index;
        }
    }

    /**
     * A border that paints the border it wraps and a line in its colour around it, to show which
     * field has the focus.
     */
    public static class FocusBorder implements Border {

        private final Border border;
        private Color color;

        /**
         * @param border
         *            the border to wrap, may be null
         */
        public FocusBorder(Border border) {
            this.border = border;
        }

        /**
         * @return the wrapped border
         */
        public Border getBorder() {
            return border;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            if (border != null) {
                border.paintBorder(c, g, x, y, width, height);
            }
            g.setColor(color);
            g.drawRect(x, y, width - 1, height - 1);
        }

        public Insets getBorderInsets(Component c) {
            return border != null ? border.getBorderInsets(c) : new Insets(1, 1, 1, 1);
        }

        public boolean isBorderOpaque() {
            return false;
        }
    }

}
