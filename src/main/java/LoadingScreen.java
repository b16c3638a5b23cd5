/*
 * Loads the splash image, records the display size in static fields, runs the one-time setup in
 * onLoad(), and hands over to the next screen. As a Runnable, run() calls tickIdle() every 65 ms
 * while running is true. tickIdle() clears running on its first call, so the loop ends after one
 * pass.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * First screen shown. enter() reads the display size, onLoad() loads the prefs and the texts, and
 * tickIdle() moves on to the "ttclegal" screen.
 */
public final class LoadingScreen extends Screen implements Runnable {
   private int width;
   private int height;
   private int originX;
   private int originY;
   /**
    * Public and static; they hold the size captured by the last enter() call.
    */
   public static int displayWidth;
   public static int displayHeight;
   /**
    * Static, so the image outlives any one screen instance until clearImage() drops the reference.
    */
   private static Image splashImage = null;
   private boolean running;
   private boolean firstTick = true;
   private boolean firstPaint = true;
   private static final byte[][] dataTable = new byte[][]{
      {1, 13, 12, 2}, {11, 12, 1, 1}, {11, 0, 3, 14}, {16, 2, 3, 13}, {17, 1, 3, 2}, {18, 0, 13, 2}, {29, 1, 3, 2}, {19, 7, 11, 2}, {30, 2, 3, 13}, {35, 1, 3, 14}, {36, 0, 3, 1}, {38, 1, 2, 1}, {38, 2, 3, 3}, {39, 5, 3, 3}, {40, 8, 3, 2}, {41, 10, 5, 3}, {42, 13, 3, 2}, {44, 8, 3, 2}, {45, 5, 3, 3}, {46, 2, 3, 3}, {47, 1, 2, 1}, {48, 0, 3, 1}, {49, 1, 3, 14}, {54, 0, 3, 15}, {57, 0, 9, 2}, {64, 1, 3, 2}, {65, 2, 3, 2}, {57, 13, 11, 2}, {65, 12, 1, 1}, {66, 3, 3, 11}, {71, 2, 3, 13}, {72, 1, 3, 2}, {73, 0, 13, 2}, {84, 1, 3, 2}, {85, 2, 3, 13}, {74, 7, 11, 2}, {90, 0, 17, 2},
      {97, 2, 3, 13}, {108, 2, 1, 4}, {109, 1, 1, 1}, {109, 6, 1, 1}, {110, 0, 3, 1}, {110, 2, 1, 4}, {110, 7, 3, 1}, {111, 2, 1, 1}, {111, 4, 1, 1}, {112, 3, 1, 1}, {112, 5, 1, 1}, {113, 1, 1, 1}, {113, 6, 1, 1}, {114, 2, 1, 4},
      {70, 18, 5, 1}, {70, 19, 1, 2}, {72, 19, 1, 2}, {74, 19, 1, 2}, {76, 19, 1, 1}, {77, 18, 4, 1}, {77, 20, 4, 1}, {81, 19, 1, 1}, {83, 16, 1, 5}, {84, 18, 4, 1}, {84, 20, 4, 1}, {88, 19, 1, 1}, {90, 16, 1, 1}, {90, 18, 1, 3}, {92, 16, 1, 5}, {93, 20, 1, 1}, {96, 18, 1, 2}, {97, 20, 3, 1}, {99, 18, 1, 1}, {97, 17, 2, 3}
   };

   public LoadingScreen() {
      byte[][] smallRects = new byte[][]{{4, 28, 1, 2}, {5, 26, 1, 6}, {6, 25, 7, 8}, {8, 24, 2, 1}, {13, 26, 1, 6}, {14, 28, 1, 2}, {7, 33, 5, 1}};
      byte[][] mediumRects = new byte[][]{
         {1, 16, 1, 6}, {2, 15, 1, 8}, {3, 14, 9, 9}, {4, 13, 7, 1}, {6, 12, 3, 1}, {12, 15, 1, 8}, {13, 16, 1, 6}, {3, 23, 4, 1}, {4, 24, 1, 1}, {11, 23, 1, 1}
      };
      byte[][] largeRects = new byte[][]{{5, 7, 1, 4}, {6, 5, 1, 5}, {7, 4, 1, 6}, {8, 3, 1, 7}, {9, 2, 1, 9}, {10, 1, 1, 10}, {11, 1, 2, 11}, {13, 0, 1, 13}, {14, 0, 1, 14}, {15, 0, 1, 16}, {16, 1, 2, 17}, {18, 2, 2, 15}, {20, 3, 1, 13}, {21, 4, 1, 11}, {22, 6, 1, 7}
      };
   }

   public final void enter(Object param) {
      String logoPath = null;

      try {
         // A failed load is swallowed. If qq.png cannot be loaded, splashImage stays null and
         // enter() still goes on to record the size.
         splashImage = Image.createImage("/qq.png");
         logoPath = "/ealogo.png";
         Image logo = Image.createImage(logoPath);
      } catch (Exception e) {
         ;
      }

      this.dirty = true;
      displayWidth = bluelava.getScreenWidth();
      displayHeight = bluelava.getScreenHeight();
      this.height = displayHeight;
      this.width = displayWidth;
      // originX is 58 pixels left of the horizontal center and originY is the vertical center; on
      // a 240 x 320 display that gives (62, 160).
      this.originX = (this.width >> 1) - 58;
      this.originY = this.height >> 1;
   }

   /**
    * Order matters: initSlider runs before loadPrefs, then the texts of the saved language are loaded,
    * and only then is the splash image released.
    */
   public final void onLoad() {
      bluelava.initSlider();
      bluelava.loadPrefs();
      // Only the value 1 selects "tc"; every other value loads "sc".
      String language = ModeMenuScreen.selectedLanguage == 1 ? "tc" : "sc";
      TextResources.loadLanguage(language);
      this.clearImage();
   }

   public final void clearImage() {
      // Dropping the static reference lets the image be garbage-collected. Calling this again does
      // nothing more.
      if (splashImage != null) {
         splashImage = null;
      }
   }

   public final void refresh() {
   }

   /**
    * Key presses are consumed and ignored while this screen is shown.
    */
   public final boolean handleKey(int key) {
      return true;
   }

   public final boolean tickIdle() {
      if (this.firstTick) {
         // Clearing running ends the run() loop after its current sleep. A garbage collection is
         // then requested before the switch to "ttclegal".
         this.running = false;
         System.gc();
         bluelava.showScreen("ttclegal", null);
      }

      return true;
   }

   public final void onBack() {
      // Only starts the bluelava timer; no screen state is reset here.
      bluelava.startTimer();
   }

   public final void paintFrame(Graphics graphics, boolean full) {
      // firstPaint limits this step to the first paint; later paints draw nothing.
      if (this.firstPaint) {
         System.currentTimeMillis();
         this.firstPaint = false;
      }
   }

   public final void run() {
      this.running = true;
      while(this.running) {
         this.tickIdle();

         try {
            // The 65 ms sleep spaces out the tickIdle() calls. An interruption is printed and the
            // loop carries on.
            Thread.sleep(65L);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
