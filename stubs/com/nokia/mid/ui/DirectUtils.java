/*
 * Stand-in for the J2ME engine's Nokia DirectUtils: gives the DirectGraphics of a DrawSurface.
 */
package com.nokia.mid.ui;

import com.game.engine.ui.DrawSurface;

public class DirectUtils {
    public static DirectGraphics c(DrawSurface g) {
        return new DirectGraphics(g);
    }
}
