/*
 * Shared stateless Runnable that does nothing, for places that require a Runnable but have no
 * action.
 */
package com.rensafen.android.operation.app

object NoOpRunnable: Runnable {
    override fun run() {
        //NoOp
    }

}
