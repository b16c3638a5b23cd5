/*
 * Drives the main menu through Phone key presses and checks the exit confirm and the website view.
 * Both tests depend on the main menu order in StartMenuScreen.targets, moving down with DOWN from
 * the first row.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Exit and website, from the main menu. */
public class ExitTest {

    @Test
    public void exitNoReturnsToTheMainMenuAndYesShowsTheClosingScreen() {
        Phone.mainMenu();
        // Seven DOWNs reach index 7, the exit confirm.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.top() instanceof ConfirmScreen);
        // The first FIRE on the confirm answers No.
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof StartMenuScreen);
        // The FIRE reopens the confirm from the exit row, which the menu still has selected; DOWN
        // then moves to Yes.
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        ConfirmScreen confirm = (ConfirmScreen) Phone.top();
        assertTrue(confirm.showingLogo);
        assertTrue(confirm.logo != null);
    }

    @Test
    public void theWebsiteShowsTheJadAddressInLinesOfSixteenWithNoneHighlighted() {
        Phone.mainMenu();
        // Six DOWNs reach index 6, the website.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        PopupMenu menu = ((WebsiteScreen) Phone.top()).menu;
        assertArrayEquals(new String[]{"WWW.EXAMPLE.COM/", "GAMES"}, new String[]{menu.items[0].label, menu.items[1].label});
        assertEquals(2, menu.itemCount);
        assertEquals(-1, menu.selected);
    }
}
