/*
 * Draws a bitmap inside a rectangle centered on an offset point, scaled, and rotated about its own
 * center. The transform is held in offsetX/offsetY, scale, angle (radians) and destRect.
 * updateTransform rebuilds destRect from these values, and the centering, fitting and gesture
 * methods all feed into it. draw stores the rotated canvas matrix, and contains() later inverts
 * that matrix to hit-test touches, so hit testing follows the most recent draw.
 */
package com.quarilix.ui.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.quarilix.core.Logger;
import com.quarilix.ui.gesture.GestureHandler;

import org.json.JSONObject;

public class ImageLayer extends Layer {
    /**
     * Pixel rectangle the bitmap is drawn into; its center is the layer's offset point, and draw
     * rotates about that center.
     */
    public final Rect destRect;
    protected final Rect sourceRect;
    protected Bitmap bitmap;
    protected Paint paint;
    protected boolean selected = false;
    protected float scale = 1f;
    protected float angle = 0f;
    public float scaleX = 1f;
    public float scaleY = 1f;
    private String name = "ImageLayer";
    private float offsetX = 0;
    private float offsetY = 0;
    private JSONObject json = null;
    private float fitScale;
    private boolean sizedToCanvas = false;

    /**
     * @param bitmap        The bitmap to be rendered on the layer
     * @param deleteButtonBm The bitmap for drawing the delete button
     */
    public ImageLayer(Bitmap bitmap, Bitmap deleteButtonBm) {
        super(deleteButtonBm);
        this.sourceRect = new Rect();
        this.destRect = new Rect();
        this.bitmap = bitmap;
        sourceRect.set(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    public ImageLayer(Bitmap bitmap) {
        this(bitmap, null);
    }

    @Override
    public final float getOffsetX() {
        return offsetX;
    }

    /**
     * Builds destRect around the center (dx, dy) from the bitmap size times each axis scale. For a
     * 200x100 bitmap at scale 0.6 centered at (540, 960), the size is 120x60 and the rectangle is
     * (480, 930, 600, 990). Only scaleX is kept in scale, and the result is always true.
     */
    private boolean updateTransform(float dx, float dy, float scaleX, float scaleY, float angle) {
        float w = this.bitmap.getWidth() * scaleX;
        float h = this.bitmap.getHeight() * scaleY;

        float left = dx - (w / 2);
        float top = dy - (h / 2);
        float right = dx + (w / 2);
        float bottom = dy + (h / 2);

        this.offsetX = dx;
        this.offsetY = dy;
        this.scale = scaleX;
        this.angle = angle;

        destRect.set((int) left, (int) top, (int) right, (int) bottom);

        return true;
    }

    /**
     * Chooses the smaller of the two canvas/bitmap ratios so the whole bitmap fits. A 1080x1920
     * canvas and a 200x100 bitmap give ratios 5.4 and 19.2, so the scale is 5.4. The offsets are
     * zeroed, so the callers' offset-equals-zero checks then pick the canvas center.
     */
    private void resetTransform(int canvasWidth, int canvasHeight) {
        float ratioX = canvasWidth / (float) bitmap.getWidth();
        float ratioY = canvasHeight / (float) bitmap.getHeight();

        float scale;
        if (ratioX > ratioY) {
            scale = ratioY;
        } else {
            scale = ratioX;
        }

        this.scale = scale;
        this.fitScale = scale;
        this.offsetX = 0;
        this.offsetY = 0;
        this.angle = 0;
    }

    /**
     * destRect is rebuilt around the offsets held before this call. The new dx and dy are stored
     * afterwards, so they take effect on the next update that reads offsetX and offsetY.
     */
    public final void setTransform(float angle, float scale, float dx, float dy) {
        this.angle = angle;
        this.scale = scale;
        updateTransform(this.offsetX, this.offsetY, this.scale, this.scale, this.angle);
        this.offsetX = dx;
        this.offsetY = dy;
    }

    /**
     * After the reset the offsets are zero, so the layer is centered at the canvas middle with a
     * fixed scale of 0.6 rather than the fit scale. A 1080x1920 canvas and a 1000x500 bitmap give
     * a 600x300 rectangle centered at (540, 960).
     */
    public final void centerInView(int canvasWidth, int canvasHeight) {
        this.sizedToCanvas = true;
        resetTransform(canvasWidth, canvasHeight);

        float cx = offsetX == 0 ? canvasWidth * 0.5f : offsetX;
        float cy = offsetY == 0 ? canvasHeight * 0.5f : offsetY;

        scale = 0.6f;


        Logger.logVerbose("cx " + cx + " cy " + cy + " mScaleFactor " + scale + " mAngle " + angle);
        updateTransform(cx, cy, scale, scale, angle);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    /**
     * Both branches compute view size divided by bitmap size, so each axis is stretched on its own
     * to fill the view. A 1080x1920 view and a 540x480 bitmap give sx 2 and sy 4, and scale then
     * keeps only 2.
     */
    public final void fitToView(int viewWidth, int viewHeight) {
        resetTransform(viewWidth, viewHeight);

        float cx = offsetX == 0 ? viewWidth * 0.5f : offsetX;
        float cy = offsetY == 0 ? viewHeight * 0.5f : offsetY;

        float sx = 1, sy = 1;
        if (viewWidth > bitmap.getWidth()) {
            sx = viewWidth / (float) bitmap.getWidth();
        } else {
            sx = 1 / (bitmap.getWidth() / (float) viewWidth);
        }
        if (viewHeight > bitmap.getHeight()) {
            sy = viewHeight / (float) bitmap.getHeight();
        } else {
            sy = 1 / (bitmap.getHeight() / (float) viewHeight);
        }
        updateTransform(cx, cy, sx, sy, angle);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    /**
     * With reset, the layer returns to the center at the fit-inside scale. Without it, the current
     * scale and position are kept, and an offset of zero still counts as the center.
     */
    public final void fitToViewKeepScale(int viewWidth, int viewHeight, boolean reset) {
        if (reset)
            resetTransform(viewWidth, viewHeight);

        float cx = offsetX == 0 ? viewWidth * 0.5f : offsetX;
        float cy = offsetY == 0 ? viewHeight * 0.5f : offsetY;

        float sx = this.scale;

        updateTransform(cx, cy, sx, sx, angle);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    @Override
    public final void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
        sourceRect.set(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    @Override
    public final void draw(Canvas canvas) {
        if (bitmap != null) {

            float cx = (destRect.right + destRect.left) / 2.0f;
            float cy = (destRect.top + destRect.bottom) / 2.0f;

            canvas.save();
            canvas.translate(cx, cy);

            // angle is stored in radians and canvas.rotate takes degrees, so π/2 becomes 90.
            float rotation = 180f * angle / (float) Math.PI;
            canvas.rotate(rotation);
            canvas.translate(-cx, -cy);

            drawContent(canvas, bitmap, sourceRect, destRect, paint);

            if (selected) {
                Rect selectionRect = new Rect(destRect.left, destRect.top, destRect.right, destRect.bottom);

                drawDeleteButton(canvas, selectionRect);
            }

            // The matrix is captured before restore, so it includes this layer's rotation;
            // mapToLayer inverts it for hit tests.
            matrix = canvas.getMatrix();
            canvas.restore();
        }
    }

    protected void drawContent(Canvas canvas, final Bitmap bitmap, final Rect sourceRect, final Rect destRect, final Paint paint) {
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
    }

    @Override
    public final void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    /**
     * Check is specified x,y points contains inside of Image bound
     */
    @Override
    public final boolean contains(float x, float y) {
        // Before the first draw the matrix is null, and the raw touch point is tested against
        // destRect.
        Point p = mapToLayer(new Point((int) x, (int) y));
        return destRect.contains(p.x, p.y);
    }

    @Override
    public final boolean applyFrom(GestureHandler.TransformState state, int pointerIndex, boolean resetOffset) {
        float dx = state.centerX, dy = state.centerY;
        if (resetOffset) {
            dx = offsetX;
            dy = offsetY;
        }
        // Bit 2 of pointerIndex selects separate X and Y scales, while other values use the
        // uniform scale. For example, 3 & 2 is 2, which gives a per-axis scale, and 1 & 2 is 0,
        // which gives a uniform scale.
        updateTransform(dx, dy, (pointerIndex & 2) != 0 ? state.getScaleX() : state.getScale(),
                (pointerIndex & 2) != 0 ? state.getScaleY() : state.getScale(), state.getAngle());
        return true;
    }

    @Override
    public final float getOffsetY() {
        return offsetY;
    }

    @Override
    public final float getScale() {
        return scale;
    }


    @Override
    public final float getAngle() {
        return angle;
    }


    public final int getWidth() {
        return bitmap.getWidth();
    }

    public final int getHeight() {
        return bitmap.getHeight();
    }
}
