package app.ui.support;

import android.widget.TextView;

import com.zalnodex.obdavex.ui.LaunchActivity;

import java.io.File;

import app.obdavex.core.ViewIds;

public final class DownloadProgressCallback implements a.b.a.d.a_2 {
    public final LaunchActivity.UpdateHandler owner;

    public DownloadProgressCallback(LaunchActivity.UpdateHandler owner) {
        this.owner = owner;
    }

    public void a() {
        TextView messageView = (TextView) this.owner.host.getCachedView(ViewIds.message);
        messageView.setText("下载失败");
        this.owner.host.navigateToNextScreen();
    }

    public void a(int progress) {
        TextView messageView = (TextView) this.owner.host.getCachedView(ViewIds.message);
        messageView.setText("下载中");
    }

    public void a(File file) {
        TextView messageView = (TextView) this.owner.host.getCachedView(ViewIds.message);
        messageView.setText("下载成功");
    }
}
