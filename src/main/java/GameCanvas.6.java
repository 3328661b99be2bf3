import com.game.engine.render.DrawSurface;
import com.game.engine.render.Picture;
import com.nokia.mid.ui.FullCanvas;

public final class GameCanvas
        extends FullCanvas
        implements Runnable {

    public static DrawSurface graphics;

    /**
     * offsetX and offsetY are the scrolled board origin. They move with each walking frame and
     * anchor every player's screen position.
     */
    public static int offsetX,  offsetY;
    public static byte cursorX,  cursorY;
    public static byte phase;
    public static byte menuPhase;
    public static byte actionType;
    public static byte dialogState;
    public static byte cashMode;
    public static byte actionPhase;
    public static byte pendingAction;
    private static int actionCode;
    public static byte selectedIndex;
    public static int activePlayers;
    public static int currentDx;
    public static int currentDy;
    public static boolean paused = false;
    public static DrawSurface backGraphics = null;
    public static int frameCounter;
    public static String actionNames[];
    public static String playerNames[];
    public static boolean initialized;
    private byte actingPlayer;
    private Picture cardIcon;
    private boolean animating;
    private byte cellCount;
    private byte pendingSteps;
    /**
     * ownershipFlags and colDeltas hold the per-frame x and y deltas of the current tile step.
     */
    private byte ownershipFlags[];
    private byte colDeltas[];
    private byte moveCodes[];
    private byte animFrame;
    private byte animFrame2;
    private byte animPhase;
    private byte animPhaseLimit;
    private byte animTick;
    private byte cardIndex;
    public byte menuItems[];
    public HouseLayer board;
    private byte cellLevels[][];
    private int tileOffsetX[][];
    private int tileOffsetY[][];
    private Picture boardImage;
    private Picture boardImageAlt;
    public boolean menuEnabled[];
    public byte index;
    public byte innerIndex;
    public byte swapTemp;
    private byte pendingFlag;
    public int drawX;
    public byte cellIndex;
    private byte owner;
    private byte slotStatus;
    public Player2[] players;
    public byte currentPlayer;
    public byte humanPlayer;
    public int cash;
    public int bankBalance;
    public int cost;
    public int displayY;
    private int animTimer;
    /**
     * cellOwner holds the per-cell tile codes read by handleEvent and updateMovement, indexed
     * [cursorY][cursorX].
     */
    private byte cellOwner[][];

    public String message = null;
    private byte animStep = 0;
    private byte delay = 0;
    public boolean finished = false;
    public byte pendingPlayer = -1;
    private Picture overlayImage = null;
    private int turnCount = 0;
    private FrameAnimation overlaySprite = null;
    private int[] extraValues = null;
    private byte modeFlag = 1;
    private boolean dirty = false;
    /**
     * diceBuffer holds the three player indices in drawing order, re-sorted by posY after each
     * tile.
     */
    private byte[] diceBuffer = new byte[3];
    public String[] menuItems2 = null;
    private FrameAnimation bonusRenderer;
    public FrameAnimation[] buttons;

    // Draws the amount right-aligned as digit images; large amounts are shown in thousands.
    private void drawMoney(int x, int y, int amount) {
        // From 100000 upward only the thousands are drawn, truncated, so 250999 shows 250. The
        // slot at x is left for boardImage, which is drawn 2 px higher.
        if (amount >= 100000) {
            int thousands = amount / 1000;
            graphics.a(this.boardImage, x, y - 2, 20);
            this.index = 1;
            // Digits are drawn right to left, 8 px apart. In the small branch, 347 puts 7 at x, 4
            // at x - 8 and 3 at x - 16.
            while (thousands >= 10) {
                int digit = thousands % 10;
                thousands /= 10;
                this.drawX = x - (this.index * 8);
                graphics.g(this.drawX, y, 8, 7);
                // Shifting the digit strip left by digit * 8 lines up that digit's 8 px cell with
                // the slot.
                this.drawX -= digit * 8;
                graphics.a(this.boardImageAlt, this.drawX, y, 20);
                this.index = (byte) (this.index + 1);
            }
            this.drawX = x - (this.index * 8);
            graphics.g(this.drawX, y, 8, 7);
            this.drawX -= thousands * 8;
            graphics.a(this.boardImageAlt, this.drawX, y, 20);
        } else {
            this.index = 0;
            while (amount >= 10) {
                int digit = amount % 10;
                amount /= 10;
                this.drawX = x - (this.index * 8);
                graphics.g(this.drawX, y, 8, 7);
                this.drawX -= digit * 8;
                graphics.a(this.boardImageAlt, this.drawX, y, 20);
                this.index = (byte) (this.index + 1);
            }
            this.drawX = x - (this.index * 8);
            graphics.g(this.drawX, y, 8, 7);
            this.drawX -= amount * 8;
            graphics.a(this.boardImageAlt, this.drawX, y, 20);
        }

        graphics.g(0, 0, 176, 208);
    }

    // Fills a triangle by drawing lines whose end points move apart each step.
    private void drawArrow(int direction, int x, int y, int color, int length) {
        graphics.setColor(color);
        int prevX = x;
        int prevY = y;
        // Both end points start at (x, y) and move 1 px apart per step, so the apex sits at the
        // start point. With length 3, direction 1 and start (10, 5), the rows are (10,5),
        // (9,6)-(11,6) and (8,7)-(12,7).
        for (int i = 0; i < length; ++i) {
            graphics.d(prevX, prevY, x, y);

            // Direction 1 grows downward, 2 upward, 3 to the right and 4 to the left. Any other
            // value repeats the start point length times.
            switch (direction) {
                case 1:
                    ++prevY;
                    ++y;
                    --prevX;
                    ++x;
                    break;
                case 2:
                    --prevY;
                    --y;
                    --prevX;
                    ++x;
                    break;
                case 3:
                    --prevY;
                    ++y;
                    ++prevX;
                    ++x;
                    break;
                case 4:
                    --prevY;
                    ++y;
                    --prevX;
                    --x;
                    break;
            }
        }

    }

    private void handleRent() {
        // cellIndex -1 means no board cell is selected, so the arrival ends with phase 7 and
        // pendingFlag 10.
        if (this.cellIndex == -1) {
            this.pendingFlag = 10;
            this.phase = 7;
        } else {
            // The cell price comes from its height: height 0 gives 40 and height 2 gives 100. The
            // same value feeds the buy check, the upgrade margins and the hotel charge.
            this.animTimer = this.board.heights[this.cellIndex] * 30 + 40;

            this.owner = this.board.states[this.cellIndex];
            this.slotStatus = this.board.types[this.cellIndex];
            // Charges apply only to cells owned by another player. Types 4 and 6 charge nothing.
            if (this.owner != -1 && this.owner != this.currentPlayer) {
                this.menuPhase = 3;
                switch (this.slotStatus) {
                    case 4:
                    case 6:
                        this.pendingFlag = 10;
                        this.phase = 7;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        this.phase = 8;
                        this.menuPhase = 3;
                        this.cashMode = 1;
                        computeRent();
                        this.message = this.playerNames[this.currentPlayer] + "付过路费" + String.valueOf(this.cost);
                        // The owner is credited the full rent in the bank before the payer is
                        // checked, so the owner is paid even when the payer cannot cover it.
                        this.players[this.owner].bankBalance += this.cost;
                        if (this.cash >= this.cost) {
                            this.cash -= this.cost;
                        } else {
                            // A shortfall is taken from the bank at double rate. Cost 300 with
                            // cash 100 charges the bank 400 and leaves cash 0, so bankBalance can
                            // go negative. Only this branch writes bankBalance back to the player.
                            this.bankBalance -= (this.cost - this.cash) * 2;
                            this.cash = 0;
                            this.players[this.currentPlayer].bankBalance =
                                    this.bankBalance;
                        }
                        this.players[this.currentPlayer].cash = this.cash;
                        this.menuPhase = 4;
                        break;
                    case 5:
                        // The hotel charge is twice the price plus 250, so height 1 gives 70 * 2 +
                        // 250 = 390.
                        this.cost = ((this.animTimer << 1) + 250) / 1;
                        this.phase = 8;
                        this.menuPhase = 3;
                        this.cashMode = 3;
                        this.message = this.playerNames[this.currentPlayer] + "入住休息3天";
                        break;
                    case 7:
                        this.phase = 8;
                        this.menuPhase = 3;
                        this.cashMode = 2;
                        // This is 20 percent of cash in integer arithmetic, so 1234 gives 246.
                        // Only the amount and message are set here; no cash moves in this method.
                        this.cost = this.cash * 20 / 100;
                        this.message =
                                this.playerNames[this.currentPlayer] + "存入现金" +
                                String.valueOf(this.cost);
                        break;
                }
            } else {
                this.pendingFlag = 10;
                this.phase = 7;
            }
        }
    }

    private void handleTileArrival() {
        if (this.cellIndex == -1) {
            this.pendingFlag = 10;
            this.phase = 7;
        } else {
            // Same price rule as in handleRent: height times 30 plus 40.
            this.animTimer = this.board.heights[this.cellIndex] * 30 + 40;

            this.owner = this.board.states[this.cellIndex];
            this.slotStatus = this.board.types[this.cellIndex];
            if (this.owner == -1) {
                // Buying needs strictly more than price plus 50, so a price of 70 needs cash of at
                // least 121.
                if (this.cash > this.animTimer + 50) {
                    this.phase = 8;
                    this.menuPhase = 1;
                    this.actionType = 1;
                    this.menuItems2 = new String[1];
                    this.menuEnabled = new boolean[1];
                    this.selectedIndex = 0;
                    this.menuItems2[0] = "是否购买?";
                    this.menuEnabled[0] = true;
                } else {
                    this.pendingFlag = 10;
                    this.phase = 7;
                }
            } else if (this.owner == this.currentPlayer) {
                // displayY holds the cash left after paying the cell price and decides whether an
                // upgrade is offered. Type 1 needs more than 100 left, type 2 more than 200 and
                // type 6 more than 250.
                this.displayY = this.cash - this.animTimer;
                switch (this.slotStatus) {
                    case 1:
                        if (this.displayY > 100) {
                            this.phase = 8;
                            this.menuPhase = 2;
                            this.dialogState = 1;
                            this.menuItems2 = new String[1];
                            this.menuEnabled = new boolean[1];
                            this.selectedIndex = 0;
                            this.menuItems2[0] = "升级住宅";
                            this.menuEnabled[0] = true;
                        } else {
                            this.pendingFlag = 10;
                            this.phase = 7;
                        }
                        break;
                    case 2:
                        if (this.displayY > 200) {
                            this.phase = 8;
                            this.menuPhase = 2;
                            this.dialogState = 1;
                            this.menuItems2 = new String[1];
                            this.menuEnabled = new boolean[1];
                            this.selectedIndex = 0;
                            this.menuItems2[0] = "升级住宅";
                            this.menuEnabled[0] = true;
                        } else {
                            this.pendingFlag = 10;
                            this.phase = 7;
                        }
                        break;
                    case 6:
                        if (this.displayY > 250) {
                            this.phase = 8;
                            this.menuPhase = 2;
                            this.menuItems2 = new String[1];
                            this.menuEnabled = new boolean[1];
                            this.selectedIndex = 0;
                            this.menuItems2[0] = "升级开发区";
                            this.menuEnabled[0] = true;
                            this.dialogState = 3;
                        } else {
                            this.pendingFlag = 10;
                            this.phase = 7;
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        this.pendingFlag = 10;
                        this.phase = 7;
                        break;
                    case 7:
                        this.phase = 8;
                        this.menuPhase = 2;
                        this.dialogState = 5;
                        this.menuItems2 = new String[3];
                        this.menuEnabled = new boolean[3];
                        this.selectedIndex = 0;
                        this.menuItems2[1] = "存钱";
                        this.menuItems2[2] = "取钱";
                        this.menuItems2[0] = "银行服务";
                        // -1 marks that neither bank option is open. The first enabled option
                        // becomes the selection, deposit before withdrawal.
                        this.selectedIndex = -1;
                        if (this.cash > 0) {
                            this.menuEnabled[1] = true;
                            this.selectedIndex = 1;
                        }
                        if (this.bankBalance > 0) {
                            this.menuEnabled[2] = true;
                            if (this.selectedIndex == -1) {
                                this.selectedIndex = 2;
                            }
                        }
                        // With no cash and no savings there is nothing to offer, so the arrival
                        // ends.
                        if (this.selectedIndex == -1) {
                            this.pendingFlag = 10;
                            this.phase = 7;
                        }
                        break;
                }
            } else {
                this.menuPhase = 3;
                switch (this.slotStatus) {
                    case 4:
                    case 6:
                        this.pendingFlag = 10;
                        this.phase = 7;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        this.phase = 8;
                        this.menuPhase = 3;
                        this.cashMode = 1;
                        computeRent();
                        this.message = this.playerNames[this.currentPlayer] + "付过路费" + String.valueOf(this.cost);
                        // Same settlement as in handleRent: the owner gets the full cost and a
                        // shortfall costs the payer's bank double. The two copies must stay in
                        // step.
                        this.players[this.owner].bankBalance += this.cost;
                        if (this.cash >= this.cost) {
                            this.cash -= this.cost;
                        } else {
                            this.bankBalance -= (this.cost - this.cash) * 2;
                            this.cash = 0;
                            this.players[this.currentPlayer].bankBalance =
                                    this.bankBalance;
                        }
                        this.players[this.currentPlayer].cash = this.cash;
                        this.menuPhase = 4;
                        break;
                    case 5:
                        this.cost = ((this.animTimer << 1) + 250) / 1;
                        this.phase = 8;
                        this.menuPhase = 3;
                        this.cashMode = 3;
                        this.message = this.playerNames[this.currentPlayer] + "入住休息3天";
                        break;
                    case 7:
                        this.phase = 8;
                        this.menuPhase = 3;
                        this.cashMode = 2;
                        this.cost = this.cash * 20 / 100;
                        this.message =
                                this.playerNames[this.currentPlayer] + "存入现金" +
                                String.valueOf(this.cost);
                        break;
                }
            }
        }
    }

    private void handleEvent() {
        boolean doArrival = true;
        switch (this.cellOwner[this.cursorY][this.cursorX]) {
            case 10:
                doArrival = false;
                this.message = this.playerNames[this.currentPlayer] + "绿地充电，继续行走！";
                // finished makes nextPlayer keep the same player instead of advancing, which
                // grants the extra walk.
                this.finished = true;
                this.phase = 12;
                break;
            case 11:
                // With all five card slots full no card is given, and the tile is resolved as an
                // ordinary arrival.
                if (addRandomCard()) {
                    doArrival = false;
                    this.message = this.playerNames[this.currentPlayer] + "得到一张卡片！";
                    this.phase = 12;
                    break;
                }
                break;
            case 16:
                doArrival = false;
                this.message = this.playerNames[this.currentPlayer] + "得到现金200！";

                this.cash += 200;
                this.players[this.currentPlayer].cash = this.cash;
                this.phase = 12;
                break;
            case 12:
                doArrival = false;
                applyRandomEvent();
                break;

        }
        if (doArrival) {
            updateSelectedCell();
            // pendingPlayer -1 gives the full arrival with buy and upgrade offers. Any other value
            // only settles charges on a cell owned by another player.
            if (this.pendingPlayer == -1) {
                handleTileArrival();
            } else {
                handleRent();
            }
        }
    }

    private void updateMovement() {
        if (this.pendingSteps <= 0) {
            return;
        }
        // cellCount counts the 4 sub-steps inside one tile, and pendingSteps counts the tiles
        // still to walk. A tile is finished only when cellCount reaches 0.
        if (this.cellCount <= 0) {
            --this.pendingSteps;
            if (this.pendingSteps > 0) {
                stepPlayer();
            } else {
                handleEvent();
                if (!this.animating) {
                    backGraphics.a(cardIcon, 0, 0, 0);
                }
            }
            // Sort the draw order of the players by vertical position.
            for (this.index = 0; this.index < 2; this.index = (byte)
                    (this.index + 1)) {
                for (this.innerIndex = (byte) (this.index + 1);
                     this.innerIndex < 3; this.innerIndex = (byte)
                        (this.innerIndex + 1)) {
                    if (this.players[this.diceBuffer[this.index]].posY >
                            this.players[this.diceBuffer[this.innerIndex]].
                                    posY) {
                        this.swapTemp = this.diceBuffer[this.index];
                        this.diceBuffer[this.index] = this.diceBuffer[
                                this.innerIndex];
                        this.diceBuffer[this.innerIndex] = this.swapTemp;
                    }
                }
            }
            return;
        }

        // Indexing by length - cellCount walks the delta arrays forward while cellCount goes 4, 3,
        // 2, 1, giving indices 0 to 3.
        currentDx = ownershipFlags[
                ownershipFlags.length - cellCount];
        currentDy = colDeltas[
                colDeltas.length - cellCount];

        offsetX += ownershipFlags[
                ownershipFlags.length - cellCount];
        offsetY += colDeltas[colDeltas.length-cellCount];


        // The other players are shifted by the same delta as the board origin, so they keep their
        // place on the board while the current player stays put on screen. This loop and the sort
        // above use the shared index field, so no call inside them may loop on index.
        for (this.index = 0; this.index < 3; this.index = (byte)
                (this.index + 1)) {
            if (this.index != this.currentPlayer) {
                this.players[this.index].posX +=
                        ownershipFlags[ownershipFlags.length -
                                this.cellCount];

                this.players[this.index].posY += colDeltas[
                        (colDeltas.length - this.cellCount)];
            }
        }
        buttons[currentPlayer].nextFrame();
        --this.cellCount;

        if (this.cellCount <= 0) {
            // Code 17 opens the bank menu at the end of every tile entered, even when steps
            // remain.
            if (this.cellOwner[this.cursorY][this.cursorX] == 17) {


                openBankMenu();
                renderScene();
                this.animating = !this.animating;
                if (!this.animating) {
                    backGraphics.a(this.cardIcon, 0, 0, 0);
                }
                this.animating = true;
            }
        }
    }

    private void updateAnimation() {
        if (this.animPhase < 2) {
            // During each roll phase, animFrame changes on every second advance of animFrame2,
            // cycling from 6 down to 1. The phase ends after 12 advances. animPhaseLimit grows by
            // one per phase, so the second phase runs slower.
            if (this.animTick >= this.animPhaseLimit) {
                ++this.animFrame2;
                if (this.animFrame2 % 2 == 0) {
                    --this.animFrame;
                    if (this.animFrame < 1) {
                        this.animFrame = 6;
                    }
                }
                if (this.animFrame2 >= 12) {
                    this.animFrame2 = 0;
                    ++this.animPhase;
                    ++this.animPhaseLimit;
                    // pendingFlag 5 is the pause after the roll. Once animPhase reaches 2 it
                    // counts down, and the step starts when it drops below 0.
                    this.pendingFlag = 5;
                }
                this.animTick = 0;
            }
            ++this.animTick;
        } else {
            // After the roll, the face shown is the number of tiles still to walk.
            this.animFrame = this.pendingSteps;
            --this.pendingFlag;
            if (this.pendingFlag < 0) {
                phase = 1;
                // moveCodes is read from its start as pendingSteps falls, so pendingSteps must
                // stay between 1 and moveCodes.length. Code 0 moves up, 1 down, 2 left and 3
                // right. facing equals the code and actingPlayer is the code plus one.
                switch (moveCodes[(moveCodes.length - pendingSteps)]) {
                    case 0:
                        // The cursor moves first so that cellX, cellY and level below take the new
                        // cell.
                        --cursorY;
                        cellCount = 4;
                        // Four frames of 5 px sideways and 2 or 3 px vertically make one tile step
                        // of 20 by 10 pixels.
                        ownershipFlags = new byte[]
                                {-5, -5, -5, -5};
                        colDeltas = new byte[]
                                {2, 3, 2, 3};
                        phase = 1;
                        players[currentPlayer].facing = 0;
                        buttons[currentPlayer].setSequence(players[currentPlayer].
                                facing);
                        buttons[currentPlayer].resetFrame();
                        players[currentPlayer].cellX = cursorX;
                        players[currentPlayer].cellY = cursorY;
                        players[currentPlayer].level =
                                cellLevels[players[currentPlayer].cellY][players[
                                        currentPlayer].cellX];
                        animating = true;
                        actingPlayer = 1;
                        break;
                    case 1:
                        ++cursorY;
                        cellCount = 4;
                        ownershipFlags = new byte[]
                                {5, 5, 5, 5};
                        colDeltas = new byte[]
                                {-2, -3, -2, -3};
                        phase = 1;
                        animating = true;
                        players[currentPlayer].facing = 1;
                        buttons[currentPlayer].setSequence(players[currentPlayer].
                                facing);
                        players[currentPlayer].cellX = cursorX;
                        players[currentPlayer].cellY = cursorY;
                        players[currentPlayer].level =
                                cellLevels[players[currentPlayer].cellY][players[
                                        currentPlayer].cellX];
                        buttons[currentPlayer].resetFrame();
                        actingPlayer = 2;
                        break;
                    case 2:
                        --cursorX;
                        ownershipFlags = new byte[]
                                {5, 5, 5, 5};
                        colDeltas = new byte[]
                                {2, 3, 2, 3};
                        cellCount = 4;
                        players[currentPlayer].facing = 2;
                        phase = 1;
                        buttons[currentPlayer].setSequence(players[currentPlayer].
                                facing);
                        buttons[currentPlayer].resetFrame();
                        animating = true;
                        players[currentPlayer].cellX = cursorX;
                        players[currentPlayer].cellY = cursorY;
                        players[currentPlayer].level =
                                cellLevels[players[currentPlayer].cellY][players[
                                        currentPlayer].cellX];
                        actingPlayer = 3;
                        break;
                    case 3:
                        ++cursorX;
                        ownershipFlags = new byte[]
                                {-5, -5, -5, -5};
                        colDeltas = new byte[]
                                {-2, -3, -2, -3};
                        cellCount = 4;
                        phase = 1;
                        animating = true;
                        players[currentPlayer].facing = 3;
                        buttons[currentPlayer].setSequence(players[currentPlayer].
                                facing);
                        buttons[currentPlayer].resetFrame();
                        players[currentPlayer].cellX = cursorX;
                        players[currentPlayer].cellY = cursorY;
                        players[currentPlayer].level =
                                cellLevels[players[currentPlayer].cellY][players[
                                        currentPlayer].cellX];
                        actingPlayer = 4;
                        break;
                }

            }
        }
    }

    private void updateMenuInput() {
        // Computer players wait out pendingFlag and then act. The human branch acts only after a
        // key press has set dirty.
        if (this.currentPlayer != this.humanPlayer) {
            switch (this.actionPhase) {
                case 1:
                    --this.pendingFlag;
                    if (this.pendingFlag < 0) {
                        takeTurn();
                    }
                    break;
                case 2:
                    resolveCardAction();
                    break;
            }
        } else if (this.dirty) {
            // The button animation plays to its last frame before the chosen action runs, and is
            // then reset for the next press.
            if (this.bonusRenderer.isLastFrame()) {
                switch (this.actionPhase) {
                    case 1:
                        this.actionPhase = 0;
                        takeTurn();
                        break;
                    case 2:
                        if (collectCards() <= 0) {
                            this.phase = 17; //nocard
                            this.message = "没有卡片";
                            this.actionPhase = 0;
                        } else {
                            this.phase = 9;
                            this.pendingAction = 1;
                            this.selectedIndex = 0;
                            this.actionPhase = 0;
                            this.cardIndex = 0;
                        }
                        break;
                    case 3:
                        this.phase = 10;
                        this.selectedIndex = 0;
                        this.actionPhase = 0;
                        this.menuItems2 = null;
                        this.menuItems2 =
                                (new String[]
                                        {
                                                "继续游戏", "帮助说明", "退出游戏"}
                                );
                        // menuItems2 and menuEnabled must stay the same length, since each entry's
                        // enabled flag shares its index.
                        this.menuEnabled =
                                (new boolean[]
                                        {
                                                true, true, true}
                                );
                        break;
                    case 4:
                        this.phase = 11;
                        this.selectedIndex = 0;
                        this.actionPhase = 0;
                        this.menuItems2 = null;
                        this.menuEnabled =
                                (new boolean[]
                                        {
                                                true, true, true}
                                );

                        this.menuItems2 =
                                (new String[]
                                        {
                                                "背景音乐一", "背景音乐二", "背景音乐三"}
                                );
                        break;
                }
                this.bonusRenderer.resetFrame();
                this.dirty = false;
            } else {
                this.bonusRenderer.nextFrame();
            }
        }

    }

    private void takeTurn() {
        if (this.players[this.currentPlayer].state == 6) {
            // State 6 walks exactly one tile and skips the dice animation. animPhase 2 with
            // pendingFlag 0 makes updateAnimation start the step at once.
            this.pendingSteps = 1;
            startMove();
            pendingFlag = 0;
            animPhase = 2;
            updateAnimation();
            // stateTimer counts these one-tile turns, and the state clears when it reaches 0.
            this.players[this.currentPlayer].stateTimer--;
            if (this.players[this.currentPlayer].stateTimer <= 0) {
                this.players[this.currentPlayer].state = 0;
            }
        } else {
            // State 5 does not move the player; it clears and resolves the current cell again.
            if (this.players[this.currentPlayer].state == 5) {
                this.players[this.currentPlayer].state = 0;
                handleEvent();
                actionPhase = 0;
            } else {
                this.pendingSteps = (byte) (randomInt(6) + 1);
                startMove();
            }
        }
    }

    /**
     * Empty card slots hold 0. Cards {3, 0, 7, 0, 0} give menuItems {3, 7} and a count of 2.
     */
    private byte collectCards() {
        int count = 0;
        for (this.index = 0; this.index < 5; this.index = (byte)
                (this.index + 1)) {
            if (this.players[this.currentPlayer].cards[this.index] > 0) {
                ++count;
            }
        }
        this.menuItems = new byte[count];
        for (int i = 0, j = 0; i < 5; ++i) {
            if (this.players[this.currentPlayer].cards[i] > 0) {
                this.menuItems[j++] = this.players[this.currentPlayer].cards[
                        i];
            }
        }
        return (byte) count;
    }

    /**
     * Fills the first empty slot of five with a card value from randomInt(12) + 1, and returns
     * false when all slots are taken.
     */
    private boolean addRandomCard() {
        for (this.index = 0; this.index < 5; this.index = (byte)
                (this.index + 1)) {
            if (this.players[this.currentPlayer].cards[this.index] == 0) {
                players[currentPlayer].cards[this.index] = (byte)
                        (randomInt(12) + 1);
                return true;
            }
        }

        return false;
    }

    private void nextPlayer() {
        boolean done = false;
        while (!done) {
            // After an extra-walk tile, the same player stays current once and finished is
            // cleared.
            if (!this.finished) {
                ++this.currentPlayer;
                if (this.currentPlayer >= 3) {
                    this.currentPlayer = 0;
                }
            } else {
                this.finished = false;
            }
            // turnCount counts human turns, including repeated ones.
            if (this.currentPlayer == this.humanPlayer) {
                ++this.turnCount;
            }
            // States 0, 5 and 6 may act this turn. States 1, 2, 3 and 7 skip turns until
            // stateTimer runs out, and the released player then acts at once. Waiting players are
            // passed over until one can act.
            if ((this.players[this.currentPlayer].state != 0) &&
                    (this.players[this.currentPlayer].state != 5) && (this.players[this.currentPlayer].state != 6)) {
                switch (this.players[this.currentPlayer].state) {
                    case 1:
                        --this.players[this.currentPlayer].stateTimer;
                        if (this.players[this.currentPlayer].stateTimer <= 0) {
                            this.players[this.currentPlayer].state = 0;

                            // On release from state 1, the player is set to the cell given by
                            // board.sizeY, board.offsetA and board.offsetB.
                            this.players[this.currentPlayer].cellX = this.
                                    board.sizeY;
                            this.players[this.currentPlayer].cellY = this.
                                    board.offsetA;
                            this.players[this.currentPlayer].level = this.
                                    board.offsetB;

                            // The screen position is the scrolled board origin plus the tile
                            // offset, moved 10 px right and 4 px down.
                            this.players[this.currentPlayer].posX = (offsetX +
                                    this.tileOffsetX[this.players[this.currentPlayer].cellY][this.players[this.currentPlayer].cellX]) + 10;

                            this.players[this.currentPlayer].posY = (offsetY +
                                    this.tileOffsetY[this.players[this.currentPlayer].cellY][this.players[this.currentPlayer].cellX]) + 4;
                            done = true;
                        }
                        break;
                    case 2:
                        --this.players[this.currentPlayer].stateTimer;
                        if (this.players[this.currentPlayer].stateTimer <= 0) {
                            this.players[this.currentPlayer].state = 0;
                            done = true;
                        }
                        break;
                    case 3:
                        --this.players[this.currentPlayer].stateTimer;
                        if (this.players[this.currentPlayer].stateTimer <= 0) {
                            this.players[this.currentPlayer].state = 0;
                            // On release from state 3, the player is set to the cell given by
                            // board.spacingX, board.spacingY and board.offsetC.
                            this.players[this.currentPlayer].cellX = this.
                                    board.spacingX;
                            this.players[this.currentPlayer].cellY = this.
                                    board.spacingY;
                            this.players[this.currentPlayer].level = this.
                                    board.offsetC;
                            this.players[this.currentPlayer].posX = (offsetX +
                                    this.tileOffsetX[this.players[this.currentPlayer].cellY][this.players[this.currentPlayer].cellX]) + 10;

                            this.players[this.currentPlayer].posY = (offsetY +
                                    this.tileOffsetY[this.players[this.currentPlayer].cellY][this.players[this.currentPlayer].cellX]) + 4;

                            done = true;
                        }
                        break;
                    case 7:
                        --this.players[this.currentPlayer].stateTimer;
                        if (this.players[this.currentPlayer].stateTimer <= 0) {
                            this.players[this.currentPlayer].state = 0;
                            done = true;
                        }
                        break;
                    default:
                        continue;
                }
                continue;
            }
            if (this.players[this.currentPlayer].bonusLevel > 0) {
                --this.players[this.currentPlayer].bonusTimer;
                if (this.players[this.currentPlayer].bonusTimer <= 0) {
                    // The reload period shrinks as bonusLevel rises: level 1 waits 10 turns, level
                    // 4 waits 7 and level 10 waits 1. Results below 1 are raised to 1.
                    byte v = (byte) (10 - (this.players[this.currentPlayer].
                            bonusLevel - 1));
                    this.players[this.currentPlayer].bonusTimer = ((v < 1) ? 1 :
                            v);
                    // A full hand receives no card, but the timer is reloaded anyway.
                    addRandomCard();
                }
            }
            done = true;
        }
    }
}
