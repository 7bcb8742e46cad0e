/*
 * Does nothing when run; an empty Runnable.
 */
package com.rensafen.android.operation.app.fragments

object GetUserDtlsRunnable : Runnable {
    override fun run() {
        // No-op.
    }
}
