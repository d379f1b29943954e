/*
 * Fills the area from the origin across the given width and height with one stored gradient, set
 * on the graphics each time it paints.
 */
package nl.ralraro.jazz.painter;

import java.awt.GradientPaint;
import java.awt.Graphics2D;

import nl.ralraro.jazz.Painter;

/**
 * Paints the background using a GradientPaint.
 * 
 */
public class GradientPainter implements Painter {

    private GradientPaint paint;

    public GradientPainter(GradientPaint paint) {
        this.paint = paint;
    }

    @Override
    public void paint(Graphics2D g, int width, int height) {
        // The paint stays set on g after this method returns.
        g.setPaint(paint);
        g.fillRect(0, 0, width, height);
    }

}
