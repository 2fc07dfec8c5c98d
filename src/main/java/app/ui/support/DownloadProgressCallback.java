/*
 * Reports APK download progress for the launch screen's update handler by writing a status text
 * into the host's cached message view. onDownloading ignores the progress value and only shows a
 * fixed "downloading" text. On failure the host also moves on to its next screen, so startup
 * continues after a failed download.
 */
package app.ui.support;

import android.widget.TextView;

import com.zalnodex.obdavex.ui.LaunchActivity;

import com.allenliu.versionchecklib.callback.APKDownloadListener;

import java.io.File;

import app.obdavex.core.ViewIds;

public final class DownloadProgressCallback implements APKDownloadListener {
    public final LaunchActivity.UpdateHandler owner;

    public DownloadProgressCallback(LaunchActivity.UpdateHandler owner) {
        this.owner = owner;
    }

    public void onDownloadFail() {
        TextView messageView = (TextView) this.owner.host.getCachedView(ViewIds.message);
        messageView.setText("下载失败");
        this.owner.host.navigateToNextScreen();
    }

    public void onDownloading(int progress) {
        TextView messageView = (TextView) this.owner.host.getCachedView(ViewIds.message);
        messageView.setText("下载中");
    }

    public void onDownloadSuccess(File file) {
        TextView messageView = (TextView) this.owner.host.getCachedView(ViewIds.message);
        messageView.setText("下载成功");
    }
}
