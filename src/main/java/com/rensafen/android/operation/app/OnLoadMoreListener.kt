/*
 * A single no-argument callback that implementers override to react when more items are requested.
 */
package com.rensafen.android.operation.app

/**
 * Handles pagination
 */
interface OnLoadMoreListener {
    fun onLoadMore()
}
