/*
 * Checks ImageLayer geometry with worked sizes, and LayerManager's list rules. Selecting a layer
 * moves it to the end of the draw order and renumbers z-indexes, a text layer is created only
 * once, and removing the selection drops a layer from every list. The manager's change callback
 * counts into changes, which shows that a removal with nothing selected changes nothing.
 */
package com.quarilix.ui.layer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.quarilix.AppTestBase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The arithmetic of image layers and the layer manager's order and removal rules.
 */
public class LayerTest extends AppTestBase {
    /**
     * Incremented by the manager's change callback.
     */
    private int changes;

    private static ImageLayer layer(int width, int height) {
        return new ImageLayer(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void imageLayersFitAndCentre() {
        ImageLayer layer = layer(2000, 1000);
        // 2000x1000 fitted to 1080 wide gives a scale of 1080/2000 = 0.54 and a height of 540,
        // centred at y = (1920 - 540) / 2 = 690 to 1230.
        layer.fitToViewKeepScale(1080, 1920, true);
        assertEquals(0.54f, layer.getScale(), 0.0001);
        assertEquals(new Rect(0, 690, 1080, 1230), layer.destRect);
        // At 0.6 the layer is 1200x600, so x = (1080 - 1200) / 2 = -60 and y = (1920 - 600) / 2 =
        // 660.
        layer.centerInView(1080, 1920);
        assertEquals(0.6f, layer.getScale(), 0.0001);
        assertEquals(new Rect(-60, 660, 1140, 1260), layer.destRect);
        // The rect is stretched to 1000x1000, while the reported scale is 0.5, which matches
        // 1000/2000.
        layer.fitToView(1000, 1000);
        assertEquals(new Rect(0, 0, 1000, 1000), layer.destRect);
        assertEquals(0.5f, layer.getScale(), 0.0001);
        // the new offset takes effect on the next transform only
        layer.setTransform(0, 0.1f, 100, 200);
        // At scale 0.1 the layer is 200x100, still centred on 500,500, which shows that the
        // 100,200 offset is not yet applied.
        assertEquals(new Rect(400, 450, 600, 550), layer.destRect);
        layer.fitToViewKeepScale(1000, 1000, false);
        // The offset now applies: the same 200x100 rect is centred on 100,200, from 0,150 to
        // 200,250.
        assertEquals(new Rect(0, 150, 200, 250), layer.destRect);
        // 100,200 is the rect's centre, and 300,200 lies past its right edge at 200.
        assertTrue(layer.contains(100, 200));
        assertFalse(layer.contains(300, 200));
    }

    @Test
    public void selectingRaisesALayerAndRemovalClearsEveryList() {
        // Each change the manager reports increments the test's counter.
        LayerManager manager = new LayerManager(new View(app()), () -> changes++);
        ImageLayer base = layer(10, 10);
        OverlayLayer sticker = new OverlayLayer(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888), null, OverlayLayer.Placement.CENTERED);
        OverlayLayer shape = new OverlayLayer(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888), null, OverlayLayer.Placement.BACKGROUND);
        manager.baseLayer = base;
        manager.layers.addAll(Arrays.asList(base, sticker, shape));
        manager.foregroundLayers.add(sticker);
        manager.backgroundLayers.add(shape);

        // Selecting the sticker moves it to the end, and z-indexes are reassigned by position as
        // 700, 800 and 900.
        manager.selectLayer(sticker);
        assertEquals(Arrays.asList(base, shape, sticker), manager.layers);
        assertEquals(700, base.zIndex);
        assertEquals(800, shape.zIndex);
        assertEquals(900, sticker.zIndex);
        // The base layer stays first even when it is selected, but it still becomes the selection.
        manager.selectLayer(base);
        assertSame(base, manager.layers.get(0));
        assertSame(base, manager.selectedLayer);

        manager.canvasWidth = 1000;
        manager.canvasHeight = 500;
        TextLayer text = manager.getOrCreateTextLayer();
        // With the canvas 1000 wide, the new text layer's maxWidth is 900.
        assertEquals(900, text.maxWidth);
        assertEquals(Arrays.asList(text), manager.textLayers);
        manager.selectLayer(shape);
        // A second call returns the same text layer, even with another layer selected.
        assertSame(text, manager.getOrCreateTextLayer());
        assertEquals(1, manager.textLayers.size());

        // The lists checked below show that this first removal takes the text layer, which
        // getOrCreateTextLayer left selected.
        manager.removeSelected();
        manager.selectLayer(shape);
        manager.removeSelected();
        manager.selectLayer(sticker);
        manager.removeSelected();
        assertEquals(Arrays.asList(base), manager.layers);
        assertTrue(manager.textLayers.isEmpty() && manager.foregroundLayers.isEmpty() && manager.backgroundLayers.isEmpty());
        assertNull(manager.selectedLayer);
        // With nothing selected, removeSelected must not fire the change callback.
        int before = changes;
        manager.removeSelected();
        assertEquals(before, changes);
    }
}
