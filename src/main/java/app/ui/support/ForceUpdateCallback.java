package app.ui.support;

import com.zalnodex.obdavex.ui.LaunchActivity;

import com.blankj.utilcode.util.ToastUtils;

public final class ForceUpdateCallback implements a.b.a.f.c.b_2 {
    public final LaunchActivity.UpdateHandler owner;

    public ForceUpdateCallback(LaunchActivity.UpdateHandler owner) {
        this.owner = owner;
    }

    public final void a() {
        ToastUtils.showShort("强制更新");
        this.owner.host.finish();
    }
}
