/*
 * Stand-in for the J2ME engine's message registry (not in the repo): handlers registered here receive
 * every message that MessageManager sends.
 */
package org.meteoroid.core;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class i {
    public interface a {
        boolean a(Message msg);
    }

    static final CopyOnWriteArrayList<a> handlers = new CopyOnWriteArrayList<a>();
    static final Map<Integer, String> names = new HashMap<Integer, String>();

    public static void a(a handler) {
        handlers.addIfAbsent(handler);
    }

    public static void d(int id, String name) {
        names.put(id, name);
    }
}
