/*
 * Turns a bitmap into a new opaque ARGB_8888 bitmap. applyEffect reduces each pixel to a weighted
 * grey level, then either thresholds it at the mean or stretches its contrast. applyRetroEffect
 * remaps each pixel's channels with sepia weights.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The scan effects of the filter styles: black and white (3), grey with stretched contrast ("magic"
 * black and white, 2) and retro (sepia).
 */
public class ImageEffects {

    public static Bitmap applyEffect(Context context, int effect, Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int min = 255, max = 0;
        long sum = 0;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // The weights sum to 1000, so white stays 255; px is reused to hold the greys for the
            // second pass.
            int y = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
            px[i] = y;
            sum += y;
            min = Math.min(min, y);
            max = Math.max(max, y);
        }
        // The zero-length guard avoids dividing by zero when computing the integer mean.
        int mean = px.length == 0 ? 0 : (int) (sum / px.length);
        for (int i = 0; i < px.length; i++) {
            int y = px[i];
            // Effect 3 thresholds at the mean: with a mean of 100, a grey of 101 becomes white and
            // 100 becomes black.
            if (effect == 3) {
                y = y > mean ? 255 : 0;
            } else if (max > min) {
                y = (y - min) * 255 / (max - min);
            }
            px[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap applyRetroEffect(Context context, Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // The red weights sum to 1351, so white would give 344 and is clamped to 255.
            int nr = Math.min(255, (393 * r + 769 * g + 189 * b) / 1000);
            int ng = Math.min(255, (349 * r + 686 * g + 168 * b) / 1000);
            int nb = Math.min(255, (272 * r + 534 * g + 131 * b) / 1000);
            px[i] = 0xff000000 | (nr << 16) | (ng << 8) | nb;
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
