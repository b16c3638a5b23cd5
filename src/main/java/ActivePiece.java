import javax.microedition.lcdui.Graphics;

/**
 * The piece in play: a Tetromino at a column, row and rotation of the PlayField. Pieces spawn
 * at column 4, row 10 (the first visible row), rotation 0.
 */
public final class ActivePiece {
    /**
     * The pivot's cell: each block sits at col plus blockX and row plus blockY of the current
     * rotation.
     */
    public Tetromino shape;
    public PlayField field;
    public int col;
    public int row;
    public int rotation;
    public int fallCount;

    public ActivePiece(Tetromino shape, PlayField field) {
        this.shape = shape;
        this.field = field;
        this.spawn();
    }

    public final void reset() {
        this.rotation = 0;
    }

    public final void spawn() {
        // Column 4 of 10 puts the pivot near the middle of the well.
        this.col = 4;
        this.row = 10;
    }

    /** A rotation of -1 tests the current one. */
    public final boolean canMove(int dx, int dy, int rotation) {
        // Any negative rotation keeps the current one, not just -1.
        return this.shape.canMove(this.field, this.col + dx, this.row + dy, rotation < 0 ? this.rotation : rotation);
    }

    /**
     * All or nothing: if the test fails, column, row and rotation stay as they were.
     */
    private boolean move(int dx, int dy, int rotation) {
        if (!this.canMove(dx, dy, rotation)) {
            return false;
        }
        this.col += dx;
        this.row += dy;
        if (rotation >= 0) {
            this.rotation = rotation;
        }
        return true;
    }

    public final boolean moveLeft() {
        return this.move(-1, 0, -1);
    }

    public final boolean moveRight() {
        return this.move(1, 0, -1);
    }

    public final boolean moveDown() {
        return this.move(0, 1, -1);
    }

    public final boolean rotate() {
        // Wraps to 0 after maxRotation, so a piece with maxRotation 0 only re-tests its place.
        return this.move(0, 0, this.rotation < this.shape.maxRotation ? this.rotation + 1 : 0);
    }

    /** True while the piece can still fall; the landed state then sends it back to falling. */
    public final boolean isLanded() {
        return this.shape.canFall(this.field, this.col, this.row, this.rotation);
    }

    /** One row down, a point for it on soft drop; false once the piece cannot fall. */
    public final boolean advance(Score score, boolean softDrop) {
        if (!this.isLanded()) {
            return false;
        }
        // Row numbers grow downwards; the soft-drop point comes on top of the move.
        this.row++;
        if (softDrop) {
            score.addPoints(1);
        }
        return true;
    }

    /** Down to the floor, two points a row. */
    public final void hardDrop(Score score) {
        // Each row the loop advances adds 2 points, since advance adds none without softDrop. A
        // drop of 5 rows gives 10.
        while (this.advance(score, false)) {
            score.addPoints(2);
        }
    }

    /** Locks the blocks into the field; true when one of them locks in the hidden rows. */
    public final boolean place() {
        boolean over = false;
        for (int i = 0; i < 4; i++) {
            int row = this.row + this.shape.blockY[this.rotation][i];
            this.field.fill(this.col + this.shape.blockX[this.rotation][i], row, this.shape.colorIndex, this.shape.edgeMasks[this.rotation][i]);
            // Every block is still filled. Any of them above row 10 makes the result true.
            over |= row < 10;
        }
        return over;
    }

    /** Draws the piece on the board, whose row 10 is at y. */
    public final void drawInfo(Graphics g, int x, int y, int cell) {
        // Subtracting 10 turns field rows into screen rows: row 12 draws two cells below y.
        this.shape.drawPiece(g, this.shape.colorIndex, x + this.col * cell, y + (this.row - 10) * cell, this.rotation);
    }
}
