/*
 * Stand-in for the NativeStackBlur library: its blur is native code, which can't load on the JVM
 * host. This does the same work in Java: a stack blur, that is a triangle-weighted blur of the
 * given radius, run along the rows and then along the columns over every channel, with the edges
 * clamped.
 */
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    public static Bitmap process(Bitmap original, int radius) {
        int width = original.getWidth(), height = original.getHeight();
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        original.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, rows, width, height, 1, width, radius);
        blur(rows, pixels, height, width, width, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Blurs `lines` lines of `length` pixels each. Neighbours in a line lie `step` apart in the
     * array, and lines start `lineStep` apart. A neighbour k pixels away weighs radius + 1 - k.
     */
    private static void blur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int divisor = (radius + 1) * (radius + 1);
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int[] sums = new int[4];
                for (int k = -radius; k <= radius; k++) {
                    int pixel = in[start + Math.min(length - 1, Math.max(0, i + k)) * step];
                    int weight = radius + 1 - Math.abs(k);
                    for (int channel = 0; channel < 4; channel++) {
                        sums[channel] += ((pixel >>> (channel * 8)) & 0xFF) * weight;
                    }
                }
                int result = 0;
                for (int channel = 0; channel < 4; channel++) {
                    result |= ((sums[channel] + divisor / 2) / divisor) << (channel * 8);
                }
                out[start + i * step] = result;
            }
        }
    }
}
