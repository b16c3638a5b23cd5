import javax.microedition.lcdui.Graphics;

/**
 * The well: 10 columns by 30 rows, of which the top 10 are hidden and rows 10 to 29 are drawn.
 * Each row is a bitmask (bit c is column c) and each cell keeps the colour and edge mask of the
 * block locked there.
 */
public final class PlayField {
    /**
     * Ten set bits, columns 0 to 9; a row equal to this is full.
     */
    public static final int FULL_ROW = 0x3FF;
    public int[] rows = new int[30];
    public int[][] cells = new int[30][10];
    public boolean changed = true;
    public boolean hidden;
    /** Grey level the full rows flash in before they clear; 0 draws them as they are. */
    public int flashLevel;

    public final boolean hasMarker(int mask, int row) {
        return (this.rows[row] & mask) != 0;
    }

    public final boolean hasCell(int col, int row) {
        // Bit col of the row mask. Column 0 is leftmost, as drawField places it.
        return (this.rows[row] >> col & 1) != 0;
    }

    /** Locks one block: colorIndex in the low three bits of the cell, the edge mask above them. */
    public final void fill(int col, int row, int colorIndex, int edgeMask) {
        this.rows[row] |= 1 << col;
        // Colour 1 to 7 fits in three bits and 0 stays empty, which drawField relies on. Colour 3
        // with edge mask 5 stores 3 | 40 = 43.
        this.cells[row][col] = colorIndex | edgeMask << 3;
        this.changed = true;
    }

    public final int countFullRows() {
        int count = 0;
        for (int row = 0; row < 30; row++) {
            if (this.rows[row] == FULL_ROW) {
                count++;
            }
        }
        return count;
    }

    /** Removes the full rows; the rows above them drop and empty rows come in at the top. */
    public final void clearFullRows() {
        // to is the next row to write from the bottom. Each kept row moves down by the number of
        // full rows below it.
        int to = 29;
        for (int from = 29; from >= 0; from--) {
            if (this.rows[from] != FULL_ROW) {
                this.rows[to] = this.rows[from];
                // The row's cell array moves by reference; the top rows get new arrays below, so
                // no two rows share one.
                this.cells[to--] = this.cells[from];
            }
        }
        // Rows 0 to to are left over, one for each row cleared, and start empty.
        for (; to >= 0; to--) {
            this.rows[to] = 0;
            this.cells[to] = new int[10];
        }
        this.changed = true;
    }

    public final void setLevel(int level) {
        this.flashLevel = level;
        this.changed = true;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.changed = true;
    }

    public final void markDirty() {
        this.changed = true;
    }

    /** Draws rows 10 to 29 with row 10 at y; a hidden field draws no cells. */
    public final void drawField(Graphics g, int x, int y, int cell) {
        // Cleared first, so a hidden field also counts as drawn.
        this.changed = false;
        if (this.hidden) {
            return;
        }
        for (int row = 10; row < 30; row++) {
            int top = y + (row - 10) * cell;
            // A full row draws as one grey bar in place of its blocks.
            if (this.flashLevel > 0 && this.rows[row] == FULL_ROW) {
                g.setColor(this.flashLevel, this.flashLevel, this.flashLevel);
                g.fillRect(x, top, cell * 10, cell);
                continue;
            }
            for (int col = 0; col < 10; col++) {
                int value = this.cells[row][col];
                if (value != 0) {
                    // value & 7 minus 1 picks the colour's images and value >> 3 the edge mask.
                    // Value 43 draws blockImages[2][5].
                    g.drawImage(BoardRenderer.blockImages[(value & 7) - 1][value >> 3], x + col * cell, top, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
