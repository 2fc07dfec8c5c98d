/*
 * Error consumer for the login request. It re-enables the sign-in button so the user can try
 * again, logs the throwable and shows a network-error toast. The cast to Throwable relies on
 * RxJava passing only errors to this consumer.
 */
package app.ui.support;

import android.widget.Button;
import android.widget.Toast;

import com.zalnodex.obdavex.ui.LoginActivity;

import com.blankj.utilcode.util.LogUtils;
import app.obdavex.core.ViewIds;
import io.reactivex.functions.Consumer;

public final class LoginErrorConsumer<T> implements Consumer {
    public final LoginActivity activity;

    public LoginErrorConsumer(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void accept(Object it) {
        Button button = (Button) this.activity.getCachedView(ViewIds.btn_sign_in);
        button.setEnabled(true);
        LogUtils.e((Throwable) it);
        Toast.makeText(this.activity, "网络连接异常", Toast.LENGTH_SHORT).show();
    }
}
