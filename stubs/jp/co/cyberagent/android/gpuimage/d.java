// Stand-in for the GPU image library's filter over an input picture: holds the texture (a c)
// and the picture it is applied to.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class d {

    final c texture;
    Bitmap input;

    public d(c texture) {
        this.texture = texture;
    }

    public void a(Bitmap input) {
        this.input = input;
    }
}
