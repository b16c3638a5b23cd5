/*
 * Offers a two-entry language menu. Confirming loads the matching text set, records the choice in
 * selectedLanguage, saves preferences and closes the screen.
 */
import javax.microedition.lcdui.Graphics;

public final class ModeMenuScreen extends Screen {
    public PopupMenu menu;
    /**
     * Becomes 0 after "sc" is loaded and 1 after "tc"; being static, it outlives the screen.
     */
    public static int selectedLanguage = 0;
    public Object lock = new Object();

    public final void enter(Object data) {
        this.menu = new PopupMenu("basic", TextResources.helpTexts[TextResources.languageMenuTitle]);
        this.menu.addItem(new MenuItem(0, TextResources.helpTexts[TextResources.scLanguageLabel]));
        this.menu.addItem(new MenuItem(1, TextResources.helpTexts[TextResources.tcLanguageLabel]));
        this.menu.layout();
    }

    public final void release() {
        this.menu = null;
    }

    public final void paintFrame(Graphics g, boolean full) {
        this.menu.paint(g);
    }

    /**
     * Returns true for every action, so no key passes through this screen.
     */
    public final boolean handleKey(int action) {
        if (this.menu.handleKey(action)) {
            bluelava.requestRepaint();
            return true;
        }
        if (action == 5 || action == 22) {
            // Reload the texts and rebuild the menu in the chosen language.
            if (this.menu.getSelectedId() == 0) {
                TextResources.loadLanguage("sc");
                selectedLanguage = 0;
                // The menu labels come from TextResources, so they are built again after loading.
                this.release();
                // enter does not read its argument; the lock object is only passed along.
                this.enter(this.lock);
            }
            if (this.menu.getSelectedId() == 1) {
                TextResources.loadLanguage("tc");
                selectedLanguage = 1;
                this.release();
                this.enter(this.lock);
            }
            bluelava.savePrefs();
            bluelava.popScreen();
        }
        // Set after every key, including navigation, not only when a language is chosen.
        bluelava.reloadMenus = true;
        return true;
    }
}
