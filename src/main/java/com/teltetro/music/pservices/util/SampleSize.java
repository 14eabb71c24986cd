/*
 * Picks a power-of-two sample size for decoding an image of width by height toward a target size.
 */
package com.teltetro.music.pservices.util;

public class SampleSize {
    /**
     * The largest power of two by which width and height can both be divided and stay at least
     * size; 1 when no such division is possible.
     */
    public static int calculateSampleSize(int width, int height, int size) {
        int sampleSize = 1;
        // For example, 1000x800 with size 200: 2 gives 500x400, 4 gives 250x200, 8 fails on 125,
        // so the result is 4.
        while (width / (sampleSize * 2) >= size && height / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
