/*
 * Success consumer for the login request, which treats the response string as a session token. It
 * stores the token, the entered credentials and the auto-login choice in UserSession, then opens
 * MainActivity and finishes the login screen. The sign-in button is re-enabled first, so the
 * button is usable again whichever branch follows.
 */
package app.ui.support;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zalnodex.obdavex.MainActivity;
import com.zalnodex.obdavex.ui.LoginActivity;

import app.obdavex.core.ViewIds;
import app.obdavex.core.session.UserSession;
import io.reactivex.functions.Consumer;

public final class LoginSuccessConsumer<T> implements Consumer {
    public final LoginActivity activity;
    public final String username;
    public final String password;

    public LoginSuccessConsumer(LoginActivity loginActivity, String username, String password) {
        this.activity = loginActivity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void accept(Object it) {
        Button button = (Button) this.activity.getCachedView(ViewIds.btn_sign_in);
        button.setEnabled(true);
        // A response shorter than 32 characters counts as a failed login. For example, a
        // 5-character reply only shows the failure toast, and nothing is stored.
        if (((String) it).length() < 32) {
            Toast.makeText(this.activity, "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        UserSession instance = UserSession.Companion.getInstance();
        instance.setToken((String) it);
        UserSession.Companion.getInstance().setUsername(this.username);
        UserSession.Companion.getInstance().setPassword(this.password);
        CheckBox checkBox = (CheckBox) this.activity.getCachedView(ViewIds.cb_auto_login);
        boolean checked = checkBox.isChecked();
        // The auto-login choice is written directly into the session's store under the key
        // auto_login.
        UserSession.Store preferences = UserSession.Companion.getInstance().store;
        preferences.put("auto_login", Boolean.valueOf(checked));
        Toast.makeText(this.activity, "登录成功", Toast.LENGTH_SHORT).show();
        LoginActivity loginActivity = this.activity;
        loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
        this.activity.finish();
    }
}
