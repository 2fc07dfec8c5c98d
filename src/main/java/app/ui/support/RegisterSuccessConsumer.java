/*
 * Success consumer for the login that follows registration, where the response string is the
 * session token. It re-enables the register button. For a token of at least 32 characters, it
 * stores the token with the phone as username and the password, opens MainActivity and finishes
 * the register screen.
 */
package app.ui.support;

import android.content.Intent;
import android.widget.Button;
import android.widget.Toast;

import com.zalnodex.obdavex.MainActivity;
import com.zalnodex.obdavex.ui.RegisterActivity;

import app.obdavex.core.ViewIds;
import app.obdavex.core.session.UserSession;
import io.reactivex.functions.Consumer;

public final class RegisterSuccessConsumer<T> implements Consumer {
    public final RegisterActivity activity;
    public final String phone;
    public final String password;

    public RegisterSuccessConsumer(RegisterActivity registerActivity, String phone, String password) {
        this.activity = registerActivity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void accept(Object it) {
        Button button = (Button) this.activity.findCachedView(ViewIds.btn_register);
        button.setEnabled(true);
        // A reply shorter than 32 characters shows the login-failed toast and stores nothing.
        // Unlike LoginSuccessConsumer, this path never writes an auto-login flag.
        if (((String) it).length() < 32) {
            Toast.makeText(this.activity, "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        UserSession instance = UserSession.Companion.getInstance();
        instance.setToken((String) it);
        UserSession.Companion.getInstance().setUsername(this.phone);
        UserSession.Companion.getInstance().setPassword(this.password);
        Toast.makeText(this.activity, "登录成功", Toast.LENGTH_SHORT).show();
        RegisterActivity registerActivity = this.activity;
        registerActivity.startActivity(new Intent(registerActivity, MainActivity.class));
        this.activity.finish();
    }
}
