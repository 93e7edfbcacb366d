// Stand-in for the GPU image library's texture blend filter, computed on the CPU. The blend is
// "multiply": per channel r = r1 * r2 / 255, with the texture tiled (x mod textureWidth,
// y mod textureHeight) over the picture and the picture's alpha kept.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class c {

    Bitmap texture;

    public void a(Bitmap texture) {
        this.texture = texture;
    }

    // The one blend used by a_2 and g: a null picture gives null, a null texture the picture.
    static Bitmap blend(Bitmap picture, Bitmap texture) {
        if (picture == null) {
            return null;
        }
        if (texture == null) {
            return picture;
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        int tw = texture.getWidth();
        int th = texture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tex = new int[tw * th];
        texture.getPixels(tex, 0, tw, 0, 0, tw, th);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                int t = tex[(y % th) * tw + (x % tw)];
                int r = ((p >> 16) & 0xff) * ((t >> 16) & 0xff) / 255;
                int gr = ((p >> 8) & 0xff) * ((t >> 8) & 0xff) / 255;
                int b = (p & 0xff) * (t & 0xff) / 255;
                pixels[y * w + x] = (p & 0xff000000) | (r << 16) | (gr << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
