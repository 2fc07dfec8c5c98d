/*
 * Both methods show a short toast through ToastUtils; log first formats its message with args.
 */
package app.common.tools.util;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Tells the user a short message.
 */
public final class Logger {
    private Logger() {
    }

    public static void show(String message) {
        ToastUtils.showShort(message);
    }

    public static void log(String format, Object... args) {
        ToastUtils.showShort(format, args);
    }
}
