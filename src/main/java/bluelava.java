/*
 * MIDlet entry point and static hub for the app. It holds the canvas, a registry of named Screen
 * objects and the stack of shown screens with index 0 on top. It also owns a 200 ms tick timer
 * shared by reference count, key mapping, preferences stored in a record store, and the loading
 * slider. GameCanvas paints the stack and passes each key to the screens from the top down until
 * one handles it. startApp must run before any navigation or painting, because it creates the
 * canvas and backBuffer those use.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet - handles the MIDP lifecycle and screen navigation. Manages the display and screen
 * transitions.
 * <p>
 * Screen Navigation Pattern:
 * Screens are registered by name and kept on a stack, the top screen first.
 * bluelava.showScreen() pushes a screen, bluelava.replaceScreen() replaces the top screen,
 * bluelava.clearAndShow() empties the stack first, and bluelava.popScreen() removes the top screen
 * so that its predecessor is restored.
 */
public class bluelava extends MIDlet {
    /**
     * Set by pauseApp and cleared by resumeApp, so repeated pause or resume notifications do
     * nothing.
     */
    public boolean paused;
    /**
     * Makes a second startApp call resume instead of building a new canvas.
     */
    public boolean started;
    public static bluelava instance;
    /**
     * Passed to CanvasBinder in startApp; the height actually used elsewhere is the fixed 320 from
     * getScreenHeight.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;

    public static GameCanvas canvas;
    public static MIDlet midlet;
    public Thread gameThread;
    /**
     * Filled by loadPrefs, written by savePrefs, and started in startApp.
     */
    public static Bootstrap settings;
    public static Hashtable screens;
    /**
     * Index 0 is the top screen, so pushes insert at 0 and key dispatch and timer ticks walk
     * upward from 0.
     */
    public static Vector screenStack;
    public static Timer timer;
    /**
     * Number of startTimer calls not yet matched by stopTimer. The timer exists only while it is
     * above zero.
     */
    public static int timerUsers;
    /**
     * Created at the canvas size in startApp. Screens with dirty set paint into it when shown, and
     * paint draws it when the stack is empty.
     */
    public static Image backBuffer;

    //loading slider
    public static int sliderStep;
    /**
     * Width of each of the eight slider cells, derived from the screen width in initSlider.
     */
    public static int sliderCellWidth;
    public static int sliderX;
    public static int sliderY;
    /**
     * +1 or -1; tickSlider flips it at either end so the highlight bounces.
     */
    public static int sliderDirection;
    public static boolean sliderVisible;

    public static boolean debugOverlay = false;
    /**
     * Shown by the debug overlay when debugOverlay is set.
     */
    public static int lastKey;
    public static boolean eventsOff = false;
    /**
     * Cleared while any navigation method changes the stack; mapKey returns 0 meanwhile, so keys
     * pressed during a screen change are dropped.
     */
    public static boolean eventsEnabled = false;
    /** Set when the language changes, so that the menus on the stack are built again. */
    public static boolean reloadMenus;


