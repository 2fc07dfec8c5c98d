// Stands in for the version-update dialog library (not served): the update dialog and its download.
package a.b.a.f.b;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the title and content of the parameters with an update and a cancel button. Update
 * downloads {@link #d} into the app's files dir and tells {@link #j} on the main thread; cancel
 * calls {@link #k} when the update is forced (then the dialog cannot be cancelled any other way).
 */
public class a_2 {

    /** Set when the update is forced: called on cancel. */
    public a.b.a.f.c.b_2 k;
    /** The download url. */
    public String d;
    /** Whether download progress is reported to {@link #j}. */
    public boolean c;
    /** Told how the download goes. */
    public a.b.a.d.a_2 j;
    /** Package name; names the downloaded file. */
    public String n;
    /** Icon of the dialog. */
    public b_2 i = new b_2();

    private final c_2 params;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public a_2(c_2 params) {
        this.params = params;
    }

    /** Shows the dialog. */
    public void a(Context context) {
        final Context appContext = context.getApplicationContext();
        final boolean forced = k != null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(params.a.getString("title"))
                .setMessage(params.a.getString("content"))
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
                        if (k != null) {
                            k.a();
                        }
                    }
                });
        if (i.a != 0) {
            builder.setIcon(i.a);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!forced);
        dialog.show();
    }

    private void download(final Context context) {
        final String url = !TextUtils.isEmpty(d) ? d : params.a.getString("download_url");
        final File file = new File(context.getFilesDir(), (n != null ? n : context.getPackageName()) + ".apk");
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
                            if (j != null) {
                                j.a(file);
                            }
                        }
                    });
                } catch (Exception e) {
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (j != null) {
                                j.a();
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
        if (!c) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (j != null) {
                    j.a(percent);
                }
            }
        });
    }
}
