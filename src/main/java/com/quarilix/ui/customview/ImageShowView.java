/*
 * Draws the image, then a stack of layers held by a LayerManager, then an optional frame bitmap
 * stretched over the whole view, and routes touches to those layers. A touch down first checks the
 * selected layer's delete button. It then hit-tests layers from the end of the list back, selects
 * the first that contains the point and starts a GestureHandler on it; moves then apply the
 * handler's transform to the selected layer. The manager reports changes through onLayerChanged
 * and learns the canvas size in onSizeChanged. gestureCallback must be set before the first touch,
 * since ACTION_DOWN calls it unconditionally.
 */
package com.quarilix.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quarilix.ui.gesture.GestureHandler;
import com.quarilix.ui.layer.Layer;
import com.quarilix.ui.layer.LayerManager;
import com.quarilix.ui.layer.TextLayer;

import java.util.List;

/**
 * The editor canvas: draws the layers in their order, then the frame, and turns touches into
 * layer selection, deletion and transforms.
 */
public class ImageShowView extends ImageView implements LayerManager.OnLayerChangeListener {
    public LayerManager layerManager;
    public int viewWidth;
    public int viewHeight;
    public ShowViewGestureCallback gestureCallback;
    private Activity activity;
    private int aboveToolbarHeight;
    private Bitmap frame;
    private final GestureHandler gestureHandler = new GestureHandler();

    public ImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layerManager = new LayerManager(this, this);
    }

    public final void setContext(Activity activity) {
        this.activity = activity;
    }

    public final void setShowViewGestureCallback(ShowViewGestureCallback callback) {
        this.gestureCallback = callback;
    }

    public final void setAboveToolbarHeight(int height) {
        this.aboveToolbarHeight = height;
    }

    public final List<Layer> getLayerList() {
        return layerManager.layers;
    }

    /**
     * Deselects the layer itself as well as dropping the manager's reference, and redraws even
     * when nothing was selected.
     */
    public final void clearSelection() {
        if (layerManager.selectedLayer != null) {
            layerManager.selectedLayer.setSelected(false);
            layerManager.selectedLayer = null;
        }
        invalidate();
    }

    /**
     * Sets the text on the layer that getOrCreateTextLayer returns and asks that layer to render
     * again before the view redraws.
     */
    public final void setTextContent(String text) {
        TextLayer textLayer = layerManager.getOrCreateTextLayer();
        textLayer.text = text;
        textLayer.requestRender();
        invalidate();
    }

    public final void setFrame(Bitmap frame) {
        this.frame = frame;
        invalidate();
    }

    @Override
    public final void onLayerChanged() {
        // Only clearLayers empties the list, and the frame goes with the layers.
        if (layerManager.layers.isEmpty()) {
            frame = null;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The manager gets the same size as the view here, the first point at which the view knows
        // it; before that it keeps its defaults.
        layerManager.canvasWidth = w;
        layerManager.canvasHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is draw order, so later layers paint over earlier ones; this is why the touch
        // search walks the list backwards.
        for (Layer layer : layerManager.layers) {
            layer.draw(canvas);
        }
        if (frame != null) {
            // A null source rect takes the whole bitmap, which is scaled to the full view on top
            // of every layer.
            canvas.drawBitmap(frame, null, new Rect(0, 0, viewWidth, viewHeight), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestureCallback.onTouchStarted();
                Layer selected = layerManager.selectedLayer;
                // The delete button is checked before any hit test, so a tap on it removes the
                // selected layer even where another layer lies above.
                if (selected != null && selected.isDeleteButtonTouched(x, y)) {
                    layerManager.removeSelected();
                    return true;
                }
                Layer touched = null;
                List<Layer> layers = layerManager.layers;
                // Walking from the end finds the topmost layer under the point, and the loop stops
                // at the first hit.
                for (int i = layers.size() - 1; i >= 0 && touched == null; i--) {
                    if (layers.get(i).contains(x, y)) {
                        touched = layers.get(i);
                    }
                }
                // On empty space the callback is told and no gesture begins here.
                if (touched == null) {
                    gestureCallback.onBackgroundTouched();
                    return true;
                }
                layerManager.selectLayer(touched);
                gestureCallback.onLayerSelected(touched);
                if (touched instanceof TextLayer) {
                    gestureCallback.onTextEdit(((TextLayer) touched).text);
                }
                // begin records the layer's transform and the finger positions, which every later
                // move is measured from.
                gestureHandler.begin(event, touched);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (layerManager.selectedLayer != null) {
                    // A second finger restarts the gesture, so two-finger scale and rotation start
                    // from the layer's present transform.
                    gestureHandler.begin(event, layerManager.selectedLayer);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Layer layer = layerManager.selectedLayer;
                if (layer != null) {
                    // A finger lifted since the last begin starts the gesture again from here.
                    if (Math.min(event.getPointerCount(), 2) != gestureHandler.getPointerCount()) {
                        gestureHandler.begin(event, layer);
                    }
                    // update returns the whole transform since begin, not a step since the last
                    // move; for example, a one-finger drag from x 100 to 130 puts the centre at
                    // the start offset plus 30.
                    layer.applyFrom(gestureHandler.update(event), 0, false);
                    invalidate();
                }
                break;
        }
        // Every event is consumed, including ACTION_UP and the others that have no case.
        return true;
    }

    public interface ShowViewGestureCallback {
        void onLayerSelected(Layer layer);

        void onTouchStarted();

        void onBackgroundTouched();

        void onTextEdit(String text);

        void onTextLayerRequested();
    }
}
