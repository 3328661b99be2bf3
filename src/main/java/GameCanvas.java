import com.game.engine.io.Loader;
import com.game.engine.ui.DrawSurface;
import com.game.engine.ui.Font;
import com.game.engine.ui.GameMidlet;
import com.game.engine.ui.Picture;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas
        implements Runnable {
    public static DrawSurface graphics;
    public static int cursorRow;
    public static int prevY;
    public static int dieIndex;
    public static int offsetX;
    public static int offsetY;
    public static byte cursorX;
    public static byte cursorY;
    public static byte actionType;
    public static byte phase;
    public static byte menuCursor;
    public static byte dialogState;
    public static byte cashMode;
    public static byte mapIndex;
    public static byte menuState;
    public static byte actionPhase;
    public static byte pendingAction;
    private static int bufferSize;
    public static byte turnMode;
    public static byte selectedIndex;
    public static byte modeFlag;
    public static byte optionFlag;
    public static int clipMinY;
    public static int clipMaxX;
    public static int clipMaxY;
    public static int currentDx;
    public static int currentDy;
    public static boolean paused = false;
    public static boolean finished2 = false;
    public static DrawSurface backGraphics = null;
    public static final Font font = Font.getFont(0, 0, 8);

    static {
        Font.getFont(32, 0, 16);
    }

    /**
     * Compared against FullCanvas key codes, not a count of frames.
     */
    public static int frameCounter = -1;
    /**
     * Card code n is named by actionNames[n - 1]. Code 0 marks an empty hand slot.
     */
    public static String[] actionNames = {"查税卡", "怪兽卡", "均富卡", "雷劈卡", "停留卡", "骰子卡", "转向卡", "陷害卡", "乌龟卡", "冬眠卡", "征地卡", "傀儡卡"};
    /**
     * Indexed by player number 0 to 2, the same index as players.
     */
    public static String[] playerNames = {"孙小美", "钱夫人", "阿土仔"};
    public static boolean loaded = false;

    private byte gameMode;
    private Picture splashImage;
    private DrawSurface bufferGraphics;
    private boolean repaintPending;
    public byte columnCount;
    public byte rowCount;
    public byte bounceX;
    public byte bounceY;
    private byte diceSteps;
    private byte pendingSteps;
    private byte[] ownershipFlags;
    private byte[] colDeltas;
    private byte[] moveCodes;
    private byte direction;
    private boolean canMove;
    private byte curCol;
    private byte curRow;
    private Picture boardBg;
    private Picture diceImage;
    private Picture handleImage1;
    private Picture handleImage2;
    private byte animFrame;
    private byte animFrame2;
    private byte animPhase;
    private byte animPhaseLimit;
    private byte animTick;
    private byte cardIndex;
    public byte[] menuItems;
    public HouseLayer board;
    private byte[][] cellLevels;
    private int[][] tileOffsetX;
    private int[][] tileOffsetY;
    private Picture boardImage;
    private Picture boardImageAlt;
    public boolean[] menuEnabled;
    public byte index;
    public byte innerIndex;
    public byte swapTemp;
    public byte selectIndex;
    private byte pendingFlag;
    public int drawX;
    public int drawY;
    public int drawOffsetX;
    public int drawOffsetY;
    public byte cellCol;
    public byte cellRow;
    public Player musicPlayer;
    public boolean musicEnabled;
    private Picture arrowLeftImage;
    private Picture arrowRightImage;
    private Picture diceIconImage;
    private Picture cardIconImage;
    private Picture background3;
    private byte[] cellX;
    private byte[] cellY;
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
    public byte digitIndex;
    private int animTimer;
    private Picture digits2;
    private byte[][] cellOwner;
    private int animStep3;
    private Picture backImage = null;
    public String message = null;
    private byte animStep = 0;
    private byte delay = 0;
    public boolean finished = false;
    public byte pendingPlayer = -1;
    private Picture fadeImage = null;
    private int turnCount = 0;
    private Sprite anim = null;
    private int[] moveScores = null;
    public boolean active = true;
    private Picture background2 = null;
    private Picture labelBox = null;
    private byte animSpeed = 1;
    private boolean inSubmenu = false;
    private byte animStep2 = 0;
    private Vector events = null;
    private boolean dirty = false;
    private byte[] diceBuffer = new byte[3];
    public byte[] stepBuffer = null;
    public String[] menuItems2 = null;
    public Loader loader = null;
    public Random random = new Random();
    private Vector eventQueue = null;
    private int frameTick = 0;
    public int counter = 0;
    public long lastTime = 0L;
    public boolean running = true;
    public boolean stopped = false;
    private Picture okImage;
    private Picture cancelImage;
    public Picture animateOpenPanel;
    private Picture fingerImage;
    private Sprite bonusRenderer;
    public Sprite[] buttons;
    private Picture sxmImage;
    private Picture qfrImage;
    private Picture atbImage;
    public Picture[] tileImages;
    private Picture selectFrameImage;
    private Picture bottomBar;

    public GameCanvas(GameMidlet context) {
        System.out.println("in the MainCanvas");

        resetRanking();

        okImage = loadImage("/ok.png");
        cancelImage = loadImage("/cancel.png");
        animateOpenPanel = loadImage("/imamenu.png");
        fingerImage = loadImage("/finger.png");

        bonusRenderer = new Sprite(fingerImage, "finger.bin");
        bonusRenderer.setSequence(0);
        bonusRenderer.resetFrame();

        buttons = new Sprite[3];
        sxmImage = loadImage("/shunxiaomei.png");
        buttons[0] = new Sprite(sxmImage, "SXM.bin");
        buttons[0].setSequence(1);

        qfrImage = loadImage("/qianfuren.png");
        buttons[1] = new Sprite(qfrImage, "QFR.bin");
        buttons[1].setSequence(1);

        atbImage = loadImage("/atubo.png");
        buttons[2] = new Sprite(atbImage, "ATB.bin");
        buttons[2].setSequence(1);

        // Slots are filled out of order, but every index from 0 to 17 is set, so any tile code in
        // that range has an image.
        tileImages = new Picture[18];
        tileImages[0] = loadImage("/developement_G.png");
        tileImages[1] = loadImage("/sunxiaomei_G.png");
        tileImages[2] = loadImage("/qianfuren_G.png");
        tileImages[3] = loadImage("/atubo_G.png");
        tileImages[7] = loadImage("/water1_G.png");
        tileImages[8] = loadImage("/water2_G.png");

        tileImages[4] = loadImage("/slope1_G.png");
        tileImages[5] = loadImage("/slope2_G.png");
        tileImages[12] = loadImage("/chance_G.png");
        tileImages[10] = loadImage("/park_G.png");
        tileImages[11] = loadImage("/card_G.png");
        tileImages[9] = loadImage("/glass_G.png");
        tileImages[6] = loadImage("/ground_G.png");
        tileImages[13] = loadImage("/tree_G.png");
        tileImages[14] = loadImage("/hospital_G.png");
        tileImages[15] = loadImage("/prision_G.png");
        tileImages[16] = loadImage("/coin_G.png");
        tileImages[17] = loadImage("/bank_G.png");

        selectFrameImage = loadImage("/selectframe.png");
        bottomBar = loadImage("/downFrame.png");
    }

    /**
     * Key handler for the dice-face picker and for the confirm or cancel step of cards 6 and 12.
     * frameCounter holds FullCanvas key codes: -1 up, -2 down, -3 left, -4 right, -5, -6 and -7
     * soft keys, and 53 the '5' key.
     */
    private void handleKeyCommand() {
        // cycle the chosen dice face between 1 and 6
        if (frameCounter == -2) {
            animPhase = 12;
            if (animFrame > 1) {
                animFrame--;
            } else {
                animFrame = 6;
            }
        } else if (frameCounter == -1) {
            animPhase = 12;
            if (animFrame < 6) {
                animFrame++;
            } else {
                animFrame = 1;
            }
        } else if (frameCounter == -6 || frameCounter == -5 || frameCounter == 53) {
            message = playerNames[currentPlayer];
            if (menuItems[cardIndex] == 6) {
                message = message + "使用骰子卡";
            } else if (menuItems[cardIndex] == 12) {
                message = message + "对" + playerNames[selectedIndex] + "使用傀儡卡";
            }
            pendingAction = 8;
        } else if (frameCounter == -7) {
            if (menuItems[cardIndex] == 12) {
                pendingAction = 2;
                cursorX = players[currentPlayer].col;
                cursorY = players[currentPlayer].row;
                // Scrolls the map so the current player's tile lands at screen (68, 100). A tile
                // offset of (120, 40) gives offsetX -52 and offsetY 60. Each player is then drawn
                // 10 right and 4 down from its own tile, so in that example the current player
                // sits at (78, 104).
                offsetX = 68 - tileOffsetX[players[currentPlayer].row][players[currentPlayer].col];
                offsetY = 100 - tileOffsetY[players[currentPlayer].row][players[currentPlayer].col];

                drawMap();

                // index is a shared field, not a local. Any method called inside a loop over it
                // that also uses index would change the loop's count.
                for (index = 0; index < 3; index++) {
                    players[index].screenX = offsetX + tileOffsetX[players[index].row][players[index].col] + 10;

                    players[index].screenY = offsetY + tileOffsetY[players[index].row][players[index].col] + 4;
                }
            } else if (menuItems[cardIndex] == 6) {
                pendingAction = 1;
                cardIndex = 0;
            }
        }
    }

    /**
     * Applies the card at menuItems[cardIndex]. A code with no branch here leaves all state
     * unchanged.
     */
    private void useSelectedCard() {
        if (menuItems[cardIndex] == 6) {
            // This must run before menuItems is set to null, because removeSelectedCard reads
            // menuItems[cardIndex]. diceSteps then takes the face picked in handleKeyCommand.
            removeSelectedCard();
            diceSteps = animFrame;
            clearSelection();
            pendingFlag = 0;
            animPhase = 2;
            updateAnimation();
            menuItems2 = null;
            message = null;
            menuItems = null;
        } else if (menuItems[cardIndex] == 12) {
            // This must come before currentPlayer is reassigned, or the card would be taken from
            // the target's hand instead of the user's.
            removeSelectedCard();
            // The user is kept in pendingPlayer while currentPlayer points at the target. cash and
            // bankBalance are reloaded so they follow the new currentPlayer.
            pendingPlayer = currentPlayer;
            currentPlayer = selectedIndex;
            diceSteps = animFrame;
            clearSelection();
            pendingFlag = 0;
            animPhase = 2;
            cash = players[currentPlayer].cash;
            bankBalance = players[currentPlayer].deposit;
            updateAnimation();
            menuItems2 = null;
            message = null;
            menuItems = null;
        } else if (menuItems[cardIndex] == 5) {
            // Choosing oneself with card 5 runs handleEvent instead of putting a player in state
            // 5.
            if (selectedIndex == currentPlayer) {
                handleEvent();
            } else {
                players[selectedIndex].state = 5;
                phase = 3;
                actionPhase = 1;
                cursorX = players[currentPlayer].col;
                cursorY = players[currentPlayer].row;
                offsetX = 68 - tileOffsetX[players[currentPlayer].row][players[currentPlayer].col];
                offsetY = 100 - tileOffsetY[players[currentPlayer].row][players[currentPlayer].col];

                drawMap();

                for (index = 0; index < 3; index++) {
                    players[index].screenX = offsetX + tileOffsetX[players[index].row][players[index].col] + 10;

                    players[index].screenY = offsetY + tileOffsetY[players[index].row][players[index].col] + 4;
                }
            }

            removeSelectedCard();
        } else if (menuItems[cardIndex] == 7) {
            phase = 3;
            actionPhase = 1;
            cursorX = players[currentPlayer].col;
            cursorY = players[currentPlayer].row;
            offsetX = 68 - tileOffsetX[players[currentPlayer].row][players[currentPlayer].col];
            offsetY = 100 - tileOffsetY[players[currentPlayer].row][players[currentPlayer].col];

            drawMap();

            for (index = 0; index < 3; index++) {
                players[index].screenX = offsetX + tileOffsetX[players[index].row][players[index].col] + 10;

                players[index].screenY = offsetY + tileOffsetY[players[index].row][players[index].col] + 4;
            }

            removeSelectedCard();
            menuItems2 = null;
            message = null;
            menuItems = null;
        } else if (menuItems[cardIndex] == 9) {
            removeSelectedCard();
            // The target is put in state 6 for 3 turns.
            players[selectedIndex].state = 6;
            players[selectedIndex].stateTurns = 3;
            cursorX = players[currentPlayer].col;
            cursorY = players[currentPlayer].row;
            offsetX = 68 - tileOffsetX[players[currentPlayer].row][players[currentPlayer].col];
            offsetY = 100 - tileOffsetY[players[currentPlayer].row][players[currentPlayer].col];

            drawMap();

            for (index = 0; index < 3; index++) {
                players[index].screenX = offsetX + tileOffsetX[players[index].row][players[index].col] + 10;

                players[index].screenY = offsetY + tileOffsetY[players[index].row][players[index].col] + 4;
            }

            phase = 3;
            actionPhase = 1;
        } else if (menuItems[cardIndex] == 8 || menuItems[cardIndex] == 4) {
            removeSelectedCard();
            cursorX = players[currentPlayer].col;
            cursorY = players[currentPlayer].row;
            offsetX = 68 - tileOffsetX[players[currentPlayer].row][players[currentPlayer].col];
            offsetY = 100 - tileOffsetY[players[currentPlayer].row][players[currentPlayer].col];

            drawMap();

            for (index = 0; index < 3; index++) {
                players[index].screenX = offsetX + tileOffsetX[players[index].row][players[index].col] + 10;

                players[index].screenY = offsetY + tileOffsetY[players[index].row][players[index].col] + 4;
            }

            // A current player in state 1 or 3 goes to phase 7 instead of the usual phase 3 with
            // actionPhase 1.
            if (players[currentPlayer].state == 1 || players[currentPlayer].state == 3) {
                phase = 7;
            } else {
                phase = 3;
                actionPhase = 1;
            }

            menuItems2 = null;
            message = null;
            menuItems = null;
        } else if (menuItems[cardIndex] == 1) {
            // the target loses a fifth of its cash to the current player
            players[currentPlayer].cash += players[selectedIndex].cash * 20 / 100;
            cash = players[currentPlayer].cash;
            players[selectedIndex].cash = players[selectedIndex].cash * 80 / 100;
            removeSelectedCard();
            cursorX = players[currentPlayer].col;
            cursorY = players[currentPlayer].row;
            offsetX = 68 - tileOffsetX[players[currentPlayer].row][players[currentPlayer].col];
            offsetY = 100 - tileOffsetY[players[currentPlayer].row][players[currentPlayer].col];

            drawMap();

            for (index = 0; index < 3; index++) {
                players[index].screenX = offsetX + tileOffsetX[players[index].row][players[index].col] + 10;

                players[index].screenY = offsetY + tileOffsetY[players[index].row][players[index].col] + 4;
            }

            phase = 3;
            actionPhase = 1;
            menuItems2 = null;
            message = null;
            menuItems = null;
        }
    }

    /**
     * Key handler for the card list. Left and right move the cursor. Confirm builds the target
     * menu and picks the next pendingAction. Cancel closes the menu.
     */
    private void chooseTarget() {
        // The cursor is clamped to 0 .. menuItems.length - 1 and does not wrap.
        if (frameCounter == -3) {
            if (cardIndex > 0) {
                cardIndex--;
            }
        } else if (frameCounter == -4) {
            if (cardIndex < menuItems.length - 1) {
                cardIndex++;
            }
        } else if (frameCounter == -6 || frameCounter == -5 || frameCounter == 53) {
            // The target defaults to the user. Cases below either override this or keep it where
            // self-targeting is allowed.
            selectedIndex = currentPlayer;
            menuItems2 = new String[]{"孙小美", "钱夫人", "阿土仔"};
            menuEnabled = new boolean[]{true, true, true};

            switch (menuItems[cardIndex]) {
                case 1:
                    for (index = 0; index < 3; index++) {
                        if (index == currentPlayer) {
                            menuEnabled[index] = false;
                        } else if (players[index].state == 4 || players[index].state == 1 || players[index].state == 2 || players[index].state == 3) {
                            menuEnabled[index] = false;
                        }
                    }

                    // The refusal message and pendingAction 7 stand only if the loop below finds
                    // no enabled player.
                    message = "没有使用的对象";
                    pendingAction = 7;

                    for (index = 0; index < 3; index++) {
                        if (menuEnabled[index]) {
                            pendingAction = 2;
                            // Starts the cursor on the first eligible player, so it never begins
                            // on a disabled entry.
                            selectedIndex = index;
                            break;
                        }
                    }
                    break;
                case 2:
                    // -2 marks no cell (cellIndex -1) and -1 an unowned cell. Both refuse the
                    // card.
                    owner = -2;
                    if (cellIndex != -1) {
                        owner = board.cellOwners[cellIndex];
                    }

                    if (owner == -2 || owner == -1) {
                        message = "不能使用怪兽卡";
                        pendingAction = 7;
                    } else {
                        message = "是否使用怪兽卡";
                        pendingAction = 6;
                    }
                    break;
                case 3:
                    menuEnabled[currentPlayer] = false;
                    for (index = 0; index < 3; index++) {
                        if (index == currentPlayer) {
                            menuEnabled[index] = false;
                        } else if (players[index].state == 4 || players[index].state == 1 || players[index].state == 2 || players[index].state == 3) {
                            menuEnabled[index] = false;
                        }
                    }
                    message = "没有使用的对象";
                    pendingAction = 7;

                    for (index = 0; index < 3; index++) {
                        if (menuEnabled[index]) {
                            message = "是否使用均富卡";
                            // The user is re-enabled only once someone else is known to be
                            // eligible, so the check above must run with the user excluded.
                            menuEnabled[currentPlayer] = true;
                            pendingAction = 6;
                            break;
                        }
                    }
                    break;
                case 4:
                    pendingAction = 2;
                    for (index = 0; index < 3; index++) {
                        // Cases 4, 5, 7, 8 and 9 leave the user selectable, so these cards can be
                        // aimed at oneself.
                        if (players[index].state == 4 || players[index].state == 1 || players[index].state == 3 || players[index].state == 2) {
                            menuEnabled[index] = false;
                        }
                    }

                    selectedIndex = currentPlayer;
                    break;
                case 5:
                    pendingAction = 2;
                    for (index = 0; index < 3; index++) {
                        if (players[index].state == 4 || players[index].state == 1 || players[index].state == 3 || players[index].state == 2) {
                            menuEnabled[index] = false;
                        }
                    }

                    selectedIndex = currentPlayer;
                    break;
                case 6:
                    // Card 6 has no target list. It goes straight to face selection, starting at
                    // 1.
                    pendingAction = 9;
                    animFrame = 1;
                    menuItems2 = null;
                    menuEnabled = null;
                    break;
                case 7:
                    pendingAction = 2;
                    for (index = 0; index < 3; index++) {
                        if (players[index].state == 4 || players[index].state == 1 || players[index].state == 3 || players[index].state == 2) {
                            menuEnabled[index] = false;
                        }
                    }

                    selectedIndex = currentPlayer;
                    break;
                case 8:
                    pendingAction = 2;
                    for (index = 0; index < 3; index++) {
                        if (players[index].state == 4 || players[index].state == 1 || players[index].state == 3 || players[index].state == 2) {
                            menuEnabled[index] = false;
                        }
                    }

                    selectedIndex = currentPlayer;
                    break;
                case 9:
                    pendingAction = 2;
                    for (index = 0; index < 3; index++) {
                        if (players[index].state == 4 || players[index].state == 1 || players[index].state == 3 || players[index].state == 2) {
                            menuEnabled[index] = false;
                        }
                    }

                    selectedIndex = currentPlayer;
                    break;
                case 10:
                    for (index = 0; index < 3; index++) {
                        if (index == currentPlayer) {
                            menuEnabled[index] = false;
                        } else if (players[index].state == 4 || players[index].state == 1 || players[index].state == 2 || players[index].state == 3) {
                            menuEnabled[index] = false;
                        }
                    }

                    message = "没有使用的对象";
                    pendingAction = 7;

                    for (index = 0; index < 3; index++) {
                        if (menuEnabled[index]) {
                            message = "是否使用冬眠卡";
                            pendingAction = 6;
                            break;
                        }
                    }
                    break;
                case 11:
                    owner = -2;
                    if (cellIndex != -1) {
                        owner = board.cellOwners[cellIndex];
                    }

                    // This also refuses a cell the user already owns.
                    if (owner == -2 || owner == currentPlayer || owner == -1) {
                        message = "不能使用征地卡";
                        pendingAction = 7;
                    } else {
                        message = "是否使用征地卡";
                        pendingAction = 6;
                    }
                    break;
                case 12:
                    for (index = 0; index < 3; index++) {
                        if (index == currentPlayer) {
                            menuEnabled[index] = false;
                        } else if (players[index].state == 4 || players[index].state == 1 || players[index].state == 2 || players[index].state == 3) {
                            menuEnabled[index] = false;
                        }
                    }

                    message = "没有使用的对象";
                    pendingAction = 7;

                    for (index = 0; index < 3; index++) {
                        if (menuEnabled[index]) {
                            pendingAction = 2;
                            selectedIndex = index;
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (frameCounter == -7) {
            menuItems2 = null;
            message = null;
            menuItems = null;
            phase = 3;
            actionPhase = 1;
        }
    }

    // takes the used card out of the current player's hand
    private void removeSelectedCard() {
        for (index = 0; index < 5; index++) {
            // This reads menuItems[cardIndex] and players[currentPlayer], so callers must run it
            // before clearing menuItems or switching currentPlayer. It checks only 5 slots and
            // clears only the first one holding the code. A duplicate card stays, and if nothing
            // matches the hand is unchanged.
            if (players[currentPlayer].cards[index] == menuItems[cardIndex]) {
                players[currentPlayer].cards[index] = 0;
                break;
            }
        }
    }

    /**
     * Takes every cell the current player owns back to level 0 with no owner.
     */
    private void releaseOwnedTiles() {
        for (index = 0; index < board.cellCount; index++) {
            if (board.cellOwners[index] == currentPlayer) {
                board.houseLevels[index] = 0;
                board.cellOwners[index] = -1;
                // cellOwner is a row/column grid that uses 0 for no owner, while board.cellOwners
                // uses -1. Both must be cleared together.
                cellOwner[board.cellRows[index]][board.cellCols[index]] = 0;
            }
        }

        // Redraws once, after all of the player's cells are cleared.
        drawMap();
    }
}
