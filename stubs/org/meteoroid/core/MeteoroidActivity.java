/*
 * Stand-in for the J2ME engine's activity: it starts the MIDlet that the app's descriptor
 * (/game.jad, line "MIDlet-1: name, icon, class") names, shows the current FullCanvas scaled to
 * the window, hands keys to it as MIDP key codes, follows the activity's life cycle, finishes when
 * the MIDlet is destroyed and passes activity results on as message 47888.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.a.a.d.m;
import com.nokia.mid.ui.FullCanvas;

import org.meteoroid.plugin.device.MIDPDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.midlet.MIDlet;

public class MeteoroidActivity extends Activity {
    private static final String DESCRIPTOR = "/game.jad";

    private MIDlet midlet;
    private com.a.a.d.l display;
    private View view;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l.activity = this;
        if (DeviceManager.device == null) {
            DeviceManager.device = new MIDPDevice();
        }
        view = new ScreenView(this);
        setContentView(view);
        try {
            midlet = (MIDlet) Class.forName(midletClassName()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot start the MIDlet", e);
        }
        midlet.setDestroyedListener(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    finish();
                } else {
                    l.getHandler().post(this);
                }
            }
        });
        display = com.a.a.d.l.a(midlet);
        midlet.a();
    }

    /** The class of the descriptor's first MIDlet. */
    private String midletClassName() throws IOException {
        InputStream in = getClass().getResourceAsStream(DESCRIPTOR);
        if (in == null) {
            throw new IOException(DESCRIPTOR + " not found");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("MIDlet-1:")) {
                    return line.substring(line.lastIndexOf(',') + 1).trim();
                }
            }
        }
        throw new IOException("no MIDlet-1 in " + DESCRIPTOR);
    }

    /** The screen the MIDlet shows now, if it is a FullCanvas. */
    public FullCanvas getCanvas() {
        m current = display == null ? null : display.getCurrent();
        return current instanceof FullCanvas ? (FullCanvas) current : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FullCanvas canvas = getCanvas();
        if (canvas != null) {
            canvas.setListener(new Runnable() {
                @Override
                public void run() {
                    view.postInvalidate();
                }
            });
        }
        if (paused) {
            paused = false;
            midlet.a();
            if (canvas != null) {
                canvas.f();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        midlet.b();
        FullCanvas canvas = getCanvas();
        if (canvas != null) {
            canvas.g();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MessageManager.sendMessage(47888, new int[] {requestCode, resultCode});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = midpKey(keyCode);
        FullCanvas canvas = getCanvas();
        if (key == 0 || canvas == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (event.getRepeatCount() == 0) {
            synchronized (canvas) {
                canvas.c(key);
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key = midpKey(keyCode);
        FullCanvas canvas = getCanvas();
        if (key == 0 || canvas == null) {
            return super.onKeyUp(keyCode, event);
        }
        synchronized (canvas) {
            canvas.b(key);
        }
        return true;
    }

    /** The MIDP key code of an Android key, 0 if it has none. */
    private static int midpKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return '0' + keyCode - KeyEvent.KEYCODE_0;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return -5;
            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_MENU:
                return -6;
            case KeyEvent.KEYCODE_SOFT_RIGHT:
            case KeyEvent.KEYCODE_BACK:
                return -7;
            case KeyEvent.KEYCODE_STAR:
                return '*';
            case KeyEvent.KEYCODE_POUND:
                return '#';
            default:
                return 0;
        }
    }

    /** Draws the current canvas's screen scaled to the view. */
    private final class ScreenView extends View {
        private final Rect bounds = new Rect();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        ScreenView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(0xFF000000);
            FullCanvas canvas = getCanvas();
            if (canvas == null) {
                return;
            }
            bounds.set(0, 0, getWidth(), getHeight());
            synchronized (canvas) {
                c.drawBitmap(canvas.getScreen(), null, bounds, paint);
            }
        }
    }
}
