/*
 * Drives the chooser screen under Robolectric and checks what it shows, saves and starts. open()
 * builds and fully sets up a fresh OptionsChooserActivity_ and stores it in controller and
 * chooser. The click, visibility and answer helpers and the reflection helpers all read those
 * fields, so each test calls open() before touching the screen, and a second call replaces both. A
 * permission request is answered by feeding a result back to the same activity. A picture is taken
 * by calling its picture callback directly, and a gallery pick returns a content URI whose bytes
 * are registered with the shadow resolver.
 */
package com.quarilix.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilix.AppTestBase;
import com.quarilix.R;
import com.quarilix.core.StorageUtils;
import com.quarilix.ui.customview.CameraPreview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * The chooser: camera preview and controls, taking a picture, a gallery pick and
 * the permission dialogs.
 */
public class ChooserTest extends AppTestBase {
    /**
     * The permissions asked for on open when none is granted, in the order the request must list
     * them; the gallery path later asks for only the last two.
     */
    private static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both fields are replaced by every open(); the earlier activity is not destroyed, and later
     * helper calls act on the new one.
     */
    private ActivityController<OptionsChooserActivity_> controller;
    private OptionsChooserActivity_ chooser;

    private void open() {
        // setup() takes the activity through create, start and resume to visible, so any request
        // it makes on launch is already recorded when open() returns.
        controller = Robolectric.buildActivity(OptionsChooserActivity_.class).setup();
        chooser = controller.get();
    }

    private void click(int id) {
        chooser.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return chooser.findViewById(id).getVisibility();
    }

    /**
     * Answers the pending permission request as the system's dialog would.
     */
    private void answer(int result) {
        // The permission request is recorded as a started activity for result whose intent lists
        // the asked names; this consumes it, and with nothing pending the null result throws here.
        ShadowActivity.IntentForResult ask = shadowOf(chooser).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        // Every asked permission gets the same answer, so a partly granted request can't be
        // expressed through this helper.
        Arrays.fill(results, result);
        // The reply is matched to the request's own intent, so the activity's permission callback
        // gets back the same names it asked for with the filled results.
        shadowOf(chooser).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private OrientationEventListener orientationListener() throws Exception {
        // getDeclaredField looks only in the named class, so the lookup goes to
        // OptionsChooserActivity rather than to the generated subclass that chooser is.
        Field listener = OptionsChooserActivity.class.getDeclaredField("orientationListener");
        listener.setAccessible(true);
        return (OrientationEventListener) listener.get(chooser);
    }

    private static byte[] jpegBytes(int width, int height) throws Exception {
        // Writes a gray JPEG with orientation argument 0 to a new temp file and returns its bytes,
        // the form a camera hands to a picture callback.
        return Files.readAllBytes(jpeg(File.createTempFile("shot", ".jpg"), width, height, Color.GRAY, 0).toPath());
    }

    private File takePicture() throws Exception {
        // Permissions are granted before open(), so the camera can start as soon as the chooser
        // opens.
        grantCameraAndStorage();
        open();
        // Fixes the screen angle at 0, which the saved picture's rotation adds to; the size check
        // in the next test depends on it.
        orientationListener().onOrientationChanged(0);
        // Pressing the camera button asks the camera for autofocus, which the next assertion
        // checks.
        click(R.id.btnCamera);
        Camera camera = chooser.cameraPreview.getCamera();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // The callback is called directly with a 2700x1800 JPEG as the camera's data.
        chooser.pictureCallback.onPictureTaken(jpegBytes(2700, 1800), camera);
        // The test waits for the capture options to show before listing the directory, so the file
        // is looked for only after the picture has been handled.
        waitFor(() -> visibility(R.id.llCaptureOptions) == View.VISIBLE);
        File[] shots = StorageUtils.getPhotoDirectory(chooser).listFiles();
        // Exactly one file must exist, so a leftover or second write in the photo directory fails
        // the test.
        assertEquals(1, shots.length);
        return shots[0];
    }

    @Test
    public void theCameraStartsOnceGrantedAndItsControlsToggle() {
        open();
        // Opening without permissions asks at once for all three under request code 102, and the
        // preview holds no CameraPreview until they are granted.
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(CAMERA_AND_STORAGE, request.requestedPermissions);
        RelativeLayout preview = (RelativeLayout) chooser.findViewById(R.id.rlPreview);
        assertFalse(preview.getChildAt(0) instanceof CameraPreview);

        // The app's permission state and the callback have to agree, so the grant is set before
        // the answer is delivered.
        grantCameraAndStorage();
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        ImageButton flash = (ImageButton) chooser.findViewById(R.id.ibFlash);
        assertEquals(View.VISIBLE, flash.getVisibility());
        // The flash starts off; each click swaps both the icon and the camera's flash mode, so two
        // clicks return to off.
        assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.drawable.flash, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, chooser.cameraPreview.getCamera().getParameters().getFlashMode());
        flash.performClick();
        assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

        // The grid button toggles the lines between VISIBLE and GONE.
        click(R.id.ibGrid);
        assertEquals(View.VISIBLE, visibility(R.id.ivGridLines));
        click(R.id.ibGrid);
        assertEquals(View.GONE, visibility(R.id.ivGridLines));
    }

