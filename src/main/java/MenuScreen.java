/*
 * Pause menu shown over a running game. enter builds a four-item PopupMenu whose item ids 0 to 3
 * are the cases handleKey switches on, so the order of the addItem calls and the switch must
 * change together. release drops the menu, and paintFrame draws only the menu, leaving the game
 * below visible.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Pause menu over the game: resume, options, help and end game.
 */
public final class MenuScreen extends Screen {
    public PopupMenu menu;

    public final void enter(Object param) {
        this.menu = new PopupMenu("basic", TextResources.helpTexts[TextResources.PAUSE]);
        this.menu.addItem(new MenuItem(0, TextResources.helpTexts[TextResources.resumeLabel]));
        this.menu.addItem(new MenuItem(1, TextResources.helpTexts[TextResources.optionsTitle]));
        this.menu.addItem(new MenuItem(2, TextResources.helpTexts[TextResources.helpLabel]));
        this.menu.addItem(new MenuItem(3, TextResources.helpTexts[TextResources.endGameLabel]));
        this.menu.layout();
    }

    public final void release() {
        this.menu = null;
    }

    public final void paintFrame(Graphics g, boolean full) {
        this.menu.paint(g);
    }

    /** Resume pops this menu, and the game screen's refresh resumes the game. */
    public final boolean handleKey(int key) {
        // The PopupMenu gets the key first; when it uses it, the screen only repaints. Only keys
        // it passes on (codes 5 and 22) act on the selected item.
        if (this.menu.handleKey(key)) {
            bluelava.requestRepaint();
        } else if (key == 5 || key == 22) {
            switch (this.menu.getSelectedId()) {
                case 0 -> bluelava.popScreen();
                case 1 -> bluelava.showScreen("options", null);
                case 2 -> bluelava.showScreen("help", null);
                // Id 3, and any id outside 0 to 2, opens the end-game confirm.
                default -> bluelava.showScreen("endgameconfirm", null);
            }
        }
        return true;
    }
}
