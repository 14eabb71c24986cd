/*
 * Reads the bitmap's pixels, blurs each row into a second buffer, then blurs each column of that
 * buffer back into the first. The result is written to the source itself if it is mutable, or else
 * to a mutable copy, and returned.
 */
package com.teltetro.music.pservices.blur;

import android.graphics.Bitmap;

/**
 * A blur in plain Java, for when RenderScript is not available: a box blur of the given radius,
 * run once along the rows and once along the columns.
 */
public class FastBlur {

    public static Bitmap blur(Bitmap source, float radius) {
        // The radius is rounded to the nearest int and is at least 1; for example, 0.3 gives 1.
        int r = Math.max(1, Math.round(radius));
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rows = new int[w * h];
        for (int y = 0; y < h; y++) {
            boxBlur(pixels, rows, y * w, 1, w, r);
        }
        for (int x = 0; x < w; x++) {
            boxBlur(rows, pixels, x, w, h, r);
        }
        // A mutable source is changed in place, so the caller's bitmap and the returned one are
        // the same object.
        Bitmap out = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each of count pixels, start + i * step, with its neighbours up to r away along the
     * same line, each channel on its own.
     */
    private static void boxBlur(int[] in, int[] out, int start, int step, int count, int r) {
        for (int i = 0; i < count; i++) {
            // Near the edges the window is clipped and n shrinks with it. For example, i = 0 and r
            // = 2 average 3 pixels.
            int from = Math.max(0, i - r);
            int to = Math.min(count - 1, i + r);
            int a = 0, red = 0, green = 0, blue = 0;
            for (int j = from; j <= to; j++) {
                int pixel = in[start + j * step];
                // The unsigned shift keeps alpha positive; the other channels mask out one byte
                // each.
                a += pixel >>> 24;
                red += (pixel >> 16) & 0xFF;
                green += (pixel >> 8) & 0xFF;
                blue += pixel & 0xFF;
            }
            int n = to - from + 1;
            // Integer division floors each channel's average.
            out[start + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
        }
    }
}
