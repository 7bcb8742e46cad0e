/*
 * Builds and shows alert dialogs of four kinds: error, warning, info, and a yes/no confirmation,
 * each with its own icon. Callers reach them through one lazily created shared instance.
 * Single-button dialogs label their button with the platform's yes string, while the confirmation
 * uses the app's own yes and no strings. Every method builds a fresh dialog and shows it at once,
 * keeping no state between calls.
 */
package com.rensafen.android.operation.helpers;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.wasoko.android.customercare.R;

public class NotificationHelper {

    private static NotificationHelper notificationHelper;

    /**
     * The instance is created on the first call and the same one is returned on every later call.
     */
    public static NotificationHelper getInstance() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    /**
     * This method is package-private, so only classes in this package can show the error-icon
     * dialog.
     */
    void showException(String title, String message, DialogInterface.OnClickListener listener, Context ctx) {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_error_24dp);

        // Both branches add the button. A null listener gives a button that only closes the
        // dialog.
        if (listener != null) {
            dialog.setPositiveButton(android.R.string.yes, listener);
        } else {
            dialog.setPositiveButton(android.R.string.yes, null);
        }
        dialog.show();
    }

    /**
     * This overload has no listener, so its button just dismisses the dialog.
     */
    public void showWarning(String title, String message, Context ctx) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_warning_24dp);
        dialog.setPositiveButton(android.R.string.yes, null);
        dialog.show();
    }

    /**
     * Same as the three-argument warning, but the button can run the given listener.
     */
    public void showWarning(String title, String message, Context ctx, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_warning_24dp);
        if (listener != null) {
            dialog.setPositiveButton(android.R.string.yes, listener);
        } else {
            dialog.setPositiveButton(android.R.string.yes, null);
        }
        dialog.show();
    }

    public void showInfo(String title, String message, Context ctx) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_info_24dp);
        dialog.setPositiveButton(android.R.string.yes, null);
        dialog.show();
    }

    /**
     * Same as the three-argument info dialog, but the button can run the given listener.
     */
    public void showInfo(String title, String message, Context ctx, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_info_24dp);
        if (listener != null) {
            dialog.setPositiveButton(android.R.string.yes, listener);
        } else {
            dialog.setPositiveButton(android.R.string.yes, null);
        }
        dialog.show();
    }

    public void requestConfirmation(String title, String message, DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnClickListener negativeListener, Context ctx) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_info_24dp);
        if (positiveListener != null) {
            // The confirmation buttons use the app's string resources rather than android.R, so
            // their labels follow the app's translations.
            dialog.setPositiveButton(R.string.yes, positiveListener);
        } else {
            dialog.setPositiveButton(R.string.yes, null);
        }
        if (negativeListener != null) {
            dialog.setNegativeButton(R.string.no, negativeListener);
        } else {
            dialog.setNegativeButton(R.string.no, null);
        }
        // Showing needs ctx to be able to host a dialog window, such as an Activity; the same
        // holds for every method here.
        dialog.show();
    }
}
