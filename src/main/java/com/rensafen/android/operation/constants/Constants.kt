/*
 * Holds editOrderDetails, a compile-time constant copied into each place that uses it.
 */
package com.rensafen.android.operation.constants

object Constants {
    const val editOrderDetails=113
}
