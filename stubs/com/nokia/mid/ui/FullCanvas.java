/*
 * Stand-in for the J2ME engine's FullCanvas: a full-screen canvas that paints into its own
 * 176x208 bitmap. A repaint request waits until cr() serves it; painting and key delivery hold
 * the canvas's lock, as they share one event thread on a MIDP device.
 */
package com.nokia.mid.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.a.a.d.m;
import com.game.engine.ui.DrawSurface;

import java.io.IOException;

public abstract class FullCanvas extends m {
    private final Bitmap screen = Bitmap.createBitmap(176, 208, Bitmap.Config.ARGB_8888);
    private boolean repaintPending;
    private volatile Runnable listener;

    /** Paints the screen. */
    public abstract void a(DrawSurface g) throws IOException;

    /** Key released. */
    public void b(int keyCode) {
    }

    /** Key pressed. */
    public void c(int keyCode) {
    }

    /** Shown. */
    public void f() {
    }

    /** Hidden. */
    public void g() {
    }

    /** Asks for a repaint, which the next cr() serves. */
    public final synchronized void cq() {
        repaintPending = true;
    }

    /** Serves a pending repaint now. */
    public final void cr() {
        synchronized (this) {
            if (!repaintPending) {
                return;
            }
            repaintPending = false;
            try {
                a(new DrawSurface(new Canvas(screen)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Runnable r = listener;
        if (r != null) {
            r.run();
        }
    }

    /** The painted screen; read it while holding the canvas's lock. */
    public Bitmap getScreen() {
        return screen;
    }

    /** Runs after each paint, e.g. to invalidate the view that shows the screen. */
    public void setListener(Runnable listener) {
        this.listener = listener;
    }
}
