import com.game.engine.graphics.Picture;
import com.nokia.mid.ui.FullCanvas;

/**
 * Full-screen game canvas that also serves as the game loop's Runnable. The phase and menu fields
 * are static, so every instance shares them. cash and bankBalance mirror the current player's cash
 * and bank, and each change below is written back to players[currentPlayer].
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    public static byte cursorX;
    public static int offsetX;
    public static int offsetY;
    public static byte phase;
    public static byte menuPhase;
    public static byte actionType;
    public static byte actionPhase;
    public static byte pendingAction;
    public static byte menuCursor;
    public static byte selectedIndex;
    private byte cardIndex;
    public byte[] menuItems;
    public HouseLayer board;
    private int[][] tileOffsetX;
    private int[][] tileOffsetY;
    public boolean[] menuEnabled;
    public byte index;
    private byte pendingFlag;
    public byte cellCol;
    public byte cellRow;
    public byte cellIndex;
    public Player2[] players;
    public byte currentPlayer;
    public byte humanPlayer;
    public int cash;
    public int bankBalance;
    public int displayY;
    private int animTimer;
    private byte[][] cellOwner;

    private Picture backImage = null;
    public String message = null;
    private byte delay = 0;
    private int[] moveScores = null;

    public boolean active = true;
    private Picture background2 = null;
    private Picture labelBox = null;
    private boolean dirty = false;
    public String[] menuItems2 = null;
    private int cursor = 0;
    private Sprite bonusRenderer;

    // Applies one of 16 random chance events to the current player.
    private void applyRandomEvent() {
        // Cases 0-15 cover every value randomInt(16) can return. The per-player loops reuse the
        // index field as their counter, so its previous value is lost.
        switch (this.randomInt(16)) {
            case 0: {
                // Only players 0-2 are visited. Each one in state 3 is reset to state 0 and moved
                // to the cell given by board.spacingX, spacingY and layer.
                for (this.index = 0; this.index < 3; this.index = (byte)(this.index + 1)) {
                    if (this.players[this.index].state == 3) {
                        this.players[this.index].state = 0;
                        this.players[this.index].col = this.board.spacingX;
                        this.players[this.index].row = this.board.spacingY;
                        this.players[this.index].layer = this.board.layer;
                        this.players[this.index].x = offsetX + this.tileOffsetX[this.players[this.index].row][this.players[this.index].col] + 10;
                        this.players[this.index].x = offsetY + this.tileOffsetY[this.players[this.index].row][this.players[this.index].col] + 10;
                    }
                }
                this.message = "\u76d1\u72f1\u7f62\u5de5\uff0c\u91ca\u653e\u6240\u6709\u56da\u72af";
                break;
            }
            case 1: {
                // Overwrites any current state and day count of the current player.
                this.players[this.currentPlayer].state = 3;
                this.players[this.currentPlayer].days = 3;
                this.message = "\u968f\u5730\u5410\u75f0\uff0c\u62d8\u7559\u4e09\u5929";
                break;
            }
            case 2: {
                this.players[this.currentPlayer].state = 3;
                this.players[this.currentPlayer].days = 5;
                this.message = "\u5728\u516c\u5171\u573a\u6240\u5438\u70df\uff0c\u62d8\u7559\u4e94\u5929";
                break;
            }
            case 3: {
                // Same reset as case 0, but it applies to state 1 and uses the position in
                // board.sizeY, offsetA and offsetB.
                for (this.index = 0; this.index < 3; this.index = (byte)(this.index + 1)) {
                    if (this.players[this.index].state != 1) continue;
                    this.players[this.index].state = 0;
                    this.players[this.index].col = this.board.sizeY;
                    this.players[this.index].row = this.board.offsetA;
                    this.players[this.index].layer = this.board.offsetB;
                    this.players[this.index].x = offsetX + this.tileOffsetX[this.players[this.index].row][this.players[this.index].col] + 10;
                    this.players[this.index].x = offsetY + this.tileOffsetY[this.players[this.index].row][this.players[this.index].col] + 10;
                }
                this.message = "\u63a5\u6d88\u8d39\u6295\u8bc9\uff0c\u5065\u5eb7\u75c5\u4eba\u5168\u4f53\u51fa\u9662";
                break;
            }
            case 4: {
                this.players[this.currentPlayer].state = 1;
                this.players[this.currentPlayer].days = 2;
                this.message = "\u611f\u5192\u53d1\u70e7\uff0c\u4f4f\u9662\u4e8c\u5929";
                break;
            }
            case 5: {
                this.players[this.currentPlayer].state = 1;
                this.players[this.currentPlayer].days = 4;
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
                this.players[this.currentPlayer].bank = this.bankBalance;
                this.message = "\u8f6c\u5e10\u5931\u8bef\uff0c\u635f\u59311000";
                break;
            }
            case 11: {
                this.bankBalance -= 2000;
                if (this.bankBalance < 0) {
                    this.bankBalance = 0;
                }
                this.players[this.currentPlayer].bank = this.bankBalance;
                this.message = "\u5bc6\u7801\u6cc4\u9732\uff0c\u635f\u59312000";
                break;
            }
            case 12: {
                this.bankBalance += 1000;
                this.players[this.currentPlayer].bank = this.bankBalance;
                this.message = "\u53d1\u7968\u4e2d\u5956\uff0c\u83b7\u5f971000";
                break;
            }
            case 13: {
                this.bankBalance += 3000;
                this.players[this.currentPlayer].bank = this.bankBalance;
                this.message = "\u5f69\u7968\u4e2d\u5956\uff0c\u83b7\u5f973000";
                break;
            }
            case 14: {
                // Clears only the first non-empty slot of the five card slots. If every slot is
                // already 0, nothing changes.
                for (this.index = 0; this.index < 5; this.index = (byte)(this.index + 1)) {
                    if (this.players[this.currentPlayer].cards[this.index] == 0) continue;
                    this.players[this.currentPlayer].cards[this.index] = 0;
                    break;
                }
                this.message = "\u88ab\u4eba\u6389\u5305\uff0c\u4e22\u5931\u4e00\u5f20\u5361\u7247";
                break;
            }
            case 15: {
                // Clears every non-empty card slot.
                for (this.index = 0; this.index < 5; this.index = (byte)(this.index + 1)) {
                    if (this.players[this.currentPlayer].cards[this.index] == 0) continue;
                    this.players[this.currentPlayer].cards[this.index] = 0;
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
                this.delay = (byte)(this.delay - 1);
                break;
            }
            case 8: {
                if (this.delay < 0) {
                    this.delay = 25;
                    this.handleSelectAction();
                    break;
                }
                this.delay = (byte)(this.delay - 1);
                break;
            }
            case 7: {
                if (this.delay < 0) {
                    this.delay = 25;
                    // Clears both menus and the message before returning to phase 3, so nothing
                    // from the finished dialog is drawn again.
                    this.menuItems2 = null;
                    this.message = null;
                    this.menuItems = null;

                    phase = 3;
                    actionPhase = 1;
                    break;
                }
                this.delay = (byte)(this.delay - 1);
            }
        }
    }

    private void updateState2() {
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
                // with pendingFlag 5.
                if (this.delay < 0) {
                    phase = 7;
                    this.pendingFlag = 5;
                    this.delay = 25;
                    break;
                }
                this.delay = (byte)(this.delay - 1);
            }
        }
    }

    // Computer players decide on their own; the human player picks from a menu.
    private void handleLandPurchase() {
        switch (actionType) {
            case 1: {
                if (this.currentPlayer != this.humanPlayer) {
                    // displayY holds the cash that would remain after the dearer option, which
                    // costs animTimer + 100.
                    this.displayY = this.cash - (this.animTimer + 100);
                    int n = 0;

                    // Each computer player keeps a different share of its total wealth in reserve
                    switch (currentPlayer) {
                        case 0:
                            n = (this.cash + this.bankBalance) * 15 / 100;
                            this.message = "\u5b59\u5c0f\u7f8e\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                            break;
                        case 1:
                            n = (this.cash + this.bankBalance) * 10 / 100;
                            this.message = "\u94b1\u592b\u4eba\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                            break;
                        case 2:
                            n = (this.cash + this.bankBalance) * 20 / 100;
                            this.message = "\u963f\u571f\u4ed4\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                            break;
                    }

                    boolean bl3 = true;

                    // If enough remains above the reserve, the purchase always happens. There is a
                    // 1-in-4 chance of type 6 at animTimer + 100; otherwise it is type 1 at
                    // animTimer + 50. In the example, that is 500 or 450.
                    if (this.displayY > n) {
                        switch (this.randomInt(4)) {
                            case 0: {
                                this.cash -= this.animTimer + 100;

                                this.board.types[this.cellIndex] = 6;
                                this.message = this.message + "\u5f00\u53d1\u533a";
                                break;
                            }
                            default: {
                                this.cash -= this.animTimer + 50;

                                this.board.types[this.cellIndex] = 1;
                                this.message = this.message + "\u4f4f\u5b85";
                            }
                        }
                    } else {
                        // Rechecks using the cheaper price. If even that leaves no more than the
                        // reserve, a coin flip decides whether to buy anyway.
                        this.displayY = this.cash - (this.animTimer + 50);

                        if (this.displayY <= n) {
                            bl3 = this.randomInt(2) == 0;
                        }

                        if (bl3) {
                            this.cash -= this.animTimer + 50;

                            this.board.types[this.cellIndex] = 1;
                            this.message = this.message + "\u4f4f\u5b85";
                        }
                    }

                    // On a purchase, the cell records its owner and cellOwner stores currentPlayer
                    // + 1. Player indexes outside 0-2 leave cellOwner unchanged.
                    if (bl3) {
                        this.cellCol = this.board.ids[this.cellIndex];
                        this.cellRow = this.board.variants[this.cellIndex];
                        this.board.states[this.cellIndex] = this.currentPlayer;

                        switch (this.currentPlayer) {
                            case 0:
                                this.cellOwner[this.cellRow][this.cellCol] = 1;
                                break;
                            case 1:
                                this.cellOwner[this.cellRow][this.cellCol] = 2;
                                break;
                            case 2:
                                this.cellOwner[this.cellRow][this.cellCol] = 3;
                        }

                        this.players[this.currentPlayer].cash = this.cash;
                        // menuPhase 4 runs the delay countdown in updateState2, which shows the
                        // message before moving to phase 7.
                        menuPhase = 4;
                    } else {
                        // If the computer player declines, it skips the countdown and goes
                        // straight to phase 7 with pendingFlag 10.
                        this.pendingFlag = 10;

                        phase = 7;
                    }

                    // Redraws after board.types and cellOwner are updated, so the map shows the
                    // new owner.
                    this.drawMap();
                } else if (this.dirty) {
                    if (this.bonusRenderer.isLastFrame()) {
                        actionType = 2;
                        this.menuItems2 = new String[2];
                        this.menuEnabled = new boolean[2];
                        selectedIndex = 0;
                        this.menuItems2[0] = "\u4f4f\u623f";
                        this.menuItems2[1] = "\u5f00\u53d1\u533a";
                        // Option 0 (type 1) is always enabled. Option 1 (type 6) is enabled only
                        // when cash is strictly greater than animTimer + 100.
                        this.menuEnabled[0] = true;

                        if (this.cash > this.animTimer + 100) {
                            this.menuEnabled[1] = true;
                        }

                        // Resetting the frame and clearing dirty lets the next animation start
                        // from the beginning.
                        this.bonusRenderer.resetFrame();
                        this.dirty = false;
                    } else {
                        this.bonusRenderer.nextFrame();
                    }
                }
                break;
            }
            case 2: {
                // Applies the human's menu choice once the animation has finished. selectedIndex 0
                // costs animTimer + 50 and sets type 1. selectedIndex 1 costs animTimer + 100 and
                // sets type 6.
                if (this.currentPlayer == this.humanPlayer && this.dirty) {
                    if (this.bonusRenderer.isLastFrame()) {
                        this.cellCol = this.board.ids[this.cellIndex];
                        this.cellRow = this.board.variants[this.cellIndex];

                        switch (this.currentPlayer) {
                            case 0:
                                this.cellOwner[this.cellRow][this.cellCol] = 1;
                                this.message = "\u5b59\u5c0f\u7f8e\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                                break;
                            case 1:
                                this.cellOwner[this.cellRow][this.cellCol] = 2;
                                this.message = "\u94b1\u592b\u4eba\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                                break;
                            case 2:
                                this.cellOwner[this.cellRow][this.cellCol] = 3;
                                this.message = "\u963f\u571f\u4ed4\u8d2d\u4e70\u571f\u5730\u4f5c\u4e3a";
                                break;
                        }

                        menuPhase = 4;
                        this.board.states[this.cellIndex] = this.currentPlayer;

                        switch (selectedIndex) {
                            case 0:
                                this.board.types[this.cellIndex] = 1;
                                this.cash -= this.animTimer + 50;
                                this.message = this.message + "\u4f4f\u5b85";
                                break;
                            case 1:
                                this.board.types[this.cellIndex] = 6;
                                this.cash -= this.animTimer + 100;
                                this.message = this.message + "\u5f00\u53d1\u533a";
                                break;
                        }

                        // Cash is written back after the deduction, so the player record matches
                        // this.cash before the next step reads it.
                        this.drawMap();
                        this.players[this.currentPlayer].cash = this.cash;
                        this.bonusRenderer.resetFrame();
                        this.dirty = false;
                    } else {
                        this.bonusRenderer.nextFrame();
                    }
                }
                break;
            }
        }
    }
}
