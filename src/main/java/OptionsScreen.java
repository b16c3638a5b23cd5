/*
 * Shows the game options as a menu and writes the chosen values back into the shared settings.
 * enter builds the menu from the current values in Renderer and MidiPlayer. Sound changes take
 * effect and are saved as soon as the toggle moves, while start level and preview are copied back
 * only when onLoad runs. paintFrame can rebuild the menu on request. Confirm keys either leave the
 * screen and save preferences, or open the score-clearing screen.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends Screen {
    /**
     * Passed as the parameter when paintFrame rebuilds the menu; enter does not read it.
     */
    public Object lock;
    public PopupMenu menu;

    public boolean showWebsiteItem;
    public String pendingUrl;

    public OptionsScreen() {
        this.lock = new Object();
    }

    public final void enter(Object param) {
        this.menu = new PopupMenu("basic", TextResources.helpTexts[TextResources.optionsTitle]);
        MenuItem item = new MenuItem(0, TextResources.helpTexts[TextResources.backLabel]);
        this.menu.addItem(item);
        MenuItem levels;
        levels = new MenuItem(1, TextResources.helpTexts[TextResources.startLevelLabel]);
        // The start level item holds a number limited to 1 to 15. The two toggles below use state
        // 3, with 1 meaning on and 0 meaning off.
        levels.setState(1);
        levels.value = Renderer.startLevel;
        levels.setRange(1, 15);
        this.menu.addItem(levels);
        MenuItem showPreviewItem = new MenuItem(2, TextResources.helpTexts[TextResources.previewLabel]);
        showPreviewItem.setState(3);
        showPreviewItem.value = Renderer.showPreview ? 1 : 0;
        this.menu.addItem(showPreviewItem);
        // The sound item (id 3) exists only when MidiPlayer is available, and onLoad checks
        // availability the same way before reading it.
        if (MidiPlayer.isAvailable()) {
            MenuItem enableSoundItem = new MenuItem(3, TextResources.helpTexts[TextResources.soundLabel]);
            enableSoundItem.setState(3);
            enableSoundItem.value = MidiPlayer.isMuted() ? 0 : 1;
            this.menu.addItem(enableSoundItem);
        }

        item = new MenuItem(4, TextResources.helpTexts[TextResources.clearScoresLabel]);
        this.menu.addItem(item);
        this.menu.layout();
    }

    public final void onLoad() {
        // super.onLoad() runs first so the base timer stop still happens. The menu must still
        // exist here, and the 1 to 15 range fits in the byte cast.
        super.onLoad();
        Renderer.startLevel = (byte)this.menu.getValueById(1);
        Renderer.showPreview = this.menu.getValueById(2) == 1;
        if (MidiPlayer.isAvailable()) {
            MidiPlayer.setMuted(this.menu.getValueById(3) == 0);
        }

    }

    public final void release() {
        this.menu = null;
    }

    public final void paintFrame(Graphics g, boolean refresh) {
        // Rebuild the menu when the application asks for it.
        if (bluelava.reloadMenus) {
            bluelava.reloadMenus = false;
            this.release();
            this.enter(this.lock);
        }

        this.menu.paint(g);
        if (!refresh) {
            bluelava.hideSlider();
        }

    }

    public final boolean handleKey(int key) {
        if (this.menu.handleKey(key)) {
            bluelava.requestRepaint();
            // While the sound item is selected, keys 3, 4, 5 and 22 apply and save the toggle at
            // once, and turning sound on plays the "lock" song so the change is heard.
            if (this.menu.getSelectedId() == 3 && (key == 3 || key == 4 || key == 5 || key == 22)) {
                MidiPlayer.setMuted(this.menu.getValueById(3) == 0);
                bluelava.savePrefs();
                if (this.menu.getValueById(3) == 1) {
                    MidiPlayer.play("lock", 0);
                }
            }

            return true;
        } else {
            if (key == 5 || key == 22) {
                switch(this.menu.getSelectedId()) {
                    case 0:
                        bluelava.popScreen();
                        // Leaving with the back item saves preferences after popScreen.
                        bluelava.savePrefs();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    default:
                        break;
                    case 4:
                        bluelava.showScreen("clearscores", null);
                        break;
                    case 5:
                        if (this.showWebsiteItem) {
                            bluelava.showScreen("website", null);
                        } else {
                            bluelava.openUrl(this.pendingUrl);
                        }
                        break;
                    case 6:
                        bluelava.showScreen("language", null);
                }
            }

            return true;
        }
    }
}
