/*
 * Loads each of the three maps straight through loadMap, holding the game's lock so the running
 * loop does not interfere. The test then checks the board against ROAD. Every player must start on
 * a road tile, the board must hold at least one land, each land's entry cell (cellX and cellY at
 * the land's index) must be road, and the land's own cell must be tile 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDataTest {
    /** Tile codes that players walk on (the move rules' list). */
    private static final List<Integer> ROAD = Arrays.asList(4, 5, 6, 10, 11, 12, 14, 15, 16, 17);

    private GameDriver driver;

    @After
    public void stopGame() {
        driver.stop();
    }

    @Test
    public void g2_eachMapLoadsWithPlayersAndLandEntriesOnTheRoad() {
        driver = new GameDriver();
        GameCanvas game = driver.game();
        for (byte map = 1; map <= 3; map++) {
            synchronized (game) {
                // With resumeSaved false, loadMap builds the map from its data instead of a saved
                // record, and it needs a fresh board and three players already in place.
                GameCanvas.resumeSaved = false;
                GameCanvas.mapIndex = map;
                game.board = new HouseLayer();
                game.players = new Player2[] {new Player2(), new Player2(), new Player2()};
                GameDriver.call(game, "loadMap");
                byte[][] tiles = (byte[][]) driver.field("cellTiles");
                byte[] roadCols = (byte[]) driver.field("cellX");
                byte[] roadRows = (byte[]) driver.field("cellY");
                for (Player2 player : game.players) {
                    assertTrue("map " + map, ROAD.contains((int) tiles[player.row][player.col]));
                }
                assertTrue(game.board.count > 0);
                for (int k = 0; k < game.board.count; k++) {
                    assertTrue("map " + map + " land " + k, ROAD.contains((int) tiles[roadRows[k]][roadCols[k]]));
                    // Land cells themselves are tile 0, which is not in ROAD, so a player can
                    // never stand on a land's own cell.
                    assertEquals(0, tiles[game.board.rows[k]][game.board.cols[k]]);
                }
            }
        }
    }
}
