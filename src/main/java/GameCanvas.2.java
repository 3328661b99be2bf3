import com.game.engine.gfx.DrawSurface;
import com.game.engine.gfx.Picture;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

// Main game canvas: per-phase key handling, cursor movement, the start-up intro
// and the menu drawing.
public final class GameCanvas extends FullCanvas implements Runnable {
    public static DrawSurface graphics;
    public static int clipMinY;
    public static int cursorRow;
    public static int prevY;
    public static int offsetX;
    public static int offsetY;
    public static byte cursorX;
    public static byte dieIndex;
    public static byte phase;
    public static byte stage;
    public static byte actionPhase;
    private static int actionCode;
    public static byte menuCursor;
    public static byte selectedIndex;
    public static byte mapIndex;
    public static byte dialogFlag;
    public static int clipMaxY;
    public static int currentDx;
    public static int currentDy;
    public static int clipMaxX;

    public static boolean paused = false;
    public static DrawSurface backGraphics = null;
    public static final Font font = Font.getFont(0, 0, 8);
    /**
     * Last key received. updateState and runIntro clear it once it has been handled.
     */
    public static int keyCode = 0;

    public static String[] playerNames;

    private byte actingPlayer;
    private Picture cardIcon;
    private DrawSurface background;
    private boolean animating; 
    private byte[] moveCodes;
    private Picture boardBg;
    private Picture diceImage;
    private Picture handleImage1;
    private Picture handleImage2;
    public byte[] menuItems;
    public HouseLayer board;
    private byte[][] cellLevels;
    private int[][] tileOffsetX;
    private int[][] tileOffsetY;
    private Picture boardImage;
    public boolean[] menuEnabled;
    public byte index;
    private byte nextAction;
    public int drawX;
    public int drawY;
    public boolean musicEnabled;
    private Picture background3;
    private Picture die4;
    private Picture die3;
    private Picture diceIconImage;
    private Picture cardIconImage;                                   
    private Sprite bonusRenderer;
    public Player2[] players;
    public byte currentPlayer;
    public byte humanPlayer;
    /**
     * Copies of the current player's money; they are written back to players after every change.
     */
    public int cash;
    public int bankBalance;
    public byte digitIndex;
    private Picture digits2;
    private byte[][] cellOwner;
    private int scrollPos;
    private Picture backImage = null;
    public String message = null;
    private byte animStep = 0;
	private Picture fadeImage = null;
	private int[] moveScores = null;
	public boolean active = true;
	private Picture background2 = null;
	private Picture labelBox = null;
	private byte animSpeed = 1;
	private boolean inSubmenu = false;
	private byte animStep2 = 0;
	private Vector events = null;
	private boolean dirty = false;
    public byte[] digits = null;
    public String[] menuItems2 = null;  
    private Picture arrowLeftImage;
    private Picture arrowRightImage;
	public Picture menuImage;
	public Sprite[] buttons;
	public Picture[] tileImages;

