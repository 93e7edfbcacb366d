package com.quarilix.ui.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Layer that draws its bitmap through an OVERLAY transfer mode into a temporary ARGB_8888 bitmap,
 * then draws that bitmap into the target rectangle with this layer's alpha.
 */
public final class OverlayLayer extends ImageLayer {
    private Paint paint2;
    /**
     * Opaque black (0xFF000000).
     */
    private int shadowColor = -16777216;
    private int alpha = 255;
    public int blendMode;

    public static final class Mode {
        public static final int MODE_FIRST = 1;
        public static final int MODE_SECOND = 2;
        public static final int MODE_THIRD = 3;
        private static final int[] VALUES = {MODE_FIRST, MODE_SECOND, MODE_THIRD};

        protected Mode() {
        }
    }

    public OverlayLayer(Bitmap bitmap, Bitmap overlayBitmap, int blendMode) {
        super(bitmap, overlayBitmap);
        this.blendMode = blendMode;
        this.paint2 = new Paint();
        this.paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
    }

    @Override
    protected final void drawContent(Canvas canvas, Bitmap bitmap, Rect srcRect, Rect bounds, Paint bitmapPaint) {
        Bitmap canvasBitmap;
        // MODE_SECOND keeps the source bitmap's size, the other modes use the layer's size
        if (this.blendMode == Mode.MODE_SECOND) {
            canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(canvasBitmap).drawBitmap(bitmap, 0.0f, 0.0f, this.paint2);
            // The alpha is set on the caller's paint, so it is still set there after this method
            // returns.
            bitmapPaint.setAlpha(this.alpha);
            canvas.drawBitmap(canvasBitmap, srcRect, bounds, bitmapPaint);
            // A new temporary bitmap is allocated on every draw and recycled here once it has been
            // drawn.
            canvasBitmap.recycle();
            return;
        }
        canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(canvasBitmap).drawBitmap(bitmap, 0.0f, 0.0f, this.paint2);
        bitmapPaint.setAlpha(this.alpha);
        canvas.drawBitmap(canvasBitmap, srcRect, bounds, bitmapPaint);
        canvasBitmap.recycle();
    }
}
