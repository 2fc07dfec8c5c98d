/*
 * Provides the sign-in screen. onCreate prefills the saved username and password from the user
 * session and wires the keyboard's done action and three click targets, while attemptLogin
 * validates the form and submits it. Validation requires the agreement checkbox, then rejects a
 * short password or a missing username. When validation passes, the sign-in button is disabled and
 * the login request's results go to the success and error consumers on the main thread. The
 * subscription is registered with the activity through addDisposable.
 */
package com.zalnodex.obdavex.ui;

import app.common.view.text.EditTextUtils;
import app.obdavex.core.ViewIds;
import app.obdavex.core.api.ApiService;
import app.obdavex.core.session.UserSession;
import app.ui.support.BaseActivity;
import app.ui.support.LoginErrorConsumer;
import app.ui.support.LoginSuccessConsumer;
import com.blankj.utilcode.util.ToastUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.obdavex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LoginActivity extends BaseActivity {

	public HashMap viewCache;

	@Override
	public boolean shouldCheckLogin() { return false; }

	/**
	 * Static so that LoginClickListener and the editor action can both call it with the activity.
	 * The checkbox is checked first, and nothing else is read if it is unticked.
	 */
	public static final void attemptLogin(LoginActivity activity) {
		CheckBox checkBox = (CheckBox)activity.getCachedView(ViewIds.cb_agreement);
		Intrinsics.checkNotNullExpressionValue(checkBox, "cb_agreement");
		if (!checkBox.isChecked()) {
			ToastUtils.showShort("请先同意【用户使用协议】", new Object[0]);
			return;
		}

		EditText passwordView = (EditText)activity.getCachedView(ViewIds.et_password);
		String password = EditTextUtils.getText(passwordView, "et_password");

		EditText usernameView = (EditText)activity.getCachedView(ViewIds.et_username);
		String username = EditTextUtils.getText(usernameView, "et_username");

		boolean cancel = false;

		// The password rule is checked first, so when both fields fail only the password error is
		// shown. For example, password "1234" fails here because its length 4 is not above 4,
		// while "12345" passes.
		if (!TextUtils.isEmpty(password)
		    && password.length() <= 4) {
			ToastUtils.showShort(R.string.error_invalid_password);
			cancel = true;
		} else if (TextUtils.isEmpty(username)) {
			ToastUtils.showShort(R.string.error_username_required);
			cancel = true;
		}

		if (!cancel) {
			Button button = (Button) activity.getCachedView(ViewIds.btn_sign_in);
			Intrinsics.checkNotNullExpressionValue(button, "btn_sign_in");
			// Disabling the button keeps it from being clicked again while the request is pending.
			button.setEnabled(false);

			ApiService apiService = ApiService.Companion.getInstance();
			Disposable disposable = apiService.login(username, password)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					new LoginSuccessConsumer(activity, username, password),
					new LoginErrorConsumer(activity)
				);

			Intrinsics.checkNotNullExpressionValue(disposable, "disposable");
			activity.addDisposable(disposable);
		}

	}

	public View getCachedView(int viewId) {
		if (viewCache == null) {
			viewCache = new HashMap();
		}
		View cachedView = (View)viewCache.get(viewId);
		if (cachedView != null) {
			return cachedView;
		}
		View view = findViewById(viewId);
		viewCache.put(viewId, view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		EditText passwordEdit = (EditText)getCachedView(ViewIds.et_password);
		TextView.OnEditorActionListener editorAction = new TextView.OnEditorActionListener() {
			@Override
			public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// IME_NULL is what the enter key produces, so both it and the soft keyboard's done
				// action submit the form.
				if (id == EditorInfo.IME_ACTION_DONE
				    || id == EditorInfo.IME_NULL) {
					LoginActivity.attemptLogin(LoginActivity.this);
					return true;
				}
				return false;
			}
		};
		passwordEdit.setOnEditorActionListener(editorAction);

		Button loginButton = (Button)getCachedView(ViewIds.btn_sign_in);
		// The first argument selects LoginClickListener's action: 0 submits the login, 1 opens
		// registration, and 2 shows the user agreement page.
		loginButton.setOnClickListener(new LoginClickListener(0, this));

		LinearLayout registerLayout =
			(LinearLayout)getCachedView(ViewIds.register_layout);
		registerLayout.setOnClickListener(new LoginClickListener(1, this));

		TextView tv_agreement = (TextView)getCachedView(ViewIds.tv_agreement);
		tv_agreement.setOnClickListener(new LoginClickListener(2, this));

		EditText et_username = (EditText)getCachedView(ViewIds.et_username);
		UserSession userSession = UserSession.Companion.getInstance();
		// Saved credentials from the session are restored into both fields, so a returning user
		// can sign in straight away.
		et_username.setText(userSession.getUsername());

		EditText et_password = (EditText)getCachedView(ViewIds.et_password);
		et_password.setText(userSession.getPassword());
	}
}
