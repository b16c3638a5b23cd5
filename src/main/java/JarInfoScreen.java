/*
 * Shows an information screen with three parts: legal text lines centered in white, a line with
 * the MIDlet version and the JAR size in kilobytes, and a dark blue footer with a page label and a
 * back label. paintFrame() reads the size from the MIDlet-Jar-Size attribute on every call and
 * keeps it in the static jarSize, which all instances share. paintWithSize() resets page to 1,
 * which selects the first of three text layouts. Keys 22 and 23 pop back to the previous screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class JarInfoScreen extends Screen {
   public byte page = 1;
   public Font font;
   /**
    * Starts as "undefined". It becomes "undefined k" when the attribute is absent, or the size in
    * kilobytes when it is present.
    */
   public static String jarSize = "undefined";

   public final void enter(Object param) {
      this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.dirty = true;
      new BitmapFont("a8.fnt");
   }

   public final void paintWithSize(Graphics graphics, int width, int height) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, bluelava.screenWidth, bluelava.screenHeight);
      ImageDrawer.prepare(bluelava.backBuffer, -1);
      // Reset here, so each paintWithSize() call brings the screen back to the first layout.
      this.page = 1;
   }

   public final void paintFrame(Graphics graphics, boolean full) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, bluelava.screenWidth, bluelava.screenHeight);

      String property = null;
      try {
         // getAppProperty returns null when the attribute is not defined. That null is stored in
         // jarSize, and the check below turns it into "undefined k".
         property = bluelava.midlet.getAppProperty("MIDlet-Jar-Size");
         jarSize = property;
      } catch (Exception e) {
         System.out.println("exception " + e);
      }
      graphics.drawImage(bluelava.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
      String jarVersion = bluelava.midlet.getAppProperty("MIDlet-Version");
      if (jarSize == null) {
         jarSize = "undefined k";
      } else if (property != null) {
         // Overwrites jarSize on every frame with the size in integer kilobytes, truncated. For
         // example, 123456 bytes / 1024 = 120, shown as "120k".
         jarSize = "" + Integer.parseInt(property) / 1024 + "k";
      }
      int centerX = bluelava.getScreenWidth() >> 1;
      graphics.setColor(255, 255, 255);
      graphics.setFont(this.font);
      // footerY is the top of the 20-pixel footer bar. On a 320-pixel-tall screen it is 300, and
      // the version line sits at 278.
      int footerY = bluelava.getScreenHeight() - 20;
      if (this.page == 1) {
         // Anchor 17 is Graphics.TOP | Graphics.HCENTER (16 + 1), the same anchor spelled out in
         // the footer. Page 1 leaves one 22-pixel row empty between the first line at y = 8 and
         // the next at y = 52.
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt1], centerX, 8, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt24], centerX, 52, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt25], centerX, 74, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt26], centerX, 96, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt27], centerX, 118, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt28], centerX, 140, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt29], centerX, 162, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt30], centerX, 184, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt31], centerX, 206, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt32], centerX, 228, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt33], centerX, 250, 17);
      } else if (this.page == 2) {
         // Page 2 shows texts 12 to 23 in twelve rows, from y = 8 to y = 250.
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt12], centerX, 8, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt13], centerX, 30, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt14], centerX, 52, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt15], centerX, 74, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt16], centerX, 96, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt17], centerX, 118, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt18], centerX, 140, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt19], centerX, 162, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt20], centerX, 184, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt21], centerX, 206, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt22], centerX, 228, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt23], centerX, 250, 17);
      } else {
         // Any other page value shows the same texts as page 1 without the gap, so the last line
         // sits at y = 228 instead of 250.
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt1], centerX, 8, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt24], centerX, 30, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt25], centerX, 52, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt26], centerX, 74, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt27], centerX, 96, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt28], centerX, 118, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt29], centerX, 140, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt30], centerX, 162, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt31], centerX, 184, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt32], centerX, 206, 17);
         graphics.drawString(TextResources.legalTexts[TextResources.textIndexAlt33], centerX, 228, 17);
      }

      // Version and size are joined by a space, for example "1.0 120k"; a missing MIDlet-Version
      // is printed as "null" by string concatenation.
      graphics.drawString(jarVersion + " " + jarSize, centerX, footerY - 22, Graphics.TOP | Graphics.HCENTER);
      graphics.setColor(0, 0, 128);
      graphics.fillRect(0, footerY, bluelava.getScreenWidth(), 20);
      graphics.setColor(255, 255, 255);
      // The total page count is always shown as 1.
      graphics.drawString(TextResources.helpTexts[TextResources.pageLabel] + " " + this.page + " " + TextResources.helpTexts[TextResources.pageOfLabel] + " " + 1, bluelava.getScreenWidth() - 2, footerY + 2, Graphics.TOP | Graphics.RIGHT);
      // The back label is left-aligned at x = 2 on the bar, opposite the right-aligned page label.
      graphics.drawString(TextResources.helpTexts[TextResources.backKeyLabel], 2, footerY, Graphics.TOP | Graphics.LEFT);
   }

   public final boolean handleKey(int key) {
      switch(key) {
      // Keys 22 and 23 fall through to the default case, so they pop the screen and then, like
      // every other key, report the key as handled.
      case 22:
      case 23:
         bluelava.popScreen();
      default:
         return true;
      }
   }
}
