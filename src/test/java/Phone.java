import java.io.File;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, in this JVM, and presses keys as the
 * emulator sends them.
 */
public final class Phone {
    /**
     * Negative codes, as the emulator reports the arrow, fire and left soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;

    /** Starts the MIDlet anew; the record stores of earlier starts are wiped unless kept. */
    public static void start(boolean keepRecords) {
        start(keepRecords, "bluelava.jad");
    }

    public static void start(boolean keepRecords, String jad) {
        // The earlier start's screens and timer go first, so they cannot act on the static state
        // the new start shares.
        stop();
        if (!keepRecords) {
            // With file record stores the emulator keeps them under this folder, so deleting it
            // resets every saved record.
            delete(new File(System.getProperty("user.home"), ".microemulator"));
        }
        // The system class loader puts the MIDlet's classes in the test's loader, so tests read
        // and set its static fields directly.
        Headless.main(new String[]{"--rms", "file", "--usesystemclassloader", "--resizableDevice", "240", "320",
                "--propertiesjad", jad, "bluelava"});
    }

    /** Releases the screens of an earlier start, which ends its game, and stops its timer. */
    public static void stop() {
        if (bluelava.screens != null) {
            // An empty name with no screen clears the stack, which ends any game on it.
            bluelava.clearAndShow("", null);
        }
        if (bluelava.timer != null) {
            bluelava.timer.cancel();
        }
    }

    /** Starts anew and leaves the credits for the main menu. */
    public static StartMenuScreen mainMenu() {
        start(false);
        press(FIRE);
        return (StartMenuScreen) top();
    }

    /** Plays mode 0 from the main menu and waits for its first piece. */
    public static GameThread play() {
        mainMenu();
        // The first FIRE picks the first main menu entry, and the second starts the mode selected
        // by default.
        press(FIRE, FIRE);
        GameThread game = Renderer.instance.game;
        await("a piece", () -> game.currentPiece != null, 5000);
        return game;
    }

    /** Each key waits for a screen change in progress to end, as the MIDlet drops keys meanwhile. */
    public static void press(int... keys) {
        for (int key : keys) {
            await("the screen change to end", () -> bluelava.eventsEnabled, 2000);
            bluelava.canvas.keyPressed(key);
            bluelava.canvas.keyReleased(key);
        }
    }

    public static Screen top() {
        return bluelava.currentScreen();
    }

    public static void await(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so one that already holds returns at
            // once even with zero millis.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than cutting a wait short.
            throw new AssertionError(e);
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, so the recursion stops there
        // and a missing folder is no error.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first, as a folder must be empty to delete.
        file.delete();
    }
}
