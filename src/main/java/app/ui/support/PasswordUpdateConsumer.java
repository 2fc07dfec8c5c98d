/*
 * Handles the change-password response, where only the exact string "1" counts as success. On
 * success it clears the stored password and token, starts LoginActivity in a new, cleared task,
 * stops HeartService and finishes this screen. Any other response only shows a failure toast.
 */
package app.ui.support;

import android.content.Intent;

import com.zalnodex.obdavex.HeartService;
import com.zalnodex.obdavex.ui.LoginActivity;
import com.zalnodex.obdavex.ui.UpdatePasswordActivity;

import com.blankj.utilcode.util.ToastUtils;
import app.obdavex.core.session.UserSession;
import io.reactivex.functions.Consumer;

public final class PasswordUpdateConsumer<T> implements Consumer {
    public final UpdatePasswordActivity activity;

    public PasswordUpdateConsumer(UpdatePasswordActivity updatePasswordActivity) {
        this.activity = updatePasswordActivity;
    }

    @Override
    public void accept(Object it) {
        if ("1".equals(it)) {
            ToastUtils.showShort("修改成功,重新登录", new Object[0]);
            UserSession.Companion.getInstance().setPassword("");
            UserSession.Companion.getInstance().setToken("");
            Intent loginIntent = new Intent(this.activity, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
            // Back cannot return to the screens opened before the password change.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.activity.startActivity(loginIntent);
            UpdatePasswordActivity updatePasswordActivity = this.activity;
            updatePasswordActivity.stopService(new Intent(updatePasswordActivity, HeartService.class));
            this.activity.finish();
            return;
        }
        ToastUtils.showShort("修改失败", new Object[0]);
    }
}
