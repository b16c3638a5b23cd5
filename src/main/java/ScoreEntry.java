/**
 * Holds the figures of one finished game and derives two more from its score and level. The same
 * constructor replaces the stored best result of the current Renderer.gameMode when this game
 * qualifies. Creating an instance therefore changes the shared records, and savePrefs runs whether
 * or not the game qualifies.
 */
public final class ScoreEntry {
    public int score;
    public int level;
    public int lines;
    public int speed;
    public int gravity;
    public int time;
    public boolean qualifies;

    public ScoreEntry(int score, int level, int lines, long elapsedTime) {
        this.score = score;
        this.level = level;
        this.lines = lines;
        // With score 50000 and level 10, speed is 50,000,000 / 1789110 = 27 and gravity is 50000 /
        // (1192 + 13) = 41. With no lines, speed is 0 and gravity is score / 1192.
        this.speed = this.lines > 0 ? this.score * this.level * 100 / 1789110 : 0;
        this.gravity = this.score / (1192 + this.speed / 2);
        // The division truncates, so an elapsedTime of 123456 gives a time of 1234.
        this.time = (int) (elapsedTime / 100L);
        this.qualifies = false;
        // Store this result as the best one of the current mode when it qualifies.
        switch (Renderer.gameMode) {
            case 0:
                // A tie also qualifies and overwrites the older entry.
                if (this.score >= Renderer.bestScore0) {
                    Renderer.bestScore0 = this.score;
                    Renderer.bestLevel0 = this.level;
                    Renderer.bestLines0 = this.lines;
                    Renderer.bestSpeed0 = this.speed;
                    Renderer.bestGravity0 = this.gravity;
                    this.qualifies = true;
                }
                break;
            case 1:
                if (this.score >= Renderer.bestScore1) {
                    Renderer.bestScore1 = this.score;
                    Renderer.bestLevel1 = this.level;
                    Renderer.bestLines1 = this.lines;
                    this.qualifies = true;
                }
                break;
            case 2:
                // Mode 2 keeps the lowest time and requires lines to have reached zero or below;
                // an equal time also replaces the record.
                if (this.lines <= 0 && this.time <= Renderer.bestTime2) {
                    Renderer.bestTime2 = this.time;
                    Renderer.bestScore2 = this.score;
                    this.qualifies = true;
                }
                break;
            default:
                break;
        }
        bluelava.savePrefs();
    }
}
