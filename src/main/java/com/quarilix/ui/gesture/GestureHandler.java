package com.quarilix.ui.gesture;

import android.view.MotionEvent;

import com.quarilix.ui.layer.Layer;

/**
 * Turns one- and two-finger touches into a transform of a layer. Each begin records the layer's
 * transform and the fingers' positions; each update gives the layer's new transform from there.
 */
public final class GestureHandler {
    private final TransformState state = new TransformState();
    private int pointerCount;
    private float startX;
    private float startY;
    private float startDistance;
    private float startAngle;
    private float layerX;
    private float layerY;
    private float layerScale;
    private float layerAngle;

    public final int getPointerCount() {
        return pointerCount;
    }

    /**
     * One finger counts as a single point; with two or more, the first two give the midpoint,
     * their distance and the angle between them.
     */
    public final void begin(MotionEvent event, Layer layer) {
        pointerCount = Math.min(event.getPointerCount(), 2);
        layerX = layer.getOffsetX();
        layerY = layer.getOffsetY();
        layerScale = layer.getScale();
        layerAngle = layer.getAngle();
        startX = midX(event);
        startY = midY(event);
        startDistance = distance(event);
        startAngle = angle(event);
    }

    public final TransformState update(MotionEvent event) {
        state.centerX = layerX + midX(event) - startX;
        state.centerY = layerY + midY(event) - startY;
        state.scale = layerScale;
        state.angle = layerAngle;
        if (pointerCount == 2 && startDistance > 0) {
            state.scale = layerScale * distance(event) / startDistance;
            state.angle = layerAngle + angle(event) - startAngle;
        }
        return state;
    }

    private float midX(MotionEvent event) {
        return pointerCount == 2 ? (event.getX(0) + event.getX(1)) / 2 : event.getX(0);
    }

    private float midY(MotionEvent event) {
        return pointerCount == 2 ? (event.getY(0) + event.getY(1)) / 2 : event.getY(0);
    }

    private float distance(MotionEvent event) {
        return pointerCount == 2 ? (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) : 0;
    }

    private float angle(MotionEvent event) {
        return pointerCount == 2 ? (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)) : 0;
    }

    /**
     * The transform a gesture gives: the centre, a uniform scale and the angle in radians.
     */
    public static final class TransformState {
        public float centerX;
        public float centerY;
        float scale = 1f;
        float angle;

        public final float getScale() {
            return scale;
        }

        public final float getScaleX() {
            return scale;
        }

        public final float getScaleY() {
            return scale;
        }

        public final float getAngle() {
            return angle;
        }
    }
}
