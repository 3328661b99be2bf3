/*
 * Stand-in for the J2ME engine's MIDP helper (not in the repo): class-path streams for the game,
 * and the drawing members that com.belbero.midp.GraphicsUtil calls.
 */
package javax.microedition.enhance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.game.engine.ui.DrawSurface;
import com.game.engine.ui.Picture;

import java.io.InputStream;

public final class MIDPHelper {
    private static final int TOP_LEFT = 20;

    public static InputStream a(Class<?> owner, String name) {
        return owner.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
    }

    /** Decodes the whole stream; the length is only a hint. Null if it holds no image. */
    public static Picture loadImage(InputStream in, int lengthHint) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        return bitmap == null ? null : new Picture(bitmap);
    }

    public static void drawImage(DrawSurface g, Picture image, int x, int y) {
        g.drawImage(image, x, y, TOP_LEFT);
    }

    /** Redraws the square of the image at (x, y) with the given edge where the image lies at the origin. */
    public static void drawRegion(DrawSurface g, Picture image, int x, int y, int edge) {
        drawRegionAt(g, image, x, y, edge, edge);
    }

    /** Redraws the rectangle of the image at (x, y) where the image lies at the origin. */
    public static void drawRegionAt(DrawSurface g, Picture image, int x, int y, int width, int height) {
        g.drawImage(region(image, x, y, width, height, false), x, y, TOP_LEFT);
    }

    /** Draws the image's top-left width x height at (x, y), mirrored left to right if reverse. */
    public static void drawRegionFlipped(DrawSurface g, Picture image, int x, int y, int width, int height, boolean reverse) {
        g.drawImage(region(image, 0, 0, width, height, reverse), x, y, TOP_LEFT);
    }

    public static void release(Picture image) {
        image.getBitmap().recycle();
    }

    /** Draws the image at (x, y), cut off after its first clip columns. */
    public static void drawClipped(DrawSurface g, Picture image, int x, int y, int clip) {
        Bitmap bitmap = image.getBitmap();
        int width = Math.min(clip, bitmap.getWidth());
        if (width > 0) {
            g.drawImage(region(image, 0, 0, width, bitmap.getHeight(), false), x, y, TOP_LEFT);
        }
    }

    private static Picture region(Picture image, int x, int y, int width, int height, boolean mirror) {
        int[] pixels = new int[width * height];
        image.getBitmap().getPixels(pixels, 0, width, x, y, width, height);
        for (int row = 0; mirror && row < height; row++) {
            for (int i = row * width, j = i + width - 1; i < j; i++, j--) {
                int pixel = pixels[i];
                pixels[i] = pixels[j];
                pixels[j] = pixel;
            }
        }
        return new Picture(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    }
}
