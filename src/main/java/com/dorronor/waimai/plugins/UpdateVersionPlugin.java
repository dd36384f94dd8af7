/*
 * Runs an APK download on a background thread for each onListen, streaming whole-percent progress,
 * then an install intent and endOfStream, or else an error event, each posted to the main looper.
 * The download field names the one thread allowed to go on. onCancel or a newer onListen replaces
 * it, so an older loop stops at its next check and skips the installer. The file is written to the
 * cache as update.apk and opened through the update content provider.
 */
package com.dorronor.waimai.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorronor.waimai.BuildConfig;

import io.flutter.plugin.common.EventChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the APK at onListen's URL with progress in percent, then opens the package installer.
 */
public class UpdateVersionPlugin implements EventChannel.StreamHandler {
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the worker thread sees onCancel's write promptly.
     */
    private volatile Thread download;

    public UpdateVersionPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        download = new Thread(() -> download(String.valueOf(arguments), events));
        download.start();
    }

    @Override
    public void onCancel(Object arguments) {
        download = null;
    }

    private void download(String url, EventChannel.EventSink events) {
        Thread self = Thread.currentThread();
        File apk = new File(activity.getCacheDir(), "update.apk");
        try {
            URLConnection connection = new URL(url).openConnection();
            // This is -1 when the length is unknown; Math.max below then divides by done, so every
            // chunk reports 100.
            long total = connection.getContentLengthLong();
            long done = 0;
            int sent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; download == self && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // For 100000 bytes, the first 8192 give 819200 / 100000 = 8; a percent already
                    // sent is not posted again.
                    int percent = (int) (done * 100 / Math.max(total, done));
                    if (percent != sent) {
                        sent = percent;
                        mainHandler.post(() -> events.success(percent));
                    }
                }
            }
            // Cancelled or superseded mid-download, the file may be partial, so the installer is
            // not opened.
            if (download != self) {
                return;
            }
            mainHandler.post(() -> {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.parse("content://" + BuildConfig.APPLICATION_ID + ".update/" + apk.getName()), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(install);
                events.endOfStream();
            });
        } catch (Exception e) {
            mainHandler.post(() -> events.error("UPDATE_FAILED", e.toString(), null));
        }
    }
}
