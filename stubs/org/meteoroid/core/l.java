/*
 * Stand-in for the J2ME engine's core (not in the repo): the running activity and its main-thread handler.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class l {
    static Activity activity;
    private static Handler handler;

    public static Activity getActivity() {
        return activity;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
