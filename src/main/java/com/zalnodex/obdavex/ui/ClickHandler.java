/*
 * Handles the two settings rows that SettingActivity registers. Each instance is bound to one
 * index and one activity, and onClick runs only the branch for that index. The logout branch
 * clears the shared UserSession before it starts LoginActivity.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.session.UserSession;

import android.content.Intent;
import android.view.View;

/**
 * Click listener of the settings screen: index 0 opens the password change screen, index 1 logs out.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Set once in the constructor. SettingActivity passes 0 or 1, the only values with a branch.
     */
    public final int index;

    /**
     * Must be a SettingActivity, because both branches cast it; any other object fails with
     * ClassCastException on click.
     */
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 1: {
                // Token, phone and user id are overwritten with empty strings before the screen
                // changes, so later readers of the session no longer get this user's values.
                UserSession.Companion.getInstance().setToken("");
                UserSession.Companion.getInstance().setPhone("");
                UserSession.Companion.getInstance().setUserId("");
                Intent i = new Intent((SettingActivity) target, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK starts the login screen in a fresh task and
                // drops the existing back stack, so Back cannot return to the settings screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                ((SettingActivity) target).startActivity(i);
                ((SettingActivity) target).finish();
                break;
            }
            case 0: {
                ((SettingActivity) target).startActivity(new Intent((SettingActivity) target, UpdatePasswordActivity.class));
                break;
            }
            default:
                // Any index other than 0 or 1 throws here on click.
                throw new NullPointerException();
        }
    }

    public ClickHandler(int index, Object target) {
        this.index = index;
        this.target = target;
    }
}
