/*
 * Stand-in for the J2ME engine's message bus (not in the repo): delivers a message to the handlers
 * registered with i, on the caller's thread, until one of them consumes it.
 */
package org.meteoroid.core;

import android.os.Message;

public final class MessageManager {
    public static void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        for (i.a handler : i.handlers) {
            if (handler.a(msg)) {
                break;
            }
        }
    }

    public static void sendEmptyMessage(int what) {
        sendMessage(what, null);
    }
}
