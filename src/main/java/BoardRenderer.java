/*
 * Builds and caches the bitmaps for the game screen and assembles each frame from them. layout
 * picks the cell size and prerenders 112 coloured block tiles (7 colours by 16 edge masks) and 16
 * grid tiles. It then calls drawStatic, which paints the background into bluelava.backBuffer,
 * fixes the panel geometry once and sets ready. drawFrame keeps five off-screen panel images and
 * repaints a panel only when its state flag is set, first copying in its slice of that background.
 * Every frame it copies all the panels to the screen, then draws the falling piece directly,
 * clipped to the well.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardRenderer {
    /**
     * Set by the constructor and cleared by releaseImages; setCellSize reaches the renderer
     * through it, so it needs a live instance.
     */
    public static BoardRenderer instance;
    /**
     * Side of one cell in pixels, chosen by layout from 3..12; it keeps its previous value when no
     * size fits.
     */
    public static int cellPixelSize;
    public int fieldWidth;
    public int fieldHeight;
    /**
     * Screen x of the field panel; the well itself starts fieldInsetX pixels further right and
     * boardOffsetTop pixels down.
     */
    public int boardOffsetX;
    public int fieldInsetX;
    public int boardOffsetTop;
    public int panelWidth;
    /**
     * Well size in pixels, 10 by 20 cells, also used as the clip for the falling piece.
     */
    public int clipWidth;
    public int clipHeight;
    public int iconX;
    public int iconY;
    /**
     * Height of the hold box image; the stats image is drawn directly beneath it at this screen y.
     */
    public int holdHeight;
    public int statsTop;
    public int statsCenterX;
    public int levelY;
    public int goalY;
    public int nextX;
    public int nextOffsetX;
    public int nextY;
    public int nextSize;
    public int nextBoardX;
    public int nextBoardY;
    public int scoreTextX;
    public int scoreTextY;
    public Font font;
    /**
     * Indexed [colour][edge mask]; filled by layout at the current cellPixelSize.
     */
    public static Image[][] blockImages;
    public static Image[] gridImages;
    public static BitmapFont bitmapFont;
    public Image holdBoxImage;
    public Image statsImage;
    public Image nextImage;
    public Image fieldImage;
    public Image infoImage;
    /**
     * Loaded in the constructor; an icon whose load did not run stays null.
     */
    private Image holdIcon = null;
    private Image nextIcon = null;
    private Image levelIcon = null;
    private Image goalIcon = null;
    private Image timeIcon = null;
    private Image linesIcon = null;
    /**
     * False until drawStatic finishes; drawFrame draws nothing before then.
     */
    public boolean ready;

    static {
        BoardRenderer.blockImages = new Image[7][16];
        BoardRenderer.gridImages = new Image[16];
    }

    public BoardRenderer() {
        instance = this;
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        try {
            // All six loads share one try, so the first failure skips the remaining icons and only
            // prints the exception.
            this.holdIcon = Image.createImage("/hold.png");
            this.nextIcon = Image.createImage("/next.png");
            this.levelIcon = Image.createImage("/level.png");
            this.goalIcon = Image.createImage("/goal_score.png");
            this.timeIcon = Image.createImage("/time.png");
            this.linesIcon = Image.createImage("/lines.png");
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Exception is here : ").append(ex).toString());
        }
    }

    public final void releaseImages() {
        // Only the static tile caches and instance are dropped; the panel images stay on this
        // object.
        instance = null;
        for (int i = 0; i < 16; i++) {
            BoardRenderer.gridImages[i] = null;
        }
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 16; j++) {
                BoardRenderer.blockImages[i][j] = null;
            }
        }
    }

    public final void layout(int width, int height) {
        // Pick the largest cell size whose board and side panels still fit the screen.
        for (int size = 3; size <= 12; size++) {
            // Both paddings are added to the width test, with floors of 29 and 41. For a 176 by
            // 208 screen, size 9 needs 90+40+41 = 171 width and 182 height and fits, while size 10
            // needs 100+44+44 = 188 width, so cellPixelSize becomes 9.
            int hPad = size * 4 + 4;
            if (hPad < 29) {
                hPad = 29;
            }
            int vPad = size * 4 + 4;
            if (vPad < 41) {
                vPad = 41;
            }
            if (size * 10 + hPad + vPad <= width && size * 20 + 2 <= height) {
                cellPixelSize = size;
            }
        }
        bluelava.tickSlider();
        // The bitmap font is static and is loaded only once, so later layouts reuse it.
        if (BoardRenderer.bitmapFont == null) {
            BoardRenderer.bitmapFont = new BitmapFont("/a10b.fnt");
        }
        bluelava.tickSlider();
        for (int i = 0; i < 7; i++) {
            bluelava.tickSlider();
            int red;
            int green;
            int blue;
            switch (i) {
                case 0:
                    red = 0x55; green = 0x55; blue = 0xff; break;
                case 1:
                    red = 0xff; green = 0x80; blue = 0x00; break;
                case 2:
                    red = 0x00; green = 0xc0; blue = 0x00; break;
                case 3:
                    red = 0xff; green = 0x00; blue = 0x00; break;
                case 4:
                    red = 0x00; green = 0xf0; blue = 0xf0; break;
                case 5:
                    red = 0xf0; green = 0xf0; blue = 0x00; break;
                case 6:
                    red = 0xfc; green = 0x00; blue = 0xfc; break;
                default:
                    red = 0; green = 0; blue = 0; break;
            }
            // One tile per edge mask 0..15, each cellPixelSize square and drawn with the colour of
            // row i.
            for (int shapeId = 0; shapeId < 16; shapeId++) {
                BoardRenderer.blockImages[i][shapeId] = Image.createImage(cellPixelSize, cellPixelSize);
                this.drawBlockImage(BoardRenderer.blockImages[i][shapeId], red, green, blue, shapeId, cellPixelSize);
            }
        }
        bluelava.tickSlider();
        for (int i = 0; i < 16; i++) {
            BoardRenderer.gridImages[i] = Image.createImage(cellPixelSize, cellPixelSize);
            // Each clear bit draws a red line on black: bit 1 column 0, bit 2 row cellPixelSize-2,
            // bit 4 column cellPixelSize-2 and bit 8 row 0. A line runs to the last pixel when the
            // neighbouring bit is set.
            int drawTop = (i & 1) == 0 ? 1 : 0;
            int drawBottom = (i & 2) == 0 ? 1 : 0;
            int drawLeft = (i & 4) == 0 ? 1 : 0;
            int drawRight = (i & 8) == 0 ? 1 : 0;
            Graphics gImg;
            gImg = BoardRenderer.gridImages[i].getGraphics();
            gImg.setColor(0, 0, 0);
            gImg.fillRect(0, 0, cellPixelSize, cellPixelSize);
            gImg.setColor(0xFF, 0, 0);
            // Last pixel index and the one before it; with 9-pixel cells these are 8 and 7.
            int size = cellPixelSize - 1;
            int edge = cellPixelSize - 2;
            if (drawTop != 0) {
                drawEdge(gImg, 0, 0, 0, drawBottom != 0 ? edge : size);
            }
            if (drawBottom != 0) {
                drawEdge(gImg, 0, edge, drawLeft != 0 ? edge : size, edge);
            }
            if (drawLeft != 0) {
                drawEdge(gImg, edge, 0, edge, drawBottom != 0 ? edge : size);
            }
            if (drawRight != 0) {
                drawEdge(gImg, 0, 0, drawLeft != 0 ? edge : size, 0);
            }
            // The remaining checks plot corner marks where two set bits meet; with bits 8 and 1
            // both set, only pixel (0,0) is plotted.
            if (drawRight == 0 && drawTop == 0) {
                drawEdge(gImg, 0, 0, 0, 0);
            }
            if (drawRight == 0 && drawLeft == 0) {
                drawEdge(gImg, edge, 0, size, 0);
            }
            if (drawBottom == 0 && drawTop == 0) {
                drawEdge(gImg, 0, edge, 0, size);
            }
            if (drawBottom == 0 && drawLeft == 0) {
                drawEdge(gImg, edge, edge, size, edge);
                drawEdge(gImg, edge, edge, edge, size);
            }
        }
        // drawStatic derives the whole layout from these two values, so they must be set before
        // the call below.
        this.fieldWidth = width;
        this.fieldHeight = height;
        bluelava.tickSlider();
        // drawStatic sets ready, so frames start drawing only once layout has finished.
        this.drawStatic(1);
    }

    /**
     * Renders one cell: fill colour, lighter top/left edges and darker bottom/right edges with a
     * black outer line. Each lighter or darker channel is offset by 120 and clamped to 0..255;
     * e.g. a channel of 0xff gives 255 lighter and 135 darker.
     */
    public final void drawBlockImage(Image canvas, int red, int green, int blue, int outline, int cellSize) {
        Graphics gCanvas = canvas.getGraphics();
        // A clear bit draws that edge: bit 1 the lighter left column, bit 8 the lighter top row,
        // bit 2 a black bottom row with a darker row above it, and bit 4 a black right column with
        // a darker column left of it.
        int outlineLeft = (outline & 1) == 0 ? 1 : 0;
        int outlineBottom = (outline & 2) == 0 ? 1 : 0;
        int outlineRight = (outline & 4) == 0 ? 1 : 0;
        int outlineTop = (outline & 8) == 0 ? 1 : 0;
        // For a base of 0x55 (85), the lighter channel is 205 and the darker one 0.
        int hiR = red >= 135 ? 255 : red + 120;
        int hiG = green >= 135 ? 255 : green + 120;
        int hiB = blue >= 135 ? 255 : blue + 120;
        int shR = red <= 120 ? 0 : red - 120;
        int shG = green <= 120 ? 0 : green - 120;
        int shB = blue <= 120 ? 0 : blue - 120;
        int last = cellSize - 1;
        int inner = cellSize - 2;
        gCanvas.setColor(red, green, blue);
        gCanvas.fillRect(0, 0, cellSize, cellSize);
        gCanvas.setColor(hiR, hiG, hiB);
        if (outlineLeft != 0) {
            drawEdge(gCanvas, 0, 0, 0, last);
        }
        if (outlineTop != 0) {
            drawEdge(gCanvas, 0, 0, last, 0);
        }
        if (outlineBottom != 0) {
            gCanvas.setColor(0, 0, 0);
            drawEdge(gCanvas, 0, last, last, last);
            gCanvas.setColor(shR, shG, shB);
            // When the right edge is also drawn, the dark row stops at inner, where the right
            // edge's dark column meets it.
            if (outlineRight != 0) {
                drawEdge(gCanvas, 0, inner, inner, inner);
            } else {
                drawEdge(gCanvas, 0, inner, last, inner);
            }
        }
        if (outlineRight != 0) {
            gCanvas.setColor(0, 0, 0);
            drawEdge(gCanvas, last, 0, last, last);
            gCanvas.setColor(shR, shG, shB);
            if (outlineBottom != 0) {
                drawEdge(gCanvas, inner, 0, inner, inner);
            } else {
                drawEdge(gCanvas, inner, 0, inner, last);
            }
        }
        // Where the top or left edge is absent, pixel (0,0) still gets the lighter colour.
        if (outlineTop == 0 || outlineLeft == 0) {
            gCanvas.setColor(hiR, hiG, hiB);
            drawEdge(gCanvas, 0, 0, 0, 0);
        }
        // Where the light left column and the dark bottom row overlap at (0,inner), the pixel is
        // reset to the base colour.
        if (outlineBottom != 0 && outlineLeft != 0) {
            gCanvas.setColor(red, green, blue);
            drawEdge(gCanvas, 0, inner, 0, inner);
        }
        // The same reset applies at (inner,0), where the light top row meets the dark right
        // column.
        if (outlineTop != 0 && outlineRight != 0) {
            gCanvas.setColor(red, green, blue);
            drawEdge(gCanvas, inner, 0, inner, 0);
        }
        // With both bottom and right edges absent, a black pixel at (last,last) and two short dark
        // lines from (inner,inner) mark the bottom-right corner.
        if (outlineBottom == 0 && outlineRight == 0) {
            gCanvas.setColor(0, 0, 0);
            drawEdge(gCanvas, last, last, last, last);
            gCanvas.setColor(shR, shG, shB);
            drawEdge(gCanvas, inner, inner, last, inner);
            drawEdge(gCanvas, inner, inner, inner, last);
        }
    }

    // Draws the line and also plots both end points explicitly.
    public final void drawEdge(Graphics canvas, int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2);
        canvas.drawLine(x1, y1, x1, y1);
        canvas.drawLine(x2, y2, x2, y2);
    }

    public final void drawFrame(Graphics g, GameThread state) {
        if (!this.ready) {
            return;
        }
        Graphics gImg;
        // Each panel is redrawn only when its flag is set. The background slice is copied in
        // first, at the negative of the panel's screen position so the two line up, and the
        // content is drawn over it.
        if (state.dirty) {
            gImg = this.holdBoxImage.getGraphics();
            gImg.drawImage(bluelava.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (state.heldPiece != null && !state.score.isOver()) {
                Tetromino tetromino = state.heldPiece.shape;
                int rotation = state.heldPiece.rotation;
                // Shadow first, then piece, both placed at the box centre plus the shape's offsets
                // for this rotation.
                tetromino.drawShadow(gImg, this.iconX + tetromino.getXOffset(rotation), this.iconY + tetromino.getYOffset(rotation), rotation);
                tetromino.drawPiece(gImg, tetromino.colorIndex, this.iconX + tetromino.getXOffset(rotation), this.iconY + tetromino.getYOffset(rotation), rotation);
            }
            state.clearDirty();
        }
        // Each panel image is copied to the screen every frame, whether or not it was redrawn.
        g.drawImage(this.holdBoxImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // One score flag drives both the stats and the info panel, and reset clears it only after
        // both are drawn.
        if (state.score.hasChanged()) {
            gImg = this.statsImage.getGraphics();
            gImg.drawImage(bluelava.backBuffer, 0, -this.holdHeight, Graphics.TOP | Graphics.LEFT);
            state.score.drawHold(gImg, this.statsCenterX, this.levelY, this.goalY);
            gImg = this.infoImage.getGraphics();
            gImg.drawImage(bluelava.backBuffer, -this.nextBoardX, -this.nextBoardY, Graphics.TOP | Graphics.LEFT);
            state.score.drawInfo(gImg, this.scoreTextX, this.scoreTextY);
            state.score.reset();
        }
        g.drawImage(this.statsImage, 0, this.holdHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.infoImage, this.nextBoardX, this.nextBoardY, Graphics.TOP | Graphics.LEFT);
        if (state.board.changed) {
            gImg = this.fieldImage.getGraphics();
            gImg.drawImage(bluelava.backBuffer, -this.boardOffsetX, 0, Graphics.TOP | Graphics.LEFT);
            state.board.drawField(gImg, this.fieldInsetX, this.boardOffsetTop, cellPixelSize);
        }
        g.drawImage(this.fieldImage, this.boardOffsetX, 0, Graphics.TOP | Graphics.LEFT);
        if (state.pieceGenerator.dirty) {
            gImg = this.nextImage.getGraphics();
            gImg.drawImage(bluelava.backBuffer, -this.nextX, 0, Graphics.TOP | Graphics.LEFT);
            state.pieceGenerator.draw(gImg, this.nextOffsetX, this.nextY, this.nextSize);
        }
        g.drawImage(this.nextImage, this.nextX, 0, Graphics.TOP | Graphics.LEFT);
        if (state.currentPiece != null && !state.score.isOver()) {
            // The clip confines the falling piece to the well and is left set on g after this
            // call.
            g.setClip(this.boardOffsetX + this.fieldInsetX, this.boardOffsetTop, this.clipWidth, this.clipHeight);
            state.currentPiece.drawInfo(g, this.boardOffsetX + this.fieldInsetX, this.boardOffsetTop, cellPixelSize);
        }
    }

    public static final void setCellSize(int size) {
        // Redraws the background for the given argument through the current instance, keeping the
        // cached geometry.
        instance.drawStatic(size);
    }

    public final void drawStatic(int size) {
        Graphics g = bluelava.backBuffer.getGraphics();
        // The background is repainted on every call, but the geometry below is computed only while
        // each panel image is still null, which is the first call.
        ImageDrawer.draw(bluelava.backBuffer, size);
        if (this.fieldImage == null) {
            this.clipWidth = cellPixelSize * 10;
            this.clipHeight = cellPixelSize * 20;
            this.panelWidth = this.clipWidth + 3;
            // For a 176 by 208 screen with 9-pixel cells: clipWidth 90, clipHeight 180, panelWidth
            // 93, boardOffsetX (176-93)/2-3 = 38 and boardOffsetTop 14.
            this.boardOffsetX = (this.fieldWidth - this.panelWidth) / 2 - 3;
            this.fieldInsetX = 2;
            this.boardOffsetTop = (this.fieldHeight - this.clipHeight) / 2;
            this.fieldImage = Image.createImage(this.panelWidth, this.fieldHeight);
        }
        g.setColor(0, 0, 0);
        // The black well area reaches one pixel further left than the clip, inside a cyan frame
        // one pixel outside it.
        g.fillRect(this.boardOffsetX + this.fieldInsetX - 1, this.boardOffsetTop, this.clipWidth + 1, this.clipHeight);
        g.setColor(0, 0xC8, 0xFF);
        g.drawRect(this.boardOffsetX + this.fieldInsetX - 2, this.boardOffsetTop - 1, this.clipWidth + 2, this.clipHeight + 1);
        if (this.holdBoxImage == null) {
            int holdBoxWidth = this.boardOffsetX;
            // The hold box spans everything left of the field panel; in the example it is 38 wide
            // and 14+7+36+2 = 59 high, with the held piece anchored at (19, 41).
            int holdBoxHeight = this.boardOffsetTop + 7 + cellPixelSize * 4 + 2;
            this.iconX = holdBoxWidth / 2;
            this.iconY = holdBoxHeight - cellPixelSize * 2;
            this.holdBoxImage = Image.createImage(holdBoxWidth, holdBoxHeight);
        }
        // Each icon is drawn 10 pixels left of its column's centre; the hold and next icons sit
        // one pixel above the well top.
        g.drawImage(this.holdIcon, this.iconX - 10, this.boardOffsetTop - 1, Graphics.TOP | Graphics.LEFT);
        if (this.statsImage == null) {
            int statsWidth = this.holdBoxImage.getWidth();
            this.holdHeight = this.holdBoxImage.getHeight();
            this.statsCenterX = statsWidth / 2;
            // The stats image uses the height left below the box.
            int statsHeight = this.fieldHeight - this.holdHeight;
            // In the example statsTop is 14+180-88-59 = 47, giving levelY 70 and goalY 101, both
            // measured inside the stats image.
            this.statsTop = this.boardOffsetTop + this.clipHeight - 88 - this.holdHeight;
            this.levelY = this.statsTop + 23;
            this.goalY = this.statsTop + 54;
            this.statsImage = Image.createImage(statsWidth, statsHeight);
        }
        // Mode 0 shows the level icon; any other mode shows the time icon in the same spot.
        if (Renderer.gameMode == 0) {
            g.drawImage(this.levelIcon, this.statsCenterX - 10, this.holdHeight + this.levelY - 14, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(this.timeIcon, this.statsCenterX - 10, this.holdHeight + this.levelY - 14, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(this.linesIcon, this.statsCenterX - 10, this.holdHeight + this.goalY - 14, Graphics.TOP | Graphics.LEFT);
        if (this.nextImage == null) {
            // The next panel runs from the field panel's right edge to the screen edge. In the
            // example: x 131, width 45, nextY 14+7+4+9+6 = 40, nextSize 21 and height 40+84 = 124.
            this.nextX = this.boardOffsetX + this.panelWidth;
            int nextWidth = this.fieldWidth - this.nextX;
            this.nextOffsetX = nextWidth / 2;
            this.nextY = this.boardOffsetTop + 7 + 4 + cellPixelSize + 6;
            this.nextSize = cellPixelSize * 2 + 3;
            this.nextImage = Image.createImage(nextWidth, this.nextY + this.nextSize * 4);
        }
        g.drawImage(this.nextIcon, this.nextX + this.nextOffsetX - 10, this.boardOffsetTop - 1, Graphics.TOP | Graphics.LEFT);
        if (this.infoImage == null) {
            int infoImageWidth = this.nextImage.getWidth();
            // The info image sits directly below the next image, in the same column.
            this.nextBoardX = this.nextX;
            this.nextBoardY = this.nextImage.getHeight();
            int infoHeight = this.fieldHeight - this.nextBoardY;
            this.scoreTextX = infoImageWidth / 2;
            // Places the score row at the same screen height as the goal row in the left column:
            // 59+101-124 = 36 in the example, so both are at screen y 160.
            this.scoreTextY = this.holdHeight + this.goalY - this.nextBoardY;
            this.infoImage = Image.createImage(infoImageWidth, infoHeight);
        }
        g.drawImage(this.goalIcon, this.nextBoardX + this.scoreTextX - 10, this.nextBoardY + this.scoreTextY - 14, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.setFont(this.font);
        // The footer is anchored to the bottom of the screen height, not to fieldHeight.
        g.drawString(TextResources.helpTexts[TextResources.footerLabel], 0, bluelava.getScreenHeight(), Graphics.BOTTOM | Graphics.LEFT);
        this.ready = true;
    }
}
