import javax.microedition.lcdui.Graphics;

/**
 * Score, level, lines and game time of one game, and the side panels that show them.
 * Mode 0 ends only when the stack tops out, mode 1 after two minutes of game time and mode 2
 * once 40 lines are cleared.
 */
public final class Score {
    /**
     * Two minutes in milliseconds; mode 1 ends when time() reaches it.
     */
    public static final long TIME_LIMIT = 120000L;
    public static final int LINE_GOAL = 40;
    /**
     * Points by rows cleared at once, 0 to 4, before the level multiplier.
     */
    public static final int[] ROW_POINTS = new int[]{0, 100, 300, 500, 800};
    public int mode;
    public int level;
    public int points;
    public int lines;
    public int lastRows;
    public long startTime;
    public long usedTime;
    public boolean running;
    public boolean changed;

    /** Once a game: the mode and the start level from the options. */
    public final void attach(GameThread thread) {
        this.mode = Renderer.gameMode;
        this.level = Renderer.startLevel;
        this.changed = true;
    }

    /** Called after the panels are drawn, and for each new piece before bindTo. */
    public final void reset() {
        // Until addPoints, addLines, award or bindTo sets changed again, only the timed modes
        // redraw.
        this.changed = false;
    }

    public final void bindTo(GameThread thread) {
        this.changed = true;
    }

    public final void start() {
        this.usedTime = 0L;
        // Start and stop both read Clock.elapsed, so time paused or hidden is not counted.
        this.startTime = Clock.elapsed;
        this.running = true;
    }

    public final void stop() {
        if (this.running) {
            // Folds the running span into usedTime; a second stop adds nothing.
            this.usedTime += Clock.elapsed - this.startTime;
            this.running = false;
        }
    }

    public final void resume() {
        if (!this.running) {
            // Only the start point moves; usedTime keeps what was played before.
            this.startTime = Clock.elapsed;
            this.running = true;
        }
    }

    /** Game time in milliseconds. */
    public final long time() {
        return this.running ? this.usedTime + Clock.elapsed - this.startTime : this.usedTime;
    }

    public final void addPoints(int points) {
        this.points += points;
        this.changed = true;
    }

    public final void addLines(int rows) {
        this.lastRows = rows;
        this.lines += rows;
        this.changed = true;
    }

    /** After rows clear: their points at the current level, then a level more every 10 lines. */
    public final void award(GameThread thread) {
        // Uses the level before any rise: two rows at level 3 give 300 * 3 = 900.
        this.points += ROW_POINTS[this.lastRows] * this.level;
        // Start level plus one per 10 lines, at most 15. Starting at 2 with 34 lines gives 5.
        int level = Math.min(15, Renderer.startLevel + this.lines / 10);
        // A rise plays the level-up sound instead of the clear sound.
        if (level > this.level) {
            this.level = level;
            MidiPlayer.play("levelup", 0);
        } else {
            MidiPlayer.play(this.lastRows == 4 ? "tetris" : "clear", 0);
        }
        this.changed = true;
    }

    public final int linesLeft() {
        return Math.max(0, LINE_GOAL - this.lines);
    }

    public final boolean isOver() {
        // Mode 0 is never over by this test.
        return this.mode == 1 ? this.time() >= TIME_LIMIT : this.mode == 2 && this.lines >= LINE_GOAL;
    }

    /** Mode 2 records the lines left, so only a finished run qualifies. */
    public final ScoreEntry createScoreEntry() {
        return new ScoreEntry(this.points, this.level, this.mode == 2 ? this.linesLeft() : this.lines, this.time());
    }

    /** The timed modes redraw on every frame, so their clock runs on screen. */
    public final boolean hasChanged() {
        return this.changed || this.mode > 0;
    }

    /** Level in mode 0, the time left in mode 1 and the time used in mode 2; below it the lines. */
    public final void drawHold(Graphics g, int x, int levelY, int goalY) {
        // The mode 1 countdown stops at 0:00 instead of going negative.
        String top = this.mode == 0 ? String.valueOf(this.level) : clockText(this.mode == 1 ? Math.max(0L, TIME_LIMIT - this.time()) : this.time());
        BoardRenderer.bitmapFont.drawText(g, top, x, levelY, 1);
        BoardRenderer.bitmapFont.drawText(g, String.valueOf(this.mode == 2 ? this.linesLeft() : this.lines), x, goalY, 1);
    }

    public final void drawInfo(Graphics g, int x, int y) {
        BoardRenderer.bitmapFont.drawText(g, String.valueOf(this.points), x, y, 1);
    }

    /** Minutes and seconds, such as 1:05. */
    public static final String clockText(long millis) {
        long seconds = millis / 1000L;
        // Seconds are truncated, so 59999 ms shows 0:59.
        return seconds / 60L + (seconds % 60L < 10L ? ":0" : ":") + seconds % 60L;
    }
}
