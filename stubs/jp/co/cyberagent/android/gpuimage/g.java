// Stand-in for the GPU image library's offscreen renderer, on the CPU: a() scales the filter's
// input to width x height (nearest-neighbour on the pixel arrays) and applies the texture blend
// of c (multiply, texture tiled).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class g {

    private final int width;
    private final int height;
    private d filter;

    public g(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void a(d filter) {
        this.filter = filter;
    }

    public Bitmap a() {
        Bitmap input = filter.input;
        if (input == null) {
            return null;
        }
        int sw = input.getWidth();
        int sh = input.getHeight();
        int[] src = new int[sw * sh];
        input.getPixels(src, 0, sw, 0, 0, sw, sh);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sy = y * sh / height;
            for (int x = 0; x < width; x++) {
                out[y * width + x] = src[sy * sw + x * sw / width];
            }
        }
        Bitmap scaled = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
        return c.blend(scaled, filter.texture == null ? null : filter.texture.texture);
    }
}
