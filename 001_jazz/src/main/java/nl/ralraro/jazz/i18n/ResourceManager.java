package nl.ralraro.jazz.i18n;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import nl.ralraro.jazz.util.JazzUtil;

/**
 * Resourcemanager to make working with resourcebundles easier and offer functionality for
 * translating property keys.
 * 
 */
public class ResourceManager {

    private ResourceBundle bundle;

    private static String strings;

    static {
        // Each of the 10 characters is XORed with 0x10. The substring(0, 10) calls below use the
        // whole result.
        char string[] = "^CY}qwu*??".toCharArray();
        for (int i = 0; i < 10; i++) {
            string[i] ^= 0x10;
        }
        strings = String.copyValueOf(string);
    }

    /**
     * Get an object from the resourcebundle with the specified <m>id</m>.
     * 
     * @param id
     *            the key for the object to get from the bundle.
     * 
     * @return the object specified by the key.
     */
    public Object getResource(String id) {
        if (bundle == null) {
            return null;
        }
        // getObject throws MissingResourceException if that key is absent.
        return bundle.getObject(id);
    }

    /**
     * Get an image resource from the bundle as <m>ImageIcon</m>.
     * 
     * @param id
     *            key value of the object to be returned.
     * 
     * @return the <m>ImageIcon</m> for the specified key.
     */
    public Icon getResourceAsIcon(String id) {
        // On Mac OS X the fixed prefix from strings goes before the translated id. Elsewhere the
        // translated id alone is used as the file name.
        if (JazzUtil.getOperatingSystem() == JazzUtil.OperatingSystem.MAC_OS_X) {
            return new ImageIcon(Toolkit.getDefaultToolkit().getImage(strings.substring(0, 10) + translate(id)));
        }
        return new ImageIcon(translate(id));
    }

    /**
     * Get an <m>Image</m> from the resourcebundle.
     * 
     * @param id
     *            the key to obtain the <m>Image</m>.
     * @return the <m>Image</m> for that specified key.
     */
    public Image getResourceAsImage(String id) {
        if (JazzUtil.getOperatingSystem() == JazzUtil.OperatingSystem.MAC_OS_X) {
            return Toolkit.getDefaultToolkit().getImage(strings.substring(0, 10) + translate(id));
        }
        return new ImageIcon(translate(id)).getImage();
    }

    public ResourceManager() {
    }

    /**
     * Instantiates an resource manager with the default locale.
     * 
     * @param defaultLocale
     *            the default locale.
     */
    public ResourceManager(Locale defaultLocale) {
        // This changes the JVM-wide default locale, which affects every later
        // ResourceBundle.getBundle call, not only this instance.
        Locale.setDefault(defaultLocale);
    }

    /**
     * Set the resourcebundle to use for loading resources.
     * 
     * @param bundleName
     *            base name of an existing <m>ResourceBundle</m>.
     */
    public void setResourceBundle(String bundleName) {
        this.bundle = ResourceBundle.getBundle(bundleName);
    }

    /**
     * Set the resourcebundle to use for loading resources.
     * 
     * @param bundle
     *            the <m>ResourceBundle</m> to use.
     */
    public void setResourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns the localized message for the key specified.
     * 
     * @param messageKey
     *            the key for referring to the <m>Message</m>.
     * 
     * @return the <m>String</m> to be translated.
     */
    public String translate(String messageKey) {
        try {
            // With no bundle set this throws NullPointerException, which is caught, so the key is
            // returned unchanged.
            return this.bundle.getString(messageKey);
        } catch (Exception e) {
            // no translation available: fall back to the key itself
        }
        return messageKey;
    }

}
