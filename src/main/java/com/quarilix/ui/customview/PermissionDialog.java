package com.quarilix.ui.customview;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarilix.R;
import com.quarilix.core.PermissionHelper;

/**
 * Acts as its own permission callback, so results from the helper are routed through this class to
 * the listener.
 */
public final class PermissionDialog extends PermissionHelper implements PermissionHelper.PermissionCallback {
    private String pendingPermission = null;
    public AlertDialog dialog = null;
    //dialogShown == false means the permission description dialog has never been opened
    //dialogShown == true means it is not the first time we check the permission
    private boolean dialogShown = false;

    PermissionDialogListener listener;

    public PermissionDialog(Activity activity, PermissionDialogListener listener) {
        super(activity, null);
        // Set here rather than passed to super, because Java does not allow `this` as an argument
        // before the superclass constructor has run.
        this.callback = this;
        this.listener = listener;
    }


    /**
     * Shows the permission description dialog the first time; afterwards requests the permission directly.
     *
     * @param activity         the activity for the permission
     * @param permission       the permission to request
     * @param title            the dialog title
     * @param description      the dialog description
     * @param positiveButton   the positive button text
     * @param negativeButton   the negative button text
     */
    public final void showPermissionDialog(Activity activity, final String permission, String title, String description,
                                           String positiveButton, String negativeButton) {
        // Only the first call on an instance shows the description dialog. Every later call goes
        // straight to the system request, even if the user closed the dialog with the negative
        // button.
        if (dialogShown) {
            requestPermissions(permission);
        } else {
            pendingPermission = permission;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PauseDialog);
            LayoutInflater inflater = activity.getLayoutInflater();

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View dialogView = inflater.inflate(R.layout.dialog_permission_description, null);
            builder.getContext();
            builder.setView(dialogView);

            TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
            TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
            TextView tvNegativeButton = (TextView) dialogView.findViewById(R.id.tvNegativeButton);
            TextView tvPositiveButton = (TextView) dialogView.findViewById(R.id.tvPositiveButton);
            tvPositiveButton.setText(positiveButton);
            tvNegativeButton.setText(negativeButton);

            tvTitle.setText(title);
            tvDescription.setText(description);


            // The negative button reports denial without requesting the permission. The listener
            // is not null-checked here.
            tvNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    listener.onPermissionDenied();
                }
            });
            // The positive button requests the permission captured by this call, not whatever
            // pendingPermission holds later.
            tvPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    requestPermissions(permission);
                }
            });

            dialog = builder.show();

            dialogShown = true;
        }
    }

    @Override
    public void onPermissionGranted(String permission) {
        if (listener != null) {
            listener.onPermissionAccepted(permission);
        }
    }

    /**
     * onDialogConfirmed is called from ContinueClickListener. The other two methods are called
     * from this class.
     */
    public interface PermissionDialogListener {
        void onDialogConfirmed();

        void onPermissionAccepted(String permission);

        void onPermissionDenied();
    }
}
