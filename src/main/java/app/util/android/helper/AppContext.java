package app.util.android.helper;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The application's context, wherever no activity is at hand.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Context getContext() {
        return Utils.getApp();
    }
}
