/*
 * Saves snapshots of a view as JPEG files under the public Pictures folder and registers them with
 * the media store. saveBitmap does the file and media-store work, and it is called off the UI
 * thread by the two inline AsyncTasks here and by ExportTask. Each export deletes the file at
 * exportedUri, saves a new snapshot, and then stores the new location in exportedUri and sets
 * exported. The progress dialog is shown before the two inline exports and dismissed when they
 * finish; saveProgress shows no dialog.
 */
package com.quarilix.ui.export;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.quarilix.ApplicationLevel;
import com.quarilix.R;
import com.quarilix.ui.customview.ImageShowView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PhotoExporter extends PictureFolder {
    public String logTag = "PhotoHelper";
    /**
     * The inline exports set this to true when they finish, whatever the result; ExportTask sets
     * it back to false when its bitmap is null.
     */
    public boolean exported;
    Uri exportedUri;
    protected ProgressDialog progressDialog;
    /**
     * onPostExecute dismisses the dialog through this reference and skips the dismiss when the
     * reference has been cleared.
     */
    WeakReference<ProgressDialog> progressDialogRef;
    private Context appContext = null;

    public PhotoExporter(Context appContext) {
        super(appContext);
        this.appContext = appContext;
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage(appContext.getString(R.string.exporting));
        progressDialog.setIndeterminate(true);
        progressDialogRef = new WeakReference<>(progressDialog);
    }

    /**
     * You should call this method not in UI thread,because it cost time.<br/>
     * If a photo with the same name already exists, its path is returned and it is not overwritten.
     *
     * @return the file uri of the saved photo, the absolute path of an existing photo, or null on failure
     */
    public final String saveBitmap(Context context, final Bitmap bmp, String subFolder) {
        String photoSaveName = null;

        Log.d(logTag, "saveBitmapToSquareSizedDirectory() called with: context = [" + context + "], bitmap = [" + bmp + "], subFolder = [" + subFolder + "], photoSaveName = [" + photoSaveName + "]");

        // The file name comes from ApplicationLevel.savedPhotoName. When it is unset, a name such
        // as "ss_yyyyMMdd_HHmmss" is generated and stored back, so every later save in the process
        // reuses the same name.
        String savedPhotoName = ApplicationLevel.getSavedPhotoName();
        if (savedPhotoName == null) {
            savedPhotoName = "ss_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            ApplicationLevel.savedPhotoName = savedPhotoName;
        }

        photoSaveName = savedPhotoName;

        // directoryPath already ends with "/", so subFolder is appended directly. mkdirs creates
        // any missing levels, and its result is not checked.
        String folderPath = directoryPath + subFolder;

        File folder = new File(folderPath);
        folder.mkdirs();
        Log.i("TCV", folder.getAbsolutePath());
        FileOutputStream fos;
        try {
            File file;
            if (photoSaveName == null) {
                file = File.createTempFile(photoSaveName, ".jpg", folder);
            } else {
                file = new File(folder, photoSaveName + ".jpg");

                // The name stays fixed for the process, so a second save that did not first delete
                // the file returns here with the old file's absolute path, and the new bitmap is
                // not written. This return is a plain path rather than a "file:" URI, and it skips
                // the media-store insert and the scanner broadcast.
                if (file.exists()) {
                    return file.getAbsolutePath();
                } else {
                    file.delete();
                    file.createNewFile();
                }
            }
            String filePath = file.getAbsolutePath();
            Log.d("log_tag", " saveBitmapToSquareSizedDirectory after generate" + filePath);
            fos = new FileOutputStream(file);
            // 100 is the top of JPEG's 0 to 100 quality range.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.close();

            String title = "Square Sized";
            String description = "Square Sized"
                    + subFolder;
            long dateTaken = System.currentTimeMillis();
            // Registers the file path in the external images table with a title, description, time
            // taken and MIME type; the URI that the insert returns is not used.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DESCRIPTION, description);

            values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
            values.put(MediaStore.MediaColumns.DATA, filePath);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Uri photoUri = Uri.fromFile(file);
            if (photoUri == null) {
                ContentValues newValues = new ContentValues(3);
                newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                newValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

                photoUri = context.getContentResolver()
                        .insert(
                                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                                newValues);
            }

            // Asks the media scanner to index the file so that gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
            context.sendBroadcast(intent);

            Log.d("log_tag", "PhotoHelper saveBitmapToSquareSizedDirectory() -> content uri " + photoUri);
            Log.d(logTag, "saveBitmapToSquareSizedDirectory() returned: " + photoSaveName);
            return photoUri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows the progress dialog, then runs the same three steps as ExportTask inline: snapshot on
     * the UI thread, delete and save in the background, and record exported and exportedUri. When
     * the save fails, exportedUri becomes null and no message is shown.
     */
    public final void exportBitmap(final Context context, final ImageShowView view) {
        progressDialog.show();
        new AsyncTask<Void, Void, Uri>() {
            Bitmap bmp;

            @Override
            protected Uri doInBackground(final Void... arr) {
                try {
                    if (exportedUri != null) {
                        File exportedFile = new File(exportedUri.getPath());
                        if (exportedFile.exists()) {
                            exportedFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String savedPath = saveBitmap(view.getContext(), bmp, context.getString(R.string.exported_folder_name));
                return savedPath == null ? null : Uri.parse(savedPath);
            }

            @Override
            protected void onPostExecute(Uri uri) {
                // exported becomes true even when uri is null.
                exported = true;
                exportedUri = uri;
                ProgressDialog dlg = progressDialogRef.get();
                if (dlg != null) {
                    dlg.dismiss();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground, so the selection is cleared before
                // the snapshot is taken. The snapshot is copied from the drawing cache while the
                // cache is on, here on the UI thread. The cache is turned off again right after.
                view.clearSelection();
                view.setDrawingCacheEnabled(true);
                bmp = Bitmap.createBitmap(view.getDrawingCache());
                view.setDrawingCacheEnabled(false);
            }
        }.execute();
    }

    /**
     * Same steps as exportBitmap, then reports the saved file's path to the callback, or shows a
     * failure toast when nothing was saved.
     */
    public final void exportBitmapWithCallback(final Context context, final ImageShowView view, final ExportCallback callback) {
        progressDialog.show();
        new AsyncTask<Void, Void, Uri>() {
            Bitmap bmp;

            @Override
            protected Uri doInBackground(final Void... arr) {
                try {
                    if (exportedUri != null) {
                        File exportedFile = new File(exportedUri.getPath());
                        if (exportedFile.exists()) {
                            exportedFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String savedPath = saveBitmap(view.getContext(), bmp, context.getString(R.string.exported_folder_name));
                return savedPath == null ? null : Uri.parse(savedPath);
            }

            @Override
            protected void onPostExecute(Uri uri) {
                exported = true;
                exportedUri = uri;
                ProgressDialog dlg = progressDialogRef.get();
                if (dlg != null) {
                    dlg.dismiss();
                }
                // Unlike exportBitmap, a failed save is reported to the user here.
                if (uri == null) {
                    Toast.makeText(context, "Saving photo failed, please try again",
                            Toast.LENGTH_LONG).show();
                } else if (callback != null) {
                    callback.onExported(uri.getPath());
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                view.clearSelection();
                view.setDrawingCacheEnabled(true);
                bmp = Bitmap.createBitmap(view.getDrawingCache());
                view.setDrawingCacheEnabled(false);
            }
        }.execute();
    }

    /**
     * Snapshots the view through ExportTask, which hands the bitmap to the callback.
     */
    public final void saveProgress(Context context, ImageShowView view, boolean share, BitmapCallback callback) {
        // No progress dialog is shown; the snapshot, the save and the updates to the exporter
        // fields all happen inside ExportTask.
        new ExportTask(this, view, context, callback).execute();
    }

    public interface ExportCallback {
        void onExported(String path);
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }
}
