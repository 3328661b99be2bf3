import com.nokia.mid.ui.FullCanvas;

public final class GameCanvas extends FullCanvas implements Runnable {

	public static byte cursorX;

	public static byte cursorY;

	public static byte phase;

	public static byte actionPhase;

	public static byte pendingAction;

	public static byte selectedIndex;

	public static int currentDy;

	public static boolean paused;

	public static boolean finished2;

	public static int frameCounter;

	public static String[] playerNames;

	public static boolean initialized;

	private byte actingPlayer;

	private byte cellCount;

	private byte pendingSteps;

	private byte[] ownershipFlags;
	
	private byte[] colDeltas;

	private byte[] moveCodes;

	private byte direction;

	private boolean canMove;

	private byte curCol;

	private byte curRow;

	private byte cardIndex;

	public byte[] menuItems;

	public HouseLayer board;

	private byte[][] cellLevels;

	public boolean[] menuEnabled;

	public byte index;

	public byte innerIndex;

	public byte cellIndex;

	private byte owner;

	public Player2[] players;

	public byte currentPlayer;

	public int cash;

	public int bankBalance;

	public String message = null;

	private byte delay = 0;

	public byte[] digits = null;

	public Sprite[] buttons;

	static {
		paused = false;
		finished2 = false;
	}

	private void stepPlayer() {
		// cellCount is the number of steps still to walk, so this reads moveCodes from the front:
		// with 5 codes and cellCount 5 it reads index 0, and with cellCount 1 it reads the last
		// code. cellCount must stay between 1 and moveCodes.length. Codes other than 0 to 3 change
		// nothing.
		direction = moveCodes[moveCodes.length - cellCount];

		switch (direction) {
			case 0:
				cursorY--;
				// Four sub-steps, one for each entry of the two four-entry delta arrays. Each
				// direction has its own sign pattern, and actingPlayer is the direction plus one.
				pendingSteps = 4;
				ownershipFlags = new byte[]{
					-5, -5, -5, -5
				};
				colDeltas = new byte[]{
						2, 3, 2, 3
				};
				phase = 1;
				players[currentPlayer].facing = 0;
				buttons[currentPlayer].setSequence(players[currentPlayer].facing);
				buttons[currentPlayer].resetFrame();
				players[currentPlayer].col = cursorX;
				players[currentPlayer].row = cursorY;
				// The player's position is set to the destination cell before any animation runs.
				// cellLevels is indexed [row][col], so a step off the grid throws here.
				players[currentPlayer].cellLevel = cellLevels[players[currentPlayer].row][players[currentPlayer].col];
				actingPlayer = 1;
				break;
			case 1:
				cursorY++;
				pendingSteps = 4;
				ownershipFlags = new byte[]{
					5, 5, 5, 5
				};
				colDeltas = new byte[]{
						-2, -3, -2, -3
				};
				phase = 1;
				players[currentPlayer].facing = 1;
				buttons[currentPlayer].setSequence(players[currentPlayer].facing);
				players[currentPlayer].col = cursorX;
				players[currentPlayer].row = cursorY;
				players[currentPlayer].cellLevel = cellLevels[players[currentPlayer].row][players[currentPlayer].col];
				buttons[currentPlayer].resetFrame();
				actingPlayer = 2;
				break;
			case 2:
				cursorX--;
				ownershipFlags = new byte[]{
					5, 5, 5, 5
				};
				colDeltas = new byte[]{
						2, 3, 2, 3
				};
				pendingSteps = 4;
				players[currentPlayer].facing = 2;
				phase = 1;
				buttons[currentPlayer].setSequence(players[currentPlayer].facing);
				buttons[currentPlayer].resetFrame();
				players[currentPlayer].col = cursorX;
				players[currentPlayer].row = cursorY;
				players[currentPlayer].cellLevel = cellLevels[players[currentPlayer].row][players[currentPlayer].col];
				actingPlayer = 3;
				break;
			case 3:
				cursorX++;
				ownershipFlags = new byte[]{
					-5, -5, -5, -5
				};
				colDeltas = new byte[]{
						-2, -3, -2, -3
				};
				pendingSteps = 4;
				phase = 1;
				players[currentPlayer].facing = 3;
				buttons[currentPlayer].setSequence(players[currentPlayer].facing);
				buttons[currentPlayer].resetFrame();
				players[currentPlayer].col = cursorX;
				players[currentPlayer].row = cursorY;
				players[currentPlayer].cellLevel = cellLevels[players[currentPlayer].row][players[currentPlayer].col];
				actingPlayer = 4;
				break;
		}
	}

