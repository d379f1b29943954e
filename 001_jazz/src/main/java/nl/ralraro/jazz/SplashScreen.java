/*
 * Holds a splash panel with a border layout, built in the constructor, into which an image label
 * and a border can be placed. The autoClose flag is only stored and returned here.
 */
package nl.ralraro.jazz;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class SplashScreen {

    private JPanel component;
    private boolean autoClose;
    
    public SplashScreen() {
        // Auto-close is on unless setAutoClose turns it off.
        autoClose = true;
        component = new JPanel(new BorderLayout());
    }
    
    public JPanel getComponent() {
        return component;
    }
    
    public void setImage(final Image image) {
        component.add(new JLabel(new ImageIcon(image)),
                BorderLayout.CENTER);
    }
    
    public void setBorder(final Border border) {
        component.setBorder(border);
    }
    
    public boolean isAutoClose() {
        return autoClose;
    }
    
    public void setAutoClose(final boolean autoClose) {
        this.autoClose = autoClose;
    }
}
