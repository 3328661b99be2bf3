import com.game.engine.gfx.DrawSurface;
import com.game.engine.gfx.Picture;
import com.nokia.mid.ui.FullCanvas;

public final class GameCanvas extends FullCanvas implements Runnable {

	public static DrawSurface graphics;

	public static int offsetX;
	public static int offsetY;

	public static byte cursorX;
	public static byte cursorY;
	public static byte stateFlag;

	// 当前游戏阶段
	public static byte phase;

	public static byte subPhase;
	public static byte menuPhase;
	public static byte actionType;
	public static byte dialogState;
	public static byte cashMode;
	public static byte actionPhase;
	public static byte pendingAction;
	public static byte selectedIndex; // 菜单光标

	public static int currentDx;
	public static int currentDy;

	public static final Font font = Font.getFont(0, 0, 8);
	public static String[] actionNames;

	private boolean animating;

	public byte columnCount;
	public byte rowCount;

	private byte[] moveCodes;
	private byte direction;
	private byte curCol;
	private byte curRow;

	private Picture boardBg;
	private Picture animateOpenPanel;
	private Picture handleImage1;
	private Picture handleImage2;
	private byte animFrame;
	private byte animFrame2;
	private byte animPhase;

	private byte cardIndex;
	public byte[] menuItems;
	public HouseLayer board;
	private int[][] tileOffsetX;
	private int[][] tileOffsetY;
	private Picture boardImageAlt;
	public boolean[] menuEnabled;

	public byte index;
	public byte innerIndex;
	public byte swapTemp;
	public byte selectIndex;
	public int drawX;
	public int drawY;
	public byte cellCol;
	public byte cellRow;

	private Picture background3;
	private Picture die4;
	private Picture die3;
	private Picture diceIconImage;
	private Picture cardIconImage;

	private byte[] cellX;
	private byte[] cellY;
	// 光标所在格子的索引，没有则为 -1
	public byte cellIndex;
	private byte owner;

	public Player2[] players;
	public byte currentPlayer; // 当前玩家索引
	public byte humanPlayer;
	public int cash;
	public int bankBalance;
	public int rentTotal;
	public byte digitIndex;
	private int rentBase;
	private Picture digits2;
	private byte[][] cellOwner;
	private Picture backImage = null;
	public String message = null;
	private Sprite anim = null;
	private Picture background2 = null;
	private boolean inSubmenu = false;
	// 按绘制顺序排列的玩家索引
	private byte[] diceBuffer = new byte[3];
	public byte[] digits = null;
	public String[] menuItems2 = null;
	private Picture arrowLeftImage;
	private Picture arrowRightImage;
	public Picture overlayImage;
	private Sprite bonusRenderer;
	public Sprite[] buttons;
	private Picture selectFrameImage;
	private Picture bottomBar;

