/*
 * Base type for drawable layers. The default getters return zero and the default hooks do nothing,
 * so subclasses override what they support. It holds the transform matrix a subclass captures
 * while drawing, maps screen points back through that matrix's inverse, and places and hit-tests
 * the delete-button icon, using one offset shared by every layer.
 */
package com.quarilix.ui.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.quarilix.core.Logger;
import com.quarilix.ui.gesture.GestureHandler;

public abstract class Layer
{


    /**
     * Static, so one value applies to every layer; setDeleteButtonOffset ignores zero and keeps
     * the current value.
     */
    static protected int deleteButtonOffset = 50;
    public float pivotX = 0f;
    public float pivotY = 0f;
    protected Paint iconPaint = new Paint();
    int zIndex = 10;
    protected Bitmap icon;
    protected Matrix matrix;
    protected Rect deleteButtonRect;

    public Layer(Bitmap icon) {
        this.icon = icon;
    }

    public static void setDeleteButtonOffset(int offset) {
        if (offset != 0) {
            deleteButtonOffset = offset;
        }
    }

    // maps a screen point into the layer's untransformed coordinates
    protected final Point mapToLayer(Point p) {
        // Without a captured matrix the point is returned unchanged; otherwise it is mapped
        // through the inverse and rounded to the nearest pixel.
        if (matrix != null) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] src = new float[2];
            src[0] = p.x;
            src[1] = p.y;
            float[] dst = new float[2];
            inverse.mapPoints(dst, src);
            Logger.logDebug("points:" + dst[0] + "," + dst[1]);
            p = new Point(Math.round(dst[0]), Math.round(dst[1]));
        }
        return p;
    }

    public float getOffsetX() {
        return 0;
    }

    public float getOffsetY() {
        return 0;
    }

    public float getScale() {
        return 0;
    }

    public float getAngle() {
        return 0;
    }

    private boolean hasIcon() {
        return icon != null;
    }

    public void setSelected(boolean isSelected) {

    }

    public boolean contains(float x, float y) {
        return false;
    }

    public boolean applyFrom(GestureHandler.TransformState state, int pointerIndex, boolean transformToBottom) {
        return false;
    }

    public void setBitmap(Bitmap bitmap) {
        // overide me
    }

    public void draw(Canvas canvas) {
        // override me
    }

    /**
     * Draws a 64x64 icon centered on the selection's top-left corner and then moves the stored hit
     * rectangle up by deleteButtonOffset. For a corner at (100, 200) with offset 50, the icon is
     * drawn at (68, 168, 132, 232) and touches are tested against (68, 118, 132, 182).
     */
    protected final void drawDeleteButton(Canvas canvas, Rect selectionRect) {
        if (!hasIcon()) {
            return;
        }
        int w = 32;
        int h = 32;

        deleteButtonRect = new Rect(selectionRect.left - w, selectionRect.top - h,
                selectionRect.left + w, selectionRect.top + h);
        canvas.drawBitmap(icon, null, deleteButtonRect, iconPaint);

        deleteButtonRect = new Rect(selectionRect.left - w, selectionRect.top - h - deleteButtonOffset,
                selectionRect.left + w, selectionRect.top + h - deleteButtonOffset);
    }

    /**
     * Tests against the rectangle stored by the last drawDeleteButton, in layer coordinates, so
     * this returns false until the button has been drawn once.
     */
    public final boolean isDeleteButtonTouched(float x, float y) {
        if (!hasIcon()) {
            return false;
        }
        Point p = mapToLayer(new Point((int) x, (int) y));
        if (deleteButtonRect != null) {
            return deleteButtonRect.contains(p.x, p.y);
        }
        return false;
    }

}
