/**
 * The J piece: its cells, a collision test for moves and rotations, and a test for dropping one
 * row, each spelled out per rotation. canMove checks the three-cell line and the single extra cell
 * of the chosen rotation against columns 0 to 9 and bottom row 29. canFall checks only the field
 * squares just under the lowest cell in each of the piece's columns. The offset methods convert
 * half-cell values to pixels the same way as the other pieces.
 */
public final class PieceJ extends Tetromino {
    public static int[] xOffsets = new int[]{-1, -2, -1, 0};
    public static int[] yOffsets = new int[]{0, -1, -2, -1};

    public PieceJ() {
        // Three cells in a row on the pivot's row, with the fourth above the left end.
        super.blocks[0].set(0, 0);
        super.blocks[1].set(-1, 0);
        super.blocks[2].set(1, 0);
        super.blocks[3].set(-1, -1);
        super.colorIndex = 1;
        super.maxRotation = 3;
        this.prepareRotations();
        this.refreshShape();
    }

    public final boolean canMove(PlayField m, int cx, int cy, int rotation) {
        switch (rotation) {
            case 0:
                if (cx < 1) {
                    return false;
                } else if (cx > 8) {
                    return false;
                } else if (cy > 29) {
                    return false;
                } else if (m.hasCell(cx - 1, cy - 1)) {
                    return false;
                } else if (m.hasMarker(7 << cx - 1, cy)) {
                    return false;
                }
                break;
            case 1:
                if (cx < 0) {
                    return false;
                } else if (cx > 8) {
                    return false;
                } else if (cy > 28) {
                    // Rotation 1: column cx, rows cy - 1 to cy + 1, plus the cell right of the top
                    // one. The mask 3 << cx on row cy - 1 covers both top cells.
                    return false;
                } else if (m.hasMarker(3 << cx, cy - 1)) {
                    return false;
                } else if (m.hasCell(cx, cy)) {
                    return false;
                } else if (m.hasCell(cx, cy + 1)) {
                    return false;
                }

                return true;
            case 2:
                if (cx < 1) {
                    return false;
                } else if (cx > 8) {
                    return false;
                } else if (cy > 28) {
                    return false;
                } else if (m.hasMarker(7 << cx - 1, cy)) {
                    return false;
                } else if (m.hasCell(cx + 1, cy + 1)) {
                    return false;
                }
                break;
            case 3:
                if (cx < 1) {
                    return false;
                } else if (cx > 9) {
                    return false;
                } else if (cy > 28) {
                    // Rotation 3: column cx plus the cell left of the bottom one, so cx runs from
                    // 1 to 9.
                    return false;
                } else if (m.hasCell(cx, cy - 1)) {
                    return false;
                } else if (m.hasCell(cx, cy)) {
                    return false;
                } else if (m.hasMarker(3 << cx - 1, cy + 1)) {
                    return false;
                }
        }

        return true;
    }

    public final boolean canFall(PlayField m, int cx, int cy, int rotation) {
        switch (rotation) {
            case 0:
                if (cy >= 29) {
                    return false;
                } else if (m.hasMarker(7 << cx - 1, cy + 1)) {
                    return false;
                }
                break;
            case 1:
                if (cy >= 28) {
                    return false;
                } else if (m.hasCell(cx + 1, cy)) {
                    return false;
                } else if (m.hasCell(cx, cy + 2)) {
                    return false;
                }
                break;
            case 2:
                if (cy >= 28) {
                    return false;
                } else if (m.hasMarker(7 << cx - 1, cy + 1)) {
                    return false;
                } else if (m.hasCell(cx + 1, cy + 2)) {
                    return false;
                }
                break;
            case 3:
                if (cy >= 28) {
                    return false;
                } else if (m.hasMarker(3 << cx - 1, cy + 2)) {
                    return false;
                }
        }

        return true;
    }

    public final int getXOffset(int rot) {
        return xOffsets[rot] * BoardRenderer.cellPixelSize / 2;
    }

    public final int getYOffset(int rot) {
        return yOffsets[rot] * BoardRenderer.cellPixelSize / 2;
    }
}
