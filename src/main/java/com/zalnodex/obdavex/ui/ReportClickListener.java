/*
 * Handles both buttons of ReportSuggestionActivity, switching on the type index given at
 * construction. Type 0 checks that a category was picked and that content was entered, then sends
 * both with sendMessage and logs the outcome. Type 1 opens SuggestionListActivity.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.api.ApiService;
import app.ui.support.SubmitErrorLogger;
import app.ui.support.SubmitSuccessLogger;
import com.blankj.utilcode.util.ToastUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;

final class ReportClickListener implements View.OnClickListener {
    @Override
    final public void onClick(View view) {
        int i = this.type;
        if (i == 0) {
            // selectedType starts as an empty string in the activity, so submitting before
            // choosing from the picker stops here with a toast.
            if (TextUtils.isEmpty(((ReportSuggestionActivity) this.target).selectedType)) {
                ToastUtils.showShort("请选择类型", new Object[0]);
                return;
            }
            AppCompatEditText appCompatEditText = (AppCompatEditText) ((ReportSuggestionActivity) this.target).findCachedView(ViewIds.et_content);
            String valueOf = String.valueOf(appCompatEditText.getText());
            if (TextUtils.isEmpty(valueOf)) {
                ToastUtils.showShort("请填写内容", new Object[0]);
            } else {
                // Delivery moves to the main thread and goes to the two logger singletons; nothing
                // here clears the form or closes the screen.
                ApiService.Companion.getInstance().sendMessage(((ReportSuggestionActivity) this.target).selectedType, valueOf).observeOn(AndroidSchedulers.mainThread()).subscribe(SubmitSuccessLogger.INSTANCE, SubmitErrorLogger.INSTANCE);
            }
        } else if (i == 1) {
            ReportSuggestionActivity reportSuggestionActivity = (ReportSuggestionActivity) this.target;
            reportSuggestionActivity.startActivity(new Intent(reportSuggestionActivity, SuggestionListActivity.class));
        } else {
            // Any type other than 0 or 1 throws a NullPointerException.
            throw null;
        }
    }

    private final int type;
    private final Object target;

    ReportClickListener(int index, Object target) {
        this.type = index;
        this.target = target;
    }
}