    /**
     * Handles the pending keyCode for the current phase, one key per call. Phases 8 and 9 go to
     * their own handlers.
     */
    private void updateState() {
        // 游戏状态切换
        switch (phase) {
            case 3: {
                if (currentPlayer == humanPlayer) {
                    switch (keyCode) {
                        // The left soft key, the fire key and KEY_NUM5 all act as confirm
                        // throughout this method.
                        case -6:
                        case -5:
                        case 53:
                            switch (actionPhase) {
                                case 1:
                                    dirty = true;
                                    break;
                                case 2:
                                    dirty = true;
                                    break;
                                case 3:
                                    dirty = true;
                                    break;
                                case 4:
                                    dirty = true;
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
                        // KEY_POUND saves the current offsets in cursorRow and prevY so that
                        // moveCursor can put them back on -7.
                        case 35:
                            dieIndex = 5;
                            actionPhase = 0;
                            animating = true;
                            cursorRow = offsetX;
                            prevY = offsetY;
                            break;
                        // KEY_STAR toggles music. Turning it on plays the dialogFlag track, not
                        // the title track.
                        case 42:
                            if (musicEnabled == true) {
                                stopMusic();
                                musicEnabled = false;
                            } else {
                                playMusic(true, dialogFlag);
                                musicEnabled = true;
                            }
                            break;
                    }
                }
                break;
            }
            case 8:
                handleMode();
                break;
            case 9:
                handlePending();
                break;
            case 10:
                switch (keyCode) {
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
                            dieIndex = 2;
                            menuCursor = 1;
                            clearResources();
                            labelBox = loadImage("/3.png");
                            menuImage = loadImage("/imamenu.png");
                            inSubmenu = false;
                            menuCursor = 0;
                            animSpeed = 1;
                            setDiceValues((animSpeed));
                            fadeImage = loadImage("/title.png");
                            if (musicEnabled == true) {
                                stopMusic();
                                playMusic(true, 0);
                            }
                        } else if (selectedIndex == 1) {
                            // Confirm on entry 1 opens the text panel, or advances to the next
                            // message if the panel is already open. Each time, the text is
                            // re-wrapped to 172 pixels and scrolling restarts at 1.
                            if (inSubmenu) {
                                scrollPos = 1;
                                nextMessage();
                                events = wrapText(currentMessage(), 172, font);
                            } else {
                                scrollPos = 1;
                                inSubmenu = true;
                                events = wrapText(currentMessage(), 172, font);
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
                switch (keyCode) {
                    case -7: {
                        phase = 3;
                        actionPhase = 1;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53:
                    	// Entries 0 to 2 give dialogFlag 1 to 3, while track 0 is the one played
                    	// on the title screen. Music restarts only when it is on; otherwise the
                    	// choice is kept for when KEY_STAR turns it on.
                    	dialogFlag = (byte) (selectedIndex+1);
                        if(musicEnabled)
                        {
                            stopMusic();
                            playMusic(true, dialogFlag);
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
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53: {
                        nextAction = 10;
                        phase = 7;
                        break;
                    }
                }
                break;
            case 13:
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53: {
                        if (currentPlayer == humanPlayer) {
                            phase = 16;
                            selectedIndex = 1;
                            // Entry 0 is the result heading and stays disabled, so selection
                            // starts on entry 1 and moves only between 1 and 2.
                            menuEnabled = new boolean[]{false, true, true};
                            menuItems2 = new String[]{"游戏失败", "富翁排行", "返回界面"};
                        } else {
                            releaseOwnedTiles();
                            phase = 15;
                            menuEnabled = new boolean[]{false, true, true};
                            menuItems2 = new String[]{"游戏胜利", "富翁排行", "返回界面"};
                            selectedIndex = 1;
                            index = 0;
                            while (index < 3) {
                                // Only players 0 to 2 are checked. Any non-human player whose
                                // state is not 4 sends the game to phase 7 with nextAction -1. The
                                // win screen and record therefore remain only when every opponent
                                // is in state 4.
                                if (players[index].state != 4 && index != humanPlayer) {
                                    nextAction = -1;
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
                if (stage == 1) {
                    switch (keyCode) {
                        case -7: {
                            phase = 1;
                            break;
                        }
                        case -6:
                        case -5:
                        case 53: {
                            stage = 2;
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
                } else if (stage == 2) {
                    switch (keyCode) {
                        case -7: {
                            stage = 1;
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
                            stage = 3;
                            message = playerNames[currentPlayer];
                            // selectedIndex 1 is a deposit from cash into the bank; any other
                            // value is a withdrawal.
                            if (selectedIndex == 1) {
                                message = (new StringBuffer()).append(message).append("存入了现金").toString();
                            } else {
                                message = (new StringBuffer()).append(message).append("取出了现金").toString();
                            }
                            int i3 = composeNumber(digits[digitIndex]);
                            message = (new StringBuffer()).append(message).append(String.valueOf(i3)).toString();
                            menuItems2 = null;
                            if (selectedIndex == 1) {
                                bankBalance = bankBalance + i3;
                                cash = cash - i3;
                            } else {
                                bankBalance = bankBalance - i3;
                                cash = i3 + cash;
                            }
                            // cash and bankBalance are working copies of the current player's
                            // money, so both are written back to the player record here.
                            players[currentPlayer].bankBalance = bankBalance;
                            players[currentPlayer].cash = cash;
                            break;
                        }
                        // The digit wraps within 0 to 9. A change is kept only if composeNumber's
                        // amount stays within cash for a deposit or within bankBalance for a
                        // withdrawal; otherwise the key is ignored.
                        case -2: {
                            byte b1 = (byte) (digits[digitIndex] - 1);
                            if (b1 < 0) {
                                b1 = 9;
                            }
                            int i5 = composeNumber(b1);
                            if (selectedIndex == 1) {
                                if (i5 <= cash) {
                                    digits[digitIndex] = b1;
                                }
                            } else if (i5 <= bankBalance) {
                                digits[digitIndex] = b1;
                            }
                            break;
                        }
                        case -1: {
                            byte b2 = (byte) (digits[digitIndex] + 1);
                            if (b2 >= 10) {
                                b2 = 0;
                            }
                            int i6 = composeNumber(b2);
                            if (selectedIndex == 1) {
                                if (i6 <= cash) {
                                    digits[digitIndex] = b2;
                                }
                            } else if (i6 <= bankBalance) {
                                digits[digitIndex] = b2;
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
                } else if (stage == 3) {
                    switch (keyCode) {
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
                switch (keyCode) {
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
                        dieIndex = 2;
                        menuCursor = 1;
                        clearResources();
                        labelBox = loadImage("/3.png");
                        menuImage = loadImage("/imamenu.png");
                        inSubmenu = false;
                        menuCursor = 0;
                        animSpeed = 2;
                        setDiceValues((animSpeed));
                        fadeImage = loadImage("/title.png");
                        if (musicEnabled == true) {
                            stopMusic();
                            playMusic(true, 0);
                        }
                        if (selectedIndex == 1) {
                            // Entry 1 opens the ranking panel inside the title menu. menuCursor
                            // becomes 2 when a saved game exists and 1 otherwise.
                            if (hasSavedGame()) menuCursor = 2;
                            else menuCursor = 1;
                            inSubmenu = true;
                            moveScores = loadRanking();
                            scrollPos = 1;
                            animStep2 = 0;
                        }
                        break;
                    case -7:
                        dieIndex = 2;
                        menuCursor = 1;
                        clearResources();
                        labelBox = loadImage("/3.png");
                        menuImage = loadImage("/imamenu.png");
                        inSubmenu = false;
                        menuCursor = 0;
                        animSpeed = 2;
                        setDiceValues((animSpeed));
                        fadeImage = loadImage("/title.png");
                        if (musicEnabled == true) {
                            stopMusic();
                            playMusic(true, 0);
                        }
                        break;
                }
                break;
            case 17:
                switch (keyCode) {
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
        // Clearing keyCode makes each press act once; a value left set would repeat its action on
        // the next call.
        keyCode = 0;
    }
    
    
    /**
     * Moves the map view one diagonal step per direction key. -7 restores the saved view and
     * returns to action selection.
     */
    private void moveCursor() {
        switch (keyCode) {
            case -7: {
                // Restores the offsets saved when KEY_POUND was pressed in phase 3.
                offsetX = cursorRow;
                offsetY = prevY;
                drawMap();
                actionPhase = 1;
                dieIndex = 3;
                break;
            }
            // Each step is 20 across and 10 up or down, a 2:1 diagonal. -4 and -3 move both ways
            // along one diagonal, and -2 and -1 along the other.
            case -4: {
                currentDx = -20;
                currentDy = -10;
                actingPlayer = 4;
                break;
            }
            case -3: {
                currentDx = 20;
                currentDy = 10;
                actingPlayer = 3;
                break;
            }
            case -2: {
                currentDx = 20;
                currentDy = -10;
                actingPlayer = 2;
                break;
            }
            case -1: {
                currentDx = -20;
                currentDy = 10;
                actingPlayer = 1;
                break;
            }
        }
        // This runs on every call, even with no key pressed or right after -7 restores the saved
        // offsets. currentDx and currentDy keep their values between calls, so the last step set
        // is added again.
        offsetX = (offsetX + currentDx);
        offsetY = (offsetY + currentDy);
    }
    
    /**
     * Turns actionCode into an id stored in the current player's ownedTiles, or empties one
     * player's money.
     */
    private void finishAction() {
        int temp_i = 0;
        boolean flag = true;
        // actionCode 6 to 17 store ids 1 to 12 (actionCode - 5). The exception is 10, which falls
        // to default and stores nothing. 18 stores id 5. For example, actionCode 7 reaches case 2
        // and stores id 2. Codes 21, 22 and 23 instead empty the money of players 0, 1 and 2.
        switch (actionCode - 5) {
            case 1: {
                temp_i = 1;
                break;
            }
            case 2: {
                temp_i = 2;
                break;
            }
            case 3: {
                temp_i = 3;
                break;
            }
            case 4: {
                temp_i = 4;
                break;
            }
            case 13: {
                temp_i = 5;
                break;
            }
            case 6: {
                temp_i = 6;
                break;
            }
            case 7: {
                temp_i = 7;
                break;
            }
            case 8: {
                temp_i = 8;
                break;
            }
            case 9: {
                temp_i = 9;
                break;
            }
            case 10: {
                temp_i = 10;
                break;
            }
            case 11: {
                temp_i = 11;
                break;
            }
            case 12: {
                temp_i = 12;
                break;
            }
            case 16: {
                players[0].bankBalance = 0;
                players[0].cash = 0;
                if (currentPlayer == 0) {
                    cash = 0;
                    bankBalance = 0;
                }
                flag = false;
                break;
            }
            case 17: {
                players[1].bankBalance = 0;
                players[1].cash = 0;
                if (currentPlayer == 1) {
                    cash = 0;
                    bankBalance = 0;
                }
                flag = false;
                break;
            }
            case 18: {
                players[2].bankBalance = 0;
                players[2].cash = 0;
                if (currentPlayer == 2) {
                    cash = 0;
                    bankBalance = 0;
                }
                flag = false;
                break;
            }
            default: {
                flag = false;
                break;
            }
        }
        if (flag) {
            index = 0;
            // Zero marks a free slot, and only the first five slots are scanned. The id goes into
            // the first free one and is dropped when all five are taken.
            while (index < 5) {
                if (players[currentPlayer].ownedTiles[index] == 0) {
                    players[currentPlayer].ownedTiles[index] = (byte) temp_i;
                    break;
                }
                ++index;
            }
        }
        // Codes 18, 19 and 20 survive this call. Every other code above 5 is cleared to 0, and
        // codes 5 and below are left as they are.
        if (actionCode > 5 && actionCode != 5 && actionCode != 18 && actionCode != 19 && actionCode != 20) {
            actionCode = 0;
        }
    }
    
    /**
     * Start-up sequence, advanced one step per call: two logos, the sound prompt, the title
     * animation, then the menu.
     */
    private void runIntro() {
        if (animStep == 0) {
            fadeImage = null;
            fadeImage = loadImage("/MoInternet.png");
            graphics.drawImage(fadeImage, 88, 104, 3);
            animStep = 1;
        } else if (animStep == 1) {
            try {
                // Thread.sleep blocks the calling thread for 1.2 seconds; an interruption only
                // cuts the wait short.
                Thread.sleep(1200);
            } catch (InterruptedException ex) {}
            fadeImage = null;
            fadeImage = loadImage("/MoSoftStar.png");
            graphics.drawImage(fadeImage, 88, 104, 3);
            animStep = 2;
        } else if (animStep == 2) {
            try {
                Thread.sleep(1200);
            } catch (InterruptedException ex) {}
            fadeImage = null;
            fadeImage = loadImage("/title.png");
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
            graphics.drawImage(arrowLeftImage, 0, 208, 36);
            graphics.drawImage(arrowRightImage, 176, 208, 40);
            animStep = 3;
            active = true;
            index = 0;
        } else if (animStep == 3) {
            // index counts calls. After 60 without an answer, music defaults to on. Within the
            // same call a key still overrides: -7 turns music off and -6 turns it on.
            ++index;
            if (index > 60) {
                active = false;
                musicEnabled = true;
            }
            switch (keyCode) {
                case -7: {
                    musicEnabled = false;
                    active = false;
                    break;
                }
                case -6: {
                    musicEnabled = true;
                    active = false;
                    break;
                }
                default: {
                    break;
                }
            }
            keyCode = 0;
            if (!active) {
                if (musicEnabled) {
                    playMusic(true, 0);
                }
                graphics.drawImage(fadeImage, 88, 104, 3);
                animStep = 4;
                index = 0;
            }
        } else if (animStep == 4) {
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
            graphics.drawImage(fadeImage, 88, 104, 3);
            // From frame 6 the label box stays at (100, 40), where drawMenu draws it.
            if (index >= 6) {
            	graphics.drawImage(labelBox, 100, 40, 20);
            } else {
                graphics.drawImage(labelBox, drawX, drawY, 3);
            }
            sprite.paint(graphics, drawX, drawY, 24);
            switch (index) {
                case 5: {
                    // Clip top minus image top picks the label row. The offsets 0, 17 and 34 give
                    // rows 0, 1 and 2, the same rows drawMenu uses for the three entries.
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
                // the positions drawMenu uses for three entries, so the handover to the menu does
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
                animStep = 5;
            }
        } else if (animStep == 5) {
            // Each entry value doubles as its label row in menuImage.
            menuItems = new byte[3];
            menuItems[0] = 0;
            menuItems[1] = 1;
            menuItems[2] = 2;
            dieIndex = 2;
            inSubmenu = false;
            menuCursor = 0;
        }
    }
    
    /**
     * Draws the title screen. animSpeed picks the layout: 1 and 2 show the menu list, 3 the
     * character choice and 4 the map choice.
     */
    private void drawMenu() {
        graphics.drawImage(fadeImage, 88, 104, 3);
        graphics.drawImage(labelBox, 100, 40, 20);
        switch (animSpeed) {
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
                            showSummary();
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
                bonusRenderer.paint(graphics, 88, startY + menuCursor * 20 + 10, 20);
                break;
            }
            case 3:
            case 4: {
                graphics.setRgbColor(255, 220, 135);
                graphics.fillRect(0, 170, 176, 20);
                graphics.drawImage(arrowLeftImage, 6, 173, 20);
                graphics.drawImage(arrowRightImage, 170, 173, 24);
                buttons[humanPlayer].nextFrame();
                // s stays empty when mapIndex is outside 1 to 3, and an empty string centres to
                // drawX 88.
                String s = "";
                if (animSpeed == 4) {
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
                    buttons[humanPlayer].paint(graphics, mapIndex * 52 - 28, 145, 33);
                    bonusRenderer.paint(graphics, mapIndex * 52 - 28, 140, 20);
                } else if (animSpeed == 3) {
                    graphics.drawImage(tileImages[1], 64, 152, 40);
                    graphics.drawImage(tileImages[6], 44, 161, 40);
                    graphics.drawImage(tileImages[2], 116, 152, 40);
                    graphics.drawImage(tileImages[6], 96, 161, 40);
                    graphics.drawImage(tileImages[3], 168, 152, 40);
                    graphics.drawImage(tileImages[6], 148, 161, 40);
                    buttons[0].paint(graphics, 24, 145, 33);
                    buttons[1].paint(graphics, 78, 145, 33);
                    buttons[2].paint(graphics, 128, 145, 33);
                    s = (new StringBuffer()).append("人物 :").append(playerNames[humanPlayer]).toString();
                    bonusRenderer.paint(graphics, 24 + humanPlayer * 52, 140, 20);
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
    	menuItems2 = null;
    	board = null;
    	cellOwner = null;
    	cellLevels = null;
    	tileOffsetX = null;
    	tileOffsetY = null;
    	moveCodes = null;
    	background3 = null;
    	die4 = null;
    	die3 = null;
    	diceIconImage = null;
    	cardIconImage = null;
    	boardBg = null;
    	diceImage = null;
    	handleImage1 = null;
    	handleImage2 = null;
    	cardIcon = null;
    	background = null;
    	backImage = null;
    	backGraphics = null;
    	players = null;
    	digits2 = null;
    	boardImage = null;
    	background2 = null;
    }
}
