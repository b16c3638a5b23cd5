/*
 * Checks the start sequence: the credits leave for the main menu on a key or by themselves, and
 * the timer keeps ticking after a tick pops a screen. The last test registers two screens and runs
 * the pop twice, so a timer that stopped after the first pop would fail the second wait.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: the legal credits, then the main menu. */
public class StartTest {

    @Test
    public void theCreditsLeaveForTheMainMenuOnAnyKey() {
        Phone.start(false);
        assertTrue(Phone.top() instanceof CreditsScreen);
        // '7' is an ordinary digit key, showing that any key leaves the credits.
        Phone.press('7');
        assertTrue(Phone.top() instanceof StartMenuScreen);
    }

    @Test
    public void theCreditsLeaveByThemselvesAfterTheirCountdown() {
        Phone.start(false);
        // With no key pressed, the credits countdown ends within 10 seconds.
        Phone.await("the main menu", () -> Phone.top() instanceof StartMenuScreen, 10000);
    }

    @Test
    public void theTimerKeepsTickingAfterATickPopsAScreen() {
        Phone.start(false);
        Screen floor = new Screen() {
            public void onBack() {
                bluelava.startTimer();
            }

            public boolean tickIdle() {
                return false;
            }
        };
        Screen popper = new Screen() {
            public void onBack() {
                bluelava.startTimer();
            }

            public void onLoad() {
            }

            public boolean tickIdle() {
                // The tick pops this screen, so onBack of the floor screen restarts the timer.
                bluelava.popScreen();
                return false;
            }
        };
        bluelava.registerScreen(floor, "floor");
        bluelava.registerScreen(popper, "popper");
        bluelava.clearAndShow("floor", null);
        // The second round only passes if ticks still come after the first pop.
        for (int i = 0; i < 2; i++) {
            bluelava.showScreen("popper", null);
            Phone.await("a tick to pop it", () -> Phone.top() == floor, 2000);
        }
    }
}
