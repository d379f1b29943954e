/*
 * Tests the two background painters. Each painter paints onto a white 200 by 100 canvas made by
 * image, and the test checks chosen pixels against the colours expected there: a vertical
 * gradient, an image centred by default, and an image at a set position.
 */
package nl.ralraro.jazz.painter;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

/**
 * Paints backgrounds with a gradient and with an image.
 */
public class PainterTest {

    private static BufferedImage image(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    private static BufferedImage paint(nl.ralraro.jazz.Painter painter) {
        BufferedImage canvas = image(200, 100, Color.WHITE);
        Graphics2D g = canvas.createGraphics();
        // The painter gets the canvas size, 200 by 100.
        painter.paint(g, 200, 100);
        g.dispose();
        return canvas;
    }

    @Test
    public void gradient() {
        // Red at y 0 blends to blue at y 50, and from there on it stays blue. The colour does not
        // change with x, so both corners of row 0 are red and both corners of row 99 are blue.
        BufferedImage canvas = paint(new GradientPainter(new GradientPaint(0, 0, Color.RED, 0, 50, Color.BLUE)));
        assertEquals(Arrays.asList(Color.RED.getRGB(), Color.RED.getRGB(), Color.BLUE.getRGB(), Color.BLUE.getRGB()),
                Arrays.asList(canvas.getRGB(0, 0), canvas.getRGB(199, 0), canvas.getRGB(0, 99), canvas.getRGB(199, 99)));
    }

    @Test
    public void image() {
        int green = Color.GREEN.getRGB();
        int white = Color.WHITE.getRGB();
        // Centred: x (200-20)/2 = 90 and y (100-10)/2 = 45, so green spans x 90 to 109 and y 45 to
        // 54, with 89 and 110 outside it.
        BufferedImage centered = paint(new ImagePainter(image(20, 10, Color.GREEN)));
        assertEquals(Arrays.asList(white, green, green, white),
                Arrays.asList(centered.getRGB(89, 45), centered.getRGB(90, 45), centered.getRGB(109, 54), centered.getRGB(110, 54)));
        ImagePainter placed = new ImagePainter(image(20, 10, Color.GREEN));
        // From (5,5), the 20 by 10 image spans x 5 to 24 and y 5 to 14, so (25,15) is just past
        // it.
        placed.setPosition(5, 5);
        BufferedImage canvas = paint(placed);
        assertEquals(Arrays.asList(white, green, white), Arrays.asList(canvas.getRGB(4, 4), canvas.getRGB(5, 5), canvas.getRGB(25, 15)));
    }
}
