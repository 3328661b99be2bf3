/*
 * Stand-in for the J2ME engine's Nokia DirectGraphics: draws an image with a manipulation;
 * FLIP_HORIZONTAL (8192) mirrors it, the game uses no other.
 */
package com.nokia.mid.ui;

import com.game.engine.ui.DrawSurface;
import com.game.engine.ui.Picture;

public class DirectGraphics {
    private static final int FLIP_HORIZONTAL = 8192;

    private final DrawSurface g;

    DirectGraphics(DrawSurface g) {
        this.g = g;
    }

    public void a(Picture img, int x, int y, int anchor, int manipulation) {
        // Other manipulations, which Nokia's DirectGraphics honours, are ignored here.
        g.drawImage(img, x, y, anchor, (manipulation & FLIP_HORIZONTAL) != 0);
    }
}
