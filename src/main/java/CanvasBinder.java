import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Binds the game canvas to the MIDlet's display and starts the canvas thread. The soft-key codes
 * and the screen size are passed along for devices that need them; MIDP 2.0 needs neither here.
 */
public final class CanvasBinder {

    public CanvasBinder(MIDlet midlet, Canvas canvas, Thread thread, int leftSoftKey, int rightSoftKey, int width, int height) {
        // Shows the canvas, then starts the thread; the other arguments are not read.
        Display.getDisplay(midlet).setCurrent(canvas);
        thread.start();
    }
}
