/*
 * Validates a registration form, sends it through ApiService, and shows or hides the optional
 * fields. Both click listeners are RegisterClickListener instances told apart by an index: 0 runs
 * register and 1 toggles the extra-info section. register checks the required fields, disables the
 * button, collects the optional fields and subscribes to the register call. The result passes
 * through RegisterResultMapper before the consumers run on the main thread.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.api.ApiService;
import app.ui.support.RegisterErrorConsumer;
import app.ui.support.RegisterResultMapper;
import app.ui.support.RegisterSuccessConsumer;
import app.ui.support.ToolbarActivity;
import com.blankj.utilcode.util.ToastUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnodex.obdavex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * 注册页面
 */
public final class RegisterActivity extends ToolbarActivity {
    public HashMap viewCache9;

    @Override public boolean shouldCheckLogin() {
        return false;
    }

    @Override public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override public View findCachedView(int i) {
        if (this.viewCache9 == null) {
            this.viewCache9 = new HashMap();
        }
        View view = (View) this.viewCache9.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache9.put(i, view);
        }
        return view;
    }
    @Override public CharSequence getToolbarTitle() {
        return "注册";
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ((Button) findCachedView(ViewIds.btn_register)).setOnClickListener(new RegisterClickListener(0, this));
        ((TextView) findCachedView(ViewIds.btn_show_more)).setOnClickListener(new RegisterClickListener(1, this));
    }

    public static void register(RegisterActivity activity) {
        String username = ((EditText) activity.findCachedView(ViewIds.et_username)).getText().toString();

        String password = ((EditText) activity.findCachedView(ViewIds.et_password)).getText().toString();

        String confirmPassword = ((EditText) activity.findCachedView(ViewIds.et_confirm_password)).getText().toString();

        // Checks run in order and stop at the first failure. The password must be more than 4
        // characters, so "abcd" is rejected and "abcde" passes; then a username is required; then
        // the confirmation must match exactly. With both password and username empty, only the
        // password message shows.
        if (TextUtils.isEmpty(password) || password.length() <= 4) {
            ToastUtils.showShort(R.string.error_invalid_password);
            return;
        } else if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort(R.string.error_username_required);
            return;
        } else if (!TextUtils.equals(confirmPassword, password)) {
            ToastUtils.showShort("密码不一致", new Object[0]);
            return;
        }

        Button btn_register = (Button) activity.findCachedView(ViewIds.btn_register);
        // Disabled before the request is sent, so repeated taps cannot start a second registration
        // while this one is pending; this method never enables it again.
        btn_register.setEnabled(false);

        // The optional fields are read only after validation passes, may be empty, and are passed
        // on unchanged.
        String qq = ((EditText) activity.findCachedView(ViewIds.et_qq)).getText().toString();

        String mail = ((EditText) activity.findCachedView(ViewIds.et_mail)).getText().toString();

        String zfbAccount = ((EditText) activity.findCachedView(ViewIds.et_zfb_account)).getText().toString();

        String zfbName = ((EditText) activity.findCachedView(ViewIds.et_zfb_name)).getText().toString();

        EditText et_invite_code = (EditText) activity.findCachedView(ViewIds.et_invite_code);
        // The mapper is given the username and password for its follow-up step. observeOn moves
        // delivery to the main thread so the consumers can touch views, and the disposable is
        // registered with the activity.
        Disposable disposable = ApiService.Companion.getInstance()
                .register(username, password, qq, mail, zfbAccount, zfbName, et_invite_code.getText().toString())
                .flatMap(new RegisterResultMapper(username, password))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RegisterSuccessConsumer(activity, username, password), new RegisterErrorConsumer(activity));
        activity.addDisposable(disposable);
    }
}
