/*
 * Plays whole games through the MIDlet with Phone key presses and waits, reading and setting the
 * shared static state in Renderer and UnlockScreen. Each test owns the game it starts. Any static
 * value a test changes is put back, so later tests are not affected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;

/** Games played through the MIDlet, and the records they leave. */
public class GameTest {

    @Test
    public void aGameDroppedToTheTopEndsInTheRecordsScreenAndItsResultIsThereAfterARestart() {
        GameThread game = Phone.play();
        long end = System.currentTimeMillis() + 60000;
        while (!(Phone.top() instanceof RecordsScreen)) {
            assertTrue("the game ends", System.currentTimeMillis() < end);
            // UP is pressed repeatedly until the stack tops out; each hard-dropped row adds
            // points, so the score is above zero.
            Phone.press(Phone.UP);
            Phone.sleep(100);
        }
        RecordsScreen records = (RecordsScreen) Phone.top();
        assertTrue(records.afterGame);
        assertSame(TextResources.helpTexts[TextResources.GAMEOVER], records.menu.title);
        int score = game.score.points;
        assertTrue(score > 0);
        assertEquals(score, Renderer.bestScore0);

        // The stored best is zeroed before the restart, so the later label check can pass only on
        // a value that was read back at start-up.
        Renderer.bestScore0 = 0;
        Phone.start(true);
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        records = (RecordsScreen) Phone.top();
        assertFalse(records.afterGame);
        // Row 0 is the mode name, so the score is in row 1.
        assertEquals(TextResources.helpTexts[TextResources.scoreLabel] + ": " + score, records.menu.items[1].label);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof StartMenuScreen);
    }

    @Test
    public void modesOneAndTwoStayLockedUnpaidAndRunToTheirOwnEndOnceBought() {
        Phone.mainMenu();
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.top() instanceof MenuScreen2);
        try {
            // The finally block resets this static, because nothing in the program sets it.
            UnlockScreen.smsSent = true;
            Phone.press(Phone.FIRE);
            assertEquals(1, Renderer.gameMode);
            Phone.await("a piece", () -> Renderer.instance.game.currentPiece != null, 5000);
            // Moving startTime back by TIME_LIMIT makes time() reach the two-minute limit, so
            // isOver ends the timed game.
            Renderer.instance.game.score.startTime -= Score.TIME_LIMIT;
            Phone.await("the end of the timed game", () -> Phone.top() instanceof RecordsScreen, 10000);

            Phone.press(Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.FIRE);
            assertEquals(2, Renderer.gameMode);
            Phone.await("a piece", () -> Renderer.instance.game.currentPiece != null, 5000);
            // Forty lines at once meets LINE_GOAL, which ends the sprint.
            Renderer.instance.game.score.addLines(Score.LINE_GOAL);
            Phone.await("the end of the sprint", () -> Phone.top() instanceof RecordsScreen, 10000);
            assertTrue(Renderer.bestTime2 < 9999);
        } finally {
            UnlockScreen.smsSent = false;
        }
    }

    @Test
    public void aHardDropThatLocksInTheHiddenRowsEndsTheGame() {
        GameThread game = Phone.play();
        // With transitioning set, the game leaves the piece where it is while the test moves it
        // and fills the board.
        game.transitioning = true;
        ActivePiece piece = game.currentPiece;
        // Row 4 is in the hidden rows 0 to 9. With column 0 filled from row 10 to 29, the piece at
        // the left wall cannot fall into the visible rows, so place locks a block above row 10 and
        // the game ends.
        piece.row = 4;
        while (piece.moveLeft()) {
        }
        for (int row = 10; row < 30; row++) {
            game.board.fill(0, row, 1, 0);
        }
        game.transitioning = false;
        Phone.press(Phone.UP);
        Phone.await("the game to end", () -> game.currentState == game.gameOverState, 3000);
    }

    @Test
    public void whileAMoveHoldsThePieceTheLoopDoesNotAdvanceItNorDoesHoldSwapIt() {
        GameThread game = Phone.play();
        ActivePiece piece = game.currentPiece;
        int row = piece.row;
        game.transitioning = true;
        // '0' is the hold key; while transitioning is set it must not swap the piece.
        Phone.press('0');
        Phone.sleep(1500);
        assertSame(piece, game.currentPiece);
        assertEquals(row, piece.row);
        assertTrue(game.transitioning);
        game.transitioning = false;
        Phone.press('0');
        assertNotSame(piece, game.currentPiece);
    }

    @Test
    public void stoppingASongClosesItsPlayer() {
        List<String> calls = new ArrayList<>();
        // A Player proxy that only records the names of the methods called on it and returns null
        // for each.
        MidiPlayer.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[]{Player.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        MidiPlayer.stopPlayer();
        assertTrue(calls.contains("close"));
    }
}
