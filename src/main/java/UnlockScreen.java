import javax.microedition.lcdui.Font;

/**
 * Stand-in for the phone's SMS purchase that unlocks modes 1 and 2: no message can be sent
 * here, so nothing in the program sets smsSent and the modes stay locked. Only a test's own
 * code may set it. Also holds the screen metrics and font of the locked-mode notice.
 */
public final class UnlockScreen extends Screen {
    public static boolean smsSent = false;
    /** Result of a purchase begun before a game ended; 0 is none. */
    public static int pendingResult;
    /**
     * The size is copied at class initialisation; later changes to bluelava's size do not reach
     * these.
     */
    public static int screenWidth = bluelava.screenWidth;
    public static int screenHeight = bluelava.screenHeight;
    public static Font font = Font.getDefaultFont();
    /**
     * Measured once from the default font at class initialisation.
     */
    public static int fontHeight = font.getHeight();
}
