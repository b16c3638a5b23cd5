/*
 * Plays a game through Phone.play and checks pausing in two ways. When the app is paused, the
 * piece stays still until resume and FIRE continue the same GameThread. The pause menu reached
 * with LEFT_SOFT can open Options and help, and its end-game confirmation returns to the start
 * menu and stops the game thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The pause menu over a game. */
public class PauseTest {

    @Test
    public void pausingTheAppStopsTheGameUntilResumeContinuesTheSameGame() {
        GameThread game = Phone.play();
        bluelava.instance.pauseApp();
        assertTrue(Phone.top() instanceof MenuScreen);
        assertTrue(game.isPaused());
        // The first wait lets the pause settle before the piece's row is taken as the baseline.
        Phone.sleep(1200);
        ActivePiece piece = game.currentPiece;
        int row = piece.row;
        // Two more seconds pass, and a running game would have moved the piece in that time.
        Phone.sleep(2000);
        assertEquals(row, piece.row);
        bluelava.instance.resumeApp();
        Phone.press(Phone.FIRE);
        assertSame(game, Renderer.instance.game);
        assertFalse(game.isPaused());
        // Either the same piece has fallen or it locked and a new piece replaced it; both show the
        // game runs again.
        Phone.await("the piece to fall", () -> piece.row > row || game.currentPiece != piece, 3000);
    }

    @Test
    public void thePauseMenuOpensOptionsAndHelpAndEndGameReturnsToTheMainMenu() {
        GameThread game = Phone.play();
        // LEFT_SOFT opens the pause menu, and its second entry is Options.
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.top() instanceof OptionsScreen);
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.top() instanceof TextScreen);
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.top() instanceof ConfirmScreen);
        // The second entry of the confirmation ends the game.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.top() instanceof StartMenuScreen);
        Phone.await("the game to end", () -> !game.isAlive(), 3000);
    }
}
