/*
 * Callback that draws onto a Graphics2D within the given width and height.
 */
package nl.ralraro.jazz;

import java.awt.Graphics2D;

public interface Painter {    
    void paint(Graphics2D g2d, int width, int height);
}
