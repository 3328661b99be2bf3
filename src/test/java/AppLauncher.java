/*
 * Runs the game once under Robolectric and reports what it ends up showing. A GameDriver resets
 * the game's statics and starts the activity. The launcher waits, presses each listed key and
 * waits after every press, then waits again. It writes the screen bitmap as a PNG while holding
 * the game's lock, the same lock the tests take before touching game state. Finally it prints the
 * screen's name, phase, music and each player's money and cell, then stops the game's loop.
 */
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: the host's part under Robolectric. Launches AppActivity, presses the keys
 * of -Dkeys (MIDP codes, comma-separated, each held for a few frames), lets the game run for
 * -Dwait milliseconds (and -DkeyWait after each key), writes the screen to target/screen.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        GameDriver driver = new GameDriver();
        // The same wait property is read again after the keys, so the default run waits 6000 ms on
        // each side of them.
        GameDriver.sleep(Long.getLong("wait", 6000));
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.trim().isEmpty()) {
                driver.press(Integer.parseInt(key.trim()));
                GameDriver.sleep(Long.getLong("keyWait", 1500));
            }
        }
        GameDriver.sleep(Long.getLong("wait", 6000));
        GameCanvas game = driver.game();
        synchronized (game) {
            // The path is relative to the working directory, and FileOutputStream throws
            // FileNotFoundException if target does not exist.
            try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
                game.getScreen().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The array is indexed by GameCanvas.screen; index 4 has no name, and a screen value of 6
        // or more would throw ArrayIndexOutOfBoundsException.
        String[] screens = {"intro", "loading", "title", "play", "", "map view"};
        System.out.println("screen: " + screens[GameCanvas.screen] + ", phase " + GameCanvas.phase
                + ", music " + (game.musicEnabled ? "on" : "off"));
        // players is null until a game is started or loaded, so on the title nothing is printed
        // here.
        for (int i = 0; game.players != null && i < game.players.length; i++) {
            Player2 player = game.players[i];
            System.out.println("player " + i + (i == game.currentPlayer ? " (to move)" : "") + ": cash "
                    + player.cash + ", bank " + player.bankMoney + ", at " + player.col + "," + player.row);
        }
        System.out.println("screen written to target/screen.png");
        // Without this the game's loop keeps running after the test method returns.
        driver.stop();
    }
}
