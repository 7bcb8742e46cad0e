/*
 * Routes a Dexter multi-permission result to a PermissionsActivity callback. It uses the granted
 * callback when every requested permission was granted and the denied callback otherwise. It uses
 * the rationale callback when Dexter asks for one.
 */
package com.rensafen.android.operation.helpers.permissions;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rensafen.android.operation.app.PermissionsActivity;

import java.util.List;

/**
 * Forwards the outcome of a multi-permission request to the PermissionsActivity, as
 * SokoPermissionListener does for a single permission.
 */
public class MultiplePermissionListener implements MultiplePermissionsListener {

    private final PermissionsActivity activity;

    public MultiplePermissionListener(PermissionsActivity permissionsActivity) {
        this.activity = permissionsActivity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            activity.showPermissionGranted();
        } else {
            // The flag tells the activity whether at least one permission was permanently denied.
            activity.showPermissionDenied(report.isAnyPermissionPermanentlyDenied());
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // The token is handed on so the activity can continue or cancel the request after showing
        // its rationale.
        activity.showPermissionRationale(token);
    }
}
