/*
 * Shows a game-mode menu with three entries (ids 0, 1, 2), each with its rules wrapped into detail
 * lines, and starts the chosen mode. enter builds and lays out the PopupMenu and preselects
 * Renderer.gameMode. paintFrame draws the menu and, while showOverlay is set, covers the screen
 * with a notice. handleKey passes keys to the menu first; modes 1 and 2 start only once
 * UnlockScreen.smsSent is true, and before that choosing them raises the overlay.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen2 extends Screen {

    /** The menu widget. */
    public PopupMenu menu;

    /** True while the overlay is drawn over the menu. */
    private boolean showOverlay;

    public final void enter(Object arg) {
        dirty = false;

        menu = new PopupMenu("basic", TextResources.helpTexts[TextResources.gameSelectTitle]);

        // At this point only the title has been measured, so the wrap width comes from the title's
        // width: 120 pixels at an advance of 6 gives 20, and wrapChars is 21.
        int charWidth = menu.maxTextWidth / menu.style.detailFont.charAdvance;
        int wrapChars = charWidth + 1;

        MenuItem item = new MenuItem(0, TextResources.helpTexts[TextResources.marathonLabel]);
        addWrappedText(item, TextResources.helpTexts[TextResources.marathonRules], wrapChars);
        menu.addItem(item);

        item = new MenuItem(1, TextResources.helpTexts[TextResources.timedLabel]);
        addWrappedText(item, TextResources.helpTexts[TextResources.timedRules], wrapChars);
        menu.addItem(item);

        item = new MenuItem(2, TextResources.helpTexts[TextResources.sprintLabel]);
        addWrappedText(item, TextResources.helpTexts[TextResources.sprintRules], wrapChars);
        menu.addItem(item);

        // Must follow every addItem, because it sizes the buffer from the item count and the
        // largest detail line count.
        menu.layout();
        menu.selectId(Renderer.gameMode);
    }

    /**
     * Adds at most three lines and drops any text left after the third. Each pass scans the
     * remaining text up to maxChars and keeps the last space seen: with maxChars 10, "abc defgh
     * ijk" adds "abc defgh" and then "ijk". Empty text adds one empty line.
     */
    public final void addWrappedText(MenuItem item, String text, int maxChars) {
        int start = 0;
        int i;
        int lastSpace;
        int len;
        for (int line = 0; line < 3; line++) {
            len = text.length();
            // A space at index 0 is treated as no space, because 0 is also the value meaning none
            // was found.
            lastSpace = 0;
            for (i = start; i < len && i < maxChars; i++) {
                if (text.charAt(i) == ' ') {
                    lastSpace = i;
                }
            }
            if (i == len) {
                item.addChild(text);
                return;
            }
            // Without a space to break at, the line is cut at maxChars.
            if (lastSpace == 0) {
                item.addChild(text.substring(0, i));
                text = text.substring(i);
                continue;
            }
            // The space is dropped, so the next line starts at the following word.
            item.addChild(text.substring(0, lastSpace));
            text = text.substring(lastSpace + 1);
        }
    }

    public final void release() {
        menu = null;
    }

    public final void paintFrame(Graphics g, boolean full) {
        menu.paint(g);

        if (showOverlay) {
            g.setClip(0, 0, UnlockScreen.screenWidth, UnlockScreen.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, UnlockScreen.screenWidth, UnlockScreen.screenHeight);
            g.setColor(0, 0, 128);
            g.fillRect(0, UnlockScreen.screenHeight - UnlockScreen.fontHeight,
                UnlockScreen.screenWidth, UnlockScreen.fontHeight + 2);
            g.setColor(0x00FFFFFF);
            g.drawString(TextResources.helpTexts[TextResources.lockedNotice], 10,
                (UnlockScreen.screenHeight - UnlockScreen.font.getHeight() * 6) / 2, Graphics.TOP | Graphics.LEFT);
            g.drawString(TextResources.helpTexts[TextResources.okKeyLabel], 0,
                UnlockScreen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }

        // When the repaint is not full, the slider is hidden after drawing.
        if (!full) {
            bluelava.hideSlider();
        }
    }

    public final boolean handleKey(int keyCode) {
        // A key the menu consumes, such as navigation, only triggers a repaint and ends handling
        // here.
        if (menu.handleKey(keyCode)) {
            bluelava.requestRepaint();
            return true;
        }

        if (keyCode == 23) {
            if (menu.getSelectedId() == 1 || menu.getSelectedId() == 2) {
                showOverlay = false;
            }
            bluelava.requestRepaint();
        }

        if (keyCode == 5 || keyCode == 22) {
            // The selected item's id is used directly as the game mode.
            byte mode = (byte) menu.getSelectedId();
            if (!UnlockScreen.smsSent) {
                if (mode == 0) {
                    Renderer.gameMode = mode;
                    bluelava.startGame();
                    dirty = true;
                    showOverlay = false;
                    bluelava.savePrefs();
                } else if (mode == 1 || mode == 2) {
                    showOverlay = true;
                    bluelava.requestRepaint();
                }
            } else {
                Renderer.gameMode = mode;
                bluelava.startGame();
                dirty = true;
                bluelava.savePrefs();
            }
        }

        // Every key is reported as handled, including keys no branch acted on.
        return true;
    }
}