	/**
	 * 渲染主逻辑：根据游戏阶段，分发给不同的绘制函数。
	 */
	private void renderScreen() { // 渲染画面
		switch (phase) {
			case 1:
				renderScene();
				animating = !animating;
				break;
			default:
				graphics.drawImage(backImage, 0, 12, 0);
				break;
		}

		board.draw(graphics);
		// index and innerIndex are shared scratch fields. Any helper that loops on index must not
		// be called inside this loop. Players are drawn in diceBuffer order, so later entries
		// overlap earlier ones.
		for (index = 0; index < 3; ++index) {
			innerIndex = diceBuffer[index];
			// Only states 0, 5, 6 and 7 draw a pawn. Any other state leaves the player off screen.
			switch (players[innerIndex].state) {
				case 0:
				case 5:
				case 6:
					this.buttons[innerIndex].paint(graphics, players[innerIndex].x, players[innerIndex].y - (players[innerIndex].height * 6), 36);
					break;
				case 7:
					// 绘制角色及其头顶的动画
					this.buttons[innerIndex].paint(graphics, players[innerIndex].x, players[innerIndex].y - (players[innerIndex].height * 6), 36);
					this.anim.paint(graphics, players[innerIndex].x, players[innerIndex].y - (players[innerIndex].height * 6) - 32, 36);
					// The overhead animation advances once per player in state 7, so two such
					// players step it twice per frame.
					this.anim.nextFrame();
					break;
				default:
					break;
			}
		}
		drawTopBar();
		drawSelector();

		// Phase overlays are drawn after the board, pawns, top bar and selector so that they sit
		// on top of them.
		switch (phase) {
			case 8:
				switch (menuPhase) {
					case 1:
						switch (actionType) {
							case 1:
							case 2:
								drawMenu2();
								break;
							default:
						}
						break;
					case 2:
						switch (dialogState) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
								drawMenu2();
								break;
							case 6:
								drawStatsPanel();
								break;
							case 8:
								drawCaption();
								break;
							default:
						}
						break;
					case 3:
						switch (cashMode) {
							case 1:
							case 2:
							case 3:
							case 4:
								drawCaption();
								break;
						}
						break;
					case 4:
						drawCaption();
						break;
				}
				break;
			case 9:
				switch (pendingAction) {
					case 1:
						drawCardRow();//绘制底栏
						graphics.drawImage(this.arrowLeftImage, 2, 183, 20);
						graphics.drawImage(this.arrowRightImage, 174, 183, 24);
						// Puts the marker 5 px right of the chosen card's left edge. drawCardRow
						// places card k at 141-(n-1-k)*18. With 3 cards and cardIndex 0, the card
						// is at 105 and the marker at 164-54 = 110.
						this.bonusRenderer.paint(graphics, 164 - (menuItems.length - cardIndex) * 18, 177, 20);
						graphics.setFont(font);
						graphics.setColor(7144065);
						// Card codes are 1-based here: code 1 uses actionNames[0].
						graphics.drawString(actionNames[menuItems[cardIndex] - 1], 20, 180, 0);
						break;
					case 2:
						drawCardRow();//绘制底栏
						drawMenu2();
						break;
					case 5:
						drawCaption();
						break;
					case 6:
						drawPrompt();
						break;
					case 7:
						drawCaption();
						break;
					case 8:
						drawCaption();
						break;
					case 9:
						graphics.drawImage(this.arrowLeftImage, 2, 183, 20);
						graphics.drawImage(this.arrowRightImage, 174, 183, 24);
						break;
					case 10:
						drawCaption();
						break;
				}
				break;
			case 10:
				if (selectedIndex == 1
						&& this.inSubmenu) {
					openPanel();
					break;
				} else {
					drawMenu2();
				}
				break;
			case 11:
				drawMenu2();
				break;
			case 12:
				drawCaption();
				break;
			case 13:
				drawCaption();
				break;
			case 14:
				switch (subPhase) {
					case 1:
						drawMenu2();
						break;
					case 2:
						drawStatsPanel();
						break;
					case 3:
						drawCaption();
						break;
				}
				break;
			case 15:
				drawMenu2();
				break;
			case 16:
				drawMenu2();
				break;
			case 17:
				drawCaption();
				break;
		}
		// Cleared after every frame, so a delta set before a frame applies to that frame only.
		currentDx = 0;
		currentDy = 0;
	}


	/**
	 * 绘制一行带箭头的提示文字
	 */
	private void drawCaption() {
		graphics.drawImage(this.arrowLeftImage, 1, 208, 36);
		graphics.setFont(font);
		graphics.setColor(7144065);
		graphics.drawString(message, 16, 206, 36);
	}

	/**
	 * 绘制带左右箭头的提示文字
	 */
	private void drawPrompt() {
		graphics.setFont(font);
		graphics.setColor(7144065);
		graphics.drawImage(arrowLeftImage, 2, 208, 36);
		graphics.drawImage(arrowRightImage, 174, 208, 40);
		graphics.drawString(message, 16, 206, 36);
	}

	/**
	 * 绘制数值编辑面板，显示六位数字及箭头。
	 */
	private void drawStatsPanel() {
		graphics.setColor(0xFFFFFF);
		graphics.drawImage(this.selectFrameImage, 44, 72, 20);
		graphics.fillRect(46, 84, 83, 16);//画矩形
		if(selectedIndex==1){
			graphics.setClip(47,85,18,13);//设置剪切区
			graphics.drawImage(digits2,65, 85, 24);
		}else{
			graphics.setClip(55,86,10,11);//设置剪切区
			graphics.drawImage(digits2,55, 86, 20);
		}

		graphics.setClip(0, 0, 176, 208);
		// 绘制数字（6位）
		drawX = 113;
		drawY = 88;
		for (index = 0; index < 6; ++index) {
			graphics.setClip(drawX, drawY, 8, 7);//设置剪切区
			byte digit = digits[index];
			// digits[0] is the rightmost digit at x=113, and each later digit sits 8 px further
			// left. Shifting the strip by digit*8 inside an 8x7 clip shows that numeral.
			graphics.drawImage(boardImageAlt, drawX - digit * 8, drawY, 20);
			drawX -= 8;
		}
		graphics.setClip(0, 0, 176, 208);
		// 绘制左右箭头
		graphics.drawImage(this.arrowLeftImage, 46, 125, 20);
		graphics.drawImage(this.arrowRightImage, 128, 125, 24);
		this.bonusRenderer.paint(graphics, 88, 102, 20);
		// 绘制当前编辑位上下的箭头
		drawArrow(1, 117 - digitIndex * 8, 83, 0xff4040, 3);
		drawArrow(2, 117 - digitIndex * 8, 100, 0xff4040, 3);
	}

	private void drawMenu2() {
		// Nothing is drawn while a non-human player's turn is active.
		if (this.currentPlayer == this.humanPlayer) {
			graphics.drawImage(this.selectFrameImage, 44, 96, 20);
			graphics.drawImage(this.arrowLeftImage, 46, 150, 20);
			graphics.drawImage(this.arrowRightImage, 128, 150, 24);
			// Centres the list around y=110. The start is advanced by 16 before each row, so with
			// 3 items the rows land at 102, 118 and 134.
			int i = 110 - (this.menuItems2.length * 16 >> 1);// 垂直居中起始
			int j;
			graphics.setFont(font);
			for (int k = 0; k < this.menuItems2.length; k += 1) {
				// Each item is centred on the 176-px-wide screen.
				j = (176 - font.stringWidth(this.menuItems2[k])) >> 1;
				i += 16;
				if (k == this.selectedIndex) {
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(46, i - 2, 83, 16);
					graphics.setColor(7144065);
					// The icon position is taken only from the selected row. If selectedIndex is
					// outside the list, the icon reuses the drawY left by earlier drawing.
					drawY = i + 10;
				}
				// menuEnabled must have at least as many entries as menuItems2.
				if (this.menuEnabled[k]) {
					graphics.setColor(7144065);
				} else {
					graphics.setRgbColor(100, 100, 100);
				}
				graphics.drawString(this.menuItems2[k], j, i, 0);
			}
			// 图标
			this.bonusRenderer.paint(graphics, 88, drawY, 20);
			return;
		}
	}

	/**
	 * 绘制顶部状态条（资金、银行余额、底部操作栏等）。
	 */
	private void drawTopBar() {
		graphics.drawImage(background3, 0, 0, 0);
		graphics.drawImage(bottomBar, 0, 208, 36);//绘制底部操作栏

		// Phases 1 to 4 each move one toolbar icon 5 px, move the marker over it and show its
		// label. Any other value draws all icons at rest with no label.
		switch (actionPhase) {
			case 1:
				graphics.drawImage(diceIconImage, 72, 30, 36);
				graphics.drawImage(cardIconImage, 95, 25, 36);
				graphics.drawImage(die3, 121, 25, 36);
				graphics.drawImage(die4, 145, 25, 36);
				this.bonusRenderer.paint(graphics, 78, 26, 20);
				graphics.setColor(7144065);
				graphics.drawString("投骰", 20, 184, 0);
				graphics.drawImage(this.arrowLeftImage, 3, 183, 20);
				break;
			case 2:
				graphics.drawImage(diceIconImage, 73, 25, 36);
				graphics.drawImage(cardIconImage, 94, 30, 36);
				graphics.drawImage(die3, 121, 25, 36);
				graphics.drawImage(die4, 145, 25, 36);
				this.bonusRenderer.paint(graphics, 100, 26, 20);
				graphics.setColor(7144065);
				graphics.drawString("卡片", 20, 184, 0);
				graphics.drawImage(this.arrowLeftImage, 3, 183, 20);
				break;
			case 3:
				graphics.drawImage(diceIconImage, 73, 25, 36);
				graphics.drawImage(cardIconImage, 95, 25, 36);
				graphics.drawImage(die3, 121, 25, 36);
				graphics.drawImage(die4, 144, 30, 36);
				this.bonusRenderer.paint(graphics, 150, 26, 20);
				graphics.setColor(7144065);
				graphics.drawString("系统", 20, 184, 0);
				graphics.drawImage(this.arrowLeftImage, 3, 183, 20);
				break;
			case 4:
				graphics.drawImage(diceIconImage, 73, 25, 36);
				graphics.drawImage(cardIconImage, 95, 25, 36);
				graphics.drawImage(die3, 121, 30, 36);
				graphics.drawImage(die4, 145, 25, 36);
				this.bonusRenderer.paint(graphics, 127, 26, 20);
				graphics.setColor(7144065);
				graphics.drawString("音乐", 20, 184, 0);
				graphics.drawImage(this.arrowLeftImage, 3, 183, 20);
				break;
			default:
				graphics.drawImage(diceIconImage, 73, 25, 36);
				graphics.drawImage(cardIconImage, 95, 25, 36);
				graphics.drawImage(die3, 121, 25, 36);
				graphics.drawImage(die4, 145, 25, 36);
			}

		// Each clip shows one cell of the digits2 strip. Clips are reset to full screen by later
		// drawing code, not here.
		graphics.setClip(5, 4, 10, 11);//设置剪切区
		graphics.drawImage(digits2, 5, 4, 20);
		graphics.setClip(2, 20, 18, 13);//设置剪切区
		graphics.drawImage(digits2,20, 20, 24);
		// 绘制玩家持有资金和银行余额
		drawMoney(53, 5, cash);
		drawMoney(53, 21, bankBalance);
	}

	/**
	 * 绘制右下角的面板动画与底部按钮。
	 */
	private void drawSelector() {
		switch (phase) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 10:
			case 11:
				graphics.setClip(124, 148, 18, 14);
				// The panel strip scrolls 14 px per animFrame inside an 18x14 window. For example,
				// animFrame 2 draws it at y=134.
				graphics.drawImage(this.animateOpenPanel, 124, 162 - animFrame * 14, 20);
				graphics.setClip(0, 0, 176, 208);//重置剪切区
				graphics.drawImage(this.boardBg, 85, 182, 36);
				graphics.drawImage(this.handleImage1, 149, 157, 36);
				break;
			case 2:

				graphics.setClip(124, 148, 18, 14);
				if(animFrame!=1){
					// animFrame2%2*7 alternates a 0 and 7 px shift on successive values, making
					// the panel shake.
					graphics.drawImage(this.animateOpenPanel, 124, 162 - animFrame * 14+animFrame2%2*7,	20);
				}else{
					graphics.drawImage(this.animateOpenPanel, 124, animFrame2%2*7+64,	20);
					graphics.drawImage(this.animateOpenPanel, 124, 162 - animFrame * 14+animFrame2%2*7,	20);
				}

				graphics.setClip(0, 0, 176, 208);//重置剪切区
				graphics.drawImage(this.boardBg, 85, 182, 36);
				if (animPhase > 0) {
					graphics.drawImage(this.handleImage1, 149, 157, 36);
				} else {
					graphics.drawImage(this.handleImage2, 149, 157, 20);
				}
				break;
			case 9:
				if(pendingAction==9){
					graphics.setClip(124, 148, 18, 14);
					graphics.drawImage(this.animateOpenPanel, 124, 162 - animFrame * 14, 20);
					graphics.setClip(0, 0, 176, 208);//重置剪切区

					// This counter is stepped on every repaint, so the handle swap below is timed
					// by the number of paints, not by elapsed time.
					animPhase--;
					graphics.drawImage(this.boardBg, 85, 182, 36);
					if (animPhase < 6) {
						graphics.drawImage(this.handleImage1, 149, 157, 36);
					} else {
						graphics.drawImage(this.handleImage2, 149, 157, 20);
					}
				}

				break;
		}
	}

	private void drawCardRow() {
		// Cards are laid out right to left from x=141, 18 px apart, so the last card sits at 141
		// and the first is leftmost.
		innerIndex = ((byte)this.menuItems.length);
		innerIndex--;
		drawY = 168;
		drawX = 141;
		for (index = 0; index < this.menuItems.length; ++index) {
			// 选中的卡片向上抬起 8 像素
			if(innerIndex-index==this.cardIndex)	{
				graphics.setClip(drawX, drawY-8, 16, 24);//设置剪切区
				// Shows frame (code-1) of the 16-px-wide strip through a 16x24 clip. Code 1 shows
				// the first frame, code 3 the third.
				graphics.drawImage(this.background2, drawX + 16 - this.menuItems[innerIndex-index] * 16, drawY-8, 20);
			}else{
				graphics.setClip(drawX, drawY, 16, 24);//设置剪切区
				graphics.drawImage(this.background2, drawX + 16 - this.menuItems[innerIndex-index] * 16, drawY, 20);
			}
			drawX -= 18;
		}
		graphics.setClip(0, 0, 176, 208);//重置剪切区
	}

	private void drawMapView() {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		renderScene();
		animating = !animating;
		board.draw(graphics);
		// Pawns are clipped to the map area between the top bar and the bottom bar.
		graphics.setClip(0, 12, 176, 160);//设置剪切区
		for (index = 0; index < 3; ++index) {
			// tileOffsetX/Y are indexed [mapRow][mapCol], the same order as cellOwner.
			this.buttons[index].paint(graphics, offsetX + tileOffsetX[players[index].mapRow][players[index].mapCol] + 10, offsetY + tileOffsetY[players[index].mapRow][players[index].mapCol] - (players[index].height * 6) + 4, 36);
		}
		drawTopBar();

		graphics.drawImage(this.arrowRightImage, 173, 183, 24);
		graphics.setFont(font);
		graphics.setColor(7144065);
		// message holds the label only while it is drawn, then is set back to null.
		message = "查看地图";
		graphics.drawString(message, 5, 184, 0);
		message = null;
		currentDx = 0;
		currentDy = 0;
	}


	private void updateSelectedCell() { // 更新选择的单元格
		cellIndex = -1;
		for (index = 0; index < cellX.length; ++index) {
			if (cellX[index] == cursorX && cellY[index] == cursorY) {
				// Takes the first match only. Stays -1 when the cursor is on no cell. This
				// overwrites the shared index field, as indexOfCell does.
				cellIndex = index;
				break;
			}
		}
	}

	/**
	 * 找出与选中格相连的一段格子，累计其中属于 owner 的格子的租金。
	 */
	private void computeRent() {
		// cellIndex must be a valid tile index (not -1) before this is called. Tile order in
		// board.tileX/tileY is assumed to match cellX, whose length bounds the forward walk.
		byte start = cellIndex;
		byte end = cellIndex;
		boolean extending = true;
		// Walks back while the previous tile is directly left of, or directly above, the current
		// one. The run is therefore a chain of neighbouring tiles in tile order.
		while (extending && start > 0) {
			index = (byte) (start - 1);
			swapTemp = board.tileX[start];
			selectIndex = board.tileY[start];
			cellCol = board.tileX[index];
			cellRow = board.tileY[index];
			if (cellCol + 1 == swapTemp && cellRow == selectIndex) {
				start = index;
				continue;
			}
			if (cellCol == swapTemp && cellRow + 1 == selectIndex) {
				start = index;
				continue;
			}
			extending = false;
		}
		boolean extendingEnd = true;
		while (extendingEnd && end < cellX.length - 1) {
			index = (byte) (end + 1);
			swapTemp = board.tileX[end];
			selectIndex = board.tileY[end];
			cellCol = board.tileX[index];
			cellRow = board.tileY[index];
			if (cellCol - 1 == swapTemp && cellRow == selectIndex) {
				end = index;
				continue;
			}
			if (cellCol == swapTemp && cellRow - 1 == selectIndex) {
				end = index;
				continue;
			}
			extendingEnd = false;
		}
		rentTotal = 0;
		// Each tile in the run that belongs to owner adds 2*rentBase plus 50, 100 or 200 for
		// levels 1, 2 and 3. Other levels add nothing. With rentBase 100, tiles at levels 1 and 3
		// give 250 + 400 = 650.
		for (index = start; index <= end; ++index) {
			if (board.owners[index] == owner) {
				switch (board.levels[index]) {
					case 1:
						rentTotal += ((rentBase << 1) + 50) / 1;
						break;
					case 2:
						rentTotal += ((rentBase << 1) + 100) / 1;
						break;
					case 3:
						rentTotal += ((rentBase << 1) + 200) / 1;
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * 在格子数组内查找坐标对应的索引，不存在返回 -1。
	 */
	private byte indexOfCell(byte x, byte y) {
		// Linear search. A duplicate coordinate resolves to its first index. This also overwrites
		// the shared index field.
		byte idx = -1;
		for (index = 0; index < cellX.length; ++index) {
			if (cellX[index] == x && cellY[index] == y) {
				idx = index;
				break;
			}
		}
		return idx;
	}

	/**
	 * 安全加载图片，失败返回 null，避免抛异常影响流程。
	 */
	public static final Picture loadImage(String resourceName) {
		Picture img = null;
		try {
			img = Picture.createImage(resourceName);
		} catch (Exception e) {
		}
		return img;
	}

	private void setDiceValues(byte choice) {
		// Choices other than 1 and 2 leave menuItems unchanged.
		switch (choice) {
			case 1:
				this.menuItems = new byte[3];
				this.menuItems[0] = 0;
				this.menuItems[1] = 1;
				this.menuItems[2] = 2;
				break;
			case 2:
				// Without a saved game, entry 4 is left out of the list.
				if (hasSavedGame() == true) {
					this.menuItems = new byte[4];
					this.menuItems[0] = 3;
					this.menuItems[1] = 4;
					this.menuItems[2] = 5;
					this.menuItems[3] = 6;
				} else {
					this.menuItems = new byte[3];
					this.menuItems[0] = 3;
					this.menuItems[1] = 5;
					this.menuItems[2] = 6;
				}
				break;
			default:
				break;
		}
	}



	/**
	 * 从给定方向和位置出发，沿道路格生成六步的移动方向序列。
	 */
	private void buildPath(byte forwardDir, byte startCol, byte startRow) {
		boolean searching;
		moveCodes = null;
		// A new six-entry array on every call, so codes from an earlier path never carry over.
		moveCodes = new byte[6];
		direction = forwardDir;
		curCol = startCol;
		curRow = startRow;
		for (index = 0; index < moveCodes.length; ++index) {
			// Direction codes follow the row/column changes: 0 moves to row-1, 1 to row+1, 2 to
			// column-1, 3 to column+1. A vertical heading tries straight, then left, then right; a
			// horizontal heading tries straight, then up, then down. The reverse direction is
			// never tried, so the path never steps straight back.
			switch (direction) {
				case 0:
					swapTemp = (byte) (curRow - 1);
					selectIndex = curCol;
					searching = true;
					// 向上：优先直行，其次左、右
					if (swapTemp >= 0
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 0;
						curRow = swapTemp;
						searching = false;
					}
					swapTemp = curRow;
					selectIndex = (byte) (curCol - 1);
					if (searching && selectIndex >= 0
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex]== 17)) {
						moveCodes[index] = 2;
						curCol = selectIndex;
						searching = false;
					}
					swapTemp = curRow;
					selectIndex = (byte) (curCol + 1);
					if (searching
							&& selectIndex < columnCount
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 3;
						curCol = selectIndex;
					}
					break;
				case 1:
					swapTemp = (byte) (curRow + 1);
					selectIndex = curCol;
					searching = true;
					// 向下：优先直行，其次左、右
					if (swapTemp < rowCount
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 1;
						curRow = swapTemp;
						searching = false;
					}
					swapTemp = curRow;
					selectIndex = (byte) (curCol - 1);
					if (searching && selectIndex >= 0
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 2;
						curCol = selectIndex;
						searching = false;
					}
					swapTemp = curRow;
					selectIndex = (byte) (curCol + 1);
					if (searching
							&& selectIndex < columnCount
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 3;
						curCol = selectIndex;
					}
					break;
				case 2:
					swapTemp = curRow;
					selectIndex = (byte) (curCol - 1);
					searching = true;
					// 向左：优先直行，其次上、下
					if (selectIndex >= 0
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 2;
						curCol = selectIndex;
						searching = false;
					}
					swapTemp = (byte) (curRow - 1);
					selectIndex = curCol;
					if (searching && swapTemp >= 0
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 0;
						curRow = swapTemp;
						searching = false;
					}
					swapTemp = (byte) (curRow + 1);
					selectIndex = curCol;
					if (searching
							&& swapTemp < rowCount
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 1;
						curRow = swapTemp;
					}
					break;
				case 3:
					swapTemp = curRow;
					selectIndex = (byte) (curCol + 1);
					searching = true;
					// 向右：优先直行，其次上、下
					if (selectIndex < columnCount
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 3;
						curCol = selectIndex;
						searching = false;
					}
					swapTemp = (byte) (curRow - 1);
					selectIndex = curCol;
					if (searching && swapTemp >= 0
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 0;
						curRow = swapTemp;
						searching = false;
					}
					swapTemp = (byte) (curRow + 1);
					selectIndex = curCol;
					if (searching
							&& swapTemp < rowCount
							&& (cellOwner[swapTemp][selectIndex] == 4
									|| cellOwner[swapTemp][selectIndex] == 5
									|| cellOwner[swapTemp][selectIndex] == 6
									|| cellOwner[swapTemp][selectIndex] == 10
									|| cellOwner[swapTemp][selectIndex] == 11
									|| cellOwner[swapTemp][selectIndex] == 12
									|| cellOwner[swapTemp][selectIndex] == 14
									|| cellOwner[swapTemp][selectIndex] == 15
									|| cellOwner[swapTemp][selectIndex] == 16
									|| cellOwner[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 1;
						curRow = swapTemp;
					}
					break;
				default:
					break;
			}
			// Each step's move becomes the heading for the next step. If no neighbour qualified,
			// the entry keeps the 0 it was created with, so the next step heads up.
			direction = moveCodes[index];

		}

	}
}
