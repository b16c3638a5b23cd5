/*
 * Drives the game screen through its lifecycle. The first refresh registers songs, then creates
 * the game and its renderer; later calls resume the game and set pauseConsumed. onBack starts the
 * game if it is not alive, clears pauseConsumed while running and starts the timer, while onHide
 * pauses the game and stops the timer. release cancels the repeat timer, stops the game and frees
 * the tile caches. Each frame is handed to BoardRenderer.drawFrame with the GameThread as its
 * state.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

/**
 * Game screen: owns the GameThread and its BoardRenderer, maps key actions to moves and runs the
 * auto-repeat timer for held left/right keys.
 */
public final class Renderer extends Screen {
    public GameThread game;
    public BoardRenderer renderer;
    public boolean running;
    /**
     * Read by BoardRenderer.drawStatic: 0 shows the level icon, any other value the time icon.
     */
    public static byte gameMode;
    public static int bestScore0;
    public static int bestLevel0;
    public static int bestSpeed0;
    public static int bestGravity0;
    public static int bestLines0;
    public static int bestScore1;
    public static int bestLevel1;
    public static int bestLines1;
    public static int bestScore2;
    public static int bestTime2;
    public static boolean showPreview;
    public static byte startLevel;
    public static Timer repeatTimer;
    public static boolean started;
    public static Renderer instance;
    /**
     * While set, handleKey drops every key; refresh sets it on resume and clearPauseConsumed
     * resets it.
     */
    public static boolean pauseConsumed;

    public final void clearPauseConsumed() {
        pauseConsumed = false;
    }

    public final void enter(Object data) {
        // Does not build the game; the first refresh does.
        this.dirty = true;
        this.running = false;
        started = true;
        instance = this;
    }

    public final void release() {
        this.running = false;
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
        if (this.game != null) {
            this.game.requestStop();
            this.game = null;
        }
        if (this.renderer != null) {
            this.renderer.releaseImages();
            this.renderer = null;
        }
    }

    public final void refresh() {
        // running becomes true only after game and renderer exist, so onHide pauses only a built
        // game.
        if (this.game == null) {
            // Advances the loading slider between song registrations, one per resource.
            bluelava.tickSlider();
            try {
                MidiPlayer.registerSong("resource:go.mid", "audio/midi", 1, 0, "gamestart");
                bluelava.tickSlider();
                MidiPlayer.registerSong("resource:over.mid", "audio/midi", 1, 0, "gameover");
                bluelava.tickSlider();
                MidiPlayer.registerSong("resource:clr.mid", "audio/midi", 1, 0, "clear");
                bluelava.tickSlider();
                MidiPlayer.registerSong("resource:t.mid", "audio/midi", 1, 0, "tetris");
                bluelava.tickSlider();
                MidiPlayer.registerSong("resource:tx2.mid", "audio/midi", 1, 0, "tetrisx2");
                bluelava.tickSlider();
                MidiPlayer.registerSong("resource:lvl.mid", "audio/midi", 1, 0, "levelup");
                bluelava.tickSlider();
            } catch (Exception ex) {
            }
            this.game = new GameThread();
            this.renderer = new BoardRenderer();
            // layout ends by drawing the static background and setting ready, so frames draw from
            // here on.
            this.renderer.layout(bluelava.getScreenWidth(), bluelava.getScreenHeight());
            this.running = true;
            return;
        }
        this.game.resumeGame();
        pauseConsumed = true;
    }

    public final void onBack() {
        // Assumes refresh has already created the game.
        if (!this.game.isAlive()) {
            this.game.start();
            bluelava.requestRepaint();
        }
        if (this.running && started) {
            clearPauseConsumed();
        }
        bluelava.startTimer();
    }

    public final void onHide() {
        if (this.game != null && this.running) {
            this.game.pause();
        }
        bluelava.stopTimer();
    }

    public final void onResume() {
        // Also reached through action 23 in handleKey.
        if (this.running && started) {
            bluelava.showScreen("paused", null);
        }
    }

    public final void paintFrame(Graphics g, boolean full) {
        if (this.game != null) {
            this.renderer.drawFrame(g, this.game);
        }
        if (bluelava.isCurrentScreen("tetris")) {
            g.setColor(0xFF, 0xFF, 0xFF);
        }
    }

    public final boolean handleKey(int action) {
        if (pauseConsumed) {
            return true;
        }
        switch (action) {
            case 1:
            case 12:
                bluelava.requestRepaint();
                this.game.lockPiece();
                break;
            case 2:
            case 18:
                bluelava.requestRepaint();
                this.game.beginSoftDrop();
                break;
            // Left and right set their key-down flag before startRepeat, because the timer task
            // reads those flags to choose what to repeat.
            case 3:
            case 14:
                bluelava.requestRepaint();
                this.game.tryMoveLeft();
                GameThread.leftKeyDown = true;
                startRepeat();
                break;
            case 4:
            case 16:
                bluelava.requestRepaint();
                this.game.tryMoveRight();
                GameThread.rightKeyDown = true;
                startRepeat();
                break;
            case 5:
            case 13:
            case 15:
            case 17:
            case 21:
                bluelava.requestRepaint();
                this.game.tryRotate();
                break;
            // Hold and the down move request no repaint, unlike the other moves.
            case 10:
                this.game.holdPiece();
                break;
            case 11:
            case 19:
            case 20:
                this.game.tryMoveDown();
                break;
            case 23:
                onResume();
                break;
            default:
                break;
        }
        return true;
    }

    public final boolean handleKeyUp(int action) {
        // Any key release ends the soft drop and clears both direction flags, so the repeat task
        // cancels itself on its next tick.
        this.game.endSoftDrop();
        GameThread.leftKeyDown = false;
        GameThread.rightKeyDown = false;
        return true;
    }

    public final boolean tickIdle() {
        // Each call advances Clock.elapsed by 200 ms and returns false.
        Clock.elapsed += 200L;
        return false;
    }

    // Repeats the held move after 200 ms, then every 25 ms, until the key is released.
    public final void startRepeat() {
        // The previous timer is cancelled so only one repeat task runs at a time.
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
        // The local copy lets the task check later whether the shared field still holds its own
        // timer.
        final Timer timer = repeatTimer = new Timer();
        timer.schedule(new TimerTask() {
            public final void run() {
                // Left is checked first, so if both flags are set, left repeats.
                if (GameThread.leftKeyDown) {
                    game.tryMoveLeft();
                } else if (GameThread.rightKeyDown) {
                    game.tryMoveRight();
                } else {
                    // With neither key flag set the task cancels its own timer, and clears the
                    // shared field unless a newer repeat has replaced it.
                    timer.cancel();
                    if (repeatTimer == timer) {
                        repeatTimer = null;
                    }
                }
            }
        }, 200L, 25L);
    }
}
