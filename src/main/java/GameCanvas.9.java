import com.game.core.graphics.DrawSurface;
import com.game.core.graphics.Picture;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Single canvas that runs the title menus, character and map choice, the ranking screens,
 * save/load and the board walk. Most state is kept in fields that are reused as scratch counters
 * across methods.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

	public static DrawSurface graphics;
	public static int offsetX;
	public static int offsetY;
	public static byte cursorX;
	public static byte cursorY;
	public static byte dieIndex;
	public static byte phase;
	public static byte actionPhase;
	public static byte menuCursor;
	public static byte selectedIndex;
	public static byte mapIndex;
	public static int globalCounter;
	public static int globalLimit;
	public static boolean paused = false;
	public static boolean finished2 = false;
	public static final Font font = Font.getFont(0, 0, 8);
	public static int frameCounter;
	public static boolean initialized;
	public byte columnCount;
	public byte rowCount;
	public byte bounceX;
	public byte bounceY;
	private byte cellCount;
	private byte[] moveCodes;
	private byte direction;
	private boolean canMove;
	private byte curCol;
	private byte curRow;
	private byte animFrame;
	private byte animFrame2;
	private byte animTick;
	private byte animPhaseLimit;
	private byte animPhase;
	public byte[] menuItems;
	public HouseLayer board;
	private byte[][] cellLevels;
	private int[][] cellData;
	public boolean[] menuEnabled;
	public byte index;
	public byte innerIndex;
	public byte swapTemp;
	public byte selectIndex;
	public int drawX;
	public int drawY;
	public boolean musicEnabled;
	private byte[] cellX;
	private byte[] cellY;
	public Player2[] players;
	public byte currentPlayer;
	public byte humanPlayer;
	private byte[][] cellOwner;
	private int panelHeight;
	private Picture fadeImage = null;
	private int turnCount = 0;
	private int[] moveScores = null;
	private Picture panelImage = null;
	private byte animSpeed = 1;
	private boolean inSubmenu = false;
	private byte animStep2 = 0;
	private Vector events = null;
	public String[] menuItems2 = null;
	private Picture arrowLeftImage;
	private Picture arrowRightImage;
	public Picture labelBox;
	private AnimatedSprite bonusRenderer;
	public AnimatedSprite[] buttons;

	/**
	 * Handles the key code left in frameCounter. It is zeroed on exit, so each press is acted on
	 * only once. animSpeed works as the screen state: 1 and 2 are menus, 3 is character choice, 4
	 * is map choice.
	 */
	private void handleCommand() {
		switch (frameCounter) {

		// In states 3 and 4 this key steps back one screen. In a menu it only closes an open
		// submenu, dropping its text or ranking data.
		case -7:
			switch (animSpeed) {
			case 3:
				animSpeed = 2;
				this.menuCursor = 0;
				setDiceValues(animSpeed);
				break;
			case 4:
				animSpeed = 3;
				currentPlayer = humanPlayer;
				this.menuItems2 = null;
				menuItems2 = new String[] { "孙小美", "钱夫人", "阿土仔" };
				this.selectedIndex = 0;
				this.menuEnabled = null;
				this.menuEnabled = new boolean[] { true, true, true };
				break;
			default:
				switch (menuItems[menuCursor]) {
				case 1:
					if (inSubmenu) {
						inSubmenu = false;
						events = null;
						menuCursor = 0;
					}

					break;
				case 5:
					if (this.inSubmenu) {
						this.inSubmenu = false;
						menuCursor = 0;
						moveScores = null;
					}
					break;
				default:
					break;

				}
				break;
			}
			break;
		// -6, -5 and the '5' key all act as confirm.
		case -6:
		case -5:
		case '5':

			// 当前点击确认键状态--------------------------------------------------

			switch (animSpeed) {
			case 1:
			case 2:
				switch (menuItems[menuCursor]) {
				case 0:
					animSpeed = 2;
					menuCursor = 0;
					setDiceValues(animSpeed);
					break;
				// panelHeight must restart at 1 because animateOpenPanel grows it by doubling, and
				// a height of 0 would never grow.
				case 1:
					if (inSubmenu) {
						this.panelHeight = 1;
						nextMessage();
						events = wrapText(currentMessage(), 172, font);
					} else {
						panelHeight = 1;
						this.inSubmenu = true;
						events = wrapText(currentMessage(), 172, font);
					}
					break;
				case 5:
					if (inSubmenu) {
						// While the ranking is open, confirm deletes the row under the marker at
						// animStep2.
						removeTopEntry();

					} else {
						inSubmenu = true;
						moveScores = loadRanking();
						this.panelHeight = 1;
						this.animStep2 = 0;
					}
					break;
				case 6:
					animSpeed = 1;
					menuCursor = 0;
					setDiceValues(animSpeed);
					break;
				// Draws the loading text straight onto the surface. drawX holds 176 minus the text
				// width and is halved at the draw call, which centres the text on the 176-pixel
				// screen.
				case 4:
					// start new game
					initialized = true;
					this.dieIndex = 1;
					graphics.setColor(0);
					graphics.fillRect(0, 0, 176, 208);
					graphics.setColor(0xffffff);
					this.players = new Player2[3];
					this.board = new HouseLayer();
					for (byte i = 0; i < 3; i++) {
						this.players[i] = new Player2();
					}
					drawX = 176 - font.stringWidth("加载数据.....");
					drawY = 104;
					graphics.drawString("加载数据.....", drawX >> 1, drawY, 0);
					break;
				case 2:
					paused = false;

					finished2 = false;

					break;
				case 3:
					this.initialized = false;
					this.humanPlayer = 0;

					animSpeed = 3;
					currentPlayer = humanPlayer;
					menuItems2 = null;
					this.selectedIndex = 0;
					menuItems2 = new String[] { "孙小美", "钱夫人", "阿土仔" };
					this.menuEnabled = new boolean[] { true, true, true };

					this.menuItems = null;
					break;
				default:
					break;

				}
				break;
			// Moves from character choice to map choice. mapIndex counts from 1 to 3, so
			// selectedIndex is mapIndex - 1.
			case 3:
				animSpeed = 4;
				currentPlayer = humanPlayer;
				menuItems2 = null;
				menuItems2 = new String[] { "地图一", "地图二", "地图三" };
				this.menuEnabled = new boolean[] { true, true, true };
				this.mapIndex = 1;
				selectedIndex = (byte) (this.mapIndex - 1);
				break;
			case 4:

				this.panelImage = null;
				this.labelBox = null;
				this.fadeImage = null;
				this.dieIndex = 1;

				graphics.setColor(0);
				graphics.fillRect(0, 0, 176, 208);
				graphics.setColor(0xffffff);
				this.players = new Player2[3];
				this.board = new HouseLayer();
				for (byte i = 0; i < 3; i++) {
					this.players[i] = new Player2();
				}
				drawX = 176 - font.stringWidth("加载数据.....");
				drawY = 104;
				graphics.drawString("加载数据.....", drawX >> 1, drawY, 0);

				break;
			default:
				break;
			}
			break;

		case -4:
			// current pic to next ----------------------
			switch (animSpeed) {
			case 3:
				// Restarts the animation of the character being left, so it starts from frame 0
				// when it is shown again.
				this.buttons[humanPlayer].resetFrame();
				// humanPlayer wraps through 0, 1 and 2, matching the three entries in players and
				// buttons.
				if (humanPlayer < 2) {
					humanPlayer++;
				} else {
					humanPlayer = 0;
				}
				currentPlayer = humanPlayer;
				break;
			case 4:
				if (mapIndex < 3)
					mapIndex++;
				else
					mapIndex = 1;
				break;
			default:
				break;
			}
			break;
		case -3:
			// current pic to pre ----------------------
			switch (animSpeed) {
			case 3:
				this.buttons[humanPlayer].resetFrame();
				if (humanPlayer > 0) {
					humanPlayer--;
				} else {
					humanPlayer = 2;
				}
				currentPlayer = (byte) humanPlayer;
				break;
			case 4:
				if (mapIndex > 1)
					mapIndex--;
				else
					mapIndex = 3;
				break;
			default:
				break;
			}
			break;
		case -2:
			// select next ------------------------------
			switch (animSpeed) {
			case 1:
			case 2:
				// In any submenu the ranking marker cycles 0 to 3. The up key only moves it when
				// menu item 5 is open.
				if (inSubmenu) {
					if (this.animStep2 < 3)
						this.animStep2++;
					else
						this.animStep2 = 0;
				} else {
					if (this.menuCursor < menuItems.length - 1)
						this.menuCursor++;
					else
						menuCursor = 0;
				}
				break;
			default:
				break;
			}
			break;
		case -1:
			// select previous --------------------------
			switch (animSpeed) {
			case 1:
			case 2:
				if (this.inSubmenu) {
					switch (menuItems[menuCursor]) {
					case 5:
						if (this.animStep2 > 0)
							this.animStep2--;
						else
							this.animStep2 = 3;
						break;
					default:
						break;
					}
				} else {
					if (this.menuCursor > 0)
						this.menuCursor--;
					else
						this.menuCursor = (byte) (this.menuItems.length - 1);
				}
				break;
			default:

				break;
			}
			break;
		case 42: // sound
			// music play/stop
			if (musicEnabled) {
				stopMusic();
				musicEnabled = false;
			} else {
				playMusic(true, 0);
				musicEnabled = true;
			}
			break;
		default:
			break;

		}
		frameCounter = 0;
	}

	/**
	 * Removes the ranking row at animStep2 by shifting later rows up one slot in all three bands.
	 * moveScores holds 12 ints: slots 0 to 3 are the character index, 4 to 7 the turn count, 8 to
	 * 11 the score.
	 */
	private void removeTopEntry() {
		byte i = animStep2;
		while (i < 3) {
			moveScores[i] = moveScores[1 + i];
			moveScores[i + 4] = moveScores[1 + i + 4];
			moveScores[i + 8] = moveScores[1 + i + 8];
			i++;
		}
		// Only the character slot of the last row is cleared. -1 makes drawDeleteConfirm show that
		// row as empty.
		moveScores[(3)] = -1;
		saveRanking(moveScores);
	}

	/**
	 * Grows a striped panel from the middle of each 21-pixel band. Heights go 1, 2, 4, 8, 16 and
	 * are then capped at 20. Text and arrows are drawn only in the frame where the height reaches
	 * 20.
	 */
	private void animateOpenPanel() {
		panelHeight <<= 1;
		if (panelHeight > 20)
			panelHeight = 20;
		// Centres a strip of height panelHeight inside a 20-pixel band. For example, height 4
		// gives drawY = 8 + 2 = 10.
		drawY = ((20 - panelHeight) / 2) + 2;
		drawX = 5;

		for (index = 0; index < 4; index++) {
			graphics.setColor(0xffdc87);
			graphics.fillRect(drawX, drawY, 166, panelHeight);
			graphics.setColor(0xffffff);
			graphics.fillRect(drawX, drawY + 42 / 2, 166, panelHeight);
			drawY += 42;
		}
		graphics.setColor(0xffdc87);
		graphics.fillRect(drawX, drawY, 166, panelHeight);
		if (panelHeight == 20) {
			graphics.setFont(font);
			drawY = ((20 - font.getHeight()) >> 1) + 4;
			graphics.setRgbColor(0x88, 0x75, 0x48);
			graphics.drawString("确认：翻下一页", 26, drawY + 168, 20);
			index = 0;
			// Each wrapped line lands on its own 21-pixel strip. events must be non-null here, so
			// it has to be filled before the panel is opened.
			while (index < events.size()) {
				String str = (String) events.elementAt(index);
				drawX = 176 - font.stringWidth(str);
				drawX >>= 1;
				graphics.drawString(str, drawX, drawY, 0);
				drawY += 21;
				index++;
			}
			graphics.drawImage(this.arrowLeftImage, 8, 172, 20);
			graphics.drawImage(this.arrowRightImage, 168, 172, 24);
		}
	}

	/**
	 * Inserts the finished game into the four-row ranking. Fewer turns rank higher, and a turn
	 * count of 0 or less counts as an empty row.
	 */
	private void insertRecord() {
		moveScores = loadRanking();
		byte i = 0;
		while (i < 4) {
			// Finds the first row that is empty or has at least as many turns. Turns {10, 15, 0,
			// 0} with turnCount 12 give {10, 12, 15, 0}.
			if ((moveScores[i + 4] >= turnCount)
					|| (moveScores[i + 4] <= 0)) {
				// Shifts lower rows down in all three bands, so the fourth row drops off. If no
				// row qualifies, the ranking is saved unchanged.
				for (byte j = (byte) 3; j > i; j--) {
					moveScores[j] = moveScores[j - 1];
					moveScores[j + 4] = moveScores[j + 3];
					moveScores[j + 8] = moveScores[j + 7];
				}
				moveScores[i] = humanPlayer;
				moveScores[i + 4] = turnCount;
				// The score is cash plus deposit of the human player.
				moveScores[i + 8] =
						players[humanPlayer].cash
								+ players[humanPlayer].deposit;
				break;
			}
			i++;
		}
		saveRanking(moveScores);
	}

	/**
	 * Write order must match loadState field for field. Cells are written row by row, owner value
	 * then level.
	 */
	private void saveState() {
		try {
			ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos2);
			dos.writeByte(columnCount);
			dos.writeByte(rowCount);
			dos.writeByte(bounceX);
			dos.writeByte(bounceY);
			dos.writeByte(mapIndex);
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					dos.writeByte(cellOwner[i][j]);
					dos.writeByte(cellLevels[i][j]);
				}
			}
			dos.writeByte(cursorX);
			dos.writeByte(cursorY);
			dos.writeInt(offsetX);
			dos.writeInt(offsetY);
			this.board.write(dos);
			// The cell count is written as one byte, so only counts up to 127 read back as the
			// same value.
			dos.writeByte(cellX.length);
			index = 0;
			while (index < cellX.length) {
				dos.writeByte(cellX[index]);
				dos.writeByte(cellY[index]);
				index++;
			}
			dos.writeByte(humanPlayer);
			dos.writeInt(turnCount);
			index = 0;
			while (index < 3) {
				dos.writeByte(players[index].state);
				dos.writeByte(players[index].direction);
				dos.writeByte(players[index].column);
				dos.writeByte(players[index].row);
				dos.writeByte(players[index].frameIndex);
				dos.writeInt(players[index].pixelX);
				dos.writeInt(players[index].pixelY);
				dos.writeInt(players[index].cash);
				dos.writeInt(players[index].deposit);
				dos.writeByte(players[index].status);
				dos.writeByte(players[index].statusTurns);
				dos.writeByte(players[index].face);
				innerIndex = 0;
				while (innerIndex < 5) {
					dos.writeByte(players[index].items[innerIndex]);
					innerIndex++;
				}
				index++;
			}
			saveGame(bos2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads fields in the order saveState writes them. board, players and each player's five-entry
	 * items array must already exist, because only their contents are filled here.
	 */
	private void loadState() {
		try {
			DataInputStream dis = loadGame();
			columnCount = dis.readByte();
			rowCount = dis.readByte();
			bounceX = dis.readByte();
			bounceY = dis.readByte();
			mapIndex = dis.readByte();
			// Grids are sized from the saved dimensions, so a save from another map restores that
			// map's size.
			cellOwner = new byte[rowCount][columnCount];
			cellLevels = new byte[rowCount][columnCount];
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					cellOwner[i][j] = dis.readByte();
					cellLevels[i][j] = dis.readByte();
				}
			}
			cursorX = dis.readByte();
			cursorY = dis.readByte();
			offsetX = dis.readInt();
			offsetY = dis.readInt();
			this.board.read(dis);
			index = dis.readByte();
			cellX = new byte[index];
			cellY = new byte[index];
			innerIndex = 0;
			while (innerIndex < index) {
				cellX[innerIndex] = dis.readByte();
				cellY[innerIndex] = dis.readByte();
				innerIndex++;
			}
			humanPlayer = (byte) dis.readByte();
			turnCount = dis.readInt();
			index = 0;
			while (index < 3) {
				players[index].state = dis.readByte();
				players[index].direction = dis.readByte();
				players[index].column = dis.readByte();
				players[index].row = dis.readByte();
				players[index].frameIndex = dis.readByte();
				players[index].pixelX = dis.readInt();
				players[index].pixelY = dis.readInt();
				players[index].cash = dis.readInt();
				players[index].deposit = dis.readInt();
				players[index].status = dis.readByte();
				players[index].statusTurns = dis.readByte();
				players[index].face = dis.readByte();
				innerIndex = 0;
				while (innerIndex < 5) {
					players[index].items[innerIndex] = dis
							.readByte();
					innerIndex++;
				}
				index++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Ranking view, where confirm deletes a row. The clip is reset to the full 176 by 208 screen
	 * first, because other drawing may have narrowed it.
	 */
	private void drawDeleteConfirm() {
		graphics.setClip(0, 0, 176, 208);
		panelHeight <<= 1;
		if (panelHeight > 20)
			panelHeight = 20;
		drawY = ((20 - panelHeight) / 2) + 2;
		drawX = 5;
		for (index = 0; index < 4; index++) {
			graphics.setColor(0xffdc87);
			graphics.fillRect(drawX, drawY, 166, panelHeight);
			graphics.setColor(0xffffff);
			graphics.fillRect(drawX, drawY + 42 / 2, 166, panelHeight);
			drawY += 42;
		}
		graphics.setColor(0xffdc87);
		graphics.fillRect(drawX, drawY, 166, panelHeight);
		if (panelHeight == 20) {
			int textTop = ((20 - font.getHeight()) >> 1) + 4;
			drawY = textTop;
			drawX = 26 + 10;
			graphics.setFont(font);
			graphics.setRgbColor(0x88, 0x75, 0x48);
			graphics.drawString("确认：删除记录", 26, drawY + 168, 20);
			for (index = 0; index < 4; index++) {
				// The value in the character slot selects the name and the button sprite. Any
				// value other than 0, 1 or 2, such as -1, is drawn as an empty row.
				switch (moveScores[index]) {
				case 0:
					String str =
							String.valueOf(index + 1)
									+ " 孙小美 "
									+ String.valueOf(moveScores[index + 4])
									+ "回合";
					graphics.drawString(str, drawX, drawY, 20);
					str =
							"总分: " + String.valueOf(moveScores[index + 8]);
					graphics.drawString(str, drawX, drawY + 21, 20);
					this.buttons[0].paint(graphics, drawX - 4, drawY, 24);
					this.buttons[0].nextFrame();
					break;
				case 1:
					str = String.valueOf(index + 1)
							+ " 钱夫人 " + String.valueOf(moveScores[index + 4])
							+ "回合";
					graphics.drawString(str, drawX, drawY, 20);
					str =
							"总分: " + String.valueOf(moveScores[index + 8]);
					graphics.drawString(str, drawX, drawY + 21, 20);
					this.buttons[1].paint(graphics, drawX - 4, drawY, 24);
					this.buttons[1].nextFrame();
					break;
				case 2:
					str =
							String.valueOf(index + 1)
									+ " 阿土仔 "
									+ String.valueOf(moveScores[index + 4])
									+ "回合";
					graphics.drawString(str, drawX, drawY, 20);
					str =
							"总分: " + String.valueOf(moveScores[index + 8]);
					graphics.drawString(str, drawX, drawY + 21, 20);
					this.buttons[2].paint(graphics, drawX - 4, drawY, 24);
					this.buttons[2].nextFrame();
					break;
				default:
					String s1 = String.valueOf(index + 1)
							+ " *** **回合";
					graphics.drawString(s1, drawX, drawY, 20);
					graphics.drawString("总分:  **", drawX, drawY + 21, 20);
					break;
				}
				drawY += 42;
				graphics.drawImage(this.arrowLeftImage, 8, 172, 20);
				graphics.drawImage(this.arrowRightImage, 168, 172,
						24);
			}
			// The marker sits on row animStep2, at 42 pixels per row to match the row spacing.
			bonusRenderer.paint(graphics, 176, textTop + 4
					+ animStep2 * 42, 24);
		}
	}

	/**
	 * Plans cellCount single steps from the current player's cell and facing. Each step is stored
	 * in moveCodes, then the walk animation is started.
	 */
	private void computeMoves() {

		this.moveCodes = null;

		// Each entry starts at 0. A step with no walkable neighbour keeps code 0, and the position
		// does not change.
		this.moveCodes = new byte[cellCount];

		direction = (byte) this.players[currentPlayer].direction;
		curCol = this.players[currentPlayer].column;
		curRow = this.players[currentPlayer].row;

		index = 0;
		while (index < cellCount) { // 骰子点数

			// canMove lets the first matching neighbour win. Later checks for the same step are
			// then skipped.
			canMove = true;
			// each step tries the current heading first, then the two sides,
			// moving onto the first neighbour whose tile type belongs to the path
			switch (direction) {
			// Heading codes: 0 is row - 1, 1 is row + 1, 2 is col - 1, 3 is col + 1. The reverse
			// of the heading is never tried, so the walk never turns back.
			case 1:
				swapTemp = (byte) (curRow + 1);
				selectIndex = curCol;
				if (swapTemp < rowCount) {
					// Only cell values 4, 5, 6, 10, 11, 12 and 14 to 17 can be entered.
					switch (cellOwner[swapTemp][selectIndex]) { // 在格子数组中的值
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = 1;
						curRow = swapTemp;
						break;

					default:
						break;
					}
					
				}
				
				swapTemp = curRow;
				selectIndex = (byte) (curCol - 1);

				if ((canMove) && (selectIndex >= 0)) {
					switch (cellOwner[swapTemp][selectIndex]) {
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = 2;
						curCol = selectIndex;
						break;

					default:
						break;
					}
				}

				swapTemp = curRow;
				selectIndex = (byte) (curCol + 1);

				if ((canMove) && (selectIndex < columnCount)) {
					switch (cellOwner[swapTemp][selectIndex]) {
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = (byte) 3;
						curCol = selectIndex;
						break;

					default:
						break;
					}
				}

				break;
			case 2:
				swapTemp = curRow;
				selectIndex = (byte) (curCol - 1);

				if (selectIndex >= 0) {
					switch (cellOwner[swapTemp][selectIndex]) {
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = (byte) 2;
						curCol = selectIndex;
						break;

					default:
						break;
					}
				}

				swapTemp = (byte) (curRow - 1);
				selectIndex = curCol;
				if ((canMove) && (swapTemp >= 0)) {
					switch (cellOwner[swapTemp][selectIndex]) {
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove = false;
						this.moveCodes[index] = (byte) 0;
						curRow = swapTemp;
						break;

					default:
						break;
					}
				}

				swapTemp = (byte) (curRow + 1);
				selectIndex = curCol;
				if ((canMove) && (swapTemp < rowCount)) {
					switch (cellOwner[swapTemp][selectIndex]) {

					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = (byte) 1;
						curRow = swapTemp;
						break;

					default:
						break;
					}
				}
				break;
			case 3:
				swapTemp = curRow;
				selectIndex = (byte) (curCol + 1);

				if (selectIndex < columnCount) {
					switch (cellOwner[swapTemp][selectIndex]) {
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = (byte) 3;
						curCol = selectIndex;
						break;

					default:
						break;
					}
				}

				swapTemp = (byte) (curRow - 1);
				selectIndex = curCol;
				if ((canMove) && (swapTemp >= 0)) {
					switch (cellOwner[swapTemp][selectIndex]) {
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = (byte) 0;
						curRow = swapTemp;
						break;

					default:
						break;
					}
				}

				swapTemp = (byte) (curRow + 1);
				selectIndex = curCol;
				if ((canMove) && (swapTemp < rowCount)) {
					switch (cellOwner[swapTemp][selectIndex]) {

					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = (byte) 1;
						curRow = swapTemp;
						break;

					default:
						break;
					}
				}
				break;

			case 0:
				swapTemp = (byte) (curRow - 1);
				selectIndex = curCol;
				if (swapTemp >= 0) {
					switch (cellOwner[swapTemp][selectIndex]) {
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = 0;
						curRow = swapTemp;
						break;
					
					}
				}

				swapTemp = curRow;
				selectIndex = (byte) (curCol - 1);

				if ((canMove) && (selectIndex >= 0)) {
					switch (cellOwner[swapTemp][selectIndex]) {
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove=false;
						this.moveCodes[index] = (byte) 2;
						curCol = selectIndex;
						break;

					default:
						break;
					}

				}

				swapTemp = curRow;
				selectIndex = (byte) (curCol + 1);

				if ((canMove) && (selectIndex < columnCount)) {
					switch (cellOwner[swapTemp][selectIndex]) {
					case 4:
					case 5:
					case 6:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						canMove = false;
						this.moveCodes[index] = (byte) 3;
						curCol = selectIndex;
						break;
					
					}
					
				}

				break;

			default:
				break;
			}

			// 方向改变

			this.direction = this.moveCodes[index];

			// The step just taken becomes the heading for the next step.
			index++;
		}

		// ----------------初始化连续动画效果-------------
		this.phase = 2;
		// Phase 2 starts the walk animation with animFrame as the count of steps left.
		this.actionPhase = 0;
		this.animFrame = cellCount; // 的步数
		this.animFrame2 = 0;
		this.animPhaseLimit = 1;
		this.animTick = 0;

		this.animPhase = 0;

	}
}
