import com.a.a.d.n;
import com.a.a.d.q;
import com.a.a.d.r;
import com.a.a.k.f;
import com.a.a.k.i;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {
    // ==================== Fields ====================
    public static q graphics;             // graphics of the current paint call
    public static int angle;
    public static int spriteIndex;
    public static int clipMinY;
    public static byte dieIndex;          // current screen, selects what paint draws
    public static byte gameLoopState;
    public static byte stateId;
    private static int actionCode;        // current action state

    /**
     * Despite the name, this is true while the game runs. c ignores keys and run draws no frames
     * while it is false.
     */
    public static boolean paused = false;
    /**
     * run keeps looping while this is true. Clearing it ends the thread, stops the music and calls
     * Main.instance.shutdown.
     */
    public static boolean finished2 = false;

    public static int frameCounter;        // current key value

    private r cardIcon;
    private q background;
    private boolean animating;
    public HouseLayer board;
    private int[][] tileOffsetX;
    private int[][] tileOffsetY;
    private byte[][] cellLevels;
    public r[] tileImages;
    public Player musicPlayer;
    public boolean musicEnabled;
    public int cash;
    private byte animStep2 = 0;
    private Vector events = null;

    // Record store in use
    public f recordStore = null;

    // Random number generator
    public Random random = new Random();

    // Message texts (Vector of Strings)
    private Vector helpTexts = null;
    /**
     * Index into helpTexts. currentMessage wraps it at both ends, so it may step past either end.
     */
    private int cursor = 0;

    // Frame timing
    public int frameCount = 0;
    public long lastSecond = 0L;

    // Set when a frame should be drawn
    public boolean repaintPending = true;

    // When set, frames are drawn only after input
    public boolean infoVisible = false;

    // ==================== Methods ====================

    /** Read one byte from InputStream, return -1 on error */
    public final byte readByte(InputStream stream) {
        byte[] buf = new byte[1];
        byte value = -1;
        try {
            // At end of stream nothing is stored, so 0 is returned rather than -1.
            stream.read(buf, 0, 1);
            value = buf[0];
        } catch (Exception ex) {}
        return value;
    }

    /** Measure text width with font, handling '\n' line breaks, return Vector of String lines */
    public final Vector wrapText(String text, int maxWidth, n font) {
        Vector lines = new Vector();
        String str;
        if (text == null) {
            str = "";
        } else {
            str = text;
        }
        char[] chars = new char[str.length()];
        for (int k = 0; k < str.length(); k++) {
            chars[k] = str.charAt(k);
        }

        int width = 0;
        int lineLen = 0;
        int lineStart = 0;

        // A '\n' is consumed and never copied into a line. A character that overflows maxWidth
        // becomes the first character of the next line. Null or empty text yields an empty Vector.
        for (int idx = 0; idx < chars.length; ++idx) {
            if (chars[idx] == '\n') {
                // Line break character: save current line, start new line
                lines.addElement(String.valueOf(chars, lineStart, lineLen));
                // The + 1 skips the newline itself.
                lineStart += lineLen + 1;
                lineLen = 0;
                width = 0;
                continue;
            }
            width += font.a(chars[idx]);
            if (width > maxWidth) {
                // Width exceeded: save current line, start new line with this character
                lines.addElement(String.valueOf(chars, lineStart, lineLen));
                width = font.a(chars[idx]);
                lineStart += lineLen;
                lineLen = 1;
            } else if (idx < chars.length - 1) {
                // Continue accumulating
                lineLen += 1;
            } else {
                // Last character
                lines.addElement(String.valueOf(chars, lineStart, lineLen));
                break;
            }
        }
        return lines;
    }

    @Override
    public final void a(q surface) throws IOException {
        GameCanvas.graphics = surface;
        surface.g(0, 0, 176, 208);

        // Values of dieIndex other than 0, 1, 2, 3 and 5 draw nothing for the frame.
        switch (dieIndex) {
            case 0:
                runIntro();
                resetFrame();
                break;
            case 1:
                loadMap();
                break;
            case 2:
                drawMenu();
                handleCommand();
                break;
            case 3:
                updateState3();
                renderScreen();
                updateState();
                break;
            case 5:
                drawMapView();
                moveCursor();
                break;
        }
    }

    /** Store game progress to RecordStore (identity "RichManIII") */
    public final void saveGame(ByteArrayOutputStream stream) {
        try {
            // Opening without create fails when the store is missing. Record 1 is overwritten only
            // in an existing store. Otherwise the store is created and the data added with c.
            recordStore = f.c("RichManIII", false);
            byte[] buf = stream.toByteArray();
            recordStore.a(1, buf, 0, buf.length);
        } catch (i e1) {
            try {
                recordStore = f.c("RichManIII", true);
                byte[] buf = stream.toByteArray();
                recordStore.c(buf, 0, buf.length);
            } catch (i e2) {
                e1.printStackTrace();
            }
        } finally {
            // The store is closed and the field cleared on every path. The other record-store
            // methods reuse recordStore.
            try {
                recordStore.fE();
                recordStore = null;
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Play music: loop flag + track number */
    public final void playMusic(boolean loop, int track) {
        // Map track number to resource path
        String path = null;
        // Tracks outside 0-3 leave path null. Any failure in creating the player below is
        // swallowed, and musicPlayer stays null.
        switch (track) {
            case 0: path = "/title.mid";  break;
            case 1: path = "/tollgate1.mid";  break;
            case 2: path = "/tollgate2.mid";  break;
            case 3: path = "/tollgate3.mid";  break;
        }

        // Clean up any existing player
        if (musicPlayer != null) {
            try { musicPlayer.stop(); } catch (Exception ex) {}
            try { musicPlayer.er(); }         catch (Exception ex) {}
            try { musicPlayer.close(); }           catch (Exception ex) {}
            try { musicPlayer = null; }              catch (Exception ex) {}
        }

        // Create new player
        InputStream stream = null;
        try {
            stream = MIDPHelper.a(getClass(), path);
            musicPlayer = Manager.createPlayer(stream, "audio/midi");
            if (loop) {
                musicPlayer.setLoopCount(-1);  // infinite loop
            } else {
                musicPlayer.setLoopCount(1);
            }
            musicPlayer.ep();
            musicPlayer.eq();
            musicPlayer.start();
        } catch (Exception ex) {
            // silently ignore
        }
        // Kept outside the try above, since stream is still null when opening it failed.
        try { stream.close(); } catch (Exception ex) {}
    }

    /** Save ranking data to RecordStore ("rank") */
    public final void saveRanking(int[] scores) {
        try {
            // loadRanking reads exactly 12 ints. A shorter array makes a later load fail and
            // return null.
            recordStore = f.c("rank", true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            for (int j = 0; j < scores.length; ++j) {
                out.writeInt(scores[j]);
            }
            byte[] buf = buffer.toByteArray();
            recordStore.a(1, buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                recordStore.fE();
                recordStore = null;
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Load game progress from RecordStore "RichManIII", return DataInputStream */
    public final DataInputStream loadGame() {
        try {
            recordStore = f.c("RichManIII", true);
            byte[] buf = recordStore.aV(1);
            // The returned stream reads from buf in memory, so closing the store in finally does
            // not affect it. Returns null if opening or reading fails.
            return new DataInputStream(new ByteArrayInputStream(buf));
        } catch (i ex) {
            ex.printStackTrace();
        } finally {
            try {
                recordStore.fE();
                recordStore = null;
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /** Load ranking data: returns int[12], or null on error */
    public final int[] loadRanking() {
        int[] scores = null;
        try {
            recordStore = f.c("rank", true);
            byte[] buf = recordStore.aV(1);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
            // Any read failure, including a record shorter than 48 bytes, is caught below and
            // turns the result into null.
            scores = new int[12];
            for (int idx = 0; idx < 12; ++idx) {
                scores[idx] = in.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            scores = null;
        } finally {
            try {
                recordStore.fE();
                recordStore = null;
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
        return scores;
    }

    /** Create the ranking store with default values if it does not exist yet */
    public final void resetRanking() {
        try {
            // An existing store is left untouched. Defaults are written only when opening without
            // create fails.
            recordStore = f.c("rank", false);
        } catch (i e1) {
            try {
                recordStore = f.c("rank", true);
                int[] scores = new int[12];
                // Default layout of the 12 ints: indexes 0-3 hold -1, and indexes 4-11 hold 0.
                for (byte outer = 0; outer < 4; ++outer) {
                    scores[outer]    = -1;
                    scores[outer + 4] = 0;
                    scores[outer + 8] = 0;
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                for (byte inner = 0; inner < 12; ++inner) {
                    out.writeInt(scores[inner]);
                }
                byte[] buf = buffer.toByteArray();
                recordStore.c(buf, 0, buf.length);
                out.close();
                buffer.close();
            } catch (Exception e) {
                e1.printStackTrace();
            }
        } finally {
            try {
                recordStore.fE();
            } catch (com.a.a.k.l ex) {
                ex.printStackTrace();
            } catch (i ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Get current message (String), wrapping the index around */
    public final String currentMessage() {
        if (helpTexts == null) {
            loadHelpText();
        }
        // Loads the texts on first use. Out-of-range indexes wrap: past the end goes to 0, below 0
        // goes to the last entry.
        if (this.cursor >= helpTexts.size()) {
            this.cursor = 0;
        } else if (this.cursor < 0) {
            this.cursor = helpTexts.size() - 1;
        }
        return (String) helpTexts.elementAt(this.cursor);
    }

    /** Advance to next message */
    public final void nextMessage() {
        // helpTexts must already be loaded, as currentMessage does, since size is read without a
        // null check.
        ++this.cursor;
        if (this.cursor >= helpTexts.size()) {
            this.cursor = 0;
        }
    }

    /** Clears the current key value */
    @Override
    public final void b(int keyCode) {
        frameCounter = 0;
    }

    /** Starts the game loop thread */
    public final void startGame() {
        // Both flags must be set before the thread starts, or run falls out of its loops at once
        // and shuts the game down.
        paused = true;
        finished2 = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    /** Key press handler */
    @Override
    public final void c(int keyCode) {
        if (!paused) return;

        frameCounter = keyCode;
        repaintPending = true;

        switch (dieIndex) {
            case 3:
                // Key sequences are only tracked in state 3
                if (gameLoopState == 3) {
                    // Digit keys arrive as the character codes 48 to 57. They step actionCode
                    // through sequences. For example, 1, 9, 8, 3 from a state below 4 leads to 4,
                    // and a following 0 leads to 5. Num5 and non-digit keys leave actionCode
                    // unchanged.
                    switch (frameCounter) {
                        case 48:  // Num0
                            if (actionCode == 4) {
                                actionCode = 5;
                            } else if (actionCode == 19) {
                                actionCode = 20;
                            } else if (actionCode == 18) {
                                actionCode = 15;
                            } else {
                                actionCode = 0;
                            }
                            break;
                        case 49:  // Num1
                            if (actionCode < 4) {
                                actionCode = 1;
                            } else if (actionCode == 4) {
                                actionCode = 18;
                            } else if (actionCode == 5) {
                                actionCode = 6;
                            } else if (actionCode == 18) {
                                actionCode = 16;
                            } else if (actionCode == 20) {
                                actionCode = 21;
                            }
                            break;
                        case 50:  // Num2
                            if (actionCode == 5) {
                                actionCode = 7;
                            } else if (actionCode == 18) {
                                actionCode = 17;
                            } else if (actionCode == 4) {
                                actionCode = 19;
                            } else if (actionCode == 20) {
                                actionCode = 22;
                            } else {
                                actionCode = 0;
                            }
                            break;
                        case 51:  // Num3
                            if (actionCode == 3) {
                                actionCode = 4;
                            } else if (actionCode == 5) {
                                actionCode = 8;
                            } else if (actionCode == 18) {
                                actionCode = 18;
                            } else if (actionCode == 20) {
                                actionCode = 23;
                            } else {
                                actionCode = 0;
                            }
                            break;
                        case 52:  // Num4
                            if (actionCode == 5) {
                                actionCode += 4;  // 9
                            } else if (actionCode == 18) {
                                actionCode = 19;
                            } else {
                                actionCode = 0;
                            }
                            break;
                        case 54:  // Num6
                            if (actionCode == 5) {
                                actionCode += 6;  // 11
                            } else {
                                actionCode = 0;
                            }
                            break;
                        case 55:  // Num7
                            if (actionCode == 5) {
                                actionCode += 7;  // 12
                            } else {
                                actionCode = 0;
                            }
                            break;
                        case 56:  // Num8
                            if (actionCode == 2) {
                                actionCode = 3;
                            } else if (actionCode == 5) {
                                actionCode += 8;  // 13
                            } else {
                                actionCode = 0;
                            }
                            break;
                        case 57:  // Num9
                            if (actionCode == 1) {
                                actionCode = 2;
                            } else if (actionCode == 5) {
                                actionCode += 9;  // 14
                            } else {
                                actionCode = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs after every key in this state, including keys that left actionCode
                    // unchanged.
                    finishAction();
                } else {
                    // Leaving gameLoopState 3 drops any partly entered sequence. Screens other
                    // than 3 leave actionCode as it is.
                    actionCode = 0;
                }
                break;
        }
    }

    /** Generate random number in [0, rangeMax) */
    public final int randomInt(int rangeMax) {
        // The remainder lies strictly between -rangeMax and rangeMax, so abs keeps it in [0,
        // rangeMax). For example, -7 % 5 = -2 gives 2. A rangeMax of 0 throws ArithmeticException.
        return Math.abs(random.nextInt() % rangeMax);
    }

    /** Check if a saved game exists in RecordStore "RichManIII" */
    public final boolean hasSavedGame() {
        try {
            // Opening with create means this check makes an empty store when none exists. A store
            // with no records counts as no save. Any exception also gives false.
            recordStore = f.c("RichManIII", true);
            if (recordStore.fF() == 0) {
                recordStore.fE();
                recordStore = null;
                return false;
            }
        } catch (Exception e) {
            try { recordStore.fE(); } catch (i ex) { ex.printStackTrace(); }
            return false;
        }
        try {
            recordStore.fE();
        } catch (i ex) { ex.printStackTrace(); }
        return true;
    }

    public final void stopMusic() {
        // Each step is guarded separately, so the reference is cleared even when the player is
        // already null or a call throws.
        try { musicPlayer.stop(); } catch (Exception e) {}
        try { musicPlayer.er(); } catch (Exception e) {}
        try { musicPlayer.close(); } catch (Exception e) {}
        try { musicPlayer = null; } catch (Exception e) {}
    }

    @Override
    public final void f() {
        if (musicEnabled) {
            try { musicPlayer.start(); } catch (MediaException me) {}
        }
        paused = true;
    }

    @Override
    public final void g() {
        if (musicEnabled) {
            try { musicPlayer.stop(); } catch (Exception e) {}
        }
        paused = false;
    }

    @Override
    public final void run() {
        cq();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ie) {}

        System.currentTimeMillis();
        System.currentTimeMillis();
        long lastFrameTime = System.currentTimeMillis();
        long currentMillis;

        // Only clearing finished2 leaves this loop. While paused is false the outer loop keeps
        // spinning without drawing.
        while (finished2) {
            while (paused) {
                currentMillis = System.currentTimeMillis();
                // Throttle: ~50ms per frame (20 FPS)
                if (currentMillis - lastFrameTime >= 50L && repaintPending) {
                    // With infoVisible set, each frame clears repaintPending. The next frame then
                    // waits until c sets it again on a key press.
                    if (infoVisible) {
                        repaintPending = false;
                    }

                    // Count frames within the current second
                    if (lastSecond != System.currentTimeMillis() / 1000L) {
                        lastSecond = System.currentTimeMillis() / 1000L;
                        frameCount = 1;
                    } else {
                        ++frameCount;
                    }

                    cq();
                    cr();
                    lastFrameTime = currentMillis;
                }
            }
        }

        stopMusic();
        Main.instance.shutdown();
    }
}
