/*
 * Checks the piece and field rules against a plain reference. fits tests every rotation, column
 * and row of all seven pieces on randomly filled fields against canMove and canFall. A hand-built
 * field checks that full rows clear and the rows above drop, and place is checked for its
 * game-over result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The rules of the pieces and the field. */
public class PiecesTest {

    /**
     * The reference rule: all four blocks, offset by blockX and blockY for the rotation, must lie
     * in columns 0 to 9 and rows 0 to 29 on empty cells.
     */
    private static boolean fits(Tetromino piece, PlayField field, int col, int row, int rotation) {
        for (int i = 0; i < 4; i++) {
            int c = col + piece.blockX[rotation][i];
            int r = row + piece.blockY[rotation][i];
            if (c < 0 || c > 9 || r < 0 || r > 29 || field.hasCell(c, r)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void canMoveRefusesExactlyThePlacementsThatLeaveTheFieldOrOverlapCellsAndCanFallAgrees() {
        // The fixed seed makes every run fill the same cells, so a failure can be reproduced.
        Random random = new Random(7);
        Tetromino[] pieces = {new PieceT(), new PieceJ(), new PieceL(), new ZPiece(), new SPiece(), new PieceI(), new PieceO()};
        for (Tetromino piece : pieces) {
            // Fills between 0 and 190 random cells in steps of 10; a cell may be drawn twice, so
            // fewer distinct cells may be filled.
            for (int filled = 0; filled < 200; filled += 10) {
                PlayField field = new PlayField();
                for (int i = 0; i < filled; i++) {
                    field.fill(random.nextInt(10), random.nextInt(30), 1, 0);
                }
                for (int rotation = 0; rotation <= piece.maxRotation; rotation++) {
                    // Columns -2 to 11 and rows up to 31 include placements outside the field on
                    // the left, right and bottom.
                    for (int col = -2; col < 12; col++) {
                        for (int row = 2; row < 32; row++) {
                            String where = piece.getClass().getName() + " rotation " + rotation + " at " + col + "," + row;
                            boolean fits = fits(piece, field, col, row, rotation);
                            assertEquals(where, fits, piece.canMove(field, col, row, rotation));
                            // canFall is only compared where the piece fits, and it must agree
                            // with the piece fitting one row lower.
                            if (fits) {
                                assertEquals("fall of " + where, fits(piece, field, col, row + 1, rotation), piece.canFall(field, col, row, rotation));
                            }
                        }
                    }
                }
            }
        }
    }

    @Test
    public void fullRowsClearAndTheRowsAboveDrop() {
        // Rows 27 and 29 are full, with extra cells at (3,28) of kind 2 and at (5,26) of kind 3.
        PlayField field = new PlayField();
        for (int col = 0; col < 10; col++) {
            field.fill(col, 29, 1, 0);
            field.fill(col, 27, 1, 0);
        }
        field.fill(3, 28, 2, 0);
        field.fill(5, 26, 3, 0);
        assertEquals(2, field.countFullRows());
        field.clearFullRows();
        assertEquals(0, field.countFullRows());
        // After two rows clear, row 28 drops one row to 29 and row 26 drops two rows to 28. rows[]
        // holds one bit per column, so 1 << 3 is column 3 alone.
        assertEquals(1 << 3, field.rows[29]);
        assertEquals(2, field.cells[29][3]);
        assertEquals(1 << 5, field.rows[28]);
        assertEquals(0, field.rows[27]);
    }

    @Test
    public void placeReportsGameOverWhenABlockLocksInTheHiddenRows() {
        assertTrue(new ActivePiece(new PieceT(), new PlayField()).place());
        PlayField field = new PlayField();
        ActivePiece bar = new ActivePiece(new PieceI(), field);
        assertFalse(bar.place());
        assertEquals(0x0F << 3, field.rows[10]);
    }
}
