import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the backdrop of the full-screen views into an off-screen image: plain black.
 */
public final class ImageDrawer {

    /** The size argument (the board's cell size, or -1) does not change the plain backdrop. */
    public static final void draw(Image image, int size) {
        Graphics g = image.getGraphics();
        // Colour 0 is black, with every channel of 0xRRGGBB at zero.
        g.setColor(0);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * Paints exactly what draw paints.
     */
    public static final void prepare(Image image, int size) {
        draw(image, size);
    }
}
