/*
 * Stand-in for the J2ME engine's MIDlet: the game's life cycle, driven by MeteoroidActivity.
 * notifyDestroyed runs the host's listener, which finishes the activity. This class uses no
 * Android or host class itself: Robolectric loads javax.* outside its sandbox.
 */
package javax.microedition.midlet;

public abstract class MIDlet {
    private volatile Runnable destroyedListener;

    protected MIDlet() {
    }

    /** startApp */
    public abstract void a();

    /** pauseApp */
    public abstract void b();

    /** destroyApp */
    public abstract void a(boolean unconditional);

    /** notifyDestroyed */
    public final void eQ() {
        Runnable listener = destroyedListener;
        // With no listener set this does nothing, whereas MIDP's notifyDestroyed moves the MIDlet
        // to Destroyed.
        if (listener != null) {
            listener.run();
        }
    }

    /** Set by the host: what notifyDestroyed does. */
    public final void setDestroyedListener(Runnable listener) {
        destroyedListener = listener;
    }
}
