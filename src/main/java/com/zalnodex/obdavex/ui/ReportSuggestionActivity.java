/*
 * Lets the user pick a suggestion category from a fixed list and type a message, leaving
 * submission and the opening of SuggestionListActivity to ReportClickListener. Tapping the type
 * row opens an OptionPicker over suggestionTypes. The picked item is stored in selectedType, which
 * ReportClickListener reads, and shown in tv_type.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.ui.support.ToolbarActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.obdavex.R;

import cn.qqtheme.framework.picker.OptionPicker;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 投诉建议
 */
public final class ReportSuggestionActivity extends ToolbarActivity {
    public HashMap viewCache10;

    @Override public int getLayoutId() {
        return R.layout.activity_report_suggestion;
    }

    @Override public View findCachedView(int i) {
        if (this.viewCache10 == null) {
            this.viewCache10 = new HashMap();
        }
        View view = (View) this.viewCache10.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache10.put(i, view);
        }
        return view;
    }
    @Override public CharSequence getToolbarTitle() {
        return "投诉建议";
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ((LinearLayout) findCachedView(ViewIds.type_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                OptionPicker dialog = new OptionPicker(ReportSuggestionActivity.this, suggestionTypes);
                dialog.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        // Stored on the activity so ReportClickListener can check it on submit;
                        // each new pick replaces the previous one.
                        selectedType = item;
                        ((TextView) findCachedView(ViewIds.tv_type)).setText(item);
                    }
                });
                dialog.show();
            }
        });
        ((Button) findCachedView(ViewIds.btn_submit)).setOnClickListener(new ReportClickListener(0, this));
        ((TextView) findCachedView(ViewIds.btn_replay)).setOnClickListener(new ReportClickListener(1, this));
    }

    /**
     * Initialised with the instance, before onCreate runs, so the picker always has its nine
     * options available.
     */
    public final List<String> suggestionTypes = CollectionsKt.listOf(new String[]{"充值问题", "取码问题", "项目问题", "功能建议", "平台问题", "代理问题", "客服问题", "APP问题", "其他"});
    /**
     * Stays empty until a pick is made; the submit handler treats empty as "no type chosen".
     */
    public String selectedType = "";
}
