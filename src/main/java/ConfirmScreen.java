/*
 * Asks the player to confirm leaving either the application (exit mode) or the current game
 * (end-game mode). enter builds a two-item menu, and handleKey lets the menu move the selection,
 * then acts when a confirm key arrives. In end-game mode, "yes" returns to the main menu. In exit
 * mode, "yes" switches to a closing page that paintFrame draws in place of the menu, and a later
 * key there can end the application.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ConfirmScreen extends Screen {
    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public PopupMenu menu;
    /**
     * Nothing in this class clears this flag, so once set the closing page stays until the
     * application is destroyed.
     */
    public boolean showingLogo;
    public Image logo;
    public int mode;

    public ConfirmScreen() {
        this.mode = MODE_EXIT;
    }

    public ConfirmScreen(int mode) {
        // Any value other than MODE_EXIT selects end-game mode.
        if (mode == MODE_EXIT) {
            this.mode = MODE_EXIT;
        } else {
            this.mode = MODE_ENDGAME;
        }
    }

    public final void enter(Object param) {
        this.menu = new PopupMenu("basic", TextResources.helpTexts[TextResources.exitLabel]);
        // Item id 0 is "no" and id 1 is "yes"; handleKey tests only for id 1, so anything else
        // counts as "no".
        this.menu.addItem(new MenuItem(0, TextResources.helpTexts[TextResources.noLabel]));
        this.menu.addItem(new MenuItem(1, TextResources.helpTexts[TextResources.yesLabel]));
        this.menu.layout();
    }

    public final void release() {
        this.menu = null;
    }

    public final void paintFrame(Graphics g, boolean refresh) {
        if (this.showingLogo) {
            // Anchor 0 is taken as TOP|LEFT, so the logo starts at the top-left corner. The colour
            // 16777215 is 0xFFFFFF, white.
            g.drawImage(this.logo, 0, 0, 0);
            g.setColor(16777215);
            g.setFont(this.font);
            int h = this.font.getHeight();

            int i;
            try {
                for (i = 0; i < 3; ++i) {
                    // The (i - 1) term centres the three lines on mid-screen. With screenHeight
                    // 320 and a 16-pixel font, the baselines fall at 144, 160 and 176.
                    g.drawString(TextResources.helpTexts[TextResources.closingLine1 + i], bluelava.screenWidth >> 1, (bluelava.screenHeight >> 1) + (i - 1) * h, Graphics.BASELINE | Graphics.HCENTER);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // If drawing the three lines throws, the exception is printed and the soft-key labels
            // are still drawn.
            g.drawString(TextResources.helpTexts[TextResources.okKeyLabel], 2, bluelava.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(TextResources.helpTexts[TextResources.exitLabel], bluelava.screenWidth - 2, bluelava.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            this.menu.paint(g);
        }

    }

    public final boolean handleKey(int key) {
        // On the closing page every key is consumed, but only codes 23 and 24 end the application;
        // code 23 opens a web page first.
        if (this.showingLogo) {
            if (key == 23) {
                bluelava.openUrl("http://portal.example/go/jpgd");
                bluelava.destroy();
            } else if (key == 24) {
                bluelava.destroy();
            }

            return true;
        } else if (this.menu.handleKey(key)) {
            bluelava.requestRepaint();
            return true;
        } else if (key != 5 && key != 22) {
            return true;
        } else {
            if (this.mode == MODE_ENDGAME) {
                if (this.menu.getSelectedId() == 1) {
                    bluelava.clearAndShow("mainmenu", null);
                } else {
                    bluelava.popScreen();
                }
            } else if (this.mode == MODE_EXIT) {
                if (this.menu.getSelectedId() == 1) {
                    try {
                        // The logo image is loaded on first use and kept for later confirmations.
                        if (this.logo == null) {
                            this.logo = Image.createImage("/xjoyslogo/last.png");
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    this.showingLogo = true;
                    // The repaint makes paintFrame draw the closing page instead of the menu.
                    bluelava.requestRepaint();
                } else {
                    bluelava.popScreen();
                }
            }

            return true;
        }
    }

    public static int MODE_EXIT = 0;
    public static int MODE_ENDGAME = 1;

}
