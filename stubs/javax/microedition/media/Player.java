/*
 * Stand-in for the J2ME engine's media Player (JSR-135). The sound device is not rebuilt: the
 * player keeps its state and its loop count, and plays nothing.
 */
package javax.microedition.media;

public class Player {
    public static final int CLOSED = 0;
    public static final int UNREALIZED = 100;
    public static final int REALIZED = 200;
    public static final int PREFETCHED = 300;
    public static final int STARTED = 400;

    private int state = UNREALIZED;
    private int loopCount = 1;

    Player() {
    }

    /** realize */
    public synchronized void ep() {
        checkNotClosed();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    /** prefetch */
    public synchronized void eq() {
        ep();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        eq();
        // The state stays STARTED until stop; a JSR-135 player returns to PREFETCHED itself when
        // its loops end.
        state = STARTED;
    }

    public synchronized void stop() {
        checkNotClosed();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    /** deallocate */
    public synchronized void er() {
        checkNotClosed();
        if (state > REALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        state = CLOSED;
    }

    public synchronized void setLoopCount(int count) {
        checkNotClosed();
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        if (state == STARTED) {
            throw new IllegalStateException("player started");
        }
        loopCount = count;
    }

    public synchronized int getState() {
        return state;
    }

    /** -1 loops for ever. */
    public synchronized int getLoopCount() {
        return loopCount;
    }

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }
}
