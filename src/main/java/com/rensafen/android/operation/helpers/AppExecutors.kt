/*
 * Provides three executors: a single thread that runs disk tasks one at a time in order, a pool of
 * three threads for network tasks, and one that hands tasks to the Android main thread.
 */
package com.rensafen.android.operation.helpers

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors {

    private val diskIO: Executor = Executors.newSingleThreadExecutor()
    private val networkIO: Executor = Executors.newFixedThreadPool(3)
    private val mMainThread: Executor = MainThreadExecutor()
    fun diskIO(): Executor {
        return diskIO
    }

    fun networkIO(): Executor {
        return networkIO
    }

    fun mainThread(): Executor {
        return mMainThread
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(runnable: Runnable) {
            // Posting, even from the main thread, runs the task later rather than at once.
            mainThreadHandler.post(runnable)
        }
    }
}
