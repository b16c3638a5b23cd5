/**
 * Holds one tetromino shape: blocks at (0,0), (0,-1), (-1,0) and (1,-1) around the pivot, color
 * index 3 and maxRotation 3. It mirrors the other shape that uses the same dx and dy values. For
 * rotations 0 to 3, canMove() bounds the pivot column and row, then tests cells with hasCell() and
 * with hasMarker() given 3 shifted by a column; 3 << col - 0 is just 3 << col. Any other rotation
 * passes. canFall() refuses from row 29 in rotation 0 and row 28 otherwise, then tests cells one
 * or two rows lower. The offsets scale dx and dy by half the cell size, so dy[2] = -2 with a
 * 10-pixel cell gives -10.
 */
public final class ZPiece extends Tetromino {
    public static int[] dx = {-1, -2, -1, 0};
    public static int[] dy = {0, -1, -2, -1};

    public ZPiece() {
        super.blocks[0].set(0, 0);
        super.blocks[1].set(0, -1);
        super.blocks[2].set(-1, 0);
        super.blocks[3].set(1, -1);
        colorIndex = 3;
        maxRotation = 3;
        prepareRotations();
        refreshShape();
    }

    public final boolean canMove(PlayField playField, int col, int row, int rotation) {
       switch(rotation) {
          case 0:
             if (col < 1) {
                return false;
             } else if (col > 8) {
                return false;
             } else if (row > 29) {
                return false;
             } else if (playField.hasMarker(3 << col - 0, row - 1)) {
                return false;
             } else if (playField.hasMarker(3 << col - 1, row)) {
                return false;
             }
             break;
          case 1:
             if (col < 0) {
                return false;
             } else if (col > 8) {
                return false;
             } else if (row > 28) {
                return false;
             } else if (playField.hasCell(col, row - 1)) {
                return false;
             } else if (playField.hasMarker(3 << col, row)) {
                return false;
             } else if (playField.hasCell(col + 1, row + 1)) {
                return false;
             }
             break;
          case 2:
             if (col < 1) {
                return false;
             } else if (col > 8) {
                return false;
             } else if (row > 28) {
                return false;
             } else if (playField.hasMarker(3 << col, row)) {
                return false;
             } else if (playField.hasMarker(3 << col - 1, row + 1)) {
                return false;
             }
             break;
          case 3:
             if (col < 1) {
                return false;
             } else if (col > 9) {
                return false;
             } else if (row > 28) {
                return false;
             } else if (playField.hasCell(col - 1, row - 1)) {
                return false;
             } else if (playField.hasMarker(3 << col - 1, row)) {
                return false;
             } else if (playField.hasCell(col, row + 1)) {
                return false;
             }
             break;
          default:
             return true;
       }
       return true;
    }

    public final boolean canFall(PlayField playField, int col, int row, int rotation) {
        switch (rotation) {
        case 0:
            if (row >= 29) return false;
            if (playField.hasCell(col + 1, row)) return false;
            if (playField.hasMarker(3 << col - 1, row + 1)) return false;
            break;
        case 1:
            if (row >= 28) return false;
            if (playField.hasCell(col, row + 1)) return false;
            if (playField.hasCell(col + 1, row + 2)) return false;
            break;
        case 2:
            if (row >= 28) return false;
            if (playField.hasCell(col + 1, row + 1)) return false;
            if (playField.hasMarker(3 << col - 1, row + 2)) return false;
            break;
        case 3:
            if (row >= 28) return false;
            if (playField.hasCell(col - 1, row + 1)) return false;
            if (playField.hasCell(col, row + 2)) return false;
            break;
        }
        return true;
    }

    public final int getXOffset(int rotation) {
        return dx[rotation] * BoardRenderer.cellPixelSize / 2;
    }

    public final int getYOffset(int rotation) {
        return dy[rotation] * BoardRenderer.cellPixelSize / 2;
    }

}
