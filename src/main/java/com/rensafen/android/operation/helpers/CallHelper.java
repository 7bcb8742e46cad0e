/*
 * Holds process-wide static flags about calls and dialogs; constructing an instance only sets the
 * shared accessed flag.
 */
package com.rensafen.android.operation.helpers;

public class CallHelper {
    public static boolean show_dialog = false;
    public static boolean isAfterCall = true;
    public static boolean accessed;
    public static boolean customer_called;

    public CallHelper(boolean isAccessed) {
        CallHelper.accessed = isAccessed;
    }

}
