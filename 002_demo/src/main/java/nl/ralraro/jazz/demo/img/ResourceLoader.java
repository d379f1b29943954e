package nl.ralraro.jazz.demo.img;

import java.awt.Image;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import nl.ralraro.jazz.i18n.ResourceManager;

/**
 * Implementation of the {@link ResourceManager} that loads its
 * resources from the demo package.
 */
public class ResourceLoader extends ResourceManager {

    // Create new <code>ResourceLoader</code> instance.
    public ResourceLoader(String bundle) {
        try {
            // Tried first with the current default locale.
            super.setResourceBundle(bundle);
        } catch (MissingResourceException e) {
            // fall back to the US locale if no bundle could be found
            Locale.setDefault(Locale.US);
            super.setResourceBundle(bundle);
        }
    }

    public Icon getResourceAsIcon(String name) {
        // The name is translated first, so the bundle decides the path, resolved against this
        // class's package unless it starts with "/".
        return new ImageIcon(getClass().getResource(translate(name)));
    }

    public Image getResourceAsImage(String name) {
        return new ImageIcon(getClass().getResource(translate(name))).getImage();
    }

}
