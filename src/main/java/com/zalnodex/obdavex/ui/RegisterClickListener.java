/*
 * One click listener class serves both of RegisterActivity's buttons, chosen by the type index: 0
 * submits the form through RegisterActivity.register, and 1 toggles the optional-info layout.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;

import android.view.View;
import android.widget.LinearLayout;

final class RegisterClickListener implements View.OnClickListener {
    @Override
    final public void onClick(View view) {
        int i = this.type;
        if (i == 0) {
            RegisterActivity.register((RegisterActivity) this.target);
        } else if (i == 1) {
            LinearLayout linearLayout = (LinearLayout) ((RegisterActivity) this.target).findCachedView(ViewIds.more_info_layout);
            // Toggles the optional fields between visible and gone.
            linearLayout.setVisibility(linearLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        } else {
            // Only types 0 and 1 are handled; any other index throws a NullPointerException.
            throw null;
        }
    }

    private final int type;
    private final Object target;

    RegisterClickListener(int index, Object target) {
        this.type = index;
        this.target = target;
    }
}
