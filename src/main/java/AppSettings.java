/**
 * Settings in force at start-up.
 */
public final class AppSettings {
    /** Sound is on at start; Options can turn it off. */
    public static boolean soundEnabled = true;
}
