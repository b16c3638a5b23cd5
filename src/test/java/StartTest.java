import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: the legal credits, then the main menu. */
public class StartTest {

    @Test
    public void theCreditsLeaveForTheMainMenuOnAnyKey() {
        Phone.start(false);
        assertTrue(Phone.top() instanceof CreditsScreen);
        Phone.press('7');
        assertTrue(Phone.top() instanceof StartMenuScreen);
    }

    @Test
    public void theCreditsLeaveByThemselvesAfterTheirCountdown() {
        Phone.start(false);
        Phone.await("the main menu", () -> Phone.top() instanceof StartMenuScreen, 10000);
    }
}
