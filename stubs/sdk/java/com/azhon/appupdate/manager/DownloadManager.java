// Stand-in for appupdate's DownloadManager (com.azhon:appupdate): downloads the apk URL to a file on a background thread.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static DownloadManager instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String apkName, apkUrl;
    private boolean downloading;
    private UpdateConfiguration configuration = new UpdateConfiguration();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** Accepted and unused: this stand-in posts no notification. */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    /** Accepted and unused: the app has already compared the versions. */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** One download at a time; a call while one runs is ignored. */
    public synchronized void download() {
        if (downloading) {
            return;
        }
        downloading = true;
        final OnDownloadListener l = configuration.getOnDownloadListener();
        final String url = apkUrl;
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File apk = new File(dir, apkName);
        post(() -> l.start(), l);
        // A plain background thread with no notification, unlike the library, which downloads in a
        // service.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                }
                final int max = conn.getContentLength();
                int done = 0;
                long percent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final int progress = done;
                        if (max > 0 && done * 100L / max != percent) {
                            percent = done * 100L / max;
                            post(() -> l.downloading(max, progress), l);
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                finish();
                post(() -> l.done(apk), l);
            } catch (Exception e) {
                if (configuration.isEnableLog()) {
                    Log.e(TAG, "download failed", e);
                }
                apk.delete();
                finish();
                post(() -> l.error(e), l);
            }
        }, TAG).start();
    }

    private synchronized void finish() {
        downloading = false;
    }

    private void post(Runnable r, OnDownloadListener l) {
        if (l != null) {
            main.post(r);
        }
    }
}
