/*
 * Builds the settings screen. It binds the password and logout rows to ClickHandler instances with
 * index 0 and 1 and shows the installed version name. It also turns taps on the version label into
 * a Flowable chain whose count value opens UrlSettingActivity when it equals 6. That subscription
 * is handed to addDisposable, and every view comes through findCachedViewById.
 */
package com.zalnodex.obdavex.ui;

import app.click.rx.counter.ClickCountFilter;
import app.click.rx.counter.ClickCountMapper;
import app.click.rx.counter.ClickIntervalOperator;
import app.click.rx.counter.ViewClickSource;
import app.obdavex.core.ViewIds;
import app.ui.support.ToolbarActivity;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.obdavex.R;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public final class SettingActivity extends ToolbarActivity {
    /**
     * Lazy id-to-view cache with the same rules as the other screens; a null lookup is stored and
     * retried.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Returns the cached view when present, otherwise resolves the id once and stores it.
     */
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
        return "设置";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LinearLayout) findCachedViewById(ViewIds.update_password_layout)).setOnClickListener(new ClickHandler(0, this));
        ((LinearLayout) findCachedViewById(ViewIds.logout_layout)).setOnClickListener(new ClickHandler(1, this));
        // Stays null when the package name is empty or the package lookup throws. The label then
        // reads "版本号:null", because string concatenation prints null.
        String versionName = null;
        String packageName = Utils.getApp().getPackageName();
        if (!StringUtils.isEmpty(packageName)) {
            try {
                PackageInfo pinfo = Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
                if (pinfo != null) {
                    versionName = pinfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        ((TextView) findCachedViewById(ViewIds.tv_version)).setText("版本号:" + versionName);

        // Fetched again from the cache, so this is the same view whose text was just set.
        TextView versionView = (TextView) findCachedViewById(ViewIds.tv_version);
        if (versionView == null) {
            throw new NullPointerException("target must be non-null");
        }
        // Repeated taps on the version label are counted
      Disposable disposable =  Flowable.create(new ViewClickSource(versionView), BackpressureStrategy.LATEST).share()
              .compose(new ClickIntervalOperator(300L)).map(ClickCountMapper.INSTANCE)
              .filter(new ClickCountFilter(2)).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Consumer() {
                  @Override
                  public void accept(Object o) {
                      // Opens only on a count of exactly 6. Each other emitted count, or a null,
                      // is ignored.
                      Integer count = (Integer) o;
                      if (count != null && count.intValue() == 6) {
                          // 打开工程模式
                          startActivity(new Intent(SettingActivity.this, UrlSettingActivity.class));
                      }
                  }
              });
        // The tap subscription is handed to the base activity together with this screen's other
        // work.
        addDisposable(disposable);
    }
}
