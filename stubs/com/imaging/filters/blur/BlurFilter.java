// Stand-in for the image-filter library's blur: a box blur of the set radius over every channel
// including alpha, a horizontal pass then a vertical pass; at the edges only the pixels inside
// the image are averaged. centerX, centerY and strength are kept for the caller; this stand-in
// blurs uniformly and ignores them.
package com.imaging.filters.blur;

public class BlurFilter {

    public float centerX;
    public float centerY;
    public float strength;
    private int radius;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int[] filter(int[] argbPixels, int width, int height) {
        if (radius <= 0) {
            return argbPixels.clone();
        }
        int[] tmp = new int[width * height];
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            blurLine(argbPixels, tmp, y * width, 1, width);
        }
        for (int x = 0; x < width; x++) {
            blurLine(tmp, out, x, width, height);
        }
        return out;
    }

    // Averages each of the n pixels at start, start + step, ... over the window of +-radius,
    // using running sums per channel.
    private void blurLine(int[] src, int[] dst, int start, int step, int n) {
        long[] sums = new long[4 * (n + 1)];
        for (int i = 0; i < n; i++) {
            int p = src[start + i * step];
            for (int ch = 0; ch < 4; ch++) {
                sums[4 * (i + 1) + ch] = sums[4 * i + ch] + ((p >>> (ch * 8)) & 0xff);
            }
        }
        for (int i = 0; i < n; i++) {
            int lo = Math.max(i - radius, 0);
            int hi = Math.min(i + radius, n - 1) + 1;
            int count = hi - lo;
            int p = 0;
            for (int ch = 0; ch < 4; ch++) {
                int v = (int) ((sums[4 * hi + ch] - sums[4 * lo + ch]) / count);
                p |= v << (ch * 8);
            }
            dst[start + i * step] = p;
        }
    }
}
