/*
 * Keeps the editor's layers, tracks the selected one, and notifies a listener after each change.
 * layers holds the drawing order, with a selected layer moved to the end and given the highest
 * zIndex. textLayers, backgroundLayers and foregroundLayers group layers by kind, so one layer can
 * sit in several lists. A Handler-driven animation moves the base layer back to the canvas center
 * frame by frame.
 */
package com.quarilix.ui.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quarilix.R;
import com.quarilix.core.Logger;

import java.util.ArrayList;
import java.util.List;

public final class LayerManager {
    public String tag = "LayerManager";
    public List<Layer> layers = new ArrayList<>();
    public List<TextLayer> textLayers = new ArrayList<>();
    public List<OverlayLayer> backgroundLayers = new ArrayList<>();
    public List<OverlayLayer> foregroundLayers = new ArrayList<>();
    public int deleteButtonOffset;
    public Bitmap deleteIcon;
    public ImageLayer baseLayer;
    public int canvasWidth;
    public int canvasHeight;
    public Layer selectedLayer;
    View view;
    /**
     * Starting pose for the animation; these fields must hold the base layer's pose before the
     * first message is sent.
     */
    float startX;
    float startY;
    float startAngle = 0;
    float startScale = 1;
    float endScale = 1;
    /**
     * 20 steps sent 5 ms apart; the final step snaps the layer with fitToViewKeepScale.
     */
    int animFrames = 20;
    int frameDelay = 5;
    int animStep = 0;
    private OnLayerChangeListener listener;
    // animates the base layer back to the center of the canvas
    Handler animHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            animStep++;
            if (animStep > animFrames) {
                animStep = 0;
            } else if (animStep == animFrames) {
                baseLayer.fitToViewKeepScale(canvasWidth, canvasHeight, true);
                animStep = 0;

                notifyChanged();
                view.setEnabled(true);
            } else {
                // Linear interpolation: angle goes to 0, scale goes to endScale, and the center
                // goes to the canvas middle. With startX 100 and canvasWidth 1080, step 10 gives
                // 100 + (540 - 100) / 20 * 10 = 320. canvasWidth / 2 uses integer division.
                float angle = startAngle - (startAngle / (float) animFrames) * animStep;
                float scale = startScale + ((endScale - startScale) / (float) animFrames) * animStep;
                float dx = startX + ((canvasWidth / 2 - startX) / (float) animFrames) * animStep;
                float dy = startY + ((canvasHeight / 2 - startY) / (float) animFrames) * animStep;

                Logger.logDebug("updatingAngel " + (180 * angle / (float) Math.PI));
                baseLayer.setTransform(angle, scale, dx, dy);
                notifyChanged();

                animHandler.sendEmptyMessageDelayed(0, frameDelay);
            }
            return false;
        }
    });

    public LayerManager(View view, OnLayerChangeListener listener) {
        this.listener = listener;
        this.view = view;
        this.deleteIcon = BitmapFactory.decodeResource(view.getResources(),
                R.drawable.ic_delete);
    }

    /**
     * The layer is removed from every list because it may belong to several; removing a layer a
     * list does not contain leaves that list unchanged.
     */
    public final void removeSelected() {
        if (selectedLayer != null) {
            layers.remove(selectedLayer);
            textLayers.remove(selectedLayer);
            backgroundLayers.remove(selectedLayer);
            foregroundLayers.remove(selectedLayer);
            selectedLayer = null;
            notifyChanged();
        }
    }

    public final void selectLayer(final Layer selectedOne) {
        if (selectedLayer != null) {
            selectedLayer.setSelected(false);
        }
        selectedOne.setSelected(true);
        selectedLayer = selectedOne;

        Layer selected = selectedLayer;
        if (selected != baseLayer) {
            List<Layer> temp = new ArrayList<Layer>();

            layers.remove(selected);

            // The other layers are renumbered from 700 in steps of 100 and the selected layer goes
            // last. With three other layers they get 700, 800 and 900, and the selected layer gets
            // 1000. The base layer is selected without being moved.
            int maxZ = 200 * 3;
            for (Layer l : layers) {
                maxZ += 100;
                l.zIndex = maxZ;
                temp.add(l);
            }
            layers.clear();
            layers.addAll(temp);

            selected.zIndex = maxZ + 100;
            layers.add(selected);
            Logger.logDebug("layers:" + layers);
        }
        notifyChanged();
    }

    public final TextLayer getOrCreateTextLayer() {
        // Loops until a text layer is selected. The first pass either selects the newest text
        // layer or creates one, and a created layer is selected on the next pass. This gives two
        // change notifications: one from the creation and one from selectLayer.
        while (!(selectedLayer instanceof TextLayer)) {
            if (textLayers.size() > 0) {
                selectLayer(textLayers.get(textLayers.size() - 1));
            } else {
                final TextLayer layer = new TextLayer(deleteIcon, view);
                TextLayer.setDeleteButtonOffset(deleteButtonOffset);
                // The width limit is 90% of the canvas, rounded: 1080 gives 972.
                layer.maxWidth = Math.round(canvasWidth * 0.9f);
                layer.canvasWidth = canvasWidth;
                layer.canvasHeight = canvasHeight;
                layer.requestRender();
                textLayers.add(layer);
                layers.add(layer);

                notifyChanged();
            }
        }
        return (TextLayer) selectedLayer;
    }

    public final void notifyChanged() {
        // The listener is called without a null check, so the constructor must receive a non-null
        // one.
        listener.onLayerChanged();
    }

    public interface OnLayerChangeListener {
        void onLayerChanged();
    }
}
