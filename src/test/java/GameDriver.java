/*
 * Drives the game from the test thread the way a user would. The constructor first puts
 * GameCanvas's non-final static fields back to a snapshot taken on first use, then builds and sets
 * up AppActivity; game() reaches the running game through Main.instance. Keys go in as Android key
 * events translated from MIDP codes, each held over several frames. await polls a condition while
 * idling the main looper, so work posted to that thread can run. Reflection helpers read and write
 * the game's private fields and call its private methods. stop must end every test so the next
 * starts with no loop running.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.belbero.g31dfw3tkzccn2y.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Plays the game as the host does: starts AppActivity, presses keys held long enough for the
 * game's 50 ms frame, and stops the game's thread at the end.
 */
final class GameDriver {
    final ActivityController<AppActivity> controller;
    final AppActivity activity;

    /** GameCanvas's static fields as a fresh process has them. */
    private static final java.util.Map<java.lang.reflect.Field, Object> FRESH = new java.util.HashMap<>();

    /**
     * Statics are reset before the activity is built, because the game reads them as soon as setup
     * starts it.
     */
    GameDriver() {
        restoreStatics();
        // setup takes the activity through create, start and resume in one call.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Gives GameCanvas the static state of a fresh process, as a new start of the app has. */
    static void restoreStatics() {
        try {
            for (java.lang.reflect.Field field : GameCanvas.class.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Instance fields are skipped, and so are static finals, which Field.set cannot
                // change.
                if (!java.lang.reflect.Modifier.isStatic(modifiers) || java.lang.reflect.Modifier.isFinal(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                // A field is snapshotted the first time it is met, which holds fresh values only
                // if the first driver is built before any game ran in this JVM; later calls just
                // write the snapshot back.
                if (FRESH.size() < GameCanvas.class.getDeclaredFields().length && !FRESH.containsKey(field)) {
                    FRESH.put(field, copy(field.get(null)));
                }
                // A copy is written so that a game changing the array in place cannot alter the
                // snapshot that the next test restores.
                field.set(null, copy(FRESH.get(field)));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Copies only the outer array. For a byte[][] the new outer array still points at the same row
     * arrays as the snapshot, and any non-array value is returned as it is.
     */
    private static Object copy(Object value) {
        if (value != null && value.getClass().isArray()) {
            int length = java.lang.reflect.Array.getLength(value);
            Object copy = java.lang.reflect.Array.newInstance(value.getClass().getComponentType(), length);
            System.arraycopy(value, 0, copy, 0, length);
            return copy;
        }
        return value;
    }

    GameCanvas game() {
        // Main.instance is null once stop has returned, so this throws NullPointerException after
        // stop; stopped-game tests use the static get and set with the game object instead.
        return Main.instance.game;
    }

    /** Starts the app and answers the sound prompt; returns when the title menu shows. */
    static GameDriver toTitle(int soundKey) {
        GameDriver driver = new GameDriver();
        // introStep reaching 3 is the point at which soundKey is pressed; each wait allows 15
        // seconds.
        driver.await(() -> ((Number) driver.field("introStep")).intValue() == 3, 15000);
        driver.press(soundKey);
        // Screen 2 is the title in the names that AppLauncher prints.
        driver.await(() -> GameCanvas.screen == 2, 15000);
        return driver;
    }

    /** A field of the game that it keeps to itself. */
    Object field(String name) {
        return get(game(), name);
    }

    static Object get(GameCanvas game, String name) {
        // A misspelt name or a wrong value type turns the reflection exception into an
        // AssertionError, which fails the test at once.
        try {
            java.lang.reflect.Field field = GameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(GameCanvas game, String name, Object value) {
        try {
            java.lang.reflect.Field field = GameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(game, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs one of the game's own methods that take no arguments; call it holding the game's lock. */
    static void call(GameCanvas game, String name) {
        // Finds only methods that take no parameters and are declared on GameCanvas itself, not
        // inherited ones.
        try {
            java.lang.reflect.Method method = GameCanvas.class.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses and holds a key (a MIDP key code) for a few frames, then releases it. */
    void press(int key) {
        int code = androidKey(key);
        // The key is held for 150 ms, three of the game's 50 ms frames, so a loop that polls key
        // state sees it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        sleep(150);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // With the 100 ms pause after release, one press takes about 250 ms, and a varargs press
        // of n keys takes about n times that.
        sleep(100);
    }

    void press(int... keys) {
        for (int key : keys) {
            press(key);
        }
    }

    /** Presses the key again and again until the condition holds. */
    void until(BooleanSupplier condition, int key, long timeoutMillis) {
        // The condition is checked before each press and the time only between presses, so the
        // loop can overrun the timeout by one press.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out pressing " + key);
            }
            press(key);
        }
    }

    /** Waits for the condition, serving the main thread meanwhile. */
    void await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling the main looper runs work posted to the main thread, such as the activity
            // finishing; sleeping alone would never run it.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        // One last idle runs anything posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the game's loop so that the next test starts alone. */
    void stop() {
        if (Main.instance != null) {
            // Both flags are cleared, and the wait then lasts until Main.instance is null; if that
            // never happens, await fails after 5 seconds.
            GameCanvas.looping = false;
            GameCanvas.shown = false;
            await(() -> Main.instance == null, 5000);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static int androidKey(int key) {
        // Digit characters arrive as their char values, 48 to 57. For example, '7' (55) gives
        // KEYCODE_0 + 7, which is KEYCODE_7.
        if (key >= '0' && key <= '9') {
            return KeyEvent.KEYCODE_0 + key - '0';
        }
        switch (key) {
            // Negative codes are the MIDP game keys: -1 to -4 are the arrows, -5 is fire, and -6
            // and -7 are the soft keys. '*' and '#' fall outside the digit range and are handled
            // here too.
            case -1: return KeyEvent.KEYCODE_DPAD_UP;
            case -2: return KeyEvent.KEYCODE_DPAD_DOWN;
            case -3: return KeyEvent.KEYCODE_DPAD_LEFT;
            case -4: return KeyEvent.KEYCODE_DPAD_RIGHT;
            case -5: return KeyEvent.KEYCODE_DPAD_CENTER;
            case -6: return KeyEvent.KEYCODE_SOFT_LEFT;
            case -7: return KeyEvent.KEYCODE_SOFT_RIGHT;
            case '*': return KeyEvent.KEYCODE_STAR;
            case '#': return KeyEvent.KEYCODE_POUND;
            default: throw new IllegalArgumentException("no key " + key);
        }
    }
}
