import com.engine.core.graphics.DrawSurface;
import com.engine.core.graphics.Picture;
import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

/**
 * Full-screen canvas that loads a numbered map, lays its tiles out in an isometric grid and paints
 * the board into an offscreen surface.
 */
public final class GameCanvas extends FullCanvas implements Runnable
{
    public static DrawSurface backGraphics = null;
    private Picture  background;
    private DrawSurface  backgroundGraphics;
    public static int offsetX;
    public static int offsetY;
    private Picture  background2 = null;
    private Picture  boardBg;
    private Picture  diceImage;
    private Picture  handleImage1;
    private Picture  handleImage2;
    private byte animFrame;
    public static byte phase;
    public static byte actionPhase;
    public static byte cursorX;
    public static byte cursorY;
    public static byte mapNumber;
    public byte columnCount;
    public byte rowCount;
    public byte bounceX;
    public byte bounceY;
    public Board board;
    private byte[][] cellOwner;
    private byte[][] cellLevels;
    private int[][] tileOffsetX;
    private int[][] tileOffsetY;
    private Picture  boardImage;
    private Picture  boardImageAlt;
    public byte index;
    public byte innerIndex;
    public byte swapTemp;
    public int drawX;
    public int drawY;
    public int drawOffsetX;
    public int drawOffsetY;
    public static int activePlayers;
    public static int clipMaxX;
    public static int clipMinY;
    public static int clipMaxY;
    public boolean musicEnabled;
    private Picture  background3;
    private Picture  die4;
    private Picture  die3;
    private Picture  diceIconImage;
    private Picture  cardIconImage;
    private byte[] cellX;
    private byte[] cellY;
    private byte delay = 0;
    public Player2[] players;
    public byte currentPlayer;
    public byte humanPlayer;
    public int cash;
    public int bankBalance;
    private Picture  digits2;
    private Picture  backImage = null;
    private int turnCount = 0;
    private Sprite anim = null;
    private byte[] diceBuffer = new byte[3];
    public static boolean initialized;
    public static byte dialogFlag;
    public static byte dieIndex;
    public Sprite buttons[];
    public Picture  tileImages[];


