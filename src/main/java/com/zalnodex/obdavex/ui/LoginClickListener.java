/*
 * Dispatches clicks on the login screen by a fixed action code: 0 attempts login, 1 opens the
 * registration screen, and 2 opens the user agreement in a web view. Any other code throws a
 * NullPointerException on click. The target is held as an Object and cast to LoginActivity on each
 * click.
 */
package com.zalnodex.obdavex.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public final class LoginClickListener implements View.OnClickListener {

	public final Object activity;

	public LoginClickListener(int action, Object obj) {
		this.action = action;
		this.activity = obj;
	}

	public final int action;

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				LoginActivity.attemptLogin((LoginActivity)this.activity);
				break;
			case 1:
				Activity activity = (LoginActivity)this.activity;
				Intent intent = new Intent(activity, RegisterActivity.class);
				activity.startActivity(intent);
				break;
			case 2:
				WebViewActivity.Companion
					.start((LoginActivity)this.activity,
					   "用户使用协议",
					   "https://www.agreement.example:9000/oszctk.html");
				break;
			default:
				throw null;
		}
	}
}
