/*
 * Drives the game under Robolectric through GameDriver to check a new game, walking, buying and
 * building, tolls, banking, special tiles and every card. Tests press key codes and wait on
 * GameCanvas's static phase fields, or call private game methods by reflection. Most tests start
 * with humanTurnOnMap1, which swaps the game's Random for Draws so dice and events are fixed. They
 * then set up players, money and land before rolling. Because the game keeps changing while a test
 * waits, every write to game state is made under the game's monitor, and results are polled with
 * await or until rather than read once.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs G2-G8: a new game and its play, driven with keys from AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
    /**
     * Key codes handed to driver.press and lastKey: the four directions, F to confirm and B to
     * step back (g6 leaves the withdraw entry with B).
     */
    private static final int U = -1, D = -2, L = -3, R = -4, F = -5, B = -7;

    /** The game's dice and other draws: randomInt(n) gives value % n. */
    private static final class Draws extends Random {
        /**
         * Volatile because the test writes it between presses while the game reads it on its own
         * schedule.
         */
        volatile int value;

        @Override
        public int nextInt() {
            return value;
        }
    }

    /**
     * Set by startApp; stopGame reads it after every test.
     */
    private GameDriver driver;
    private GameCanvas game;
    /**
     * Installed as game.random only by humanTurnOnMap1; g2 keeps the game's own draws.
     */
    private final Draws draws = new Draws();

    @After
    public void stopGame() {
        if (driver != null) {
            driver.stop();
        }
    }

    /** From the title: F F, the character (R presses) F, the map (R presses) F; returns when play shows. */
    private void newGame(int character, int map) {
        driver.press(F, F);
        // Character presses count from the first entry, so character 0 presses no R.
        for (int i = 0; i < character; i++) {
            driver.press(R);
        }
        driver.press(F);
        // Map presses count from 1, so map 1 takes no R and map 3 takes two.
        for (int i = 1; i < map; i++) {
            driver.press(R);
        }
        driver.press(F);
        // Play shows as screen 3; loading a map is given up to 15 seconds.
        driver.await(() -> GameCanvas.screen == 3, 15000);
    }

    private void startApp() {
        driver = GameDriver.toTitle(-7);
        // All later field reads and reflective calls go to this canvas.
        game = driver.game();
    }

    /** Player 0 as the human on map 1, its turn, with draws under the test's control. */
    private void humanTurnOnMap1() {
        startApp();
        newGame(0, 1);
        // Swapped under the monitor, like every write the tests make to game state. From here on
        // rolls and events follow draws.value.
        synchronized (game) {
            game.random = draws;
        }
        awaitHumanTurn();
    }

    private void awaitHumanTurn() {
        // The human's turn is current player = humanPlayer, phase 3 and actionPhase 1. In that
        // state F rolls and R opens the card row. Up to 30 seconds are allowed, since the
        // computers may move in between.
        driver.await(() -> game.currentPlayer == game.humanPlayer && GameCanvas.phase == 3 && GameCanvas.actionPhase == 1, 30000);
    }

    /** Puts player p on (col,row) heading the given way, as the game keeps a player. */
    private void place(int p, int col, int row, int facing) {
        synchronized (game) {
            Player2 player = game.players[p];
            player.col = (byte) col;
            player.row = (byte) row;
            player.facing = (byte) facing;
            // The cursor is kept on the current player as the game keeps it. Moving another player
            // leaves the cursor alone.
            if (p == game.currentPlayer) {
                GameCanvas.cursorX = (byte) col;
                GameCanvas.cursorY = (byte) row;
            }
        }
    }

    /** Rolls with F the face that draw value v gives, cutting the dice's spin short. */
    private List<String> rollDraw(int v) {
        // Set before F, so the die reads this value.
        draws.value = v;
        driver.press(F);
        // Phase 2 is the spinning die and phase 1 the walk; either shows that the roll was taken.
        driver.await(() -> GameCanvas.phase == 2 || GameCanvas.phase == 1, 5000);
        synchronized (game) {
            // Only while the die still spins: animPhase 2 and waitTicks 0, written by reflection,
            // end the spin at once.
            if (GameCanvas.phase == 2) {
                GameDriver.set(game, "animPhase", (byte) 2);
                GameDriver.set(game, "waitTicks", (byte) 0);
            }
        }
        return walk();
    }

    private List<String> roll(int face) {
        // Face = draw + 1, so roll(6) stores 5 and roll(1) stores 0.
        return rollDraw(face - 1);
    }

    /** Follows the current player's walk; returns the cells walked, one per tile. */
    private List<String> walk() {
        List<String> cells = new ArrayList<>();
        Player2 player = game.players[game.currentPlayer];
        while (GameCanvas.phase == 2 || GameCanvas.phase == 1) {
            String cell = player.col + "," + player.row;
            if (cells.isEmpty() || !cells.get(cells.size() - 1).equals(cell)) {
                cells.add(cell);
            }
            // Gives the driver one short wait and then sleeps, so the game advances between
            // samples.
            driver.await(() -> true, 10);
            GameDriver.sleep(10);
        }
        // The final tile is recorded once the walk has ended, since the last step can come between
        // the last poll and the phase change.
        String cell = player.col + "," + player.row;
        if (!cells.get(cells.size() - 1).equals(cell)) {
            cells.add(cell);
        }
        return cells;
    }

    /** Keeps the computers out of play: they sleep (state 7) for many turns. */
    private void computersAsleep() {
        synchronized (game) {
            // Only players 0 to 2 exist in these games. The human keeps its state.
            for (int p = 0; p < 3; p++) {
                if (p != game.humanPlayer) {
                    game.players[p].state = 7;
                    // A hundred turns of sleep outlasts any test, so the computers' turns end at
                    // once.
                    game.players[p].statusTurns = 100;
                }
            }
        }
    }

    private static boolean adjacent(String a, String b) {
        String[] x = a.split(","), y = b.split(",");
        // True only when the Manhattan distance is exactly 1. A diagonal gives 2 and a repeated
        // cell gives 0, so both fail.
        return Math.abs(Integer.parseInt(x[0]) - Integer.parseInt(y[0])) + Math.abs(Integer.parseInt(x[1]) - Integer.parseInt(y[1])) == 1;
    }

    /** Gives land i to player p with the given building, as buying does. */
    private void own(int i, int p, int type) {
        synchronized (game) {
            game.board.owners[i] = (byte) p;
            game.board.types[i] = (byte) type;
            byte[][] cells = (byte[][]) driver.field("cellTiles");
            // The map cell holds the owner plus one and is indexed [row][col]. In g8, land 4 at
            // (10,12) seized by player 1 reads 2 at cellTiles[12][10].
            cells[game.board.rows[i]][game.board.cols[i]] = (byte) (p + 1);
        }
    }

    private void money(int p, int cash, int bank) {
        synchronized (game) {
            game.players[p].cash = cash;
            game.players[p].bankMoney = bank;
            // The current player's money is also kept in game.cash and game.bankBalance, so both
            // copies are set. g6 checks game.cash after openBankMenu.
            if (p == game.currentPlayer) {
                game.cash = cash;
                game.bankBalance = bank;
            }
        }
    }

    /** Opens the card row (R F) with the human holding only the given card, and picks it (F). */
    private void pickCard(int card) {
        synchronized (game) {
            // One card in the first slot, so the card row opens with it selected.
            game.players[game.humanPlayer].slots = new byte[] {(byte) card, 0, 0, 0, 0};
        }
        driver.press(R, F);
        // Phase 9 with pendingAction 1 is the card row, waited for before F picks the card.
        driver.await(() -> GameCanvas.phase == 9 && GameCanvas.pendingAction == 1, 5000);
        driver.press(F);
    }

    /** From the target list: down steps, F, then F through the confirm steps until play resumes. */
    private void target(int downs) {
        // pendingAction 2 is the target list; downs counts from its top entry.
        driver.await(() -> GameCanvas.pendingAction == 2, 5000);
        for (int i = 0; i < downs; i++) {
            driver.press(D);
        }
        driver.press(F);
        // Presses F again and again until the human's turn returns, going through however many
        // confirm steps the card shows.
        driver.until(() -> GameCanvas.phase == 3 && GameCanvas.actionPhase == 1, F, 5000);
    }

    /** The toll at land i for its owner, as computeRent gives it (land price 40). */
    private int toll(int i) {
        // The values computeRent reads are written by reflection, and the result is read from
        // game.cost. In g5, land 4 alone at house level 2 gives 180.
        GameDriver.set(game, "cellIndex", (byte) i);
        GameDriver.set(game, "owner", game.board.owners[i]);
        GameDriver.set(game, "landPrice", 40);
        GameDriver.call(game, "computeRent");
        return game.cost;
    }

    /** Player 1, a computer, plays card c on target t as its confirmed card message does. */
    private void computerPlays(int c, int t) {
        // Player 1 becomes current, with card c in its second slot and as the only menu item.
        // cardIndex 0 points at it and selectedIndex at target t. applyComputerCard then runs
        // without the card message, and the empty slots check that the card was used up. Callers
        // hold the game's monitor.
        game.currentPlayer = 1;
        game.players[1].slots = new byte[] {0, (byte) c, 0, 0, 0};
        game.menuItems = new byte[] {(byte) c};
        GameDriver.set(game, "cardIndex", (byte) 0);
        GameCanvas.selectedIndex = (byte) t;
        GameDriver.call(game, "applyComputerCard");
        assertArrayEquals(new byte[5], game.players[1].slots);
    }

    @Test
    public void g2_newGameOnEachMapStartsThreePlayersWithMoneyAndCards() {
        // Per map, col and row of players 0, 1 and 2; for example, on map 2 player 1 starts at
        // (13,13).
        int[][] starts = {{11, 15, 8, 12, 9, 4}, {10, 10, 1, 13, 13, 1}, {7, 7, 13, 14, 2, 16}};
        // Columns then rows of each map.
        int[][] sizes = {{12, 16}, {14, 14}, {14, 19}};
        startApp();
        for (int map = 1; map <= 3; map++) {
            int character = map - 1;
            newGame(character, map);
            synchronized (game) {
                assertEquals(map, GameCanvas.mapIndex);
                assertEquals(character, game.humanPlayer);
                assertEquals(sizes[map - 1][0], game.columnCount);
                assertEquals(sizes[map - 1][1], game.rowCount);
                for (int p = 0; p < 3; p++) {
                    Player2 player = game.players[p];
                    assertEquals(starts[map - 1][2 * p], player.col);
                    assertEquals(starts[map - 1][2 * p + 1], player.row);
                    assertEquals(6000, player.cash);
                    assertEquals(6000, player.bankMoney);
                    // Every slot holds a card from 1 to 12, so no player starts with an empty
                    // slot.
                    for (byte card : player.slots) {
                        assertTrue(card >= 1 && card <= 12);
                    }
                }
                assertEquals(0, game.currentPlayer);
            }
            // the computers play no cards and sleep after a first move, so the turn comes back
            synchronized (game) {
                for (Player2 player : game.players) {
                    player.slots = new byte[5];
                }
            }
            computersAsleep();
            // back to the title through the system menu's quit, on the human's turn
            awaitHumanTurn();
            // L F opens the system menu (phase 10); D D F picks its third entry and returns to
            // screen 2, from which the next newGame starts.
            driver.press(L, F);
            driver.await(() -> GameCanvas.phase == 10, 5000);
            driver.press(D, D, F);
            driver.await(() -> GameCanvas.screen == 2, 5000);
        }
    }

    @Test
    public void g3_rollWalksTheRoadAndTheComputersTakeTheirTurns() {
        humanTurnOnMap1();
        synchronized (game) {
            for (Player2 player : game.players) {
                player.slots = new byte[5];
            }
        }
        // Draw 3 is face 4, so the walk records the start plus four tiles. The computers roll the
        // same face after it.
        draws.value = 3;
        driver.press(F);
        driver.await(() -> GameCanvas.phase == 2, 5000);
        List<String> walked = walk();
        assertEquals(5, walked.size());
        for (int i = 1; i < walked.size(); i++) {
            assertTrue(walked.toString(), adjacent(walked.get(i - 1), walked.get(i)));
        }
        assertEquals("11,11", walked.get(4));
        // Turns pass to player 1 and then 2; the computers' walks and menus are given 20 seconds.
        driver.await(() -> game.currentPlayer == 1, 5000);
        driver.await(() -> game.currentPlayer == 2, 20000);
        awaitHumanTurn();
        // With every roll fixed at face 4, the computers end on fixed tiles.
        assertEquals("4,12", game.players[1].col + "," + game.players[1].row);
        assertEquals("10,1", game.players[2].col + "," + game.players[2].row);
    }

    @Test
    public void g4_buyLandUpgradeTheHouseAndBuildOnTheZone() {
        humanTurnOnMap1();
        computersAsleep();
        Player2 me = game.players[0];
        HouseLayer board = game.board;
        // land 4 at (10,12) beside the road cell (11,12): bought as a house
        place(0, 11, 13, 0);
        roll(1);
        // Phase 8 with menuPhase 1 is the buy offer on free land. F opens a two-entry choice whose
        // first entry builds a house for 90.
        driver.await(() -> GameCanvas.phase == 8 && GameCanvas.menuPhase == 1, 5000);
        driver.press(F);
        driver.await(() -> game.menuTexts != null && game.menuTexts.length == 2, 5000);
        driver.press(F);
        driver.await(() -> board.types[4] == 1, 5000);
        assertEquals(0, board.owners[4]);
        assertEquals(6000 - 90, me.cash);
        awaitHumanTurn();
        // the own house upgraded
        place(0, 11, 13, 0);
        roll(1);
        // menuPhase 2 is the offer on one's own land. dialogState 2 leads to the upgrade, which
        // costs 140.
        driver.await(() -> GameCanvas.phase == 8 && GameCanvas.menuPhase == 2, 5000);
        driver.press(F);
        driver.await(() -> GameCanvas.dialogState == 2, 5000);
        driver.press(F);
        driver.await(() -> board.types[4] == 2, 5000);
        assertEquals(6000 - 90 - 140, me.cash);
        awaitHumanTurn();
        // land 5 at (8,5) beside (9,5): bought as a development zone
        place(0, 9, 6, 0);
        roll(1);
        driver.await(() -> GameCanvas.phase == 8 && GameCanvas.menuPhase == 1, 5000);
        driver.press(F);
        driver.await(() -> game.menuTexts != null && game.menuTexts.length == 2, 5000);
        // D picks the second entry, a development zone (type 6), also 140.
        driver.press(D, F);
        driver.await(() -> board.types[5] == 6, 5000);
        assertEquals(6000 - 90 - 140 - 140, me.cash);
        awaitHumanTurn();
        // the zone built on: research, bank, hotel are entries 0, 1, 2
        int[] built = {4, 7, 5};
        for (int entry = 0; entry < 3; entry++) {
            synchronized (game) {
                // The land is made a zone again before each round, so every build starts from type
                // 6.
                board.types[5] = 6;
            }
            place(0, 9, 6, 0);
            roll(1);
            driver.await(() -> GameCanvas.phase == 8 && GameCanvas.menuPhase == 2, 5000);
            driver.press(F);
            driver.await(() -> GameCanvas.dialogState == 4, 5000);
            for (int i = 0; i < entry; i++) {
                driver.press(D);
            }
            int cash = me.cash;
            driver.press(F);
            int type = built[entry];
            driver.await(() -> board.types[5] == type, 5000);
            assertEquals(cash - 290, me.cash);
            awaitHumanTurn();
        }
        // Only the research build, entry 0, raises techCount.
        assertEquals(1, me.techCount);
    }

    @Test
    public void g5_tollHotelAndBankOfOthersArePaidFromCashThenBank() {
        humanTurnOnMap1();
        computersAsleep();
        Player2 me = game.players[0];
        Player2 one = game.players[1];
        Player2 two = game.players[2];
        // lands 2 and 3 form a street of player 1: house level 1 (130) and level 2 (180)
        own(2, 1, 1);
        own(3, 1, 2);
        money(0, 200, 6000);
        place(0, 4, 12, 2);
        roll(1);
        assertEquals(0, me.cash);
        // With only 200 cash, cash drops to 0 and the bank pays twice the 110 short: 6000 - 220 =
        // 5780. The owner receives the whole 310 into its bank.
        assertEquals(6000 - 2 * (310 - 200), me.bankMoney);
        assertEquals(6000 + 310, one.bankMoney);
        awaitHumanTurn();
        // player 2's hotel on land 4 (price 40): pay 330 and rest there 3 turns
        own(4, 2, 5);
        money(0, 6000, 6000);
        place(0, 11, 13, 0);
        roll(1);
        // State 2 marks the three turns' rest at the hotel.
        driver.await(() -> me.state == 2, 5000);
        assertEquals(6000 - 330, me.cash);
        assertEquals(6000 + 330, two.cash);
        assertEquals(3, me.statusTurns);
        awaitHumanTurn();
        // player 1's bank on land 5: a fifth of the cash is deposited, half as much again goes
        money(0, 6000, 6000);
        own(5, 1, 7);
        place(0, 9, 6, 0);
        roll(1);
        driver.await(() -> me.bankMoney != 6000, 5000);
        // A fifth of 6000 cash, 1200, goes to the player's own bank, and 600 more goes to the
        // owner's bank: 6000 - 1800 = 4200 cash.
        assertEquals(6000 - 1800, me.cash);
        assertEquals(6000 + 1200, me.bankMoney);
        assertEquals(6000 + 310 + 600, one.bankMoney);
    }

    @Test
    public void g6_depositAndWithdrawAtTheBankTileAndAtAnOwnBank() {
        humanTurnOnMap1();
        computersAsleep();
        Player2 me = game.players[0];
        // the bank tile (5,1) is passed on a walk of two: withdraw 2020, set digit by digit from 6000
        place(0, 4, 1, 3);
        rollDraw(1);
        driver.await(() -> GameCanvas.phase == 14 && GameCanvas.bankStage == 1, 5000);
        assertEquals("5,1", me.col + "," + me.row);
        // D F picks withdrawing; the digit keys then move from 6000 to 2020.
        driver.press(D, F);
        driver.await(() -> GameCanvas.bankStage == 2, 5000);
        driver.press(L, L, L, D, D, D, D, R, R, U, U, F);
        driver.await(() -> GameCanvas.bankStage == 3, 5000);
        assertEquals(6000 - 2020, me.bankMoney);
        assertEquals(6000 + 2020, me.cash);
        driver.press(F);
        // F closes the bank, and the second step goes on to column 6.
        driver.await(() -> me.col == 6, 5000);
        awaitHumanTurn();
        // an own bank on land 0 at (2,2) beside (2,1): deposit 1025, set from the cash 8020
        own(0, 0, 7);
        place(0, 3, 1, 2);
        roll(1);
        driver.await(() -> GameCanvas.phase == 8 && GameCanvas.dialogState == 5, 5000);
        // The own bank's menu opens on entry 1, depositing.
        assertEquals(1, GameCanvas.selectedIndex);
        // withdraw (D F) is left again with B, which returns to deposit
        driver.press(D, F);
        driver.await(() -> GameCanvas.dialogState == 6, 5000);
        // The withdraw entry starts its digits from the bank money, 6000 - 2020 = 3980.
        assertEquals(3980, game.digits[3] * 1000 + game.digits[2] * 100 + game.digits[1] * 10 + game.digits[0]);
        driver.press(B);
        driver.await(() -> GameCanvas.dialogState == 5, 5000);
        assertEquals(1, GameCanvas.selectedIndex);
        driver.press(F);
        driver.await(() -> GameCanvas.dialogState == 6, 5000);
        // Depositing starts from the cash, 6000 + 2020 = 8020.
        assertEquals(8020, game.digits[3] * 1000 + game.digits[2] * 100 + game.digits[1] * 10 + game.digits[0]);
        driver.press(L, L, L);
        for (int i = 0; i < 7; i++) {
            driver.press(D);
        }
        driver.press(R, R, R, U, U, U, U, U, F);
        driver.await(() -> GameCanvas.dialogState == 8, 5000);
        assertEquals(3980 + 1025, me.bankMoney);
        assertEquals(8020 - 1025, me.cash);
        driver.press(F);
        awaitHumanTurn();
        // a computer at the bank tile takes half of a deposit over 2000, and walks on with it
        synchronized (game) {
            game.currentPlayer = 1;
            money(1, 1000, 3000);
            // With 3000 in the bank, the computer withdraws half the amount above 2000, which is
            // 500. Its cash becomes 1000 + 1500 = 2500 and its bank 1500, and game.cash mirrors
            // the current player.
            GameDriver.call(game, "openBankMenu");
            assertEquals(2500, game.players[1].cash);
            assertEquals(2500, game.cash);
            assertEquals(1500, game.bankBalance);
        }
    }

    @Test
    public void g7_parkCardCoinAndChanceTiles() {
        humanTurnOnMap1();
        Player2 me = game.players[0];
        synchronized (game) {
            for (Player2 player : game.players) {
                player.slots = new byte[5];
            }
        }
        // park (11,13): the same player walks again
        place(0, 11, 14, 0);
        roll(1);
        // Records whether any other player became current while waiting; it must stay false, so
        // the park gives the human another walk at once.
        boolean[] others = {false};
        driver.await(() -> {
            others[0] |= game.currentPlayer != 0;
            return GameCanvas.phase == 3 && GameCanvas.actionPhase == 1 && game.currentPlayer == 0;
        }, 5000);
        assertTrue(!others[0]);
        // Put to sleep only after the park check, since that check needs the turn order as it is.
        computersAsleep();
        // card tile (1,6): a card in the first empty slot
        place(0, 1, 5, 1);
        roll(1);
        driver.await(() -> me.slots[0] != 0, 5000);
        awaitHumanTurn();
        // coin tile (9,8): +200
        money(0, 6000, 6000);
        place(0, 9, 7, 1);
        roll(1);
        driver.await(() -> me.cash == 6200, 5000);
        awaitHumanTurn();
        // chance (4,12): draw 6 walks one tile and loses 300
        place(0, 5, 12, 2);
        rollDraw(6);
        driver.await(() -> GameCanvas.phase == 12, 5000);
        assertEquals("4,12", me.col + "," + me.row);
        assertEquals(5900, me.cash);
    }

    @Test
    public void g8_eachCardWithItsTargetAndEffect() {
        humanTurnOnMap1();
        computersAsleep();
        Player2 me = game.players[0];
        Player2 one = game.players[1];
        Player2 two = game.players[2];
        // With no bank money, cash alone shows each money card's effect.
        money(0, 1000, 0);
        money(1, 2000, 0);
        money(2, 4000, 0);
        // 1 tax: the first other player pays a fifth of its cash
        pickCard(1);
        target(0);
        // Player 1 pays a fifth of 2000, so 400 moves: 1400 and 1600.
        assertEquals(1400, me.cash);
        assertEquals(1600, one.cash);
        // 3 equal wealth: cash shared out evenly
        pickCard(3);
        driver.await(() -> GameCanvas.pendingAction == 6, 5000);
        driver.press(F);
        driver.await(() -> GameCanvas.phase == 3, 5000);
        // The total 1400 + 1600 + 4000 = 7000 is divided by three with integer division, so each
        // gets 2333 and 1 is lost.
        assertEquals(2333, me.cash);
        assertEquals(2333, one.cash);
        assertEquals(2333, two.cash);
        // 4 lightning on player 1: hospital for 3 turns
        pickCard(4);
        target(1);
        assertEquals(1, one.state);
        assertEquals(3, one.statusTurns);
        // 5 stay on player 2 (player 1 is in hospital)
        pickCard(5);
        // Player 1, in hospital, is left out of the list, so entry 1 is now player 2.
        target(1);
        assertEquals(5, two.state);
        // 7 turn around on player 2
        int facing = two.facing;
        pickCard(7);
        target(1);
        // Turning around flips the lowest bit of the facing.
        assertEquals(facing ^ 1, two.facing);
        // 8 frame player 2: jail for 3 turns
        pickCard(8);
        target(1);
        assertEquals(3, two.state);
        assertEquals(3, two.statusTurns);
        // 9 turtle on oneself: one step a turn for 3 turns
        pickCard(9);
        target(0);
        assertEquals(6, me.state);
        // 10 hibernate: the others that can play sleep 3 turns
        synchronized (game) {
            me.state = 0;
            one.state = 0;
            two.state = 0;
        }
        pickCard(10);
        driver.await(() -> GameCanvas.pendingAction == 6, 5000);
        driver.press(F);
        driver.await(() -> GameCanvas.phase == 3, 5000);
        assertEquals(7, one.state);
        assertEquals(7, two.state);
        assertEquals(3, one.statusTurns);
        // 11 seize and 2 monster at player 1's house on land 4 beside (11,12)
        own(4, 1, 2);
        place(0, 11, 12, 0);
        synchronized (game) {
            // Sets the land the seize and monster cards act on.
            game.cellIndex = 4;
        }
        pickCard(11);
        driver.await(() -> GameCanvas.pendingAction == 6, 5000);
        driver.press(F);
        driver.await(() -> GameCanvas.phase == 3, 5000);
        assertEquals(0, game.board.owners[4]);
        pickCard(2);
        driver.await(() -> GameCanvas.pendingAction == 6, 5000);
        driver.press(F);
        driver.await(() -> GameCanvas.phase == 3, 5000);
        // The monster card clears both the owner (-1) and the building (0).
        assertEquals(-1, game.board.owners[4]);
        assertEquals(0, game.board.types[4]);
        // 6 dice: face 3 chosen with U U, the walk goes three tiles
        place(0, 11, 15, 0);
        pickCard(6);
        driver.await(() -> GameCanvas.pendingAction == 9, 5000);
        // The die choice starts at face 1, so U U gives face 3, from (11,15) to (11,12).
        driver.press(U, U, F);
        driver.until(() -> GameCanvas.phase == 1 || GameCanvas.phase == 2, F, 5000);
        driver.await(() -> GameCanvas.phase != 1 && GameCanvas.phase != 2, 5000);
        assertEquals("11,12", me.col + "," + me.row);
        for (byte card : me.slots) {
            assertEquals(0, card);
        }
        // The walk ends beside now-free land 4 with its buy offer; B declines it.
        driver.await(() -> GameCanvas.phase == 8, 5000);
        driver.press(B);
        awaitHumanTurn();
        // 12 puppet: player 1 walks the chosen face 2; then player 1's own turn plays its card 8
        // on the richer of the others (player 2)
        synchronized (game) {
            one.state = 0;
            one.slots = new byte[] {8, 0, 0, 0, 0};
            two.state = 0;
            two.cash = 5000;
        }
        pickCard(12);
        driver.await(() -> GameCanvas.pendingAction == 2, 5000);
        // The target list opens on player 1.
        assertEquals(1, GameCanvas.selectedIndex);
        driver.press(F);
        driver.await(() -> GameCanvas.pendingAction == 9, 5000);
        // U picks face 2 for player 1's walk. Then player 1's own turn shows its card message
        // (phase 9), and F lets it frame player 2, who holds 5000 against the human's 2333.
        driver.press(U, F);
        driver.until(() -> GameCanvas.phase == 1 || GameCanvas.phase == 2, F, 5000);
        driver.await(() -> game.currentPlayer == 1 && GameCanvas.phase == 9, 8000);
        assertEquals("6,12", one.col + "," + one.row);
        assertEquals(0, me.slots[0]);
        driver.press(F);
        driver.await(() -> two.state == 3, 5000);
        assertEquals(0, one.slots[0]);
    }

    @Test
    public void g3_walkTakesTheRoadAheadThenLeftThenRightAndNeverTurnsBack() {
        humanTurnOnMap1();
        computersAsleep();
        synchronized (game) {
            byte[][] cells = (byte[][]) driver.field("cellTiles");
            byte[][] levels = (byte[][]) driver.field("cellLevels");
            // a crossing at (5,9), a fork at (5,8), another at (4,8), a bend at (4,6)
            int[][] road = {{5, 9}, {5, 8}, {4, 9}, {6, 9}, {4, 8}, {6, 8}, {4, 7}, {4, 6}, {5, 6}, {6, 6}};
            for (int[] cell : road) {
                cells[cell[1]][cell[0]] = 6;
                levels[cell[1]][cell[0]] = 1;
            }
        }
        place(0, 5, 9, 0);
        List<String> walked = roll(6);
        // From (5,9) facing 0 the walk goes ahead while it can, then takes left before right at
        // each fork, and never steps back onto the tile it came from.
        assertEquals(java.util.Arrays.asList("5,9", "5,8", "4,8", "4,7", "4,6", "5,6", "6,6"), walked);
        // The heading after the last step, from (5,6) to (6,6).
        assertEquals(3, game.players[0].facing);
    }

    @Test
    public void g5_tollOfAStreetAndAHotelPaidShortOfCash() {
        humanTurnOnMap1();
        synchronized (game) {
            // lands 0 and 1 are neighbours (a street), land 4 stands alone; houses count by level
            own(0, 1, 1);
            own(1, 1, 3);
            own(4, 1, 2);
            // Level 1 alone is 130 and level 3 is 280. Two neighbours of one owner each charge
            // both: 130 + 280 = 410.
            assertEquals(130 + 280, toll(0));
            assertEquals(130 + 280, toll(1));
            assertEquals(180, toll(4));
            // another owner's house or a hotel in the street adds nothing
            own(1, 2, 3);
            assertEquals(130, toll(0));
            // Type 5, a hotel, adds nothing to the neighbour's toll.
            own(1, 1, 5);
            assertEquals(130, toll(0));
            // a hotel of 330 with 100 cash: the rest twice from the bank, the owner gets 560,
            // whether the payment runs by itself or with the user's F
            Player2 me = game.players[0];
            own(4, 2, 5);
            // Pass 0 calls settlePayment itself; pass 1 goes through handleLandMenuKey with F as
            // the last key. Both must pay alike.
            for (int keyed = 0; keyed < 2; keyed++) {
                money(0, 100, 1000);
                money(2, 0, 0);
                GameDriver.set(game, "cellIndex", (byte) 4);
                GameDriver.call(game, "handleTileArrival");
                GameCanvas.phase = 0;
                for (int step = 0; step < 2; step++) {
                    // Each step clears delay by reflection, so the payment runs now instead of
                    // waiting for ticks.
                    GameDriver.set(game, "delay", (byte) -1);
                    GameCanvas.lastKey = F;
                    GameDriver.call(game, keyed == 0 ? "settlePayment" : "handleLandMenuKey");
                }
                assertEquals(0, me.cash);
                // Cash 100 covers part of 330. The 230 short is taken twice from the bank, 460,
                // and the owner gets 100 + 460 = 560.
                assertEquals(1000 - 460, me.bankMoney);
                assertEquals(560, game.players[2].cash);
                assertEquals(2, me.state);
                me.state = 0;
            }
            // Restores the key and phase so the running game resumes the human's turn.
            GameCanvas.lastKey = 0;
            GameCanvas.phase = 3;
        }
    }

    @Test
    public void g7_chanceHasSixteenEvents() {
        humanTurnOnMap1();
        Player2 me = game.players[0];
        Player2 one = game.players[1];
        // Tile heights are read to check where a freed player is drawn.
        int[][] tileY = (int[][]) driver.field("tileOffsetY");
        synchronized (game) {
            for (int event = 0; event < 16; event++) {
                // Sixteen values of the draw pick the sixteen events in turn, each from the same
                // starting money, cards and states.
                draws.value = event;
                me.state = 0;
                me.statusTurns = 0;
                me.slots = new byte[] {1, 2, 0, 3, 0};
                money(0, 1000, 1500);
                // Player 1 is jailed for event 0 and in hospital for every other event, so the two
                // release events have someone to free.
                one.state = (byte) (event == 0 ? 3 : 1);
                one.col = 5;
                one.row = 12;
                game.message = null;
                GameDriver.call(game, "applyRandomEvent");
                assertEquals(12, GameCanvas.phase);
                assertTrue(game.message != null);
                switch (event) {
                    case 0: // the jailed go free at the jail's gate (10,1)
                    case 3: // the sick leave the hospital at (1,12)
                        assertEquals(0, one.state);
                        assertEquals(event == 0 ? "10,1" : "1,12", one.col + "," + one.row);
                        // A freed player is redrawn at offsetY plus its tile's height plus 10.
                        assertEquals(GameCanvas.offsetY + tileY[one.row][one.col] + 10, one.screenY);
                        break;
                    case 1: case 2: case 4: case 5:
                        // Events 1 and 2 give state 3, events 4 and 5 state 1. Their turns come
                        // from the array indexed by event: 3, 5, 2 and 4.
                        assertEquals(event < 4 ? 3 : 1, me.state);
                        assertEquals(new int[] {0, 3, 5, 0, 2, 4}[event], me.statusTurns);
                        break;
                    case 6: case 7: case 8: case 9:
                        // From 1000 cash: event 6 takes 300, event 7 takes 800, event 8 adds 500
                        // and event 9 adds 1000.
                        assertEquals(new int[] {700, 200, 1500, 2000}[event - 6], me.cash);
                        break;
                    case 10: case 11: case 12: case 13:
                        // From 1500 in the bank: 500, 0, 2500 and 4500.
                        assertEquals(new int[] {500, 0, 2500, 4500}[event - 10], me.bankMoney);
                        break;
                    case 14:
                        // Event 14 clears only the first card; event 15 clears them all.
                        assertArrayEquals(new byte[] {0, 2, 0, 3, 0}, me.slots);
                        break;
                    default:
                        assertArrayEquals(new byte[5], me.slots);
                        break;
                }
            }
            // Puts phase back to 3, since every event left phase 12.
            GameCanvas.phase = 3;
        }
    }

    @Test
    public void g8_computerCardsEachTakeTheirEffect() {
        humanTurnOnMap1();
        Player2 me = game.players[0];
        Player2 one = game.players[1];
        Player2 two = game.players[2];
        synchronized (game) {
            // Every player is enabled as a target.
            game.menuEnabled = new boolean[] {true, true, true};
            money(0, 1000, 0);
            money(1, 2000, 0);
            money(2, 3000, 0);
            computerPlays(1, 2);
            // Player 2 pays a fifth of 3000, so 600 moves: 2600 and 2400.
            assertEquals(2600, one.cash);
            assertEquals(2400, two.cash);
            computerPlays(3, 0);
            assertEquals(2000, me.cash);
            assertEquals(2000, two.cash);
            // 1000 + 2600 + 2400 = 6000 gives 2000 each, and game.cash, the current player's copy,
            // follows.
            assertEquals(2000, game.cash);
            computerPlays(4, 2);
            assertEquals(1, two.state);
            assertEquals(3, two.statusTurns);
            computerPlays(5, 0);
            assertEquals(5, me.state);
            computerPlays(7, 0);
            assertEquals(1, me.facing);
            computerPlays(8, 0);
            assertEquals(3, me.state);
            assertEquals(3, me.statusTurns);
            // Framing another player leaves the turn in phase 3.
            assertEquals(3, GameCanvas.phase);
            computerPlays(8, 1);
            assertEquals(3, one.state);
            // Framing oneself gives one turn fewer and phase 7, the turn's end.
            assertEquals(2, one.statusTurns);
            assertEquals(7, GameCanvas.phase);
            computerPlays(9, 2);
            assertEquals(6, two.state);
            // Disabling entry 1 leaves player 1 out of hibernation, so it stays jailed with state
            // 3.
            game.menuEnabled = new boolean[] {true, false, true};
            computerPlays(10, 0);
            assertEquals(7, me.state);
            assertEquals(7, two.state);
            assertEquals(3, one.state);
            // at land 4, the human's house: seized, then pulled down
            own(4, 0, 2);
            GameDriver.set(game, "cellIndex", (byte) 4);
            computerPlays(11, 0);
            assertEquals(1, game.board.owners[4]);
            // Seized land shows its new owner plus one, 2, at [12][10].
            assertEquals(2, ((byte[][]) driver.field("cellTiles"))[12][10]);
            computerPlays(2, 0);
            assertEquals(-1, game.board.owners[4]);
            assertEquals(0, game.board.types[4]);
            assertEquals(0, ((byte[][]) driver.field("cellTiles"))[12][10]);
            // the dice card walks player 1 the chosen steps from (8,12) to the left
            place(1, 8, 12, 0);
            one.state = 0;
            GameCanvas.cursorX = 8;
            GameCanvas.cursorY = 12;
            // stepsLeft is written directly for the chosen face. The call checks only the first
            // step, from (8,12) to (7,12), with phase 1 showing the walk is running.
            GameDriver.set(game, "stepsLeft", (byte) 2);
            computerPlays(6, 1);
            assertEquals(1, GameCanvas.phase);
            assertEquals("7,12", one.col + "," + one.row);
            // the puppet card makes player 0 walk while player 1 waits for its turn back
            place(0, 11, 15, 0);
            me.state = 0;
            GameDriver.set(game, "stepsLeft", (byte) 3);
            // The puppet card makes player 0 current, keeps player 1 as pendingPlayer to get its
            // turn back, and takes the first step to (11,14).
            computerPlays(12, 0);
            assertEquals(0, game.currentPlayer);
            assertEquals(1, game.pendingPlayer);
            assertEquals(1, GameCanvas.phase);
            assertEquals("11,14", me.col + "," + me.row);
            // the turtle card on oneself with free land 4 two steps ahead, not with another's
            place(1, 11, 14, 0);
            // States 1 rule out the other players as targets, so only the turtle on oneself
            // remains.
            me.state = 1;
            two.state = 1;
            game.currentPlayer = 1;
            // landOwner is -1 and then 2: free land gives phase 9, the card shown; another's land
            // gives phase 3, no card played.
            for (int landOwner = -1; landOwner <= 2; landOwner += 3) {
                game.board.owners[4] = (byte) landOwner;
                one.slots = new byte[] {9, 0, 0, 0, 0};
                GameCanvas.phase = 3;
                GameDriver.call(game, "resolveCardAction");
                assertEquals(landOwner == -1 ? 9 : 3, GameCanvas.phase);
            }
            assertEquals(1, GameCanvas.selectedIndex);
        }
    }

}
