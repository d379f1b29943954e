package nl.ralraro.jazz.painter;

import java.awt.Graphics2D;
import java.awt.Image;

import nl.ralraro.jazz.Painter;

public class ImagePainter implements Painter {

    private Image image;
    private int x;
    private int y;

    public ImagePainter(Image image) {
        this.image = image;
        // -1, -1 marks "no position set", so setPosition(-1, -1) also means centered.
        this.x = -1;
        this.y = -1;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void paint(Graphics2D g, int width, int height) {
        int myImageWidth = image.getWidth(null);
        int myImageHeigth = image.getHeight(null);
        int myX = x;
        int myY = y;
        // no position set: center the image
        if (x == -1 && y == -1) {
            // The centered position is computed at each paint, so it follows a change of size.
            // For example, width 200 and image width 50 give 75.
            myX = (width - myImageWidth) / 2;
            myY = (height - myImageHeigth) / 2;
        }
        g.drawImage(image, myX, myY, null);
    }

}
