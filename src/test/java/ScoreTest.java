/*
 * Tests scoring, how each mode ends, the record rules and saving, calling Score and ScoreEntry
 * directly while the MIDlet is stopped. The modes and levels are set through the static Renderer
 * fields that these classes read. Time moves only through Clock.elapsed, which the tests advance
 * by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Scoring, each mode's end, the records and their saving. */
public class ScoreTest {

    /** No game of an earlier test may advance the clock. */
    @Before
    public void stopTheMidlet() {
        Phone.stop();
    }

    /**
     * Sets the mode and start level before building the Score, then attaches it to no view and
     * starts it.
     */
    private static Score game(int mode, int startLevel) {
        Renderer.gameMode = (byte) mode;
        Renderer.startLevel = (byte) startLevel;
        Score score = new Score();
        score.attach(null);
        score.start();
        return score;
    }

    @Test
    public void rowsClearedAtOnceScoreTimesTheLevelAndEveryTenLinesRaiseIt() {
        Score score = game(0, 2);
        // At level 2 clearing 1 to 4 rows at once gives 200, 600, 1000 and 1600, which is 100,
        // 300, 500 and 800 times the level.
        int[] points = {0, 200, 600, 1000, 1600};
        for (int rows = 1; rows <= 4; rows++) {
            // Points are reset each round so each award is compared on its own.
            score.points = 0;
            score.addLines(rows);
            score.award(null);
            assertEquals(points[rows], score.points);
        }
        // The four awards clear 1+2+3+4 = 10 lines, which raises the level from 2 to 3.
        assertEquals(3, score.level);
        // At 201 lines the level comes out at 15.
        score.lines = 200;
        score.addLines(1);
        score.award(null);
        assertEquals(15, score.level);
    }

    @Test
    public void eachModeEndsByItsOwnRule() {
        Score marathon = game(0, 1);
        // Mode 0 goes on after 100 lines and ten minutes.
        marathon.addLines(100);
        Clock.elapsed += 600000;
        assertFalse(marathon.isOver());

        Score timed = game(1, 1);
        // Mode 1 counts only running time: one millisecond short of TIME_LIMIT, a minute while
        // stopped adds nothing, and the next millisecond ends it.
        Clock.elapsed += Score.TIME_LIMIT - 1;
        timed.stop();
        Clock.elapsed += 60000;
        timed.resume();
        assertFalse(timed.isOver());
        Clock.elapsed += 1;
        assertTrue(timed.isOver());

        // Mode 2 ends once LINE_GOAL lines are reached, and its entry records 0 lines.
        Score sprint = game(2, 1);
        sprint.addLines(Score.LINE_GOAL - 1);
        assertFalse(sprint.isOver());
        sprint.addLines(4);
        assertTrue(sprint.isOver());
        assertEquals(0, sprint.createScoreEntry().lines);
    }

    @Test
    public void entriesQualifyByTheirModesRule() {
        Renderer.gameMode = 0;
        // In mode 0 an equal score qualifies and copies its level into bestLevel0; a lower score
        // leaves bestLevel0 at 3 even with level 9.
        Renderer.bestScore0 = 500;
        assertTrue(new ScoreEntry(500, 3, 12, 0).qualifies);
        assertEquals(3, Renderer.bestLevel0);
        assertFalse(new ScoreEntry(499, 9, 12, 0).qualifies);
        assertEquals(3, Renderer.bestLevel0);

        Renderer.gameMode = 1;
        Renderer.bestScore1 = 100;
        assertFalse(new ScoreEntry(99, 1, 1, 0).qualifies);
        assertTrue(new ScoreEntry(100, 1, 1, 0).qualifies);

        // In mode 2 the time is kept in tenths of a second: 61234 ms is stored as 612, so 70000
        // (700) does not qualify. An entry with 3 lines does not qualify even at 10000, while
        // 50000 with 0 lines does and stores its score of 100.
        Renderer.gameMode = 2;
        Renderer.bestTime2 = 9999;
        assertTrue(new ScoreEntry(900, 2, 0, 61234).qualifies);
        assertEquals(612, Renderer.bestTime2);
        assertFalse(new ScoreEntry(5000, 2, 0, 70000).qualifies);
        assertFalse(new ScoreEntry(100, 2, 3, 10000).qualifies);
        assertTrue(new ScoreEntry(100, 2, 0, 50000).qualifies);
        assertEquals(100, Renderer.bestScore2);
    }

    @Test
    public void savedRecordsLoadBackAndAMissingOrShortRecordResetsThem() throws Exception {
        // After a start with no store, loading resets the records, so bestTime2 is 9999 and
        // showPreview is true.
        Phone.start(false);
        Renderer.bestTime2 = 1;
        bluelava.loadPrefs();
        assertEquals(9999, Renderer.bestTime2);
        assertTrue(Renderer.showPreview);

        Renderer.bestScore0 = 1234;
        Renderer.bestTime2 = 321;
        Renderer.gameMode = 2;
        Renderer.showPreview = false;
        Renderer.startLevel = 7;
        ModeMenuScreen.selectedLanguage = 1;
        bluelava.savePrefs();
        // A second save overwrites the first one, and resetAll clears memory before the load.
        Renderer.bestScore0 = 4321;
        bluelava.savePrefs();
        bluelava.settings.resetAll();
        bluelava.loadPrefs();
        assertEquals(4321, Renderer.bestScore0);
        assertEquals(321, Renderer.bestTime2);
        assertEquals(2, Renderer.gameMode);
        assertFalse(Renderer.showPreview);
        assertEquals(7, Renderer.startLevel);
        assertEquals(1, ModeMenuScreen.selectedLanguage);

        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("prefs", true);
        // Record 1 is overwritten with only 3 bytes, and loading such a short record resets the
        // records and sets startLevel to 1.
        store.setRecord(1, new byte[]{0, 0, 1}, 0, 3);
        store.closeRecordStore();
        bluelava.loadPrefs();
        assertEquals(0, Renderer.bestScore0);
        assertEquals(1, Renderer.startLevel);
    }
}
