// A stand-in for Firebase Cloud Messaging's client (firebase-messaging): the served client needs a FirebaseApp
// initialised from the project's Google config, which the project doesn't have, and fetches its token from
// Google's servers, which no run here may reach. Only the members the app calls. There is no push service on
// this host, so a token request fails, as the served client's does on a device without one.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
