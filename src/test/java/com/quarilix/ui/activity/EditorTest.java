/*
 * Runs the editor on a generated photo and checks the layers it builds and the menus it shows.
 * open() writes a white JPEG with a chosen EXIF orientation and starts EditorActivity_ on it. It
 * stores the activity, its ImageShowView and that view's LayerManager in fields that every other
 * helper and test reads, so it must run first. The bottom RecyclerView is driven by adapter
 * position, and each click or back waits until the list has laid out its new items before the next
 * step. Gestures are sent as hand-built MotionEvents straight to the image view.
 */
package com.quarilix.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarilix.AppTestBase;
import com.quarilix.R;
import com.quarilix.model.PhotoItem;
import com.quarilix.ui.customview.ImageShowView;
import com.quarilix.ui.layer.ImageLayer;
import com.quarilix.ui.layer.Layer;
import com.quarilix.ui.layer.LayerManager;
import com.quarilix.ui.layer.OverlayLayer;
import com.quarilix.ui.layer.TextLayer;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor, from EditorActivity_ started with an image path.
 */
public class EditorTest extends AppTestBase {
    /**
     * Set by open(); every helper reads these, and the layer checks go through layers, the
     * LayerManager of canvas.
     */
    private EditorActivity_ editor;
    private ImageShowView canvas;
    private LayerManager layers;

