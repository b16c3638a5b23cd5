/*
 * Base class for every screen. Its hooks do nothing by default, its key handlers report every key
 * as handled by returning true, onLoad stops the application timer, and tickIdle throttles
 * repaints.
 */
import javax.microedition.lcdui.Graphics;

public class Screen {
    public boolean dirty;
    /**
     * Starting at -1 makes the first tickIdle call repaint at once.
     */
    public long lastActivityTime = -1L;

    public void enter(Object param) {
    }

    public void refresh() {
        bluelava.requestRepaint();
    }

    public void onBack() {
    }

    public void onResume() {
    }

    public void onHide() {
    }

    /**
     * Subclasses that override this method call super.onLoad() to keep the timer stop, as
     * OptionsScreen does.
     */
    public void onLoad() {
        bluelava.stopTimer();
    }

    public void start() {
    }

    public void release() {
    }

    public void paintWithSize(Graphics g, int width, int height) {
    }

    public void paintFrame(Graphics g, boolean refresh) {
    }

    public boolean handleKey(int key) {
        return true;
    }

    public boolean handleKeyUp(int key) {
        return true;
    }

    public boolean handleKeyRepeat(int key) {
        return true;
    }

    public boolean tickIdle() {
        // Repaint at most every two seconds while idle.
        if (System.currentTimeMillis() - this.lastActivityTime > 2000L) {
            bluelava.requestRepaint();
            this.lastActivityTime = System.currentTimeMillis();
        }

        return true;
    }
}