    @Test
    public void aPictureIsSavedTurnedShownAndOpenedInTheEditor() throws Exception {
        File shot = takePicture();
        // The file name must be Picture_, then fourteen digits, then .jpg.
        assertTrue(shot.getName().matches("Picture_\\d{14}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        // 2700x1800 is read at half size, then turned a quarter: Robolectric's encoder tags the file
        // orientation 0 (undefined), which rotateImage turns by 90 plus the screen angle, 0 here.
        assertEquals(900, saved.getWidth());
        assertEquals(1350, saved.getHeight());
        // After saving, the picture and the rotate buttons replace the camera button.
        assertEquals(View.VISIBLE, visibility(R.id.ivCapturedPicture));
        assertEquals(View.VISIBLE, visibility(R.id.llRotateOptions));
        assertEquals(View.GONE, visibility(R.id.btnCamera));

        // a device's encoder writes no orientation, which reads as normal: each button turns a quarter
        ExifInterface exif = new ExifInterface(shot.getPath());
        // Writing ORIENTATION_NORMAL makes each rotate button turn exactly a quarter: 900x1350
        // becomes 1350x900 on the right turn and is 900 wide again after the left.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        exif.saveAttributes();
        click(R.id.btnRotateRight);
        Bitmap turned = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(1350, turned.getWidth());
        assertEquals(900, turned.getHeight());
        click(R.id.btnRotateLeft);
        assertEquals(900, BitmapFactory.decodeFile(shot.getPath()).getWidth());

        // Done passes the file's absolute path as editingImagePath to the editor and finishes the
        // chooser.
        click(R.id.btnDoneCapture);
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(EditorActivity_.class.getName(), editor.getComponent().getClassName());
        assertEquals(shot.getAbsolutePath(), editor.getStringExtra("editingImagePath"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void cancelDeletesThePicture() throws Exception {
        File shot = takePicture();
        // Cancel removes the saved file from the photo directory.
        click(R.id.btnCancelCapture);
        assertFalse(shot.exists());
    }

    @Test
    public void aGalleryPickIsCopiedAndOpenedInTheEditor() throws Exception {
        grantCameraAndStorage();
        open();
        // The gallery button starts a pick from external images under request code 901.
        click(R.id.btnGallery);
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(901, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] photo = jpegBytes(64, 48);
        // The shadow resolver serves these bytes for the picked URI, which is where the chooser
        // reads the image from.
        shadowOf(chooser.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(EditorActivity_.class.getName(), editor.getComponent().getClassName());
        // The editor's file must hold exactly the picked bytes, so the image is copied byte for
        // byte.
        assertArrayEquals(photo, Files.readAllBytes(new File(editor.getStringExtra("editingImagePath")).toPath()));
        // &el and &ec are the last analytics hit's event label and event category.
        assertEquals("Gallery", lastHit().get("&el"));
        assertEquals("Media picked", lastHit().get("&ec"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void permissionDialogsLeadToTheRequestOrToTheAppSettings() {
        // Nothing is granted here, so open() leaves the launch request pending.
        open();
        // the system's permission screen pauses the chooser until it answers; no second request follows
        controller.pause();
        answer(PackageManager.PERMISSION_DENIED);
        controller.resume();
        // No second request is pending after resume; instead a dialog shows the
        // no-storage-permission message.
        assertNull(shadowOf(chooser).peekNextStartedActivityForResult());
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(chooser.getString(R.string.msg_dialog_no_storage_permission),
                ((TextView) denied.findViewById(android.R.id.message)).getText().toString());
        // Its positive button leads to the app details settings, started for result under code
        // 104.
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button listener runs through a message on the main looper, so the looper is
        // idled before the started screen is read.
        shadowMainLooper().idle();
        ShadowActivity.IntentForResult settings = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(104, settings.requestCode);

        // With permission still missing, the gallery button first shows a description dialog whose
        // positive button asks for only the two storage permissions, again under 102.
        click(R.id.btnGallery);
        Dialog description = ShadowDialog.getLatestDialog();
        assertEquals("Let's get started", ((TextView) description.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) description.findViewById(R.id.tvDescription)).getText().toString().startsWith("Photo Editor"));
        description.findViewById(R.id.tvPositiveButton).performClick();
        assertFalse(description.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        answer(PackageManager.PERMISSION_GRANTED);
        List<String> started = new ArrayList<>();
        // Draining every pending for-result start keeps the check independent of their order; the
        // pick must be among them.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(chooser).getNextStartedActivityForResult()) != null; ) {
            started.add(next.intent.getAction());
        }
        assertTrue(started.contains(Intent.ACTION_PICK));

        // A fresh chooser: its launch request is denied and the storage permissions withdrawn, so
        // the gallery button shows the description dialog again.
        open();
        answer(PackageManager.PERMISSION_DENIED);
        shadowOf(app()).denyPermissions(request.requestedPermissions);
        click(R.id.btnGallery);
        // Its negative button brings up a second dialog that mentions the settings, and that
        // dialog's positive button starts the app details screen for this package with a plain
        // start, not for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNegativeButton).performClick();
        Dialog rejected = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) rejected.findViewById(R.id.tvDescription)).getText().toString().contains("settings"));
        rejected.findViewById(R.id.tvPositiveButton).performClick();
        Intent appSettings = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:com.quarilix", appSettings.getDataString());
    }

    @Test
    public void theScreenAngleSnapsToQuarterTurnsAndNormalizes() throws Exception {
        open();
        OrientationEventListener listener = orientationListener();
        Field angle = OptionsChooserActivity.class.getDeclaredField("screenOrientation");
        angle.setAccessible(true);
        // The rows run in order on one listener, so each starts from the angle the row before
        // left. Readings snap to quarter turns: 45 stays 0 while 60 becomes 90, 239 stays 180
        // while 240 becomes 270, and 329 stays 270 while 330 wraps to 0. -1, the listener's
        // unknown orientation, leaves the previous 270 in place.
        int[][] snaps = {{30, 0}, {45, 0}, {60, 90}, {120, 90}, {150, 180}, {210, 180}, {239, 180}, {240, 270},
                {300, 270}, {329, 270}, {-1, 270}, {330, 0}};
        for (int[] snap : snaps) {
            listener.onOrientationChanged(snap[0]);
            assertEquals("angle " + snap[0], snap[1], angle.getInt(chooser));
        }
        Method normalize = OptionsChooserActivity.class.getDeclaredMethod("normalizeAngle", int.class);
        normalize.setAccessible(true);
        // normalizeAngle is static, so it is invoked on null. It folds by one turn: -90 + 360 =
        // 270, 450 - 360 = 90, 719 - 360 = 359, while 360 itself stays 360 and 0 stays 0.
        int[][] cases = {{-359, 1}, {-90, 270}, {0, 0}, {360, 360}, {361, 1}, {450, 90}, {719, 359}};
        for (int[] c : cases) {
            assertEquals("angle " + c[0], c[1], normalize.invoke(null, c[0]));
        }
    }
}
