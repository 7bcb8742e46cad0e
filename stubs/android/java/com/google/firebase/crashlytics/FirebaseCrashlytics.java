// A stand-in for Firebase Crashlytics' client (firebase-crashlytics): the served client needs a FirebaseApp
// initialised from the project's Google config and a build id from the Crashlytics Gradle plugin, neither of
// which the project has, and uploads its reports to Google's servers, which no run here may reach. Only the
// members the app calls. It keeps the custom keys and writes each recorded exception with them to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private final Map<String, String> keys = new LinkedHashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "Non-fatal exception, keys " + keys, throwable);
    }
}
