/*
 * Base activity that ties RxJava subscriptions to the activity's lifetime and enforces the login
 * state. onCreate creates the shared CompositeDisposable, addDisposable collects subscriptions
 * into it, and onDestroy disposes them all, so addDisposable must not be called before onCreate.
 * Each onResume checks the session token and starts listening for the logout broadcast, and
 * onPause stops listening, so the receiver is registered only between resume and pause.
 */
package app.ui.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import app.obdavex.core.session.UserSession;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity 基类，处理全局的行为（包括登录态）
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs; disposed in onDestroy, which also cancels every subscription added
     * through addDisposable.
     */
    public CompositeDisposable disposables;
    public BroadcastReceiver logoutReceiver;

    /**
     * 添加一个订阅 当 activity 的销毁时,自动取消订阅
     */
    public final void addDisposable(Disposable disposable) {
        this.disposables.add(disposable);
    }

    /**
     * Subclasses override this to return false when onResume should skip the empty-token check.
     */
    public boolean shouldCheckLogin() {
        return true;
    }

    /**
     * The token is cleared before navigating, so the next empty-token check in onResume also sees
     * no session until a new token is stored; finish removes this screen from the back stack.
     */
    public final void logout() {
        UserSession.Companion.getInstance().setToken("");
        ToastUtils.showShort("登录过期，请重新登录", new Object[0]);
        UserSession.Companion.getInstance().navigateToLogin(this);
        finish();
    }

    public static final class LogoutReceiver extends BroadcastReceiver {
        public final BaseActivity activity;

        public LogoutReceiver(BaseActivity baseActivity) {
            super();
            this.activity = baseActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or any other action is ignored, so only the logout action ends the
            // session.
            if (intent != null && "com.obdavex.action.logout".equals(intent.getAction())) {
                this.activity.logout();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BaseActivity.this.shouldCheckLogin() && TextUtils.isEmpty(UserSession.Companion.getInstance().getToken())) {
            BaseActivity.this.logout();
        }

        // A new receiver is created and registered on every resume and unregistered in onPause, so
        // registrations and unregistrations stay paired one to one.
        this.logoutReceiver = new BaseActivity.LogoutReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obdavex.action.logout");
        this.registerReceiver(this.logoutReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.unregisterReceiver(this.logoutReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here cancels subscriptions whose callbacks would otherwise still touch this
        // finished activity.
        this.disposables.dispose();
    }
}
