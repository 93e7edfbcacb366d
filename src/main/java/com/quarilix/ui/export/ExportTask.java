/*
 * Takes a snapshot of an ImageShowView on the UI thread, saves it in the background, and records
 * the outcome on the shared PhotoExporter. onPreExecute captures the bitmap. doInBackground
 * deletes the previous export and saves the snapshot. onPostExecute updates exporter.exported and
 * exporter.exportedUri and then hands the bitmap to the callback. The exporter's fields are the
 * state that carries over from one export to the next.
 */
package com.quarilix.ui.export;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quarilix.R;
import com.quarilix.ui.customview.ImageShowView;

import java.io.File;

public final class ExportTask extends AsyncTask<Void, Void, Bitmap> {
    final boolean share;
    final ImageShowView view;
    final Context context;
    final PhotoExporter.BitmapCallback callback;
    final PhotoExporter exporter;
    /**
     * Written in the background from saveBitmap's returned string and read in onPostExecute; it is
     * null when the save failed.
     */
    Uri resultUri;
    /**
     * Taken in onPreExecute: the view is drawn on the UI thread only.
     */
    Bitmap snapshot;

    public ExportTask(PhotoExporter exporter, ImageShowView view, Context
            context, PhotoExporter.BitmapCallback callback) {
        this.exporter = exporter;
        this.view = view;
        this.context = context;
        this.share = false;
        this.callback = callback;
    }

    /**
     * The previous export is deleted first because saveBitmap reuses one file name for the whole
     * process and returns an existing file's path without rewriting it. The new snapshot is
     * written only if the old file is gone. Errors during the delete are printed and then ignored.
     */
    private Bitmap exportInBackground() {
        try {
            if (exporter.exportedUri != null) {
                File exportedFile = new File(exporter.exportedUri.getPath());
                if (exportedFile.exists()) {
                    exportedFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String filename = context.getString(R.string.exported_folder_name);
        // The saved location goes only into resultUri, which stays null when saving fails. The
        // bitmap itself is what the task returns.
        String savedPath = exporter.saveBitmap(view.getContext(), snapshot, filename);
        resultUri = savedPath == null ? null : Uri.parse(savedPath);
        return snapshot;
    }

    @Override
    protected Bitmap doInBackground(Void[] arr) {
        return exportInBackground();
    }

    @Override
    protected final void onPostExecute(Bitmap bmp) {
        exporter.exported = true;
        exporter.exportedUri = resultUri;

        // A null bitmap reverts the two exporter fields set just above and shows a failure toast.
        if (share || bmp == null) {
            if (share && bmp != null) {
                if (resultUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, resultUri);
                    shareIntent.setType("image/jpeg");
                    context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(R.string.share_to)));
                }

            } else {
                Toast.makeText(context, "Saving photo failed, please try again",
                        Toast.LENGTH_LONG).show();
                exporter.exported = false;
                exporter.exportedUri = null;
            }
        }


        // The callback runs even when the bitmap is null, so it must accept null.
        if (callback != null) {
            callback.onBitmapReady(bmp);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The selection is cleared before the cache is built. The cached image is then copied
        // before the cache is turned off again.
        view.clearSelection();
        view.setDrawingCacheEnabled(true);
        snapshot = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
    }
}
