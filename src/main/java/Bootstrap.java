/*
 * Sets up the game's shared resources and keeps its persistent records. The constructor loads the
 * fonts into Fonts, registers the "basic" menu style and every screen under the name that later
 * showScreen calls use, then registers the "lock" MIDI song. startUp must run after the
 * constructor because it shows screens by those names. load and save move the best results and
 * options, held in static fields of Renderer and ModeMenuScreen, to and from a stream.
 * clearModeScores and resetAll return those same fields to their starting values.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Bootstrap {

    public Bootstrap() {
        Fonts.smallFont = new BitmapFont("/a5.fnt");
        Fonts.mediumFont = new BitmapFont("/a10.fnt");
        Fonts.largeFont = new BitmapFont("/a16d.png", 15, 22, 14, 22, 32, true, 53);
        new BitmapFont("/a5noat.fnt");
        // The style is registered under the name "basic", which ConfirmScreen, OptionsScreen and
        // WebsiteScreen pass when they create their PopupMenus.
        PopupMenu.register(Fonts.mediumFont, Fonts.mediumFont, Fonts.smallFont, 4227327, 0, 16756800, "basic");
        bluelava.registerScreen(new LoadingScreen(), "JMDTlogo");
        bluelava.registerScreen(new CreditsScreen(), "ttclegal");
        bluelava.registerScreen(new StartMenuScreen(), "mainmenu");
        bluelava.registerScreen(new RecordsScreen(), "records");
        bluelava.registerScreen(new TextScreen(), "help");
        bluelava.registerScreen(new OptionsScreen(), "options");
        bluelava.registerScreen(new MainMenuScreen(), "clearscores");
        bluelava.registerScreen(new MenuScreen2(), "gameselect");
        bluelava.registerScreen(new Renderer(), "tetris");
        bluelava.registerScreen(new MenuScreen(), "paused");
        bluelava.registerScreen(new WebsiteScreen(), "website");
        bluelava.registerScreen(new JarInfoScreen(), "about");
        bluelava.registerScreen(new ConfirmScreen(), "exitconfirm");
        bluelava.registerScreen(new ModeMenuScreen(), "language");
        bluelava.registerScreen(new ConfirmScreen(ConfirmScreen.MODE_ENDGAME), "endgameconfirm");
        bluelava.registerScreen(new UnlockScreen(), "activation");

        // Any exception from registering the song is dropped, so construction still finishes.
        // OptionsScreen later plays this song by the name "lock".
        try {
            MidiPlayer.registerSong("resource:lck.mid", "audio/midi", 1, 0, "lock");
        } catch (Exception ignored) {
        }
    }

    public final void startUp() {
        // Mute follows the saved sound setting before the first screen appears.
        MidiPlayer.setMuted(!AppSettings.soundEnabled);
        bluelava.showScreen("JMDTlogo", null);
        bluelava.replaceScreen("ttclegal", null);
    }

    /**
     * Reads 47 bytes (ten ints, a byte, a boolean, a byte and an int) in exactly the order save
     * writes them, so changing one method alone shifts every later field. A stream that ends early
     * throws EOFException, and the fields read before that point stay overwritten.
     */
    public final void load(DataInputStream ins) throws IOException {
        Renderer.bestScore0 = ins.readInt();
        Renderer.bestLevel0 = ins.readInt();
        Renderer.bestSpeed0 = ins.readInt();
        Renderer.bestGravity0 = ins.readInt();
        Renderer.bestLines0 = ins.readInt();
        Renderer.bestScore1 = ins.readInt();
        Renderer.bestLevel1 = ins.readInt();
        Renderer.bestLines1 = ins.readInt();
        Renderer.bestScore2 = ins.readInt();
        Renderer.bestTime2 = ins.readInt();
        Renderer.gameMode = ins.readByte();
        Renderer.showPreview = ins.readBoolean();
        Renderer.startLevel = ins.readByte();
        ModeMenuScreen.selectedLanguage = ins.readInt();
    }

    public final void save(DataOutputStream outs) throws IOException {
        outs.writeInt(Renderer.bestScore0);
        outs.writeInt(Renderer.bestLevel0);
        outs.writeInt(Renderer.bestSpeed0);
        outs.writeInt(Renderer.bestGravity0);
        outs.writeInt(Renderer.bestLines0);
        outs.writeInt(Renderer.bestScore1);
        outs.writeInt(Renderer.bestLevel1);
        outs.writeInt(Renderer.bestLines1);
        outs.writeInt(Renderer.bestScore2);
        outs.writeInt(Renderer.bestTime2);
        // Only the low eight bits of gameMode and startLevel are stored, and readByte in load
        // gives them back signed.
        outs.writeByte(Renderer.gameMode);
        outs.writeBoolean(Renderer.showPreview);
        outs.writeByte(Renderer.startLevel);
        outs.writeInt(ModeMenuScreen.selectedLanguage);
    }

    /**
     * Clears only the records of the current game mode; an unknown mode clears nothing.
     */
    public final void clearModeScores() {
        switch (Renderer.gameMode) {
            case 0:
                Renderer.bestScore0 = 0;
                Renderer.bestLevel0 = 0;
                Renderer.bestLines0 = 0;
                Renderer.bestSpeed0 = 0;
                Renderer.bestGravity0 = 0;
                return;
            case 1:
                Renderer.bestScore1 = 0;
                Renderer.bestLevel1 = 0;
                Renderer.bestLines1 = 0;
                return;
            case 2:
                Renderer.bestScore2 = 0;
                // Mode 2 keeps its best time as the lowest one, because ScoreEntry accepts a time
                // only when it is at most bestTime2. It therefore resets to 9999 rather than 0, so
                // the next finished run can qualify.
                Renderer.bestTime2 = 9999;
                break;
            default:
                break;
        }
    }

    public final void resetAll() {
        Renderer.bestScore0 = 0;
        Renderer.bestLevel0 = 0;
        Renderer.bestLines0 = 0;
        Renderer.bestSpeed0 = 0;
        Renderer.bestGravity0 = 0;
        Renderer.bestScore1 = 0;
        Renderer.bestLevel1 = 0;
        Renderer.bestLines1 = 0;
        Renderer.bestScore2 = 0;
        Renderer.bestTime2 = 9999;
        Renderer.gameMode = 0;
        // The options are restored too: preview on, start level 1 (the bottom of the 1 to 15 range
        // in OptionsScreen) and language 0.
        Renderer.showPreview = true;
        Renderer.startLevel = 1;
        ModeMenuScreen.selectedLanguage = 0;
    }
}
