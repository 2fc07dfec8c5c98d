/*
 * Collects a username and an amount, checks the amount, and opens a payment page in
 * WebViewActivity. onCreate fills the username from UserSession and sets the amount to 10. The
 * button calls submitRecharge, which reads both fields back at click time.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.session.UserSession;
import app.ui.support.ToolbarActivity;
import com.blankj.utilcode.util.ToastUtils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalnodex.obdavex.R;

import java.util.HashMap;

/**
 * 充值页
 */
public final class RechargeActivity extends ToolbarActivity {
    public HashMap viewCache8;

    @Override public int getLayoutId() {
        return R.layout.recharge_layout;
    }

    @Override public View findCachedView(int i) {
        if (this.viewCache8 == null) {
            this.viewCache8 = new HashMap();
        }
        View view = (View) this.viewCache8.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache8.put(i, view);
        }
        return view;
    }
    @Override public CharSequence getToolbarTitle() {
        CharSequence text = getText(R.string.recharge);
        return text;
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ((EditText) findCachedView(ViewIds.et_username)).setText(UserSession.Companion.getInstance().getUsername());
        ((EditText) findCachedView(ViewIds.et_amount)).setText("10");

        ((Button) findCachedView(ViewIds.btn_recharge)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                submitRecharge(RechargeActivity.this);
            }
        });
    }

    /**
     * Static, so the click listener passes the activity in; it uses whatever the fields hold at
     * click time, including edits made after onCreate.
     */
    public static void submitRecharge(RechargeActivity activity) {
        String username = ((EditText) activity.findCachedView(ViewIds.et_username)).getText().toString();

        String amount = ((EditText) activity.findCachedView(ViewIds.et_amount)).getText().toString();
        // Empty input stops with a toast before parsing. Otherwise the text is parsed as an
        // integer and anything below 1 is refused, so "0" stops here while "1" or "10" goes on.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showShort("金额不能为空", new Object[0]);
            return;
        } else if (Integer.valueOf(amount) < 1) {
            ToastUtils.showShort("最低充值1元", new Object[0]);
            return;
        }

        // The username is URI-encoded before it joins the query string; the amount goes in as
        // typed, after it has passed the integer check.
        WebViewActivity.Companion.start(activity, "充值", "http://pay.shop.example:9000/Pay/AliPay/Default.aspx?u=" + Uri.encode(username) + "&amout=" + amount);
    }
}
