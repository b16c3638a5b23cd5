/*
 * Shows fourteen lines of legal text, centered and white, over the shared back buffer. It returns
 * to the "mainmenu" screen when any key is pressed or when a countdown runs out. enter() picks the
 * small proportional font, which paintFrame() needs. onBack() sets the countdown to 30 and starts
 * the timer, and each tickIdle() call lowers it by one.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends Screen {
   public Font font;
   public int countdown;

   public final void enter(Object param) {
      this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.dirty = true;
   }

   /**
    * Fills the whole given area with black (color 0); the text is drawn only in paintFrame().
    */
   public final void paintWithSize(Graphics graphics, int width, int height) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, width, height);
   }

   public final void onBack() {
      // Thirty tickIdle() calls after this, the countdown reaches zero and the screen leaves; a
      // later onBack() restarts the count from 30.
      this.countdown = 30;
      bluelava.startTimer();
   }

   public final void paintFrame(Graphics graphics, boolean full) {
      // The back buffer is copied first so that the text lines land on top of it.
      graphics.drawImage(bluelava.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
      int centerX = bluelava.getScreenWidth() >> 1;
      graphics.setColor(255, 255, 255);
      graphics.setFont(this.font);
      // Lines sit 22 pixels apart, starting at y = 10, so the fourteenth starts at y = 296 and is
      // cut off on screens shorter than that.
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt1], centerX, 10, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt2], centerX, 32, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt3], centerX, 54, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt4], centerX, 76, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt5], centerX, 98, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt6], centerX, 120, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt7], centerX, 142, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt8], centerX, 164, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt9], centerX, 186, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt10], centerX, 208, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt11], centerX, 230, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt12], centerX, 252, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt13], centerX, 274, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt14], centerX, 296, Graphics.TOP | Graphics.HCENTER);
   }

   public final boolean handleKey(int key) {
      // Every key, whatever its code, returns to the main menu and is reported as handled.
      bluelava.showScreen("mainmenu", null);
      return true;
   }

   public final boolean tickIdle() {
      --this.countdown;
      // Uses <= rather than ==, so the screen still switches on calls made after the count has
      // passed zero, or before onBack() ever set it (0 becomes -1).
      if (this.countdown <= 0) {
         bluelava.showScreen("mainmenu", null);
      }

      return super.tickIdle();
   }
}
