package app.ui.support;

import com.zalnodex.obdavex.ui.LaunchActivity;

import a.e.a.b.d_2;

public final class ForceUpdateCallback implements a.b.a.f.c.b_2 {
    public final LaunchActivity.UpdateHandler owner;

    public ForceUpdateCallback(LaunchActivity.UpdateHandler owner) {
        this.owner = owner;
    }

    public final void a() {
        d_2.a("强制更新", new Object[0]);
        this.owner.host.finish();
    }
}
