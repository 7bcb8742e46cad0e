package com.rensafen.android.operation.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rensafen.android.operation.bal.impl.LoginBalImpl;
import com.rensafen.android.operation.models.entities.UserInfo;

import io.sentry.Sentry;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler on every onCreate, so the latest instance handles
        // uncaught exceptions from all threads.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                // Any failure while reporting, such as a null currency, is caught so the
                // redirect below still runs.
                LoginBalImpl loginBalImpl = new LoginBalImpl(this);
                UserInfo userInfo = null;
                try {
                    userInfo = loginBalImpl.getUsersInfo().userInfo;
                } catch (Exception e) {
                    // No user is stored: the crash is still reported below, without user tags.
                }
                if (userInfo != null) {
                    Sentry.getContext().addTag("phone_number", "" + userInfo.getPhoneNumber());
                    Sentry.getContext().addTag("user_id", "" + userInfo.getUserId());
                    Sentry.getContext().addTag("employee_id", "" + userInfo.getEmployeeId());
                }
                // Sent before the Crashlytics keys are set, so a failure there cannot stop this
                // report.
                Sentry.capture(throwable);

                //Firebase crashlytics.
                if (userInfo != null) {
                    FirebaseCrashlytics.getInstance().setCustomKey("currency", userInfo.getCurrency().getName());
                    FirebaseCrashlytics.getInstance().setCustomKey("phone_number", userInfo.getPhoneNumber());
                    FirebaseCrashlytics.getInstance().setCustomKey("employee_id", userInfo.getEmployeeId());
                }
                FirebaseCrashlytics.getInstance().recordException(throwable);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Move to the menu activity, passing the crash details.
            runOnUiThread(() -> {
                Intent intent = new Intent(BaseActivity.this, MenuActivity.class);
                intent.putExtra("paramThread", thread.getName());
                // Throwable is Serializable, so it can be passed as an extra.
                intent.putExtra("paramThrowable", throwable);
                startActivity(intent);
                finish();
            });

            throwable.printStackTrace();
            // The main looper cannot run again after an uncaught exception there, so end the process.
            if (thread == Looper.getMainLooper().getThread()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
