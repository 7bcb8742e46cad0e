/*
 * Turns Dexter's single-permission outcomes into calls on the activity that asked for the
 * permission: a grant, a denial with its permanence flag, or a request to show a rationale. The
 * activity is fixed at construction and receives every callback. These methods do no thread
 * switching, so they run on whatever thread Dexter uses.
 */
package com.rensafen.android.operation.helpers.permissions;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.rensafen.android.operation.app.PermissionsActivity;

public class SokoPermissionListener implements PermissionListener {

    private final PermissionsActivity activity;

    public SokoPermissionListener(PermissionsActivity permissionsActivity) {
        this.activity = permissionsActivity;
    }

    /**
     * Called when the permission is granted
     */
    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        activity.showPermissionGranted();

    }

    /**
     * Called when a permission is denied
     */
    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        activity.showPermissionDenied(permissionDeniedResponse.isPermanentlyDenied());

    }

    /**
     * Called when a permission has to be be explained to the user
     */
    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Only the token goes to the activity, since Dexter needs it to continue or cancel the
        // paused request; the request details are dropped.
        activity.showPermissionRationale(permissionToken);
    }
}
