/*
 * Acts as the startup screen: it asks for phone and storage permissions, checks the server's
 * version info, and then sends the user to the login or main screen. Granting permissions triggers
 * checkVersion. An up-to-date app or a failed version request leads straight to
 * navigateToNextScreen, while a newer remote version starts a download dialog, forced or optional.
 * navigateToNextScreen finishes this activity, so the activity is left out of the back stack.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.api.ApiService;
import app.obdavex.core.session.UserSession;
import app.ui.support.DownloadProgressCallback;
import app.ui.support.ForceUpdateCallback;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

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
import com.blankj.utilcode.constant.PermissionConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LaunchActivity extends AppCompatActivity {

	public HashMap viewCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_launch);

		TextView _message = (TextView)getCachedView(ViewIds.message);
		Intrinsics.checkNotNullExpressionValue(_message, "message");
		_message.setText("检查版本信息...");

		String[] permissionGroups = new String[] {
			PermissionConstants.PHONE,
			PermissionConstants.STORAGE
		};

		PermissionUtils.permissionGroup(permissionGroups).callback(new PermissionUtils.FullCallback() {
			public void onGranted(List<String> permissionsGranted) {
				if (permissionsGranted == null) {
					Intrinsics.checkNotNullParameter(permissionsGranted, "permissionsGranted");
					throw null;
				}
				LogUtils.d(permissionsGranted);
				runVersionCheck(LaunchActivity.this);
			}

			public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
				if (permissionsDeniedForever == null) {
					Intrinsics.checkNotNullParameter(permissionsDeniedForever, "permissionsDeniedForever");
					throw null;
				}
				if (permissionsDenied == null) {
					Intrinsics.checkNotNullParameter(permissionsDenied, "permissionsDenied");
					throw null;
				}
				LogUtils.d(permissionsDeniedForever, permissionsDenied);
				// Only a permanent denial closes the screen; the version check starts only from
				// onGranted.
				if (!permissionsDeniedForever.isEmpty()) {
					ToastUtils.showShort("请授予相关权限");
					LaunchActivity.this.finish();
				}
			}
		}).request();
	}

	/**
	 * Static entry point that the permission callback uses to start the version check on the given
	 * activity.
	 */
	public static final void runVersionCheck(LaunchActivity activity) { activity.checkVersion(); }

	public final void checkVersion() {
		ApiService apiService = ApiService.Companion.getInstance();
		apiService.obdaVexApi.getVersion()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				new UpdateHandler() {
					@Override
					public void accept(VersionInfo info) {

						String packageName = Utils.getApp().getPackageName();
						// -1 marks an unknown local version and is kept when the package name is
						// blank or the lookup fails. Any remote version code of 0 or more then
						// counts as newer.
						int localVersionCode = -1;
						if (!com.blankj.utilcode.util.StringUtils.isSpace(packageName)) {
							try {
								PackageManager pm = Utils.getApp().getPackageManager();
								PackageInfo packInfo = pm.getPackageInfo(packageName, 0);
								localVersionCode = packInfo != null ? packInfo.versionCode : -1;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
						int remoteVersionCode = info.getVersionCode();
						int lastForceVersion = info.getLastForceVersion();

						// Example: local 10 with remote 10 or 9 goes straight on. Local 10 with
						// remote 12 and last forced version 11 gives a forced update. With last
						// forced version 10 and force false, the update is optional.
						if (remoteVersionCode <= localVersionCode) {
							LaunchActivity.this.navigateToNextScreen();
						} else {
							boolean isForceUpdate = (localVersionCode < lastForceVersion || info.getForce());

							AllenVersionChecker manager = AllenVersionChecker.getInstance();
							UIData params = UIData.create();
							params.setDownloadUrl(info.getUrl());
							params.setTitle(info.getVersionName());
							params.setContent(info.getMessage());
							DownloadBuilder dialog = manager.downloadOnly(params);
							if (isForceUpdate) {
								dialog.setForceUpdateListener(new ForceUpdateCallback(this));
							}
							dialog.setDownloadUrl(info.getUrl());
							dialog.setForceRedownload(true);
							dialog.setApkDownloadListener(new DownloadProgressCallback(this));
							Context context = LaunchActivity.this;
							// Default the notification's package name and icon to this app's.
							if (dialog.getApkName() == null) {
								dialog.setApkName(context.getApplicationContext().getPackageName());
							}
							if (dialog.getNotificationBuilder().getIcon() == 0) {
								PackageManager packageManager = context.getPackageManager();
								try {
									dialog.getNotificationBuilder().setIcon(packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon);
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
							}
							// Starts the dialog and download with this activity as context; this
							// branch does not call navigateToNextScreen.
							dialog.executeMission(context);
						}
					}
				},
				new Consumer<Throwable>() {
					@Override
					public final void accept(Throwable it) {
						// A failed version request does not block startup: it shows a toast and
						// continues to the next screen.
						ToastUtils.showShort("获取版本信息失败");
						LaunchActivity.this.navigateToNextScreen();
					}
				}
			);
	}

	public final void navigateToNextScreen() {
		UserSession userSession = UserSession.Companion.getInstance();
		// auto_login defaults to true when the preference has never been written.
		boolean autoLogin =
			userSession.prefs.getBoolean("auto_login", true);

		String loginToken = userSession.getToken();

		boolean hasToken;
		if (loginToken == null || loginToken.trim().length() == 0) {
			hasToken = false;
		} else {
			hasToken = true;
		}
		// The login screen is chosen when the token is null or blank, or when auto-login is off.
		// For example, a saved token with auto_login false still opens LoginActivity.
		boolean shallLogin = !hasToken || !autoLogin;

		Intent intent = (shallLogin) ? new Intent(this, LoginActivity.class)
					     : new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the launch screen, so pressing back does not return to it.
		finish();
	}

	/**
	 * Uses the same lookup cache as the other screens: the map is made on first use, and a null
	 * result is looked up again on each call.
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

	/** The version-result consumer; the update callbacks reach this screen through {@code host}. */
	public abstract class UpdateHandler implements Consumer<VersionInfo> {
		public final LaunchActivity host = LaunchActivity.this;
	}
}
