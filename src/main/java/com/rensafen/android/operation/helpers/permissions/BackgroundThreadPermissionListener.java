/*
 * Relays Dexter's single-permission callbacks onto the Android main thread by posting each one to
 * a main-looper Handler, where the inherited handling updates the activity. Each override returns
 * at once; the activity sees the result later, once the main thread runs the posted task.
 */
package com.rensafen.android.operation.helpers.permissions;

import android.os.Handler;
import android.os.Looper;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.rensafen.android.operation.app.PermissionsActivity;

public class BackgroundThreadPermissionListener extends SokoPermissionListener {

    /**
     * Bound to the main looper in the constructor, so every posted callback runs on the UI thread
     * even when Dexter calls in from a worker thread.
     */
    private  Handler handler;


    public BackgroundThreadPermissionListener(PermissionsActivity permissionsActivity) {
        super(permissionsActivity);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPermissionGranted(final PermissionGrantedResponse permissionGrantedResponse) {
        handler.post(() -> BackgroundThreadPermissionListener.super.onPermissionGranted(permissionGrantedResponse));
    }

    @Override
    public void onPermissionDenied(final PermissionDeniedResponse permissionDeniedResponse) {
        handler.post(() -> BackgroundThreadPermissionListener.super.onPermissionDenied(permissionDeniedResponse));
    }

    @Override
    public void onPermissionRationaleShouldBeShown(final PermissionRequest permissionRequest, final PermissionToken permissionToken) {
        handler.post(() -> BackgroundThreadPermissionListener.super.onPermissionRationaleShouldBeShown(permissionRequest, permissionToken));
    }
}
