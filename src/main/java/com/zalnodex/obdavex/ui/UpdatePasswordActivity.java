/*
 * Runs the change-password form. The submit button calls the static submitPasswordChange, which
 * clears old field errors, validates the three fields in order and marks only the first bad one.
 * If none is bad, it sends the phone from UserSession with the old and new password to
 * apiService.api.updatePassword. The result is observed on the main thread by
 * PasswordUpdateConsumer, or by PasswordUpdateErrorLogger on failure. The subscription is given to
 * addDisposable.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.api.ApiService;
import app.obdavex.core.session.UserSession;
import app.ui.support.PasswordUpdateConsumer;
import app.ui.support.PasswordUpdateErrorLogger;
import app.ui.support.ToolbarActivity;
import app.common.view.text.EditTextUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalnodex.obdavex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public final class UpdatePasswordActivity extends ToolbarActivity {
    public HashMap viewCache;

    /**
     * Static and takes the activity explicitly, so the click listener passes
     * UpdatePasswordActivity.this.
     */
    public static final void submitPasswordChange(UpdatePasswordActivity activity) {
        EditText oldPasswordView = (EditText) activity.findCachedViewById(ViewIds.old_password);
        // Errors are cleared on all three fields first, so a mark from an earlier attempt does not
        // stay once that field is fixed.
        oldPasswordView.setError(null);
        EditText passwordView = (EditText) activity.findCachedViewById(ViewIds.password);
        passwordView.setError(null);
        EditText confirmPasswordView = (EditText) activity.findCachedViewById(ViewIds.confirm_password);
        confirmPasswordView.setError(null);
        String oldPassword = EditTextUtils.getText(oldPasswordView, "old_password");
        String newPassword = EditTextUtils.getText(passwordView, "password");
        String confirmPassword = EditTextUtils.getText(confirmPasswordView, "confirm_password");
        boolean cancel = false;
        View focusView = null;
        // The else-if chain sets at most one error and one focus target, in the order old
        // password, new password, length, confirmation.
        if (TextUtils.isEmpty(oldPassword)) {
            oldPasswordView.setError(activity.getString(R.string.error_field_required));
            focusView = oldPasswordView;
            cancel = true;
        } else if (TextUtils.isEmpty(newPassword)) {
            passwordView.setError(activity.getString(R.string.error_field_required));
            focusView = passwordView;
            cancel = true;
        } else if (newPassword.length() <= 4) {
            passwordView.setError(activity.getString(R.string.error_invalid_password));
            focusView = passwordView;
            cancel = true;
        } else if (!newPassword.equals(confirmPassword)) {
            confirmPasswordView.setError("密码不一致");
            focusView = confirmPasswordView;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't submit and focus the
            // form field with the error.
            focusView.requestFocus();
        } else {
            // Send the password change for the current user.
            ApiService apiService = ApiService.Companion.getInstance();
            // The account is identified by the phone held in UserSession; a null phone throws
            // before any request is made.
            String phone = UserSession.Companion.getInstance().getPhone();
            if (phone == null) {
                throw new NullPointerException();
            }
            // Only the phone, the old password and the new password are sent.
            Disposable disposable = apiService.api
                    .updatePassword(phone, oldPassword, newPassword)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PasswordUpdateConsumer(activity), PasswordUpdateErrorLogger.INSTANCE);
            // The request's subscription is given to this activity's addDisposable.
            activity.addDisposable(disposable);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public CharSequence getToolbarTitle() {
        return "修改密码";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        ((Button) findCachedViewById(ViewIds.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Each tap revalidates from scratch; nothing from an earlier tap is kept apart
                // from the cleared errors.
                submitPasswordChange(UpdatePasswordActivity.this);
            }
        });
    }
}