    /**
     * The clip is fixed at 240 by 297, so the overlay text stays in that area whatever clip the
     * screen left.
     */
    public static final void drawDebugOverlay(Graphics g) {
        if (bluelava.debugOverlay) {
            g.setClip(0,0,240,297);
            g.setColor(255,0,0);
            StringBuffer sb = new StringBuffer();
            sb.append("KeyPressed = ");sb.append(lastKey);
            g.drawString(sb.toString(), 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Asks the platform to open the given URL. */
    public static final void openUrl(String url) {

        try {
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates the static registry, stack and settings once per MIDlet instance, before startApp
     * builds the canvas.
     */
    public bluelava() {
        this.paused = false;
        this.started = false;
        midlet = this;
        instance = this;
        timerUsers = 0;
        screens = new Hashtable();
        screenStack = new Vector();
        settings = new Bootstrap();
    }

    /**
     * Builds the canvas before backBuffer, which takes its size from the canvas. settings.startUp
     * runs only after both exist.
     */
    public final void startApp() throws MIDletStateChangeException {
        if (this.paused || this.started) {
            this.resumeApp();
            return;
        }

        this.started = true;
        Display.getDisplay(this);
        canvas = new GameCanvas();

        canvas.setFullScreenMode(true);

        gameThread = new Thread(canvas);
        int leftSoftKey = -6;
        int rightSoftKey = -7;
        new CanvasBinder(this, canvas, gameThread, leftSoftKey, rightSoftKey, screenWidth, screenHeight);
        backBuffer = Image.createImage(canvas.getWidth(), canvas.getHeight());
        settings.startUp();
    }

    /**
     * Notifies the top screen through its onResume and stops MIDI. An empty stack is ignored.
     */
    public final void pauseApp() {
        if (this.paused) {
            return;
        }

        this.paused = true;

        try {
            Screen top = (Screen) screenStack.firstElement();
            top.onResume();
        } catch (NoSuchElementException e) {
            ;
        }

        MidiPlayer.stop();
    }


    /**
     * Calls start on the top screen and then forces a full-stack repaint.
     */
    public final void resumeApp() {
        if (!this.paused) {
            return;
        }

        this.paused = false;

        try {
            Screen top = (Screen) screenStack.firstElement();
            top.start();
            requestRepaint();
        } catch (NoSuchElementException e) {
            ;
        }
    }

    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        this.started = false;
        Display.getDisplay(this).setCurrent(null);
    }


    /**
     * Returns null rather than throwing when the stack is empty.
     */
    public static final Screen currentScreen() {
        try {
            return (Screen) screenStack.firstElement();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    /**
     * Compares by identity with the registered screen. An empty stack or an unregistered name
     * gives false.
     */
    public static final boolean isCurrentScreen(String name) {
        try {
            return screens.get(name) == screenStack.firstElement();
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    public static final void registerScreen(Screen screen, String name) {
        screens.put(name, screen);
    }


    /**
     * The old top gets onHide and onLoad but stays on the stack below the new screen. The new
     * screen is entered, refreshed and pushed, painted into backBuffer if dirty, then given
     * onBack. If the name is not registered, the old top has still been notified but nothing is
     * pushed.
     */
    public static final synchronized void showScreen(String name, Object argument) {
        eventsEnabled = false;

        try {
            Screen top = (Screen) screenStack.firstElement();
            top.onHide();
            top.onLoad();
        } catch (Exception e) {
            ;
        }

        Screen screen;
        if ((screen = (Screen) screens.get(name)) != null) {
            screen.enter(argument);
            screen.refresh();
            screenStack.insertElementAt(screen, 0);
            if (screen.dirty) {
                screen.paintWithSize(backBuffer.getGraphics(), canvas.getWidth(), canvas.getHeight());
            }

            screen.onBack();
            repaintNow();
        }

        eventsEnabled = true;
    }

    /**
     * Removes and releases the top screen, then refreshes the one below. If the removed screen had
     * dirty set, the first dirty screen found from the top down is repainted into backBuffer. If
     * the stack is left empty, the exception skips the remaining steps but events are still
     * re-enabled.
     */
    public static final synchronized void popScreen() {
        eventsEnabled = false;

        try {
            Screen top = (Screen) screenStack.firstElement();
            top.onHide();
            boolean wasOpaque = top.dirty;
            screenStack.removeElement(top);
            top.onLoad();
            top.release();
            System.gc();
            (top = (Screen) screenStack.firstElement()).refresh();
            if (wasOpaque) {
                int size = screenStack.size();

                for (int i = 0; i < size; ++i) {
                    Screen screen;
                    if ((screen = (Screen) screenStack.elementAt(i)).dirty) {
                        screen.paintWithSize(backBuffer.getGraphics(), canvas.getWidth(), canvas.getHeight());
                        break;
                    }
                }
            }

            top.onBack();
            requestRepaint();
        } catch (Exception e) {
            ;
        }

        eventsEnabled = true;
    }

    /**
     * Works like popScreen followed by showScreen, except the screen below is not refreshed or
     * repainted. With an unregistered name the stack is simply left one screen shorter.
     */
    public static final synchronized void replaceScreen(String name, Object argument) {
        eventsEnabled = false;

        try {
            Screen top = (Screen) screenStack.firstElement();
            top.onHide();
            screenStack.removeElement(top);
            top.onLoad();
            top.release();
            System.gc();
        } catch (Exception e) {
            ;
        }

        Screen screen;
        if ((screen = (Screen) screens.get(name)) != null) {
            screen.enter(argument);
            screen.refresh();
            screenStack.insertElementAt(screen, 0);
            if (screen.dirty) {
                screen.paintWithSize(backBuffer.getGraphics(), canvas.getWidth(), canvas.getHeight());
            }

            screen.onBack();
            requestRepaint();
        }

        eventsEnabled = true;
    }

    /**
     * Hides, removes and releases every screen from the top down before pushing the named one, so
     * no earlier screen remains underneath.
     */
    public static final synchronized void clearAndShow(String name, Object argument) {
        Screen screen = null;
        eventsEnabled = false;

        try {
            while (screenStack.size() > 0) {
                (screen = (Screen) screenStack.firstElement()).onHide();
                screenStack.removeElement(screen);
                screen.onLoad();
                screen.release();
            }

            System.gc();
        } catch (Exception e) {
            ;
        }

        if ((screen = (Screen) screens.get(name)) != null) {
            screen.enter(argument);
            screen.refresh();
            screenStack.insertElementAt(screen, 0);
            if (screen.dirty) {
                screen.paintWithSize(backBuffer.getGraphics(), canvas.getWidth(), canvas.getHeight());
            }

            screen.onBack();
            requestRepaint();
        }

        eventsEnabled = true;
    }


    /**
     * The first caller creates the timer and every caller adds one user. The task runs every 200
     * ms after a 200 ms delay and offers a tick to screens from the top down, stopping at the
     * first tickIdle that returns true.
     */
    public static final void startTimer() {
        if (timerUsers == 0) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public final void run() {
                    if (bluelava.timerUsers > 0) {
                        // The size is read on every step, as a tick or another thread may pop
                        // screens meanwhile.
                        for (int i = 0; i < bluelava.screenStack.size(); ++i) {
                            if (((Screen) bluelava.screenStack.elementAt(i)).tickIdle()) {
                                return;
                            }
                        }
                    }

                }
            }, 200L, 200L);
        }

        ++timerUsers;
    }

    /**
     * The timer is cancelled when the last user stops; calls at zero users do nothing.
     */
    public static final void stopTimer() {
        if (timerUsers > 0) {
            --timerUsers;
            if (timerUsers <= 0) {
                timerUsers = 0;
                timer.cancel();
                timer = null;
            }

        }
    }

    public static final void destroy() {
        midlet.notifyDestroyed();
    }

    /**
     * Returns 0 for keys to ignore, including every key while events are disabled. Soft keys -6
     * and -7 are checked before the switch and give 23 and 24. Digits map to 10 plus the digit, so
     * KEY_NUM5 gives 15. Any other code goes through getGameAction: UP 1, DOWN 2, LEFT 3, RIGHT 4,
     * FIRE 5.
     */
    public static final int mapKey(int keyCode) {
        if (!eventsEnabled) {
            return 0;
        }

        if (keyCode == -6) {
            return 23;
        }

        if (keyCode == -7) {
            return 24;
        }

        switch (keyCode) {
            case Canvas.KEY_POUND -> {
                return 21;
            }
            case Canvas.KEY_STAR -> {
                return 20;
            }
            case Canvas.KEY_NUM0 -> {
                return 10;
            }
            case Canvas.KEY_NUM1 -> {
                return 11;
            }
            case Canvas.KEY_NUM2 -> {
                return 12;
            }
            case Canvas.KEY_NUM3 -> {
                return 13;
            }
            case Canvas.KEY_NUM4 -> {
                return 14;
            }
            case Canvas.KEY_NUM5 -> {
                return 15;
            }
            case Canvas.KEY_NUM6 -> {
                return 16;
            }
            case Canvas.KEY_NUM7 -> {
                return 17;
            }
            case Canvas.KEY_NUM8 -> {
                return 18;
            }
            case Canvas.KEY_NUM9 -> {
                return 19;
            }
            default -> {
                switch (canvas.getGameAction(keyCode)) {
                    case Canvas.UP:
                        return 1;
                    case Canvas.LEFT:
                        return 3;
                    case Canvas.RIGHT:
                        return 4;
                    case Canvas.DOWN:
                        return 2;
                    case Canvas.FIRE:
                        return 5;
                    default:
                }
            }
        }

        return 0;
    }

    /**
     * serviceRepaints blocks until the pending paint has finished, so a caller on the game thread
     * knows the frame is on screen before it continues.
     */
    public static final void repaintNow() {
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * The flag makes the next paint redraw the whole visible stack rather than only the top
     * screen.
     */
    public static final void requestRepaint() {
        canvas.repaintRequested = true;
        repaintNow();
    }

    public static final int getScreenWidth() {
        return canvas.getWidth();
    }

    public static final int getScreenHeight() {
        return 320;
    }

    /**
     * Reads record 1. Any failure, including a missing store or record, resets all settings, so a
     * first run starts from defaults.
     */
    public static final void loadPrefs() {
        try {
            RecordStore recordstore = RecordStore.openRecordStore("prefs", true);
            try {
                byte[] buffer = recordstore.getRecord(1);
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(buffer));
                settings.load(input);
                input.close();
            } finally {
                recordstore.closeRecordStore();
            }
        } catch (Exception e) {
            settings.resetAll();
        }

    }

    /**
     * A store larger than 40 bytes is taken to mean record 1 exists, so it is overwritten;
     * otherwise a new record is added. An invalid record id also falls back to adding, and any
     * other error is ignored, so the settings are not saved.
     */
    public static final void savePrefs() {
        try {
            ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(byteoutput);
            settings.save(output);
            output.close();
            byte[] buffer = byteoutput.toByteArray();
            RecordStore recordstore = RecordStore.openRecordStore("prefs", true);

            try {
                if (recordstore.getSize() > 40) {
                    recordstore.setRecord(1, buffer, 0, buffer.length);
                } else {
                    recordstore.addRecord(buffer, 0, buffer.length);
                }
            } catch (InvalidRecordIDException e) {
                recordstore.addRecord(buffer, 0, buffer.length);
            } finally {
                recordstore.closeRecordStore();
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Example at width 240: each cell is (240 - 4) / 8 = 29 pixels, the bar starts at x = (240 -
     * 232) / 2 = 4, and y is 320 - 6 = 314.
     */
    public static final void initSlider() {
        sliderStep = 0;
        sliderDirection = 1;
        sliderCellWidth = (getScreenWidth() - 4) / 8;
        sliderX = (getScreenWidth() - sliderCellWidth * 8) / 2;
        sliderY = getScreenHeight() - 6;
        sliderVisible = true;
    }

    public static final void hideSlider() {
        sliderVisible = false;
    }

    /**
     * Repaints first, then bounces the highlight between cells 0 and 7: after 7 it goes to 6 and
     * turns down, after 0 it goes to 1 and turns up. Stepping from 7 to 8 is clamped back to 6.
     */
    public static final void tickSlider() {
        repaintNow();
        sliderStep += sliderDirection;
        if (sliderStep >= 8) {
            sliderStep = 6;
            sliderDirection = -1;
        }

        if (sliderStep < 0) {
            sliderStep = 1;
            sliderDirection = 1;
        }
    }

    /**
     * Draws the loading label, the full eight-cell track, then the highlighted cell at sliderStep.
     */
    public static final void drawSlider(Graphics g) {
        if (sliderVisible) {
            g.setColor(255, 255, 255);
            g.drawString(TextResources.helpTexts[TextResources.loadingLabel], getScreenWidth() / 2, getScreenHeight() - 34, Graphics.TOP | Graphics.HCENTER);
            g.setColor(64, 64, 128);
            g.fillRect(sliderX, sliderY, sliderCellWidth * 8, 3);
            g.setColor(192, 192, 255);
            g.fillRect(sliderX + sliderStep * sliderCellWidth, sliderY, sliderCellWidth, 3);
        }
    }

    /** The stack is emptied first, so the loading slider shows while the game screen loads. */
    public static final void startGame() {
        initSlider();
        clearAndShow("tetris", null);
    }

    /**
     * The reason is not used; the MIDlet is destroyed either way.
     */
    public static final void exitGame(String reason) {
        destroy();
    }

    /**
     * Its run method is empty, so the thread built on it in startApp does nothing.
     */
    static final class GameCanvas extends Canvas implements Runnable {
        public boolean firstPaint;
        public boolean repaintRequested;

        public GameCanvas() {
            this.firstPaint = true;
        }

        /**
         * Full mode, set by requestRepaint, redraws every screen from the topmost dirty one up to
         * the top. Otherwise only the top screen is painted incrementally, or with an empty stack
         * the back buffer and loading slider are drawn. Exceptions are swallowed so one failed
         * frame does not stop later paints.
         */
        public final void paint(Graphics g) {
            if (this.firstPaint) {
                this.setFullScreenMode(true);
                this.firstPaint = false;
            }

            try {
                if (this.repaintRequested) {
                    this.repaintRequested = false;
                    int last = bluelava.screenStack.size() - 1;

                    // find the topmost opaque screen, then paint from it up to the top
                    int index;
                    // Example: for a stack of popup, game (dirty), menu, the scan stops at index
                    // 1, so the game is painted first and the popup over it. If no screen is
                    // dirty, painting starts from the bottom screen.
                    for (index = 0; index < last && !((Screen) bluelava.screenStack.elementAt(index)).dirty; ++index) {
                        ;
                    }

                    while (index >= 0) {
                        ((Screen) bluelava.screenStack.elementAt(index)).paintFrame(g, true);
                        --index;
                    }

                    bluelava.drawDebugOverlay(g);
                } else {
                    Screen top;
                    if ((top = bluelava.currentScreen()) != null) {
                        top.paintFrame(g, false);
                    } else {
                        if (bluelava.backBuffer != null) {
                            g.drawImage(bluelava.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                        }

                        //-- draw slider
                        bluelava.drawSlider(g);
                    }

                    bluelava.drawDebugOverlay(g);
                }
            } catch (Exception e) {
                ;
            }

        }

        /**
         * The stack size is read once. Each screen from the top down is offered the key until one
         * returns true.
         */
        public final void keyRepeated(int keyCode) {
            int key;
            if ((key = bluelava.mapKey(keyCode)) != 0) {
                int size = bluelava.screenStack.size();

                for (int i = 0; i < size; ++i) {
                    if (((Screen) bluelava.screenStack.elementAt(i)).handleKeyRepeat(key)) {
                        break;
                    }
                }
            }

        }

        /**
         * Dispatches like keyRepeated, calling handleKey on each screen in turn.
         */
        public final void keyPressed(int keyCode) {
            int key = bluelava.mapKey(keyCode);
            if (key != 0) {
                int size = bluelava.screenStack.size();

                for (int i = 0; i < size; ++i) {
                    if (((Screen) bluelava.screenStack.elementAt(i)).handleKey(key)) {
                        break;
                    }
                }
            }


        }

        /**
         * Dispatches like keyRepeated, calling handleKeyUp on each screen in turn.
         */
        public final void keyReleased(int keyCode) {
            int key;
            if ((key = bluelava.mapKey(keyCode)) != 0) {
                int size = bluelava.screenStack.size();

                for (int i = 0; i < size; ++i) {
                    if (((Screen) bluelava.screenStack.elementAt(i)).handleKeyUp(key)) {
                        break;
                    }
                }
            }

        }


        /**
         * Canvas visibility drives the app: showing resumes it, and hideNotify pauses it. The
         * paused flag makes repeated notifications harmless.
         */
        @Override
        public final void showNotify() {
            bluelava.instance.resumeApp();
        }

        @Override
        public final void hideNotify() {
            bluelava.instance.pauseApp();
        }


        public final void run() {
        }

        /**
         * Fixed at 320 regardless of the device, matching getScreenHeight.
         */
        public final int getHeight() {
        return 320;
        }


    }
}
