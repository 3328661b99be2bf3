/*
 * Checks the helper API reached through APIBridge under Robolectric. Each getter must hand back
 * one shared util. GraphicsUtil must decode a PNG stream and draw it whole, as a region, mirrored
 * and clipped, and must refuse path loading. SNSUtil must turn its calls into messages and read
 * connectivity from an activity placed in org.meteoroid.core.l. Only the connectivity test touches
 * static state, and it clears that state again.
 */
package com.belbero.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.game.engine.ui.DrawSurface;
import com.game.engine.ui.Picture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.meteoroid.core.i;
import org.meteoroid.plugin.sns.SnsHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(HelperApiJobsTest.Runner.class)
public class HelperApiJobsTest {

    /**
     * Robolectric loads no javax.* class in its sandbox, so the engine's javax.microedition stand-ins
     * would see other copies of the Android and engine classes than the code that calls them. This
     * runner loads them in the sandbox too.
     */
    public static class Runner extends RobolectricTestRunner {
        /**
         * The runner both instruments this name prefix and makes the sandbox acquire it; the
         * trailing dot limits matches to classes inside the package.
         */
        private static final String STAND_INS = "javax.microedition.";

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from the default configuration for this test method and adds the prefix to
            // the instrumented packages.
            InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedPackage(STAND_INS);
            // Every list the builder gathered is passed on unchanged; only shouldAcquire is
            // overridden.
            return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                    b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                    b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
                @Override
                public boolean shouldAcquire(String name) {
                    // Classes under the prefix are always acquired by the sandbox loader; every
                    // other name keeps the default decision.
                    return name.startsWith(STAND_INS) || super.shouldAcquire(name);
                }
            };
        }
    }

    @Test
    public void a1_availableAndEachUtilMadeOnce() throws Exception {
        // Each getter is expected to create its util once, which assertSame checks by identity.
        assertTrue(APIBridge.isAvailable());
        assertSame(APIBridge.getGraphicsUtil(), APIBridge.getGraphicsUtil());
        assertSame(APIBridge.getControlUtil(), APIBridge.getControlUtil());
        assertSame(APIBridge.getDeviceUtil(), APIBridge.getDeviceUtil());
        assertSame(APIBridge.getSNSUtil(), APIBridge.getSNSUtil());
    }

    @Test
    public void a2_loadedImageDrawsWholeRegionFlippedAndClipped() throws Exception {
        // colour(x, y) gives every source pixel its own opaque value, so each assert can tell
        // which source pixel reached which screen pixel.
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                source.setPixel(x, y, colour(x, y));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        GraphicsUtil util = APIBridge.getGraphicsUtil();
        Picture image = util.loadImage(new ByteArrayInputStream(png.toByteArray()), png.size());
        // A new bitmap is fully transparent, so a screen pixel reading 0 was never drawn on.
        Bitmap screen = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        DrawSurface g = new DrawSurface(new Canvas(screen));

        // The whole image goes at (10, 10): screen (13, 12) must hold source (3, 2).
        util.draw(g, image, 10, 10);
        // The asserts want source (1, 1) and (2, 2) at the same screen spots and (3, 3) untouched,
        // so only a 2 by 2 block from (1, 1) may appear.
        util.drawRegion(g, image, 1, 1, 2);
        // The mirrored 3 by 2 block at (6, 0) puts source column 2 - k at screen x 6 + k: (6, 0)
        // holds source (2, 0), (8, 1) holds source (0, 1), and column 9 stays empty.
        util.drawRegionFlipped(g, image, 6, 0, 3, 2, true);
        // The image at (0, 6) shows source (1, 3) at screen (1, 9), but column 2 stays empty, so
        // only two source columns get through.
        util.drawClipped(g, image, 0, 6, 2);

        assertEquals(colour(0, 0), screen.getPixel(10, 10));
        assertEquals(colour(3, 2), screen.getPixel(13, 12));
        assertEquals(colour(1, 1), screen.getPixel(1, 1));
        assertEquals(colour(2, 2), screen.getPixel(2, 2));
        assertEquals(0, screen.getPixel(3, 3));
        assertEquals(colour(2, 0), screen.getPixel(6, 0));
        assertEquals(colour(0, 1), screen.getPixel(8, 1));
        assertEquals(0, screen.getPixel(9, 0));
        assertEquals(colour(1, 3), screen.getPixel(1, 9));
        assertEquals(0, screen.getPixel(2, 6));
    }

    @Test
    public void a2_loadImageFromPathRefuses() throws Exception {
        GraphicsUtil util = APIBridge.getGraphicsUtil();
        assertThrows(APINotAvailableException.class, () -> util.loadImageFromPath("/ok.png"));
    }

    @Test
    public void a3_snsCallsReachHandlersAsMessages() throws Exception {
        List<Object> received = new ArrayList<Object>();
        // The callback records each message's what and obj as a pair, in the order the messages
        // arrive.
        i.a(msg -> {
            received.add(msg.what);
            received.add(msg.obj);
            return false;
        });
        SNSUtil sns = APIBridge.getSNSUtil();
        SnsHandler listener = new SnsHandler() {};

        sns.addListener(listener);
        sns.reset();
        sns.notify(7);
        sns.send("friend-1");

        // There is one message per call, in call order. reset and notify share one what code and
        // differ only by obj (null against 7).
        assertEquals(Arrays.asList(1013250, listener, 1013249, null, 1013249, 7, -2004318072, "friend-1"), received);
    }

    @Test
    public void a3_isConnectedFollowsNetwork() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity goes into the static activity field by reflection, and isConnected is
        // expected to answer from that activity's ConnectivityManager.
        Field current = org.meteoroid.core.l.class.getDeclaredField("activity");
        current.setAccessible(true);
        current.set(null, activity);
        try {
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            SNSUtil sns = APIBridge.getSNSUtil();
            // Both infos are available Wi-Fi networks, so only their state decides the answer.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            assertFalse(sns.isConnected());
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertTrue(sns.isConnected());
        } finally {
            // Cleared even when an assert fails, so later tests don't see this activity.
            current.set(null, null);
        }
    }

    private static int colour(int x, int y) {
        // colour(0, 0) is 0xFF303000, and colour(3, 2) is 0xFF000000 | 0xC00000 | 0x9000 =
        // 0xFFC09000. For x and y in 0..3, the red and green terms never share bits, so no two
        // pixels match.
        return 0xFF000000 | (x + 1) * 0x300000 | (y + 1) * 0x3000;
    }
}
