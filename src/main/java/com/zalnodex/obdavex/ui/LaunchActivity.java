package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.api.ApiService;
import app.obdavex.core.session.UserSession;
import app.ui.support.DownloadProgressCallback;
import app.ui.support.ForceUpdateCallback;
import a.e.a.b.d_2;
import a.e.a.b.e_2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnodex.obdavex.MainActivity;
import com.zalnodex.obdavex.R;
import com.zalnodex.obdavex.data.model.VersionInfo;
import com.blankj.utilcode.util.PermissionUtils;

import e.a.t.b.a_2;
import e.a.w.c_2;

import f.t.c.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entry screen. It asks for phone and storage permissions, checks the server version, and then
 * opens either the login or the main screen.
 */
public final class LaunchActivity extends AppCompatActivity {

	public HashMap viewCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int msg1 = R.layout.activity_launch;
		setContentView(msg1);

		TextView _message = (TextView)getCachedView(ViewIds.message);
		h_2.a(_message, "message");
		_message.setText("检查版本信息...");

		String[] permissionGroups = new String[] {
			Manifest.permission_group.PHONE,
			Manifest.permission_group.STORAGE
		};

		PermissionUtils utils = new PermissionUtils(permissionGroups);
		PermissionUtils.a_2 checkCallback = new PermissionUtils.a_2() {
			// The version check starts only after the permissions are granted.
			public void a(List<String> permissionsGranted) {
				if (permissionsGranted == null) {
					h_2.a("permissionsGranted");
					throw null;
				}
				a.e.a.b.b_2.a(permissionsGranted);
				runVersionCheck(LaunchActivity.this);
			}

			// Only permissions denied forever close the screen. A plain denial neither closes it
			// nor starts the version check.
			public void a(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
				if (permissionsDeniedForever == null) {
					h_2.a("permissionsDeniedForever");
					throw null;
				}
				if (permissionsDenied == null) {
					h_2.a("permissionsDenied");
					throw null;
				}
				a.e.a.b.b_2.a(permissionsDeniedForever, permissionsDenied);
				if (!permissionsDeniedForever.isEmpty()) {
					d_2.a("请授予相关权限", new Object[0]);
					LaunchActivity.this.finish();
				}
			}
		};
		utils.a_5 = checkCallback;
		utils.e = new ArrayList<>();
		utils.d = new ArrayList<>();
		// Below API 23 permissions are granted at install time, so every requested permission
		// counts as granted.
		if (Build.VERSION.SDK_INT < 23) {
			utils.e.addAll(utils.c);
		} else {
			// Split into granted and still-missing permissions; ask for the missing ones.
			for (String permission : utils.c) {
				(PermissionUtils.a(permission) ? utils.e : utils.d).add(permission);
			}
			// If any permission is still missing, the system request is started and onCreate stops
			// here.
			if (!utils.d.isEmpty()) {
				utils.f = new ArrayList<>();
				utils.g = new ArrayList<>();
				PermissionUtils.PermissionActivity.a(e_2.a());
				return;
			}
		}
		// Reached only when every requested permission is already held.
		utils.a();
	}

	public static final void runVersionCheck(LaunchActivity activity) { activity.checkVersion(); }

	public final void checkVersion() {
		ApiService apiService = ApiService.Companion.getInstance();
		apiService.obdaVexApi.getVersion()
			.a(a_2.a())
			.a(
				new c_2<VersionInfo>() {
					@Override
					public void accept(VersionInfo info) {

						String packageName = e_2.a().getPackageName();
						// -1 marks an unknown local version, so any server version code of 0 or
						// more counts as newer and offers the update.
						int localVersionCode = -1;
						if (!c.a.a.a.g.e_2.b(packageName)) {
							try {
								PackageManager pm = e_2.a().getPackageManager();
								PackageInfo packInfo = pm.getPackageInfo(packageName, 0);
								localVersionCode = packInfo != null ? packInfo.versionCode : -1;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
						int remoteVersionCode = info.getVersionCode();
						int lastForceVersion = info.getLastForceVersion();

						// When the server version is equal or older, there is nothing to update,
						// so startup goes straight on.
						if (remoteVersionCode <= localVersionCode) {
							LaunchActivity.this.navigateToNextScreen();
						} else {
							// The update is forced when the local build is below the last forced
							// version or the server flags this release. For example, local 5, last
							// forced 7 and remote 9 force the update even when force is false.
							boolean isForceUpdate = (localVersionCode < lastForceVersion || info.getForce());

							a.b.a.f.a_2 manager = a.b.a.f.a_2.b_2.a;
							a.b.a.f.b.c_2 params = new a.b.a.f.b.c_2();
							params.a.putString("download_url", info.getUrl());
							params.a.putString("title", info.getVersionName());
							params.a.putString("content", info.getMessage());
							a.b.a.f.b.a_2 dialog = manager.a(params);
							if (isForceUpdate) {
								dialog.k = new ForceUpdateCallback(this);
							}
							dialog.d = info.getUrl();
							dialog.c = true;
							dialog.j = new DownloadProgressCallback(this);
							Context context = LaunchActivity.this;
							// Default the notification's package name and icon to this app's.
							if (dialog.n == null) {
								dialog.n = context.getApplicationContext().getPackageName();
							}
							if (dialog.i.a == 0) {
								PackageManager packageManager = context.getPackageManager();
								try {
									dialog.i.a = packageManager.getApplicationInfo(context.getPackageName(), 128).icon;
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
							}
							dialog.a(context);
						}
					}
				},
				new c_2<Throwable>() {
					@Override
					public final void accept(Throwable it) {
						// A failed version request does not block startup; the app proceeds as if
						// it were up to date.
						d_2.a("获取版本信息失败", new Object[0]);
						LaunchActivity.this.navigateToNextScreen();
					}
				}
			);
	}

	public final void navigateToNextScreen() {
		UserSession userSession = UserSession.Companion.getInstance();
		// auto_login defaults to true when it was never stored.
		boolean autoLogin =
			userSession.prefs.getBoolean("auto_login", true);

		UserSession userSession2 = (UserSession)UserSession.Companion.getInstance();
		String loginToken = userSession2.getToken();

		boolean hasToken;
		// A blank token counts as none, so "  " sends the user to login just like null.
		if (loginToken == null || loginToken.trim().length() == 0) {
			hasToken = false;
		} else {
			hasToken = true;
		}
		boolean shallLogin = !hasToken || !autoLogin;

		Intent intent = (shallLogin) ? new Intent(this, LoginActivity.class)
					     : new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish() keeps the launch screen off the back stack.
		finish();
	}

	/**
	 * The first lookup is cached by id. A null result is not treated as cached and is looked up
	 * again.
	 */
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
}
