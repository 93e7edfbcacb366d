/*
 * Click handler that only dismisses the permission dialog's AlertDialog, when there is one; it
 * notifies no listener and requests nothing.
 */
package com.quarilix.ui.customview;

import android.view.View;

public final class DenyClickListener implements View.OnClickListener {

    final PermissionDialog permissionDialog;

    public DenyClickListener(PermissionDialog permissionDialog) {
        this.permissionDialog = permissionDialog;

    }

    @Override
    public void onClick(View view) {
        if (permissionDialog.dialog != null) {
            permissionDialog.dialog.dismiss();
        }
    }
}
