/*
 * Click handler that dismisses the permission dialog's AlertDialog, if one is showing, and then
 * reports the confirmation to that dialog's listener.
 */
package com.quarilix.ui.customview;

import android.view.View;

public final class ContinueClickListener implements View.OnClickListener {
    final String permission;
    final PermissionDialog permissionDialog;

    public ContinueClickListener(PermissionDialog permissionDialog, String permission) {
        this.permissionDialog = permissionDialog;
        this.permission = permission;
    }

    @Override
    public void onClick(View view) {
        if (permissionDialog.dialog != null) {
            permissionDialog.dialog.dismiss();
        }
        // The listener is read without a null check, so it must be set before any click arrives.
        permissionDialog.listener.onDialogConfirmed();
    }
}
