/*
 * Collects a project request form and submits it with one ApiService.addTask call. Two spinners
 * fill projectType and yewu from fixed lists whose first entry is a prompt. The submit listener
 * checks yewu, projectType, name, count, url and receive content in that order, stops at the first
 * failure with a logged message, and otherwise reads every text field for the request. The reply
 * is observed on the main thread and goes to AddProjectResultLogger or AddProjectErrorLogger, and
 * the subscription is handed to addDisposable. Every view is reached through findCachedViewById.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.api.ApiService;
import app.ui.support.AddProjectErrorLogger;
import app.ui.support.AddProjectResultLogger;
import app.ui.support.ToolbarActivity;
import app.common.tools.util.ErrorLogger;
import app.common.tools.util.Logger;
import app.common.view.text.EditTextUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalnodex.obdavex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;

public final class RequestProgramActivity extends ToolbarActivity {
    /**
     * Created lazily and keyed by boxed view id. A null result from findViewById is stored too,
     * and because get then returns null again, that id is looked up once more on each later call.
     */
    public HashMap viewCache;

    /**
     * Empty until the sp_type listener first fires, and the submit check rejects both the empty
     * value and the prompt text.
     */
    public String projectType = "";

    /**
     * Position 0 is a prompt, not a type. Selecting it stores the prompt string, which the submit
     * check treats as no choice.
     */
    public final List<String> typeData = CollectionsKt.listOf("请选择项目类型", "接收", "发送", "多次接收", "收发", "多次收发", "语音接收");

    /**
     * Same rule as typeData: entry 0 is the prompt that the submit check rejects.
     */
    public final List<String> yewuData = CollectionsKt.listOf("请选择业务", "短信", "语音");

    /**
     * Written only by the sp_yewu listener. It is empty before the first selection callback.
     */
    public String yewu = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_request_program;
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // Returns the cached view when present. Otherwise it resolves the id once and stores the
        // result for the next call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public CharSequence getToolbarTitle() {
        return "申请项目";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Button) findCachedViewById(ViewIds.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and each one returns early, so only the first
                // missing field is reported per tap.
                if (TextUtils.isEmpty(yewu) || yewu.equals("请选择业务")) {
                    Logger.log("请选择业务", new Object[0]);
                    return;
                }
                if (TextUtils.isEmpty(projectType) || projectType.equals("请选择项目类型")) {
                    Logger.log("请选择项目类型", new Object[0]);
                    return;
                }
                String name = EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_name), "et_name");
                if (TextUtils.isEmpty(name)) {
                    Logger.log("请填写项目名称", new Object[0]);
                    return;
                }
                String count = EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_count), "et_count");
                if (TextUtils.isEmpty(count)) {
                    Logger.log("请填写可做次数", new Object[0]);
                    return;
                }
                int times;
                // For example, "12" gives times = 12. Text such as "abc", or a value past
                // Integer.MAX_VALUE like "3000000000", throws NumberFormatException and reports
                // the same message as an empty count.
                try {
                    times = Integer.parseInt(count);
                } catch (NumberFormatException e) {
                    Logger.log("请填写可做次数", new Object[0]);
                    return;
                }
                String url = EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_url), "et_url");
                if (TextUtils.isEmpty(url)) {
                    Logger.log("请填写来源网址", new Object[0]);
                    return;
                }
                String receiveContent = EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_receive_content), "et_receive_content");
                if (TextUtils.isEmpty(receiveContent)) {
                    Logger.log("请填写接收内容", new Object[0]);
                    return;
                }
                // The receive port and the other optional fields are read without any check and
                // may be empty. The addTask arguments are positional, mostly Strings, so swapping
                // two of them still compiles; their order must match the addTask parameter list.
                String receivePort = EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_receive_port), "et_receive_port");
                // 进行提交
                Disposable  disposable = ApiService.Companion.getInstance()
                        .addTask(name, times, url,
                                EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_yd_port), "et_yd_port"),
                                EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_dx_port), "et_dx_port"),
                                EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_lt_port), "et_lt_port"), projectType, receiveContent,
                                EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_send_content), "et_send_content"),
                                EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_remark), "et_remark"),
                                receivePort, EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_lxr), "et_lxr"),
                                EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_phone), "et_phone"),
                                EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_qq), "et_qq"),
                                EditTextUtils.getText((EditText) findCachedViewById(ViewIds.et_wechat), "et_wechat"), yewu
                                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AddProjectResultLogger.INSTANCE, AddProjectErrorLogger.INSTANCE);
                // The subscription is handed to the base activity rather than kept here.
                addDisposable(disposable);
            }
        });

        // 项目类型的适配器
        ArrayAdapter<String> typeAdapter = new ArrayAdapter(this, R.layout.item_simple_spinner_dropdown);
        ((Spinner) findCachedViewById(ViewIds.sp_type)).setAdapter(typeAdapter);
        // Items are added after setAdapter. ArrayAdapter notifies its spinner on addAll by
        // default, so the list appears without a separate notify call.
        typeAdapter.addAll(typeData);

        ((Spinner) findCachedViewById(ViewIds.sp_type)).setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Reads the label back from the adapter by position, so projectType always
                        // holds the visible text, including the prompt at position 0.
                        String item = typeAdapter.getItem(pos);
                        if (item == null) {
                            throw new NullPointerException();
                        }
                        // Only this listener changes projectType; the submit check reads it later.
                        projectType = item;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Only logs. projectType keeps whatever value it had before.
                        ErrorLogger.log("onNothingSelected");
                    }
                });

        // 业务类型的适配器
        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.item_simple_spinner_dropdown);
        ((Spinner) findCachedViewById(ViewIds.sp_yewu)).setAdapter(adapter);
        adapter.addAll(yewuData);

        ((Spinner) findCachedViewById(ViewIds.sp_yewu)).setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Same mapping as the type spinner: position to label, with position 0
                        // giving the prompt text.
                        String item = adapter.getItem(pos);
                        if (item == null) {
                            throw new NullPointerException();
                        }
                        // The stored label is checked at submit and sent as the last addTask
                        // argument.
                        yewu = item;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Only logs. yewu keeps its previous value.
                        ErrorLogger.log("onNothingSelected");
                    }
                });
    }
}
