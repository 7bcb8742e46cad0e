/*
 * Runs an in-app update flow against a remote app store service through one shared instance that
 * init creates and the static methods drive. update stores an Activity, reads the installed
 * package info and the Android ID, and posts a device description to /device/register. When the
 * response body's status_code is 200, it keeps the returned bearer token, logs an AppLaunch event
 * and, if write-external-storage permission is granted, fetches version data from
 * /versions/check/<applicationId>. That data reaches the Handler, which compares versions, asks
 * the user and downloads the APK to Downloads/appstore behind a progress dialog, then installs it
 * only if the archive's package name and signatures match the running app. Network work runs in
 * AsyncTasks on the thread pool and on one plain Thread, and every failure goes to the
 * CallBackHandler. init must run first, since every static entry point does nothing while manager
 * is null.
 */
package com.rensafen.android.operation.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.wasoko.android.customercare.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SokoStore {

    /**
     * The single shared instance; each init call replaces it, which discards any registration
     * state and token held by the previous one.
     */
    private static SokoStore manager;
    /**
     * Settings.Secure.ANDROID_ID, read in checkUpdate and sent as device_unique in every request
     * body.
     */
    private String deviceUniqueId;
    /**
     * Sent in the register body, URL-encoded as the last path segment of the version check and the
     * download, and used as the prefix of the FileProvider authority.
     */
    private String applicationId;
    /**
     * Package info of the context's own package, set in checkUpdate and null when the lookup
     * fails; the register body and isNeedUpdate both read it.
     */
    private PackageInfo info;
    /**
     * Activity used for dialogs, resources, the package manager and starting intents; it must be
     * set before the update flow or installApk runs.
     */
    private Activity context;
    /**
     * Last user accepted by logUserInfo; it is attached to every later activity event.
     */
    private Object userInfo;
    /**
     * Becomes true only when registration returns status_code 200. Any non-200 body from the
     * logging or version calls sets it back to false, which stops further logging and update
     * checks until update runs again.
     */
    private boolean isDeviceRegistered;
    /**
     * Bearer token taken from the registration response's auth_token; logging and update checks
     * run only while it is non-null and non-empty.
     */
    private String authToken;
    private CallBackHandler callBackHandler;
    /**
     * 120,000 ms, applied to both the connect and the read timeout of every request.
     */
    private static final int TIMEOUT = 120 * 1000;

    private ProgressDialog mProgressDialog;
    /**
     * Fixed at construction as <Downloads>/appstore/<apkName>.apk; the download writes here and
     * the signature check and install read from here.
     */
    private String apkDownloadWholePath;
    /**
     * Content-Length of the APK response, which URLConnection reports as -1 when the server does
     * not send it.
     */
    private int fileLength;
    /**
     * Full response map of the last version check whose status_code was 200; isNeedUpdate reads
     * version_name and version_code from it.
     */
    private HashMap<String, Object> version;
    /**
     * Handler message codes: 0 means version data is ready, 1 means the APK was fully written, and
     * -1 means the download failed.
     */
    private final int VER_FILE_DOWN_OK = 0;
    private final int APK_FILE_DOWN_OK = 1;
    private final int APK_FILE_DOWN_FAIL = -1;
    /**
     * The store's address; the Java system property rensafen.store.url points it at another server,
     * e.g. the stand-in one on this machine.
     */
    public static String apiUrl = System.getProperty("rensafen.store.url", "https://store.vendor.example/app-store");
    /**
     * Joined as apiUrl + this path + the URL-encoded applicationId to form the download address.
     */
    private final String apkUrlPath = "/versions/download/";
    /**
     * Public Downloads directory, resolved when the instance is built.
     */
    private String SDPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    private final String downloadSDPath = (SDPath + "/appstore");
    /**
     * Checked after each chunk of the download; when true, the loop closes both streams and
     * returns without sending any Handler message.
     */
    private boolean downloadStop = false;

    /**
     * androidClientId becomes only the APK file name through the constructor's apkName parameter;
     * it is not sent in any request.
     */
    public static void init(String applicationId, String androidClientId, CallBackHandler callBackHandler) {
        manager = new SokoStore(applicationId, androidClientId, callBackHandler);
    }

    /**
     * Starts the whole update flow on the given activity; it does nothing before init.
     */
    public static void update(AppCompatActivity activity) {
        if (manager != null) {
            manager.setContext(activity);
            manager.checkUpdate();
        }
    }

    /**
     * Replaces the activity used for dialogs and intents without starting any network work.
     */
    public static void setActivity(Activity activity) {
        if (manager != null) {
            manager.setContext(activity);
        }
    }


    /**
     * The user is kept and sent only while the device is registered with a token; a call made
     * before that is dropped, so later activity events will not carry it.
     */
    public static void user(Object user) {
        if (manager != null) {
            manager.logUserInfo(user);
        }
    }

    /**
     * Sends an event named onStart with the class's simple name, but only once registration has
     * succeeded.
     */
    public static void onStart(Class activityClass) {
        if (manager != null) {
            manager.logUserActivity(activityClass, "onStart");
        }
    }

    public static void onStop(Class activityClass) {
        if (manager != null) {
            manager.logUserActivity(activityClass, "onStop");
        }
    }

    /**
     * Runs the signature check and install on the current activity. This is useful after the
     * unknown-sources settings screen, opened with request code 1234, returns, because the handler
     * does not install in that branch.
     */
    public static void installApp() {
        if (manager != null) {
            manager.installApk();
        }
    }

    /**
     * The constructor computes the download path here, using the apkName value passed in from
     * androidClientId.
     */
    private SokoStore(String applicationId, String apkName, CallBackHandler callBackHandler) {
        this.callBackHandler = callBackHandler;
        this.applicationId = applicationId;
        this.apkDownloadWholePath = (downloadSDPath + "/" + apkName + ".apk");
        this.isDeviceRegistered = false;
    }

    private void setContext(Activity context) {
        this.context = context;
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates SokoStore,
     * so init needs a Looper thread, normally the main one. Messages from the download thread are
     * therefore handled there, where dialogs and intents can be used.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VER_FILE_DOWN_OK:
                    // Only the result 1 leads to a prompt; 0 (no newer version) and -1 (no data or
                    // an error) end the flow silently.
                    if (isNeedUpdate() == 1) {
                        // The download starts only when the user presses the confirm button of
                        // this dialog.
                        showInfo(R.string.update_title, R.string.update_message, context, (dialog, which) -> {
                            mProgressDialog = new ProgressDialog(context);
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            String dialogTitle = context.getString(R.string.download_inprogress);
                            mProgressDialog.setMessage(dialogTitle);

                            // Adds a negative button with an empty label and no action, then hides
                            // it after show. getButton returns views only once the dialog is
                            // shown, so these steps must stay in this order.
                            mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "", (dialog1, which1) -> {
                                });
                            mProgressDialog.show();
                            mProgressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setEnabled(false);
                            mProgressDialog.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);

                            // Called after show so that mProgressDialog already exists when the
                            // download thread calls setMax and setProgress.
                            downApkFile();
                        });
                    }
                    break;
                case APK_FILE_DOWN_OK:
                    // From Android O, installing APKs needs the user's per-app unknown-sources
                    // grant. Without it, the settings page for this package opens and the handler
                    // does not install afterwards.
                    mProgressDialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean installPermission = context.getPackageManager().canRequestPackageInstalls();
                        if (!installPermission) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                    .setData(Uri.parse(String.format("package:%s", context.getPackageName())));
                            context.startActivityForResult(intent, 1234);
                        } else {
                            installApk();
                        }
                    } else {
                        installApk();
                    }
                    break;
                case APK_FILE_DOWN_FAIL:
                    // Closes the progress dialog and shows a failure dialog; any partial file
                    // stays on disk.
                    mProgressDialog.dismiss();
                    showException(R.string.error_title, R.string.download_failed, (dialog, which) -> {
                            dialog.dismiss();
                        }, context);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns 1 to offer an update, 0 when none is needed and -1 with no data or on error.
     * Example: installed 1.2.0 (code 12) with server 1.3.0 (code 13) gives 1, server 1.3.0 (code
     * 12) gives 0, and server 1.2.0 (code 15) gives 0 because the names match ignoring case.
     */
    private int isNeedUpdate() {
        try {
            if(version == null){
                return -1;
            }
            // If info is null, the NullPointerException here is handled by the catch: the error
            // callback runs, a toast is shown and the method returns -1.
            String version_name = info.versionName;
            int version_code = info.versionCode;
            Object _version_name = version.get("version_name");
            Object _version_code = version.get("version_code");
            if(_version_name == null || _version_name.toString().equalsIgnoreCase("") || _version_name.toString().equalsIgnoreCase(version_name)){
                return 0;
            }
            // The cast requires the JSON value to be an Integer; any other numeric or string type
            // throws ClassCastException and ends in the catch with -1.
            if(_version_code == null || ((Integer)_version_code) == 0 || ((Integer)_version_code) <= version_code){
                return 0;
            }
            // Both earlier checks have already ruled out the other cases, so reaching this point
            // returns 1.
            if(_version_name != null && !_version_name.toString().equalsIgnoreCase("") && !_version_name.toString().equalsIgnoreCase(version_name)){
                return 1;
            }
            return 0;
        } catch (Exception e) {
            if (callBackHandler != null) callBackHandler.onError(e);
            Toast.makeText(context, "Failed to get update information", Toast.LENGTH_SHORT).show();
            return -1;
        }
    }

    /**
     * 检查新版本
     */
    private void downVerFile() {
        // The task runs on the shared thread pool, and its result comes back on the main thread in
        // GetApplicationVersion.onPostExecute.
        new GetApplicationVersion(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called from GetApplicationVersion.onPostExecute once version holds a status_code 200
     * response.
     */
    private void notifyVersionUpdate() {
        if (version != null) {
            mHandler.sendEmptyMessage(VER_FILE_DOWN_OK);
        }
    }

    /**
     * Streams the APK on a new thread and reports the result to mHandler, which takes over on its
     * own thread.
     */
    private void downApkFile() {
        Runnable runnable =()-> {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // The one-argument URLEncoder.encode uses the platform's default charset.
                URL url = new URL(apiUrl + apkUrlPath + URLEncoder.encode(applicationId));
                // Wraps the connection so that Firebase Performance Monitoring records the
                // request.
                URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setRequestProperty("Authorization", "Bearer " + authToken);
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setDoOutput(false);
                is = conn.getInputStream();
                fileLength = conn.getContentLength();
                // The progress range is counted in whole MiB. For example, 15,728,640 bytes gives
                // 15, while a file under 1 MiB or an unknown length of -1 gives 0.
                mProgressDialog.setMax(fileLength / 1024 / 1024);
                File file = new File(downloadSDPath);
                if (!file.exists()) {
                    // The mkdirs result is ignored; a directory that cannot be created makes the
                    // FileOutputStream below throw, which leads to the failure message.
                    file.mkdirs();
                }
                File ApkFile = new File(apkDownloadWholePath);
                if (!ApkFile.exists()) {
                    try {
                        ApkFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Opening the stream truncates any earlier download at the same path, so a new run
                // always starts from an empty file.
                fos = new FileOutputStream(ApkFile);
                int count = 0;
                // Reads in 1 KiB chunks while count keeps the running total of bytes written.
                byte[] buffer = new byte[1024];
                while (true) {
                    int numread = is.read(buffer);
                    if (numread == -1) {
                        break;
                    }
                    count += numread;
                    fos.write(buffer, 0, numread);
                    // Progress uses the same MiB scale as the maximum; for example, 3,500,000
                    // bytes shows as 3.
                    mProgressDialog.setProgress(count / 1024 / 1024);

                    if (downloadStop) {
                        is.close();
                        fos.close();
                        return;
                    }
                }
                is.close();
                fos.close();
                // The success message is sent only after both streams are closed, so the installer
                // reads a complete file.
                mHandler.sendEmptyMessage(APK_FILE_DOWN_OK);
            } catch (Exception e) {
                closeQuietly(is);
                closeQuietly(fos);
                mHandler.sendEmptyMessage(APK_FILE_DOWN_FAIL);
                if (callBackHandler != null) callBackHandler.onError(e);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Errors raised by close are discarded, so the exception that caused the failure is the one
     * reported.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * onError may be called from a background thread (doInBackground or the download thread) as
     * well as from the main thread.
     */
    public interface CallBackHandler {
        void onError(Exception e);
    }

    /**
     * First step of the update flow; context must already be set because every call below uses it.
     */
    private void checkUpdate() {
        try {
            // A failed lookup leaves info null, which makes the register body fail later and ends
            // the flow through the error callback.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        deviceUniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The flow continues in RegisterDevice.onPostExecute, which calls
        // checkUpdateAfterRegistering when registration succeeds.
        new RegisterDevice(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void checkUpdateAfterRegistering() {
        // Runs only after a successful registration that returned a non-empty token; otherwise the
        // flow ends here.
        if (isDeviceRegistered && authToken != null && !authToken.equalsIgnoreCase("")) {
            // The launch event is logged under SokoStore's own simple name.
            logUserActivity(SokoStore.class, "AppLaunch");
            // Without write-external-storage permission, an error dialog is shown and no version
            // check is made.
            if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                showException(R.string.error_title, R.string.missing_permissions, (dialog, which) -> {
                    dialog.dismiss();
                }, context);
            }else{
                downVerFile();
            }
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // The archive is verified before any installer intent starts; on a mismatch the error is
        // reported, a download-failed dialog is shown and the file is left in place.
        if (!isSignedLikeInstalledApp(new File(apkDownloadWholePath))) {
            if (callBackHandler != null) callBackHandler.onError(new Exception("Downloaded APK does not match the installed application signature"));
            showException(R.string.error_title, R.string.download_failed, (dialog, which) -> {
                    dialog.dismiss();
                }, context);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(apkDownloadWholePath);
            Uri contentUri;
            contentUri = FileProvider.getUriForFile(context, applicationId + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            // Before N, a plain file URI with the package-archive MIME type is handed to
            // ACTION_VIEW.
            File file = new File(apkDownloadWholePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the archive parses, carries signatures, declares the running app's
     * package name, and has signatures equal element by element and in the same order to the
     * installed app's. A failed package lookup returns false.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stores the user and sends it only while registered with a token; otherwise the call has no
     * effect.
     */
    private void logUserInfo(Object user) {
        if (isDeviceRegistered && authToken != null && !authToken.equalsIgnoreCase("")) {
            this.userInfo = user;
            new SokoStore.LogUser(this, user).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A null userInfo is sent as an empty string by the task.
     */
    private void logUserActivity(Class activityClass, String action) {
        if (isDeviceRegistered && authToken != null && !authToken.equalsIgnoreCase("")) {
            new SokoStore.LogActivity(this, userInfo, activityClass, action).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Posts a JSON description of the device, build, display and installed version, and returns
     * the response body as a map, or null on any failure.
     */
    private static class RegisterDevice extends AsyncTask<Void, Void, HashMap<String, Object>> {

        /**
         * The instance is read back through get() at every step.
         */
        private WeakReference<SokoStore> reference;

        RegisterDevice(SokoStore activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            String apiEndpoint = apiUrl + "/device/register";
            try {
                DisplayMetrics displayMetrics = reference.get().context.getResources().getDisplayMetrics();
                JSONObject json = new JSONObject();
                json.put("device_unique", reference.get().deviceUniqueId);
                json.put("build_brand", Build.BRAND);
                json.put("build_device", Build.DEVICE);
                json.put("build_board", Build.BOARD);
                json.put("build_bootloader", Build.BOOTLOADER);
                json.put("build_display", Build.DISPLAY);
                json.put("build_hardware", Build.HARDWARE);
                json.put("build_manufacturer", Build.MANUFACTURER);
                json.put("build_model", Build.MODEL);
                json.put("build_product", Build.PRODUCT);
                json.put("build_type", Build.TYPE);
                json.put("build_user", Build.USER);
                json.put("build_codename", Build.VERSION.CODENAME);
                json.put("build_release", Build.VERSION.RELEASE);
                json.put("display_height_pixels", displayMetrics.heightPixels);
                json.put("display_width_pixels", displayMetrics.widthPixels);
                json.put("display_density_dpi", displayMetrics.densityDpi);
                json.put("display_x_dpi", displayMetrics.xdpi);
                json.put("display_y_dpi", displayMetrics.ydpi);
                json.put("build_arch", Build.CPU_ABI);
                json.put("application_id", reference.get().applicationId);
                // A null info makes this line throw, and the outer catch reports the error; the
                // task then returns null, so onPostExecute does nothing and the flow stops.
                json.put("version_name", reference.get().info.versionName);
                json.put("version_code", reference.get().info.versionCode);

                URL url = new URL(apiEndpoint);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                try {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(TIMEOUT);
                    urlConnection.setReadTimeout(TIMEOUT);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setDoOutput(true);
                    // The request body is written after connect and before the response code is
                    // read.
                    urlConnection.connect();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(urlConnection.getOutputStream()));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();
                    InputStream stream;
                    // For a non-200 HTTP code, the error stream is read and parsed the same way,
                    // so the outcome rests on the body's status_code field.
                    if (urlConnection.getResponseCode() == 200) {
                        stream = urlConnection.getInputStream();
                    } else {
                        stream = urlConnection.getErrorStream();
                    }
                    try {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(stream, "UTF-8"), 8);
                        StringBuilder sBuilder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sBuilder.append(line).append("\n");
                        }
                        stream.close();
                        String result = sBuilder.toString();
                        JSONObject respJsonObj = new JSONObject(result);
                        Iterator keys = respJsonObj.keys();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            // opt keeps JSON types: numbers become Integer, Long or Double, nested
                            // objects stay JSONObject, and JSON null becomes JSONObject.NULL.
                            map.put(key, respJsonObj.opt(key));
                        }
                        return map;
                    } catch (Exception e) {
                        if (reference.get().callBackHandler != null)
                            reference.get().callBackHandler.onError(e);
                    }
                } catch (Exception e) {
                    if (reference.get().callBackHandler != null)
                        reference.get().callBackHandler.onError(e);
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                if (reference.get().callBackHandler != null) reference.get().callBackHandler.onError(e);
            }
            // Reached after any caught exception; onPostExecute treats null as "do nothing".
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> jsonMap) {
            super.onPostExecute(jsonMap);
            if (jsonMap != null) {
                // The body's status_code, not the HTTP code, decides between success and failure.
                int status = (int) jsonMap.get("status_code");
                if (status == 200) {
                    reference.get().isDeviceRegistered = true;
                    Object token = jsonMap.get("auth_token");
                    // Without auth_token, the token keeps its earlier value, and
                    // checkUpdateAfterRegistering does nothing while that value is null or empty.
                    if (token != null) reference.get().authToken = token.toString();
                    reference.get().checkUpdateAfterRegistering();
                } else {
                    reference.get().isDeviceRegistered = false;
                    if (reference.get().callBackHandler != null) {
                        Object error_msg = jsonMap.get("error_message");
                        if (error_msg != null) {
                            reference.get().callBackHandler.onError(new Exception(error_msg.toString()));
                        } else {
                            reference.get().callBackHandler.onError(new Exception("Device Registration Failed"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the current user together with a login time in epoch milliseconds.
     */
    private static class LogUser extends AsyncTask<Void, Void, HashMap<String, Object>> {

        private WeakReference<SokoStore> reference;
        private Object userInfo;

        LogUser(SokoStore activity, Object userInfo) {
            reference = new WeakReference<>(activity);
            this.userInfo = userInfo;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            String apiEndpoint = apiUrl + "/device/user";
            try {
                JSONObject json = new JSONObject();
                // The user's toString output is sent, with null sent as an empty string.
                String userJsonStr = userInfo == null ? "" : userInfo.toString();
                json.put("device_unique", reference.get().deviceUniqueId);
                json.put("logged_in_user", userJsonStr);
                json.put("log_in_date", new Date().getTime());
                URL url = new URL(apiEndpoint);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                try {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(TIMEOUT);
                    urlConnection.setReadTimeout(TIMEOUT);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Authorization", "Bearer " + reference.get().authToken);
                    urlConnection.setDoOutput(true);
                    urlConnection.connect();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(urlConnection.getOutputStream()));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();
                    InputStream stream;
                    if (urlConnection.getResponseCode() == 200) {
                        stream = urlConnection.getInputStream();
                    } else {
                        stream = urlConnection.getErrorStream();
                    }
                    try {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(stream, "UTF-8"), 8);
                        StringBuilder sBuilder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sBuilder.append(line).append("\n");
                        }
                        stream.close();
                        String result = sBuilder.toString();
                        JSONObject respJsonObj = new JSONObject(result);
                        Iterator keys = respJsonObj.keys();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            map.put(key, respJsonObj.opt(key));
                        }
                        return map;
                    } catch (Exception e) {
                        if (reference.get().callBackHandler != null)
                            reference.get().callBackHandler.onError(e);
                    }
                } catch (Exception e) {
                    if (reference.get().callBackHandler != null)
                        reference.get().callBackHandler.onError(e);
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                if (reference.get().callBackHandler != null) reference.get().callBackHandler.onError(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> jsonMap) {
            super.onPostExecute(jsonMap);
            if (jsonMap != null) {
                int status = (int) jsonMap.get("status_code");
                if (status != 200) {
                    // A non-200 body clears the registration flag, so later logging and version
                    // checks are skipped until update registers again.
                    reference.get().isDeviceRegistered = false;
                    if (reference.get().callBackHandler != null) {
                        Object error_msg = jsonMap.get("error_message");
                        if (error_msg != null) {
                            reference.get().callBackHandler.onError(new Exception(error_msg.toString()));
                        } else {
                            reference.get().callBackHandler.onError(new Exception("Failed to Log user"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts one activity event with the class's simple name, the action label, a timestamp and the
     * user.
     */
    private static class LogActivity extends AsyncTask<Void, Void, HashMap<String, Object>> {

        private WeakReference<SokoStore> reference;
        private Class activityClass;
        private String action;
        private Object userInfo;

        LogActivity(SokoStore activity, Object userInfo, Class activity_class, String action) {
            reference = new WeakReference<>(activity);
            this.userInfo = userInfo;
            this.activityClass = activity_class;
            this.action = action;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            String apiEndpoint = apiUrl + "/device/activity";
            try {
                JSONObject json = new JSONObject();
                String userJsonStr = userInfo == null ? "" : userInfo.toString();
                json.put("device_unique", reference.get().deviceUniqueId);
                // getSimpleName returns an empty string for anonymous classes.
                json.put("activity_class", activityClass.getSimpleName());
                json.put("activity_action", action);
                json.put("activity_timestamp", new Date().getTime());
                json.put("activity_user", userJsonStr);
                URL url = new URL(apiEndpoint);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                try {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(TIMEOUT);
                    urlConnection.setReadTimeout(TIMEOUT);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Authorization", "Bearer " + reference.get().authToken);
                    urlConnection.setDoOutput(true);
                    urlConnection.connect();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(urlConnection.getOutputStream()));
                    writer.write(json.toString());
                    writer.flush();
                    writer.close();
                    InputStream stream;
                    if (urlConnection.getResponseCode() == 200) {
                        stream = urlConnection.getInputStream();
                    } else {
                        stream = urlConnection.getErrorStream();
                    }
                    try {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(stream, "UTF-8"), 8);
                        StringBuilder sBuilder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sBuilder.append(line).append("\n");
                        }
                        stream.close();
                        String result = sBuilder.toString();
                        JSONObject respJsonObj = new JSONObject(result);
                        Iterator keys = respJsonObj.keys();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            map.put(key, respJsonObj.opt(key));
                        }
                        return map;
                    } catch (Exception e) {
                        if (reference.get().callBackHandler != null)
                            reference.get().callBackHandler.onError(e);
                    }
                } catch (Exception e) {
                    if (reference.get().callBackHandler != null)
                        reference.get().callBackHandler.onError(e);
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                if (reference.get().callBackHandler != null) reference.get().callBackHandler.onError(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> jsonMap) {
            super.onPostExecute(jsonMap);
            if (jsonMap != null) {
                int status = (int) jsonMap.get("status_code");
                if (status != 200) {
                    reference.get().isDeviceRegistered = false;
                    if (reference.get().callBackHandler != null) {
                        Object error_msg = jsonMap.get("error_message");
                        if (error_msg != null) {
                            reference.get().callBackHandler.onError(new Exception(error_msg.toString()));
                        } else {
                            reference.get().callBackHandler.onError(new Exception("Failed to log activity"));
                        }
                    }
                }
            }
        }
    }

    private static class GetApplicationVersion extends AsyncTask<Void, Void, HashMap<String, Object>> {

        private WeakReference<SokoStore> reference;

        GetApplicationVersion(SokoStore activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            // The applicationId is URL-encoded as the final path segment, using the default
            // charset.
            String apiEndpoint = apiUrl + "/versions/check/" + URLEncoder.encode(reference.get().applicationId);
            try {
                URL url = new URL(apiEndpoint);
                Log.e("##url", url+"");
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                try {
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(TIMEOUT);
                    urlConnection.setReadTimeout(TIMEOUT);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Authorization", "Bearer " + reference.get().authToken);
                    urlConnection.setDoOutput(false);
                    InputStream stream;
                    // No explicit connect call is made here; getResponseCode opens the connection
                    // and sends the GET.
                    if (urlConnection.getResponseCode() == 200) {
                        stream = urlConnection.getInputStream();
                    } else {
                        stream = urlConnection.getErrorStream();
                    }
                    try {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(stream, "UTF-8"), 8);
                        StringBuilder sBuilder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sBuilder.append(line).append("\n");
                        }
                        stream.close();
                        String result = sBuilder.toString();
                        JSONObject json = new JSONObject(result);
                        Iterator keys = json.keys();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            map.put(key, json.opt(key));
                        }
                        return map;
                    } catch (Exception e) {
                        if (reference.get().callBackHandler != null)
                            reference.get().callBackHandler.onError(e);
                    }
                } catch (Exception e) {
                    if (reference.get().callBackHandler != null)
                        reference.get().callBackHandler.onError(e);
                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                if (reference.get().callBackHandler != null) reference.get().callBackHandler.onError(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> jsonMap) {
            super.onPostExecute(jsonMap);
            if (jsonMap != null) {
                int status = (int) jsonMap.get("status_code");
                if (status == 200) {
                    // The whole map, including status_code, is kept, and the handler reads it
                    // later through isNeedUpdate.
                    reference.get().version = jsonMap;
                    reference.get().notifyVersionUpdate();
                } else {
                    // A failed version check clears registration like the logging tasks do, and
                    // the error message from the body is forwarded when present.
                    reference.get().isDeviceRegistered = false;
                    if (reference.get().callBackHandler != null) {
                        Object error_msg = jsonMap.get("error_message");
                        if (error_msg != null) {
                            reference.get().callBackHandler.onError(new Exception(error_msg.toString()));
                        } else {
                            reference.get().callBackHandler.onError(new Exception("Failed to Get Application Version"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a modal error dialog whose single button uses android.R.string.yes. With a null
     * listener, the button only closes the dialog.
     */
    private void showException(int title, int msg, DialogInterface.OnClickListener listener, Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle(title)
                .setMessage( msg)
                .setIcon( R.drawable.ic_error);
        if (listener != null) {
            builder.setPositiveButton( android.R.string.yes, listener);
        } else {
            builder.setPositiveButton( android.R.string.yes, null);
        }
        AlertDialog dialog = builder.create();
        // A touch outside does not dismiss the dialog, but the back key still can because
        // cancelable is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same dialog as showException with the info icon instead of the error icon; note that context
     * comes before the listener in this signature.
     */
    private void showInfo(int title, int msg, Context context, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        builder.setTitle(title)
                .setMessage( msg)
                .setIcon( R.drawable.ic_info);
        if (listener != null) {
            builder.setPositiveButton( android.R.string.yes, listener);
        } else {
            builder.setPositiveButton( android.R.string.yes, null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
