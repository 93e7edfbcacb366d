/*
 * Collects the runtime permissions the activity does not yet hold, requests them with code 102,
 * and handles the result. On a denial it shows a dialog whose button opens the app's system
 * settings page. When nothing is denied, it passes the pendingPermission tag from the last
 * hasUngrantedPermission or requestPermissions call to the callback. Callers build the list with
 * requestStoragePermissions or addPermission, then call requestPermissions; the activity must
 * forward its onRequestPermissionsResult here.
 */
package com.quarilix.core;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.quarilix.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    Activity activity;
    public List<String> permissions = new ArrayList<String>();
    /**
     * Caller-chosen tag that is set by hasUngrantedPermission and requestPermissions and returned
     * to the callback on a full grant.
     */
    String pendingPermission;

    public PermissionCallback callback;

    public interface PermissionCallback {
        void onPermissionGranted(String pendingPermission);
    }

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Clears the list first so repeated calls don't stack entries. Only storage permissions not
     * yet granted are added, so the list may end up empty.
     */
    public final PermissionHelper requestStoragePermissions() {
        if (permissions != null) {
            permissions.clear();
        }

        addPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return this;
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Must match the request code passed in requestPermissions.
            case 102: {
                // Each denied permission overwrites this string, so only the message for the last
                // match in array order is shown. Denying both storage permissions still yields the
                // single storage message.
                String deniedPermissions = "";
                int index = 0;
                // index walks grantResults in step with permissions, and the platform supplies
                // these as arrays of equal length.
                for (String permission : permissions) {
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        if (Manifest.permission.CALL_PHONE.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_no_call_phone_permission);
                        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_no_location_permission);
                        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_no_location_permission);
                        } else if (Manifest.permission.READ_SMS.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_no_sms_permission);
                        } else if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_no_contact_permission);
                        } else if (Manifest.permission.CAMERA.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_no_camera_permission);
                        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_record_audio);
                        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_no_read_phone_permission);
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_no_storage_permission);
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            deniedPermissions = activity.getString(R.string.msg_dialog_no_storage_permission);
                        }
                    }
                    index++;
                }
                if (!deniedPermissions.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.getContext();
                    builder.setMessage(deniedPermissions);
                    String okText = activity.getString(R.string.ok);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent();
                            // Opens the app's details page in system settings, where the user can
                            // grant permissions by hand. 104 is the request code the activity
                            // receives on return.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivityForResult(intent, 104);
                        }
                    };
                    builder.setPositiveButton(okText, listener);
                    builder.create().show();
                } else if (grantResults.length > 0) {
                    // A cancelled request comes back with no results and grants nothing.
                    callback.onPermissionGranted(pendingPermission);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds the permission only if it is not currently granted. Duplicates are not checked, so
     * adding the same name twice lists it twice.
     */
    public final PermissionHelper addPermission(String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {

            permissions.add(permission);
        }
        return this;
    }

    public final boolean hasUngrantedPermission(String pendingPermission) {
        // Below API 23 permissions are granted at install, so this returns false and leaves
        // pendingPermission unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            this.pendingPermission = pendingPermission;

            // Rechecks every listed permission, since some may have been granted after being
            // added. An empty list reports false.
            if (permissions.size() != 0) {
                for (int index = 0; index < permissions.size(); index++) {
                    if (ContextCompat.checkSelfPermission(activity, permissions.get(index)) != PackageManager.PERMISSION_GRANTED) {
                        return true;

                    }
                }
                return false;
            }

        }
        return false;
    }

    public final boolean requestPermissions(String pendingPermission) {
        // Below API 23 nothing is requested, false is returned and the callback is never invoked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            this.pendingPermission = pendingPermission;

            // Sends the whole list without rechecking it. A true result means a system prompt is
            // pending, and its answer arrives through onRequestPermissionsResult.
            if (permissions.size() != 0) {
                String[] str = new String[permissions.size()];
                ActivityCompat.requestPermissions(activity, permissions.toArray(str), 102);
                return true;
            }

        }
        return false;
    }
}
