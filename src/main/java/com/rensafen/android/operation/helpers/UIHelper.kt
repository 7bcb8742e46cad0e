/*
 * Ends the app process, either by running finalization and exiting the JVM or by killing its own
 * process id.
 */
package com.rensafen.android.operation.helpers

import android.os.Process

object UIHelper
{
    fun killApp(killSafely: Boolean)
    {
        if (killSafely)
        {
            System.runFinalization()
            System.exit(0)
            throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
        }
        Process.killProcess(Process.myPid())
    }
}
