/*
 * Starts the real activity and checks the first things a user meets. The left soft key answers the
 * sound prompt with music on and the right soft key with music off. The title must be drawn, pause
 * and resume must hide and show the canvas, and the exit item must end the midlet and finish the
 * activity. Each test builds its own driver, and the @After method stops its loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private GameDriver driver;

    @After
    public void stopGame() {
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void g1_activityStartsMidletAndShowsTitleAfterSoundPrompt() {
        // -6 maps to KEYCODE_SOFT_LEFT in GameDriver.androidKey; the test below passes -7, the
        // right soft key, and expects music off.
        driver = GameDriver.toTitle(-6);
        assertSame(driver.game(), driver.activity.getCanvas());
        assertTrue(driver.game().musicEnabled);
        assertEquals(Player.STARTED, driver.game().musicPlayer.getState());
        Bitmap screen = driver.game().getScreen();
        // Every fourth pixel of the 176 by 208 screen is sampled; more than three distinct colours
        // means something was drawn rather than a blank fill.
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int y = 0; y < 208; y += 4) {
            for (int x = 0; x < 176; x += 4) {
                colours.add(screen.getPixel(x, y));
            }
        }
        assertTrue(colours.size() > 3);
    }

    @Test
    public void g1_soundPromptOffLeavesMusicOff() {
        driver = GameDriver.toTitle(-7);
        assertFalse(driver.game().musicEnabled);
    }

    @Test
    public void g17_pauseAndResumeHideAndShowTheCanvas() {
        driver = GameDriver.toTitle(-7);
        driver.controller.pause();
        assertFalse(GameCanvas.shown);
        driver.controller.resume();
        assertTrue(GameCanvas.shown);
    }

    @Test
    public void g17_exitFromTitleEndsMidletAndFinishesActivity() {
        driver = GameDriver.toTitle(-7);
        // Down, down, fire from the title picks the exit item.
        driver.press(-2, -2, -5);
        // The midlet is seen ending first, through Main.instance becoming null, and only then is
        // the activity expected to be finishing.
        driver.await(() -> Main.instance == null, 5000);
        driver.await(driver.activity::isFinishing, 5000);
    }
}