    private void open(int width, int height, int orientation) throws Exception {
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"),
                width, height, Color.WHITE, orientation);
        // A device lays the screen out before the photo is decoded: the background work waits
        // until the editor is visible.
        List<Runnable> held = new ArrayList<>();
        // BackgroundExecutor takes an Executor, so held::add queues each task instead of running
        // it.
        BackgroundExecutor.setExecutor(held::add);
        editor = Robolectric.buildActivity(EditorActivity_.class,
                EditorActivity_.intent(app()).editingImagePath(photo.getPath()).get()).setup().get();
        // The default executor is restored before the held tasks are released, so the decode and
        // anything it schedules run normally.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        canvas = (ImageShowView) editor.findViewById(R.id.image_show_view);
        layers = canvas.layerManager;
        // The base layer and the list's first items appear only after the background work, so the
        // test polls for both.
        waitFor(() -> layers.baseLayer != null && list().getChildCount() > 0);
    }

    private RecyclerView list() {
        return (RecyclerView) editor.findViewById(R.id.rvBottomList);
    }

    /**
     * Throws if the item at that position is not laid out; callers read labels only after a click
     * or open() has waited.
     */
    private String label(int position) {
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvLabel))
                .getText().toString();
    }

    private void click(int position) throws Exception {
        // The holder can be missing until the list lays out, so the click waits for it, then waits
        // for the layout of whatever list the click swaps in.
        waitFor(() -> list().findViewHolderForAdapterPosition(position) != null);
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> !list().isLayoutRequested());
    }

    private void back() throws Exception {
        editor.onBackPressed();
        waitFor(() -> !list().isLayoutRequested());
    }

    /**
     * getDeclaredField finds only fields declared in type itself, so callers pass the declaring
     * class, such as EditorActivity rather than EditorActivity_.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private List<?> filterItems() throws Exception {
        return (List<?>) field(editor, EditorActivity.class, "filterItems");
    }

    /**
     * Positions 2, 1 and 1 open the sticker menu, then the Classic set, then the Heart sticker,
     * and the new sticker is the first foreground layer.
     */
    private OverlayLayer addHeart() throws Exception {
        click(2);
        click(1);
        click(1);
        return layers.foregroundLayers.get(0);
    }

    /**
     * xy holds one x,y pair per pointer: (10,20, 50,20) gives two pointers with ids 0 and 1.
     * Coordinates are in the view's own space, since the event goes straight to canvas.
     */
    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; meta, button and edge states are 0 and
        // both precisions are 1.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void loadTurnsTheImageByItsExifAndFitsIt() throws Exception {
        // Orientation 6 is EXIF's rotate-90 value, so the 400x300 photo becomes a 300x400 base
        // layer.
        open(400, 300, 6);
        ImageLayer base = layers.baseLayer;
        assertEquals(300, base.getWidth());
        assertEquals(400, base.getHeight());
        assertSame(base, layers.layers.get(0));
        assertTrue(canvas.viewWidth > 0);
        // The base is centred and scaled to fit: a 600x800 view would give min(600/300, 800/400) =
        // 2.
        assertEquals(canvas.viewWidth / 2, base.destRect.centerX(), 1);
        assertEquals(canvas.viewHeight / 2, base.destRect.centerY(), 1);
        assertEquals(Math.min(canvas.viewWidth / 300f, canvas.viewHeight / 400f), base.getScale(), 0.001);
        // The main menu has four items, with Filters first and Text last.
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("Filters", label(0));
        assertEquals("Text", label(3));
        // waitFor's condition can't throw checked exceptions, so reflection failures are rethrown
        // as AssertionError. Seven filter thumbnails are built, the seventh 100 pixels wide.
        waitFor(() -> { try { return filterItems().size() == 7; } catch (Exception e) { throw new AssertionError(e); } });
        assertEquals(100, ((PhotoItem) filterItems().get(6)).bitmap.getWidth());
    }

    @Test
    public void aFilterAppliesItsTexture() throws Exception {
        open(400, 300, 0);
        waitFor(() -> { try { return filterItems().size() == 7; } catch (Exception e) { throw new AssertionError(e); } });
        // Filters replace the list with seven items, Back first; Rose at position 3 applies the
        // fill_3 texture.
        click(0);
        assertEquals(7, list().getAdapter().getItemCount());
        assertEquals("Back", label(0));
        assertEquals("Rose", label(3));
        click(3);
        int fill = BitmapFactory.decodeResource(editor.getResources(), R.drawable.fill_3).getPixel(0, 0);
        int shown = ((Bitmap) field(layers.baseLayer, ImageLayer.class, "bitmap")).getPixel(10, 10);
        // The base bitmap's pixel at (10,10) must match the texture's first pixel within 3 per
        // channel.
        assertEquals(Color.red(fill), Color.red(shown), 3);
        assertEquals(Color.green(fill), Color.green(shown), 3);
        assertEquals(Color.blue(fill), Color.blue(shown), 3);
    }

    @Test
    public void aFrameIsDrawnOverThePicture() throws Exception {
        open(400, 300, 0);
        // Frames give six items; Frame 2 at position 2 loads a frame bitmap 240 pixels wide.
        click(1);
        assertEquals(6, list().getAdapter().getItemCount());
        assertEquals("Frame 2", label(2));
        click(2);
        Bitmap frame = (Bitmap) field(canvas, ImageShowView.class, "frame");
        assertEquals(240, frame.getWidth());
        Canvas screen = new Canvas(Bitmap.createBitmap(canvas.viewWidth, canvas.viewHeight, Bitmap.Config.ARGB_8888));
        canvas.draw(screen);
        // The shadow canvas describes each draw in order: the photo appears, and the last draw is
        // the frame at (0,0) sized to the whole view.
        String drawn = shadowOf(screen).getDescription().trim();
        assertTrue(drawn.contains("photo.jpg"));
        assertTrue(drawn.endsWith("Bitmap at (0,0) with height=" + canvas.viewHeight + " and width=" + canvas.viewWidth));
        // Cancel drops the frame while the photo is still drawn.
        editor.findViewById(R.id.btnCancel).performClick();
        screen = new Canvas(Bitmap.createBitmap(canvas.viewWidth, canvas.viewHeight, Bitmap.Config.ARGB_8888));
        canvas.draw(screen);
        drawn = shadowOf(screen).getDescription();
        assertTrue(drawn.contains("photo.jpg"));
        assertFalse(drawn.contains("Bitmap at (0,0)"));
    }

    @Test
    public void aStickerIsAddedCentredAndBackWalksTheLists() throws Exception {
        open(400, 300, 0);
        click(2);
        assertEquals("Classic", label(1));
        click(1);
        assertEquals("Heart", label(1));
        click(1);
        // The new sticker is selected, topmost in the layer list and centred in the view.
        OverlayLayer heart = layers.foregroundLayers.get(0);
        assertSame(heart, layers.selectedLayer);
        assertSame(heart, layers.layers.get(layers.layers.size() - 1));
        assertEquals(canvas.viewWidth / 2, heart.destRect.centerX(), 1);
        assertEquals(canvas.viewHeight / 2, heart.destRect.centerY(), 1);
        // Back leaves the sticker list for the sets, then the main menu; there the first back only
        // shows a toast and the second finishes.
        back();
        assertEquals("Classic", label(1));
        back();
        assertEquals("Filters", label(0));
        back();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        back();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aFontMakesATextLayerThatFollowsTheTyping() throws Exception {
        open(400, 300, 0);
        // Text shows four items; the first font creates a text layer with a typeface and empty
        // text, yet its bounds are wider than zero, so it can be tapped.
        click(3);
        assertEquals(4, list().getAdapter().getItemCount());
        click(1);
        TextLayer text = layers.textLayers.get(0);
        assertNotNull(text.typeface);
        assertEquals("", text.text);
        int emptyWidth = text.bounds.width();
        assertTrue(emptyWidth > 0);
        // A tap, down then up, at the layer's centre shows the edit field, and typing into it
        // updates the layer's text and bounds.
        touch(MotionEvent.ACTION_DOWN, text.bounds.centerX(), text.bounds.centerY());
        touch(MotionEvent.ACTION_UP, text.bounds.centerX(), text.bounds.centerY());
        assertEquals(View.VISIBLE, editor.editText.getVisibility());
        editor.editText.setText("Hi");
        assertEquals("Hi", text.text);
        assertTrue(text.bounds.height() > 0);
    }

    @Test
    public void doneMakesTheSnapshotTheBaseAndCancelDropsTheLayers() throws Exception {
        legacyMediaStore();
        open(400, 300, 0);
        // Done leaves a single layer, the base, sized to the view.
        addHeart();
        editor.findViewById(R.id.btnDone).performClick();
        waitFor(() -> layers.layers.size() == 1 && layers.baseLayer.getWidth() == canvas.viewWidth);
        assertEquals(canvas.viewHeight, layers.baseLayer.getHeight());
        assertEquals(View.VISIBLE, editor.mainMenuLayout.getVisibility());
        // A sticker added after Done is dropped by Cancel, which keeps that view-sized base.
        addHeart();
        assertEquals(2, layers.layers.size());
        editor.findViewById(R.id.btnCancel).performClick();
        assertEquals(1, layers.layers.size());
        assertTrue(layers.foregroundLayers.isEmpty());
        assertEquals(canvas.viewWidth, layers.baseLayer.getWidth());
    }

    @Test
    public void saveWritesTheJpegAndOpensTheSavedScreen() throws Exception {
        List<ContentValues> media = legacyMediaStore();
        open(400, 300, 0);
        editor.findViewById(R.id.btnSave).performClick();
        // The test polls until the next screen has been started before reading it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SuccessfullySavedImage_.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("editedImagePath"));
        // The file name is ss_, eight digits, an underscore, six digits and .jpg. It sits under
        // Pictures/PhotoEditor/Edited, and the image is as wide as the view.
        assertTrue(saved.getName().matches("ss_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoEditor/Edited"), saved.getParentFile());
        assertEquals(canvas.viewWidth, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // The file is recorded in the media store by its path and announced to the media scanner.
        assertEquals(saved.getPath(), media.get(0).getAsString(MediaStore.MediaColumns.DATA));
        Intent scan = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void gesturesMoveScaleAndDeleteTheTouchedLayer() throws Exception {
        open(400, 300, 0);
        OverlayLayer heart = addHeart();
        // The heart's offset is its position, so a single pointer moved by (20,10) moves the heart
        // by the same amount.
        float x = heart.getOffsetX();
        float y = heart.getOffsetY();
        float scale = heart.getScale();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y + 10);
        assertEquals(x + 20, heart.getOffsetX(), 0.01);
        assertEquals(y + 10, heart.getOffsetY(), 0.01);
        // A second pointer goes down at index 1, 20 pixels right of the first.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 20, y + 10, x + 40, y + 10);
        // The pointers move from 20 apart to 40 apart, so the scale doubles.
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 10, x + 50, y + 10);
        assertEquals(2 * scale, heart.getScale(), 0.001);
        // The pair turns from lying along x to lying along y, still 40 apart, so the angle becomes
        // π/2 and the scale holds.
        touch(MotionEvent.ACTION_MOVE, x + 30, y, x + 30, y + 40);
        assertEquals(Math.PI / 2, heart.getAngle(), 0.001);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 30, y, x + 30, y + 40);
        touch(MotionEvent.ACTION_UP, x + 30, y);
        // The heart is reset to its first transform, and the view is drawn once before the next
        // touch, which is aimed using destRect.
        heart.setTransform(0, scale, x, y);
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.viewWidth, canvas.viewHeight, Bitmap.Config.ARGB_8888)));
        // A down 50 pixels above the heart's top-left corner deletes it while the sticker menu
        // stays; a down at (1,1) then brings back the main menu.
        touch(MotionEvent.ACTION_DOWN, heart.destRect.left, heart.destRect.top - 50);
        assertFalse(layers.layers.contains(heart));
        assertTrue(layers.foregroundLayers.isEmpty());
        assertEquals(View.VISIBLE, editor.subMenuLayout.getVisibility());
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, editor.mainMenuLayout.getVisibility());
    }
}
