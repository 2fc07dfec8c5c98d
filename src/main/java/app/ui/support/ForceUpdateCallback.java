/*
 * Called by the version-check library when an update is mandatory. It shows a forced-update toast
 * and finishes the host activity of the launch screen's update handler.
 */
package app.ui.support;

import com.zalnodex.obdavex.ui.LaunchActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

public final class ForceUpdateCallback implements ForceUpdateListener {
    public final LaunchActivity.UpdateHandler owner;

    public ForceUpdateCallback(LaunchActivity.UpdateHandler owner) {
        this.owner = owner;
    }

    public final void onShouldForceUpdate() {
        ToastUtils.showShort("强制更新");
        this.owner.host.finish();
    }
}
