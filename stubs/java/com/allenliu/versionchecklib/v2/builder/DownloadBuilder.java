// Stands in for the version-update library (not served): the update dialog and its download.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the title and content of the data with an update and a cancel button. Update downloads
 * the download url into the app's files dir and tells the download listener on the main thread;
 * cancel calls the force update listener when the update is forced (then the dialog cannot be
 * cancelled any other way).
 */
public class DownloadBuilder {

    /** Set when the update is forced: called on cancel. */
    private ForceUpdateListener forceUpdateListener;
    private String downloadUrl;
    /** Whether a file downloaded before is fetched again rather than handed on as it is. */
    private boolean forceRedownload;
    private APKDownloadListener apkDownloadListener;
    /** Names the downloaded file. */
    private String apkName;
    /** Icon of the dialog. */
    private final NotificationBuilder notificationBuilder = new NotificationBuilder();

    private final UIData versionBundle;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadBuilder(UIData versionBundle) {
        this.versionBundle = versionBundle;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public DownloadBuilder setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        this.apkDownloadListener = apkDownloadListener;
        return this;
    }

    public String getApkName() {
        return apkName;
    }

    public DownloadBuilder setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public NotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    /** Shows the dialog. */
    public void executeMission(Context context) {
        final Context appContext = context.getApplicationContext();
        final boolean forced = forceUpdateListener != null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(versionBundle.getTitle())
                .setMessage(versionBundle.getContent())
                .setCancelable(!forced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(appContext);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (forceUpdateListener != null) {
                            forceUpdateListener.onShouldForceUpdate();
                        }
                    }
                });
        // In this stub the icon goes on the update dialog; in the library, the notification
        // builder's icon belongs to the download notification.
        if (notificationBuilder.getIcon() != 0) {
            builder.setIcon(notificationBuilder.getIcon());
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!forced);
        dialog.show();
    }

    private void download(final Context context) {
        final String url = !TextUtils.isEmpty(downloadUrl) ? downloadUrl : versionBundle.getDownloadUrl();
        final File file = new File(context.getFilesDir(), (apkName != null ? apkName : context.getPackageName()) + ".apk");
        if (!forceRedownload && file.exists()) {
            if (apkDownloadListener != null) {
                apkDownloadListener.onDownloadSuccess(file);
            }
            return;
        }
        // The download runs on a plain background thread here and shows no progress notification,
        // unlike the version-update library, which downloads from a service and shows one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    long total = connection.getContentLength();
                    progress(0);
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int last = 0;
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                if (percent != last) {
                                    last = percent;
                                    progress(percent);
                                }
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (apkDownloadListener != null) {
                                apkDownloadListener.onDownloadSuccess(file);
                            }
                        }
                    });
                } catch (Exception e) {
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (apkDownloadListener != null) {
                                apkDownloadListener.onDownloadFail();
                            }
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "update-download").start();
    }

    private void progress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloading(percent);
                }
            }
        });
    }
}
