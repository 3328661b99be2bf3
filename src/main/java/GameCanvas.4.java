import com.game.engine.draw.Picture;
import com.game.engine.draw.DrawSurface;
import com.nokia.mid.ui.FullCanvas;

/**
 * Full-screen canvas that draws a grid of stacked tiles. The board is rowCount rows by columnCount
 * columns. For each cell, cellLevels gives the stack height, cellOwner the index into tileImages,
 * and tileOffsetX and tileOffsetY its world position, which offsetX and offsetY shift onto the
 * screen.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Added to every world position to get a screen position; renderScene derives its culling
     * bounds from this and offsetY.
     */
    public static int offsetX;
    public static int offsetY;
    public static byte cursorY;
    /**
     * Screen position of the picture drawn over the board at the end of renderScene, together with
     * currentDy.
     */
    public static int currentDx;
    public static int currentDy;
    /**
     * Overwritten on every renderScene call with the left x culling bound; the next three fields
     * hold the other bounds.
     */
    public static int activePlayers;
    public static int clipMinY;
    public static int clipMaxX;
    public static int clipMaxY;
    /**
     * Receives the picture drawn at y 12 at the end of every renderScene call, so it must be set
     * before the first render.
     */
    public static DrawSurface graphics;
    public static DrawSurface backGraphics = null;

    private Picture cardIcon;
    /**
     * Target of the animating branch. It has no initializer, so it must be set before renderScene
     * runs with animating true.
     */
    private DrawSurface background;
    private boolean animating;
    private Picture backImage = null;
    public byte columnCount;
    public byte rowCount;
    /**
     * Chooses which two edge strips renderScene redraws; only 1 to 4 draw any tiles.
     */
    private byte actingPlayer;
    public Picture[] tileImages;
    /**
     * Indexed [row][column]. Values 1 to 5 give the stack height, and any other value leaves the
     * cell undrawn.
     */
    private byte[][] cellLevels;
    /**
     * Indexed [row][column]. For every cell that gets drawn, the value must be a valid index into
     * tileImages.
     */
    private byte[][] cellOwner;
    /**
     * World x per cell, indexed [row][column]. The screen x is this plus offsetX; tileOffsetY
     * works the same way with offsetY.
     */
    private int[][] tileOffsetX;
    private int[][] tileOffsetY;
    /**
     * These are the row and column counters of renderScene's loops. As fields rather than locals
     * they keep their last values after a render. Once strips were drawn, index equals rowCount,
     * and innerIndex equals columnCount when rowCount is above zero.
     */
    public byte index;
    public byte innerIndex;
    /**
     * Screen position of the tile being drawn, overwritten for every cell that passes the culling
     * test.
     */
    public int drawX;
    public int drawY;

    // Redraws the stacked tiles lying in the two edge strips chosen by actingPlayer, then draws the buffered frame.
    private void renderScene(){
        // The four culling bounds are recomputed from offsetX and offsetY on every call and kept
        // in shared static fields; activePlayers holds the left x bound here. Any other reader of
        // these fields sees the values from the last render. For example, offsetX = 10 gives a
        // left bound of -50 and a right bound of 166.
        activePlayers = -40 - offsetX;
        // With offsetY = 20 the y bounds become -14 here and 200 two lines below.
        clipMinY = 6 - offsetY;
        clipMaxX = 176 - offsetX;
        clipMaxY = 220 - offsetY;
        // animating picks the surface that receives the tiles and where each picture goes. In this
        // branch the tiles and backImage go to background, and cardIcon goes to graphics. The else
        // branch draws the tiles to backGraphics and swaps the two pictures.
        if (animating) {
            // Everything is cleared to black first and then only two edge strips get tiles back.
            // The interior stays black unless the image drawn at currentDx, currentDy covers it.
            background.setColor(0);
            background.fillRect(0, 0, 176, 160);
            // Each value redraws a different pair of edge strips: 1 is top and right, 2 is left
            // and bottom, 3 is top and left, 4 is right and bottom. Any other value draws no
            // tiles, leaving only the black fill and the two final images. Where two strips meet,
            // the tiles in that corner are drawn in both passes over the same pixels.
            switch (actingPlayer) {
                case 1:
                    //top portion
                    background.setClip(0, 0, 176, 10);
                    // rowCount and columnCount are bytes, at most 127, so the byte counters stop
                    // before they could wrap. A count of zero draws no tiles. All four grids must
                    // hold at least rowCount rows of columnCount cells each.
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            // The test compares world positions against bounds already shifted by
                            // the scroll offset. In screen terms it keeps tiles whose x lies
                            // strictly between -40 and 176 and whose y lies strictly between 6 and
                            // 220. With offsetX = 30, a tile at world x 100 lands at screen x 130
                            // and passes. A tile at world x -70 lands exactly on -40 and is
                            // skipped. The range is wider than the 176 by 160 fill, so tiles
                            // placed just left of or below it still get their draw calls, and the
                            // clip decides what shows.
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                // Screen position is the world position plus the scroll offset;
                                // the stack is drawn upward from drawY.
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                // The level sets how many copies of the cell's image are stacked,
                                // 6 pixels apart, going up the screen. Level 1 draws one copy at
                                // drawY. Levels 2 to 5 draw one to four copies starting at drawY -
                                // 6, so level 5 tops out at drawY - 24. A level of 0, a negative
                                // level, or one above 5 draws nothing for that cell.
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        // cellOwner picks the image, so every drawn cell's value
                                        // must be a valid index into tileImages. A negative or too
                                        // large value throws ArrayIndexOutOfBoundsException and
                                        // aborts the rest of the frame.
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        // Level 2 draws a single copy one step up, at drawY - 6,
                                        // not at drawY.
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    //right portion
                    background.setClip(156, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    // Each strip pass tests every cell of the grid again, so one case walks the
                    // whole grid twice per frame.
                    break;
                case 2:
                    // Left strip: the first 20 columns over the full 160-pixel height.
                    background.setClip(0, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    // Bottom strip: rows 150 to 159, the last 10 rows of the 176 by 160 area.
                    background.setClip(0, 150, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    // Top strip: rows 0 to 9 across the full width.
                    background.setClip(0, 0, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    background.setClip(0, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // Right strip: columns 156 to 175 over the full height.
                    background.setClip(156, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    background.setClip(0, 150, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        background.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    break;
            }
            // The clip must return to the full area before the final image is drawn, or that image
            // would be cut down to the last strip. Leaving it full also matters for the next call:
            // the fill at its start runs before any setClip in this method, so it only covers all
            // 176 by 160 pixels if the clip was left full.
            background.setClip(0, 0, 176, 160);
            // Drawn after the strips, so it covers any tile it overlaps; currentDx and currentDy
            // place it on the 176 by 160 area.
            background.drawImage(backImage, currentDx, currentDy, 0);
            // cardIcon goes to graphics, 12 pixels below the top, and not into the area cleared
            // above.
            graphics.drawImage(cardIcon, 0, 12, 0);
        } else {
            // backGraphics is static and starts null. It must be assigned before a render with
            // animating false, or this call throws NullPointerException.
            backGraphics.setColor(0);
            backGraphics.fillRect(0, 0, 176, 160);
            switch (actingPlayer) {
                case 1:
                    //top portion
                    backGraphics.setClip(0, 0, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    //right portion
                    backGraphics.setClip(156, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    backGraphics.setClip(0, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    backGraphics.setClip(0, 150, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    backGraphics.setClip(0, 0, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    backGraphics.setClip(0, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    backGraphics.setClip(156, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    backGraphics.setClip(0, 150, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[((int) cellOwner[index][innerIndex])], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    break;
            }
            // As in the other branch, the full clip must come back before the last draw and before
            // the next call's fill.
            backGraphics.setClip(0, 0, 176, 160);
            // Drawn after the strips at currentDx, currentDy, so it covers the tiles it overlaps.
            backGraphics.drawImage(cardIcon, currentDx, currentDy, 0);
            // backImage goes to graphics, 12 pixels below the top.
            graphics.drawImage(backImage, 0, 12, 0);
        }
   }
}
