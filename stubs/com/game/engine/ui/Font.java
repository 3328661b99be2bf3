/*
 * Stand-in for the J2ME engine's Font (com.a.a.d.n): the default Android typeface at a pixel
 * size that fits the game's 176x208 screen.
 */
package com.game.engine.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    private static final int FACE_MONOSPACE = 32;
    private static final int SIZE_SMALL = 8;
    private static final int SIZE_LARGE = 16;

    final Paint paint = new Paint();

    private Font(int face, int style, int size) {
        Typeface base = face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT;
        // MIDP's STYLE_BOLD (1) and STYLE_ITALIC (2) have Android's values.
        paint.setTypeface(Typeface.create(base, style & 3));
        paint.setTextSize(size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 16 : 14);
    }

    /**
     * Illegal face, style or size values pass here and underline (4) is dropped; MIDP's getFont
     * throws on illegal values.
     */
    public static Font getFont(int face, int style, int size) {
        return new Font(face, style, size);
    }

    public int stringWidth(String s) {
        return (int) Math.ceil(paint.measureText(s));
    }

    public int charWidth(char c) {
        return stringWidth(String.valueOf(c));
    }

    public int getHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }
}
