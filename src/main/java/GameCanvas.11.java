import com.game.lib.gfx.DrawSurface;
import com.game.lib.gfx.Picture;
import com.nokia.mid.ui.FullCanvas;

/**
 * Game screen and turn state machine. Most state sits in static fields, so it is shared by every
 * instance.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    public static DrawSurface backGraphics;
    public static int offsetX;
    public static int offsetY;
    public static byte cursorX;
    public static byte cursorY;
    public static byte phase;
    public static byte menuPhase;
    public static byte actionType;
    public static byte dialogState;
    public static byte cashMode;
    public static byte actionPhase;
    public static byte pendingAction;
    public static byte selectedIndex;
    public static int tickCount;
    public static int viewWidth;
    public static int viewHeight;
    public static boolean finished2 = false;
    public static DrawSurface graphics = null;
    /**
     * MIDP font constants: system face, plain style, small size.
     */
    public static final Font font = Font.getFont(0, 0, 8);
    public static int frameCounter;
    public static String[] actionNames;
    public static String[] playerNames;

    private byte[] moveCodes;
    private byte direction;
    private byte curCol;
    private byte curRow;
    private byte animFrame;
    private byte animPhase;
    private byte cardIndex;
    public byte[] menuItems;
    public HouseLayer board;
    /**
     * Tile offsets are indexed [row][col], matching cellOwner.
     */
    private int[][] tileOffsetX;
    private int[][] tileOffsetY;
    public boolean[] menuEnabled;
    public byte index;
    public byte innerIndex;
    private byte pendingFlag;
    public byte cellCol;
    public byte cellRow;
    public byte cellIndex;
    private byte owner;
    /**
     * The loops in this class assume exactly three players.
     */
    public Player2[] players;
    public byte currentPlayer;
    public int cash;
    public int bankBalance;
    public int cost;
    public byte digitIndex;
    /**
     * 0 means unowned; otherwise the value is the owner's player index plus 1.
     */
    private byte[][] cellOwner;
    private int x;
    private Picture image = null;
    public String message = null;
    private byte animStep = 0x0;
    private byte delay = 0x0;
    public boolean finished = false;
    /**
     * -1 means no turn has been handed over to another player.
     */
    public byte pendingPlayer = -1;
    public boolean active = true;
    private boolean dirty = false;
    public byte[] digits = null;
    public String[] menuItems2 = null;
    private int y = 0;
    public Sprite[] buttons;

    // Disables players for whom the reversed heading reaches no more opponent cells than the current one.
    private void evaluateMoves() {
        int currentCount;
        int reachableCount;
        buildPath(players[currentPlayer].heading, players[currentPlayer].col, players[currentPlayer].row);

        innerIndex = 0;
        currentCount = 0;
        while (innerIndex < moveCodes.length) {
            this.curCol = players[currentPlayer].col;
            this.curRow = players[currentPlayer].row;
            this.direction = moveCodes[innerIndex];
            // Direction codes: 0 is row minus 1, 1 is row plus 1, 2 is column minus 1, 3 is column
            // plus 1. The position is reset before each code, so each code probes one neighbouring
            // cell rather than walking a path.
            switch (this.direction) {
                case 0:
                    this.curRow--;
                    break;
                case 1:
                    this.curRow++;
                    break;
                case 2:
                    this.curCol--;
                    break;
                case 3:
                    this.curCol++;
                    break;
            }
            byte cell = indexOfCell(this.curCol, this.curRow);
            // -2 marks a position off the board (indexOfCell gave -1), and -1 an unowned cell.
            // Only cells held by a player other than currentPlayer are counted.
            this.owner = -2;
            if (cell != -1)
                this.owner = board.states[cell];
            if (this.owner != -1 && this.owner != -2 && this.owner != currentPlayer) {
                currentCount++;
                currentCount = (byte) currentCount;
            }
            innerIndex++;
        }
        // The reversed heading swaps 0 with 1 and 2 with 3. buildPath then refills moveCodes for
        // that heading before the second count.
        switch (players[currentPlayer].heading) {
            case 0:
                buildPath((byte) 1, players[currentPlayer].col, players[currentPlayer].row);
                break;
            case 1:
                buildPath((byte) 0, players[currentPlayer].col, players[currentPlayer].row);
                break;
            case 2:
                buildPath((byte) 3, players[currentPlayer].col, players[currentPlayer].row);
                break;
            case 3:
                buildPath((byte) 2, players[currentPlayer].col, players[currentPlayer].row);
                break;
        }

        reachableCount = 0;
        for (byte step = 0; step < moveCodes.length; step++) {
            this.curCol = players[currentPlayer].col;
            this.curRow = players[currentPlayer].row;
            this.direction = moveCodes[step];
            switch (this.direction) {
                case 0:
                    this.curRow--;
                    break;
                case 1:
                    this.curRow++;
                    break;
                case 2:
                    this.curCol--;
                    break;
                case 3:
                    this.curCol++;
                    break;
            }
            byte cell = indexOfCell(this.curCol, this.curRow);
            this.owner = -2;
            if (cell != -1)
                this.owner = board.states[cell];
            if (this.owner != -1 && this.owner != -2 && this.owner != currentPlayer) {
                reachableCount++;
                reachableCount = (byte) reachableCount;
            }
        }
        // A tie also disables the entry. This method never sets an entry back to true.
        if (reachableCount >= currentCount)
            menuEnabled[currentPlayer] = false;
        for (byte other = 0; other < 3; other++) {
            if (other != currentPlayer) {
                // Only statuses 0, 5 and 6 are scored; any other status disables the player
                // outright. The loop assumes exactly three players.
                if (players[other].status != 0 && players[other].status != 6 && players[other].status != 5) {
                    menuEnabled[other] = false;
                } else {
                    buildPath(players[other].heading, players[other].col, players[other].row);
                    innerIndex = 0;
                    currentCount = 0;
                    while (innerIndex < moveCodes.length) {
                        this.curCol = players[other].col;
                        this.curRow = players[other].row;
                        this.direction = moveCodes[innerIndex];
                        switch (this.direction) {
                            case 0:
                                this.curRow--;
                                break;
                            case 1:
                                this.curRow++;
                                break;
                            case 2:
                                this.curCol--;
                                break;
                            case 3:
                                this.curCol++;
                                break;
                        }
                        byte cell = indexOfCell(this.curCol, this.curRow);
                        this.owner = -2;
                        if (cell != -1)
                            this.owner = board.states[cell];
                        // For the other players as well, cells owned by currentPlayer are
                        // excluded, not cells owned by the player being scored.
                        if (this.owner != -1 && this.owner != -2 && this.owner != currentPlayer) {
                            currentCount++;
                            currentCount = (byte) currentCount;
                        }
                        innerIndex++;
                    }
                    switch (players[other].heading) {
                        case 0:
                            buildPath((byte) 1, players[other].col, players[other].row);
                            break;
                        case 1:
                            buildPath((byte) 0, players[other].col, players[other].row);
                            break;
                        case 2:
                            buildPath((byte) 3, players[other].col, players[other].row);
                            break;
                        case 3:
                            buildPath((byte) 2, players[other].col, players[other].row);
                            break;
                    }

                    reachableCount = 0;
                    for (byte step = 0; step < moveCodes.length; step++) {
                        this.curCol = players[other].col;
                        this.curRow = players[other].row;
                        this.direction = moveCodes[step];
                        switch (this.direction) {
                            case 0:
                                this.curRow--;
                                break;
                            case 1:
                                this.curRow++;
                                break;
                            case 2:
                                this.curCol--;
                                break;
                            case 3:
                                this.curCol++;
                                break;
                        }
                        byte cell = indexOfCell(this.curCol, this.curRow);
                        this.owner = -2;
                        if (cell != -1)
                            this.owner = board.states[cell];
                        if (this.owner != -1 && this.owner != -2 && this.owner != currentPlayer) {
                            reachableCount++;
                            reachableCount = (byte) reachableCount;
                        }
                    }

                    if (reachableCount >= currentCount)
                        menuEnabled[other] = false;
                }
            }
        }
    }

    private void handleMode() {
        switch (menuPhase) {
            case 1:
                switch (this.actionType) {
                    case 1:
                        // frameCounter is matched against key codes here: -6, -5 and 53 confirm,
                        // -7 backs out to phase 7, -1 and -2 step the selection, and -3 and -4
                        // move the digit cursor.
                        switch (frameCounter) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.dirty = true;
                                break;
                        }
                        break;
                    case 2:
                        switch (frameCounter) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.dirty = true;
                                break;
                            case -2:
                                switch (this.selectedIndex) {
                                    case 0:
                                        // Down moves to entry 1 only while it is enabled; up
                                        // always returns to entry 0.
                                        if (this.menuEnabled[1])
                                            this.selectedIndex = 1;
                                        break;
                                    case 1:
                                        this.selectedIndex = 1;
                                        break;
                                }
                                break;
                            case -1:
                                switch (this.selectedIndex) {
                                    case 0:
                                        this.selectedIndex = 0;
                                        break;
                                    case 1:
                                        this.selectedIndex = 0;
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 2:
                switch (this.dialogState) {
                    case 1:
                        switch (frameCounter) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.dirty = true;
                                break;
                        }
                        break;
                    case 2:
                        switch (frameCounter) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                dirty = true;
                                break;
                        }
                        break;
                    case 3:
                        switch (frameCounter) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.dirty = true;
                                break;
                        }
                        break;
                    case 4:
                        switch (frameCounter) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.dirty = true;
                                break;
                            case -2:
                                // Moves to the next enabled entry. If no later entry is enabled,
                                // the selection stays where it was.
                                for (byte j = (byte) (this.selectedIndex + 1); j < this.menuEnabled.length; j++) {
                                    if (this.menuEnabled[j]) {
                                        this.selectedIndex = j;
                                        break;
                                    }
                                }
                                break;
                            case -1:
                                for (byte j = (byte) (this.selectedIndex - 1); j >= 0; j--) {
                                    if (menuEnabled[j]) {
                                        this.selectedIndex = j;
                                        break;
                                    }
                                }
                                break;
                        }
                        break;
                    case 5:
                        switch (frameCounter) {
                            case -7:
                                this.phase = 7;
                                this.pendingFlag = 5;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                // Entering digit editing puts the cursor on the first digit and
                                // refreshes digits through splitDigits before any key edits them.
                                this.dialogState = 6;
                                this.digitIndex = 0;
                                splitDigits();
                                break;
                            case -2:
                                this.selectedIndex = 2;
                                break;
                            case -1:
                                this.selectedIndex = 1;
                                break;
                        }
                        break;
                    case 6:
                        switch (frameCounter) {
                            case -7:
                                // Going back from digit editing resets the choice to entry 0.
                                this.dialogState = 5;
                                this.selectedIndex = 0;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.dialogState = 8;

                                this.message = playerNames[currentPlayer];
                                // selectedIndex 0 means deposit; any other value withdraws.
                                if (this.selectedIndex == 0x0)
                                    this.message += "存入了现金";
                                else
                                    this.message += "取出了现金";

                                // The amount is written to the mirrored cash and bankBalance
                                // fields and to the player record, so the two stay in step.
                                int amount = composeNumber(digits[digitIndex]);
                                this.message += String.valueOf(amount);
                                this.menuItems2 = null;

                                if (this.selectedIndex == 0x0) {
                                    this.bankBalance += amount;
                                    this.cash -= amount;
                                } else {
                                    this.bankBalance -= amount;
                                    this.cash += amount;
                                }
                                players[currentPlayer].deposit = bankBalance;
                                players[currentPlayer].cash = cash;

                                break;
                            case -4:
                                // The digit cursor is limited to positions 0 to 5.
                                if (digitIndex > 0)
                                    digitIndex--;
                                break;
                            case -3:
                                if (digitIndex < 5)
                                    digitIndex++;
                                break;
                            case -2:
                                // Decrementing wraps 0 to 9. The new digit is kept only if
                                // composeNumber's result stays within cash when depositing, or
                                // within bankBalance when withdrawing; otherwise the digit is
                                // unchanged.
                                byte totalSum = (byte) (this.digits[digitIndex] - 1);
                                if (totalSum < 0)
                                    totalSum = 9;

                                int totalValue = composeNumber(totalSum);
                                if (this.selectedIndex == 0x0) {
                                    if (totalValue <= this.cash) {
                                        this.digits[digitIndex] = totalSum;
                                    }
                                } else if (totalValue <= this.bankBalance) {
                                    this.digits[digitIndex] = totalSum;
                                }
                                break;
                            case -1:
                                // Incrementing wraps 9 to 0, with the same limit against cash or
                                // bankBalance.
                                totalSum = (byte) (this.digits[digitIndex] + 1);
                                if (totalSum >= 10)
                                    totalSum = 0;

                                totalValue = composeNumber(totalSum);
                                if (this.selectedIndex == 0x0) {
                                    if (totalValue <= this.cash) {
                                        this.digits[digitIndex] = totalSum;
                                    }
                                } else if (totalValue <= this.bankBalance) {
                                    this.digits[digitIndex] = totalSum;
                                }
                                break;
                        }
                        break;
                    case 8:
                        switch (frameCounter) {
                            case -6:
                            case -5:
                            case 53:
                                this.phase = 7;
                                this.pendingFlag = 5;
                                break;
                        }
                        break;
                }
                break;
            case 3:
                switch (frameCounter) {
                    case -6:
                    case -5:
                    case 53:
                        switch (this.cashMode) {
                            case 0x1:
                                int totalPayment = this.cost;
                                this.phase = 7;
                                if (this.cash >= this.cost) {
                                    this.cash -= this.cost;
                                } else {
                                    // When cash falls short, the bank is charged twice the
                                    // shortfall and the payee gets cost plus the shortfall. For
                                    // example, cost 100 with cash 30 takes 140 from the bank, pays
                                    // out 170 and leaves cash at 0.
                                    this.bankBalance -= (this.cost - this.cash) * 2;
                                    totalPayment += this.cost - this.cash;
                                    this.cash = 0;
                                    players[currentPlayer].deposit = this.bankBalance;
                                }
                                players[currentPlayer].cash = this.cash;
                                // players[owner] needs owner to hold a valid player index at this
                                // point. The same field is overwritten with board states or -2 by
                                // the scans in evaluateMoves.
                                players[owner].cash += totalPayment;
                                break;
                            case 0x2:
                                // Takes one and a half times cost from cash, adds cost to the
                                // player's own deposit and half of cost to the owner's deposit.
                                // Integer math truncates: cost 101 takes 151 from cash, adds 101
                                // to the bank and 50 to the owner.
                                this.cash -= this.cost * 3 / 2;
                                this.bankBalance += this.cost;
                                players[currentPlayer].cash = this.cash;
                                players[currentPlayer].deposit = this.bankBalance;
                                players[owner].deposit += this.cost >> 1;
                                this.phase = 7;
                                this.pendingFlag = 5;
                                break;
                            case 0x3:
                                // The first confirm only shows the payment message; the next
                                // confirm runs case 4.
                                cashMode = 0x4;
                                this.message = "支付" + playerNames[owner] + "现金" + this.cost;
                                break;
                            case 0x4:
                                // The payer is also put into status 2 for three turns before
                                // paying.
                                players[currentPlayer].status = 2;
                                players[currentPlayer].statusTurns = 3;
                                totalPayment = this.cost;
                                if (this.cash >= this.cost) {
                                    this.cash -= this.cost;
                                } else {
                                    // The shortfall again costs the bank double, but the payee's
                                    // share is cost minus twice the cash. For example, cost 100
                                    // with cash 30 takes 140 from the bank and pays out 140.
                                    this.bankBalance -= (this.cost - this.cash) * 2;
                                    totalPayment += this.cost - this.cash * 2;
                                    this.cash = 0;
                                    players[currentPlayer].deposit = this.bankBalance;
                                }
                                players[currentPlayer].cash = this.cash;
                                players[owner].cash += totalPayment;
                                this.phase = 7;
                                this.pendingFlag = 5;
                                break;
                        }
                        break;
                }
                break;
            case 4:
                switch (frameCounter) {
                    case -6:
                    case -5:
                    case 53:
                        this.phase = 7;
                        this.pendingFlag = 5;
                        // The delay is set together with the return to phase 7.
                        this.delay = 25;
                        break;
                }
                break;
        }
    }

    private void handlePending() {
        switch (this.pendingAction) {
            case 0x1:
                chooseTarget();
                break;
            case 0x2:
                handleCursorKey();
                break;
            case 0x4:
                removeSelectedCard();
                // Applied without checking frameCounter, unlike actions 5, 7, 8 and 10, which wait
                // for a confirm key.
                players[this.selectedIndex].status = 6;
                players[this.selectedIndex].statusTurns = 3;
                this.phase = 3;
                this.actionPhase = 1;
                break;
            case 0x5:
                switch (frameCounter) {
                    case -6:
                    case -5:
                    case 53:
                        useSelectedCard();
                        break;
                }
                break;
            case 0x6:
                handleMenuKey();
                break;
            case 0x7:
                switch (frameCounter) {
                    case -6:
                    case -5:
                    case 53:
                        this.menuItems2 = null;
                        this.message = null;
                        this.menuItems = null;
                        this.phase = 3;
                        this.actionPhase = 1;
                        break;
                }
                break;
            case 0x8:
                switch (frameCounter) {
                    case -6:
                    case -5:
                    case 53:
                        handleSelectAction();
                        break;
                }
                break;
            case 0x9:
                handleKeyCommand();
                break;
            case 0xa:
                switch (frameCounter) {
                    case -6:
                    case -5:
                    case 53:
                        applyMenuAction();
                        break;
                }
                break;
        }
    }

    private void applyMenuAction() {
        switch (this.menuItems[this.cardIndex]) {
            case 1:
                // The gain is computed from the target's old cash, before that cash is cut below.
                // Integer division can drop a unit: target cash 999 gives 199 and leaves the
                // target 799.
                players[currentPlayer].cash += (players[selectedIndex].cash * 20) / 100;
                this.cash = players[currentPlayer].cash;
                players[selectedIndex].cash = (players[selectedIndex].cash * 80) / 100;
                phase = 3;
                actionPhase = 1;

                removeSelectedCard();
                break;
            case 2:
                this.cellCol = board.ids[this.cellIndex];
                this.cellRow = board.variants[this.cellIndex];
                // ids give the column and variants give the row, and cellOwner is indexed
                // [row][col]. All three records are cleared before drawMap redraws.
                this.cellOwner[this.cellRow][this.cellCol] = 0;
                board.states[this.cellIndex] = -1;
                board.types[this.cellIndex] = 0;

                phase = 3;
                actionPhase = 1;
                drawMap();

                removeSelectedCard();
                break;
            case 3:
                index = 0;
                byte count = 0x0;
                // Averages cash over the enabled players. With no player enabled, count stays 0
                // and the division below throws ArithmeticException. For example, 100, 200 and 301
                // become 200 each, and the remainder is dropped.
                int total = 0;
                while (index < 3) {
                    if (menuEnabled[index]) {
                        total += players[index].cash;
                        count++;
                        count = (byte) count;
                    }
                    index++;
                }

                index = 0;
                while (index < 3) {
                    if (menuEnabled[index]) {
                        players[index].cash = total / count;
                    }
                    index++;
                }
                this.cash = players[currentPlayer].cash;
                this.phase = 3;
                this.actionPhase = 1;
                removeSelectedCard();
                break;
            case 4:
                players[selectedIndex].status = 1;
                players[selectedIndex].statusTurns = 3;
                phase = 3;
                actionPhase = 1;

                removeSelectedCard();
                break;
            case 5:
                // On the current player, handleEvent runs instead and phase is not set here. On
                // another player, status 5 is set without touching statusTurns.
                if (selectedIndex == currentPlayer)
                    handleEvent();
                else {
                    players[selectedIndex].status = 5;
                    phase = 3;
                    actionPhase = 1;
                }
                removeSelectedCard();
                break;
            case 6:
                removeSelectedCard();
                // The card is removed before startTurn begins the new move.
                startTurn();
                this.pendingFlag = 0;
                this.animPhase = 2;
                updateAnimation();

                this.menuItems2 = null;
                this.message = null;
                break;
            case 7:
                removeSelectedCard();
                switch (players[this.selectedIndex].heading) {
                    case 0:
                        players[this.selectedIndex].heading = 1;
                        break;
                    case 1:
                        players[this.selectedIndex].heading = 0;
                        break;
                    case 2:
                        players[this.selectedIndex].heading = 3;
                        break;
                    case 3:
                        players[this.selectedIndex].heading = 2;
                        break;
                }
                buttons[this.selectedIndex].setSequence(players[this.selectedIndex].heading);
                this.phase = 3;
                this.actionPhase = 1;
                break;
            case 8:
                removeSelectedCard();
                players[this.selectedIndex].status = 3;
                players[this.selectedIndex].statusTurns = 3;
                // When the target is the current player, one turn is used up at once and the turn
                // ends through phase 7 with actionPhase 0.
                if (this.selectedIndex == currentPlayer) {
                    players[this.selectedIndex].statusTurns--;
                    this.phase = 7;
                    this.actionPhase = 0;
                } else {
                    this.phase = 3;
                    this.actionPhase = 1;
                }
                break;
            case 9:
                removeSelectedCard();
                players[this.selectedIndex].status = 6;
                players[this.selectedIndex].statusTurns = 3;
                this.phase = 3;
                this.actionPhase = 1;
                break;
            case 10:
                removeSelectedCard();
                index = 0;
                while (index < 3) {
                    if (menuEnabled[index]) {
                        players[index].status = 7;
                        players[index].statusTurns = 3;
                    }
                    index++;
                }
                this.phase = 3;
                this.actionPhase = 1;
                break;
            case 11:
                removeSelectedCard();
                this.cellCol = board.ids[this.cellIndex];
                this.cellRow = board.variants[this.cellIndex];
                // cellOwner stores the player index plus 1, so 0 means unowned, while states
                // stores the plain index with -1 as unowned.
                if (currentPlayer == 0)
                    this.cellOwner[this.cellRow][this.cellCol] = 1;
                else if (currentPlayer == 1)
                    this.cellOwner[this.cellRow][this.cellCol] = 2;
                else if (currentPlayer == 2)
                    this.cellOwner[this.cellRow][this.cellCol] = 3;
                drawMap();
                board.states[this.cellIndex] = currentPlayer;
                this.phase = 3;
                this.actionPhase = 1;
                break;
            case 12:
                removeSelectedCard();
                cursorX = players[selectedIndex].col;
                cursorY = players[selectedIndex].row;
                // Shifts the map so the target's tile is drawn at (68, 100).
                offsetX = 68 - this.tileOffsetX[players[selectedIndex].row][players[selectedIndex].col];
                offsetY = 100 - this.tileOffsetY[players[selectedIndex].row][players[selectedIndex].col];
                drawMap();

                index = 0;
                while (index < 3) {
                    // Sprites sit 10 right and 4 down from their tile's origin. They are placed
                    // after the offset change so they move with the map.
                    players[index].screenX = this.offsetX + tileOffsetX[players[index].row][players[index].col] + 10;
                    players[index].screenY = this.offsetY + tileOffsetY[players[index].row][players[index].col] + 4;

                    index++;
                }

                // pendingPlayer keeps the player whose turn was interrupted, while control passes
                // to the target.
                pendingPlayer = currentPlayer;
                currentPlayer = selectedIndex;
                startTurn();
                this.pendingFlag = 0;
                this.animPhase = 2;
                updateAnimation();
                break;
        }
    }

    private void handleMenuKey() {
        if (this.frameCounter != -6 && this.frameCounter != -5 && this.frameCounter != 53) {
            if (this.frameCounter == -7) {
                this.menuItems2 = null;
                this.message = null;
                this.menuItems = null;
                this.phase = 3;
                this.actionPhase = 1;
            }
        } else {
            // This guard covers only the coordinates. Card 11 below reads cellIndex unguarded, so
            // it needs cellIndex >= 0; card 2 uses the coordinates set here.
            if (this.cellIndex >= 0) {
                this.cellCol = board.ids[this.cellIndex];
                this.cellRow = board.variants[this.cellIndex];
            }
            if (this.menuItems[this.cardIndex] == 11) {
                this.cellCol = board.ids[this.cellIndex];
                this.cellRow = board.variants[this.cellIndex];
                if (currentPlayer == 0)
                    this.cellOwner[this.cellRow][this.cellCol] = 1;
                else if (currentPlayer == 1)
                    this.cellOwner[this.cellRow][this.cellCol] = 2;
                else if (currentPlayer == 2)
                    this.cellOwner[this.cellRow][this.cellCol] = 3;
                // Ownership is written to both cellOwner and states before drawMap.
                board.states[this.cellIndex] = currentPlayer;
                drawMap();
            } else if (this.menuItems[this.cardIndex] == 2) {
                this.cellOwner[this.cellRow][this.cellCol] = 0;
                board.states[this.cellIndex] = -1;
                board.types[this.cellIndex] = 0;
            } else if (this.menuItems[this.cardIndex] == 10) {
                index = 0;
                while (index < 3) {
                    if (menuEnabled[index]) {
                        players[index].status = 7;
                        players[index].statusTurns = 3;
                    }
                    index++;
                }
            } else if (this.menuItems[this.cardIndex] == 3) {
                index = 0;
                byte count = 0x0;
                // Same averaging as card 3 in applyMenuAction: it needs at least one enabled
                // player, and it drops the remainder of total / count.
                int total = 0;
                while (index < 3) {
                    if (menuEnabled[index]) {
                        total += players[index].cash;
                        count++;
                        count = (byte) count;
                    }
                    index++;
                }

                index = 0;
                while (index < 3) {
                    if (menuEnabled[index]) {
                        players[index].cash = total / count;
                    }
                    index++;
                }
                cash = players[currentPlayer].cash;
            }
            // Every card, including codes not matched above, is used up on confirm.
            removeSelectedCard();
            this.phase = 3;
            this.actionPhase = 1;
        }
    }

    private void handleSelectAction() {
        // These cards leave their effect to useSelectedCard on a later confirm (pendingAction 5).
        // Cards 7, 8 and 4 apply their effect now and then also go to 5. Any other code leaves
        // pendingAction unchanged.
        if (this.menuItems[this.cardIndex] == 6 || this.menuItems[this.cardIndex] == 12
                || this.menuItems[this.cardIndex] == 5 || this.menuItems[this.cardIndex] == 9
                || this.menuItems[this.cardIndex] == 1) {
            this.pendingAction = 5;
            showCitizenLine();
        } else if (this.menuItems[this.cardIndex] == 7) {
            switch (players[this.selectedIndex].heading) {
                case 0:
                    players[this.selectedIndex].heading = 1;
                    break;
                case 1:
                    players[this.selectedIndex].heading = 0;
                    break;
                case 2:
                    players[this.selectedIndex].heading = 3;
                    break;
                case 3:
                    players[this.selectedIndex].heading = 2;
                    break;
            }
            // The sprite sequence index equals the heading, 0 to 3.
            buttons[this.selectedIndex].setSequence(players[this.selectedIndex].heading);
            this.pendingAction = 5;
            showCitizenLine();
        } else if (this.menuItems[this.cardIndex] == 8) {
            players[this.selectedIndex].status = 3;
            players[this.selectedIndex].statusTurns = 3;
            this.pendingAction = 5;
            showCitizenLine();
        } else if (this.menuItems[this.cardIndex] == 4) {
            players[this.selectedIndex].status = 1;
            players[this.selectedIndex].statusTurns = 3;
            this.pendingAction = 5;
            showCitizenLine();
        }
    }

    private void handleCursorKey() {

        if (this.frameCounter == -2) {
            // Steps to the next enabled player among the three; the selection stays put if none is
            // enabled in that direction.
            for (byte k = (byte) (this.selectedIndex + 1); k < 3; k++) {
                if (menuEnabled[k]) {
                    this.selectedIndex = k;
                    break;
                }
            }
        } else if (this.frameCounter == -1) {
            for (byte l = (byte) (this.selectedIndex - 1); l >= 0; l--) {
                if (menuEnabled[l]) {
                    this.selectedIndex = l;
                    break;
                }
            }
        } else if (this.frameCounter != -6 && this.frameCounter != -5 && this.frameCounter != 53) {
            if (this.frameCounter == -7) {
                this.menuItems2 = null;
                // Backing out returns to the card list with the first card selected.
                this.pendingAction = 1;
                this.cardIndex = 0x0;
            }
        } else {
            cursorX = players[this.selectedIndex].col;
            cursorY = players[this.selectedIndex].row;
            // Centres the chosen player's tile at (68, 100) before the sprites are repositioned.
            offsetX = 68 - this.tileOffsetX[players[this.selectedIndex].row][players[this.selectedIndex].col];
            offsetY = 100 - this.tileOffsetY[players[this.selectedIndex].row][players[this.selectedIndex].col];

            drawMap();

            index = 0;
            while (index < 3) {
                players[index].screenX = this.offsetX + tileOffsetX[players[index].row][players[index].col] + 10;
                players[index].screenY = this.offsetY + tileOffsetY[players[index].row][players[index].col] + 4;

                index++;
            }

            // Card 12 moves to pendingAction 9. The listed cards move to confirmation (8) with a
            // message; any other code leaves pendingAction at 2.
            if (this.menuItems[this.cardIndex] == 12) {
                this.pendingAction = 9;
                this.animFrame = 1;
            } else if (this.menuItems[this.cardIndex] == 5) {
                this.pendingAction = 8;
                // actionNames is indexed by card code minus 1, so card codes start at 1.
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.actionNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 7) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.actionNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 9) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.actionNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 8) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.actionNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 1) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.actionNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 4) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.actionNames[this.menuItems[this.cardIndex] - 1];
            }

        }
    }
}
