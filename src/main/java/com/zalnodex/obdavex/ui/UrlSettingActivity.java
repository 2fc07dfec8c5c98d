/*
 * Saves the two text fields as "api_url" and "pay_url" in UserSession's store when submit is
 * tapped. SettingActivity opens this screen after the tapped count reaches 6.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.session.UserSession;
import app.ui.support.ToolbarActivity;
import app.common.tools.util.Logger;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalnodex.obdavex.R;

import java.util.HashMap;

public final class UrlSettingActivity extends ToolbarActivity {
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_url_setting;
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
        return "URL设置";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Button) findCachedViewById(ViewIds.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The text is stored as typed, with no format check, and an empty field is stored
                // as an empty string.
                UserSession.Companion.getInstance()
                        .store.put("api_url", ((EditText) findCachedViewById(ViewIds.api_url)).getText().toString());
                UserSession.Companion.getInstance().store.put("pay_url", ((EditText) findCachedViewById(ViewIds.pay_url)).getText().toString());
                // Only logs a message; nothing in this class applies the new URLs to running code.
                Logger.log("保存成功，请重启app", new Object[0]);
            }
        });
    }
}
