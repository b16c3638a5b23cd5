/*
 * Main menu. The item id of each row is its index, which selects both its label from labels and
 * the screen name it opens from targets. enter builds the menu; paintFrame rebuilds it when
 * bluelava.reloadMenus is set, then draws the back buffer and the menu over it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Main menu: each entry opens the screen registered under the same position in targets.
 */
public final class StartMenuScreen extends Screen {
    /**
     * Parallel to labels; both arrays need the same length and order, since enter loops over
     * targets.length and reads labels[i].
     */
    public static final String[] targets = new String[]{"gameselect", "records", "options", "help", "about", "language", "website", "exitconfirm"};
    public static final int[] labels = new int[]{TextResources.playLabel, TextResources.recordsLabel, TextResources.optionsTitle, TextResources.helpLabel,
            TextResources.aboutLabel, TextResources.languageMenuTitle, TextResources.websiteTitle, TextResources.exitLabel};
    public PopupMenu menu;

    public final void enter(Object param) {
        this.dirty = true;
        this.menu = new PopupMenu("basic", TextResources.helpTexts[TextResources.startMenuTitle]);
        for (int i = 0; i < targets.length; i++) {
            this.menu.addItem(new MenuItem(i, TextResources.helpTexts[labels[i]]));
        }
        this.menu.layout();
    }

    public final void release() {
        this.menu = null;
    }

    /** The timer's idle ticks repaint the menu, which picks up a change of language. */
    public final void onBack() {
        // Called when a screen above this one returns here.
        bluelava.startTimer();
    }

    public final void paintWithSize(Graphics g, int width, int height) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
    }

    public final void paintFrame(Graphics g, boolean full) {
        // The flag is cleared before enter runs, so the menu is rebuilt only once for each
        // request, using the texts of the newly loaded language.
        if (bluelava.reloadMenus) {
            bluelava.reloadMenus = false;
            this.enter(null);
        }
        // The back buffer is drawn first so that the menu covers it.
        g.drawImage(bluelava.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        this.menu.paint(g);
    }

    public final boolean handleKey(int key) {
        if (this.menu.handleKey(key)) {
            bluelava.requestRepaint();
        } else if (key == 5 || key == 22) {
            bluelava.showScreen(targets[this.menu.getSelectedId()], null);
        }
        return true;
    }
}
