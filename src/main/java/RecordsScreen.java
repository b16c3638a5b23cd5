/*
 * Result table of the mode in Renderer.gameMode, built as a PopupMenu of plain text rows. enter
 * chooses between the game's ScoreEntry and the stored Renderer best values, one field at a time,
 * through afterGame. The first row is the mode name, then the mode's own fields, and after a game
 * a new-record row when the entry qualifies. handleKey leaves through a different route depending
 * on afterGame.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Records of the current mode. From the main menu it shows the best records; after a game it is
 * given that game's ScoreEntry and shows its result and whether it set a new record.
 */
public final class RecordsScreen extends Screen {
    /**
     * Indexed by the mode, 0 to 2, to find the row-0 label.
     */
    public static final int[] modeNames = new int[]{TextResources.marathonLabel, TextResources.timedLabel, TextResources.sprintLabel};
    public PopupMenu menu;
    public boolean afterGame;

    public final void enter(Object param) {
        // A null param is the main-menu case and is never dereferenced, because every read of
        // entry is guarded by afterGame.
        ScoreEntry entry = (ScoreEntry) param;
        this.afterGame = entry != null;
        int mode = Renderer.gameMode;
        String[] texts = TextResources.helpTexts;
        this.menu = new PopupMenu("basic", texts[this.afterGame ? TextResources.GAMEOVER : TextResources.recordsLabel]);
        this.menu.addItem(new MenuItem(0, texts[modeNames[mode]]));
        if (mode == 2) {
            // The time is shown with one decimal digit: 1234 becomes "123.4".
            int time = this.afterGame ? entry.time : Renderer.bestTime2;
            this.add(TextResources.timeLabel, time / 10 + "." + time % 10);
            this.add(TextResources.scoreLabel, this.afterGame ? entry.score : Renderer.bestScore2);
        } else if (mode == 1) {
            this.add(TextResources.scoreLabel, this.afterGame ? entry.score : Renderer.bestScore1);
            this.add(TextResources.levelLabel, this.afterGame ? entry.level : Renderer.bestLevel1);
            this.add(TextResources.linesLabel, this.afterGame ? entry.lines : Renderer.bestLines1);
        } else {
            this.add(TextResources.scoreLabel, this.afterGame ? entry.score : Renderer.bestScore0);
            this.add(TextResources.levelLabel, this.afterGame ? entry.level : Renderer.bestLevel0);
            this.add(TextResources.linesLabel, this.afterGame ? entry.lines : Renderer.bestLines0);
            this.add(TextResources.speedLabel, this.afterGame ? entry.speed : Renderer.bestSpeed0);
            this.add(TextResources.gravityLabel, this.afterGame ? entry.gravity : Renderer.bestGravity0);
        }
        // The && keeps a null entry from being read in the records view.
        if (this.afterGame && entry.qualifies) {
            // Using itemCount as the id keeps ids equal to row positions, so a score row added
            // second has id 1.
            this.menu.addItem(new MenuItem(this.menu.itemCount, texts[TextResources.newRecordLabel]));
        }
        this.menu.layout();
        // Set after layout so that no row is highlighted.
        this.menu.selected = -1;
    }

    public final void add(int label, Object value) {
        // Rows read "label: value"; GameTest matches this exact format.
        this.menu.addItem(new MenuItem(this.menu.itemCount, TextResources.helpTexts[label] + ": " + value));
    }

    public final void release() {
        this.menu = null;
    }

    public final void paintFrame(Graphics g, boolean full) {
        this.menu.paint(g);
    }

    /** A confirm or soft key leaves: to the main menu after a game, back otherwise. */
    public final boolean handleKey(int key) {
        // Keys 5, 22, 23 and 24 all leave; every other key is ignored but still reported as
        // handled.
        if (key == 5 || key == 22 || key == 23 || key == 24) {
            if (this.afterGame) {
                // Clearing the stack here means no path leads back to the finished game.
                bluelava.clearAndShow("mainmenu", null);
            } else {
                bluelava.popScreen();
            }
        }
        return true;
    }
}