	/**
	 * Either resumes from saved state (initialized) or builds a fresh game from the map resource,
	 * then loads the artwork and redraws the board in both cases.
	 */
	private void loadMap()
        throws IOException
	{
	    if(initialized)
	    {
		    loadState();
    		layoutTiles();
		    animFrame = 1;
	        phase = 3;
            actionPhase = 1;
	        currentPlayer = humanPlayer;
	        cash = players[humanPlayer].cash;
	        bankBalance = players[humanPlayer].bankBalance;
		    board.init();
	    }
		else
		{
	        turnCount = 0;
		    // The map number picks the resource, e.g. map 2 reads "/map2.map".
		    InputStream inputstream = MIDPHelper.a(super.getClass(), new StringBuffer().append("/map").append(String.valueOf(mapNumber)).append(".map").toString());
		    try
		    {
                // The header holds five bytes: columns, rows, bounceX, bounceY and one more that
                // is read only to keep the following reads aligned.
                columnCount = readByte(inputstream);
                rowCount = readByte(inputstream);
                bounceX = readByte(inputstream);
                bounceY = readByte(inputstream);
                readByte(inputstream);
		        // Grids are indexed [row][column], and each cell takes two bytes: owner, then
		        // level.
		        cellOwner = new byte[rowCount][columnCount];
		        cellLevels = new byte[rowCount][columnCount];
		        byte i = 0;
				do
				{
					if(i >= rowCount)
					    break;
					byte j = 0;
					do
					{
						if(j >= columnCount)
						    break;
						cellOwner[i][j] = readByte(inputstream);
						cellLevels[i][j] = readByte(inputstream);
						j++;
					} while(true);
		 			i++;
				} while(true);
		        // Runs exactly once.
		        do
                {
                    // This must come after the row and column counts are read and before the path
                    // entries, which look up tileOffsetX/Y.
                    layoutTiles();
                    // The counts are signed bytes, so a value above 127 gives a negative array
                    // size and ends loading through the catch below.
                    byte byte0 = readByte(inputstream);
                    cellX = new byte[byte0];
                    cellY = new byte[byte0];
                    board.pathColumn = new byte[byte0];
                    board.pathRow = new byte[byte0];
                    board.pathX = new int[byte0];
                    board.pathY = new int[byte0];
                    board.pathLevel = new byte[byte0];
                    byte k = 0;
                    do
                    {
                        if(k >= byte0)
                            break;
                        board.pathColumn[k] = readByte(inputstream);
                        board.pathRow[k] = readByte(inputstream);
                        cellX[k] = readByte(inputstream);
                        cellY[k] = readByte(inputstream);
                        // Path points sit 20 px right of the tile origin, e.g. row 1, column 3 has
                        // offset (40, 40), giving path (60, 40).
                        board.pathX[k] = 20 + tileOffsetX[board.pathRow[k]][board.pathColumn[k]];
                        board.pathY[k] = tileOffsetY[board.pathRow[k]][board.pathColumn[k]];
                        // Path levels are one lower than cell levels, so a level-1 cell gives 0.
                        board.pathLevel[k] = (byte)(cellLevels[board.pathRow[k]][board.pathColumn[k]] - 1);
                        k++;
                    } while(true);
                    board.init();
                    board.firstLevel = cellLevels[board.firstRow][board.firstColumn];
                    board.secondLevel = cellLevels[board.secondRow][board.secondColumn];
                } while(false);
		    }
		    catch(Exception exception)
		    {
		        // a damaged map file leaves the board as far as it was read
		    }
		    finally
			{
	            try
			    {
	           		inputstream.close();
	            }
			    catch(Exception exception2) { }
	        }
		    // Only maps 1 to 3 set starting cells; any other number keeps the players' current
		    // column and row.
		    switch(mapNumber)
		    {
		    case 1: // '\001'
                players[0].column = 11;
                players[0].row = 15;
                players[1].column = 8;
                players[1].row = 12;
                players[2].column = 9;
                players[2].row = 4;
			    break;
		    case 2: // '\002'
                players[0].column = 10;
                players[0].row = 10;
                players[1].column = 1;
                players[1].row = 13;
                players[2].column = 13;
                players[2].row = 1;
			    break;
		    case 3: // '\003'
                players[0].column = 7;
                players[0].row = 7;
                players[1].column = 13;
                players[1].row = 14;
                players[2].column = 2;
                players[2].row = 16;
			    break;
		    }
            // The view is centred so that player 0's tile lands at (68, 100). On map 1 the tile at
            // row 15, column 11 has offset (-80, 260), giving offsetX 148 and offsetY -160.
            cursorX = players[0].column;
            cursorY = players[0].row;
            offsetX = 68 - tileOffsetX[cursorY][cursorX];
            offsetY = 100 - tileOffsetY[cursorY][cursorX];
            players[0].sequence = 1;
            players[0].level = cellLevels[players[0].row][players[0].column];
            // Each figure is drawn 10 px right of and 4 px below its tile origin.
            players[0].x = offsetX + tileOffsetX[players[0].row][players[0].column] + 10;
            players[0].y = offsetY + tileOffsetY[players[0].row][players[0].column] + 4;
            players[0].cash = 6000;
            players[0].bankBalance = 6000;
            players[1].sequence = 1;
            players[1].level = cellLevels[players[1].row][players[1].column];
            players[1].x = offsetX + tileOffsetX[players[1].row][players[1].column] + 10;
            players[1].y = offsetY + tileOffsetY[players[1].row][players[1].column] + 4;
            players[1].cash = 6000;
            players[1].bankBalance = 6000;
            players[2].sequence = 1;
            players[2].level = cellLevels[players[2].row][players[2].column];
            players[2].x = offsetX + tileOffsetX[players[2].row][players[2].column] + 10;
            players[2].y = offsetY + tileOffsetY[players[2].row][players[2].column] + 4;
            players[2].cash = 6000;
            players[2].bankBalance = 6000;
            // All three cash values are 6000 at this point, so this reads 6000 whichever player
            // currentPlayer still names.
            cash = players[currentPlayer].cash;
            bankBalance = players[currentPlayer].bankBalance;
            phase = 3;
            animFrame = 1;
            actionPhase = 1;
            currentPlayer = 0;
            players[0].status = 0;
            players[1].status = 0;
            players[2].status = 0;
            players[0].slots[0] = (byte)(randomInt(12) + 1);
            players[1].slots[0] = (byte)(randomInt(12) + 1);
            players[2].slots[0] = (byte)(randomInt(12) + 1);
            players[0].slots[1] = (byte)(randomInt(12) + 1);
            players[1].slots[1] = (byte)(randomInt(12) + 1);
            players[2].slots[1] = (byte)(randomInt(12) + 1);
            players[0].slots[2] = (byte)(randomInt(12) + 1);
            players[1].slots[2] = (byte)(randomInt(12) + 1);
            players[2].slots[2] = (byte)(randomInt(12) + 1);
            players[0].slots[3] = (byte)(randomInt(12) + 1);
            players[1].slots[3] = (byte)(randomInt(12) + 1);
            players[2].slots[3] = (byte)(randomInt(12) + 1);
            players[0].slots[4] = (byte)(randomInt(12) + 1);
            players[1].slots[4] = (byte)(randomInt(12) + 1);
            players[2].slots[4] = (byte)(randomInt(12) + 1);
		}
        // Everything from here on runs for both fresh and resumed games, and it assumes exactly
        // three players.
        buttons[0].setSequence(players[0].sequence);
        buttons[1].setSequence(players[1].sequence);
        buttons[2].setSequence(players[2].sequence);
		index = 0;
		do
		{
			if(index >= 3)
			    break;
			// Start from the order 0, 1, 2 before sorting.
			diceBuffer[index] = index;
			index++;
		} while(true);
		// order the players by their screen y
		index = 0;
		// Selection sort into ascending y, so players higher on screen come first. Equal y values
		// are never swapped.
		do
		{
			if(index >= 2)
			    break;
			for(innerIndex = (byte)(index + 1); innerIndex < 3; innerIndex++)
				if(players[diceBuffer[index]].y > players[diceBuffer[innerIndex]].y)
				{
					swapTemp = diceBuffer[index];
					diceBuffer[index] = diceBuffer[innerIndex];
					diceBuffer[innerIndex] = swapTemp;
				}

			index++;
		} while(true);
        background3 = loadImage("/upFrame.png");
        die4 = loadImage("/systemIcon.png");
        die3 = loadImage("/musicIcon.png");
        diceIconImage = loadImage("/diceIcon.png");
        cardIconImage = loadImage("/cardIcon.png");
        boardBg = loadImage("/diceEngine.png");
        diceImage = loadImage("/Dice.png");// dice
        handleImage1 = loadImage("/handle1.png");
        handleImage2 = loadImage("/handle2.png");
        // These surfaces must exist before drawMap(), which paints through the static
        // backGraphics.
        background = Picture.createImage(176, 160);
        backImage = Picture.createImage(176, 160);
        backgroundGraphics = background.getGraphics();
        backGraphics = backImage.getGraphics();
        background2 = loadImage("/card.png");// card
        drawMap();
        digits2 = loadImage("/losemoney.png");
        boardImage = loadImage("/thousand.png");
        boardImageAlt = loadImage("/figure.png");
        anim = new Sprite(loadImage("/dongmian.png"), "dongmian.bin");
        anim.setSequence(0);
        // The music track follows the map number.
        dialogFlag = mapNumber;
		if(musicEnabled)
		{
            stopMusic();
            playMusic(true, dialogFlag);
		}
        dieIndex = 3;
        delay = 25;
    }



