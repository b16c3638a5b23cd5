import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font renderer.
 * <p>
 * Character layout is specified via parameters; optionally, certain characters
 * can be drawn with an offset from the main source image.
 */
public final class BitmapFont {
    /** Character bitmap source image. */
    public Image sheet;

    /** Character cell dimensions in pixels. */
    public int frameWidth, frameHeight;

    /** Horizontal advance between characters in pixels. */
    public int charAdvance;

    /** Source-image Y offset for highlighted characters. */
    public int highlightOffset;

    /** First character code covered by this font. */
    public int firstChar;

    /** Enables per-character highlight support. */
    public boolean hasHighlight = false;

    /** First glyph index that is drawn from the offset row. */
    public int highlightStart = 0;

    /**
     * Loads a font from a packed resource stream.
     *
     * @param resourceName resource path to the font file
     */
    public BitmapFont(String resourceName) {
        hasHighlight = false;
        try {
            DataInputStream data = new DataInputStream(getClass().getResourceAsStream(resourceName));
            // The header must be 'F' then '1'. Otherwise the constructor returns with sheet still
            // null.
            if ((char) data.readUnsignedByte() != 'F')
                return;
            if ((char) data.readUnsignedByte() != '1')
                return;

            // readByte is signed, so header values above 127 come out negative.
            firstChar = data.readByte();
            frameWidth = data.readByte();
            frameHeight = data.readByte();
            charAdvance = data.readByte();
            highlightOffset = data.readByte();
            // The size is a signed short, so images over 32767 bytes cannot be described.
            int imageSize = data.readShort();

            byte[] buf = new byte[imageSize];
            int offset = 0;
            // read may return fewer bytes than asked for, so it is called again until the buffer
            // is filled.
            while (offset < imageSize)
                offset += data.read(buf, offset, imageSize - offset);
            sheet = Image.createImage(buf, 0, imageSize);

            data.close();
        } catch (IOException e) {
        }
    }

    /**
     * Creates a font directly from an image resource.
     *
     * @param resourceName PNG resource path
     * @param frameWidth character cell width
     * @param frameHeight character cell height
     * @param charAdvance horizontal advance per character
     * @param highlightOffsetY source Y offset used for highlighted glyphs
     * @param firstChar lowest supported character code
     * @param enableHighlight whether highlight mapping is enabled
     * @param highlightStart first glyph index drawn from the offset row
     */
    public BitmapFont(String resourceName, int frameWidth, int frameHeight, int charAdvance,
            int highlightOffsetY, int firstChar, boolean enableHighlight, int highlightStart) {
        try {
            this.firstChar = firstChar;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.charAdvance = charAdvance;
            this.highlightOffset = highlightOffsetY;
            this.highlightStart = highlightStart;
            this.hasHighlight = enableHighlight;
            sheet = Image.createImage(resourceName);
        } catch (Exception e) {
        }
    }

    /**
     * Draws a line of text at the specified position.
     *
     * @param g target graphics context
     * @param text text to draw
     * @param x left coordinate (or anchor position)
     * @param y top coordinate
     * @param anchor alignment anchor (left/center/right)
     */
    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        // The clip is saved because each glyph narrows it to one cell. It is restored after the
        // loop.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        int length = text.length();
        switch (anchor) {
            case 1:
                // Centre anchor: 10 characters at advance 6 move x left by 30.
                x -= (length * charAdvance) / 2;
                break;
            case 2:
                x -= length * charAdvance;
                break;
            default:
                break;
        }

        for (int i = 0; i < length; i++) {
            int glyphIndex = text.charAt(i);
            // Codes 191 and above are moved down by 100 before the firstChar offset, e.g. 200 is
            // looked up as 100.
            if (glyphIndex >= 191)
                glyphIndex -= 100;

            glyphIndex -= firstChar;
            // Characters below firstChar draw nothing but still advance x.
            if (glyphIndex >= 0) {
                g.setClip(x, y, frameWidth, frameHeight);
                // Glyphs from highlightStart on are drawn from a second row highlightOffset pixels
                // down. Their index restarts at 0 there.
                if (hasHighlight && glyphIndex >= highlightStart) {
                    glyphIndex -= highlightStart;
                    // The sheet is one horizontal strip. It is shifted left so the wanted cell
                    // lands under the one-cell clip.
                    g.drawImage(sheet, x - glyphIndex * frameWidth, y - highlightOffset, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(sheet, x - glyphIndex * frameWidth, y, Graphics.TOP | Graphics.LEFT);
                }
            }
            x += charAdvance;
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }
}
