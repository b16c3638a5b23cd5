/**
 * The game clock in milliseconds. Renderer.tickIdle advances it while the game screen is on top,
 * so the game time stands still while the game is paused or hidden.
 */
public final class Clock {
    /**
     * Score takes its start and stop times from this value.
     */
    public static long elapsed;
}
