/*
 * Drives the running MIDlet through Phone key presses and checks which screen is on top after each
 * step. The tests cover four things: each main menu entry opens its screen and closes back, the
 * clear-records confirmation, the about page when the descriptor has no jar size, and the painting
 * of the pause popup. Each test that uses the main menu starts afresh through Phone.mainMenu or
 * Phone.start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Screens open from their menu entries and close back to where they came from. */
public class MenusTest {

    /**
     * The UP presses come first, so the DOWN count is taken from the first entry whatever was
     * selected before; this relies on the selection stopping at the top.
     */
    private static void open(int entry) {
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        for (int i = 0; i < entry; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    @Test
    public void everyMainMenuEntryOpensItsScreenAndClosesBack() {
        Phone.mainMenu();
        // Each row holds a menu entry index, the screen class it must open and the key that closes
        // it; (int) '5' is the key code of the character '5', which is 53.
        Object[][] walk = {{1, RecordsScreen.class, Phone.FIRE}, {2, OptionsScreen.class, Phone.FIRE},
                {3, TextScreen.class, Phone.LEFT_SOFT}, {4, JarInfoScreen.class, Phone.LEFT_SOFT},
                {5, ModeMenuScreen.class, Phone.FIRE}, {6, WebsiteScreen.class, (int) '5'},
                {7, ConfirmScreen.class, Phone.FIRE}};
        for (Object[] step : walk) {
            open((Integer) step[0]);
            assertEquals(step[1], Phone.top().getClass());
            Phone.press((Integer) step[2]);
            assertTrue(step[1] + " closes", Phone.top() instanceof StartMenuScreen);
        }
        // The fifth Options entry opens a MainMenuScreen confirmation, and FIRE on its first entry
        // returns to Options.
        open(2);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.top() instanceof MainMenuScreen);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.top() instanceof OptionsScreen);
        // Entry 0 of Options leads back to the main menu, and entry 0 of the main menu opens
        // MenuScreen2.
        open(0);
        assertTrue(Phone.top() instanceof StartMenuScreen);
        open(0);
        assertTrue(Phone.top() instanceof MenuScreen2);
    }

    @Test
    public void clearRecordsYesClearsTheModesRecordsAndSavesThemWhileNoOnlyCloses() {
        Phone.mainMenu();
        // The mode 0 records are saved first so the later load shows whether clearing reached the
        // store; bestScore1 belongs to mode 1 and must survive.
        Renderer.gameMode = 0;
        Renderer.bestScore0 = 500;
        Renderer.bestLevel0 = 3;
        Renderer.bestScore1 = 700;
        bluelava.savePrefs();
        open(2);
        // Confirming on the first entry only closes, and bestScore0 is still 500.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertTrue(Phone.top() instanceof OptionsScreen);
        assertEquals(500, Renderer.bestScore0);
        // The second entry of the confirmation clears the records and also closes back to Options.
        Phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertTrue(Phone.top() instanceof OptionsScreen);
        // bestScore0 is set to 1 before loading, so the 0 read back must come from the saved store
        // and not from memory.
        Renderer.bestScore0 = 1;
        bluelava.loadPrefs();
        assertEquals(0, Renderer.bestScore0);
        assertEquals(0, Renderer.bestLevel0);
        assertEquals(700, Renderer.bestScore1);
    }

    @Test
    public void theAboutPageShowsAnUndefinedSizeWhenTheJadGivesNone() throws Exception {
        // Writes a copy of the descriptor without its MIDlet-Jar-Size line to target/nosize.jad
        // and starts the MIDlet from that copy.
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get("bluelava.jad")));
        lines.removeIf(line -> line.startsWith("MIDlet-Jar-Size"));
        Path jad = Files.write(Paths.get("target", "nosize.jad"), lines);
        Phone.start(false, jad.toString());
        Phone.press(Phone.FIRE);
        open(4);
        // jarSize is checked after a paint of the about page.
        Phone.top().paintFrame(bluelava.backBuffer.getGraphics(), true);
        assertEquals("undefined k", JarInfoScreen.jarSize);
    }

    @Test
    public void thePauseMenusSelectionStaysInsideItsFrameAndAPopupNeedsNoTitle() {
        Phone.mainMenu();
        PopupMenu pause = new PopupMenu("basic", TextResources.helpTexts[TextResources.PAUSE]);
        pause.addItem(new MenuItem(0, TextResources.helpTexts[TextResources.PAUSE]));
        pause.layout();
        Image image = Image.createImage(240, 320);
        pause.paint(image.getGraphics());
        int[] border = new int[1];
        // Reads one pixel in the frame's last column, 5 pixels below itemY; the mask 0xFFFFFF
        // drops the alpha, so the pixel must be black, not covered by the selection.
        image.getRGB(border, 0, 1, pause.left + pause.width - 1, pause.itemY + 5, 1, 1);
        assertEquals(0, border[0] & 0xFFFFFF);

        // The untitled popup passes if layout and paint throw nothing with a null title.
        PopupMenu untitled = new PopupMenu("basic", null);
        untitled.addItem(new MenuItem(0, "x"));
        untitled.layout();
        untitled.paint(image.getGraphics());
    }
}
