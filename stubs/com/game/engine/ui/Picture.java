/*
 * Stand-in for the J2ME engine's Image (com.a.a.d.r): an image held in an Android Bitmap.
 */
package com.game.engine.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

public class Picture {
    private final Bitmap bitmap;

    public Picture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Decodes an image from the class path, e.g. "/ok.png". */
    public static Picture createImage(String name) throws IOException {
        InputStream in = Picture.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
        if (in == null) {
            throw new IOException("image not found: " + name);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("image not decodable: " + name);
            }
            return new Picture(bitmap);
        } finally {
            in.close();
        }
    }

    /** A mutable image, white as in MIDP. */
    public static Picture createImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return new Picture(bitmap);
    }

    public DrawSurface getGraphics() {
        return new DrawSurface(new Canvas(bitmap));
    }
}
