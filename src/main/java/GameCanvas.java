import com.a.a.d.l;
import com.a.a.k.f;
import com.a.a.k.i;
import com.game.engine.ui.DrawSurface;
import com.game.engine.ui.Font;
import com.game.engine.ui.Picture;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The game's full-screen canvas, which also serves as the game loop's Runnable. It runs the intro,
 * the title menus, character and map choice, the ranking screens, save/load and the board walk;
 * screen selects what paint draws, and the static phase byte selects which handler updatePlay runs
 * on each tick.
 *
 * The board is rowCount rows by columnCount columns of stacked tiles. For each cell, cellLevels
 * gives the stack height, cellTiles the index into tileImages, and tileOffsetX and tileOffsetY its
 * world position, which offsetX and offsetY shift onto the screen. The board is painted into an
 * offscreen surface.
 *
 * Most state sits in static fields, shared by every instance, and many fields are reused as
 * scratch counters across methods. cash and bankBalance mirror the current player's cash and bank,
 * and each change is written back to players[currentPlayer].
 */
public final class GameCanvas extends FullCanvas
        implements Runnable {
    // ==================== Fields ====================

    // graphics of the current paint call
    /**
     * Receives the picture drawn at y 12 at the end of every renderScene call, so it must be set
     * before the first render.
     */
    public static DrawSurface graphics;
    public static int savedOffsetX;
    public static int savedOffsetY;
    public static byte screen;          // current screen, selects what paint draws
    /**
     * Added to every world position to get a screen position; renderScene derives its culling
     * bounds from this and offsetY.
     *
     * offsetX and offsetY are the scrolled board origin. They move with each walking frame and
     * anchor every player's screen position.
     */
    public static int offsetX;
    public static int offsetY;
    public static byte cursorX;
    public static byte cursorY;
    public static byte actionType;
    // 当前游戏阶段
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
    public static byte selectedIndex; // 菜单光标
    public static byte modeFlag;
    public static byte optionFlag;
    public static int clipMinY;
    public static int clipMaxX;
    public static int clipMaxY;
    /**
     * Screen position of the picture drawn over the board at the end of renderScene, together with
     * currentDy.
     */
    public static int currentDx;
    public static int currentDy;
    /**
     * True while the canvas is shown. c ignores keys and run draws no frames while it is false.
     */
    public static volatile boolean shown = false;
    /**
     * run keeps looping while this is true. Clearing it ends the thread, stops the music and calls
     * Main.instance.shutdown.
     */
    public static volatile boolean looping = false;
    public static DrawSurface backGraphics = null;
    /**
     * MIDP font constants: system face, plain style, small size.
     */
    public static final Font font = Font.getFont(0, 0, 8);

    static {
        Font.getFont(32, 0, 16);
    }

    /**
     * Last key received, a FullCanvas key code. handlePlayKey and runIntro clear it once it has
     * been handled.
     */
    public static int lastKey = -1;
    /**
     * Card code n is named by cardNames[n - 1]. Code 0 marks an empty hand slot.
     */
    public static String[] cardNames = {"查税卡", "怪兽卡", "均富卡", "雷劈卡", "停留卡", "骰子卡", "转向卡", "陷害卡", "乌龟卡", "冬眠卡", "征地卡", "傀儡卡"};
    /**
     * Indexed by player number 0 to 2, the same index as players.
     */
    public static String[] playerNames = {"孙小美", "钱夫人", "阿土仔"};
    public static boolean loaded = false;

    private byte gameMode;
    private Picture splashImage;
    private DrawSurface bufferGraphics;
    // Set when a frame should be drawn
    public boolean repaintPending = true;
    public byte columnCount;
    public byte rowCount;
    public byte bounceX;
    public byte bounceY;
    private byte stepsLeft;
    private byte pendingSteps;
    /**
     * stepDx and stepDy hold the per-frame x and y deltas of the current tile step.
     */
    private byte[] stepDx;
    private byte[] stepDy;
    private byte[] moveCodes;
    private byte direction;
    private boolean canMove;
    private byte curCol;
    private byte curRow;
    private Picture diceEngineImage;
    private Picture diceImage;
    private Picture handleImage1;
    private Picture handleImage2;
    private byte diceFace;
    private byte rollTick;
    private byte animPhase;
    private byte animPhaseLimit;
    private byte animTick;
    private byte cardIndex;
    public byte[] menuItems;
    public HouseLayer board;
    /**
     * Indexed [row][column]. Values 1 to 5 give the stack height, and any other value leaves the
     * cell undrawn.
     */
    private byte[][] cellLevels;
    /**
     * World x per cell, indexed [row][column]. The screen x is this plus offsetX; tileOffsetY
     * works the same way with offsetY.
     *
     * Tile offsets are indexed [row][col], matching cellTiles.
     */
    private int[][] tileOffsetX;
    private int[][] tileOffsetY;
    private Picture thousandImage;
    private Picture figureImage;
    public boolean[] menuEnabled;
    /**
     * Shared loop counters, used by renderScene's row and column loops and by most other methods.
     * As fields rather than locals they keep their last values after each loop.
     */
    public byte index;
    public byte innerIndex;
    public byte swapTemp;
    public byte selectIndex;
    private byte waitTicks;
    /**
     * Screen position of the tile being drawn, overwritten for every cell that passes the culling
     * test.
     */
    public int drawX;
    public int drawY;
    public int drawOffsetX;
    public int drawOffsetY;
    public byte cellCol;
    public byte cellRow;
    public Player musicPlayer;
    public boolean musicEnabled;
    private Picture okImage;
    private Picture cancelImage;
    private Picture diceIconImage;
    private Picture cardIconImage;
    private Picture topBar;
    private byte[] cellX;
    private byte[] cellY;
    // 光标所在格子的索引，没有则为 -1
    public byte cellIndex;
    private byte owner;
    private byte landType;
    /**
     * The loops in this class assume exactly three players.
     */
    public Player2[] players;
    public byte currentPlayer; // 当前玩家索引
    public byte humanPlayer;
    /**
     * Copies of the current player's money; they are written back to players after every change.
     */
    public int cash;
    public int bankBalance;
    public int cost;
    public int cashLeft;
    public byte digitIndex;
    private int landPrice;
    private Picture loseMoneyImage;
    /**
     * Indexed [row][column]. For every cell that gets drawn, the value must be a valid index into
     * tileImages.
     *
     * cellTiles holds the per-cell tile codes read by resolveCurrentCell and updateMovement, indexed
     * [cursorY][cursorX].
     *
     * On land cells, 0 means unowned; otherwise the value is the owner's player index plus 1.
     */
    private byte[][] cellTiles;
    private int animStep3;
    private Picture backImage = null;
    public String message = null;
    private byte introStep = 0;
    private byte delay = 0;
    public boolean extraTurn = false;
    /**
     * -1 means no turn has been handed over to another player.
     */
    public byte pendingPlayer = -1;
    private Picture backdropImage = null;
    private int turnCount = 0;
    private Sprite hibernateSprite = null;
    private int[] rankingData = null;
    public boolean soundPromptOpen = true;
    private Picture cardImage = null;
    private Picture labelBox = null;
    private byte titlePage = 1;
    private boolean inSubmenu = false;
    private byte rankingRow = 0;
    private Vector helpLines = null;
    private boolean confirmPressed = false;
    // 按绘制顺序排列的玩家索引
    /**
     * drawOrder holds the three player indices in drawing order, re-sorted by screenY after each
     * tile.
     */
    private byte[] drawOrder = new byte[3];
    public byte[] stepBuffer = null;
    public String[] menuTexts = null;
    // Record store in use
    public f recordStore = null;
    // Random number generator
    public Random random = new Random();
    private Vector eventQueue = null;
    private int frameTick = 0;
    public int counter = 0;
    public long lastTime = 0L;
    public boolean running = true;
    public boolean stopped = false;
    public Picture menuImage;
    private Picture fingerImage;
    private Sprite fingerSprite;
    public Sprite[] playerSprites;
    private Picture sxmImage;
    private Picture qfrImage;
    private Picture atbImage;
    public Picture[] tileImages;
    private Picture selectFrameImage;
    private Picture bottomBar;

    public static byte bankStage;
    private static int cheatState;        // progress through a digit-key code sequence
    public static byte musicTrack;
    /**
     * Chooses which two edge strips renderScene redraws; only 1 to 4 draw any tiles.
     */
    private byte scrollDirection;
    private Picture frontImage;
    /**
     * Target of the animating branch. It has no initializer, so it must be set before renderScene
     * runs with animating true.
     */
    private DrawSurface frontGraphics;
    private boolean animating; 
    private Picture systemIcon;
    private Picture musicIcon;
    private int panelHeight;
    public byte[] digits = null;

    /**
     * Overwritten on every renderScene call with the left x culling bound; clipMinY, clipMaxX and
     * clipMaxY hold the other bounds.
     */
    public static int clipMinX;
    public static boolean resumeSaved;

    public static byte stateFlag;
    public static byte menuPhase;

    private Sprite overlaySprite = null;
    private int[] extraValues = null;

    /**
     * Index into helpTexts. currentHelpText wraps it at both ends, so it may step past either end.
     */
    private int helpPage = 0;

    private byte pauseIndex;
    public boolean buttonDown = false;
    private Sprite activeSprite = null;
    public static byte animText;
    // Message texts (Vector of Strings)
    private Vector helpTexts = null;

    public static int globalCounter;
    public static int globalLimit;
    private int[][] cellData;

    public static int tickCount;
    public static int viewWidth;
    public static int viewHeight;
    private int x;
    private Picture image = null;
    private int y = 0;

    public static int angle;
    public static int spriteIndex;
    public static byte stateId;
    // Frame timing
    public int frameCount = 0;
    public long lastSecond = 0L;
    // When set, frames are drawn only after input
    public boolean infoVisible = false;

    // ==================== Methods ====================

    public GameCanvas(l context) {
        System.out.println("in the MainCanvas");

        resetRanking();

        okImage = loadImage("/ok.png");
        cancelImage = loadImage("/cancel.png");
        menuImage = loadImage("/imamenu.png");
        fingerImage = loadImage("/finger.png");

        fingerSprite = new Sprite(fingerImage, "finger.bin");
        fingerSprite.setSequence(0);
        fingerSprite.resetFrame();

        playerSprites = new Sprite[3];
        sxmImage = loadImage("/shunxiaomei.png");
        playerSprites[0] = new Sprite(sxmImage, "SXM.bin");
        playerSprites[0].setSequence(1);

        qfrImage = loadImage("/qianfuren.png");
        playerSprites[1] = new Sprite(qfrImage, "QFR.bin");
        playerSprites[1].setSequence(1);

        atbImage = loadImage("/atubo.png");
        playerSprites[2] = new Sprite(atbImage, "ATB.bin");
        playerSprites[2].setSequence(1);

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
     * lastKey holds FullCanvas key codes: -1 up, -2 down, -3 left, -4 right, -5, -6 and -7
     * soft keys, and 53 the '5' key.
     */
    private void handleDiceFaceKey() {
        // cycle the chosen dice face between 1 and 6
        if (lastKey == -2) {
            animPhase = 12;
            if (diceFace > 1) {
                diceFace--;
            } else {
                diceFace = 6;
            }
        } else if (lastKey == -1) {
            animPhase = 12;
            if (diceFace < 6) {
                diceFace++;
            } else {
                diceFace = 1;
            }
        } else if (lastKey == -6 || lastKey == -5 || lastKey == 53) {
            message = playerNames[currentPlayer];
            if (menuItems[cardIndex] == 6) {
                message = message + "使用骰子卡";
            } else if (menuItems[cardIndex] == 12) {
                message = message + "对" + playerNames[selectedIndex] + "使用傀儡卡";
            }
            pendingAction = 8;
        } else if (lastKey == -7) {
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
            // menuItems[cardIndex]. stepsLeft then takes the face picked in handleDiceFaceKey.
            removeSelectedCard();
            stepsLeft = diceFace;
            computeMoves();
            waitTicks = 0;
            animPhase = 2;
            updateAnimation();
            menuTexts = null;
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
            stepsLeft = diceFace;
            computeMoves();
            waitTicks = 0;
            animPhase = 2;
            cash = players[currentPlayer].cash;
            bankBalance = players[currentPlayer].bankMoney;
            updateAnimation();
            menuTexts = null;
            message = null;
            menuItems = null;
        } else if (menuItems[cardIndex] == 5) {
            // Choosing oneself with card 5 runs resolveCurrentCell instead of putting a player in state
            // 5.
            if (selectedIndex == currentPlayer) {
                resolveCurrentCell();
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
            menuTexts = null;
            message = null;
            menuItems = null;
        } else if (menuItems[cardIndex] == 9) {
            removeSelectedCard();
            // The target is put in state 6 for 3 turns.
            players[selectedIndex].state = 6;
            players[selectedIndex].statusTurns = 3;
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

            menuTexts = null;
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
            menuTexts = null;
            message = null;
            menuItems = null;
        }
    }

    /**
     * Key handler for the card list. Left and right move the cursor. Confirm builds the target
     * menu and picks the next pendingAction. Cancel closes the menu.
     */
    private void handleCardListKey() {
        // The cursor is clamped to 0 .. menuItems.length - 1 and does not wrap.
        if (lastKey == -3) {
            if (cardIndex > 0) {
                cardIndex--;
            }
        } else if (lastKey == -4) {
            if (cardIndex < menuItems.length - 1) {
                cardIndex++;
            }
        } else if (lastKey == -6 || lastKey == -5 || lastKey == 53) {
            // The target defaults to the user. Cases below either override this or keep it where
            // self-targeting is allowed.
            selectedIndex = currentPlayer;
            menuTexts = new String[]{"孙小美", "钱夫人", "阿土仔"};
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
                        owner = board.owners[cellIndex];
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
                    diceFace = 1;
                    menuTexts = null;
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
                        owner = board.owners[cellIndex];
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
        } else if (lastKey == -7) {
            menuTexts = null;
            message = null;
            menuItems = null;
            phase = 3;
            actionPhase = 1;
        }
    }

    // takes the used card out of the current player's hand
    private void removeSelectedCard() {
        // This reads menuItems[cardIndex] and players[currentPlayer], so callers must run it
        // before clearing menuItems or switching currentPlayer. It checks only 5 slots and
        // clears only the first one holding the code. A duplicate card stays, and if nothing
        // matches the hand is unchanged.
        for (index = 0; index < 5; index++) {
            if (players[currentPlayer].slots[index] == menuItems[cardIndex]) {
                players[currentPlayer].slots[index] = 0;
                break;
            }
        }
    }

    /**
     * Takes every cell the current player owns back to level 0 with no owner.
     */
    private void releaseOwnedTiles() {
        for (index = 0; index < board.count; index++) {
            if (board.owners[index] == currentPlayer) {
                board.types[index] = 0;
                board.owners[index] = -1;
                // cellTiles is a row/column grid that uses 0 for no owner, while board.owners
                // uses -1. Both must be cleared together.
                cellTiles[board.rows[index]][board.cols[index]] = 0;
            }
        }

        // Redraws once, after all of the player's cells are cleared.
        drawMap();
    }

    /**
     * Handles the pending lastKey for the current phase, one key per call. Phases 8 and 9 go to
     * their own handlers.
     */
    private void handlePlayKey() {
        // 游戏状态切换
        switch (phase) {
            case 3: {
                if (currentPlayer == humanPlayer) {
                    switch (lastKey) {
                        // The left soft key, the fire key and KEY_NUM5 all act as confirm
                        // throughout this method.
                        case -6:
                        case -5:
                        case 53:
                            switch (actionPhase) {
                                case 1:
                                    confirmPressed = true;
                                    break;
                                case 2:
                                    confirmPressed = true;
                                    break;
                                case 3:
                                    confirmPressed = true;
                                    break;
                                case 4:
                                    confirmPressed = true;
                                    break;
                            }
                            break;
                        case -4:
                            // Right walks the four entries in the ring 1, 2, 4, 3 and left walks
                            // it in reverse. Either key therefore reaches every entry.
                            switch (actionPhase) {
                                case 1:
                                    actionPhase = 2;
                                    break;
                                case 2:
                                    actionPhase = 4;
                                    break;
                                case 3:
                                    actionPhase = 1;
                                    break;
                                case 4:
                                    actionPhase = 3;
                                    break;
                            }
                            break;
                        case -3:
                            switch (actionPhase) {
                                case 1:
                                    actionPhase = 3;
                                    break;
                                case 2:
                                    actionPhase = 1;
                                    break;
                                case 3:
                                    actionPhase = 4;
                                    break;
                                case 4:
                                    actionPhase = 2;
                                    break;
                            }
                            break;
                        // KEY_POUND saves the current offsets in savedOffsetX and savedOffsetY so that
                        // scrollMapView can put them back on -7.
                        case 35:
                            screen = 5;
                            actionPhase = 0;
                            animating = true;
                            savedOffsetX = offsetX;
                            savedOffsetY = offsetY;
                            break;
                        // KEY_STAR toggles music. Turning it on plays musicTrack, not
                        // the title track.
                        case 42:
                            if (musicEnabled) {
                                stopMusic();
                                musicEnabled = false;
                            } else {
                                playMusic(true, musicTrack);
                                musicEnabled = true;
                            }
                            break;
                    }
                }
                break;
            }
            case 8:
                handleLandMenuKey();
                break;
            case 9:
                handlePending();
                break;
            case 10:
                switch (lastKey) {
                    case -7: {
                        if (selectedIndex == 1) {
                            // With the text panel open, -7 only closes the panel; otherwise it
                            // leaves the menu and returns to phase 3.
                            if (inSubmenu) {
                            	inSubmenu = false;
                            	break;
                            }
                            else {
                                phase = 3;
                                actionPhase = 1;
                                break;
                            }
                        }
                        phase = 3;
                        actionPhase = 1;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53:
                        
                        if (selectedIndex == 0) {
                            phase = 3;
                            actionPhase = 1;
                            break;
                        } else if (selectedIndex == 2) {
                            // The saving notice is drawn before saveState is called.
                            graphics.setColor(0);
                            graphics.fillRect(20, 60, 130, 40);
                            graphics.setColor(0xffffff);
                            graphics.drawString("正在保存游戏", 40, 75, 0);
                            saveState();
                            screen = 2;
                            menuCursor = 1;
                            clearResources();
                            labelBox = loadImage("/3.png");
                            menuImage = loadImage("/imamenu.png");
                            inSubmenu = false;
                            menuCursor = 0;
                            titlePage = 1;
                            fillTitleMenu(titlePage);
                            backdropImage = loadImage("/title.png");
                            if (musicEnabled) {
                                stopMusic();
                                playMusic(true, 0);
                            }
                        } else if (selectedIndex == 1) {
                            // Confirm on entry 1 opens the text panel, or advances to the next
                            // message if the panel is already open. Each time, the text is
                            // re-wrapped to 172 pixels and scrolling restarts at 1.
                            if (inSubmenu) {
                                panelHeight = 1;
                                nextHelpPage();
                                helpLines = wrapText(currentHelpText(), 172, font);
                            } else {
                                panelHeight = 1;
                                inSubmenu = true;
                                helpLines = wrapText(currentHelpText(), 172, font);
                            }
                        }
                        break;
                    case -2:
                        if (!inSubmenu) {
                            if (selectedIndex < 2) {
                                selectedIndex = (byte) (selectedIndex + 1);
                            }
                        }
                        break;
                    case -1:
                        if (!inSubmenu) {
                            if (selectedIndex > 0) {
                                selectedIndex = (byte) (selectedIndex - 1);
                            }
                        }
                        break;
                }
                break;
            case 11:
                switch (lastKey) {
                    case -7: {
                        phase = 3;
                        actionPhase = 1;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53:
                    	// Entries 0 to 2 give musicTrack 1 to 3, while track 0 is the one played
                    	// on the title screen. Music restarts only when it is on; otherwise the
                    	// choice is kept for when KEY_STAR turns it on.
                    	musicTrack = (byte) (selectedIndex+1);
                        if(musicEnabled)
                        {
                            stopMusic();
                            playMusic(true, musicTrack);
                        }
                    phase = 3;
                    actionPhase = 1;
                    break;
           
                    case -2:
                        if (selectedIndex < 2) {
                            selectedIndex = (byte) (selectedIndex + 1);
                        }
                        break;
                    case -1:
                        if (selectedIndex > 0) {
                            selectedIndex = (byte) (selectedIndex - 1);
                        }
                        break;
                }
                
                break;
            case 12:
                switch (lastKey) {
                    case -6:
                    case -5:
                    case 53: {
                        waitTicks = 10;
                        phase = 7;
                        break;
                    }
                }
                break;
            case 13:
                switch (lastKey) {
                    case -6:
                    case -5:
                    case 53: {
                        if (currentPlayer == humanPlayer) {
                            phase = 16;
                            selectedIndex = 1;
                            // Entry 0 is the result heading and stays disabled, so selection
                            // starts on entry 1 and moves only between 1 and 2.
                            menuEnabled = new boolean[]{false, true, true};
                            menuTexts = new String[]{"游戏失败", "富翁排行", "返回界面"};
                        } else {
                            releaseOwnedTiles();
                            phase = 15;
                            menuEnabled = new boolean[]{false, true, true};
                            menuTexts = new String[]{"游戏胜利", "富翁排行", "返回界面"};
                            selectedIndex = 1;
                            index = 0;
                            while (index < 3) {
                                // Only players 0 to 2 are checked. Any non-human player whose
                                // state is not 4 sends the game to phase 7 with waitTicks -1. The
                                // win screen and record therefore remain only when every opponent
                                // is in state 4.
                                if (players[index].state != 4 && index != humanPlayer) {
                                    waitTicks = -1;
                                    phase = 7;
                                }
                                ++index;
                            }
                            // currentPlayer is switched to the human before insertRecord runs.
                            if (phase == 15) {
                                currentPlayer = humanPlayer;
                                insertRecord();
                            }
                        }
                        break;
                    }
                }
                
               
                break;
            // Bank dialog in three stages: 1 chooses deposit or withdrawal, 2 sets the amount
            // digit by digit, 3 shows the result.
            case 14:
                if (bankStage == 1) {
                    switch (lastKey) {
                        case -7: {
                            phase = 1;
                            break;
                        }
                        case -6:
                        case -5:
                        case 53: {
                            bankStage = 2;
                            digitIndex = 0;
                            splitDigits();
                            break;
                        }
                        case -2: {
                            selectedIndex = 2;
                            break;
                        }
                        case -1: {
                            selectedIndex = 1;
                            break;
                        }
                    }
                } else if (bankStage == 2) {
                    switch (lastKey) {
                        case -7: {
                            bankStage = 1;
                            if (menuEnabled[0]) {
                                selectedIndex = 0;
                            } else {
                                selectedIndex = 1;
                            }
                            break;
                        }
                        case -6:
                        case -5:
                        case 53: {
                            bankStage = 3;
                            message = playerNames[currentPlayer];
                            // selectedIndex 1 is a deposit from cash into the bank; any other
                            // value is a withdrawal.
                            if (selectedIndex == 1) {
                                message = (new StringBuffer()).append(message).append("存入了现金").toString();
                            } else {
                                message = (new StringBuffer()).append(message).append("取出了现金").toString();
                            }
                            int amount = composeNumber(digits[digitIndex]);
                            message = (new StringBuffer()).append(message).append(String.valueOf(amount)).toString();
                            menuTexts = null;
                            if (selectedIndex == 1) {
                                bankBalance = bankBalance + amount;
                                cash = cash - amount;
                            } else {
                                bankBalance = bankBalance - amount;
                                cash = amount + cash;
                            }
                            // cash and bankBalance are working copies of the current player's
                            // money, so both are written back to the player record here.
                            players[currentPlayer].bankMoney = bankBalance;
                            players[currentPlayer].cash = cash;
                            break;
                        }
                        // The digit wraps within 0 to 9. A change is kept only if composeNumber's
                        // amount stays within cash for a deposit or within bankBalance for a
                        // withdrawal; otherwise the key is ignored.
                        case -2: {
                            byte digitDown = (byte) (digits[digitIndex] - 1);
                            if (digitDown < 0) {
                                digitDown = 9;
                            }
                            int amountDown = composeNumber(digitDown);
                            if (selectedIndex == 1) {
                                if (amountDown <= cash) {
                                    digits[digitIndex] = digitDown;
                                }
                            } else if (amountDown <= bankBalance) {
                                digits[digitIndex] = digitDown;
                            }
                            break;
                        }
                        case -1: {
                            byte digitUp = (byte) (digits[digitIndex] + 1);
                            if (digitUp >= 10) {
                                digitUp = 0;
                            }
                            int amountUp = composeNumber(digitUp);
                            if (selectedIndex == 1) {
                                if (amountUp <= cash) {
                                    digits[digitIndex] = digitUp;
                                }
                            } else if (amountUp <= bankBalance) {
                                digits[digitIndex] = digitUp;
                            }
                            break;
                        }
                        case -3: {
                            // There are six digit positions, 0 to 5. -3 moves to the next and -4
                            // to the previous, and both stop at the ends.
                            if (digitIndex < 5) {
                                digitIndex++;
                            }
                            break;
                        }
                        case -4: {
                            if (digitIndex > 0) {
                                digitIndex--;
                            }
                            break;
                        }
                    }
                } else if (bankStage == 3) {
                    switch (lastKey) {
                        case -6:
                        case -5:
                        case 53: {
                            phase = 1;
                            break;
                        }
                    }
                }
                break;
            case 15:
            case 16:
                switch (lastKey) {
                    case -2:
                        // Moves to the nearest enabled entry in the key's direction; if there is
                        // none, selectedIndex is unchanged.
                        for (byte b = (byte) (selectedIndex + 1); b < 3; b++) {
                            if (menuEnabled[b]) {
                                selectedIndex = b;
                                break;
                            }
                        }
                        break;
                    case -1:
                        for (byte b = (byte) (selectedIndex - 1); b >= 0; b--) {
                            if (menuEnabled[b]) {
                                selectedIndex = b;
                                break;
                            }
                        }
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // This is the same return-to-title sequence as -7 below; entry 1 also
                        // opens the ranking. clearResources runs before the title images load, so
                        // the game data is released first.
                        screen = 2;
                        menuCursor = 1;
                        clearResources();
                        labelBox = loadImage("/3.png");
                        menuImage = loadImage("/imamenu.png");
                        inSubmenu = false;
                        menuCursor = 0;
                        titlePage = 2;
                        fillTitleMenu(titlePage);
                        backdropImage = loadImage("/title.png");
                        if (musicEnabled) {
                            stopMusic();
                            playMusic(true, 0);
                        }
                        if (selectedIndex == 1) {
                            // Entry 1 opens the ranking panel inside the title menu. menuCursor
                            // becomes 2 when a saved game exists and 1 otherwise.
                            if (hasSavedGame()) menuCursor = 2;
                            else menuCursor = 1;
                            inSubmenu = true;
                            rankingData = loadRanking();
                            panelHeight = 1;
                            rankingRow = 0;
                        }
                        break;
                    case -7:
                        screen = 2;
                        menuCursor = 1;
                        clearResources();
                        labelBox = loadImage("/3.png");
                        menuImage = loadImage("/imamenu.png");
                        inSubmenu = false;
                        menuCursor = 0;
                        titlePage = 2;
                        fillTitleMenu(titlePage);
                        backdropImage = loadImage("/title.png");
                        if (musicEnabled) {
                            stopMusic();
                            playMusic(true, 0);
                        }
                        break;
                }
                break;
            case 17:
                switch (lastKey) {
                    case -6:
                    case -5:
                    case 53: {
                        phase = 3;
                        actionPhase = 1;
                        break;
                    }
                }
                break;
        }
        // Clearing lastKey makes each press act once; a value left set would repeat its action on
        // the next call.
        lastKey = 0;
    }
    
    
    /**
     * Moves the map view one diagonal step per direction key. -7 restores the saved view and
     * returns to action selection.
     */
    private void scrollMapView() {
        switch (lastKey) {
            case -7: {
                // Restores the offsets saved when KEY_POUND was pressed in phase 3.
                offsetX = savedOffsetX;
                offsetY = savedOffsetY;
                drawMap();
                actionPhase = 1;
                screen = 3;
                break;
            }
            // Each step is 20 across and 10 up or down, a 2:1 diagonal. -4 and -3 move both ways
            // along one diagonal, and -2 and -1 along the other.
            case -4: {
                currentDx = -20;
                currentDy = -10;
                scrollDirection = 4;
                break;
            }
            case -3: {
                currentDx = 20;
                currentDy = 10;
                scrollDirection = 3;
                break;
            }
            case -2: {
                currentDx = 20;
                currentDy = -10;
                scrollDirection = 2;
                break;
            }
            case -1: {
                currentDx = -20;
                currentDy = 10;
                scrollDirection = 1;
                break;
            }
        }
        // This runs on every call. drawMapView clears currentDx and currentDy before each call, so
        // only a key held down adds a step.
        offsetX = (offsetX + currentDx);
        offsetY = (offsetY + currentDy);
    }
    
    /**
     * Turns cheatState into an id stored in the current player's slots, or empties one
     * player's money.
     */
    private void applyCheatCode() {
        int cardId = 0;
        boolean storeCard = true;
        // cheatState 6 to 17 store ids 1 to 12 (cheatState - 5). The exception is 10, which falls
        // to default and stores nothing. 18 stores id 5. For example, cheatState 7 reaches case 2
        // and stores id 2. Codes 21, 22 and 23 instead empty the money of players 0, 1 and 2.
        switch (cheatState - 5) {
            case 1: {
                cardId = 1;
                break;
            }
            case 2: {
                cardId = 2;
                break;
            }
            case 3: {
                cardId = 3;
                break;
            }
            case 4: {
                cardId = 4;
                break;
            }
            case 13: {
                cardId = 5;
                break;
            }
            case 6: {
                cardId = 6;
                break;
            }
            case 7: {
                cardId = 7;
                break;
            }
            case 8: {
                cardId = 8;
                break;
            }
            case 9: {
                cardId = 9;
                break;
            }
            case 10: {
                cardId = 10;
                break;
            }
            case 11: {
                cardId = 11;
                break;
            }
            case 12: {
                cardId = 12;
                break;
            }
            case 16: {
                players[0].bankMoney = 0;
                players[0].cash = 0;
                if (currentPlayer == 0) {
                    cash = 0;
                    bankBalance = 0;
                }
                storeCard = false;
                break;
            }
            case 17: {
                players[1].bankMoney = 0;
                players[1].cash = 0;
                if (currentPlayer == 1) {
                    cash = 0;
                    bankBalance = 0;
                }
                storeCard = false;
                break;
            }
            case 18: {
                players[2].bankMoney = 0;
                players[2].cash = 0;
                if (currentPlayer == 2) {
                    cash = 0;
                    bankBalance = 0;
                }
                storeCard = false;
                break;
            }
            default: {
                storeCard = false;
                break;
            }
        }
        if (storeCard) {
            index = 0;
            // Zero marks a free slot, and only the first five slots are scanned. The id goes into
            // the first free one and is dropped when all five are taken.
            while (index < 5) {
                if (players[currentPlayer].slots[index] == 0) {
                    players[currentPlayer].slots[index] = (byte) cardId;
                    break;
                }
                ++index;
            }
        }
        // Codes 18, 19 and 20 survive this call. Every other code above 5 is cleared to 0, and
        // codes 5 and below are left as they are.
        if (cheatState > 5 && cheatState != 5 && cheatState != 18 && cheatState != 19 && cheatState != 20) {
            cheatState = 0;
        }
    }
    
    /**
     * Start-up sequence, advanced one step per call: two logos, the sound prompt, the title
     * animation, then the menu.
     */
    private void runIntro() {
        if (introStep == 0) {
            backdropImage = null;
            backdropImage = loadImage("/MoInternet.png");
            graphics.drawImage(backdropImage, 88, 104, 3);
            introStep = 1;
        } else if (introStep == 1) {
            try {
                // Thread.sleep blocks the calling thread for 1.2 seconds; an interruption only
                // cuts the wait short.
                Thread.sleep(1200);
            } catch (InterruptedException ex) {}
            backdropImage = null;
            backdropImage = loadImage("/MoSoftStar.png");
            graphics.drawImage(backdropImage, 88, 104, 3);
            introStep = 2;
        } else if (introStep == 2) {
            try {
                Thread.sleep(1200);
            } catch (InterruptedException ex) {}
            backdropImage = null;
            backdropImage = loadImage("/title.png");
            // The title image is loaded here but drawn only after the sound prompt is answered.
            try {
                Thread.sleep(1200);
            } catch (InterruptedException ex) {}
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);    
            graphics.setColor(0xffffff);
            graphics.setFont(font);
            // Centres the prompt on the 176-pixel width; for example, a 72-pixel string gives
            // drawX 52.
            drawX = (176 - font.stringWidth("是否打开声音")) >> 1;
            graphics.drawString("是否打开声音", drawX, 104, 0);
            graphics.drawImage(okImage, 0, 208, 36);
            graphics.drawImage(cancelImage, 176, 208, 40);
            introStep = 3;
            soundPromptOpen = true;
            index = 0;
        } else if (introStep == 3) {
            // index counts calls. After 60 without an answer, music defaults to on. Within the
            // same call a key still overrides: -7 turns music off and -6 turns it on.
            ++index;
            if (index > 60) {
                soundPromptOpen = false;
                musicEnabled = true;
            }
            switch (lastKey) {
                case -7: {
                    musicEnabled = false;
                    soundPromptOpen = false;
                    break;
                }
                case -6: {
                    musicEnabled = true;
                    soundPromptOpen = false;
                    break;
                }
                default: {
                    break;
                }
            }
            lastKey = 0;
            if (!soundPromptOpen) {
                if (musicEnabled) {
                    playMusic(true, 0);
                }
                graphics.drawImage(backdropImage, 88, 104, 3);
                introStep = 4;
                index = 0;
            }
        } else if (introStep == 4) {
            labelBox = loadImage("/3.png");
            // On every frame of this step a new sprite is built and labelBox is reloaded.
            Sprite sprite = new Sprite("_sunxiaomei");
            sprite.setSequence(0);
            sprite.resetFrame();
            // The sprite moves 19 right and 19 up per frame: index 0 is at (3, 156) and index 5 at
            // (98, 61).
            drawX = 3;
            drawY = 156;
            drawX += (index * 19);
            drawY += (index * (-19));
            graphics.drawImage(backdropImage, 88, 104, 3);
            // From frame 6 the label box stays at (100, 40), where drawTitle draws it.
            if (index >= 6) {
            	graphics.drawImage(labelBox, 100, 40, 20);
            } else {
                graphics.drawImage(labelBox, drawX, drawY, 3);
            }
            sprite.paint(graphics, drawX, drawY, 24);
            switch (index) {
                case 5: {
                    // Clip top minus image top picks the label row. The offsets 0, 17 and 34 give
                    // rows 0, 1 and 2, the same rows drawTitle uses for the three entries.
                    graphics.setClip(20, 120, 53, 17);
                    graphics.drawImage(menuImage, 20, 120, 20);
                    graphics.setClip(120, 140, 53, 17);
                    graphics.drawImage(menuImage, 120, 123, 20);
                    graphics.setClip(8, 160, 53, 17);
                    graphics.drawImage(menuImage, 8, 126, 20);
                    break;
                }
                case 6: {
                    graphics.setClip(56, 120, 53, 17);
                    graphics.drawImage(menuImage, 56, 120, 20);
                    graphics.setClip(71, 140, 53, 17);
                    graphics.drawImage(menuImage, 71, 123, 20);
                    graphics.setClip(50, 160, 53, 17);
                    graphics.drawImage(menuImage, 50, 126, 20);
                    break;
                }
                case 7: {
                    graphics.setClip(64, 120, 53, 17);
                    graphics.drawImage(menuImage, 64, 120, 20);
                    graphics.setClip(58, 140, 53, 17);
                    graphics.drawImage(menuImage, 58, 123, 20);
                    graphics.setClip(63, 160, 53, 17);
                    graphics.drawImage(menuImage, 63, 126, 20);
                    break;
                }
                // Frames 8 and 9 hold all three labels at x 63 and y 120, 140 and 160. These are
                // the positions drawTitle uses for three entries, so the handover to the menu does
                // not jump.
                case 8:
                case 9: {
                    graphics.setClip(63, 120, 53, 17);
                    graphics.drawImage(menuImage, 63, 120, 20);
                    graphics.setClip(63, 140, 53, 17);
                    graphics.drawImage(menuImage, 63, 123, 20);
                    graphics.setClip(63, 160, 53, 17);
                    graphics.drawImage(menuImage, 63, 126, 20);
                    break;
                }
            }
            ++index;
            // The step runs ten frames, index 0 to 9, then moves on to the menu step.
            if (index >= 10) {
                introStep = 5;
            }
        } else if (introStep == 5) {
            // Each entry value doubles as its label row in menuImage.
            menuItems = new byte[3];
            menuItems[0] = 0;
            menuItems[1] = 1;
            menuItems[2] = 2;
            screen = 2;
            inSubmenu = false;
            menuCursor = 0;
        }
    }
    
    /**
     * Draws the title screen. titlePage picks the layout: 1 and 2 show the menu list, 3 the
     * character choice and 4 the map choice.
     */
    private void drawTitle() {
        graphics.drawImage(backdropImage, 88, 104, 3);
        graphics.drawImage(labelBox, 100, 40, 20);
        switch (titlePage) {
            case 1: 
            case 2: {
                if (inSubmenu) {
                    // With the panel open, only the entry value under menuCursor matters: 1 and 5
                    // draw their panels, and any other value draws nothing more.
                    switch (menuItems[menuCursor]) {
                        case 1: {
                            animateOpenPanel();
                            return;
                        }
                        case 5: {
                            drawRankingPanel();
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
                // Four entries start 8 pixels higher, at 112 instead of 120; rows are 20 pixels
                // apart.
                final int startY = (menuItems.length == 4) ? 112 : 120;
                drawY = startY;
                index = 0;
                while (index < menuItems.length) {
                    graphics.setClip(63, drawY, 53, 17);
                    if (menuCursor == index) {
                        // menuImage holds 17-pixel label rows. Entry n shows at offset n*17, and
                        // its highlighted form is seven rows further down at (n+7)*17. A selected
                        // entry 2 therefore draws the image 153 pixels above drawY, so the clip
                        // shows row 9.
                        graphics.drawImage(menuImage, 63, drawY - (menuItems[index] + 7) * 17, 20);
                    } else {
                        graphics.drawImage(menuImage, 63, drawY - menuItems[index] * 17, 20);
                    }
                    drawY += 20;
                    ++index;
                }
                // Resets the clip left by the last label to the full 176 by 208 screen before the
                // cursor sprite is painted.
                graphics.setClip(0, 0, 176, 208);
                fingerSprite.paint(graphics, 88, startY + menuCursor * 20 + 10, 20);
                break;
            }
            case 3:
            case 4: {
                graphics.setRgbColor(255, 220, 135);
                graphics.fillRect(0, 170, 176, 20);
                graphics.drawImage(okImage, 6, 173, 20);
                graphics.drawImage(cancelImage, 170, 173, 24);
                playerSprites[humanPlayer].nextFrame();
                // s stays empty when mapIndex is outside 1 to 3, and an empty string centres to
                // drawX 88.
                String s = "";
                if (titlePage == 4) {
                    graphics.drawImage(tileImages[6], 64, 152, 40);
                    graphics.drawImage(tileImages[9], 64, 146, 40);
                    graphics.drawImage(tileImages[6], 44, 161, 40);
                    graphics.drawImage(tileImages[6], 116, 152, 40);
                    graphics.drawImage(tileImages[13], 116, 146, 40);
                    graphics.drawImage(tileImages[6], 96, 161, 40);
                    graphics.drawImage(tileImages[6], 168, 152, 40);
                    graphics.drawImage(tileImages[7], 168, 146, 40);
                    graphics.drawImage(tileImages[6], 148, 161, 40);
                    switch (mapIndex) {
                        case 1: {
                            s = "地图一";
                            break;
                        }
                        case 2: {
                            s = "地图二";
                            break;
                        }
                        case 3: {
                            s = "地图三";
                            break;
                        }
                    }
                    // Markers for maps 1 to 3 sit at x 24, 76 and 128 (mapIndex*52 - 28). The
                    // character marker uses 24 + humanPlayer*52, which gives the same three
                    // columns.
                    playerSprites[humanPlayer].paint(graphics, mapIndex * 52 - 28, 145, 33);
                    fingerSprite.paint(graphics, mapIndex * 52 - 28, 140, 20);
                } else if (titlePage == 3) {
                    graphics.drawImage(tileImages[1], 64, 152, 40);
                    graphics.drawImage(tileImages[6], 44, 161, 40);
                    graphics.drawImage(tileImages[2], 116, 152, 40);
                    graphics.drawImage(tileImages[6], 96, 161, 40);
                    graphics.drawImage(tileImages[3], 168, 152, 40);
                    graphics.drawImage(tileImages[6], 148, 161, 40);
                    playerSprites[0].paint(graphics, 24, 145, 33);
                    playerSprites[1].paint(graphics, 76, 145, 33);
                    playerSprites[2].paint(graphics, 128, 145, 33);
                    s = (new StringBuffer()).append("人物 :").append(playerNames[humanPlayer]).toString();
                    fingerSprite.paint(graphics, 24 + humanPlayer * 52, 140, 20);
                }
                drawX = (176 - font.stringWidth(s)) >> 1;
                graphics.setFont(font);
                graphics.setRgbColor(85, 73, 45);
                graphics.drawString(s, drawX, 172, 20);
                break;
            }
        }
    }
    
    /**
     * Drops the references to board, image and player data so they can be collected before the
     * title images load. players is null afterwards, so nothing may read it until it is
     * reassigned.
     */
    private void clearResources() {
    	menuTexts = null;
    	board = null;
    	cellTiles = null;
    	cellLevels = null;
    	tileOffsetX = null;
    	tileOffsetY = null;
    	moveCodes = null;
    	topBar = null;
    	systemIcon = null;
    	musicIcon = null;
    	diceIconImage = null;
    	cardIconImage = null;
    	diceEngineImage = null;
    	diceImage = null;
    	handleImage1 = null;
    	handleImage2 = null;
    	frontImage = null;
    	frontGraphics = null;
    	backImage = null;
    	backGraphics = null;
    	players = null;
    	loseMoneyImage = null;
    	thousandImage = null;
    	cardImage = null;
    }

	/**
	 * Either resumes from saved state (resumeSaved) or builds a fresh game from the map resource,
	 * then loads the artwork and redraws the board in both cases.
	 */
	private void loadMap()
        throws IOException
	{
	    if(resumeSaved)
	    {
		    loadState();
    		layoutTiles();
		    diceFace = 1;
	        phase = 3;
            actionPhase = 1;
	        currentPlayer = humanPlayer;
	        cash = players[humanPlayer].cash;
	        bankBalance = players[humanPlayer].bankMoney;
		    board.init();
	    }
		else
		{
	        turnCount = 0;
		    // The map number picks the resource, e.g. map 2 reads "/map2.map".
		    InputStream stream = MIDPHelper.a(super.getClass(), new StringBuffer().append("/map").append(String.valueOf(mapIndex)).append(".map").toString());
		    try
		    {
                // The header holds five bytes: columns, rows, bounceX, bounceY and one more that
                // is read only to keep the following reads aligned.
                columnCount = readByte(stream);
                rowCount = readByte(stream);
                bounceX = readByte(stream);
                bounceY = readByte(stream);
                readByte(stream);
		        // Grids are indexed [row][column], and each cell takes two bytes: tile code,
		        // then level.
		        cellTiles = new byte[rowCount][columnCount];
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
						cellTiles[i][j] = readByte(stream);
						cellLevels[i][j] = readByte(stream);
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
                    byte houseCount = readByte(stream);
                    cellX = new byte[houseCount];
                    cellY = new byte[houseCount];
                    board.cols = new byte[houseCount];
                    board.rows = new byte[houseCount];
                    board.xs = new int[houseCount];
                    board.ys = new int[houseCount];
                    board.heights = new byte[houseCount];
                    byte k = 0;
                    do
                    {
                        if(k >= houseCount)
                            break;
                        board.cols[k] = readByte(stream);
                        board.rows[k] = readByte(stream);
                        cellX[k] = readByte(stream);
                        cellY[k] = readByte(stream);
                        // Path points sit 20 px right of the tile origin, e.g. row 1, column 3 has
                        // offset (40, 40), giving path (60, 40).
                        board.xs[k] = 20 + tileOffsetX[board.rows[k]][board.cols[k]];
                        board.ys[k] = tileOffsetY[board.rows[k]][board.cols[k]];
                        // Path levels are one lower than cell levels, so a level-1 cell gives 0.
                        board.heights[k] = (byte)(cellLevels[board.rows[k]][board.cols[k]] - 1);
                        k++;
                    } while(true);
                    board.init();
                    board.prisonLevel = cellLevels[board.prisonRow][board.prisonCol];
                    board.hospitalLevel = cellLevels[board.hospitalRow][board.hospitalCol];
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
	           		stream.close();
	            }
			    catch(Exception exception2) { }
	        }
		    // Only maps 1 to 3 set starting cells; any other number keeps the players' current
		    // column and row.
		    switch(mapIndex)
		    {
		    case 1:
                players[0].col = 11;
                players[0].row = 15;
                players[1].col = 8;
                players[1].row = 12;
                players[2].col = 9;
                players[2].row = 4;
			    break;
		    case 2:
                players[0].col = 10;
                players[0].row = 10;
                players[1].col = 1;
                players[1].row = 13;
                players[2].col = 13;
                players[2].row = 1;
			    break;
		    case 3:
                players[0].col = 7;
                players[0].row = 7;
                players[1].col = 13;
                players[1].row = 14;
                players[2].col = 2;
                players[2].row = 16;
			    break;
		    }
            // The view is centred so that player 0's tile lands at (68, 100). On map 1 the tile at
            // row 15, column 11 has offset (-80, 260), giving offsetX 148 and offsetY -160.
            cursorX = players[0].col;
            cursorY = players[0].row;
            offsetX = 68 - tileOffsetX[cursorY][cursorX];
            offsetY = 100 - tileOffsetY[cursorY][cursorX];
            players[0].sequence = 1;
            players[0].level = cellLevels[players[0].row][players[0].col];
            // Each figure is drawn 10 px right of and 4 px below its tile origin.
            players[0].screenX = offsetX + tileOffsetX[players[0].row][players[0].col] + 10;
            players[0].screenY = offsetY + tileOffsetY[players[0].row][players[0].col] + 4;
            players[0].cash = 6000;
            players[0].bankMoney = 6000;
            players[1].sequence = 1;
            players[1].level = cellLevels[players[1].row][players[1].col];
            players[1].screenX = offsetX + tileOffsetX[players[1].row][players[1].col] + 10;
            players[1].screenY = offsetY + tileOffsetY[players[1].row][players[1].col] + 4;
            players[1].cash = 6000;
            players[1].bankMoney = 6000;
            players[2].sequence = 1;
            players[2].level = cellLevels[players[2].row][players[2].col];
            players[2].screenX = offsetX + tileOffsetX[players[2].row][players[2].col] + 10;
            players[2].screenY = offsetY + tileOffsetY[players[2].row][players[2].col] + 4;
            players[2].cash = 6000;
            players[2].bankMoney = 6000;
            // All three cash values are 6000 at this point, so this reads 6000 whichever player
            // currentPlayer still names.
            cash = players[currentPlayer].cash;
            bankBalance = players[currentPlayer].bankMoney;
            phase = 3;
            diceFace = 1;
            actionPhase = 1;
            currentPlayer = 0;
            players[0].state = 0;
            players[1].state = 0;
            players[2].state = 0;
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
        playerSprites[0].setSequence(players[0].sequence);
        playerSprites[1].setSequence(players[1].sequence);
        playerSprites[2].setSequence(players[2].sequence);
		index = 0;
		do
		{
			if(index >= 3)
			    break;
			// Start from the order 0, 1, 2 before sorting.
			drawOrder[index] = index;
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
				if(players[drawOrder[index]].screenY > players[drawOrder[innerIndex]].screenY)
				{
					swapTemp = drawOrder[index];
					drawOrder[index] = drawOrder[innerIndex];
					drawOrder[innerIndex] = swapTemp;
				}

			index++;
		} while(true);
        topBar = loadImage("/upFrame.png");
        systemIcon = loadImage("/systemIcon.png");
        musicIcon = loadImage("/musicIcon.png");
        diceIconImage = loadImage("/diceIcon.png");
        cardIconImage = loadImage("/cardIcon.png");
        diceEngineImage = loadImage("/diceEngine.png");
        diceImage = loadImage("/Dice.png");// dice
        handleImage1 = loadImage("/handle1.png");
        handleImage2 = loadImage("/handle2.png");
        // These surfaces must exist before drawMap(), which paints through the static
        // backGraphics.
        frontImage = Picture.createImage(176, 160);
        backImage = Picture.createImage(176, 160);
        frontGraphics = frontImage.getGraphics();
        backGraphics = backImage.getGraphics();
        cardImage = loadImage("/card.png");// card
        drawMap();
        loseMoneyImage = loadImage("/losemoney.png");
        thousandImage = loadImage("/thousand.png");
        figureImage = loadImage("/figure.png");
        hibernateSprite = new Sprite(loadImage("/dongmian.png"), "dongmian.bin");
        hibernateSprite.setSequence(0);
        // The music track follows the map number.
        musicTrack = mapIndex;
		if(musicEnabled)
		{
            stopMusic();
            playMusic(true, musicTrack);
		}
        screen = 3;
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
        // within x in (-40, 176) and y in (-20, 228) are drawn. clipMinX holds the left bound
        // here.
        clipMinX = -40 - drawOffsetX;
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
                if(tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY)
                {
                        drawX = drawOffsetX + tileOffsetX[index][innerIndex];
                        drawY = drawOffsetY + tileOffsetY[index][innerIndex];
                        // Higher cells stack extra copies of the owner's tile image 6 px apart,
                        // starting at 6 px up. Level 2 draws one copy at -6 and level 5 draws
                        // four, from -6 to -24. Any other level draws nothing, and cellTiles must
                        // be a valid index into tileImages.
                        switch(cellLevels[index][innerIndex])
                        {
                        case 1:
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY,  36);
                                break;

                        case 2:
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-6,  36);
                                break;
                        case 3:
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-6,  36);
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-12,  36);
                                break;
                        case 4:
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-6,  36);
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-12,  36);
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-18,  36);
                                break;
                        case 5:
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-6,  36);
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-12,  36);
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-18,  36);
                                backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY-24,  36);
                                break;
                        }
                    }

                    innerIndex++;
                } while(true);
                index++;
            } while(true);
        }

    // Redraws the stacked tiles lying in the two edge strips chosen by scrollDirection, then draws the buffered frame.
    private void renderScene(){
        // The four culling bounds are recomputed from offsetX and offsetY on every call and kept
        // in shared static fields; clipMinX holds the left x bound here. Any other reader of
        // these fields sees the values from the last render. For example, offsetX = 10 gives a
        // left bound of -50 and a right bound of 166.
        clipMinX = -40 - offsetX;
        // With offsetY = 20 the y bounds become -14 here and 200 two lines below.
        clipMinY = 6 - offsetY;
        clipMaxX = 176 - offsetX;
        clipMaxY = 220 - offsetY;
        // animating picks the surface that receives the tiles and where each picture goes. In this
        // branch the tiles and backImage go to frontGraphics, and frontImage goes to graphics. The else
        // branch draws the tiles to backGraphics and swaps the two pictures.
        if (animating) {
            // Everything is cleared to black first and then only two edge strips get tiles back.
            // The interior stays black unless the image drawn at currentDx, currentDy covers it.
            frontGraphics.setColor(0);
            frontGraphics.fillRect(0, 0, 176, 160);
            // Each value redraws a different pair of edge strips: 1 is top and right, 2 is left
            // and bottom, 3 is top and left, 4 is right and bottom. Any other value draws no
            // tiles, leaving only the black fill and the two final images. Where two strips meet,
            // the tiles in that corner are drawn in both passes over the same pixels.
            switch (scrollDirection) {
                case 1:
                    //top portion
                    frontGraphics.setClip(0, 0, 176, 10);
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
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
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
                                        // cellTiles picks the image, so every drawn cell's value
                                        // must be a valid index into tileImages. A negative or too
                                        // large value throws ArrayIndexOutOfBoundsException and
                                        // aborts the rest of the frame.
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        // Level 2 draws a single copy one step up, at drawY - 6,
                                        // not at drawY.
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    //right portion
                    frontGraphics.setClip(156, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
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
                    frontGraphics.setClip(0, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    // Bottom strip: rows 150 to 159, the last 10 rows of the 176 by 160 area.
                    frontGraphics.setClip(0, 150, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    // Top strip: rows 0 to 9 across the full width.
                    frontGraphics.setClip(0, 0, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    frontGraphics.setClip(0, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // Right strip: columns 156 to 175 over the full height.
                    frontGraphics.setClip(156, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    frontGraphics.setClip(0, 150, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        frontGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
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
            frontGraphics.setClip(0, 0, 176, 160);
            // Drawn after the strips, so it covers any tile it overlaps; currentDx and currentDy
            // place it on the 176 by 160 area.
            frontGraphics.drawImage(backImage, currentDx, currentDy, 0);
            // frontImage goes to graphics, 12 pixels below the top, and not into the area cleared
            // above.
            graphics.drawImage(frontImage, 0, 12, 0);
        } else {
            // backGraphics is static and starts null. It must be assigned before a render with
            // animating false, or this call throws NullPointerException.
            backGraphics.setColor(0);
            backGraphics.fillRect(0, 0, 176, 160);
            switch (scrollDirection) {
                case 1:
                    //top portion
                    backGraphics.setClip(0, 0, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    //right portion
                    backGraphics.setClip(156, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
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
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    backGraphics.setClip(0, 150, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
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
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    backGraphics.setClip(0, 0, 20, 160);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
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
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
                                        break;
                                }
                            }
                        }
                    }
                    backGraphics.setClip(0, 150, 176, 10);
                    for (index = 0; index < rowCount; index++) {
                        for (innerIndex = 0; innerIndex < columnCount; innerIndex++) {
                            if (tileOffsetX[index][innerIndex] > clipMinX && tileOffsetX[index][innerIndex] < clipMaxX && tileOffsetY[index][innerIndex] > clipMinY && tileOffsetY[index][innerIndex] < clipMaxY) {
                                drawX = (tileOffsetX[index][innerIndex] + offsetX);
                                drawY = (tileOffsetY[index][innerIndex] + offsetY);
                                switch (cellLevels[index][innerIndex]) {
                                    case 1:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY, 36);
                                        break;
                                    case 2:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        break;
                                    case 3:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        break;
                                    case 4:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        break;
                                    case 5:
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 6, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 12, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 18, 36);
                                        backGraphics.drawImage(tileImages[cellTiles[index][innerIndex]], drawX, drawY - 24, 36);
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
            backGraphics.drawImage(frontImage, currentDx, currentDy, 0);
            // backImage goes to graphics, 12 pixels below the top.
            graphics.drawImage(backImage, 0, 12, 0);
        }
   }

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
		// be called inside this loop. Players are drawn in drawOrder order, so later entries
		// overlap earlier ones.
		for (index = 0; index < 3; ++index) {
			innerIndex = drawOrder[index];
			// Only states 0, 5, 6 and 7 draw a pawn. Any other state leaves the player off screen.
			switch (players[innerIndex].state) {
				case 0:
				case 5:
				case 6:
					this.playerSprites[innerIndex].paint(graphics, players[innerIndex].screenX, players[innerIndex].screenY - (players[innerIndex].level * 6), 36);
					break;
				case 7:
					// 绘制角色及其头顶的动画
					this.playerSprites[innerIndex].paint(graphics, players[innerIndex].screenX, players[innerIndex].screenY - (players[innerIndex].level * 6), 36);
					this.hibernateSprite.paint(graphics, players[innerIndex].screenX, players[innerIndex].screenY - (players[innerIndex].level * 6) - 32, 36);
					// The overhead animation advances once per player in state 7, so two such
					// players step it twice per frame.
					this.hibernateSprite.nextFrame();
					break;
				default:
					break;
			}
		}
		drawTopBar();
		drawDiceMachine();

		// Phase overlays are drawn after the board, pawns, top bar and selector so that they sit
		// on top of them.
		switch (phase) {
			case 8:
				switch (menuPhase) {
					case 1:
						switch (actionType) {
							case 1:
							case 2:
								drawChoiceMenu();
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
								drawChoiceMenu();
								break;
							case 6:
								drawAmountPanel();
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
						graphics.drawImage(this.okImage, 2, 183, 20);
						graphics.drawImage(this.cancelImage, 174, 183, 24);
						// Puts the marker 5 px right of the chosen card's left edge. drawCardRow
						// places card k at 141-(n-1-k)*18. With 3 cards and cardIndex 0, the card
						// is at 105 and the marker at 164-54 = 110.
						this.fingerSprite.paint(graphics, 164 - (menuItems.length - cardIndex) * 18, 177, 20);
						graphics.setFont(font);
						graphics.setColor(7144065);
						// Card codes are 1-based here: code 1 uses cardNames[0].
						graphics.drawString(cardNames[menuItems[cardIndex] - 1], 20, 180, 0);
						break;
					case 2:
						drawCardRow();//绘制底栏
						drawChoiceMenu();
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
						graphics.drawImage(this.okImage, 2, 183, 20);
						graphics.drawImage(this.cancelImage, 174, 183, 24);
						break;
					case 10:
						drawCaption();
						break;
				}
				break;
			case 10:
				if (selectedIndex == 1
						&& this.inSubmenu) {
					animateOpenPanel();
					break;
				} else {
					drawChoiceMenu();
				}
				break;
			case 11:
				drawChoiceMenu();
				break;
			case 12:
				drawCaption();
				break;
			case 13:
				drawCaption();
				break;
			case 14:
				switch (bankStage) {
					case 1:
						drawChoiceMenu();
						break;
					case 2:
						drawAmountPanel();
						break;
					case 3:
						drawCaption();
						break;
				}
				break;
			case 15:
				drawChoiceMenu();
				break;
			case 16:
				drawChoiceMenu();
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
		graphics.drawImage(this.okImage, 1, 208, 36);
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
		graphics.drawImage(okImage, 2, 208, 36);
		graphics.drawImage(cancelImage, 174, 208, 40);
		graphics.drawString(message, 16, 206, 36);
	}

	/**
	 * 绘制数值编辑面板，显示六位数字及箭头。
	 */
	private void drawAmountPanel() {
		graphics.setColor(0xFFFFFF);
		graphics.drawImage(this.selectFrameImage, 44, 72, 20);
		graphics.fillRect(46, 84, 83, 16);//画矩形
		if(selectedIndex==1){
			graphics.setClip(47,85,18,13);//设置剪切区
			graphics.drawImage(loseMoneyImage,65, 85, 24);
		}else{
			graphics.setClip(55,86,10,11);//设置剪切区
			graphics.drawImage(loseMoneyImage,55, 86, 20);
		}

		graphics.setClip(0, 0, 176, 208);
		// 绘制数字（6位）
		drawX = 113;
		drawY = 88;
		for (index = 0; index < 6; ++index) {
			graphics.setClip(drawX, drawY, 8, 7);//设置剪切区
			// digits[0] is the rightmost digit at x=113, and each later digit sits 8 px further
			// left. Shifting the strip by digit*8 inside an 8x7 clip shows that numeral.
			graphics.drawImage(figureImage, drawX - digits[index] * 8, drawY, 20);
			drawX -= 8;
		}
		graphics.setClip(0, 0, 176, 208);
		// 绘制左右箭头
		graphics.drawImage(this.okImage, 46, 125, 20);
		graphics.drawImage(this.cancelImage, 128, 125, 24);
		this.fingerSprite.paint(graphics, 88, 102, 20);
		// 绘制当前编辑位上下的箭头
		drawArrow(1, 117 - digitIndex * 8, 83, 0xff4040, 3);
		drawArrow(2, 117 - digitIndex * 8, 100, 0xff4040, 3);
	}

	private void drawChoiceMenu() {
		// Nothing is drawn while a non-human player's turn is active.
		if (this.currentPlayer == this.humanPlayer) {
			graphics.drawImage(this.selectFrameImage, 44, 96, 20);
			graphics.drawImage(this.okImage, 46, 150, 20);
			graphics.drawImage(this.cancelImage, 128, 150, 24);
			// Centres the list around y=110. The start is advanced by 16 before each row, so with
			// 3 items the rows land at 102, 118 and 134.
			int rowY = 110 - (this.menuTexts.length * 16 >> 1);// 垂直居中起始
			int textX;
			graphics.setFont(font);
			for (int k = 0; k < this.menuTexts.length; k += 1) {
				// Each item is centred on the 176-px-wide screen.
				textX = (176 - font.stringWidth(this.menuTexts[k])) >> 1;
				rowY += 16;
				if (k == this.selectedIndex) {
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(46, rowY - 2, 83, 16);
					graphics.setColor(7144065);
					// The icon position is taken only from the selected row. If selectedIndex is
					// outside the list, the icon reuses the drawY left by earlier drawing.
					drawY = rowY + 10;
				}
				// menuEnabled must have at least as many entries as menuTexts.
				if (this.menuEnabled[k]) {
					graphics.setColor(7144065);
				} else {
					graphics.setRgbColor(100, 100, 100);
				}
				graphics.drawString(this.menuTexts[k], textX, rowY, 0);
			}
			// 图标
			this.fingerSprite.paint(graphics, 88, drawY, 20);
			return;
		}
	}

	/**
	 * 绘制顶部状态条（资金、银行余额、底部操作栏等）。
	 */
	private void drawTopBar() {
		graphics.drawImage(topBar, 0, 0, 0);
		graphics.drawImage(bottomBar, 0, 208, 36);//绘制底部操作栏

		// Phases 1 to 4 each move one toolbar icon 5 px, move the marker over it and show its
		// label. Any other value draws all icons at rest with no label.
		switch (actionPhase) {
			case 1:
				graphics.drawImage(diceIconImage, 72, 30, 36);
				graphics.drawImage(cardIconImage, 95, 25, 36);
				graphics.drawImage(musicIcon, 121, 25, 36);
				graphics.drawImage(systemIcon, 145, 25, 36);
				this.fingerSprite.paint(graphics, 78, 26, 20);
				graphics.setColor(7144065);
				graphics.drawString("投骰", 20, 184, 0);
				graphics.drawImage(this.okImage, 3, 183, 20);
				break;
			case 2:
				graphics.drawImage(diceIconImage, 73, 25, 36);
				graphics.drawImage(cardIconImage, 94, 30, 36);
				graphics.drawImage(musicIcon, 121, 25, 36);
				graphics.drawImage(systemIcon, 145, 25, 36);
				this.fingerSprite.paint(graphics, 100, 26, 20);
				graphics.setColor(7144065);
				graphics.drawString("卡片", 20, 184, 0);
				graphics.drawImage(this.okImage, 3, 183, 20);
				break;
			case 3:
				graphics.drawImage(diceIconImage, 73, 25, 36);
				graphics.drawImage(cardIconImage, 95, 25, 36);
				graphics.drawImage(musicIcon, 121, 25, 36);
				graphics.drawImage(systemIcon, 144, 30, 36);
				this.fingerSprite.paint(graphics, 150, 26, 20);
				graphics.setColor(7144065);
				graphics.drawString("系统", 20, 184, 0);
				graphics.drawImage(this.okImage, 3, 183, 20);
				break;
			case 4:
				graphics.drawImage(diceIconImage, 73, 25, 36);
				graphics.drawImage(cardIconImage, 95, 25, 36);
				graphics.drawImage(musicIcon, 121, 30, 36);
				graphics.drawImage(systemIcon, 145, 25, 36);
				this.fingerSprite.paint(graphics, 127, 26, 20);
				graphics.setColor(7144065);
				graphics.drawString("音乐", 20, 184, 0);
				graphics.drawImage(this.okImage, 3, 183, 20);
				break;
			default:
				graphics.drawImage(diceIconImage, 73, 25, 36);
				graphics.drawImage(cardIconImage, 95, 25, 36);
				graphics.drawImage(musicIcon, 121, 25, 36);
				graphics.drawImage(systemIcon, 145, 25, 36);
			}

		// Each clip shows one cell of the loseMoneyImage strip. Clips are reset to full screen by later
		// drawing code, not here.
		graphics.setClip(5, 4, 10, 11);//设置剪切区
		graphics.drawImage(loseMoneyImage, 5, 4, 20);
		graphics.setClip(2, 20, 18, 13);//设置剪切区
		graphics.drawImage(loseMoneyImage,20, 20, 24);
		// 绘制玩家持有资金和银行余额
		drawMoney(53, 5, cash);
		drawMoney(53, 21, bankBalance);
	}

	/**
	 * 绘制右下角的面板动画与底部按钮。
	 */
	private void drawDiceMachine() {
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
				// The panel strip scrolls 14 px per diceFace inside an 18x14 window. For example,
				// diceFace 2 draws it at y=134.
				graphics.drawImage(this.diceImage, 124, 162 - diceFace * 14, 20);
				graphics.setClip(0, 0, 176, 208);//重置剪切区
				graphics.drawImage(this.diceEngineImage, 85, 182, 36);
				graphics.drawImage(this.handleImage1, 149, 157, 36);
				break;
			case 2:

				graphics.setClip(124, 148, 18, 14);
				if(diceFace!=1){
					// rollTick%2*7 alternates a 0 and 7 px shift on successive values, making
					// the panel shake.
					graphics.drawImage(this.diceImage, 124, 162 - diceFace * 14+rollTick%2*7,	20);
				}else{
					graphics.drawImage(this.diceImage, 124, rollTick%2*7+64,	20);
					graphics.drawImage(this.diceImage, 124, 162 - diceFace * 14+rollTick%2*7,	20);
				}

				graphics.setClip(0, 0, 176, 208);//重置剪切区
				graphics.drawImage(this.diceEngineImage, 85, 182, 36);
				if (animPhase > 0) {
					graphics.drawImage(this.handleImage1, 149, 157, 36);
				} else {
					graphics.drawImage(this.handleImage2, 149, 157, 20);
				}
				break;
			case 9:
				if(pendingAction==9){
					graphics.setClip(124, 148, 18, 14);
					graphics.drawImage(this.diceImage, 124, 162 - diceFace * 14, 20);
					graphics.setClip(0, 0, 176, 208);//重置剪切区

					// This counter is stepped on every repaint, so the handle swap below is timed
					// by the number of paints, not by elapsed time.
					animPhase--;
					graphics.drawImage(this.diceEngineImage, 85, 182, 36);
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
				graphics.drawImage(this.cardImage, drawX + 16 - this.menuItems[innerIndex-index] * 16, drawY-8, 20);
			}else{
				graphics.setClip(drawX, drawY, 16, 24);//设置剪切区
				graphics.drawImage(this.cardImage, drawX + 16 - this.menuItems[innerIndex-index] * 16, drawY, 20);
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
			// tileOffsetX/Y are indexed [row][col], the same order as cellTiles.
			this.playerSprites[index].paint(graphics, offsetX + tileOffsetX[players[index].row][players[index].col] + 10, offsetY + tileOffsetY[players[index].row][players[index].col] - (players[index].level * 6) + 4, 36);
		}
		drawTopBar();

		graphics.drawImage(this.cancelImage, 173, 183, 24);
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
		// board.cols/rows is assumed to match cellX, whose length bounds the forward walk.
		byte start = cellIndex;
		byte end = cellIndex;
		boolean extending = true;
		// Walks back while the previous tile is directly left of, or directly above, the current
		// one. The run is therefore a chain of neighbouring tiles in tile order.
		while (extending && start > 0) {
			index = (byte) (start - 1);
			swapTemp = board.cols[start];
			selectIndex = board.rows[start];
			cellCol = board.cols[index];
			cellRow = board.rows[index];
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
			swapTemp = board.cols[end];
			selectIndex = board.rows[end];
			cellCol = board.cols[index];
			cellRow = board.rows[index];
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
		cost = 0;
		// Each tile in the run that belongs to owner adds 2*landPrice plus 50, 100 or 200 for
		// levels 1, 2 and 3. Other levels add nothing. With landPrice 100, tiles at levels 1 and 3
		// give 250 + 400 = 650.
		for (index = start; index <= end; ++index) {
			if (board.owners[index] == owner) {
				switch (board.types[index]) {
					case 1:
						cost += (landPrice << 1) + 50;
						break;
					case 2:
						cost += (landPrice << 1) + 100;
						break;
					case 3:
						cost += (landPrice << 1) + 200;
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

	private void fillTitleMenu(byte page) {
		// Pages other than 1 and 2 leave menuItems unchanged.
		switch (page) {
			case 1:
				this.menuItems = new byte[3];
				this.menuItems[0] = 0;
				this.menuItems[1] = 1;
				this.menuItems[2] = 2;
				break;
			case 2:
				// Without a saved game, entry 4 is left out of the list.
				if (hasSavedGame()) {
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
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 0;
						curRow = swapTemp;
						searching = false;
					}
					swapTemp = curRow;
					selectIndex = (byte) (curCol - 1);
					if (searching && selectIndex >= 0
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex]== 17)) {
						moveCodes[index] = 2;
						curCol = selectIndex;
						searching = false;
					}
					swapTemp = curRow;
					selectIndex = (byte) (curCol + 1);
					if (searching
							&& selectIndex < columnCount
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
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
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 1;
						curRow = swapTemp;
						searching = false;
					}
					swapTemp = curRow;
					selectIndex = (byte) (curCol - 1);
					if (searching && selectIndex >= 0
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 2;
						curCol = selectIndex;
						searching = false;
					}
					swapTemp = curRow;
					selectIndex = (byte) (curCol + 1);
					if (searching
							&& selectIndex < columnCount
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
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
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 2;
						curCol = selectIndex;
						searching = false;
					}
					swapTemp = (byte) (curRow - 1);
					selectIndex = curCol;
					if (searching && swapTemp >= 0
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 0;
						curRow = swapTemp;
						searching = false;
					}
					swapTemp = (byte) (curRow + 1);
					selectIndex = curCol;
					if (searching
							&& swapTemp < rowCount
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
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
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 3;
						curCol = selectIndex;
						searching = false;
					}
					swapTemp = (byte) (curRow - 1);
					selectIndex = curCol;
					if (searching && swapTemp >= 0
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
						moveCodes[index] = 0;
						curRow = swapTemp;
						searching = false;
					}
					swapTemp = (byte) (curRow + 1);
					selectIndex = curCol;
					if (searching
							&& swapTemp < rowCount
							&& (cellTiles[swapTemp][selectIndex] == 4
									|| cellTiles[swapTemp][selectIndex] == 5
									|| cellTiles[swapTemp][selectIndex] == 6
									|| cellTiles[swapTemp][selectIndex] == 10
									|| cellTiles[swapTemp][selectIndex] == 11
									|| cellTiles[swapTemp][selectIndex] == 12
									|| cellTiles[swapTemp][selectIndex] == 14
									|| cellTiles[swapTemp][selectIndex] == 15
									|| cellTiles[swapTemp][selectIndex] == 16
									|| cellTiles[swapTemp][selectIndex] == 17)) {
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

    // Draws the amount right-aligned as digit images; large amounts are shown in thousands.
    private void drawMoney(int x, int y, int amount) {
        // From 100000 upward only the thousands are drawn, truncated, so 250999 shows 250. The
        // slot at x is left for thousandImage, which is drawn 2 px higher.
        if (amount >= 100000) {
            int thousands = amount / 1000;
            graphics.drawImage(this.thousandImage, x, y - 2, 20);
            this.index = 1;
            // Digits are drawn right to left, 8 px apart. In the small branch, 347 puts 7 at x, 4
            // at x - 8 and 3 at x - 16.
            while (thousands >= 10) {
                int digit = thousands % 10;
                thousands /= 10;
                this.drawX = x - (this.index * 8);
                graphics.setClip(this.drawX, y, 8, 7);
                // Shifting the digit strip left by digit * 8 lines up that digit's 8 px cell with
                // the slot.
                this.drawX -= digit * 8;
                graphics.drawImage(this.figureImage, this.drawX, y, 20);
                this.index = (byte) (this.index + 1);
            }
            this.drawX = x - (this.index * 8);
            graphics.setClip(this.drawX, y, 8, 7);
            this.drawX -= thousands * 8;
            graphics.drawImage(this.figureImage, this.drawX, y, 20);
        } else {
            this.index = 0;
            while (amount >= 10) {
                int digit = amount % 10;
                amount /= 10;
                this.drawX = x - (this.index * 8);
                graphics.setClip(this.drawX, y, 8, 7);
                this.drawX -= digit * 8;
                graphics.drawImage(this.figureImage, this.drawX, y, 20);
                this.index = (byte) (this.index + 1);
            }
            this.drawX = x - (this.index * 8);
            graphics.setClip(this.drawX, y, 8, 7);
            this.drawX -= amount * 8;
            graphics.drawImage(this.figureImage, this.drawX, y, 20);
        }

        graphics.setClip(0, 0, 176, 208);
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
            graphics.drawLine(prevX, prevY, x, y);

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
        // waitTicks 10.
        if (this.cellIndex == -1) {
            this.waitTicks = 10;
            this.phase = 7;
        } else {
            // The cell price comes from its height: height 0 gives 40 and height 2 gives 100. The
            // same value feeds the buy check, the upgrade margins and the hotel charge.
            this.landPrice = this.board.heights[this.cellIndex] * 30 + 40;

            this.owner = this.board.owners[this.cellIndex];
            this.landType = this.board.types[this.cellIndex];
            // Charges apply only to cells owned by another player. Types 4 and 6 charge nothing.
            if (this.owner != -1 && this.owner != this.currentPlayer) {
                this.menuPhase = 3;
                switch (this.landType) {
                    case 4:
                    case 6:
                        this.waitTicks = 10;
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
                        this.players[this.owner].bankMoney += this.cost;
                        if (this.cash >= this.cost) {
                            this.cash -= this.cost;
                        } else {
                            // A shortfall is taken from the bank at double rate. Cost 300 with
                            // cash 100 charges the bank 400 and leaves cash 0, so bankBalance can
                            // go negative. Only this branch writes bankBalance back to the player.
                            this.bankBalance -= (this.cost - this.cash) * 2;
                            this.cash = 0;
                            this.players[this.currentPlayer].bankMoney =
                                    this.bankBalance;
                        }
                        this.players[this.currentPlayer].cash = this.cash;
                        this.menuPhase = 4;
                        break;
                    case 5:
                        // The hotel charge is twice the price plus 250, so height 1 gives 70 * 2 +
                        // 250 = 390.
                        this.cost = (this.landPrice << 1) + 250;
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
                this.waitTicks = 10;
                this.phase = 7;
            }
        }
    }

    private void handleTileArrival() {
        if (this.cellIndex == -1) {
            this.waitTicks = 10;
            this.phase = 7;
        } else {
            // Same price rule as in handleRent: height times 30 plus 40.
            this.landPrice = this.board.heights[this.cellIndex] * 30 + 40;

            this.owner = this.board.owners[this.cellIndex];
            this.landType = this.board.types[this.cellIndex];
            if (this.owner == -1) {
                // Buying needs strictly more than price plus 50, so a price of 70 needs cash of at
                // least 121.
                if (this.cash > this.landPrice + 50) {
                    this.phase = 8;
                    this.menuPhase = 1;
                    this.actionType = 1;
                    this.menuTexts = new String[1];
                    this.menuEnabled = new boolean[1];
                    this.selectedIndex = 0;
                    this.menuTexts[0] = "是否购买?";
                    this.menuEnabled[0] = true;
                } else {
                    this.waitTicks = 10;
                    this.phase = 7;
                }
            } else if (this.owner == this.currentPlayer) {
                // cashLeft holds the cash left after paying the cell price and decides whether an
                // upgrade is offered. Type 1 needs more than 100 left, type 2 more than 200 and
                // type 6 more than 250.
                this.cashLeft = this.cash - this.landPrice;
                switch (this.landType) {
                    case 1:
                        if (this.cashLeft > 100) {
                            this.phase = 8;
                            this.menuPhase = 2;
                            this.dialogState = 1;
                            this.menuTexts = new String[1];
                            this.menuEnabled = new boolean[1];
                            this.selectedIndex = 0;
                            this.menuTexts[0] = "升级住宅";
                            this.menuEnabled[0] = true;
                        } else {
                            this.waitTicks = 10;
                            this.phase = 7;
                        }
                        break;
                    case 2:
                        if (this.cashLeft > 200) {
                            this.phase = 8;
                            this.menuPhase = 2;
                            this.dialogState = 1;
                            this.menuTexts = new String[1];
                            this.menuEnabled = new boolean[1];
                            this.selectedIndex = 0;
                            this.menuTexts[0] = "升级住宅";
                            this.menuEnabled[0] = true;
                        } else {
                            this.waitTicks = 10;
                            this.phase = 7;
                        }
                        break;
                    case 6:
                        if (this.cashLeft > 250) {
                            this.phase = 8;
                            this.menuPhase = 2;
                            this.menuTexts = new String[1];
                            this.menuEnabled = new boolean[1];
                            this.selectedIndex = 0;
                            this.menuTexts[0] = "升级开发区";
                            this.menuEnabled[0] = true;
                            this.dialogState = 3;
                        } else {
                            this.waitTicks = 10;
                            this.phase = 7;
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        this.waitTicks = 10;
                        this.phase = 7;
                        break;
                    case 7:
                        this.phase = 8;
                        this.menuPhase = 2;
                        this.dialogState = 5;
                        this.menuTexts = new String[3];
                        this.menuEnabled = new boolean[3];
                        this.selectedIndex = 0;
                        this.menuTexts[1] = "存钱";
                        this.menuTexts[2] = "取钱";
                        this.menuTexts[0] = "银行服务";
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
                            this.waitTicks = 10;
                            this.phase = 7;
                        }
                        break;
                }
            } else {
                this.menuPhase = 3;
                switch (this.landType) {
                    case 4:
                    case 6:
                        this.waitTicks = 10;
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
                        this.players[this.owner].bankMoney += this.cost;
                        if (this.cash >= this.cost) {
                            this.cash -= this.cost;
                        } else {
                            this.bankBalance -= (this.cost - this.cash) * 2;
                            this.cash = 0;
                            this.players[this.currentPlayer].bankMoney =
                                    this.bankBalance;
                        }
                        this.players[this.currentPlayer].cash = this.cash;
                        this.menuPhase = 4;
                        break;
                    case 5:
                        this.cost = (this.landPrice << 1) + 250;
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

    private void resolveCurrentCell() {
        boolean doArrival = true;
        switch (this.cellTiles[this.cursorY][this.cursorX]) {
            case 10:
                doArrival = false;
                this.message = this.playerNames[this.currentPlayer] + "绿地充电，继续行走！";
                // extraTurn makes nextPlayer keep the same player instead of advancing, which
                // grants the extra walk.
                this.extraTurn = true;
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
        if (this.stepsLeft <= 0) {
            return;
        }
        // pendingSteps counts the 4 sub-steps inside one tile, and stepsLeft counts the tiles
        // still to walk. A tile is finished only when pendingSteps reaches 0.
        if (this.pendingSteps <= 0) {
            --this.stepsLeft;
            if (this.stepsLeft > 0) {
                stepPlayer();
            } else {
                resolveCurrentCell();
                if (!this.animating) {
                    backGraphics.drawImage(frontImage, 0, 0, 0);
                }
            }
            // Sort the draw order of the players by vertical position.
            for (this.index = 0; this.index < 2; this.index = (byte)
                    (this.index + 1)) {
                for (this.innerIndex = (byte) (this.index + 1);
                     this.innerIndex < 3; this.innerIndex = (byte)
                        (this.innerIndex + 1)) {
                    if (this.players[this.drawOrder[this.index]].screenY >
                            this.players[this.drawOrder[this.innerIndex]].
                                    screenY) {
                        this.swapTemp = this.drawOrder[this.index];
                        this.drawOrder[this.index] = this.drawOrder[
                                this.innerIndex];
                        this.drawOrder[this.innerIndex] = this.swapTemp;
                    }
                }
            }
            return;
        }

        // Indexing by length - pendingSteps walks the delta arrays forward while pendingSteps goes 4, 3,
        // 2, 1, giving indices 0 to 3.
        currentDx = stepDx[
                stepDx.length - pendingSteps];
        currentDy = stepDy[
                stepDy.length - pendingSteps];

        offsetX += stepDx[
                stepDx.length - pendingSteps];
        offsetY += stepDy[stepDy.length-pendingSteps];

        // The other players are shifted by the same delta as the board origin, so they keep their
        // place on the board while the current player stays put on screen. This loop and the sort
        // above use the shared index field, so no call inside them may loop on index.
        for (this.index = 0; this.index < 3; this.index = (byte)
                (this.index + 1)) {
            if (this.index != this.currentPlayer) {
                this.players[this.index].screenX +=
                        stepDx[stepDx.length -
                                this.pendingSteps];

                this.players[this.index].screenY += stepDy[
                        (stepDy.length - this.pendingSteps)];
            }
        }
        playerSprites[currentPlayer].nextFrame();
        --this.pendingSteps;

        if (this.pendingSteps <= 0) {
            // Code 17 opens the bank menu at the end of every tile entered, even when steps
            // remain.
            if (this.cellTiles[this.cursorY][this.cursorX] == 17) {

                openBankMenu();
                renderScene();
                this.animating = !this.animating;
                if (!this.animating) {
                    backGraphics.drawImage(this.frontImage, 0, 0, 0);
                }
                this.animating = true;
            }
        }
    }

    private void updateAnimation() {
        if (this.animPhase < 2) {
            // During each roll phase, diceFace changes on every second advance of rollTick,
            // cycling from 6 down to 1. The phase ends after 12 advances. animPhaseLimit grows by
            // one per phase, so the second phase runs slower.
            if (this.animTick >= this.animPhaseLimit) {
                ++this.rollTick;
                if (this.rollTick % 2 == 0) {
                    --this.diceFace;
                    if (this.diceFace < 1) {
                        this.diceFace = 6;
                    }
                }
                if (this.rollTick >= 12) {
                    this.rollTick = 0;
                    ++this.animPhase;
                    ++this.animPhaseLimit;
                    // waitTicks 5 is the pause after the roll. Once animPhase reaches 2 it
                    // counts down, and the step starts when it drops below 0.
                    this.waitTicks = 5;
                }
                this.animTick = 0;
            }
            ++this.animTick;
        } else {
            // After the roll, the face shown is the number of tiles still to walk.
            this.diceFace = this.stepsLeft;
            --this.waitTicks;
            if (this.waitTicks < 0) {
                phase = 1;
                // moveCodes is read from its start as stepsLeft falls, so stepsLeft must
                // stay between 1 and moveCodes.length. Code 0 moves up, 1 down, 2 left and 3
                // right. facing equals the code and scrollDirection is the code plus one.
                switch (moveCodes[(moveCodes.length - stepsLeft)]) {
                    case 0:
                        // The cursor moves first so that col, row and level below take the new
                        // cell.
                        --cursorY;
                        pendingSteps = 4;
                        // Four frames of 5 px sideways and 2 or 3 px vertically make one tile step
                        // of 20 by 10 pixels.
                        stepDx = new byte[]
                                {-5, -5, -5, -5};
                        stepDy = new byte[]
                                {2, 3, 2, 3};
                        phase = 1;
                        players[currentPlayer].facing = 0;
                        playerSprites[currentPlayer].setSequence(players[currentPlayer].
                                facing);
                        playerSprites[currentPlayer].resetFrame();
                        players[currentPlayer].col = cursorX;
                        players[currentPlayer].row = cursorY;
                        players[currentPlayer].level =
                                cellLevels[players[currentPlayer].row][players[
                                        currentPlayer].col];
                        animating = true;
                        scrollDirection = 1;
                        break;
                    case 1:
                        ++cursorY;
                        pendingSteps = 4;
                        stepDx = new byte[]
                                {5, 5, 5, 5};
                        stepDy = new byte[]
                                {-2, -3, -2, -3};
                        phase = 1;
                        animating = true;
                        players[currentPlayer].facing = 1;
                        playerSprites[currentPlayer].setSequence(players[currentPlayer].
                                facing);
                        players[currentPlayer].col = cursorX;
                        players[currentPlayer].row = cursorY;
                        players[currentPlayer].level =
                                cellLevels[players[currentPlayer].row][players[
                                        currentPlayer].col];
                        playerSprites[currentPlayer].resetFrame();
                        scrollDirection = 2;
                        break;
                    case 2:
                        --cursorX;
                        stepDx = new byte[]
                                {5, 5, 5, 5};
                        stepDy = new byte[]
                                {2, 3, 2, 3};
                        pendingSteps = 4;
                        players[currentPlayer].facing = 2;
                        phase = 1;
                        playerSprites[currentPlayer].setSequence(players[currentPlayer].
                                facing);
                        playerSprites[currentPlayer].resetFrame();
                        animating = true;
                        players[currentPlayer].col = cursorX;
                        players[currentPlayer].row = cursorY;
                        players[currentPlayer].level =
                                cellLevels[players[currentPlayer].row][players[
                                        currentPlayer].col];
                        scrollDirection = 3;
                        break;
                    case 3:
                        ++cursorX;
                        stepDx = new byte[]
                                {-5, -5, -5, -5};
                        stepDy = new byte[]
                                {-2, -3, -2, -3};
                        pendingSteps = 4;
                        phase = 1;
                        animating = true;
                        players[currentPlayer].facing = 3;
                        playerSprites[currentPlayer].setSequence(players[currentPlayer].
                                facing);
                        playerSprites[currentPlayer].resetFrame();
                        players[currentPlayer].col = cursorX;
                        players[currentPlayer].row = cursorY;
                        players[currentPlayer].level =
                                cellLevels[players[currentPlayer].row][players[
                                        currentPlayer].col];
                        scrollDirection = 4;
                        break;
                }

            }
        }
    }

    private void updateMenuInput() {
        // Computer players wait out waitTicks and then act. The human branch acts only after a
        // key press has set confirmPressed.
        if (this.currentPlayer != this.humanPlayer) {
            switch (this.actionPhase) {
                case 1:
                    --this.waitTicks;
                    if (this.waitTicks < 0) {
                        takeTurn();
                    }
                    break;
                case 2:
                    resolveCardAction();
                    break;
            }
        } else if (this.confirmPressed) {
            // The button animation plays to its last frame before the chosen action runs, and is
            // then reset for the next press.
            if (this.fingerSprite.isLastFrame()) {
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
                        this.menuTexts = null;
                        this.menuTexts =
                                (new String[]
                                        {
                                                "继续游戏", "帮助说明", "退出游戏"}
                                );
                        // menuTexts and menuEnabled must stay the same length, since each entry's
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
                        this.menuTexts = null;
                        this.menuEnabled =
                                (new boolean[]
                                        {
                                                true, true, true}
                                );

                        this.menuTexts =
                                (new String[]
                                        {
                                                "背景音乐一", "背景音乐二", "背景音乐三"}
                                );
                        break;
                }
                this.fingerSprite.resetFrame();
                this.confirmPressed = false;
            } else {
                this.fingerSprite.nextFrame();
            }
        }

    }

    private void takeTurn() {
        if (this.players[this.currentPlayer].state == 6) {
            // State 6 walks exactly one tile and skips the dice animation. animPhase 2 with
            // waitTicks 0 makes updateAnimation start the step at once.
            this.stepsLeft = 1;
            computeMoves();
            waitTicks = 0;
            animPhase = 2;
            updateAnimation();
            // statusTurns counts these one-tile turns, and the state clears when it reaches 0.
            this.players[this.currentPlayer].statusTurns--;
            if (this.players[this.currentPlayer].statusTurns <= 0) {
                this.players[this.currentPlayer].state = 0;
            }
        } else {
            // State 5 does not move the player; it clears and resolves the current cell again.
            if (this.players[this.currentPlayer].state == 5) {
                this.players[this.currentPlayer].state = 0;
                resolveCurrentCell();
                actionPhase = 0;
            } else {
                this.stepsLeft = (byte) (randomInt(6) + 1);
                computeMoves();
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
            if (this.players[this.currentPlayer].slots[this.index] > 0) {
                ++count;
            }
        }
        this.menuItems = new byte[count];
        for (int i = 0, j = 0; i < 5; ++i) {
            if (this.players[this.currentPlayer].slots[i] > 0) {
                this.menuItems[j++] = this.players[this.currentPlayer].slots[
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
            if (this.players[this.currentPlayer].slots[this.index] == 0) {
                players[currentPlayer].slots[this.index] = (byte)
                        (randomInt(12) + 1);
                return true;
            }
        }

        return false;
    }

    private void nextPlayer() {
        boolean done = false;
        while (!done) {
            // After an extra-walk tile, the same player stays current once and extraTurn is
            // cleared.
            if (!this.extraTurn) {
                ++this.currentPlayer;
                if (this.currentPlayer >= 3) {
                    this.currentPlayer = 0;
                }
            } else {
                this.extraTurn = false;
            }
            // turnCount counts human turns, including repeated ones.
            if (this.currentPlayer == this.humanPlayer) {
                ++this.turnCount;
            }
            // States 0, 5 and 6 may act this turn. States 1, 2, 3 and 7 skip turns until
            // statusTurns runs out, and the released player then acts at once. Waiting players are
            // passed over until one can act.
            if ((this.players[this.currentPlayer].state != 0) &&
                    (this.players[this.currentPlayer].state != 5) && (this.players[this.currentPlayer].state != 6)) {
                switch (this.players[this.currentPlayer].state) {
                    case 1:
                        --this.players[this.currentPlayer].statusTurns;
                        if (this.players[this.currentPlayer].statusTurns <= 0) {
                            this.players[this.currentPlayer].state = 0;

                            // On release from state 1, the player is set to the cell given by
                            // board.hospitalCol, board.hospitalRow and board.hospitalLevel.
                            this.players[this.currentPlayer].col = this.
                                    board.hospitalCol;
                            this.players[this.currentPlayer].row = this.
                                    board.hospitalRow;
                            this.players[this.currentPlayer].level = this.
                                    board.hospitalLevel;

                            // The screen position is the scrolled board origin plus the tile
                            // offset, moved 10 px right and 4 px down.
                            this.players[this.currentPlayer].screenX = (offsetX +
                                    this.tileOffsetX[this.players[this.currentPlayer].row][this.players[this.currentPlayer].col]) + 10;

                            this.players[this.currentPlayer].screenY = (offsetY +
                                    this.tileOffsetY[this.players[this.currentPlayer].row][this.players[this.currentPlayer].col]) + 4;
                            done = true;
                        }
                        break;
                    case 2:
                        --this.players[this.currentPlayer].statusTurns;
                        if (this.players[this.currentPlayer].statusTurns <= 0) {
                            this.players[this.currentPlayer].state = 0;
                            done = true;
                        }
                        break;
                    case 3:
                        --this.players[this.currentPlayer].statusTurns;
                        if (this.players[this.currentPlayer].statusTurns <= 0) {
                            this.players[this.currentPlayer].state = 0;
                            // On release from state 3, the player is set to the cell given by
                            // board.prisonCol, board.prisonRow and board.prisonLevel.
                            this.players[this.currentPlayer].col = this.
                                    board.prisonCol;
                            this.players[this.currentPlayer].row = this.
                                    board.prisonRow;
                            this.players[this.currentPlayer].level = this.
                                    board.prisonLevel;
                            this.players[this.currentPlayer].screenX = (offsetX +
                                    this.tileOffsetX[this.players[this.currentPlayer].row][this.players[this.currentPlayer].col]) + 10;

                            this.players[this.currentPlayer].screenY = (offsetY +
                                    this.tileOffsetY[this.players[this.currentPlayer].row][this.players[this.currentPlayer].col]) + 4;

                            done = true;
                        }
                        break;
                    case 7:
                        --this.players[this.currentPlayer].statusTurns;
                        if (this.players[this.currentPlayer].statusTurns <= 0) {
                            this.players[this.currentPlayer].state = 0;
                            done = true;
                        }
                        break;
                    default:
                        continue;
                }
                continue;
            }
            if (this.players[this.currentPlayer].techCount > 0) {
                --this.players[this.currentPlayer].bonusTimer;
                if (this.players[this.currentPlayer].bonusTimer <= 0) {
                    // The reload period shrinks as techCount rises: level 1 waits 10 turns, level
                    // 4 waits 7 and level 10 waits 1. Results below 1 are raised to 1.
                    byte v = (byte) (10 - (this.players[this.currentPlayer].
                            techCount - 1));
                    this.players[this.currentPlayer].bonusTimer = ((v < 1) ? 1 :
                            v);
                    // A full hand receives no card, but the timer is reloaded anyway.
                    addRandomCard();
                }
            }
            done = true;
        }
    }

    // Applies one of 16 random chance events to the current player.
    private void applyRandomEvent() {
        // Cases 0-15 cover every value randomInt(16) can return. The per-player loops reuse the
        // index field as their counter, so its previous value is lost.
        switch (this.randomInt(16)) {
            case 0: {
                // Only players 0-2 are visited. Each one in state 3 is reset to state 0 and moved
                // to the cell given by board.prisonCol, prisonRow and prisonLevel.
                for (this.index = 0; this.index < 3; this.index++) {
                    if (this.players[this.index].state == 3) {
                        this.players[this.index].state = 0;
                        this.players[this.index].col = this.board.prisonCol;
                        this.players[this.index].row = this.board.prisonRow;
                        this.players[this.index].level = this.board.prisonLevel;
                        this.players[this.index].screenX = offsetX + this.tileOffsetX[this.players[this.index].row][this.players[this.index].col] + 10;
                        this.players[this.index].screenY = offsetY + this.tileOffsetY[this.players[this.index].row][this.players[this.index].col] + 10;
                    }
                }
                this.message = "\u76d1\u72f1\u7f62\u5de5\uff0c\u91ca\u653e\u6240\u6709\u56da\u72af";
                break;
            }
            case 1: {
                // Overwrites any current state and day count of the current player.
                this.players[this.currentPlayer].state = 3;
                this.players[this.currentPlayer].statusTurns = 3;
                this.message = "\u968f\u5730\u5410\u75f0\uff0c\u62d8\u7559\u4e09\u5929";
                break;
            }
            case 2: {
                this.players[this.currentPlayer].state = 3;
                this.players[this.currentPlayer].statusTurns = 5;
                this.message = "\u5728\u516c\u5171\u573a\u6240\u5438\u70df\uff0c\u62d8\u7559\u4e94\u5929";
                break;
            }
            case 3: {
                // Same reset as case 0, but it applies to state 1 and uses the position in
                // board.hospitalCol, hospitalRow and hospitalLevel.
                for (this.index = 0; this.index < 3; this.index++) {
                    if (this.players[this.index].state != 1) continue;
                    this.players[this.index].state = 0;
                    this.players[this.index].col = this.board.hospitalCol;
                    this.players[this.index].row = this.board.hospitalRow;
                    this.players[this.index].level = this.board.hospitalLevel;
                    this.players[this.index].screenX = offsetX + this.tileOffsetX[this.players[this.index].row][this.players[this.index].col] + 10;
                    this.players[this.index].screenY = offsetY + this.tileOffsetY[this.players[this.index].row][this.players[this.index].col] + 10;
                }
                this.message = "\u63a5\u6d88\u8d39\u6295\u8bc9\uff0c\u5065\u5eb7\u75c5\u4eba\u5168\u4f53\u51fa\u9662";
                break;
            }
            case 4: {
                this.players[this.currentPlayer].state = 1;
                this.players[this.currentPlayer].statusTurns = 2;
                this.message = "\u611f\u5192\u53d1\u70e7\uff0c\u4f4f\u9662\u4e8c\u5929";
                break;
            }
            case 5: {
                this.players[this.currentPlayer].state = 1;
                this.players[this.currentPlayer].statusTurns = 4;
                this.message = "\u5438\u4e8c\u624b\u70df\uff0c\u4f4f\u9662\u56db\u5929";
                break;
            }
            case 6: {
                // Cash is clamped at zero and never goes negative. For example, 200 - 300 becomes
                // 0, not -100. Gains further down have no upper cap.
                this.cash -= 300;
                if (this.cash < 0) {
                    this.cash = 0;
                }
                this.players[this.currentPlayer].cash = this.cash;
                this.message = "\u9057\u5931\u94b1\u5305\uff0c\u635f\u5931300";
                break;
            }
            case 7: {
                this.cash -= 800;
                if (this.cash < 0) {
                    this.cash = 0;
                }
                this.players[this.currentPlayer].cash = this.cash;
                this.message = "\u6295\u8d44\u5931\u8d25\uff0c\u635f\u5931800";
                break;
            }
            case 8: {
                this.cash += 500;
                this.players[this.currentPlayer].cash = this.cash;
                this.message = "\u610f\u5916\u4e4b\u8d22\uff0c\u83b7\u5f97500";
                break;
            }
            case 9: {
                this.cash += 1000;
                this.players[this.currentPlayer].cash = this.cash;
                this.message = "\u6295\u8d44\u6210\u529f\uff0c\u83b7\u5f971000";
                break;
            }
            case 10: {
                // The bank balance is clamped at zero in the same way: 600 - 1000 becomes 0.
                this.bankBalance -= 1000;
                if (this.bankBalance < 0) {
                    this.bankBalance = 0;
                }
                this.players[this.currentPlayer].bankMoney = this.bankBalance;
                this.message = "\u8f6c\u5e10\u5931\u8bef\uff0c\u635f\u59311000";
                break;
            }
            case 11: {
                this.bankBalance -= 2000;
                if (this.bankBalance < 0) {
                    this.bankBalance = 0;
                }
                this.players[this.currentPlayer].bankMoney = this.bankBalance;
                this.message = "\u5bc6\u7801\u6cc4\u9732\uff0c\u635f\u59312000";
                break;
            }
            case 12: {
                this.bankBalance += 1000;
                this.players[this.currentPlayer].bankMoney = this.bankBalance;
                this.message = "\u53d1\u7968\u4e2d\u5956\uff0c\u83b7\u5f971000";
                break;
            }
            case 13: {
                this.bankBalance += 3000;
                this.players[this.currentPlayer].bankMoney = this.bankBalance;
                this.message = "\u5f69\u7968\u4e2d\u5956\uff0c\u83b7\u5f973000";
                break;
            }
            case 14: {
                // Clears only the first non-empty slot of the five card slots. If every slot is
                // already 0, nothing changes.
                for (this.index = 0; this.index < 5; this.index++) {
                    if (this.players[this.currentPlayer].slots[this.index] == 0) continue;
                    this.players[this.currentPlayer].slots[this.index] = 0;
                    break;
                }
                this.message = "\u88ab\u4eba\u6389\u5305\uff0c\u4e22\u5931\u4e00\u5f20\u5361\u7247";
                break;
            }
            case 15: {
                // Clears every non-empty card slot.
                for (this.index = 0; this.index < 5; this.index++) {
                    if (this.players[this.currentPlayer].slots[this.index] == 0) continue;
                    this.players[this.currentPlayer].slots[this.index] = 0;
                }
                this.message = "\u8bef\u4e2d\u7f8e\u4eba\u8ba1\uff0c\u4e22\u5931\u6240\u6709\u5361\u7247";
            }
        }
        // Every event ends in phase 12, whichever case ran.
        phase = 12;
    }

    private void showCitizenLine() {
        // The line depends on the card type in menuItems[cardIndex] and on selectedIndex (0-2).
        // Card types without a case, or any other selectedIndex, leave message unchanged.
        switch (this.menuItems[this.cardIndex]) {
            case 1: {
                if (selectedIndex == 0) {
                    this.message = "\u6211\u662f\u597d\u516c\u6c11\uff01";
                    break;
                }
                if (selectedIndex == 1) {
                    this.message = "\u6211\u53ef\u6ca1\u9003\u7a0e\uff01";
                    break;
                }
                if (selectedIndex != 2) break;
                this.message = "\u53c8\u8981\u4ea4\u7a0e\u4e86\uff01";
                break;
            }
            case 2: {
                if (selectedIndex == 0) {
                    this.message = "\u8d85\u4eba\u5728\u54ea\u91cc\uff1f";
                    break;
                }
                if (selectedIndex == 1) {
                    this.message = "\u4f60\u5f53\u662f\u62cd\u7535\u5f71\u554a\uff1f";
                    break;
                }
                if (selectedIndex != 2) break;
                this.message = "\u4e0d\u662f\u773c\u82b1\u4e86\u5427\uff1f";
                break;
            }
            case 4: {
                if (selectedIndex == 0) {
                    this.message = "\u6253\u96f7\u5566\uff01";
                    break;
                }
                if (selectedIndex == 1) {
                    this.message = "\u4e0d\u8981\u5288\u8138\u554a\uff01";
                    break;
                }
                if (selectedIndex != 2) break;
                this.message = "\u56de\u5bb6\u70e7\u9999\u53bb\uff01";
                break;
            }
            case 5: {
                if (selectedIndex == 0) {
                    this.message = "\u8fd9\u4e0b\u53ef\u4ee5\u4f11\u606f\u4e86\uff01";
                    break;
                }
                if (selectedIndex == 1) {
                    this.message = "\u592a\u64cd\u52b3\u53ef\u4e0d\u597d\uff01";
                    break;
                }
                if (selectedIndex != 2) break;
                this.message = "\u600e\u4e48\u52a8\u4e0d\u4e86\u4e86\uff01";
                break;
            }
            case 6: {
                // This card type picks its line by currentPlayer instead of selectedIndex.
                if (this.currentPlayer == 0) {
                    this.message = "\u524d\u8fdb\uff01\u524d\u8fdb\uff01";
                    break;
                }
                if (this.currentPlayer == 1) {
                    this.message = "\u8fd9\u56de\u6211\u8bf4\u4e86\u7b97\uff01";
                    break;
                }
                if (this.currentPlayer != 2) break;
                this.message = "\u5c0f\u5fc3\u7ffc\u7ffc\uff01";
                break;
            }
            case 7: {
                if (selectedIndex == 0) {
                    this.message = "\u5411\u540e~\u8f6c\uff01";
                    break;
                }
                if (selectedIndex == 1) {
                    this.message = "\u56de\u5934\u7387\u86ee\u9ad8\u7684\u561b\uff01";
                    break;
                }
                if (selectedIndex != 2) break;
                this.message = "\u57ce\u91cc\u8def\u597d\u8f6c\uff01";
                break;
            }
            case 8: {
                if (selectedIndex == 0) {
                    this.message = "\u4e0d\u8981\u6b3a\u8d1f\u6211\uff01";
                    break;
                }
                if (selectedIndex == 1) {
                    this.message = "\u6562\u5bf9\u6211\u4e0b\u624b\uff1f";
                    break;
                }
                if (selectedIndex != 2) break;
                this.message = "\u8001\u7237\u6211\u51a4\u6789\u54c7\uff01";
                break;
            }
            case 9: {
                if (selectedIndex == 0) {
                    this.message = "\u50cf\u4e00\u53ea\u4e4c\u9f9f\u8036\uff01";
                    break;
                }
                if (selectedIndex == 1) {
                    this.message = "\u88d9\u5b50\u592a\u7a84\u4e86\uff01";
                    break;
                }
                if (selectedIndex != 2) break;
                this.message = "\u600e\u4e48\u5168\u662f\u4e00\uff1f";
                break;
            }
            case 11: {
                if (selectedIndex == 0) {
                    this.message = "\u7ed9\u4f60\u5c31\u7ed9\u4f60\u561b\uff01";
                    break;
                }
                if (selectedIndex == 1) {
                    this.message = "\u6211\u4f1a\u8981\u56de\u6765\u7684\uff01";
                    break;
                }
                if (selectedIndex != 2) break;
                this.message = "\u6211\u7684\u5730\u5440";
                break;
            }
            case 12: {
                if (selectedIndex == 0) {
                    this.message = "\u6211\u4e0d\u8981\u505a\u5080\u5121\uff01";
                    break;
                }
                if (selectedIndex == 1) {
                    this.message = "\u522b\u52a8\u6b6a\u8111\u7b4b\u54e6\uff01";
                    break;
                }
                if (selectedIndex != 2) break;
                this.message = "\u4f60\u60f3\u5e72\u4ec0\u4e48\uff1f";
            }
        }
    }

    // Counts the delay down and runs the pending action once it runs out.
    private void tickTimer() {
        // pendingAction values other than 5, 8 and 7 do nothing and do not touch the delay.
        switch (pendingAction) {
            case 5: {
                // The action fires once delay has dropped below zero, and delay is then rearmed to
                // 25. From 25 it counts down to -1 over 26 calls, so the action runs on the 27th
                // call.
                if (this.delay < 0) {
                    this.delay = 25;
                    this.useSelectedCard();
                    break;
                }
                this.delay--;
                break;
            }
            case 8: {
                if (this.delay < 0) {
                    this.delay = 25;
                    this.handleSelectAction();
                    break;
                }
                this.delay--;
                break;
            }
            case 7: {
                if (this.delay < 0) {
                    this.delay = 25;
                    // Clears both menus and the message before returning to phase 3, so nothing
                    // from the finished dialog is drawn again.
                    this.menuTexts = null;
                    this.message = null;
                    this.menuItems = null;

                    phase = 3;
                    actionPhase = 1;
                    break;
                }
                this.delay--;
            }
        }
    }

    private void updateLandMenu() {
        switch (menuPhase) {
            case 1: {
                handleLandPurchase();
                break;
            }
            case 2: {
                handleDialog();
                break;
            }
            case 3: {
                settlePayment();
                break;
            }
            case 4: {
                // Uses the same countdown as tickTimer. When it expires, play moves to phase 7
                // with waitTicks 5.
                if (this.delay < 0) {
                    phase = 7;
                    this.waitTicks = 5;
                    this.delay = 25;
                    break;
                }
                this.delay--;
            }
        }
    }

    // Computer players decide on their own; the human player picks from a menu.
    private void handleLandPurchase() {
        switch (actionType) {
            case 1: {
                if (this.currentPlayer != this.humanPlayer) {
                    // cashLeft holds the cash that would remain after the dearer option, which
                    // costs landPrice + 100.
                    this.cashLeft = this.cash - (this.landPrice + 100);
                    int reserve = 0;

                    // Each computer player keeps a different share of its total wealth in reserve
                    switch (currentPlayer) {
                        case 0:
                            reserve = (this.cash + this.bankBalance) * 15 / 100;
                            this.message = "\u5b59\u5c0f\u7f8e\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                            break;
                        case 1:
                            reserve = (this.cash + this.bankBalance) * 10 / 100;
                            this.message = "\u94b1\u592b\u4eba\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                            break;
                        case 2:
                            reserve = (this.cash + this.bankBalance) * 20 / 100;
                            this.message = "\u963f\u571f\u4ed4\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                            break;
                    }

                    boolean buy = true;

                    // If enough remains above the reserve, the purchase always happens. There is a
                    // 1-in-4 chance of type 6 at landPrice + 100; otherwise it is type 1 at
                    // landPrice + 50. In the example, that is 500 or 450.
                    if (this.cashLeft > reserve) {
                        switch (this.randomInt(4)) {
                            case 0: {
                                this.cash -= this.landPrice + 100;

                                this.board.types[this.cellIndex] = 6;
                                this.message = this.message + "\u5f00\u53d1\u533a";
                                break;
                            }
                            default: {
                                this.cash -= this.landPrice + 50;

                                this.board.types[this.cellIndex] = 1;
                                this.message = this.message + "\u4f4f\u5b85";
                            }
                        }
                    } else {
                        // Rechecks using the cheaper price. If even that leaves no more than the
                        // reserve, a coin flip decides whether to buy anyway.
                        this.cashLeft = this.cash - (this.landPrice + 50);

                        if (this.cashLeft <= reserve) {
                            buy = this.randomInt(2) == 0;
                        }

                        if (buy) {
                            this.cash -= this.landPrice + 50;

                            this.board.types[this.cellIndex] = 1;
                            this.message = this.message + "\u4f4f\u5b85";
                        }
                    }

                    // On a purchase, the cell records its owner and cellTiles stores currentPlayer
                    // + 1. Player indexes outside 0-2 leave cellTiles unchanged.
                    if (buy) {
                        this.cellCol = this.board.cols[this.cellIndex];
                        this.cellRow = this.board.rows[this.cellIndex];
                        this.board.owners[this.cellIndex] = this.currentPlayer;

                        switch (this.currentPlayer) {
                            case 0:
                                this.cellTiles[this.cellRow][this.cellCol] = 1;
                                break;
                            case 1:
                                this.cellTiles[this.cellRow][this.cellCol] = 2;
                                break;
                            case 2:
                                this.cellTiles[this.cellRow][this.cellCol] = 3;
                        }

                        this.players[this.currentPlayer].cash = this.cash;
                        // menuPhase 4 runs the delay countdown in updateLandMenu, which shows the
                        // message before moving to phase 7.
                        menuPhase = 4;
                    } else {
                        // If the computer player declines, it skips the countdown and goes
                        // straight to phase 7 with waitTicks 10.
                        this.waitTicks = 10;

                        phase = 7;
                    }

                    // Redraws after board.types and cellTiles are updated, so the map shows the
                    // new owner.
                    this.drawMap();
                } else if (this.confirmPressed) {
                    if (this.fingerSprite.isLastFrame()) {
                        actionType = 2;
                        this.menuTexts = new String[2];
                        this.menuEnabled = new boolean[2];
                        selectedIndex = 0;
                        this.menuTexts[0] = "\u4f4f\u623f";
                        this.menuTexts[1] = "\u5f00\u53d1\u533a";
                        // Option 0 (type 1) is always enabled. Option 1 (type 6) is enabled only
                        // when cash is strictly greater than landPrice + 100.
                        this.menuEnabled[0] = true;

                        if (this.cash > this.landPrice + 100) {
                            this.menuEnabled[1] = true;
                        }

                        // Resetting the frame and clearing confirmPressed lets the next animation start
                        // from the beginning.
                        this.fingerSprite.resetFrame();
                        this.confirmPressed = false;
                    } else {
                        this.fingerSprite.nextFrame();
                    }
                }
                break;
            }
            case 2: {
                // Applies the human's menu choice once the animation has finished. selectedIndex 0
                // costs landPrice + 50 and sets type 1. selectedIndex 1 costs landPrice + 100 and
                // sets type 6.
                if (this.currentPlayer == this.humanPlayer && this.confirmPressed) {
                    if (this.fingerSprite.isLastFrame()) {
                        this.cellCol = this.board.cols[this.cellIndex];
                        this.cellRow = this.board.rows[this.cellIndex];

                        switch (this.currentPlayer) {
                            case 0:
                                this.cellTiles[this.cellRow][this.cellCol] = 1;
                                this.message = "\u5b59\u5c0f\u7f8e\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                                break;
                            case 1:
                                this.cellTiles[this.cellRow][this.cellCol] = 2;
                                this.message = "\u94b1\u592b\u4eba\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                                break;
                            case 2:
                                this.cellTiles[this.cellRow][this.cellCol] = 3;
                                this.message = "\u963f\u571f\u4ed4\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                                break;
                        }

                        menuPhase = 4;
                        this.board.owners[this.cellIndex] = this.currentPlayer;

                        switch (selectedIndex) {
                            case 0:
                                this.board.types[this.cellIndex] = 1;
                                this.cash -= this.landPrice + 50;
                                this.message = this.message + "\u4f4f\u5b85";
                                break;
                            case 1:
                                this.board.types[this.cellIndex] = 6;
                                this.cash -= this.landPrice + 100;
                                this.message = this.message + "\u5f00\u53d1\u533a";
                                break;
                        }

                        // Cash is written back after the deduction, so the player record matches
                        // this.cash before the next step reads it.
                        this.drawMap();
                        this.players[this.currentPlayer].cash = this.cash;
                        this.fingerSprite.resetFrame();
                        this.confirmPressed = false;
                    } else {
                        this.fingerSprite.nextFrame();
                    }
                }
                break;
            }
        }
    }

    private void handleDialog() {
        switch (dialogState) {
            case 1:
                if (currentPlayer != humanPlayer) {
                    switch (board.types[cellIndex]) {
                        case 1:
                            cashLeft = cash - (landPrice + 100);
                            break;
                        case 2:
                            cashLeft = cash - (landPrice + 200);
                            break;
                    }
                    // Share of total wealth the computer player keeps in reserve
                    int reserve = 0;

                    switch (currentPlayer) {
                        case 0:
                            reserve = ((cash + bankBalance) * 15) / 100;
                            break;
                        case 1:
                            reserve = ((cash + bankBalance) * 10) / 100;
                            break;
                        case 2:
                            reserve = ((cash + bankBalance) * 20) / 100;
                            break;
                    }

                    // cashLeft is the cash left after paying. The computer upgrades when that
                    // stays above its reserve, and otherwise still upgrades when randomInt(2)
                    // returns 0. For example, with cash 800, bank 200, landPrice 50 and a type 1
                    // cell, 650 is left against player 0's reserve of 150.
                    boolean upgrade = cashLeft > reserve || randomInt(2) == 0;
                    if (upgrade) {
                        message = playerNames[currentPlayer] + ":" + "住宅升级";
                        // Only types 1 and 2 are charged and changed. For any other type, the
                        // message and menuPhase are still set, but the cell and cash stay as they
                        // are.
                        switch (board.types[cellIndex]) {
                            case 1:
                                cash -= (100 + landPrice);
                                board.types[cellIndex] = 2;
                                break;
                            case 2:
                                cash -= (200 + landPrice);
                                board.types[cellIndex] = 3;
                                break;
                        }
                        drawMap();
                    } else {
                        // Declining skips the message, as declining a purchase does.
                        waitTicks = 10;
                        phase = 7;
                    }
                    players[currentPlayer].cash = cash;
                    menuPhase = 4;
                } else {
                    // The human path acts only after the sprite reaches its last frame. The sprite
                    // is then reset and confirmPressed is cleared, so the step runs once per animation.
                    if (confirmPressed) {
                        if (fingerSprite.isLastFrame()) {
                            dialogState = 2;
                            menuTexts = new String[1];
                            menuEnabled = new boolean[1];
                            selectedIndex = 0;

                            if (board.types[cellIndex] == 1) {
                                // The price shown must match the amount case 2 charges: 100 +
                                // landPrice from type 1, or 200 + landPrice from type 2.
                                menuTexts[0] = "升级住宅：" + String.valueOf(100 + landPrice);
                            } else {
                                menuTexts[0] = "升级住宅：" + String.valueOf(200 + landPrice);
                            }
                            menuEnabled[0] = true;
                            fingerSprite.resetFrame();
                            confirmPressed = false;
                        } else {
                            fingerSprite.nextFrame();
                        }
                    }
                }
                break;
            case 2:
                if (currentPlayer == humanPlayer) {
                    if (confirmPressed) {
                        if (fingerSprite.isLastFrame()) {
                            message = playerNames[currentPlayer] + ":" + "住宅升级";
                            menuPhase = 4;
                            if (board.types[cellIndex] == 1) {
                                board.types[cellIndex] = 2;
                                cash -= (100 + landPrice);
                            } else {
                                board.types[cellIndex] = 3;
                                cash -= (200 + landPrice);
                            }
                            players[currentPlayer].cash = cash;
                            fingerSprite.resetFrame();
                            confirmPressed = false;
                        } else {
                            fingerSprite.nextFrame();
                        }
                    }
                }
                break;
            case 3:
                if (currentPlayer != humanPlayer) {
                    int reserve = 0;
                    switch (currentPlayer) {
                        case 0:
                            reserve = ((cash + bankBalance) * 15) / 100;
                            break;
                        case 1:
                            reserve = ((cash + bankBalance) * 10) / 100;
                            break;
                        case 2:
                            reserve = ((cash + bankBalance) * 20) / 100;
                            break;
                    }
                    int pick = 0;
                    message = "开发区升为";
                    cashLeft = cash - (landPrice + 250);
                    if (cashLeft > reserve) {
                        // Results 0 and 1 each pick one building. Every other result picks the
                        // third, so each computer player leans towards a different building.
                        pick = randomInt(4);
                        switch (currentPlayer) {
                            case 0:
                                if (pick == 0) {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 4;
                                    // Only type 4 increments techCount. The human path in case 4
                                    // must keep the same rule.
                                    players[currentPlayer].techCount++;
                                    message += "科技大楼";
                                } else if (pick == 1) {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 7;
                                    message += "银行";
                                } else {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 5;
                                    message += "旅馆";
                                }
                                break;
                            case 1:
                                if (pick == 0) {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 5;
                                    message += "旅馆";
                                } else if (pick == 1) {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 4;
                                    players[currentPlayer].techCount++;
                                    message += "科技大楼";
                                } else {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 7;
                                    message += "银行";
                                }
                                break;
                            case 2:
                                if (pick == 0) {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 5;
                                    message += "旅馆";
                                } else if (pick == 1) {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 7;
                                    message += "银行";
                                } else {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 4;
                                    players[currentPlayer].techCount++;
                                    message += "科技大楼";
                                }
                                break;
                        }
                    } else {
                        cashLeft = cash - (landPrice + 250);
                        if (cashLeft > reserve) {
                            switch (currentPlayer) {
                                case 0:
                                    if (randomInt(3) == 0) {
                                        cash -= (250 + landPrice);
                                        board.types[cellIndex] = 7;
                                        message += "银行";
                                    } else {
                                        cash -= (250 + landPrice);
                                        board.types[cellIndex] = 5;
                                        message += "旅馆";
                                    }
                                    break;
                                case 1:
                                    if (randomInt(3) == 0) {
                                        cash -= (250 + landPrice);
                                        board.types[cellIndex] = 5;
                                        message += "旅馆";
                                    } else {
                                        cash -= (250 + landPrice);
                                        board.types[cellIndex] = 7;
                                        message += "银行";
                                    }
                                    break;
                                case 2:
                                    if (randomInt(2) == 0) {
                                        cash -= (250 + landPrice);
                                        board.types[cellIndex] = 7;
                                        message += "银行";
                                    } else {
                                        cash -= (250 + landPrice);
                                        board.types[cellIndex] = 5;
                                        message += "旅馆";
                                    }
                                    break;
                            }
                        } else {
                            cashLeft = cash - (landPrice + 250);
                            if (cashLeft > reserve) {
                                cash -= (250 + landPrice);
                                board.types[cellIndex] = 7;
                                message += "银行";
                            } else {
                                if (randomInt(2) == 0) {
                                    cash -= (250 + landPrice);
                                    board.types[cellIndex] = 7;
                                    message += "银行";
                                }
                            }
                        }
                    }
                    players[currentPlayer].cash = cash;
                    menuPhase = 4;
                    drawMap();
                } else {
                    if (confirmPressed) {
                        if (fingerSprite.isLastFrame()) {
                            dialogState = 4;
                            menuTexts = new String[3];
                            menuEnabled = new boolean[3];
                            selectedIndex = 0;
                            menuTexts[0] = "科技";
                            menuTexts[1] = "银行";
                            menuTexts[2] = "旅馆";
                            // Technology and hotel are enabled only when cash strictly exceeds the
                            // price. Bank is always enabled, yet case 4 still deducts the same
                            // price for it, so cash can end up below zero.
                            if (cash > (250 + landPrice)) {
                                menuEnabled[0] = true;
                            }
                            menuEnabled[1] = true;
                            if (cash > (250 + landPrice)) {
                                menuEnabled[2] = true;
                            }
                            confirmPressed = false;
                            fingerSprite.resetFrame();
                        } else {
                            fingerSprite.nextFrame();
                        }
                    }
                }
                break;
            case 4:
                if (currentPlayer == humanPlayer) {
                    if (confirmPressed) {
                        if (fingerSprite.isLastFrame()) {
                            message = playerNames[currentPlayer] + "将开发区升为";
                            // selectedIndex follows the menu order built in case 3: 0 sets type 4,
                            // 1 sets type 7 and 2 sets type 5.
                            switch (selectedIndex) {
                                case 0:
                                    board.types[cellIndex] = 4;
                                    cash -= (250 + landPrice);
                                    players[currentPlayer].techCount++;
                                    message += "科技大楼";
                                    break;
                                case 1:
                                    board.types[cellIndex] = 7;
                                    cash -= (250 + landPrice);
                                    message += "银行";
                                    break;
                                case 2:
                                    board.types[cellIndex] = 5;
                                    cash -= (250 + landPrice);
                                    message += "旅馆";
                                    break;
                            }
                            players[currentPlayer].cash = cash;
                            menuPhase = 4;
                            fingerSprite.resetFrame();
                            confirmPressed = false;
                        } else {
                            fingerSprite.nextFrame();
                        }
                    }
                }
                break;
            case 5:
                if (currentPlayer != humanPlayer) {
                    // The computer waits through a waitTicks countdown before the turn advances,
                    // and 10 is re-armed for advanceTurn.
                    waitTicks--;
                    if (waitTicks < 0) {
                        waitTicks = 10;
                        phase = 7;
                    }
                }
                break;
            case 8:
                // After the delay, waitTicks 5 makes advanceTurn wait five more ticks before
                // switching players.
                if (delay < 0) {
                    delay = 25;
                    waitTicks = 5;
                    phase = 7;
                } else {
                    delay--;
                }
                break;
        }
    }

    private void settlePayment() {
        // This runs once the delay has counted down past zero. From a reset of 25 it fires on the
        // 27th call, then re-arms itself.
        if (delay < 0) {
            delay = 25;
            switch (cashMode) {
                case 1:
                    int payout = cost;
                    phase = 7;
                    if (cash >= cost) {
                        cash -= cost;
                    } else {
                        // When cash is short, the shortfall is charged to the bank at double and
                        // the owner also receives it on top of the cost. For example, with cost
                        // 300 and cash 100, the bank drops by 400, the owner gets 500 and cash
                        // becomes 0. The bank balance may go negative.
                        bankBalance -= (2 * (cost - cash));
                        payout += (cost - cash);
                        cash = 0;
                        players[currentPlayer].bankMoney = bankBalance;
                    }
                    players[currentPlayer].cash = cash;
                    players[owner].cash += payout;
                    break;
                case 2:
                    // The payer's cash drops by one and a half times the cost, its own bank gains
                    // the cost, and the owner's bank gains half. For example, cost 200 gives cash
                    // -300, own bank +200 and owner bank +100. Nothing stops cash from going
                    // negative.
                    cash -= (cost * 3 / 2);
                    bankBalance += cost;
                    players[currentPlayer].cash = cash;
                    players[currentPlayer].bankMoney = bankBalance;

                    players[owner].bankMoney += (cost >> 1);

                    phase = 7;
                    waitTicks = 5;
                    break;
                case 3:
                    // Only the message is set here. The payment runs in case 4 after the next full
                    // delay countdown.
                    cashMode = 4;
                    message = "支付" + playerNames[owner] + "现金" + String.valueOf(cost);
                    break;
                case 4:
                    players[currentPlayer].state = 2;
                    players[currentPlayer].statusTurns = 3;

                    // payout is declared in case 1. Java switch cases share one scope, so case 4
                    // reuses that variable, and moving the declaration into a block breaks this
                    // line.
                    payout = cost;
                    if (cash >= cost) {
                        cash -= cost;
                    } else {
                        bankBalance -= (2 * (cost - cash));
                        // As in case 1: with cost 300 and cash 100, the bank drops by 400 and the
                        // owner receives 500.
                        payout += (cost - cash);
                        cash = 0;
                        players[currentPlayer].bankMoney = bankBalance;
                    }
                    players[currentPlayer].cash = cash;
                    players[owner].cash += payout;
                    phase = 7;
                    waitTicks = 5;
                    break;
            }
        } else {
            delay--;
        }
    }

    private void openBankMenu() {
        if (currentPlayer == humanPlayer) {
            phase = 14;
            bankStage = 1;
            menuTexts = new String[3];
            menuEnabled = new boolean[3];
            selectedIndex = 0;

            menuTexts[0] = "定期服务";
            menuTexts[1] = "存钱";
            menuTexts[2] = "取钱";
            // The selection starts at -1 and ends on the last enabled item: 2 when there is a bank
            // balance, else 1 when there is cash. Item 0 is never enabled.
            selectedIndex = -1;
            menuEnabled[0] = false;

            if (cash > 0) {
                menuEnabled[1] = true;
                selectedIndex = 1;
            }
            if (bankBalance > 0) {
                menuEnabled[2] = true;
                selectedIndex = 2;
            }
        } else {
            if (players[currentPlayer].bankMoney > 2000) {
                // Withdraws half, rounded down. For example, 2001 gives money +1000 and leaves
                // 1000, so the message built afterwards shows the amount withdrawn.
                players[currentPlayer].cash += (players[currentPlayer].bankMoney >> 1);
                players[currentPlayer].bankMoney = (players[currentPlayer].bankMoney >> 1);
                message = playerNames[currentPlayer] + "从银行取出" + String.valueOf(players[currentPlayer].bankMoney);
            } else {
                // The message is built before the balance is zeroed so it can show the amount
                // withdrawn.
                message = playerNames[currentPlayer] + "从银行取出" + String.valueOf(players[currentPlayer].bankMoney);
                players[currentPlayer].cash += players[currentPlayer].bankMoney;
                players[currentPlayer].bankMoney = 0;
            }
            // The cash and bankBalance mirrors follow the Player record.
            cash = players[currentPlayer].cash;
            bankBalance = players[currentPlayer].bankMoney;
            phase = 14;
            bankStage = 3;
        }
    }

    private void advanceTurn() {
        waitTicks--;

        if (waitTicks < 0) {
            if (pendingPlayer != -1) {
                // pendingPlayer replaces currentPlayer before nextPlayer() runs, and is cleared so
                // it applies to one turn only.
                currentPlayer = pendingPlayer;
                pendingPlayer = -1;
            }

            nextPlayer();

            cash = players[currentPlayer].cash;
            bankBalance = players[currentPlayer].bankMoney;

            // Negative balances are clamped to zero in both the mirror and the Player record when
            // the turn passes.
            if (bankBalance <= 0) {
                bankBalance = 0;
                players[currentPlayer].bankMoney = 0;
            }

            if (cash <= 0) {
                cash = 0;
                players[currentPlayer].cash = 0;
            }
            waitTicks = 10;
            cursorX = players[currentPlayer].col;
            cursorY = players[currentPlayer].row;
            // These offsets place the current player's cell at screen point (68,100). For example,
            // a cell at (200,340) gives offsets of -132 and -240.
            offsetX = 68 - tileOffsetX[players[currentPlayer].row][players[currentPlayer].col];
            offsetY = 100 - tileOffsetY[players[currentPlayer].row][players[currentPlayer].col];
            drawMap();
            // The public field index is the loop counter and is left at 3. The loop assumes
            // exactly three players, each drawn 10,4 pixels from its cell's origin.
            for (index = 0; index < 3; index++) {
                players[index].screenX = offsetX + tileOffsetX[players[index].row][players[index].col] + 10;
                players[index].screenY = offsetY + tileOffsetY[players[index].row][players[index].col] + 4;
            }

            updateSelectedCell();
            // Any other state skips the action phase. waitTicks is reset to 10, so the countdown
            // runs again before the next player.
            if (players[currentPlayer].state == 0
                    || players[currentPlayer].state == 6
                    || players[currentPlayer].state == 5) {
                phase = 3;
                if (currentPlayer == humanPlayer) {
                    actionPhase = 1;
                } else {
                    actionPhase = 2;
                }
            }
        } else {
            // While the countdown runs, a player with both cash and bank balance at or below zero,
            // or with a negative sum of the two, goes bankrupt.
            if ((players[currentPlayer].cash <= 0 && players[currentPlayer].bankMoney <= 0)
                    || players[currentPlayer].cash + players[currentPlayer].bankMoney < 0) {
                phase = 13;
                players[currentPlayer].state = 4;
                message = playerNames[currentPlayer] + "破产";
            }
        }
    }

    private void updatePlay() {
        switch (phase) {
            case 1:
                updateMovement();
                break;
            case 2:
                updateAnimation();
                break;
            case 3:
                updateMenuInput();
                break;
            case 7:
                advanceTurn();
                break;
            case 8:
                updateLandMenu();
                break;
            case 9:
                tickTimer();
                break;
            // Like the other timed phases, this waits out delay and then re-arms it to 25 for the
            // next use.
            case 12:
                if (delay < 0) {
                    waitTicks = 10;
                    delay = 25;
                    phase = 7;
                } else {
                    delay--;
                }
                break;
            case 14:
                // Only the computer's withdrawal (bankStage 3) advances by timer. The human bank
                // menu stays in phase 14 until input changes it.
                if (bankStage == 3) {
                    if (delay < 0) {
                        delay = 25;
                        phase = 1;
                    } else {
                        delay--;
                    }
                }
                break;
            case 17:
                if (delay < 0) {
                    phase = 3;
                    actionPhase = 1;
                    delay = 25;
                } else {
                    delay--;
                }
                break;
        }
    }

    private void loadHelpText() {
        helpTexts = new Vector();
        helpTexts.removeAllElements();

        // The pages are added in display order. Each starts with a title line ending in a newline.
        helpTexts.addElement("游戏简介\n"
                + "经典益智游戏大富翁系\n"
                + "列在手机上的第三作。\n"
                + "玩家选择孙小美、钱夫\n"
                + "人或阿土仔在天空之城\n"
                + "展开新一轮的角逐。游\n"
                + "戏目标只有一个：赚取\n"
                + "最多的金钱！\n");

        helpTexts.addElement("操作说明\n"
                + "方向键：切换菜单\n"
                + "中心键：确认\n"
                + "左软键：确认\n"
                + "右软键：返回/取消\n"
                + "星号键：音乐开关\n"
                + "井号键：查看地图\n");

        helpTexts.addElement("规则说明之一\n"
                + "游戏中，角色拥有现金\n"
                + "和储蓄两项属性。当两\n"
                + "项之和小于零时，该角\n"
                + "色破产。三位角色中若\n"
                + "有两位破产，则剩余的\n"
                + "角色获得游戏胜利。排\n"
                + "行榜记录胜利时分数。\n");

        helpTexts.addElement("规则说明之二\n"
                + "游戏中，三位角色轮流\n"
                + "掷骰子决定行走步数。\n"
                + "支付现金可购置房产。\n"
                + "房产分住宅和特殊建筑\n"
                + "两种。住宅可升级，特\n"
                + "殊建筑银行、科技以及\n"
                + "旅馆则无法升级。\n");

        helpTexts.addElement("规则说明之三\n"
                + "游戏中每回合开始时，\n"
                + "玩家可以使用道具卡。\n"
                + "道具卡拥有各种奇特的\n"
                + "功能。除了在卡片点可\n"
                + "获得道具卡，建造科技\n"
                + "建筑也可以在一定回合\n"
                + "内随机获得道具卡。\n");

        helpTexts.addElement("关于我们\n"
                + "策划：某甲\n"
                + "程序：某乙\n"
                + "美术：某丙\n"
                + "音乐：某公司提供\n"
                + "测试：某丁,某戊\n");

        helpTexts.addElement("客服信息\n"
                + "发行商：某发行公司\n"
                + "开发商：某开发公司\n"
                + "客服电话：\n"
                + "000-000-00000000\n"
                + "客服电子邮件：\n"
                + "support@company.example\n");
    }

    // Builds a six-digit number from the stored digits, using the given digit at the edited position
    private int composeNumber(byte digit) {
        int result = 0;
        for (byte pos = 5; pos >= 0; pos--) {
            if (pos == digitIndex) {
                result = result * 10 + digit;
            } else {
                result = result * 10 + digits[pos];
            }
        }
        return result;
    }

    private void clearKey() {
        lastKey = 0;
    }

	/**
	 * Handles the key code left in lastKey. It is zeroed on exit, so each press is acted on
	 * only once. titlePage works as the screen state: 1 and 2 are menus, 3 is character choice, 4
	 * is map choice.
	 */
	private void handleCommand() {
		switch (lastKey) {

		// In states 3 and 4 this key steps back one screen. In a menu it only closes an open
		// submenu, dropping its text or ranking data.
		case -7:
			switch (titlePage) {
			case 3:
				titlePage = 2;
				this.menuCursor = 0;
				fillTitleMenu(titlePage);
				break;
			case 4:
				titlePage = 3;
				currentPlayer = humanPlayer;
				this.menuTexts = null;
				menuTexts = new String[] { "孙小美", "钱夫人", "阿土仔" };
				this.selectedIndex = 0;
				this.menuEnabled = null;
				this.menuEnabled = new boolean[] { true, true, true };
				break;
			default:
				switch (menuItems[menuCursor]) {
				case 1:
					if (inSubmenu) {
						inSubmenu = false;
						helpLines = null;
						menuCursor = 0;
					}

					break;
				case 5:
					if (this.inSubmenu) {
						this.inSubmenu = false;
						menuCursor = 0;
						rankingData = null;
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

			switch (titlePage) {
			case 1:
			case 2:
				switch (menuItems[menuCursor]) {
				case 0:
					titlePage = 2;
					menuCursor = 0;
					fillTitleMenu(titlePage);
					break;
				// panelHeight must restart at 1 because animateOpenPanel grows it by doubling, and
				// a height of 0 would never grow.
				case 1:
					if (inSubmenu) {
						this.panelHeight = 1;
						nextHelpPage();
						helpLines = wrapText(currentHelpText(), 172, font);
					} else {
						panelHeight = 1;
						this.inSubmenu = true;
						helpLines = wrapText(currentHelpText(), 172, font);
					}
					break;
				case 5:
					if (inSubmenu) {
						// While the ranking is open, confirm deletes the row under the marker at
						// rankingRow.
						removeRankingRow();

					} else {
						inSubmenu = true;
						rankingData = loadRanking();
						this.panelHeight = 1;
						this.rankingRow = 0;
					}
					break;
				case 6:
					titlePage = 1;
					menuCursor = 0;
					fillTitleMenu(titlePage);
					break;
				// Draws the loading text straight onto the surface. drawX holds 176 minus the text
				// width and is halved at the draw call, which centres the text on the 176-pixel
				// screen.
				case 4:
					// continue the saved game
					resumeSaved = true;
					this.screen = 1;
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
					shown = false;

					looping = false;

					break;
				case 3:
					this.resumeSaved = false;
					this.humanPlayer = 0;

					titlePage = 3;
					currentPlayer = humanPlayer;
					menuTexts = null;
					this.selectedIndex = 0;
					menuTexts = new String[] { "孙小美", "钱夫人", "阿土仔" };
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
				titlePage = 4;
				currentPlayer = humanPlayer;
				menuTexts = null;
				menuTexts = new String[] { "地图一", "地图二", "地图三" };
				this.menuEnabled = new boolean[] { true, true, true };
				this.mapIndex = 1;
				selectedIndex = (byte) (this.mapIndex - 1);
				break;
			case 4:

				this.labelBox = null;
				this.menuImage = null;
				this.backdropImage = null;
				this.screen = 1;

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
			switch (titlePage) {
			case 3:
				// Restarts the animation of the character being left, so it starts from frame 0
				// when it is shown again.
				this.playerSprites[humanPlayer].resetFrame();
				// humanPlayer wraps through 0, 1 and 2, matching the three entries in players and
				// playerSprites.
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
			switch (titlePage) {
			case 3:
				this.playerSprites[humanPlayer].resetFrame();
				if (humanPlayer > 0) {
					humanPlayer--;
				} else {
					humanPlayer = 2;
				}
				currentPlayer = humanPlayer;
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
			switch (titlePage) {
			case 1:
			case 2:
				// In any submenu the ranking marker cycles 0 to 3. The up key only moves it when
				// menu item 5 is open.
				if (inSubmenu) {
					if (this.rankingRow < 3)
						this.rankingRow++;
					else
						this.rankingRow = 0;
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
			switch (titlePage) {
			case 1:
			case 2:
				if (this.inSubmenu) {
					switch (menuItems[menuCursor]) {
					case 5:
						if (this.rankingRow > 0)
							this.rankingRow--;
						else
							this.rankingRow = 3;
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
		lastKey = 0;
	}

	/**
	 * Removes the ranking row at rankingRow by shifting later rows up one slot in all three bands.
	 * rankingData holds 12 ints: slots 0 to 3 are the character index, 4 to 7 the turn count, 8 to
	 * 11 the score.
	 */
	private void removeRankingRow() {
		byte i = rankingRow;
		while (i < 3) {
			rankingData[i] = rankingData[1 + i];
			rankingData[i + 4] = rankingData[1 + i + 4];
			rankingData[i + 8] = rankingData[1 + i + 8];
			i++;
		}
		// The last row is cleared as resetRanking writes an empty row. -1 makes drawRankingPanel
		// show that row as empty.
		rankingData[3] = -1;
		rankingData[7] = 0;
		rankingData[11] = 0;
		saveRanking(rankingData);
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
			// Each wrapped line lands on its own 21-pixel strip. helpLines must be non-null here, so
			// it has to be filled before the panel is opened.
			while (index < helpLines.size()) {
				String str = (String) helpLines.elementAt(index);
				drawX = 176 - font.stringWidth(str);
				drawX >>= 1;
				graphics.drawString(str, drawX, drawY, 0);
				drawY += 21;
				index++;
			}
			graphics.drawImage(this.okImage, 8, 172, 20);
			graphics.drawImage(this.cancelImage, 168, 172, 24);
		}
	}

	/**
	 * Inserts the finished game into the four-row ranking. Fewer turns rank higher, and a turn
	 * count of 0 or less counts as an empty row.
	 */
	private void insertRecord() {
		rankingData = loadRanking();
		byte i = 0;
		while (i < 4) {
			// Finds the first row that is empty or has at least as many turns. Turns {10, 15, 0,
			// 0} with turnCount 12 give {10, 12, 15, 0}.
			if ((rankingData[i + 4] >= turnCount)
					|| (rankingData[i + 4] <= 0)) {
				// Shifts lower rows down in all three bands, so the fourth row drops off. If no
				// row qualifies, the ranking is saved unchanged.
				for (byte j = 3; j > i; j--) {
					rankingData[j] = rankingData[j - 1];
					rankingData[j + 4] = rankingData[j + 3];
					rankingData[j + 8] = rankingData[j + 7];
				}
				rankingData[i] = humanPlayer;
				rankingData[i + 4] = turnCount;
				// The score is cash plus deposit of the human player.
				rankingData[i + 8] =
						players[humanPlayer].cash
								+ players[humanPlayer].bankMoney;
				break;
			}
			i++;
		}
		saveRanking(rankingData);
	}

	/**
	 * Write order must match loadState field for field. Cells are written row by row, owner value
	 * then level.
	 */
	private void saveState() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bytes);
			dos.writeByte(columnCount);
			dos.writeByte(rowCount);
			dos.writeByte(bounceX);
			dos.writeByte(bounceY);
			dos.writeByte(mapIndex);
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					dos.writeByte(cellTiles[i][j]);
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
				dos.writeByte(players[index].sequence);
				dos.writeByte(players[index].facing);
				dos.writeByte(players[index].col);
				dos.writeByte(players[index].row);
				dos.writeByte(players[index].level);
				dos.writeInt(players[index].screenX);
				dos.writeInt(players[index].screenY);
				dos.writeInt(players[index].cash);
				dos.writeInt(players[index].bankMoney);
				dos.writeByte(players[index].state);
				dos.writeByte(players[index].statusTurns);
				dos.writeByte(players[index].techCount);
				innerIndex = 0;
				while (innerIndex < 5) {
					dos.writeByte(players[index].slots[innerIndex]);
					innerIndex++;
				}
				index++;
			}
			saveGame(bytes);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads fields in the order saveState writes them. board, players and each player's five-entry
	 * slots array must already exist, because only their contents are filled here.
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
			cellTiles = new byte[rowCount][columnCount];
			cellLevels = new byte[rowCount][columnCount];
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					cellTiles[i][j] = dis.readByte();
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
			humanPlayer = dis.readByte();
			turnCount = dis.readInt();
			index = 0;
			while (index < 3) {
				players[index].sequence = dis.readByte();
				players[index].facing = dis.readByte();
				players[index].col = dis.readByte();
				players[index].row = dis.readByte();
				players[index].level = dis.readByte();
				players[index].screenX = dis.readInt();
				players[index].screenY = dis.readInt();
				players[index].cash = dis.readInt();
				players[index].bankMoney = dis.readInt();
				players[index].state = dis.readByte();
				players[index].statusTurns = dis.readByte();
				players[index].techCount = dis.readByte();
				innerIndex = 0;
				while (innerIndex < 5) {
					players[index].slots[innerIndex] = dis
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
	private void drawRankingPanel() {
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
				switch (rankingData[index]) {
				case 0:
					String str =
							String.valueOf(index + 1)
									+ " 孙小美 "
									+ String.valueOf(rankingData[index + 4])
									+ "回合";
					graphics.drawString(str, drawX, drawY, 20);
					str =
							"总分: " + String.valueOf(rankingData[index + 8]);
					graphics.drawString(str, drawX, drawY + 21, 20);
					this.playerSprites[0].paint(graphics, drawX - 4, drawY, 24);
					this.playerSprites[0].nextFrame();
					break;
				case 1:
					str = String.valueOf(index + 1)
							+ " 钱夫人 " + String.valueOf(rankingData[index + 4])
							+ "回合";
					graphics.drawString(str, drawX, drawY, 20);
					str =
							"总分: " + String.valueOf(rankingData[index + 8]);
					graphics.drawString(str, drawX, drawY + 21, 20);
					this.playerSprites[1].paint(graphics, drawX - 4, drawY, 24);
					this.playerSprites[1].nextFrame();
					break;
				case 2:
					str =
							String.valueOf(index + 1)
									+ " 阿土仔 "
									+ String.valueOf(rankingData[index + 4])
									+ "回合";
					graphics.drawString(str, drawX, drawY, 20);
					str =
							"总分: " + String.valueOf(rankingData[index + 8]);
					graphics.drawString(str, drawX, drawY + 21, 20);
					this.playerSprites[2].paint(graphics, drawX - 4, drawY, 24);
					this.playerSprites[2].nextFrame();
					break;
				default:
					graphics.drawString(String.valueOf(index + 1) + " *** **回合", drawX, drawY, 20);
					graphics.drawString("总分:  **", drawX, drawY + 21, 20);
					break;
				}
				drawY += 42;
				graphics.drawImage(this.okImage, 8, 172, 20);
				graphics.drawImage(this.cancelImage, 168, 172,
						24);
			}
			// The marker sits on row rankingRow, at 42 pixels per row to match the row spacing.
			fingerSprite.paint(graphics, 176, textTop + 4
					+ rankingRow * 42, 24);
		}
	}

	/**
	 * Plans stepsLeft single steps from the current player's cell and facing. Each step is stored
	 * in moveCodes, then the walk animation is started.
	 */
	private void computeMoves() {

		this.moveCodes = null;

		// Each entry starts at 0. A step with no walkable neighbour keeps code 0, and the position
		// does not change.
		this.moveCodes = new byte[stepsLeft];

		direction = this.players[currentPlayer].facing;
		curCol = this.players[currentPlayer].col;
		curRow = this.players[currentPlayer].row;

		index = 0;
		while (index < stepsLeft) { // 骰子点数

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
					switch (cellTiles[swapTemp][selectIndex]) { // 在格子数组中的值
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
					switch (cellTiles[swapTemp][selectIndex]) {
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
					switch (cellTiles[swapTemp][selectIndex]) {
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
						this.moveCodes[index] = 3;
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
					switch (cellTiles[swapTemp][selectIndex]) {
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

				swapTemp = (byte) (curRow - 1);
				selectIndex = curCol;
				if ((canMove) && (swapTemp >= 0)) {
					switch (cellTiles[swapTemp][selectIndex]) {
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
						this.moveCodes[index] = 0;
						curRow = swapTemp;
						break;

					default:
						break;
					}
				}

				swapTemp = (byte) (curRow + 1);
				selectIndex = curCol;
				if ((canMove) && (swapTemp < rowCount)) {
					switch (cellTiles[swapTemp][selectIndex]) {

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
				break;
			case 3:
				swapTemp = curRow;
				selectIndex = (byte) (curCol + 1);

				if (selectIndex < columnCount) {
					switch (cellTiles[swapTemp][selectIndex]) {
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
						this.moveCodes[index] = 3;
						curCol = selectIndex;
						break;

					default:
						break;
					}
				}

				swapTemp = (byte) (curRow - 1);
				selectIndex = curCol;
				if ((canMove) && (swapTemp >= 0)) {
					switch (cellTiles[swapTemp][selectIndex]) {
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

					default:
						break;
					}
				}

				swapTemp = (byte) (curRow + 1);
				selectIndex = curCol;
				if ((canMove) && (swapTemp < rowCount)) {
					switch (cellTiles[swapTemp][selectIndex]) {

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
				break;

			case 0:
				swapTemp = (byte) (curRow - 1);
				selectIndex = curCol;
				if (swapTemp >= 0) {
					switch (cellTiles[swapTemp][selectIndex]) {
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
					switch (cellTiles[swapTemp][selectIndex]) {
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
					switch (cellTiles[swapTemp][selectIndex]) {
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
						this.moveCodes[index] = 3;
						curCol = selectIndex;
						break;
					
					}
					
				}

				break;

			default:
				break;
			}

			// 方向改变

			// The step just taken becomes the heading for the next step.
			this.direction = this.moveCodes[index];

			index++;
		}

		// ----------------初始化连续动画效果-------------
		this.phase = 2;
		// Phase 2 starts the walk animation with diceFace as the count of steps left.
		this.actionPhase = 0;
		this.diceFace = stepsLeft; // 的步数
		this.rollTick = 0;
		this.animPhaseLimit = 1;
		this.animTick = 0;

		this.animPhase = 0;

	}

	static {
		shown = false;
		looping = false;
	}

	private void stepPlayer() {
		// stepsLeft is the number of steps still to walk, so this reads moveCodes from the front:
		// with 5 codes and stepsLeft 5 it reads index 0, and with stepsLeft 1 it reads the last
		// code. stepsLeft must stay between 1 and moveCodes.length. Codes other than 0 to 3 change
		// nothing.
		direction = moveCodes[moveCodes.length - stepsLeft];

		switch (direction) {
			case 0:
				cursorY--;
				// Four sub-steps, one for each entry of the two four-entry delta arrays. Each
				// direction has its own sign pattern, and scrollDirection is the direction plus one.
				pendingSteps = 4;
				stepDx = new byte[]{
					-5, -5, -5, -5
				};
				stepDy = new byte[]{
						2, 3, 2, 3
				};
				phase = 1;
				players[currentPlayer].facing = 0;
				playerSprites[currentPlayer].setSequence(players[currentPlayer].facing);
				playerSprites[currentPlayer].resetFrame();
				players[currentPlayer].col = cursorX;
				players[currentPlayer].row = cursorY;
				// The player's position is set to the destination cell before any animation runs.
				// cellLevels is indexed [row][col], so a step off the grid throws here.
				players[currentPlayer].level = cellLevels[players[currentPlayer].row][players[currentPlayer].col];
				scrollDirection = 1;
				break;
			case 1:
				cursorY++;
				pendingSteps = 4;
				stepDx = new byte[]{
					5, 5, 5, 5
				};
				stepDy = new byte[]{
						-2, -3, -2, -3
				};
				phase = 1;
				players[currentPlayer].facing = 1;
				playerSprites[currentPlayer].setSequence(players[currentPlayer].facing);
				players[currentPlayer].col = cursorX;
				players[currentPlayer].row = cursorY;
				players[currentPlayer].level = cellLevels[players[currentPlayer].row][players[currentPlayer].col];
				playerSprites[currentPlayer].resetFrame();
				scrollDirection = 2;
				break;
			case 2:
				cursorX--;
				stepDx = new byte[]{
					5, 5, 5, 5
				};
				stepDy = new byte[]{
						2, 3, 2, 3
				};
				pendingSteps = 4;
				players[currentPlayer].facing = 2;
				phase = 1;
				playerSprites[currentPlayer].setSequence(players[currentPlayer].facing);
				playerSprites[currentPlayer].resetFrame();
				players[currentPlayer].col = cursorX;
				players[currentPlayer].row = cursorY;
				players[currentPlayer].level = cellLevels[players[currentPlayer].row][players[currentPlayer].col];
				scrollDirection = 3;
				break;
			case 3:
				cursorX++;
				stepDx = new byte[]{
					-5, -5, -5, -5
				};
				stepDy = new byte[]{
						-2, -3, -2, -3
				};
				pendingSteps = 4;
				phase = 1;
				players[currentPlayer].facing = 3;
				playerSprites[currentPlayer].setSequence(players[currentPlayer].facing);
				playerSprites[currentPlayer].resetFrame();
				players[currentPlayer].col = cursorX;
				players[currentPlayer].row = cursorY;
				players[currentPlayer].level = cellLevels[players[currentPlayer].row][players[currentPlayer].col];
				scrollDirection = 4;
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
		for (int pos = 0; pos < 6; pos++) {
			if (value > 0) {
				digits[pos] = (byte) (value % 10);
				value /= 10;
			}
		}
	}

	/**
	 * Picks a card for the player whose turn it is. If one can be played, it sets selectedIndex
	 * and message and moves to phase 9, where the message waits for a confirm key. Otherwise it goes
	 * to phase 3.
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
			byte[] stepsToOwnCell = new byte[3];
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
					// -2 means "no cell". -1 means an unowned cell. Cards 2
					// and 11 are playable only on a cell owned by another player.
					owner = -2;
					if (cellIndex != -1) {
						owner = board.owners[cellIndex];
					}
					if (owner != -2 && owner != -1 && owner != currentPlayer) {
						canMove = true;
					}
					break;
				case 3:
					menuEnabled[currentPlayer] = true;
					int minCash = -1;
					for (innerIndex = 0; innerIndex < 3; ++innerIndex) {
						if (innerIndex != currentPlayer) {
							if (players[innerIndex].state == 4 || players[innerIndex].state == 1 || players[innerIndex].state == 2
									|| players[innerIndex].state == 3) {
								menuEnabled[innerIndex] = false;
							} else if (minCash > players[innerIndex].cash || minCash == -1) {
								minCash = players[innerIndex].cash;
							}
						}
					}
					// Playable only when every eligible opponent has more money than the current
					// player. If every opponent is excluded, minCash stays -1 and this is false
					// for any money of 0 or more.
					if (minCash > players[currentPlayer].cash) {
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
					owner = -2;
					if (cellIndex != -1) {
						owner = board.owners[cellIndex];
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
					if (owner != -2 && owner != -1 && owner != currentPlayer) {
						menuEnabled[currentPlayer] = false;
					}
					break;
				case 6:
					// Walks the path built from the player's facing. stepsLeft becomes the number
					// of steps to the first cell that is unowned or owned by the current player.
					// For example, a match on the third code gives 3.
					buildPath(players[currentPlayer].facing, players[currentPlayer].col, players[currentPlayer].row);
					curCol = players[currentPlayer].col;
					curRow = players[currentPlayer].row;
					for (int moveIndex = 0; moveIndex < moveCodes.length; ++moveIndex) {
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
						owner = -2;
						if (cell != -1) {
							owner = board.owners[cell];
						}
						if (owner == -1 || owner == currentPlayer) {
							stepsLeft = (byte) (moveIndex + 1);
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
					for (int moveIndex = 0; moveIndex < 3; ++moveIndex) {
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
						owner = -2;
						if (cell != -1) {
							owner = board.owners[cell];
						}

						if (owner != -2 && owner != -1 && owner != currentPlayer) {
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
								owner = -2;
								if (cell != -1) {
									owner = board.owners[cell];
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
					owner = -2;
					if (cellIndex != -1) {
						owner = board.owners[cellIndex];
					}
					if (owner != -2 && owner != -1 && owner != currentPlayer) {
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
							for (int moveIndex = 0; moveIndex < moveCodes.length; ++moveIndex) {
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
								owner = -2;
								if (cell != -1) {
									owner = board.owners[cell];
								}
								// stepsToOwnCell keeps, for each opponent, the steps to their first own
								// cell. The chosen target's entry later becomes stepsLeft.
								if (owner == playerIndex) {
									menuEnabled[playerIndex] = true;
									stepsToOwnCell[playerIndex] = (byte) (moveIndex + 1);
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
							int money = players[index].cash;
							// A strict comparison means a tie goes to the lowest player index.
							if (maxMoney < money) {
								selectedIndex = index;
								maxMoney = money;
							}
						}
					}
					pendingAction = 10;
					message = new StringBuffer()
							.append(playerNames[currentPlayer]).append("\u5bf9")
							.append(playerNames[selectedIndex]).append("\u4f7f\u7528\u67e5\u7a0e\u5361").toString();
					break;
				}
				case 2:
					pendingAction = 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u4f7f\u7528\u602a\u517d\u5361").toString();
					break;
				case 3:
					pendingAction = 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u4f7f\u7528\u5747\u5bcc\u5361").toString();
					break;
				case 4: {
					int maxMoney = -1;
					for (index = 0; index < menuEnabled.length; ++index) {
						if (menuEnabled[index]) {
							int money = players[index].cash;
							if (maxMoney < money) {
								selectedIndex = index;
								maxMoney = money;
							}
						}
					}
					pendingAction = 10;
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
					pendingAction = 10;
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
					pendingAction = 10;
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
					pendingAction = 10;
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
							int money = players[index].cash;
							if (maxMoney < money) {
								selectedIndex = index;
								maxMoney = money;
							}
						}
					}
					pendingAction = 10;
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
					pendingAction = 10;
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
					pendingAction = 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u5bf9\u5927\u5bb6\u4f7f\u7528\u51ac\u7720\u5361").toString();
					break;
				case 11:
					pendingAction = 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u4f7f\u7528\u5f81\u5730\u5361").toString();
					break;
				case 12: {
					// target the poorest eligible player
					int minMoney = -1;
					for (index = 0; index < menuEnabled.length; ++index) {
						if (menuEnabled[index]) {
							int money = players[index].cash;
							// Using >= means a tie goes to the highest player index, unlike the
							// richest-player picks.
							if (minMoney >= money || minMoney == -1) {
								selectedIndex = index;
								minMoney = money;
							}
						}
					}
					// Becomes the number of steps that stepPlayer will walk for this card.
					stepsLeft = stepsToOwnCell[selectedIndex];
					pendingAction = 10;
					message = new StringBuffer().append(playerNames[currentPlayer])
							.append("\u5bf9").append(playerNames[selectedIndex]).append("\u4f7f\u7528\u5080\u5121\u5361")
							.toString();
					break;
				}
				}

				delay = 25;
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

    // Disables players for whom the reversed heading reaches no more opponent cells than the current one.
    private void evaluateMoves() {
        int forwardCount;
        int reverseCount;
        buildPath(players[currentPlayer].facing, players[currentPlayer].col, players[currentPlayer].row);

        innerIndex = 0;
        forwardCount = 0;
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
                this.owner = board.owners[cell];
            if (this.owner != -1 && this.owner != -2 && this.owner != currentPlayer) {
                forwardCount++;
            }
            innerIndex++;
        }
        // The reversed heading swaps 0 with 1 and 2 with 3. buildPath then refills moveCodes for
        // that heading before the second count.
        switch (players[currentPlayer].facing) {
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

        reverseCount = 0;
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
                this.owner = board.owners[cell];
            if (this.owner != -1 && this.owner != -2 && this.owner != currentPlayer) {
                reverseCount++;
            }
        }
        // A tie also disables the entry. This method never sets an entry back to true.
        if (reverseCount >= forwardCount)
            menuEnabled[currentPlayer] = false;
        for (byte other = 0; other < 3; other++) {
            if (other != currentPlayer) {
                // Only statuses 0, 5 and 6 are scored; any other status disables the player
                // outright. The loop assumes exactly three players.
                if (players[other].state != 0 && players[other].state != 6 && players[other].state != 5) {
                    menuEnabled[other] = false;
                } else {
                    buildPath(players[other].facing, players[other].col, players[other].row);
                    innerIndex = 0;
                    forwardCount = 0;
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
                            this.owner = board.owners[cell];
                        // For the other players as well, cells owned by currentPlayer are
                        // excluded, not cells owned by the player being scored.
                        if (this.owner != -1 && this.owner != -2 && this.owner != currentPlayer) {
                            forwardCount++;
                        }
                        innerIndex++;
                    }
                    switch (players[other].facing) {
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

                    reverseCount = 0;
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
                            this.owner = board.owners[cell];
                        if (this.owner != -1 && this.owner != -2 && this.owner != currentPlayer) {
                            reverseCount++;
                        }
                    }

                    if (reverseCount >= forwardCount)
                        menuEnabled[other] = false;
                }
            }
        }
    }

    private void handleLandMenuKey() {
        // lastKey is matched against key codes here: -6, -5 and 53 confirm, -7 backs out to
        // phase 7, -1 and -2 step the selection, and -3 and -4 move the digit cursor.
        switch (menuPhase) {
            case 1:
                switch (this.actionType) {
                    case 1:
                        switch (lastKey) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.confirmPressed = true;
                                break;
                        }
                        break;
                    case 2:
                        switch (lastKey) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.confirmPressed = true;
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
                        switch (lastKey) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.confirmPressed = true;
                                break;
                        }
                        break;
                    case 2:
                        switch (lastKey) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                confirmPressed = true;
                                break;
                        }
                        break;
                    case 3:
                        switch (lastKey) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.confirmPressed = true;
                                break;
                        }
                        break;
                    case 4:
                        switch (lastKey) {
                            case -7:
                                this.phase = 7;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.confirmPressed = true;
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
                        switch (lastKey) {
                            case -7:
                                this.phase = 7;
                                this.waitTicks = 5;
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
                        switch (lastKey) {
                            case -7:
                                // Going back from digit editing resets the choice to deposit.
                                this.dialogState = 5;
                                this.selectedIndex = 1;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                this.dialogState = 8;

                                this.message = playerNames[currentPlayer];
                                // selectedIndex 1 means deposit; any other value withdraws.
                                if (this.selectedIndex == 1)
                                    this.message += "存入了现金";
                                else
                                    this.message += "取出了现金";

                                // The amount is written to the mirrored cash and bankBalance
                                // fields and to the player record, so the two stay in step.
                                int amount = composeNumber(digits[digitIndex]);
                                this.message += String.valueOf(amount);
                                this.menuTexts = null;

                                if (this.selectedIndex == 1) {
                                    this.bankBalance += amount;
                                    this.cash -= amount;
                                } else {
                                    this.bankBalance -= amount;
                                    this.cash += amount;
                                }
                                players[currentPlayer].bankMoney = bankBalance;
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
                                byte newDigit = (byte) (this.digits[digitIndex] - 1);
                                if (newDigit < 0)
                                    newDigit = 9;

                                int newAmount = composeNumber(newDigit);
                                if (this.selectedIndex == 1) {
                                    if (newAmount <= this.cash) {
                                        this.digits[digitIndex] = newDigit;
                                    }
                                } else if (newAmount <= this.bankBalance) {
                                    this.digits[digitIndex] = newDigit;
                                }
                                break;
                            case -1:
                                // Incrementing wraps 9 to 0, with the same limit against cash or
                                // bankBalance.
                                newDigit = (byte) (this.digits[digitIndex] + 1);
                                if (newDigit >= 10)
                                    newDigit = 0;

                                newAmount = composeNumber(newDigit);
                                if (this.selectedIndex == 1) {
                                    if (newAmount <= this.cash) {
                                        this.digits[digitIndex] = newDigit;
                                    }
                                } else if (newAmount <= this.bankBalance) {
                                    this.digits[digitIndex] = newDigit;
                                }
                                break;
                        }
                        break;
                    case 8:
                        switch (lastKey) {
                            case -6:
                            case -5:
                            case 53:
                                this.phase = 7;
                                this.waitTicks = 5;
                                break;
                        }
                        break;
                }
                break;
            case 3:
                switch (lastKey) {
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
                                    players[currentPlayer].bankMoney = this.bankBalance;
                                }
                                players[currentPlayer].cash = this.cash;
                                // players[owner] needs owner to hold a valid player index at this
                                // point. The same field is overwritten with board owners or -2 by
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
                                players[currentPlayer].bankMoney = this.bankBalance;
                                players[owner].bankMoney += this.cost >> 1;
                                this.phase = 7;
                                this.waitTicks = 5;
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
                                players[currentPlayer].state = 2;
                                players[currentPlayer].statusTurns = 3;
                                totalPayment = this.cost;
                                if (this.cash >= this.cost) {
                                    this.cash -= this.cost;
                                } else {
                                    // The shortfall again costs the bank double, and the payee
                                    // gets cost plus the shortfall, as in case 1.
                                    this.bankBalance -= (this.cost - this.cash) * 2;
                                    totalPayment += this.cost - this.cash;
                                    this.cash = 0;
                                    players[currentPlayer].bankMoney = this.bankBalance;
                                }
                                players[currentPlayer].cash = this.cash;
                                players[owner].cash += totalPayment;
                                this.phase = 7;
                                this.waitTicks = 5;
                                break;
                        }
                        break;
                }
                break;
            case 4:
                switch (lastKey) {
                    case -6:
                    case -5:
                    case 53:
                        this.phase = 7;
                        this.waitTicks = 5;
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
                handleCardListKey();
                break;
            case 0x2:
                handleCursorKey();
                break;
            case 0x4:
                removeSelectedCard();
                // Applied without checking lastKey, unlike actions 5, 7, 8 and 10, which wait
                // for a confirm key.
                players[this.selectedIndex].state = 6;
                players[this.selectedIndex].statusTurns = 3;
                this.phase = 3;
                this.actionPhase = 1;
                break;
            case 0x5:
                switch (lastKey) {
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
                switch (lastKey) {
                    case -6:
                    case -5:
                    case 53:
                        this.menuTexts = null;
                        this.message = null;
                        this.menuItems = null;
                        this.phase = 3;
                        this.actionPhase = 1;
                        break;
                }
                break;
            case 0x8:
                switch (lastKey) {
                    case -6:
                    case -5:
                    case 53:
                        handleSelectAction();
                        break;
                }
                break;
            case 0x9:
                handleDiceFaceKey();
                break;
            case 0xa:
                switch (lastKey) {
                    case -6:
                    case -5:
                    case 53:
                        applyComputerCard();
                        break;
                }
                break;
        }
    }

    private void applyComputerCard() {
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
                this.cellCol = board.cols[this.cellIndex];
                this.cellRow = board.rows[this.cellIndex];
                // cellTiles is indexed [row][col]. All three records are cleared before drawMap redraws.
                this.cellTiles[this.cellRow][this.cellCol] = 0;
                board.owners[this.cellIndex] = -1;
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
                players[selectedIndex].state = 1;
                players[selectedIndex].statusTurns = 3;
                phase = 3;
                actionPhase = 1;

                removeSelectedCard();
                break;
            case 5:
                // On the current player, resolveCurrentCell runs instead and phase is not set here. On
                // another player, status 5 is set without touching statusTurns.
                if (selectedIndex == currentPlayer)
                    resolveCurrentCell();
                else {
                    players[selectedIndex].state = 5;
                    phase = 3;
                    actionPhase = 1;
                }
                removeSelectedCard();
                break;
            case 6:
                removeSelectedCard();
                // The card is removed before computeMoves begins the new move.
                computeMoves();
                this.waitTicks = 0;
                this.animPhase = 2;
                updateAnimation();

                this.menuTexts = null;
                this.message = null;
                break;
            case 7:
                removeSelectedCard();
                switch (players[this.selectedIndex].facing) {
                    case 0:
                        players[this.selectedIndex].facing = 1;
                        break;
                    case 1:
                        players[this.selectedIndex].facing = 0;
                        break;
                    case 2:
                        players[this.selectedIndex].facing = 3;
                        break;
                    case 3:
                        players[this.selectedIndex].facing = 2;
                        break;
                }
                playerSprites[this.selectedIndex].setSequence(players[this.selectedIndex].facing);
                this.phase = 3;
                this.actionPhase = 1;
                break;
            case 8:
                removeSelectedCard();
                players[this.selectedIndex].state = 3;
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
                players[this.selectedIndex].state = 6;
                players[this.selectedIndex].statusTurns = 3;
                this.phase = 3;
                this.actionPhase = 1;
                break;
            case 10:
                removeSelectedCard();
                index = 0;
                while (index < 3) {
                    if (menuEnabled[index]) {
                        players[index].state = 7;
                        players[index].statusTurns = 3;
                    }
                    index++;
                }
                this.phase = 3;
                this.actionPhase = 1;
                break;
            case 11:
                removeSelectedCard();
                this.cellCol = board.cols[this.cellIndex];
                this.cellRow = board.rows[this.cellIndex];
                // cellTiles stores the player index plus 1, so 0 means unowned, while owners
                // stores the plain index with -1 as unowned.
                if (currentPlayer == 0)
                    this.cellTiles[this.cellRow][this.cellCol] = 1;
                else if (currentPlayer == 1)
                    this.cellTiles[this.cellRow][this.cellCol] = 2;
                else if (currentPlayer == 2)
                    this.cellTiles[this.cellRow][this.cellCol] = 3;
                drawMap();
                board.owners[this.cellIndex] = currentPlayer;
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
                computeMoves();
                this.waitTicks = 0;
                this.animPhase = 2;
                updateAnimation();
                break;
        }
    }

    private void handleMenuKey() {
        if (this.lastKey != -6 && this.lastKey != -5 && this.lastKey != 53) {
            if (this.lastKey == -7) {
                this.menuTexts = null;
                this.message = null;
                this.menuItems = null;
                this.phase = 3;
                this.actionPhase = 1;
            }
        } else {
            // This guard covers only the coordinates. Card 11 below reads cellIndex unguarded, so
            // it needs cellIndex >= 0; card 2 uses the coordinates set here.
            if (this.cellIndex >= 0) {
                this.cellCol = board.cols[this.cellIndex];
                this.cellRow = board.rows[this.cellIndex];
            }
            if (this.menuItems[this.cardIndex] == 11) {
                this.cellCol = board.cols[this.cellIndex];
                this.cellRow = board.rows[this.cellIndex];
                if (currentPlayer == 0)
                    this.cellTiles[this.cellRow][this.cellCol] = 1;
                else if (currentPlayer == 1)
                    this.cellTiles[this.cellRow][this.cellCol] = 2;
                else if (currentPlayer == 2)
                    this.cellTiles[this.cellRow][this.cellCol] = 3;
                // Ownership is written to both cellTiles and owners before drawMap.
                board.owners[this.cellIndex] = currentPlayer;
                drawMap();
            } else if (this.menuItems[this.cardIndex] == 2) {
                this.cellTiles[this.cellRow][this.cellCol] = 0;
                board.owners[this.cellIndex] = -1;
                board.types[this.cellIndex] = 0;
            } else if (this.menuItems[this.cardIndex] == 10) {
                index = 0;
                while (index < 3) {
                    if (menuEnabled[index]) {
                        players[index].state = 7;
                        players[index].statusTurns = 3;
                    }
                    index++;
                }
            } else if (this.menuItems[this.cardIndex] == 3) {
                index = 0;
                byte count = 0x0;
                // Same averaging as card 3 in applyComputerCard: it needs at least one enabled
                // player, and it drops the remainder of total / count.
                int total = 0;
                while (index < 3) {
                    if (menuEnabled[index]) {
                        total += players[index].cash;
                        count++;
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
            switch (players[this.selectedIndex].facing) {
                case 0:
                    players[this.selectedIndex].facing = 1;
                    break;
                case 1:
                    players[this.selectedIndex].facing = 0;
                    break;
                case 2:
                    players[this.selectedIndex].facing = 3;
                    break;
                case 3:
                    players[this.selectedIndex].facing = 2;
                    break;
            }
            // The sprite sequence index equals the heading, 0 to 3.
            playerSprites[this.selectedIndex].setSequence(players[this.selectedIndex].facing);
            this.pendingAction = 5;
            showCitizenLine();
        } else if (this.menuItems[this.cardIndex] == 8) {
            players[this.selectedIndex].state = 3;
            players[this.selectedIndex].statusTurns = 3;
            this.pendingAction = 5;
            showCitizenLine();
        } else if (this.menuItems[this.cardIndex] == 4) {
            players[this.selectedIndex].state = 1;
            players[this.selectedIndex].statusTurns = 3;
            this.pendingAction = 5;
            showCitizenLine();
        }
    }

    private void handleCursorKey() {

        if (this.lastKey == -2) {
            // Steps to the next enabled player among the three; the selection stays put if none is
            // enabled in that direction.
            for (byte k = (byte) (this.selectedIndex + 1); k < 3; k++) {
                if (menuEnabled[k]) {
                    this.selectedIndex = k;
                    break;
                }
            }
        } else if (this.lastKey == -1) {
            for (byte l = (byte) (this.selectedIndex - 1); l >= 0; l--) {
                if (menuEnabled[l]) {
                    this.selectedIndex = l;
                    break;
                }
            }
        } else if (this.lastKey != -6 && this.lastKey != -5 && this.lastKey != 53) {
            if (this.lastKey == -7) {
                this.menuTexts = null;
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
                this.diceFace = 1;
            } else if (this.menuItems[this.cardIndex] == 5) {
                this.pendingAction = 8;
                // cardNames is indexed by card code minus 1, so card codes start at 1.
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.cardNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 7) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.cardNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 9) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.cardNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 8) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.cardNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 1) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.cardNames[this.menuItems[this.cardIndex] - 1];
            } else if (this.menuItems[this.cardIndex] == 4) {
                this.pendingAction = 8;
                message = "对" + playerNames[this.selectedIndex] + "用"
                        + this.cardNames[this.menuItems[this.cardIndex] - 1];
            }

        }
    }

    /** Read one byte from InputStream, return -1 on error */
    public final byte readByte(InputStream stream) {
        byte[] buf = new byte[1];
        byte value = -1;
        try {
            // At end of stream nothing is stored, so 0 is returned rather than -1.
            stream.read(buf, 0, 1);
            value = buf[0];
        } catch (Exception ex) {}
        return value;
    }

    /** Measure text width with font, handling '\n' line breaks, return Vector of String lines */
    public final Vector wrapText(String text, int maxWidth, Font font) {
        Vector lines = new Vector();
        String str;
        if (text == null) {
            str = "";
        } else {
            str = text;
        }
        char[] chars = new char[str.length()];
        for (int k = 0; k < str.length(); k++) {
            chars[k] = str.charAt(k);
        }

        int width = 0;
        int lineLen = 0;
        int lineStart = 0;

        // A '\n' is consumed and never copied into a line. A character that overflows maxWidth
        // becomes the first character of the next line. Null or empty text yields an empty Vector.
        for (int idx = 0; idx < chars.length; ++idx) {
            if (chars[idx] == '\n') {
                // Line break character: save current line, start new line
                lines.addElement(String.valueOf(chars, lineStart, lineLen));
                // The + 1 skips the newline itself.
                lineStart += lineLen + 1;
                lineLen = 0;
                width = 0;
                continue;
            }
            width += font.charWidth(chars[idx]);
            if (width > maxWidth) {
                // Width exceeded: save current line, start new line with this character
                lines.addElement(String.valueOf(chars, lineStart, lineLen));
                width = font.charWidth(chars[idx]);
                lineStart += lineLen;
                lineLen = 0;
            }
            if (idx < chars.length - 1) {
                // Continue accumulating
                lineLen += 1;
            } else {
                // Last character, which ends the last line
                lines.addElement(String.valueOf(chars, lineStart, lineLen + 1));
                break;
            }
        }
        return lines;
    }

    @Override
    public final void a(DrawSurface surface) throws IOException {
        GameCanvas.graphics = surface;
        surface.setClip(0, 0, 176, 208);

        // Values of screen other than 0, 1, 2, 3 and 5 draw nothing for the frame.
        switch (screen) {
            case 0:
                runIntro();
                clearKey();
                break;
            case 1:
                loadMap();
                break;
            case 2:
                drawTitle();
                handleCommand();
                break;
            case 3:
                updatePlay();
                renderScreen();
                handlePlayKey();
                break;
            case 5:
                drawMapView();
                scrollMapView();
                break;
        }
    }

    /** Store game progress to RecordStore (identity "RichManIII") */
    public final void saveGame(ByteArrayOutputStream stream) {
        try {
            // Opening without create fails when the store is missing. Record 1 is overwritten only
            // in an existing store. Otherwise the store is created and the data added with c.
            recordStore = null;
            recordStore = f.c("RichManIII", false);
            byte[] buf = stream.toByteArray();
            recordStore.a(1, buf, 0, buf.length);
        } catch (i e1) {
            try {
                // An empty store opened above is closed before it is opened again.
                if (recordStore != null) {
                    recordStore.fE();
                }
                recordStore = f.c("RichManIII", true);
                byte[] buf = stream.toByteArray();
                recordStore.c(buf, 0, buf.length);
            } catch (i e2) {
                e2.printStackTrace();
            }
        } finally {
            // The store is closed and the field cleared on every path where it opened. The other
            // record-store methods reuse recordStore.
            try {
                if (recordStore != null) {
                    recordStore.fE();
                }
                recordStore = null;
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Play music: loop flag + track number */
    public final void playMusic(boolean loop, int track) {
        // Map track number to resource path
        String path = null;
        // Tracks outside 0-3 leave path null. Any failure in creating the player below is
        // swallowed, and musicPlayer stays null.
        switch (track) {
            case 0: path = "/title.mid";  break;
            case 1: path = "/tollgate1.mid";  break;
            case 2: path = "/tollgate2.mid";  break;
            case 3: path = "/tollgate3.mid";  break;
        }

        // Clean up any existing player
        if (musicPlayer != null) {
            try { musicPlayer.stop(); } catch (Exception ex) {}
            try { musicPlayer.er(); }         catch (Exception ex) {}
            try { musicPlayer.close(); }           catch (Exception ex) {}
            try { musicPlayer = null; }              catch (Exception ex) {}
        }

        // Create new player
        InputStream stream = null;
        try {
            stream = MIDPHelper.a(getClass(), path);
            musicPlayer = Manager.createPlayer(stream, "audio/midi");
            if (loop) {
                musicPlayer.setLoopCount(-1);  // infinite loop
            } else {
                musicPlayer.setLoopCount(1);
            }
            musicPlayer.ep();
            musicPlayer.eq();
            musicPlayer.start();
        } catch (Exception ex) {
            // silently ignore
        }
        // Kept outside the try above, since stream is still null when opening it failed.
        try { stream.close(); } catch (Exception ex) {}
    }

    /** Save ranking data to RecordStore ("rank") */
    public final void saveRanking(int[] scores) {
        try {
            // loadRanking reads exactly 12 ints. A shorter array makes a later load fail and
            // return null.
            recordStore = f.c("rank", true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            for (int j = 0; j < scores.length; ++j) {
                out.writeInt(scores[j]);
            }
            byte[] buf = buffer.toByteArray();
            recordStore.a(1, buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                recordStore.fE();
                recordStore = null;
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Load game progress from RecordStore "RichManIII", return DataInputStream */
    public final DataInputStream loadGame() {
        try {
            recordStore = f.c("RichManIII", true);
            byte[] buf = recordStore.aV(1);
            // The returned stream reads from buf in memory, so closing the store in finally does
            // not affect it. Returns null if opening or reading fails.
            return new DataInputStream(new ByteArrayInputStream(buf));
        } catch (i ex) {
            ex.printStackTrace();
        } finally {
            try {
                recordStore.fE();
                recordStore = null;
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /** Load ranking data: returns int[12], or null on error */
    public final int[] loadRanking() {
        int[] scores = null;
        try {
            recordStore = f.c("rank", true);
            byte[] buf = recordStore.aV(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
            // Any read failure, including a record shorter than 48 bytes, is caught below and
            // turns the result into null.
            scores = new int[12];
            for (int idx = 0; idx < 12; ++idx) {
                scores[idx] = in.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            scores = null;
        } finally {
            try {
                recordStore.fE();
                recordStore = null;
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
        return scores;
    }

    /** Create the ranking store with default values if it does not exist yet */
    public final void resetRanking() {
        try {
            // An existing store is left untouched. Defaults are written only when opening without
            // create fails.
            recordStore = f.c("rank", false);
        } catch (i e1) {
            try {
                recordStore = f.c("rank", true);
                int[] scores = new int[12];
                // Default layout of the 12 ints: indexes 0-3 hold -1, and indexes 4-11 hold 0.
                for (byte outer = 0; outer < 4; ++outer) {
                    scores[outer]    = -1;
                    scores[outer + 4] = 0;
                    scores[outer + 8] = 0;
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                for (byte inner = 0; inner < 12; ++inner) {
                    out.writeInt(scores[inner]);
                }
                byte[] buf = buffer.toByteArray();
                recordStore.c(buf, 0, buf.length);
                out.close();
                buffer.close();
            } catch (Exception e) {
                e1.printStackTrace();
            }
        } finally {
            try {
                recordStore.fE();
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Get current message (String), wrapping the index around */
    public final String currentHelpText() {
        if (helpTexts == null) {
            loadHelpText();
        }
        // Loads the texts on first use. Out-of-range indexes wrap: past the end goes to 0, below 0
        // goes to the last entry.
        if (this.helpPage >= helpTexts.size()) {
            this.helpPage = 0;
        } else if (this.helpPage < 0) {
            this.helpPage = helpTexts.size() - 1;
        }
        return (String) helpTexts.elementAt(this.helpPage);
    }

    /** Advance to next message */
    public final void nextHelpPage() {
        // helpTexts must already be loaded, as currentHelpText does, since size is read without a
        // null check.
        ++this.helpPage;
        if (this.helpPage >= helpTexts.size()) {
            this.helpPage = 0;
        }
    }

    /** Clears the current key value */
    @Override
    public final void b(int keyCode) {
        lastKey = 0;
    }

    /** Starts the game loop thread */
    public final void startGame() {
        // Both flags must be set before the thread starts, or run falls out of its loops at once
        // and shuts the game down.
        shown = true;
        looping = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    /** Key press handler */
    @Override
    public final void c(int keyCode) {
        if (!shown) return;

        lastKey = keyCode;
        repaintPending = true;

        switch (screen) {
            case 3:
                // Key sequences are only tracked in state 3
                if (phase == 3) {
                    // Digit keys arrive as the character codes 48 to 57. They step cheatState
                    // through sequences. For example, 1, 9, 8, 3 from a state below 4 leads to 4,
                    // and a following 0 leads to 5. Num5 and non-digit keys leave cheatState
                    // unchanged.
                    switch (lastKey) {
                        case 48:  // Num0
                            if (cheatState == 4) {
                                cheatState = 5;
                            } else if (cheatState == 19) {
                                cheatState = 20;
                            } else if (cheatState == 18) {
                                cheatState = 15;
                            } else {
                                cheatState = 0;
                            }
                            break;
                        case 49:  // Num1
                            if (cheatState < 4) {
                                cheatState = 1;
                            } else if (cheatState == 4) {
                                cheatState = 18;
                            } else if (cheatState == 5) {
                                cheatState = 6;
                            } else if (cheatState == 18) {
                                cheatState = 16;
                            } else if (cheatState == 20) {
                                cheatState = 21;
                            }
                            break;
                        case 50:  // Num2
                            if (cheatState == 5) {
                                cheatState = 7;
                            } else if (cheatState == 18) {
                                cheatState = 17;
                            } else if (cheatState == 4) {
                                cheatState = 19;
                            } else if (cheatState == 20) {
                                cheatState = 22;
                            } else {
                                cheatState = 0;
                            }
                            break;
                        case 51:  // Num3
                            if (cheatState == 3) {
                                cheatState = 4;
                            } else if (cheatState == 5) {
                                cheatState = 8;
                            } else if (cheatState == 18) {
                                cheatState = 18;
                            } else if (cheatState == 20) {
                                cheatState = 23;
                            } else {
                                cheatState = 0;
                            }
                            break;
                        case 52:  // Num4
                            if (cheatState == 5) {
                                cheatState += 4;  // 9
                            } else if (cheatState == 18) {
                                cheatState = 19;
                            } else {
                                cheatState = 0;
                            }
                            break;
                        case 54:  // Num6
                            if (cheatState == 5) {
                                cheatState += 6;  // 11
                            } else {
                                cheatState = 0;
                            }
                            break;
                        case 55:  // Num7
                            if (cheatState == 5) {
                                cheatState += 7;  // 12
                            } else {
                                cheatState = 0;
                            }
                            break;
                        case 56:  // Num8
                            if (cheatState == 2) {
                                cheatState = 3;
                            } else if (cheatState == 5) {
                                cheatState += 8;  // 13
                            } else {
                                cheatState = 0;
                            }
                            break;
                        case 57:  // Num9
                            if (cheatState == 1) {
                                cheatState = 2;
                            } else if (cheatState == 5) {
                                cheatState += 9;  // 14
                            } else {
                                cheatState = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs after every key in this state, including keys that left cheatState
                    // unchanged.
                    applyCheatCode();
                } else {
                    // Leaving phase 3 drops any partly entered sequence. Screens other
                    // than 3 leave cheatState as it is.
                    cheatState = 0;
                }
                break;
        }
    }

    /** Generate random number in [0, rangeMax) */
    public final int randomInt(int rangeMax) {
        // The remainder lies strictly between -rangeMax and rangeMax, so abs keeps it in [0,
        // rangeMax). For example, -7 % 5 = -2 gives 2. A rangeMax of 0 throws ArithmeticException.
        return Math.abs(random.nextInt() % rangeMax);
    }

    /** Check if a saved game exists in RecordStore "RichManIII" */
    public final boolean hasSavedGame() {
        try {
            // Opening with create means this check makes an empty store when none exists. A store
            // with no records counts as no save. Any exception also gives false.
            recordStore = f.c("RichManIII", true);
            if (recordStore.fF() == 0) {
                recordStore.fE();
                recordStore = null;
                return false;
            }
        } catch (Exception e) {
            try { recordStore.fE(); } catch (i ex) { ex.printStackTrace(); }
            return false;
        }
        try {
            recordStore.fE();
        } catch (i ex) { ex.printStackTrace(); }
        return true;
    }

    public final void stopMusic() {
        // Each step is guarded separately, so the reference is cleared even when the player is
        // already null or a call throws.
        try { musicPlayer.stop(); } catch (Exception e) {}
        try { musicPlayer.er(); } catch (Exception e) {}
        try { musicPlayer.close(); } catch (Exception e) {}
        try { musicPlayer = null; } catch (Exception e) {}
    }

    @Override
    public final void f() {
        if (musicEnabled) {
            try { musicPlayer.start(); } catch (MediaException me) {}
        }
        shown = true;
    }

    @Override
    public final void g() {
        if (musicEnabled) {
            try { musicPlayer.stop(); } catch (Exception e) {}
        }
        shown = false;
    }

    @Override
    public final void run() {
        cq();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ie) {}

        long lastFrameTime = System.currentTimeMillis();
        long currentMillis;

        // Only clearing looping leaves this loop. While shown is false the outer loop keeps
        // spinning without drawing.
        while (looping) {
            while (shown) {
                currentMillis = System.currentTimeMillis();
                // Throttle: ~50ms per frame (20 FPS)
                if (currentMillis - lastFrameTime >= 50L && repaintPending) {
                    // With infoVisible set, each frame clears repaintPending. The next frame then
                    // waits until c sets it again on a key press.
                    if (infoVisible) {
                        repaintPending = false;
                    }

                    // Count frames within the current second
                    if (lastSecond != System.currentTimeMillis() / 1000L) {
                        lastSecond = System.currentTimeMillis() / 1000L;
                        frameCount = 1;
                    } else {
                        ++frameCount;
                    }

                    cq();
                    cr();
                    lastFrameTime = currentMillis;
                }
            }
        }

        stopMusic();
        Main.instance.shutdown();
    }
}
