package com.rensafen.android.operation.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Follows the phone state: when a call that went off-hook comes back to idle, it records how long
 * the call lasted (seconds) in callDuration and raises isCallEndend, which the call list reads
 * when it records the call's outcome.
 */
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

    public static String callDuration = "0";
    public static boolean isCallEndend = false;
    private static long offHookAt = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            offHookAt = System.currentTimeMillis();
            isCallEndend = false;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && offHookAt > 0) {
            callDuration = String.valueOf((System.currentTimeMillis() - offHookAt) / 1000);
            offHookAt = 0;
            isCallEndend = true;
        }
    }
}