	private void layoutTiles()
	{
        // Reallocated on every call, so the sizes always match the current rowCount and
        // columnCount.
        tileOffsetX = new int[rowCount][columnCount];
        tileOffsetY = new int[rowCount][columnCount];
		index = 0;
		do
		{
			if(index >= rowCount)
			    break;
			// Row i, column j ends at x = 20(j - i) and y = 10(i + j), e.g. row 2, column 3 is
			// (20, 50).
			drawY = index * 10;
			drawX = index * -20;
			drawY -= 10;
			drawX -= 20;
			innerIndex = 0;
			do
			{
				if(innerIndex >= columnCount)
				    break;
				drawX += 20;
				drawY += 10;
				tileOffsetX[index][innerIndex] = drawX;
				tileOffsetY[index][innerIndex] = drawY;
				innerIndex++;
			} while(true);
			index++;
		} while(true);
	}

    private void drawMap()
    {
        backGraphics.setColor(0);
        backGraphics.fillRect(0, 0, 176, 160);
        drawOffsetX = offsetX;
        drawOffsetY = offsetY;
        // Tile offsets are turned into bounds so that only tiles whose screen position falls
        // within x in (-40, 176) and y in (-20, 228) are drawn. activePlayers holds the left bound
        // here.
        activePlayers = -40 - drawOffsetX;
        clipMaxX = 176 - drawOffsetX;
        clipMinY = -20 - drawOffsetY;
        clipMaxY = 228 - drawOffsetY;
        backGraphics.setClip(0, 0, 176, 160);
        System.out.println("drawMapWidth =160");
        index = 0;
        do
        {
            if(index >= rowCount)
                break;
            innerIndex = 0;
            do
            {
                if(innerIndex >= columnCount)
                    break;
                if(tileOffsetX[index][innerIndex] > activePlayers && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY)
                {
                        drawX = drawOffsetX + tileOffsetX[index][innerIndex];
                        drawY = drawOffsetY + tileOffsetY[index][innerIndex];
                        // Higher cells stack extra copies of the owner's tile image 6 px apart,
                        // starting at 6 px up. Level 2 draws one copy at -6 and level 5 draws
                        // four, from -6 to -24. Any other level draws nothing, and cellOwner must
                        // be a valid index into tileImages.
                        switch(cellLevels[index][innerIndex])
                        {
                        case 1: // '\001'
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY,  36);
                                break;

                        case 2: // '\002'
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-6,  36);
                                break;
                        case 3: // '\003'
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-6,  36);
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-12,  36);
                                break;
                        case 4: // '\004'
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-6,  36);
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-12,  36);
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-18,  36);
                                break;
                        case 5: // '\005'
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-6,  36);
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-12,  36);
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-18,  36);
                                backGraphics.drawImage(tileImages[cellOwner[index][innerIndex]], drawX, drawY-24,  36);
                                break;
                        }
                    }

                    innerIndex++;
                } while(true);
                index++;
            } while(true);
        }
}
