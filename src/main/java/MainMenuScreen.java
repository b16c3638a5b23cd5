/*
 * Shows a two-entry popup menu and handles its keys. Navigation keys only trigger a repaint, while
 * action 5 or 22 acts on the selection and leaves the screen. release drops the menu, so paint and
 * key handling need enter to have run first.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Clear-records dialog; only the entry with id 1 clears and saves the current mode's records
 * before the menu closes.
 */
public final class MainMenuScreen extends Screen {
    public PopupMenu menu;

    public final void enter(Object data) {
        this.menu = new PopupMenu("basic", TextResources.helpTexts[TextResources.mainMenuTitle]);
        this.menu.addItem(new MenuItem(0, TextResources.helpTexts[TextResources.mainMenuFirstLabel]));
        this.menu.addItem(new MenuItem(1, TextResources.helpTexts[TextResources.mainMenuSecondLabel]));
        this.menu.layout();
    }

    public final void release() {
        this.menu = null;
    }

    public final void paintFrame(Graphics g, boolean full) {
        this.menu.paint(g);
        // On a partial repaint, the slider is hidden after the menu is drawn.
        if (!full) {
            bluelava.hideSlider();
        }
    }

    public final boolean handleKey(int action) {
        if (this.menu.handleKey(action)) {
            bluelava.requestRepaint();
            return true;
        }
        // Any other key is swallowed, since true is returned in every case.
        if (action == 5 || action == 22) {
            if (this.menu.getSelectedId() == 1) {
                bluelava.settings.clearModeScores();
                bluelava.savePrefs();
            }
            bluelava.popScreen();
        }
        return true;
    }
}
