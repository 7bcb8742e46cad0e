// A stand-in for Firebase Performance's FirebasePerfUrlConnection: the only served build (22.0.5) pulls
// AndroidX core 1.13, which breaks the resource link; only the members the app calls. It measures nothing
// and hands the connection back unchanged.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) { return connection; }
}
