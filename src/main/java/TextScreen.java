/*
 * Displays a text resource as paged, word-wrapped lines. enter() reads the whole file named by
 * TextResources.lastHelpFile as UTF-8 and wraps it into the lines vector. It then works out how
 * many lines fit above the footer and how many pages result. handleKey() moves the page and asks
 * for a repaint, and paintFrame() draws the current page. release() drops the lines, so
 * paintFrame() needs a fresh enter() after it.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScreen extends Screen {
   public int page;
   public int lineCount;
   public int linesPerPage;
   public int pageCount;
   public int lineHeight;
   public Vector lines;
   public Font font;

   public final void enter(Object param) {
      this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.dirty = true;
      this.lines = new Vector();

      try {
         InputStream stream = this.getClass().getResourceAsStream(TextResources.lastHelpFile);
         StringBuffer buffer = new StringBuffer(2048);
         InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
         char[] chunk = new char[256];

         int read;
         // Reads 256 characters at a time until the reader reports -1, so the whole file ends up
         // in buffer.
         while((read = reader.read(chunk, 0, 256)) != -1) {
            for(int i = 0; i < read; ++i) {
               buffer.append(chunk[i]);
            }
         }

         reader.close();
         String text = buffer.toString();
         int lineNumber = 0;
         int pos = 0;
         boolean more = true;
         boolean firstLine = true;
         String word = "";

         // wrap the text into lines of at most 13 characters; '\n' or '$' ends a paragraph
         while(more) {
            boolean paragraphEnd = false;
            boolean filling = true;
            String line;
            // Each line starts with the word that did not fit on the previous one, and that word's
            // length counts toward the 13-character limit.
            int length = (line = "" + word).length();

            while(filling) {
               word = "";
               int wordLength = 0;
               char ch;

               do {
                  try {
                     ch = text.charAt(pos++);
                  } catch (IndexOutOfBoundsException e) {
                     filling = false;
                     more = false;
                     break;
                  }

                  if (ch == '\n' || ch == '$') {
                     filling = false;
                     paragraphEnd = true;
                     break;
                  }

                  // the text of the first line is skipped
                  if (!firstLine) {
                     word = word + ch;
                     ++wordLength;
                  }
               } while (ch != ' ' && wordLength != 12);

               // A word that would push the line past 13 characters ends the line and is kept in
               // word for the next one. For example, "hello " plus "world " makes 12, but a
               // following "again" would make 17.
               if (length + wordLength > 13) {
                  break;
               }

               line = line + word;
               length += wordLength;
               word = "";
            }

            this.lines.addElement(line);
            if (paragraphEnd) {
               // At a paragraph end, a leftover word gets a line of its own, and the empty string
               // adds a blank line between paragraphs. Because the first line's characters are
               // skipped, a first line ended by '\n' yields two empty strings at the start.
               if (word != "") {
                  this.lines.addElement(word);
                  word = "";
               }

               this.lines.addElement("");
            } else if (!more && word != "") {
               // the last word of a text without a final newline
               this.lines.addElement(word);
            }

            firstLine = false;
         }

         this.lineCount = this.lines.size();
         this.lineHeight = this.font.getHeight() + 2;
         // Uses the screen height minus 40 pixels. For example, a 320-pixel screen with a 12-pixel
         // font gives lineHeight 14 and linesPerPage 280 / 14 = 20, and 45 lines then give 2
         // pages, rounded up to 3 below.
         this.linesPerPage = (bluelava.getScreenHeight() - 40) / this.lineHeight;
         this.page = 0;
         this.pageCount = this.lineCount / this.linesPerPage;
         if (this.linesPerPage * this.pageCount < this.lineCount) {
            ++this.pageCount;
         }

      } catch (Exception e) {
         // Any exception is printed and skips the page computation, leaving lineCount,
         // linesPerPage and pageCount as they were.
         e.printStackTrace();
      }
   }

   public final void release() {
      this.lines = null;
   }

   public final boolean handleKey(int key) {
      switch(key) {
      // Keys 1 and 3 go back a page and keys 2 and 4 go forward, clamped to 0..pageCount-1, so a
      // repaint is requested only on an actual change. Key 23 pops the screen, and every key is
      // reported as handled.
      case 1:
      case 3:
         if (this.page > 0) {
            --this.page;
            bluelava.requestRepaint();
         }
         break;
      case 2:
      case 4:
         if (this.page < this.pageCount - 1) {
            ++this.page;
            bluelava.requestRepaint();
         }
         break;
      case 23:
         bluelava.popScreen();
      }

      return true;
   }

   public final void paintFrame(Graphics graphics, boolean full) {
      int screenWidth = bluelava.getScreenWidth();
      int footerY = bluelava.getScreenHeight() - 20;
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, screenWidth, footerY);
      graphics.setFont(this.font);
      int first = this.page * this.linesPerPage;
      int last;
      // last is clamped so that a short final page stops at lineCount.
      if ((last = first + this.linesPerPage) > this.lineCount) {
         last = this.lineCount;
      }

      int y = 4;
      graphics.setColor(255, 255, 255);

      for(int i = first; i < last; ++i) {
         graphics.drawString((String)this.lines.elementAt(i), 5, y, Graphics.TOP | Graphics.LEFT);
         y += this.lineHeight;
      }

      graphics.setColor(0, 0, 128);
      // The footer bar starts 5 pixels above footerY, overlapping the end of the text area, and
      // runs 25 pixels down. The page is shown 1-based, so page 0 of 3 reads as 1 of 3.
      graphics.fillRect(0, footerY - 5, screenWidth, 25);
      graphics.setColor(255, 255, 255);
      graphics.drawString(TextResources.helpTexts[TextResources.pageLabel] + " " + (this.page + 1) + " " + TextResources.helpTexts[TextResources.pageOfLabel] + " " + this.pageCount, screenWidth - 3, footerY - 3, Graphics.TOP | Graphics.RIGHT);
      graphics.drawString(TextResources.helpTexts[TextResources.backKeyLabel], 1, footerY - 3, Graphics.TOP | Graphics.LEFT);
   }
}
