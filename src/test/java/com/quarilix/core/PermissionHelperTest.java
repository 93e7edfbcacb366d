/*
 * Drives PermissionHelper directly through onRequestPermissionsResult and grant changes on the
 * shadow application, recording each callback tag in a list. One test checks the dialog message
 * for each denied permission and that its positive button opens the app's details settings for a
 * result. Another checks which results call back with the pending tag, and the last checks that
 * only permissions not yet granted are queued. Results with request code 102 are acted on; another
 * code is ignored.
 */
package com.quarilix.core;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.quarilix.AppTestBase;
import com.quarilix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * The permission rules the chooser rests on: the message for each denied permission, the
 * settings it leads to, the callback for a granted one, and the queue of ungranted ones.
 */
public class PermissionHelperTest extends AppTestBase {
    /**
     * Filled through callbacks::add; JUnit makes a new test instance for each test, so every test
     * starts with an empty list.
     */
    private final List<String> callbacks = new ArrayList<>();

    private Activity activity() {
        // A plain AppCompatActivity taken through create, start and resume is enough of a host for
        // the helper's dialogs and settings intent.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static String shownMessage() {
        // Reads the text of the latest dialog through the platform's message view id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eachDeniedPermissionShowsItsMessageAndOkOpensTheAppSettings() {
        Activity activity = activity();
        PermissionHelper helper = new PermissionHelper(activity, callbacks::add);
        // Each permission paired with the message its denial should show; both location
        // permissions share one message, as do both storage permissions.
        Object[][] messages = {
                {Manifest.permission.CALL_PHONE, R.string.msg_dialog_no_call_phone_permission},
                {Manifest.permission.ACCESS_COARSE_LOCATION, R.string.msg_dialog_no_location_permission},
                {Manifest.permission.ACCESS_FINE_LOCATION, R.string.msg_dialog_no_location_permission},
                {Manifest.permission.READ_SMS, R.string.msg_dialog_no_sms_permission},
                {Manifest.permission.READ_CONTACTS, R.string.msg_dialog_no_contact_permission},
                {Manifest.permission.CAMERA, R.string.msg_dialog_no_camera_permission},
                {Manifest.permission.RECORD_AUDIO, R.string.msg_dialog_record_audio},
                {Manifest.permission.READ_PHONE_STATE, R.string.msg_dialog_no_read_phone_permission},
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.msg_dialog_no_storage_permission},
                {Manifest.permission.READ_EXTERNAL_STORAGE, R.string.msg_dialog_no_storage_permission}};
        for (Object[] message : messages) {
            // One denied permission per call, so each dialog shows that permission's message
            // alone.
            helper.onRequestPermissionsResult(102, new String[]{(String) message[0]},
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals((String) message[0], activity.getString((Integer) message[1]), shownMessage());
            // Dismissed so that dialogs do not pile up from one step to the next.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // the last mapped denial is the one shown; a granted or unmapped one adds nothing
        helper.onRequestPermissionsResult(102,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.BODY_SENSORS, Manifest.permission.READ_SMS},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // CAMERA is the only mapped denial here: BODY_SENSORS has no message and READ_SMS was
        // granted.
        assertEquals(activity.getString(R.string.msg_dialog_no_camera_permission), shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs any work the click posted before the settings start is read.
        shadowMainLooper().idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is opened for this app's own package, as a package: URI.
        assertEquals("package:com.quarilix", settings.intent.getDataString());
        // The settings result comes back under 104, a code apart from the 102 used for permission
        // results.
        assertEquals(104, settings.requestCode);
        // A denial never reaches the callback, even when its dialog leads on to settings.
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void aGrantedOrUnmappedResultCallsBackWithThePendingTag() {
        PermissionHelper helper = new PermissionHelper(activity(), callbacks::add);
        helper.addPermission(Manifest.permission.CAMERA);
        // CAMERA is not granted in a fresh app, so requestPermissions reports true and keeps
        // camera_tag as the pending tag.
        assertTrue(helper.requestPermissions("camera_tag"));
        helper.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // BODY_SENSORS has no message, so even when denied it calls back with the tag as if
        // granted.
        helper.onRequestPermissionsResult(102, new String[]{Manifest.permission.BODY_SENSORS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // a cancelled request answers with empty arrays: nothing granted, no call back
        helper.onRequestPermissionsResult(102, new String[0], new int[0]);
        // Answering does not clear the pending tag: both results report camera_tag.
        assertEquals(Arrays.asList("camera_tag", "camera_tag"), callbacks);
        // Any request code other than 102 is ignored, with no callback and no dialog.
        helper.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, callbacks.size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlyUngrantedPermissionsAreQueuedAndAsked() {
        PermissionHelper helper = new PermissionHelper(activity(), callbacks::add);
        // With an empty queue there is nothing ungranted and nothing to request.
        assertFalse(helper.hasUngrantedPermission("tag"));
        assertFalse(helper.requestPermissions("tag"));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Called twice, WRITE is queued once, and READ, already granted, is left out, so only
        // WRITE is in the list.
        helper.requestStoragePermissions().requestStoragePermissions();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), helper.permissions);
        assertTrue(helper.hasUngrantedPermission("tag"));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The check reads current grants, so granting WRITE afterwards makes the same queue report
        // nothing ungranted.
        assertFalse(helper.hasUngrantedPermission("tag"));
    }
}