	/**
	 * Splits cash (when selectedIndex is 1) or bankBalance into six decimal digits, least
	 * significant first. For example, 1234 gives {4,3,2,1,0,0}. Zero or negative values give all
	 * zeros, and digits above the sixth are dropped.
	 */
	private void splitDigits() {
		int value = selectedIndex == 1 ? cash : bankBalance;
		digits = new byte[6];
		for (int digitIndex = 0; digitIndex < 6; digitIndex++, digitIndex = (byte) digitIndex) {
			if (value > 0) {
				digits[digitIndex] = (byte) (value % 10);
				value /= 10;
			}
		}
	}

	/**
	 * Picks a card for the player whose turn it is. If one can be played, it sets selectedIndex
	 * and message and moves to phase 9 after a 25-frame delay. Otherwise it goes to phase 3.
	 */
	private void resolveCardAction() {
		if (collectCards() > 0) {
			// card priority order, one table per computer player
			byte[] rankOrder;
			if (currentPlayer == 0) {
				rankOrder = new byte[]{
					4, 3, 2, 6, 11, 10, 7, 9, 8, 1, 5, 12
				};
			} else if (currentPlayer == 1) {
				rankOrder = new byte[]{
					5, 1, 3, 4, 12, 11, 8, 7, 9, 2, 6, 10
				};
			} else {
				rankOrder = new byte[]{
					6, 2, 1, 5, 10, 12, 9, 8, 7, 3, 4, 11
				};
			}
			// Sorts the positive card ids so the lowest rank comes first. Zero entries never move
			// and never swap in. rankOrder is indexed by id minus one, so ids must be 1 to 12.
			for (index = 0; index < menuItems.length - 1; ++index) {
				if (menuItems[index] > 0) {
					for (innerIndex = index; innerIndex < menuItems.length; ++innerIndex) {
						if (menuItems[innerIndex] > 0
								&& rankOrder[menuItems[index] - 1] > rankOrder[menuItems[innerIndex] - 1]) {
							byte swap = menuItems[index];
							menuItems[index] = menuItems[innerIndex];
							menuItems[innerIndex] = swap;
						}
					}
				}
			}
			byte[] stepIndex = new byte[3];
			canMove = false;
			int cardSlot = 0;
			// try the cards in priority order until one can be played
			while (!canMove) {
				menuEnabled = new boolean[]{
						true, true, true
				};
				switch (menuItems[cardSlot]) {
				case 1:
					menuEnabled[currentPlayer] = false;
					for (innerIndex = 0; innerIndex < 3; ++innerIndex) {
						// States 1 to 4 make a player ineligible as a target. Card 12 treats only
						// 0, 5 and 6 as eligible.
						if (players[innerIndex].state == 4 || players[innerIndex].state == 1 || players[innerIndex].state == 2
								|| players[innerIndex].state == 3) {
							menuEnabled[innerIndex] = false;
						}
					}
					break;
				case 2:
					menuEnabled = new boolean[]{
							false, false, false
					};
					// 254 as a byte is -2 and means "no cell". -1 means an unowned cell. Cards 2
					// and 11 are playable only on a cell owned by another player.
					owner = (byte) 254;
					if (cellIndex != -1) {
						owner = board.cellOwners[cellIndex];
					}
					if (owner != (byte) 254 && owner != -1 && owner != currentPlayer) {
						canMove = true;
					}
					break;
				case 3:
					menuEnabled[currentPlayer] = true;
					int minValue = -1;
					for (innerIndex = 0; innerIndex < 3; ++innerIndex) {
						if (innerIndex != currentPlayer) {
							if (players[innerIndex].state == 4 || players[innerIndex].state == 1 || players[innerIndex].state == 2
									|| players[innerIndex].state == 3) {
								menuEnabled[innerIndex] = false;
							} else if (minValue > players[innerIndex].money || minValue == -1) {
								minValue = players[innerIndex].money;
							}
						}
					}
					// Playable only when every eligible opponent has more money than the current
					// player. If every opponent is excluded, minValue stays -1 and this is false
					// for any money of 0 or more.
					if (minValue > players[currentPlayer].money) {
						canMove = true;
					}
					break;
				case 4:
					menuEnabled[currentPlayer] = false;
					for (innerIndex = 0; innerIndex < 3; ++innerIndex) {
						if (players[innerIndex].state == 4 || players[innerIndex].state == 1 || players[innerIndex].state == 2
								|| players[innerIndex].state == 3) {
							menuEnabled[innerIndex] = false;
						}
					}
					break;
				case 5:
					owner = (byte) 254;
					if (cellIndex != -1) {
						owner = board.cellOwners[cellIndex];
					}
					for (innerIndex = 0; innerIndex < 3; ++innerIndex) {
						if (currentPlayer != innerIndex) {
							if (players[innerIndex].state == 4 || players[innerIndex].state == 1
									|| players[innerIndex].state == 2 || players[innerIndex].state == 3) {
								menuEnabled[innerIndex] = false;
							} else if (owner == innerIndex) {
								menuEnabled[innerIndex] = false;
							}
						}
					}
					if (owner != (byte) 254 && owner != -1 && owner != currentPlayer) {
						menuEnabled[currentPlayer] = false;
					}
					break;
				case 6:
					// Walks the path built from the player's facing. cellCount becomes the number
					// of steps to the first cell that is unowned or owned by the current player.
					// For example, a match on the third code gives 3.
					buildPath(players[currentPlayer].facing, players[currentPlayer].col, players[currentPlayer].row);
					curCol = players[currentPlayer].col;
					curRow = players[currentPlayer].row;
					for (int moveIndex = 0; moveIndex < moveCodes.length; ++moveIndex, moveIndex = (byte) moveIndex) {
						direction = moveCodes[moveIndex];
						switch (direction) {
						case 0:
							--curRow;
							break;
						case 1:
							++curRow;
							break;
						case 2:
							--curCol;
							break;
						case 3:
							++curCol;
						}
						byte cell = indexOfCell(curCol, curRow);
						owner = (byte) 254;
						if (cell != -1) {
							owner = board.cellOwners[cell];
						}
						if (owner == -1 || owner == currentPlayer) {
							cellCount = (byte) (moveIndex + 1);
							canMove = true;
							break;
						}
					}
					break;
				case 7:
					evaluateMoves();
					break;
				case 8:
					menuEnabled[currentPlayer] = false;
					for (innerIndex = 0; innerIndex < 3; ++innerIndex) {
						if (players[innerIndex].state == 4 || players[innerIndex].state == 1 || players[innerIndex].state == 2
								|| players[innerIndex].state == 3) {
							menuEnabled[innerIndex] = false;
						}
					}
					break;
				case 9:
					buildPath(players[currentPlayer].facing, players[currentPlayer].col, players[currentPlayer].row);
					curCol = players[currentPlayer].col;
					curRow = players[currentPlayer].row;
					// Reads only the first three move codes, so buildPath must produce at least
					// three.
					for (int moveIndex = 0; moveIndex < 3; ++moveIndex, moveIndex = (byte) moveIndex) {
						direction = moveCodes[moveIndex];

						switch (direction) {
						case 0:
							--curRow;
							break;
						case 1:
							++curRow;
							break;
						case 2:
							--curCol;
							break;
						case 3:
							++curCol;
						}

						byte cell = indexOfCell(curCol, curRow);
						owner = (byte) 254;
						if (cell != -1) {
							owner = board.cellOwners[cell];
						}

						if (owner != (byte) 254 && owner == -1 && owner != currentPlayer) {
							menuEnabled[currentPlayer] = false;
							break;
						}
					}

					for (int playerIndex = 0; playerIndex < 3; ++playerIndex, playerIndex = (byte) playerIndex) {
						if (playerIndex != currentPlayer) {
							if (players[playerIndex].state == 4 || players[playerIndex].state == 1 || players[playerIndex].state == 2
									|| players[playerIndex].state == 3) {
								menuEnabled[playerIndex] = false;
								continue;
							}
							buildPath(players[playerIndex].facing, players[playerIndex].col, players[playerIndex].row);
							curCol = players[playerIndex].col;
							curRow = players[playerIndex].row;

							for (int step = 0; step < 3; ++step, step = (byte) step) {
								direction = moveCodes[step];
								switch (direction) {
								case 0:
									--curRow;
									break;
								case 1:
									++curRow;
									break;
								case 2:
									--curCol;
									break;
								case 3:
									++curCol;
								}
								byte cell = indexOfCell(curCol, curRow);
								owner = (byte) 254;
								if (cell != -1) {
									owner = board.cellOwners[cell];
								}
								// An opponent is excluded if an unowned cell or one of their own
								// cells lies within their next three steps.
								if (owner == -1 || owner == playerIndex) {
									menuEnabled[playerIndex] = false;
									break;
								}
							}
						}
					}
					break;
				case 10:
					menuEnabled[currentPlayer] = false;
					for (innerIndex = 0; innerIndex < 3; ++innerIndex) {
						if (players[innerIndex].state == 4 || players[innerIndex].state == 1 || players[innerIndex].state == 2
								|| players[innerIndex].state == 3) {
							menuEnabled[innerIndex] = false;
						}
					}
					break;
				case 11:
					menuEnabled = new boolean[]{
							false, false, false
					};
					owner = (byte) 254;
					if (cellIndex != -1) {
						owner = board.cellOwners[cellIndex];
					}
					if (owner != (byte) 254 && owner != -1 && owner != currentPlayer) {
						canMove = true;
					}
					break;
				case 12:
					for (int playerIndex = 0; playerIndex < 3; ++playerIndex, playerIndex = (byte) playerIndex) {
						menuEnabled[playerIndex] = false;
						if (playerIndex != currentPlayer && (players[playerIndex].state == 0 || players[playerIndex].state == 6
								|| players[playerIndex].state == 5)) {
							buildPath(players[playerIndex].facing, players[playerIndex].col, players[playerIndex].row);
							curCol = players[playerIndex].col;
							curRow = players[playerIndex].row;
							for (int moveIndex = 0; moveIndex < moveCodes.length; ++moveIndex, moveIndex = (byte) moveIndex) {
								direction = moveCodes[moveIndex];
								switch (direction) {
								case 0:
									--curRow;
									break;
								case 1:
									++curRow;
									break;
								case 2:
									--curCol;
									break;
								case 3:
									++curCol;
								}
								byte cell = indexOfCell(curCol, curRow);
								owner = (byte) 254;
								if (cell != -1) {
									owner = board.cellOwners[cell];
								}
								// stepIndex keeps, for each opponent, the steps to their first own
								// cell. The chosen target's entry later becomes cellCount.
								if (owner == playerIndex) {
									menuEnabled[playerIndex] = true;
									stepIndex[playerIndex] = (byte) (moveIndex + 1);
									break;
								}
							}
						}
					}
				}

				switch (menuItems[cardSlot]) {
				case 1:
				case 4:
				case 5:
				case 7:
				case 8:
				case 9:
				case 10:
				case 12:
					// For these cards, being playable means at least one target is left enabled.
					for (index = 0; index < 3; ++index) {
						if (menuEnabled[index]) {
							canMove = true;
						}
					}
					break;
				}

				if (canMove) {
					cardIndex = (byte) cardSlot;
					break;
				}
				++cardSlot;
				cardSlot = (byte) cardSlot;
				// All slots have been tried without a playable card, so canMove stays false.
				if (cardSlot >= menuItems.length) {
					break;
				}
			}

			// Counted from the menuEnabled of the card that ended the loop.
			int enabledCount = 0;
			for (index = 0; index < menuEnabled.length; ++index) {
				if (menuEnabled[index]) {
					++enabledCount;
				}
			}
			if (canMove) {
				phase = 9;
				switch (menuItems[cardIndex]) {
				case 1: {
					int maxMoney = -1;
					for (index = 0; index < 3; ++index) {
						if (menuEnabled[index]) {
							int money = players[index].money;
							// A strict comparison means a tie goes to the lowest player index.
							if (maxMoney < money) {
								selectedIndex = index;
								maxMoney = money;
							}
						}
					}
					pendingAction = (byte) 10;
					message = new StringBuffer()
							.append(playerNames[currentPlayer]).append("\u5bf9")
							.append(playerNames[selectedIndex]).append("\u4f7f\u7528\u67e5\u7a0e\u5361").toString();
					break;
				}
				case 2:
					pendingAction = (byte) 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u4f7f\u7528\u602a\u517d\u5361").toString();
					break;
				case 3:
					pendingAction = (byte) 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u4f7f\u7528\u5747\u5bcc\u5361").toString();
					break;
				case 4: {
					int maxMoney = -1;
					for (index = 0; index < menuEnabled.length; ++index) {
						if (menuEnabled[index]) {
							int money = players[index].money;
							if (maxMoney < money) {
								selectedIndex = index;
								maxMoney = money;
							}
						}
					}
					pendingAction = (byte) 10;
					if (selectedIndex == currentPlayer) {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9\u81ea\u5df1\u4f7f\u7528\u96f7\u5288\u5361").toString();
					} else {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9").append(playerNames[selectedIndex]).append("\u4f7f\u7528\u96f7\u5288\u5361")
								.toString();
					}
					break;
				}
				case 5:
					if (menuEnabled[currentPlayer]) {
						selectedIndex = currentPlayer;
						// The current player is taken first but is left out of the random draw. If
						// another player is enabled, the draw then overrides the choice. pick
						// selects the pick-th enabled opponent in index order.
						--enabledCount;
					}
					if (enabledCount > 0) {
						int pick = randomInt(enabledCount);
						index = 0;
						for (int seen = 0; index < menuEnabled.length; ++index) {
							if (index != currentPlayer && menuEnabled[index]) {
								if (seen == pick) {
									selectedIndex = index;
								}
								++seen;
							}
						}
					}
					pendingAction = (byte) 10;
					if (selectedIndex == currentPlayer) {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9\u81ea\u5df1\u4f7f\u7528\u505c\u7559\u5361").toString();
					} else {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9").append(playerNames[selectedIndex]).append("\u4f7f\u7528\u505c\u7559\u5361")
								.toString();
					}
					break;
				case 6:
					pendingAction = (byte) 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u4f7f\u7528\u9ab0\u5b50\u5361").toString();
					break;
				case 7:
					if (menuEnabled[currentPlayer]) {
						selectedIndex = currentPlayer;
					} else {
						// Only reached when the current player is disabled, so enabledCount counts
						// other players only.
						int pick = randomInt(enabledCount);
						index = 0;
						for (int seen = 0; index < menuEnabled.length; ++index) {
							if (menuEnabled[index]) {
								if (seen == pick) {
									selectedIndex = index;
								}
								++seen;
							}
						}
					}
					pendingAction = (byte) 10;
					if (currentPlayer == selectedIndex) {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9\u81ea\u5df1\u4f7f\u7528\u8f6c\u5411\u5361").toString();
					} else {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9").append(playerNames[selectedIndex]).append("\u4f7f\u7528\u8f6c\u5411\u5361")
								.toString();
					}
					break;
				case 8: {
					int maxMoney = -1;
					for (index = 0; index < menuEnabled.length; ++index) {
						if (menuEnabled[index]) {
							int money = players[index].money;
							if (maxMoney < money) {
								selectedIndex = index;
								maxMoney = money;
							}
						}
					}
					pendingAction = (byte) 10;
					if (currentPlayer == selectedIndex) {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9\u81ea\u5df1\u4f7f\u7528\u9677\u5bb3\u5361").toString();
					} else {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9").append(playerNames[selectedIndex]).append("\u4f7f\u7528\u9677\u5bb3\u5361")
								.toString();
					}
					break;
				}
				case 9:
					if (menuEnabled[currentPlayer]) {
						selectedIndex = currentPlayer;
					} else {
						int pick = randomInt(enabledCount);
						index = 0;
						for (int seen = 0; index < menuEnabled.length; ++index) {
							if (menuEnabled[index]) {
								if (seen == pick) {
									selectedIndex = index;
								}
								++seen;
							}
						}
					}
					pendingAction = (byte) 10;
					if (currentPlayer == selectedIndex) {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9\u81ea\u5df1\u4f7f\u7528\u4e4c\u9f9f\u5361").toString();
					} else {
						message = new StringBuffer().append(playerNames[currentPlayer])
								.append("\u5bf9").append(playerNames[selectedIndex]).append("\u4f7f\u7528\u4e4c\u9f9f\u5361")
								.toString();
					}
					break;
				case 10:
					pendingAction = (byte) 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u5bf9\u5927\u5bb6\u4f7f\u7528\u51ac\u7720\u5361").toString();
					break;
				case 11:
					pendingAction = (byte) 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u4f7f\u7528\u5f81\u5730\u5361").toString();
					break;
				case 12: {
					// target the poorest eligible player
					int minMoney = -1;
					for (index = 0; index < menuEnabled.length; ++index) {
						if (menuEnabled[index]) {
							int money = players[index].money;
							// Using >= means a tie goes to the highest player index, unlike the
							// richest-player picks.
							if (minMoney >= money || minMoney == -1) {
								selectedIndex = index;
								minMoney = money;
							}
						}
					}
					// Becomes the number of steps that stepPlayer will walk for this card.
					cellCount = stepIndex[selectedIndex];
					pendingAction = (byte) 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u5bf9").append(playerNames[selectedIndex]).append("\u4f7f\u7528\u5080\u5121\u5361")
							.toString();
					break;
				}
				}

				// 25 frames pass before the chosen action runs.
				delay = (byte) 25;
				actionPhase = 0;
			} else {
				phase = 3;
				actionPhase = 1;
			}
		} else {
			phase = 3;
			actionPhase = 1;
		}
	}

}
