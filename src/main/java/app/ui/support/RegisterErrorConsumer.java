/*
 * Error consumer for registration on RegisterActivity. It re-enables the register button so the
 * user can retry, logs the throwable and shows a registration-failed toast.
 */
package app.ui.support;

import android.widget.Button;
import android.widget.Toast;

import com.zalnodex.obdavex.ui.RegisterActivity;

import com.blankj.utilcode.util.LogUtils;
import app.obdavex.core.ViewIds;
import io.reactivex.functions.Consumer;

public final class RegisterErrorConsumer<T> implements Consumer {
    public final RegisterActivity activity;

    public RegisterErrorConsumer(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void accept(Object it) {
        Button button = (Button) this.activity.findCachedView(ViewIds.btn_register);
        button.setEnabled(true);
        // The cast assumes that only Throwables reach this consumer, which holds for RxJava error
        // callbacks.
        LogUtils.e((Throwable) it);
        Toast.makeText(this.activity, "注册失败", Toast.LENGTH_SHORT).show();
    }
}
