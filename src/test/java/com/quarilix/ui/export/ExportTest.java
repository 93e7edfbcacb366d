/*
 * Checks PhotoExporter against a Robolectric activity. Saving under a fixed name returns a file
 * URI the first time and the existing path afterwards. Every export path draws the view on the
 * main thread. A failed save or snapshot shows a toast and clears the export state. The view
 * helper records the thread of each onDraw, and waitFor is given the condition that the
 * asynchronous results must reach.
 */
package com.quarilix.ui.export;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.quarilix.AppTestBase;
import com.quarilix.ApplicationLevel;
import com.quarilix.ui.customview.ImageShowView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The export rules: a saved name is written once, the view is drawn on the UI thread, and a
 * failed save or snapshot is reported.
 */
public class ExportTest extends AppTestBase {
    /**
     * JUnit creates a new test instance for each test, so every test gets a fresh activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void anExistingFileIsReturnedWithoutBeingWrittenAgain() {
        // The returned list is checked at the end and must hold a single media entry after two
        // saves.
        List<ContentValues> media = legacyMediaStore();
        // A fixed name makes both saves target ss_test.jpg.
        ApplicationLevel.savedPhotoName = "ss_test";
        PhotoExporter exporter = new PhotoExporter(activity);
        String first = exporter.saveBitmap(activity, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), "Edited");
        File file = new File(Uri.parse(first).getPath());
        assertEquals("file", Uri.parse(first).getScheme());
        assertEquals("ss_test.jpg", file.getName());
        // The second save, of a 40x40 bitmap, returns the bare absolute path rather than a URI,
        // and the file still decodes to width 20, so it was not rewritten.
        String second = exporter.saveBitmap(activity, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "Edited");
        assertEquals(file.getAbsolutePath(), second);
        assertEquals(20, BitmapFactory.decodeFile(second).getWidth());
        // One media entry and one broadcast mean that the second save did not register the file
        // again.
        assertEquals(1, media.size());
        assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().size());
    }

    /**
     * Each onDraw records its thread before drawing, so drawnOn counts draws and shows where each
     * one ran.
     */
    private ImageShowView view(final List<Thread> drawnOn) {
        ImageShowView view = new ImageShowView(activity, null) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
                super.onDraw(canvas);
            }
        };
        // Laying the view out at 20x10 gives it a size, so a snapshot has pixels and a width of
        // 20.
        view.layout(0, 0, 20, 10);
        return view;
    }

    @Test
    public void everyExportDrawsTheViewOnTheUiThread() throws Exception {
        legacyMediaStore();
        List<Thread> drawnOn = new ArrayList<>();
        ImageShowView view = view(drawnOn);
        PhotoExporter exporter = new PhotoExporter(activity);
        List<Object> results = new ArrayList<>();
        // saveProgress and exportBitmapWithCallback each report a result and exportBitmap reports
        // none, so two results are awaited while all three calls draw.
        exporter.saveProgress(activity, view, false, results::add);
        exporter.exportBitmap(activity, view);
        exporter.exportBitmapWithCallback(activity, view, results::add);
        waitFor(() -> results.size() == 2);
        assertEquals(3, drawnOn.size());
        for (Thread thread : drawnOn) {
            // A draw on any other thread fails here, even when the save itself runs in the
            // background.
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void aFailedSaveKeepsTheSnapshotAndToastsInsteadOfReportingAPath() throws Exception {
        // a plain file where the app's picture folder goes: no photo can be saved under it
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEditor");
        // The Pictures folder must exist first; otherwise createNewFile throws instead of creating
        // PhotoEditor as a file.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        ImageShowView view = view(new ArrayList<>());
        PhotoExporter exporter = new PhotoExporter(activity);
        List<Object> results = new ArrayList<>();
        exporter.saveProgress(activity, view, false, results::add);
        exporter.exportBitmapWithCallback(activity, view, results::add);
        // No path result arrives on failure, so the dialog closing marks the end of the attempt.
        waitFor(() -> !exporter.progressDialog.isShowing());
        assertEquals(1, results.size());
        // The single result is the 20-pixel-wide snapshot and no URI is kept.
        assertEquals(20, ((Bitmap) results.get(0)).getWidth());
        assertNull(exporter.exportedUri);
        assertEquals("Saving photo failed, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSnapshotToastsAndClearsTheExport() {
        PhotoExporter exporter = new PhotoExporter(activity);
        // A previous export is set up first so the test can see onPostExecute(null) clear it.
        exporter.exported = true;
        exporter.exportedUri = Uri.parse("file:///old.jpg");
        // A non-null starting value shows that the callback really received null.
        final Bitmap[] handed = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        // onPostExecute runs directly on the test thread, and a null bitmap is the failed-snapshot
        // case.
        new ExportTask(exporter, new ImageShowView(activity, null), activity, bitmap -> handed[0] = bitmap).onPostExecute(null);
        assertEquals("Saving photo failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(exporter.exported);
        assertNull(exporter.exportedUri);
        assertNull(handed[0]);
    }
}
