/**
 * The T piece, with collision checks written out for each of its four rotations. blocks puts three
 * cells in a row through the pivot and one beside the pivot. canMove checks the chosen rotation's
 * cells against columns 0 to 9 and bottom row 29 of the play field. canFall checks only the
 * squares beneath the lowest cell in each of the piece's columns. The offset methods turn the
 * half-cell values in xOffsets and yOffsets into pixels.
 */
public final class PieceT extends Tetromino {
    public static int[] xOffsets = new int[]{-1, -2, -1, 0};
    public static int[] yOffsets = new int[]{0, -1, -2, -1};

    public PieceT() {
        // The fourth cell sits above the middle of the row.
        super.blocks[0].set(0, 0);
        super.blocks[1].set(0, -1);
        super.blocks[2].set(-1, 0);
        super.blocks[3].set(1, 0);
        super.colorIndex = 7;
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
                } else if (m.hasCell(cx, cy - 1)) {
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
                    // Rotation 1: column cx, rows cy - 1 to cy + 1, with the side cell right of
                    // the pivot included in the mask 3 << cx on row cy.
                    return false;
                } else if (m.hasCell(cx, cy - 1)) {
                    return false;
                } else if (m.hasMarker(3 << cx, cy)) {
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
                    // Rotation 2: row cy plus the cell below the pivot, so cy may be at most 28.
                    return false;
                } else if (m.hasMarker(7 << cx - 1, cy)) {
                    return false;
                } else if (m.hasCell(cx, cy + 1)) {
                    return false;
                }
                break;
            case 3:
                if (cx < 1) {
                    return false;
                } else if (cx > 9) {
                    return false;
                } else if (cy > 28) {
                    // Rotation 3: the same column, with the side cell left of the pivot, so cx
                    // runs from 1 to 9.
                    return false;
                } else if (m.hasCell(cx, cy - 1)) {
                    return false;
                } else if (m.hasMarker(3 << cx - 1, cy)) {
                    return false;
                } else if (m.hasCell(cx, cy + 1)) {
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
                } else if (m.hasCell(cx + 1, cy + 1)) {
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
                } else if (m.hasCell(cx, cy + 2)) {
                    return false;
                }
                break;
            case 3:
                if (cy >= 28) {
                    return false;
                } else if (m.hasCell(cx - 1, cy + 1)) {
                    return false;
                } else if (m.hasCell(cx, cy + 2)) {
                    return false;
                }
        }

        return true;
    }

    public final int getXOffset(int rot) {
        // With cellPixelSize 8, rotation 1 gives -2 * 8 / 2 = -8 pixels and rotation 3 gives 0.
        return xOffsets[rot] * BoardRenderer.cellPixelSize / 2;
    }

    public final int getYOffset(int rot) {
        return yOffsets[rot] * BoardRenderer.cellPixelSize / 2;
    }
}
