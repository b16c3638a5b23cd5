import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * MIDI BGM player via {@link javax.microedition.media.Player}.
 * <p>
 * Only a single Player instance is kept at a time.
 * <p>
 * All methods are statically accessible.
 */
public final class MidiPlayer {
    /** Registry of song ids to MIDI resource names. */
    public static Hashtable songs;

    /** Single player instance. */
    public static Player player = null;

    /** When true, plays silently. */
    public static boolean muted;

    /** Always true. */
    public static final boolean isAvailable() {
        return true;
    }

    /**
     * Stores a song id to MIDI resource name mapping.
     *
     * @param locator    "resource:" and the resource name; its first 9 characters are dropped
     * @param contentType unused placeholder
     * @param duration   unused placeholder
     * @param loops      unused placeholder
     * @param songId     registry key used by {@code play(songId)}
     */
    public static final void registerSong(String locator, String contentType, int duration, int loops,
            String songId) throws IOException {
        if (songs == null)
            songs = new Hashtable();
        // The first name registered for an id is kept; later ones are ignored.
        if (songs.get(songId) != null)
            return;

        // Example: "resource:song.mid" becomes "song.mid".
        String midiName = locator.substring(9);
        songs.put(songId, midiName);
    }

    /**
     * Starts playback of a registered song.
     *
     * @param songId registry key
     * @param loops  unused
     */
    public static final void play(String songId, int loops) {
        if (muted || songs == null)
            return;

        // The previous player is released first, so at most one exists.
        stopPlayer();

        String midiName = (String) songs.get(songId);
        Player currentPlayer = null;
        try {
            currentPlayer = Manager.createPlayer(
                    songs.getClass().getResourceAsStream(new StringBuffer().append("/").append(midiName).toString()),
                    "audio/midi");
            currentPlayer.realize();
            currentPlayer.start();
            // player is set only after start succeeds. Any failure leaves it null and plays
            // nothing.
            player = currentPlayer;
        } catch (Exception e) {
            if (currentPlayer != null)
                currentPlayer.close();
        }
    }

    /**
     * Stops and releases the current player, if any.
     */
    public static final void stopPlayer() {
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (Exception e) {
            }
            // The reference is cleared even when stop or close throws.
            player = null;
        }
    }

    /**
     * Stops the current playback.
     */
    public static final void stop() {
        stopPlayer();
    }

    /**
     * Mutes or unmutes BGM.
     * <p>
     * When muted, stops the player and blocks future play() calls.
     * When unmuted, normal BGM playback resumes on the next play() call.
     *
     * @param mute true to mute, false to unmute
     */
    public static final void setMuted(boolean mute) {
        muted = mute;
        if (muted)
            stopPlayer();
    }

    /** Returns the current mute state. */
    public static final boolean isMuted() {
        return muted;
    }
}
