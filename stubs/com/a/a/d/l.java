/*
 * Stand-in for the J2ME engine's Display: one per MIDlet, it holds the current screen and tells a
 * FullCanvas when it is shown or hidden.
 */
package com.a.a.d;

import com.nokia.mid.ui.FullCanvas;

import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.midlet.MIDlet;

public class l {
    private static final Map<MIDlet, l> displays = new WeakHashMap<MIDlet, l>();

    private m current;

    public static synchronized l a(MIDlet midlet) {
        l display = displays.get(midlet);
        if (display == null) {
            display = new l();
            displays.put(midlet, display);
        }
        return display;
    }

    /** Sets the current screen; null clears it. */
    public void a(m screen) {
        m old;
        synchronized (this) {
            old = current;
            current = screen;
        }
        if (old == screen) {
            return;
        }
        if (old instanceof FullCanvas) {
            ((FullCanvas) old).g();
        }
        if (screen instanceof FullCanvas) {
            ((FullCanvas) screen).f();
        }
    }

    public synchronized m getCurrent() {
        return current;
    }
}
