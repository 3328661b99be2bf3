import com.game.engine.gfx.Picture;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

/**
 * This is a full-screen game canvas. The static phase byte selects which handler updateState3 runs
 * on each tick.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    public AlertPage board;
    private int[][] cellLocationX;
    private int[][] cellLocationY;
    public static byte phase;
    public static byte menuPhase;
    public static int frameCounter;
    public static byte selectedIndex;
    public static byte bankMode;
    public byte cellIndex;
    public static byte cashMode;
    public static byte actionPhase;
    public static byte dialogState;
    public static byte menuCursor;
    private byte pauseIndex;
    public int cost;
    private byte delay = 0;
    public byte pendingPlayer = -1;
    public boolean buttonDown = false;
    public String message = null;
    private Sprite animSprite;
    private Sprite activeSprite = null;
    private Picture background2 = null;
    private Picture labelBox = null;
    private byte animSpeed = 1;
    public byte index;
    private boolean inSubmenu = false;
    private byte animStep2 = 0;
    private byte pendingFlag;
    private boolean dirty = false;
    public byte digitIndex;
    public byte[] digits = null;
    public int displayY;
    public int cash;
    public int bankBalance;
    public static byte animText;
    public static int offsetY;
    public static int offsetX;
    public static byte cursorY;
    public static byte cursorX;
    public static String[] playerNames;
    public Player[] players;
    public byte currentPlayer;
    public byte humanPlayer;
    private byte owner;
    private int animTimer;
    public boolean[] menuEnabled;
    public String[] menuItems2 = null;
    private Vector helpTexts = null;

    private void handleDialog() {
        switch (dialogState) {
            case 1:
                if (currentPlayer != humanPlayer) {
                    switch (board.types[cellIndex]) {
                        case 1:
                            displayY = cash - (animTimer + 100);
                            break;
                        case 2:
                            displayY = cash - (animTimer + 200);
                            break;
                    }
                    // Share of total wealth the computer player keeps in reserve
                    int big = 0;

                    switch (currentPlayer) {
                        case 0:
                            big = ((cash + bankBalance) * 15) / 100;
                            break;
                        case 1:
                            big = ((cash + bankBalance) * 10) / 100;
                            break;
                        case 2:
                            big = ((cash + bankBalance) * 20) / 100;
                            break;
                    }

                    message = playerNames[currentPlayer] + ":" + "住宅升级";
                    // displayY is the cash left after paying. The computer upgrades when that
                    // stays above its reserve, and otherwise still upgrades when randomInt(2)
                    // returns 0. For example, with cash 800, bank 200, animTimer 50 and a type 1
                    // cell, 650 is left against player 0's reserve of 150.
                    boolean temp = displayY > big ? true : randomInt(2) == 0;
                    if (temp) {
                        // Only types 1 and 2 are charged and changed. For any other type, the
                        // message and menuPhase are still set, but the cell and cash stay as they
                        // are.
                        switch (board.types[cellIndex]) {
                            case 1:
                                cash -= (100 + animTimer);
                                board.types[cellIndex] = 2;
                                break;
                            case 2:
                                cash -= (200 + animTimer);
                                board.types[cellIndex] = 3;
                                break;
                        }
                        drawMap();
                    }
                    players[currentPlayer].money = cash;
                    menuPhase = 4;
                } else {
                    // The human path acts only after the sprite reaches its last frame. The sprite
                    // is then reset and dirty is cleared, so the step runs once per animation.
                    if (dirty) {
                        if (animSprite.isLastFrame()) {
                            dialogState = 2;
                            menuItems2 = new String[1];
                            menuEnabled = new boolean[1];
                            selectedIndex = 0;

                            if (board.types[cellIndex] == 1) {
                                // The price shown must match the amount case 2 charges: 100 +
                                // animTimer from type 1, or 200 + animTimer from type 2.
                                menuItems2[0] = "升级住宅：" + String.valueOf(100 + animTimer);
                            } else {
                                menuItems2[0] = "升级住宅：" + String.valueOf(200 + animTimer);
                            }
                            menuEnabled[0] = true;
                            animSprite.resetFrame();
                            dirty = false;
                        } else {
                            animSprite.nextFrame();
                        }
                    }
                }
                break;
            case 2:
                if (currentPlayer == humanPlayer) {
                    if (dirty) {
                        if (animSprite.isLastFrame()) {
                            message = playerNames[currentPlayer] + ":" + "住宅升级";
                            menuPhase = 4;
                            if (board.types[cellIndex] == 1) {
                                board.types[cellIndex] = 2;
                                cash -= (100 + animTimer);
                            } else {
                                board.types[cellIndex] = 3;
                                cash -= (200 + animTimer);
                            }
                            players[currentPlayer].money = cash;
                            animSprite.resetFrame();
                            dirty = false;
                        } else {
                            animSprite.nextFrame();
                        }
                    }
                }
                break;
            case 3:
                if (currentPlayer != humanPlayer) {
                    int big = 0;
                    switch (currentPlayer) {
                        case 0:
                            big = ((cash + bankBalance) * 15) / 100;
                            break;
                        case 1:
                            big = ((cash + bankBalance) * 10) / 100;
                            break;
                        case 2:
                            big = ((cash + bankBalance) * 20) / 100;
                            break;
                    }
                    int temp2 = 0;
                    message = "开发区升为";
                    displayY = cash - (animTimer + 250);
                    if (displayY > big) {
                        // Results 0 and 1 each pick one building. Every other result picks the
                        // third, so each computer player leans towards a different building.
                        temp2 = randomInt(4);
                        switch (currentPlayer) {
                            case 0:
                                if (temp2 == 0) {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 4;
                                    // Only type 4 increments techCount. The human path in case 4
                                    // must keep the same rule.
                                    players[currentPlayer].techCount++;
                                    message += "科技大楼";
                                } else if (temp2 == 1) {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 7;
                                    message += "银行";
                                } else {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 5;
                                    message += "旅馆";
                                }
                                break;
                            case 1:
                                if (temp2 == 0) {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 5;
                                    message += "旅馆";
                                } else if (temp2 == 1) {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 4;
                                    players[currentPlayer].techCount++;
                                    message += "科技大楼";
                                } else {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 7;
                                    message += "银行";
                                }
                                break;
                            case 2:
                                if (temp2 == 0) {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 5;
                                    message += "旅馆";
                                } else if (temp2 == 1) {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 7;
                                    message += "银行";
                                } else {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 4;
                                    players[currentPlayer].techCount++;
                                    message += "科技大楼";
                                }
                                break;
                        }
                    } else {
                        displayY = cash - (animTimer + 250);
                        if (displayY > big) {
                            switch (currentPlayer) {
                                case 0:
                                    if (randomInt(3) == 0) {
                                        cash -= (250 + animTimer);
                                        board.types[cellIndex] = 7;
                                        message += "银行";
                                    } else {
                                        cash -= (250 + animTimer);
                                        board.types[cellIndex] = 5;
                                        message += "旅馆";
                                    }
                                    break;
                                case 1:
                                    if (randomInt(3) == 0) {
                                        cash -= (250 + animTimer);
                                        board.types[cellIndex] = 5;
                                        message += "旅馆";
                                    } else {
                                        cash -= (250 + animTimer);
                                        board.types[cellIndex] = 7;
                                        message += "银行";
                                    }
                                    break;
                                case 2:
                                    if (randomInt(2) == 0) {
                                        cash -= (250 + animTimer);
                                        board.types[cellIndex] = 7;
                                        message += "银行";
                                    } else {
                                        cash -= (250 + animTimer);
                                        board.types[cellIndex] = 5;
                                        message += "旅馆";
                                    }
                                    break;
                            }
                        } else {
                            displayY = cash - (animTimer + 250);
                            if (displayY > big) {
                                cash -= (250 + animTimer);
                                board.types[cellIndex] = 7;
                                message += "银行";
                            } else {
                                if (randomInt(2) == 0) {
                                    cash -= (250 + animTimer);
                                    board.types[cellIndex] = 7;
                                    message += "银行";
                                }
                            }
                        }
                    }
                    players[currentPlayer].money = cash;
                    menuPhase = 4;
                    drawMap();
                } else {
                    if (dirty) {
                        if (animSprite.isLastFrame()) {
                            dialogState = 4;
                            menuItems2 = new String[3];
                            menuEnabled = new boolean[3];
                            selectedIndex = 0;
                            menuItems2[0] = "科技";
                            menuItems2[1] = "银行";
                            menuItems2[2] = "旅馆";
                            // Technology and hotel are enabled only when cash strictly exceeds the
                            // price. Bank is always enabled, yet case 4 still deducts the same
                            // price for it, so cash can end up below zero.
                            if (cash > (250 + animTimer)) {
                                menuEnabled[0] = true;
                            }
                            menuEnabled[1] = true;
                            if (cash > (250 + animTimer)) {
                                menuEnabled[2] = true;
                            }
                            dirty = false;
                            animSprite.resetFrame();
                        } else {
                            animSprite.nextFrame();
                        }
                    }
                }
                break;
            case 4:
                if (currentPlayer == humanPlayer) {
                    if (dirty) {
                        if (animSprite.isLastFrame()) {
                            message = playerNames[currentPlayer] + "将开发区升为";
                            // selectedIndex follows the menu order built in case 3: 0 sets type 4,
                            // 1 sets type 7 and 2 sets type 5.
                            switch (selectedIndex) {
                                case 0:
                                    board.types[cellIndex] = 4;
                                    cash -= (250 + animTimer);
                                    players[currentPlayer].techCount++;
                                    message += "科技大楼";
                                    break;
                                case 1:
                                    board.types[cellIndex] = 7;
                                    cash -= (250 + animTimer);
                                    message += "银行";
                                    break;
                                case 2:
                                    board.types[cellIndex] = 5;
                                    cash -= (250 + animTimer);
                                    message += "旅馆";
                                    break;
                            }
                            players[currentPlayer].money = cash;
                            menuPhase = 4;
                            animSprite.resetFrame();
                            dirty = false;
                        } else {
                            animSprite.nextFrame();
                        }
                    }
                }
                break;
            case 5:
                if (currentPlayer != humanPlayer) {
                    // The computer waits through a pendingFlag countdown before the turn advances,
                    // and 10 is re-armed for advanceTurn.
                    pendingFlag--;
                    if (pendingFlag < 0) {
                        pendingFlag = 10;
                        phase = 7;
                    }
                }
                break;
            case 8:
                // After the delay, pendingFlag 5 makes advanceTurn wait five more ticks before
                // switching players.
                if (delay < 0) {
                    delay = 25;
                    pendingFlag = 5;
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
                    int recv = cost;
                    phase = 7;
                    if (cash >= cost) {
                        cash -= cost;
                    } else {
                        // When cash is short, the shortfall is charged to the bank at double and
                        // the owner also receives it on top of the cost. For example, with cost
                        // 300 and cash 100, the bank drops by 400, the owner gets 500 and cash
                        // becomes 0. The bank balance may go negative.
                        bankBalance -= (2 * (cost - cash));
                        recv += (cost - cash);
                        cash = 0;
                        players[currentPlayer].bankMoney = bankBalance;
                    }
                    players[currentPlayer].money = cash;
                    players[owner].money += recv;
                    break;
                case 2:
                    // The payer's cash drops by one and a half times the cost, its own bank gains
                    // the cost, and the owner's bank gains half. For example, cost 200 gives cash
                    // -300, own bank +200 and owner bank +100. Nothing stops cash from going
                    // negative.
                    cash -= (cost * 3 / 2);
                    bankBalance += cost;
                    players[currentPlayer].money = cash;
                    players[currentPlayer].bankMoney = bankBalance;

                    players[owner].bankMoney += (cost >> 1);

                    phase = 7;
                    pendingFlag = 5;
                    break;
                case 3:
                    // Only the message is set here. The payment runs in case 4 after the next full
                    // delay countdown.
                    cashMode = 4;
                    message = "支付" + playerNames[owner] + "现金" + String.valueOf(cost);
                    break;
                case 4:
                    players[currentPlayer].state = 2;
                    players[currentPlayer].mode = 3;

                    // recv is declared in case 1. Java switch cases share one scope, so case 4
                    // reuses that variable, and moving the declaration into a block breaks this
                    // line.
                    recv = cost;
                    if (cash >= cost) {
                        cash -= cost;
                    } else {
                        bankBalance -= (2 * (cost - cash));
                        // This uses a different formula from case 1. With cost 300 and cash 100,
                        // the bank drops by 400 but the owner receives 400, not 500.
                        recv += (cost - cash * 2);
                        cash = 0;
                        players[currentPlayer].bankMoney = bankBalance;
                    }
                    players[currentPlayer].money = cash;
                    players[owner].money += recv;
                    phase = 7;
                    pendingFlag = 5;
                    break;
            }
        } else {
            delay--;
        }
    }

    private void openBankMenu() {
        if (currentPlayer == humanPlayer) {
            phase = 14;
            bankMode = 1;
            menuItems2 = new String[3];
            menuEnabled = new boolean[3];
            selectedIndex = 0;

            menuItems2[0] = "定期服务";
            menuItems2[1] = "存钱";
            menuItems2[2] = "取钱";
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
                players[currentPlayer].money += (players[currentPlayer].bankMoney >> 1);
                players[currentPlayer].bankMoney = (players[currentPlayer].bankMoney >> 1);
                message = playerNames[currentPlayer] + "从银行取出" + String.valueOf(players[currentPlayer].bankMoney);
            } else {
                // The message is built before the balance is zeroed so it can show the amount
                // withdrawn.
                message = playerNames[currentPlayer] + "从银行取出" + String.valueOf(players[currentPlayer].bankMoney);
                players[currentPlayer].money += players[currentPlayer].bankMoney;
                players[currentPlayer].bankMoney = 0;
            }
            // Only the Player record changes on this path. The cash and bankBalance mirrors keep
            // their old values until advanceTurn reloads them.
            phase = 14;
            bankMode = 3;
        }
    }

    private void advanceTurn() {
        pendingFlag--;

        if (pendingFlag < 0) {
            if (pendingPlayer != -1) {
                // pendingPlayer replaces currentPlayer before nextPlayer() runs, and is cleared so
                // it applies to one turn only.
                currentPlayer = pendingPlayer;
                pendingPlayer = -1;
            }

            nextPlayer();

            cash = players[currentPlayer].money;
            bankBalance = players[currentPlayer].bankMoney;

            // Negative balances are clamped to zero in both the mirror and the Player record when
            // the turn passes.
            if (bankBalance <= 0) {
                bankBalance = 0;
                players[currentPlayer].bankMoney = 0;
            }

            if (cash <= 0) {
                cash = 0;
                players[currentPlayer].money = 0;
            }
            pendingFlag = 10;
            cursorX = players[currentPlayer].cellX;
            cursorY = players[currentPlayer].cellY;
            // These offsets place the current player's cell at screen point (68,100). For example,
            // a cell at (200,340) gives offsets of -132 and -240.
            offsetX = 68 - cellLocationX[players[currentPlayer].cellY][players[currentPlayer].cellX];
            offsetY = 100 - cellLocationY[players[currentPlayer].cellY][players[currentPlayer].cellX];
            drawMap();
            // The public field index is the loop counter and is left at 3. The loop assumes
            // exactly three players, each drawn 10,4 pixels from its cell's origin.
            for (index = 0; index < 3; index++) {
                players[index].screenX = offsetX + cellLocationX[players[index].cellY][players[index].cellX] + 10;
                players[index].screenY = offsetY + cellLocationY[players[index].cellY][players[index].cellX] + 4;
            }

            updateSelectedCell();
            // Any other state skips the action phase. pendingFlag is reset to 10, so the countdown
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
            // While the countdown runs, a player with both cash and bank balance at or below zero
            // goes bankrupt. The sum of the two is not checked.
            if (players[currentPlayer].money <= 0 && players[currentPlayer].bankMoney <= 0) {
                phase = 13;
                players[currentPlayer].state = 4;
                message = playerNames[currentPlayer] + "破产";
            }
        }
    }

    private void updateState3() {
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
                updateState2();
                break;
            case 9:
                tickTimer();
                break;
            // Like the other timed phases, this waits out delay and then re-arms it to 25 for the
            // next use.
            case 12:
                if (delay < 0) {
                    pendingFlag = 10;
                    delay = 25;
                    phase = 7;
                } else {
                    delay--;
                }
                break;
            case 14:
                // Only the computer's withdrawal (bankMode 3) advances by timer. The human bank
                // menu stays in phase 14 until input changes it.
                if (bankMode == 3) {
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
        int ret = 0;
        for (byte b = 5; b >= 0; b--) {
            int number = ret * 10;
            if (b == digitIndex) {
                ret = number + digit;
            } else {
                ret = number + digits[b];
            }
        }
        return ret;
    }

    private void resetFrame() {
        frameCounter = 0;
    }

}
