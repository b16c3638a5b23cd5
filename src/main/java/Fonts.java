/**
 * The bitmap fonts Bootstrap loads, shared by the menus.
 */
public final class Fonts {
    /**
     * Null until Bootstrap has loaded the fonts.
     */
    public static BitmapFont smallFont;
    public static BitmapFont mediumFont;
    public static BitmapFont largeFont;
}
