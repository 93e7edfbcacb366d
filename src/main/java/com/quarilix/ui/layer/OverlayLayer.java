/*
 * Draws an image layer in two steps. First it paints the layer's bitmap at the origin of a new
 * ARGB_8888 offscreen bitmap, through a paint that uses the PorterDuff OVERLAY transfer mode. Then
 * it draws that offscreen bitmap onto the target canvas from srcRect into bounds, using the
 * layer's alpha. The placement value only decides how large the offscreen bitmap is, and the
 * offscreen bitmap is allocated and recycled on every draw.
 */
package com.quarilix.ui.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public final class OverlayLayer extends ImageLayer {
    private Paint overlayPaint;
    private int shadowColor = Color.BLACK;
    private int alpha = 255;
    /**
     * Read on every draw, so a change takes effect at the next drawContent; any value other than
     * FITTED takes the layer-sized path.
     */
    public int placement;

    public static final class Placement {
        public static final int CENTERED = 1;
        public static final int FITTED = 2;
        public static final int BACKGROUND = 3;
        private static final int[] VALUES = {CENTERED, FITTED, BACKGROUND};

        protected Placement() {
        }
    }

    public OverlayLayer(Bitmap bitmap, Bitmap deleteIcon, int placement) {
        super(bitmap, deleteIcon);
        this.placement = placement;
        // Built once and reused for every draw; only its transfer mode is set.
        this.overlayPaint = new Paint();
        this.overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
    }

    @Override
    protected final void drawContent(Canvas canvas, Bitmap bitmap, Rect srcRect, Rect bounds, Paint bitmapPaint) {
        Bitmap canvasBitmap;
        // FITTED keeps the source bitmap's size, the other placements use the layer's size
        if (this.placement == Placement.FITTED) {
            canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(canvasBitmap).drawBitmap(bitmap, 0.0f, 0.0f, this.overlayPaint);
            // This changes the paint that the caller passed in, and that paint keeps this alpha
            // after the call.
            bitmapPaint.setAlpha(this.alpha);
            canvas.drawBitmap(canvasBitmap, srcRect, bounds, bitmapPaint);
            canvasBitmap.recycle();
            return;
        }
        // The bitmap is drawn at the origin of a bitmap sized by the layer's getWidth() and
        // getHeight(), so any part beyond that size is cut off.
        canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(canvasBitmap).drawBitmap(bitmap, 0.0f, 0.0f, this.overlayPaint);
        bitmapPaint.setAlpha(this.alpha);
        canvas.drawBitmap(canvasBitmap, srcRect, bounds, bitmapPaint);
        canvasBitmap.recycle();
    }
}
