/*
 * Checks the texts. Picking the second language relabels the menus already on screen and the
 * Options title, and that choice survives a restart that keeps the records. The help pages also
 * stop at both ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The texts: the language switch and the paged help. */
public class TextsTest {

    @Test
    public void pickingTheOtherLanguageReloadsWhatTheMenusShowAndTheNextStartKeepsIt() {
        StartMenuScreen mainMenu = Phone.mainMenu();
        assertEquals("开始游戏", mainMenu.menu.items[0].label);
        // DOWN five times and FIRE opens ModeMenuScreen, and DOWN and FIRE picks its second entry,
        // the other language.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.await("the main menu in the new language", () -> "開始遊戲".equals(mainMenu.menu.items[0].label), 3000);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("設定", ((OptionsScreen) Phone.top()).menu.title);
        // Starting again while keeping the record stores must load the saved language.
        Phone.start(true);
        assertEquals("方塊遊戲", TextResources.legalTexts[TextResources.textIndexAlt1]);
    }

    @Test
    public void helpPagingStopsAtTheFirstAndTheLastPage() {
        Phone.mainMenu();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        TextScreen help = (TextScreen) Phone.top();
        assertTrue(help.pageCount > 1);
        // UP and LEFT on the first page leave it at page 0.
        Phone.press(Phone.UP, Phone.LEFT);
        assertEquals(0, help.page);
        // pageCount + 1 DOWN presses, one more than needed, must stop on the last page.
        for (int i = 0; i <= help.pageCount; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(help.pageCount - 1, help.page);
        Phone.press(Phone.LEFT);
        assertEquals(help.pageCount - 2, help.page);
    }
}
