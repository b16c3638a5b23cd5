/*
 * Deals tetrominoes from a pool of seven and keeps a queue of four upcoming pieces for a preview.
 * fill() builds the seven prototypes and queues four pieces. next() takes the head, queues a
 * replacement, and wraps the head in an ActivePiece. The queue holds the prototype objects
 * themselves, so the same Tetromino instances come back every cycle. fill() must run before
 * next(), because elementAt(0) on an empty queue throws.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PieceBag {

    /**
     * Set by every change to the queue or the pause state, and cleared by draw().
     */
    public boolean dirty;
    public Pool bag;

    public Vector next;
    public boolean paused = false;
    public boolean needsFill;
    public Random random;

    public PieceBag() {
        random = new Random();
        bag = new Pool();
        next = new Vector(4);
        markDirty();
        needsFill = true;
    }

    public final void fill() {
        bag.fill();
        for (int i = 0; i < 4; i++) {
            // nextInt() may be negative; take() removes the sign after taking the modulo.
            next.addElement(bag.take(random.nextInt()));
        }
        markDirty();
        needsFill = false;
    }

    public final void draw(Graphics graphics, int x, int y, int px) {
        clearDirty();
        // dirty is cleared even when nothing is drawn, for example while paused or before fill().
        if (paused || needsFill || !Renderer.showPreview) return;
        for (int i = 0; i < 4; i++) {
            Tetromino t = (Tetromino) next.elementAt(i);
            t.drawShadow(graphics, x + t.getXOffset(0), y + t.getYOffset(0), 0);
            t.drawPiece(graphics, t.colorIndex, x + t.getXOffset(0), y + t.getYOffset(0), 0);
            // Each queued piece is drawn px pixels below the previous one, shadow first and then
            // the piece, both at the rotation-0 offsets.
            y += px;
        }
    }

    public final ActivePiece next(PlayField pf) {
        Tetromino t = (Tetromino) next.elementAt(0);
        next.removeElementAt(0);
        // The replacement is drawn the same way as in fill(), so the queue stays at four pieces.
        next.addElement(bag.take(random.nextInt()));
        markDirty();
        return new ActivePiece(t, pf);
    }

    public final void markDirty() {
        dirty = true;
    }

    public final void clearDirty() {
        dirty = false;
    }

    public final void setPaused(boolean isPaused) {
        this.paused = isPaused;
        markDirty();
    }

    static final class Pool {

        public Tetromino[] prototypes;
        private Vector available;

        public Pool() {
            available = new Vector(7);
            prototypes = new Tetromino[7];
        }

        public final void fill() {
            prototypes[0] = new PieceT();
            prototypes[1] = new PieceJ();
            prototypes[2] = new PieceL();
            prototypes[3] = new ZPiece();
            prototypes[4] = new SPiece();
            prototypes[5] = new PieceI();
            prototypes[6] = new PieceO();
        }

        public final Tetromino take(int idx) {
            int total = available.size();
            // An empty pool is refilled with all seven prototypes, so each run of seven takes
            // returns every piece exactly once.
            if (total == 0) {
                refill();
                total = available.size();
            }
            // Java's % keeps the sign of idx: with 7 left, -10 % 7 = -3, which is flipped to 3.
            // The result therefore lies in 0..total-1, even for Integer.MIN_VALUE.
            idx %= total;
            if (idx < 0) {
                idx = -idx;
            }
            Tetromino t = (Tetromino) available.elementAt(idx);
            available.removeElementAt(idx);
            return t;
        }

        private void refill() {
            for (int i = 0; i < 7; i++) {
                available.addElement(prototypes[i]);
            }
        }
    }
}
