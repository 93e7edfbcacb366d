/*
 * Connects an ImageShowView to an EditorCallback listener and a PhotoExporter. The constructor
 * registers a gesture callback that forwards view events to the listener. setMainImage installs or
 * swaps the base image layer, clearLayers empties the layer stack, and loadAssetBitmap decodes
 * images from the app's assets. The view's LayerManager holds the shared state, and the base layer
 * is expected at index 0 of its layers list.
 */
package com.quarilix.ui.presenter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.quarilix.core.Logger;
import com.quarilix.ui.callback.EditorCallback;
import com.quarilix.ui.customview.ImageShowView;
import com.quarilix.ui.export.PhotoExporter;
import com.quarilix.ui.layer.ImageLayer;
import com.quarilix.ui.layer.Layer;
import com.quarilix.ui.layer.LayerManager;
import com.quarilix.ui.layer.TextLayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ImageViewPresenter {
    public Activity activity;
    public PhotoExporter photoExporter;
    EditorCallback listener;
    public String logTag = "PhotoImageViewPresenter";
    public int displayMode;
    public int aboveToolbarHeight;
    public ImageShowView imageView;
    /**
     * onBackgroundTouched and onTextLayerRequested both report a background touch to the listener.
     */
    ImageShowView.ShowViewGestureCallback viewCallback = new ImageShowView.ShowViewGestureCallback() {
        @Override
        public final void onLayerSelected(Layer layer) {
            // Only text layers are reported; null and other layer types are ignored.
            if (layer != null && layer instanceof TextLayer) {
                ImageViewPresenter.this.listener.onTextLayerSelected();
            }
        }

        @Override
        public final void onTouchStarted() {
            // Every touch start clears the exporter's exported flag.
            ImageViewPresenter.this.photoExporter.exported = false;
        }

        @Override
        public final void onBackgroundTouched() {
            ImageViewPresenter.this.listener.onBackgroundTouched();
        }

        @Override
        public final void onTextEdit(String text) {
            ImageViewPresenter.this.listener.onTextEdit(text);
        }

        @Override
        public final void onTextLayerRequested() {
            ImageViewPresenter.this.listener.onBackgroundTouched();
        }
    };

    public final void setMainImage(Bitmap bitmap) {
        String message = "onMediaPicked() called with: bitmap = [" + bitmap + "]";
        Log.d(this.logTag, message);
        message = "setMainLayer() called with: bitmap = [" + bitmap + "], resetLayer = [true]";
        Log.d(this.logTag, message);
        // A null bitmap is only logged and changes nothing.
        if (bitmap != null) {
            // An existing base layer is reused: its bitmap is swapped and refitted to the canvas,
            // and no new layer is added.
            if (this.imageView.layerManager.baseLayer != null) {
                LayerManager layerManager = this.imageView.layerManager;
                layerManager.baseLayer.setBitmap(bitmap);
                layerManager.baseLayer.fitToViewKeepScale(layerManager.canvasWidth, layerManager.canvasHeight, true);
                layerManager.notifyChanged();
                // Pivots go to the view center using integer halves, so a width of 1081 gives 540;
                // this path needs layers to hold at least one entry.
                this.imageView.layerManager.layers.get(0).pivotX = this.imageView.viewWidth / 2;
                this.imageView.layerManager.layers.get(0).pivotY = this.imageView.viewHeight / 2;
                this.imageView.layerManager.baseLayer.pivotX = this.imageView.viewWidth / 2;
                this.imageView.layerManager.baseLayer.pivotY = this.imageView.viewHeight / 2;
                this.imageView.invalidate();
                Logger.logDebug("height:" + this.imageView.getHeight());
                return;
            }
            ImageLayer layer = new ImageLayer(bitmap);
            Logger.logDebug("height:" + layer.getHeight());
            LayerManager layerManager = this.imageView.layerManager;
            Logger.logDebug("addMainLayer layer:" + layer);
            layerManager.baseLayer = layer;
            layer.fitToViewKeepScale(layerManager.canvasWidth, layerManager.canvasHeight, true);
            // The new layer is appended, so it sits at index 0 only when the list was empty.
            layerManager.layers.add(layer);
            layerManager.notifyChanged();
            this.imageView.layerManager.layers.get(0).pivotX = this.imageView.viewWidth / 2;
            this.imageView.layerManager.layers.get(0).pivotY = this.imageView.viewHeight / 2;
            this.imageView.layerManager.baseLayer.pivotX = this.imageView.viewWidth / 2;
            this.imageView.layerManager.baseLayer.pivotY = this.imageView.viewHeight / 2;
            this.imageView.invalidate();
            this.imageView.invalidate();
            // Only the first install changes adjustViewBounds.
            this.imageView.setAdjustViewBounds(true);
        }
    }

    public final Bitmap loadAssetBitmap(String filename) {
        Bitmap bitmap = null;
        AssetManager assets = this.activity.getAssets();
        // try-with-resources closes the stream. An IOException leaves bitmap null, and
        // decodeStream itself returns null for data it cannot decode.
        try (InputStream stream = assets.open(filename)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
        }
        return bitmap;
    }

    public final void clearLayers() {
        ImageShowView imageShowView = this.imageView;
        List<Layer> layers = imageShowView.getLayerList();
        // Each pass selects the first layer, reports a background touch, then removes the
        // selection; the loop ends only as removeSelected shrinks the list that getLayerList
        // returned.
        while (layers.size() > 0) {
            imageShowView.layerManager.selectLayer(layers.get(0));
            imageShowView.gestureCallback.onBackgroundTouched();
            imageShowView.layerManager.removeSelected();
        }
        LayerManager layerManager = imageShowView.layerManager;
        // The list and base layer are reset afterwards as well, so the next setMainImage takes the
        // new-layer path.
        layerManager.layers.clear();
        layerManager.baseLayer = null;
        imageShowView.destroyDrawingCache();
        imageShowView.invalidate();
    }

    public ImageViewPresenter(Activity parent, ImageShowView view, EditorCallback result) {
        this.imageView = view;
        this.activity = parent;
        this.photoExporter = new PhotoExporter(this.activity);
        // Sets up the view here: its context, a black background and the gesture callback that
        // drives the listener calls.
        view.setContext(parent);
        view.setBackgroundColor(Color.BLACK);
        view.setShowViewGestureCallback(this.viewCallback);
        this.listener = result;
    }
}
