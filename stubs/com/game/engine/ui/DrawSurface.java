/*
 * Stand-in for the J2ME engine's Graphics (com.a.a.d.q): draws on an Android Canvas with MIDP's
 * anchors, clip and colour.
 */
package com.game.engine.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawSurface {
    private static final int HCENTER = 1;
    private static final int VCENTER = 2;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 32;
    private static final int BASELINE = 64;

    private final Canvas canvas;
    private final Paint paint = new Paint();  // not anti-aliased: MIDP draws whole pixels
    private Font font = Font.getFont(0, 0, 0);
    private int clipSave;

    public DrawSurface(Canvas canvas) {
        this.canvas = canvas;
        clipSave = canvas.save();
        paint.setAntiAlias(false);
        paint.setColor(0xFF000000);
        setFont(font);
    }

    /** Replaces the clip, as MIDP's setClip does. */
    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(clipSave);
        clipSave = canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void drawImage(Picture img, int x, int y, int anchor) {
        drawImage(img, x, y, anchor, false);
    }

    /** Draws the image at an anchor, mirrored left to right if asked (for DirectGraphics). */
    public void drawImage(Picture img, int x, int y, int anchor, boolean mirror) {
        Bitmap bitmap = img.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((anchor & HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & VCENTER) != 0) {
            y -= height / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y -= height;
        }
        if (!mirror) {
            canvas.drawBitmap(bitmap, x, y, null);
            return;
        }
        canvas.save();
        canvas.scale(-1, 1, x + width / 2f, 0);
        canvas.drawBitmap(bitmap, x, y, null);
        canvas.restore();
    }

    /** Draws both end points, as MIDP does. */
    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1, y1, x2, y2, paint);
        canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    public void setRgbColor(int red, int green, int blue) {
        setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
    }

    public void setFont(Font font) {
        this.font = font;
        paint.setTypeface(font.paint.getTypeface());
        paint.setTextSize(font.paint.getTextSize());
    }

    /** Draws text at a MIDP anchor: TOP, BOTTOM or BASELINE with LEFT, RIGHT or HCENTER. */
    public void drawString(String s, int x, int y, int anchor) {
        // No anchor is refused here, and VCENTER falls to the TOP case. MIDP's Graphics.drawString
        // throws IllegalArgumentException for VCENTER or an invalid anchor.
        if ((anchor & HCENTER) != 0) {
            x -= font.stringWidth(s) / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= font.stringWidth(s);
        }
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        if ((anchor & BOTTOM) != 0) {
            y -= metrics.descent;
        } else if ((anchor & BASELINE) == 0) {
            y -= metrics.ascent;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(s, x, y, paint);
    }
}
