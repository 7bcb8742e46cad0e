package com.rensafen.android.operation.helpers.permissions;

import android.util.Log;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * Only logs Dexter errors under the "Dexter" tag. Nothing is retried and no callback reaches the
 * activity.
 */
public class ErrorListener implements PermissionRequestErrorListener {
    /**
     * Called when an error occurs during a permission request
     */
    @Override
    public void onError(DexterError error) {
        Log.e("Dexter", "There was an error: " + error.toString());
    }
}
