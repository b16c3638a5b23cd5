/**
 * The square piece, two columns by two rows with the pivot at the bottom left. Its checks and
 * offsets ignore the rotation, so every rotation gives the same result.
 */
public final class PieceO extends Tetromino {
    public static int[] xOffsets = new int[]{-2, -2, -2, -2};
    public static int[] yOffsets = new int[]{0, 0, 0, 0};

    public PieceO() {
        super.blocks[0].set(0, 0);
        super.blocks[1].set(1, 0);
        super.blocks[2].set(0, -1);
        super.blocks[3].set(1, -1);
        super.colorIndex = 6;
        super.maxRotation = 0;
        this.prepareRotations();
        this.refreshShape();
    }

    public final boolean canMove(PlayField m, int cx, int cy, int rotation) {
        if (cx < 0) {
            return false;
        } else if (cx > 8) {
            return false;
        } else if (cy > 29) {
            return false;
        } else if (m.hasMarker(3 << cx, cy - 1)) {
            return false;
        } else if (m.hasMarker(3 << cx, cy)) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean canFall(PlayField m, int cx, int cy, int rotation) {
        if (cy >= 29) {
            // Both bottom cells sit on row cy, so one mask on row cy + 1 decides the fall.
            return false;
        } else return !m.hasMarker(3 << cx, cy + 1);
    }

    public final int getXOffset(int rot) {
        return xOffsets[rot] * BoardRenderer.cellPixelSize / 2;
    }

    public final int getYOffset(int rot) {
        return yOffsets[rot] * BoardRenderer.cellPixelSize / 2;
    }
}
