// Stand-in for the GPU image library's image holder, on the CPU: a(Bitmap) returns the bitmap,
// same size, with the texture b applied by c's blend (multiply, texture tiled).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class a_2 {

    public Bitmap c;
    public c b;
    public final Renderer a_4 = new Renderer();

    public a_2(Context context) {
    }

    // Rendering happens on demand in a(Bitmap), so a request has nothing to do.
    public void a() {
    }

    public Bitmap a(Bitmap picture) {
        // The field c hides the class c here, so the class is named in full.
        return jp.co.cyberagent.android.gpuimage.c.blend(picture, b == null ? null : b.texture);
    }

    public static class Renderer {
        Bitmap picture;
        c filter;

        public void a(Bitmap picture) {
            this.picture = picture;
        }

        public void a(c filter) {
            this.filter = filter;
        }
    }
}
