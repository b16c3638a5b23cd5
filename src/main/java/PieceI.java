/**
 * The straight four-cell piece, with collision checks written out by hand for each of its four
 * rotations. blocks holds its cells relative to the pivot, in a row from one left of it to two
 * right. canMove tests a proposed pivot cx, cy and rotation against the play field's columns 0 to
 * 9 and bottom row 29. canFall tests only the squares directly under the piece's lowest cells. The
 * offset methods turn the per-rotation half-cell values in xOffsets and yOffsets into pixels.
 */
public final class PieceI extends Tetromino {
    public static int[] xOffsets = new int[]{-2, -1, 0, -1};
    public static int[] yOffsets = new int[]{-1, -2, 0, 0};

    public PieceI() {
        super.blocks[0].set(0, 0);
        super.blocks[1].set(1, 0);
        super.blocks[2].set(2, 0);
        super.blocks[3].set(-1, 0);
        super.colorIndex = 5;
        super.maxRotation = 3;
        this.prepareRotations();
        this.refreshShape();
    }

    public final boolean canMove(PlayField m, int cx, int cy, int rotation) {
        switch (rotation) {
            case 0:
                if (cx < 1) {
                    return false;
                } else if (cx > 7) {
                    return false;
                } else if (cy > 29) {
                    return false;
                } else if (m.hasMarker(15 << cx - 1, cy)) {
                    return false;
                }
                break;
            // Vertical: column cx, rows cy - 1 to cy + 2, so cy may be at most 27 to keep the
            // bottom on row 29.
            case 1:
                if (cx < 0) {
                    return false;
                } else if (cx > 9) {
                    return false;
                } else if (cy > 27) {
                    return false;
                } else if (m.hasCell(cx, cy - 1)) {
                    return false;
                } else if (m.hasCell(cx, cy)) {
                    return false;
                } else if (m.hasCell(cx, cy + 1)) {
                    return false;
                } else if (m.hasCell(cx, cy + 2)) {
                    return false;
                }
                break;
            // Horizontal again, but one column further left (columns cx - 2 to cx + 1), hence the
            // limits 2 to 8.
            case 2:
                if (cx < 2) {
                    return false;
                } else if (cx > 8) {
                    return false;
                } else if (cy > 29) {
                    return false;
                } else if (m.hasMarker(15 << cx - 2, cy)) {
                    return false;
                }
                break;
            // Vertical one row higher (rows cy - 2 to cy + 1), so cy may reach 28.
            case 3:
                if (cx < 0) {
                    return false;
                } else if (cx > 9) {
                    return false;
                } else if (cy > 28) {
                    return false;
                } else if (m.hasCell(cx, cy - 2)) {
                    return false;
                } else if (m.hasCell(cx, cy - 1)) {
                    return false;
                } else if (m.hasCell(cx, cy)) {
                    return false;
                } else if (m.hasCell(cx, cy + 1)) {
                    return false;
                }
        }

        return true;
    }

    /**
     * No column bounds are checked here, so cx and rotation must describe a position that canMove
     * accepted.
     */
    public final boolean canFall(PlayField m, int cx, int cy, int rotation) {
        switch (rotation) {
            case 0:
                if (cy >= 29) {
                    return false;
                } else if (m.hasMarker(15 << cx - 1, cy + 1)) {
                    return false;
                }
                break;
            case 1:
                if (cy >= 27) {
                    return false;
                } else if (m.hasCell(cx, cy + 3)) {
                    return false;
                }
                break;
            case 2:
                if (cy >= 29) {
                    return false;
                } else if (m.hasMarker(15 << cx - 2, cy + 1)) {
                    return false;
                }
                break;
            case 3:
                if (cy >= 28) {
                    return false;
                } else if (m.hasCell(cx, cy + 2)) {
                    return false;
                }
        }

        return true;
    }

    public final int getXOffset(int rot) {
        // Multiplies before halving. With cellPixelSize 7 and offset -1, the result is -7 / 2 =
        // -3, truncated toward zero.
        return xOffsets[rot] * BoardRenderer.cellPixelSize / 2;
    }

    public final int getYOffset(int rot) {
        return yOffsets[rot] * BoardRenderer.cellPixelSize / 2;
    }
}
