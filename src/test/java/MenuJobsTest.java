/*
 * Plays the menu jobs with real key presses, and calls the rules they rest on directly. Key tests
 * go from the title into play with newGame. playUntil then answers the game's prompts until a
 * condition holds, and moneyAtTurnEnd changes a player's money at the exact end of that player's
 * turn. Rule tests take a game whose loop has stopped, set private fields through GameDriver, and
 * call private methods. The ranking is read as twelve ints: four player numbers, then four turn
 * counts, then four scores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.a.a.k.f;
import com.game.engine.ui.Font;

import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Key codes as GameDriver.androidKey maps them: down, left, right, fire, and the right soft
     * key used as back.
     */
    private static final int D = -2, L = -3, R = -4, F = -5, B = -7;

    private GameDriver driver;

    @After
    public void stopGame() {
        if (driver != null) {
            driver.stop();
        }
    }

    /** Title, then a new game on map 1 with the first character; returns when play waits for a key. */
    private GameCanvas newGame() {
        // Four fire presses accept the default at each title and choice step; g10 shows that
        // putting R before the last fire picks map 2 instead.
        driver.press(F, F, F, F);
        driver.await(() -> GameCanvas.screen == 3 && GameCanvas.phase == 3 && GameCanvas.actionPhase == 1, 15000);
        return driver.game();
    }

    /**
     * Plays on as a user who rolls when asked, declines offers and acknowledges the computers'
     * cards, until the condition holds.
     */
    private void playUntil(BooleanSupplier done) {
        GameCanvas game = driver.game();
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            // After 60 seconds the test fails and reports the phase it was stuck in.
            assertTrue("stuck in phase " + GameCanvas.phase, System.currentTimeMillis() < end);
            boolean human = game.currentPlayer == game.humanPlayer;
            // At phase 3 with actionPhase 1, the human presses fire to roll.
            if (human && GameCanvas.phase == 3 && GameCanvas.actionPhase == 1) {
                driver.press(F);
            } else if (!human && GameCanvas.phase == 9) {
                driver.press(F);
            } else if (human && (GameCanvas.phase == 8 || GameCanvas.phase == 14)) {
                driver.press(B);
            } else {
                GameDriver.sleep(20);
            }
        }
    }

    /** Plays until the player's turn ends, and sets the player's cash and bank right then. */
    private void moneyAtTurnEnd(int player, int cash, int bank) {
        GameCanvas game = driver.game();
        playUntil(() -> {
            // The money is set inside the condition, under the game's lock, so the loop cannot
            // leave phase 7 between the check and the write. Returning true ends playUntil right
            // after the one write.
            synchronized (game) {
                if (GameCanvas.phase != 7 || game.currentPlayer != player) {
                    return false;
                }
                game.players[player].cash = cash;
                game.players[player].bankMoney = bank;
                return true;
            }
        });
    }

    /** A game whose loop has ended, so that its rules can be called directly. */
    private GameCanvas stoppedGame() {
        // The game object stays usable after stop, and with no loop running, direct calls cannot
        // race it. driver.field no longer works, though, because it goes through Main.instance.
        driver = new GameDriver();
        GameCanvas game = driver.game();
        driver.stop();
        return game;
    }

    private static int records(String store) throws Exception {
        f rs = f.c(store, true);
        // The finally block runs fE whether or not fF throws.
        try {
            return rs.fF();
        } finally {
            rs.fE();
        }
    }

    /** The record store that saveState writes: the store file beside the ranking's. */
    private static String saveStore() {
        // Takes the first name ending in .rms other than rank.rms and strips the four characters
        // of ".rms"; for example, "x.rms" gives "x". The order that list() returns is not fixed.
        for (String name : org.meteoroid.core.l.getActivity().getFilesDir().list()) {
            if (name.endsWith(".rms") && !name.equals("rank.rms")) {
                return name.substring(0, name.length() - 4);
            }
        }
        throw new AssertionError("no save store");
    }

    // ---- the jobs, played with keys ----

    @Test
    public void g9_systemMenuContinuesShowsHelpAndSavesToTitle() throws Exception {
        driver = GameDriver.toTitle(-7);
        GameCanvas game = newGame();
        // Left then fire opens phase 10, and fire on its first item returns to play at the same
        // waiting point.
        driver.press(L, F);
        driver.await(() -> GameCanvas.phase == 10, 3000);
        driver.press(F);
        assertEquals(3, GameCanvas.phase);
        assertEquals(1, GameCanvas.actionPhase);

        driver.press(L, F);
        driver.await(() -> GameCanvas.phase == 10, 3000);
        // The second item opens the help, and fire turns to the next page.
        driver.press(D, F);
        assertTrue((Boolean) driver.field("inSubmenu"));
        assertEquals("游戏简介", ((Vector<?>) driver.field("helpLines")).get(0));
        driver.press(F);
        assertEquals("操作说明", ((Vector<?>) driver.field("helpLines")).get(0));
        // The first back closes the help and stays in phase 10; the second back returns to play.
        driver.press(B);
        assertFalse((Boolean) driver.field("inSubmenu"));
        assertEquals(10, GameCanvas.phase);
        driver.press(B);
        assertEquals(3, GameCanvas.phase);

        // No save exists before the third item is chosen; after it, a save exists and the game is
        // back on the title with players set to null.
        assertFalse(game.hasSavedGame());
        driver.press(L, F);
        driver.await(() -> GameCanvas.phase == 10, 3000);
        driver.press(D, D, F);
        driver.await(() -> GameCanvas.screen == 2, 3000);
        assertTrue(game.hasSavedGame());
        assertNull(game.players);
    }

    @Test
    public void g10_continueLoadsSavedGameAfterTheAppRestarts() {
        driver = GameDriver.toTitle(-7);
        // R before the last fire picks map 2, which the assert after the reload checks.
        driver.press(F, F, F, R, F);
        driver.await(() -> GameCanvas.screen == 3 && GameCanvas.phase == 3 && GameCanvas.actionPhase == 1, 15000);
        GameCanvas game = driver.game();
        Player2[] saved = new Player2[3];
        // Values a new game would not have are set under the lock. The player objects are kept by
        // reference; the save then drops players to null, so these objects hold the values from
        // save time.
        synchronized (game) {
            game.players[1].cash = 1234;
            game.players[2].bankMoney = 77;
            game.players[0].slots[2] = 0;
            game.players[2].state = 3;
            game.players[2].statusTurns = 2;
            game.board.types[1] = 2;
            game.board.owners[1] = 0;
            GameDriver.set(game, "turnCount", 9);
            for (int i = 0; i < 3; i++) {
                saved[i] = game.players[i];
            }
        }
        driver.press(L, F);
        driver.await(() -> GameCanvas.phase == 10, 3000);
        driver.press(D, D, F);
        driver.await(() -> GameCanvas.screen == 2, 3000);
        // Down, down, fire on the title exits the app, the same as in AppStartTest.
        driver.press(D, D, F);
        driver.await(driver.activity::isFinishing, 5000);

        // The new driver restores the fresh statics, so mapIndex reads 0 and only the load can
        // bring back 2.
        driver = GameDriver.toTitle(-7);
        assertEquals(0, GameCanvas.mapIndex);
        // Once a save exists, fire, down, fire on the title continues the saved game.
        driver.press(F, D, F);
        driver.await(() -> GameCanvas.screen == 3, 15000);
        GameCanvas loaded = driver.game();
        assertNotSame(game, loaded);
        assertEquals(2, GameCanvas.mapIndex);
        assertEquals(3, GameCanvas.phase);
        assertEquals(loaded.humanPlayer, loaded.currentPlayer);
        assertEquals(9, GameDriver.get(loaded, "turnCount"));
        for (int i = 0; i < 3; i++) {
            Player2 was = saved[i], now = loaded.players[i];
            assertEquals(was.col, now.col);
            assertEquals(was.row, now.row);
            assertEquals(was.cash, now.cash);
            assertEquals(was.bankMoney, now.bankMoney);
            assertEquals(was.state, now.state);
            assertEquals(was.statusTurns, now.statusTurns);
            assertArrayEquals(was.slots, now.slots);
        }
        assertEquals(2, loaded.board.types[1]);
        assertEquals(0, loaded.board.owners[1]);
        // The game's cash field is filled from player 0's saved cash, just as the save test shows
        // it taking player 2's cash when player 2 is human.
        assertEquals(saved[0].cash, loaded.cash);
    }

    @Test
    public void g11_rankingShowsDefaultsAndDeletesTheMarkedRow() {
        driver = GameDriver.toTitle(-7);
        GameCanvas game = driver.game();
        driver.press(F, D, F);
        assertTrue((Boolean) driver.field("inSubmenu"));
        // With no ranking stored, the four player slots read -1 and every turn count and score
        // reads 0.
        assertArrayEquals(new int[] {-1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0}, (int[]) driver.field("rankingData"));
        driver.press(B);
        assertFalse((Boolean) driver.field("inSubmenu"));

        synchronized (game) {
            // Stores three rows straight away: players 0, 1 and 2 with 5, 8 and 9 turns and scores
            // of 100, 200 and 300.
            game.saveRanking(new int[] {0, 1, 2, -1, 5, 8, 9, 0, 100, 200, 300, 0});
        }
        driver.press(D, F);
        assertArrayEquals(new int[] {0, 1, 2, -1, 5, 8, 9, 0, 100, 200, 300, 0}, (int[]) driver.field("rankingData"));
        // Down marks row 1 and fire deletes it. Rows 2 and 3 move up, and the freed last row
        // becomes -1, 0, 0; for example, players 0, 1, 2, -1 become 0, 2, -1, -1.
        driver.press(D, F);
        assertArrayEquals(new int[] {0, 2, -1, -1, 5, 9, 0, 0, 100, 300, 0, 0}, game.loadRanking());
    }

    @Test
    public void g12_helpAndAboutPagesTurnWithFireAndCloseWithBack() {
        driver = GameDriver.toTitle(-7);
        driver.press(D, F);
        assertTrue((Boolean) driver.field("inSubmenu"));
        assertEquals("游戏简介", ((Vector<?>) driver.field("helpLines")).get(0));
        // Five fire presses from the first page reach the about page, and two more wrap back to
        // the first, so the cycle has seven pages.
        driver.press(F, F, F, F, F);
        assertEquals("关于我们", ((Vector<?>) driver.field("helpLines")).get(0));
        driver.press(F, F);
        assertEquals("游戏简介", ((Vector<?>) driver.field("helpLines")).get(0));
        driver.press(B);
        assertFalse((Boolean) driver.field("inSubmenu"));
        // Back drops the page text, leaving helpLines null, and returns to the title.
        assertNull(driver.field("helpLines"));
        assertEquals(2, GameCanvas.screen);
    }

    @Test
    public void g13_musicFollowsPromptStarAndTrackMenu() {
        driver = GameDriver.toTitle(-6);
        GameCanvas game = driver.game();
        Player title = game.musicPlayer;
        assertEquals(Player.STARTED, title.getState());
        driver.press('*');
        assertFalse(game.musicEnabled);
        // Turning music off closes the player and drops the reference; turning it back on makes a
        // new player and starts it.
        assertEquals(Player.CLOSED, title.getState());
        assertNull(game.musicPlayer);
        driver.press('*');
        assertTrue(game.musicEnabled);
        assertEquals(Player.STARTED, game.musicPlayer.getState());

        Player before = game.musicPlayer;
        // Starting a game replaces the title player with a started player for track 1, and the old
        // player is closed.
        newGame();
        assertEquals(1, GameCanvas.musicTrack);
        assertNotSame(before, game.musicPlayer);
        assertEquals(Player.CLOSED, before.getState());
        assertEquals(Player.STARTED, game.musicPlayer.getState());

        before = game.musicPlayer;
        driver.press(L, L, F);
        // Left, left, fire opens the phase 11 menu, and down, down, fire picks track 3. A loop
        // count of -1 makes the new player loop without end.
        driver.await(() -> GameCanvas.phase == 11, 3000);
        driver.press(D, D, F);
        assertEquals(3, GameCanvas.musicTrack);
        assertEquals(Player.CLOSED, before.getState());
        assertEquals(Player.STARTED, game.musicPlayer.getState());
        assertEquals(-1, game.musicPlayer.getLoopCount());

        before = game.musicPlayer;
        driver.press('*');
        assertFalse(game.musicEnabled);
        assertEquals(Player.CLOSED, before.getState());
        driver.press('*');
        assertTrue(game.musicEnabled);
        assertEquals(Player.STARTED, game.musicPlayer.getState());
    }

    @Test
    public void g14_mapViewScrollsWithArrowsAndBackReturnsToPlay() {
        driver = GameDriver.toTitle(-7);
        newGame();
        int x = GameCanvas.offsetX, y = GameCanvas.offsetY;
        driver.press('#');
        assertEquals(5, GameCanvas.screen);
        driver.press(R);
        // The number of frames the key is held varies, so steps is measured. Each step moves
        // offsetX down by 20 and offsetY down by 10; for example, 3 steps means -60 and -30.
        int steps = (x - GameCanvas.offsetX) / 20;
        assertTrue(steps > 0);
        assertEquals(y - 10 * steps, GameCanvas.offsetY);
        int held = GameCanvas.offsetX;
        // Down moves offsetX back up while offsetY keeps falling.
        driver.press(D);
        assertTrue(GameCanvas.offsetX > held);
        assertTrue(GameCanvas.offsetY < y - 10 * steps);
        // Back restores both offsets exactly and returns to play waiting for a key.
        driver.press(B);
        assertEquals(3, GameCanvas.screen);
        assertEquals(x, GameCanvas.offsetX);
        assertEquals(y, GameCanvas.offsetY);
        assertEquals(1, GameCanvas.actionPhase);
    }

    @Test
    public void g15_bankruptcyEndsTheGameInTheLoseOrWinMenu() {
        driver = GameDriver.toTitle(-7);
        GameCanvas game = newGame();
        // a debt larger than the deposit
        moneyAtTurnEnd(0, -500, 300);
        // Phase 13 comes after the turn ends; the player then has state 4, and fire leads to phase
        // 16 with the lose text.
        playUntil(() -> GameCanvas.phase == 13);
        assertEquals(4, game.players[0].state);
        driver.press(F);
        assertEquals(16, GameCanvas.phase);
        assertEquals("游戏失败", game.menuTexts[0]);
        driver.press(B);
        assertEquals(2, GameCanvas.screen);

        // From the title, three fire presses start the next game.
        driver.press(F, F, F);
        driver.await(() -> GameCanvas.screen == 3 && GameCanvas.phase == 3 && GameCanvas.actionPhase == 1, 15000);
        synchronized (game) {
            // Both computers are left holding no cards before their money is zeroed.
            Arrays.fill(game.players[1].slots, (byte) 0);
            Arrays.fill(game.players[2].slots, (byte) 0);
        }
        moneyAtTurnEnd(1, 0, 0);
        playUntil(() -> GameCanvas.phase == 13);
        driver.press(F);
        assertEquals(4, game.players[1].state);
        moneyAtTurnEnd(2, 0, 0);
        playUntil(() -> GameCanvas.phase == 13);
        driver.press(F);
        // Once both computers are in state 4, fire leads to phase 15 with the win text. The
        // ranking gets one row: player 0, this game's turn count, and a score of cash plus
        // bankMoney.
        assertEquals(15, GameCanvas.phase);
        assertEquals("游戏胜利", game.menuTexts[0]);
        int score = game.players[0].cash + game.players[0].bankMoney;
        assertArrayEquals(new int[] {0, -1, -1, -1, (Integer) driver.field("turnCount"), 0, 0, 0, score, 0, 0, 0},
                game.loadRanking());
        // Fire on the win menu opens the ranking on the title, and its first row is player 0.
        driver.press(F);
        assertEquals(2, GameCanvas.screen);
        assertTrue((Boolean) driver.field("inSubmenu"));
        assertEquals(0, ((int[]) driver.field("rankingData"))[0]);
    }

    @Test
    public void g16_digitSequencesGiveCardsAndEmptyAPlayersMoney() {
        driver = GameDriver.toTitle(-7);
        GameCanvas game = newGame();
        synchronized (game) {
            game.players[0].slots[1] = 0;
            game.players[0].slots[3] = 0;
        }
        // 198307 puts card 7 into slot 1, which was emptied above.
        driver.press('1', '9', '8', '3', '0', '7');
        assertEquals(7, game.players[0].slots[1]);
        // 19831 already gives card 5, which lands in slot 3, the next slot left empty.
        driver.press('1', '9', '8', '3', '1', '2');
        assertEquals(5, game.players[0].slots[3]);
        // A last digit of 2 empties player 1. Player 2 keeps its 6000 cash, and the phase stays at
        // 3.
        driver.press('1', '9', '8', '3', '2', '0', '2');
        assertEquals(0, game.players[1].cash);
        assertEquals(0, game.players[1].bankMoney);
        assertEquals(6000, game.players[2].cash);
        assertEquals(3, GameCanvas.phase);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void saveRecordRoundTripsThroughTheRecordStoreAndOverwritesRecordOne() throws Exception {
        GameCanvas game = stoppedGame();
        // Map 3 is built fresh first, so the record holds a real board.
        GameCanvas.mapIndex = 3;
        GameCanvas.resumeSaved = false;
        game.players = new Player2[] {new Player2(), new Player2(), new Player2()};
        game.board = new HouseLayer();
        GameDriver.call(game, "loadMap");
        Player2 p = game.players[2];
        p.facing = 2;
        p.level = 1;
        p.screenX = -70;
        p.screenY = 300;
        p.cash = 12;
        p.bankMoney = 34;
        p.state = 7;
        p.statusTurns = 3;
        p.techCount = 2;
        p.slots = new byte[] {12, 0, 3, 0, 9};
        game.board.types[4] = 7;
        game.board.owners[4] = 2;
        ((byte[][]) GameDriver.get(game, "cellTiles"))[5][3] = 3;
        GameDriver.set(game, "humanPlayer", (byte) 2);
        GameDriver.set(game, "turnCount", 41);
        // Saving twice, with cash changed between the saves, must still leave records reporting 1,
        // and the reload below finds the second save's cash of 56.
        GameDriver.call(game, "saveState");
        p.cash = 56;
        GameDriver.call(game, "saveState");
        assertEquals(1, records(saveStore()));
        byte[] record = f.c(saveStore(), false).aV(1);
        assertArrayEquals(new byte[] {14, 19, 0, 0, 3}, Arrays.copyOf(record, 5));
        int lands = game.board.count;
        // 3 * 29 is the three players at 29 bytes each: five single bytes, four ints of 16 bytes,
        // three more bytes and five slots. The sum comes to 663 + 15 * lands bytes.
        assertEquals(5 + 2 * 14 * 19 + 10 + 23 + 13 * lands + 1 + 2 * lands + 5 + 3 * 29, record.length);

        // Clearing mapIndex proves the reload takes 3 from the record. resumeSaved makes loadMap
        // read the record instead of the map data.
        GameCanvas.mapIndex = 0;
        GameCanvas.resumeSaved = true;
        game.players = new Player2[] {new Player2(), new Player2(), new Player2()};
        game.board = new HouseLayer();
        GameDriver.call(game, "loadMap");
        Player2 q = game.players[2];
        assertEquals(3, GameCanvas.mapIndex);
        assertEquals(2, q.facing);
        assertEquals(1, q.level);
        assertEquals(-70, q.screenX);
        assertEquals(300, q.screenY);
        assertEquals(56, q.cash);
        assertEquals(34, q.bankMoney);
        assertEquals(7, q.state);
        assertEquals(3, q.statusTurns);
        assertEquals(2, q.techCount);
        assertArrayEquals(new byte[] {12, 0, 3, 0, 9}, q.slots);
        assertEquals(lands, game.board.count);
        assertEquals(7, game.board.types[4]);
        assertEquals(2, game.board.owners[4]);
        assertEquals(3, ((byte[][]) GameDriver.get(game, "cellTiles"))[5][3]);
        // The turn resumes with the saved human player, 2, and the game's cash and bankBalance
        // come from that player: 56 and 34.
        assertEquals(2, game.currentPlayer);
        assertEquals(41, GameDriver.get(game, "turnCount"));
        assertEquals(56, game.cash);
        assertEquals(34, game.bankBalance);
    }

    @Test
    public void rankingInsertKeepsFewestTurnsFirstAndDeleteMovesRowsUp() {
        GameCanvas game = stoppedGame();
        game.players = new Player2[] {new Player2(), new Player2(), new Player2()};
        GameDriver.set(game, "humanPlayer", (byte) 1);
        // Pairs of turns and cash. With bankMoney 1, each score is cash + 1, and each row's player
        // is the human player, 1.
        int[] turnsAndCash = {12, 100, 20, 200, 5, 300, 12, 400, 30, 500};
        for (int i = 0; i < turnsAndCash.length; i += 2) {
            GameDriver.set(game, "turnCount", turnsAndCash[i]);
            game.players[1].cash = turnsAndCash[i + 1];
            game.players[1].bankMoney = 1;
            GameDriver.call(game, "insertRecord");
        }
        // A tie goes before the earlier row; 30 turns is worse than all four rows and is left out.
        assertArrayEquals(new int[] {1, 1, 1, 1, 5, 12, 12, 20, 301, 401, 101, 201}, game.loadRanking());

        // rankingData must hold the stored rows before removeRankingRow runs, because the removal
        // works on that field.
        GameDriver.set(game, "rankingData", game.loadRanking());
        // Removing row 3 only clears the last row. Removing row 0 afterwards moves rows 1 and 2
        // up.
        GameDriver.set(game, "rankingRow", (byte) 3);
        GameDriver.call(game, "removeRankingRow");
        assertArrayEquals(new int[] {1, 1, 1, -1, 5, 12, 12, 0, 301, 401, 101, 0}, game.loadRanking());
        GameDriver.set(game, "rankingRow", (byte) 0);
        GameDriver.call(game, "removeRankingRow");
        assertArrayEquals(new int[] {1, 1, -1, -1, 12, 12, 0, 0, 401, 101, 0, 0}, game.loadRanking());
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndAtTheWidth() {
        GameCanvas game = stoppedGame();
        Font font = Font.getFont(0, 0, 8);
        // three is the exact width of "abc", so three of these letters fill a line.
        int three = font.charWidth('a') + font.charWidth('b') + font.charWidth('c');
        // A trailing newline adds no empty line, but an empty line between two newlines stays as
        // "".
        assertEquals(Arrays.asList("abc", "def", "g"), game.wrapText("abcdefg\n", three, font));
        assertEquals(Arrays.asList("ab", "", "cd"), game.wrapText("ab\n\ncd\n", 172, font));
        assertEquals(Arrays.asList("abc", "d"), game.wrapText("abcd", three, font));
        assertEquals(Arrays.asList("a"), game.wrapText("a", three, font));
        // A null text gives an empty list rather than an exception.
        assertTrue(game.wrapText(null, 172, font).isEmpty());
    }

    @Test
    public void digitSequencesStepThroughTheirStates() {
        GameCanvas game = stoppedGame();
        // Sets the statics to play (shown, screen 3, phase 3) before keys are fed through c.
        GameCanvas.shown = true;
        GameCanvas.screen = 3;
        GameCanvas.phase = 3;
        game.players = new Player2[] {new Player2(), new Player2(), new Player2()};
        String[] sequences = {"198301", "198302", "198303", "198304", "198306", "198307", "198308", "198309",
            "19831", "198310", "198311", "198312"};
        int[] cards = {1, 2, 3, 4, 6, 7, 8, 9, 5, 10, 11, 12};
        for (int i = 0; i < sequences.length; i++) {
            game.players[0].slots = new byte[5];
            // Slot 0 holds card 4, so the first card given lands in slot 1.
            game.players[0].slots[0] = 4;
            // 7 ends any sequence left open, such as the one 19831 leaves for its 0, 1 or 2.
            for (char key : ("7" + sequences[i]).toCharArray()) {
                game.c(key);
            }
            // The last three sequences start with 19831, which gives card 5 before their own card,
            // so their card lands in slot 2.
            byte[] expected = i < 9 ? new byte[] {4, (byte) cards[i], 0, 0, 0} : new byte[] {4, 5, (byte) cards[i], 0, 0};
            assertArrayEquals(sequences[i], expected, game.players[0].slots);
        }
        // A wrong digit drops the sequence, and a full hand takes no card.
        game.players[0].slots = new byte[] {1, 1, 1, 1, 0};
        // Traced: 1987 breaks at 7 and 3 starts nothing. 198301 then puts card 1 into slot 4,
        // which fills the hand.
        for (char key : "19873198301".toCharArray()) {
            game.c(key);
        }
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1}, game.players[0].slots);
        for (char key : "198302".toCharArray()) {
            game.c(key);
        }
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1}, game.players[0].slots);

        for (int p = 0; p < 3; p++) {
            game.players[p].cash = 500;
            game.players[p].bankMoney = 600;
        }
        game.currentPlayer = 2;
        game.cash = 500;
        // With player 2 to move and the game's cash at 500, 1983203 zeroes that player's cash and
        // bank as well as the game's cash and bankBalance.
        for (char key : "1983203".toCharArray()) {
            game.c(key);
        }
        assertEquals(0, game.players[2].cash + game.players[2].bankMoney + game.cash + game.bankBalance);
        assertEquals(1100, game.players[0].cash + game.players[0].bankMoney);
        // In phase 8 the same kind of sequence for player 0 changes nothing, so player 0's total
        // stays 500 + 600.
        GameCanvas.phase = 8;
        for (char key : "1983201".toCharArray()) {
            game.c(key);
        }
        assertEquals(1100, game.players[0].cash + game.players[0].bankMoney);
    }
}
