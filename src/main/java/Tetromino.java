import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the seven pieces: four blocks around a pivot at (0, 0), with y growing downwards.
 * Rotation r turns rotation 0 a quarter turn r times, (x, y) to (-y, x); each subclass checks
 * its placements by hand against these block positions.
 */
public abstract class Tetromino {
    /**
     * Rotation-0 positions, set by each piece before prepareRotations.
     */
    public Block[] blocks = new Block[]{new Block(), new Block(), new Block(), new Block()};
    /** 1 to 7; the blocks are drawn with BoardRenderer.blockImages[colorIndex - 1]. */
    public int colorIndex;
    /**
     * Highest rotation index; rotate wraps after it, so 1 gives two states and 3 gives four.
     */
    public int maxRotation;
    /** Block positions and edge masks, by rotation and block. */
    public int[][] blockX = new int[4][4];
    public int[][] blockY = new int[4][4];
    public int[][] edgeMasks = new int[4][4];

    public abstract boolean canMove(PlayField field, int col, int row, int rotation);

    public abstract boolean canFall(PlayField field, int col, int row, int rotation);

    /** Pixel offsets that centre the piece on a point, for the hold box and the queue. */
    public abstract int getXOffset(int rotation);

    public abstract int getYOffset(int rotation);

    public final void prepareRotations() {
        for (int i = 0; i < 4; i++) {
            int x = this.blocks[i].x;
            int y = this.blocks[i].y;
            // Stores the position, then turns it for the next rotation. Block (1, 0) gives (1, 0),
            // (0, 1), (-1, 0), (0, -1).
            for (int r = 0; r < 4; r++) {
                this.blockX[r][i] = x;
                this.blockY[r][i] = y;
                int turned = -y;
                y = x;
                x = turned;
            }
        }
    }

    /**
     * Edge mask of each block, as BoardRenderer builds its images: bit 0 a neighbour on the left,
     * bit 1 below, bit 2 on the right, bit 3 above.
     */
    public final void refreshShape() {
        for (int r = 0; r < 4; r++) {
            for (int i = 0; i < 4; i++) {
                int mask = 0;
                for (int j = 0; j < 4; j++) {
                    int dx = this.blockX[r][j] - this.blockX[r][i];
                    int dy = this.blockY[r][j] - this.blockY[r][i];
                    // Only blocks one cell away along an axis count; diagonal ones give 2 and are
                    // skipped.
                    if (dx * dx + dy * dy == 1) {
                        // Left adds 1, below 2, right 4, above 8, so a mask runs from 0 to 15.
                        mask |= dx < 0 ? 1 : dy > 0 ? 2 : dx > 0 ? 4 : 8;
                    }
                }
                this.edgeMasks[r][i] = mask;
            }
        }
    }

    /** The pivot cell's top-left corner is at (x, y). */
    public final void drawPiece(Graphics g, int color, int x, int y, int rotation) {
        // color runs 1 to 7, so minus 1 indexes the images.
        this.drawBlocks(g, BoardRenderer.blockImages[color - 1], x, y, rotation);
    }

    /** The red grid outline of the piece, two pixels below and to the right of it. */
    public final void drawShadow(Graphics g, int x, int y, int rotation) {
        this.drawBlocks(g, BoardRenderer.gridImages, x + 2, y + 2, rotation);
    }

    private void drawBlocks(Graphics g, Image[] images, int x, int y, int rotation) {
        // Block offsets are in cells; this turns them into pixels.
        int cell = BoardRenderer.cellPixelSize;
        for (int i = 0; i < 4; i++) {
            g.drawImage(images[this.edgeMasks[rotation][i]], x + this.blockX[rotation][i] * cell, y + this.blockY[rotation][i] * cell, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static final class Block {
        public int x;
        public int y;

        public final void set(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
