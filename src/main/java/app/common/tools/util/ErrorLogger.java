/*
 * Static helpers that write to the log through LogUtils. Messages and throwables go out at error
 * level; plain messages and collections go out at debug level.
 */
package app.common.tools.util;

import com.blankj.utilcode.util.LogUtils;

import java.util.Collection;

/**
 * Writes diagnostics to the log only; the user sees nothing.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String message) {
        LogUtils.e(message);
    }

    public static void logMessage(String message) {
        LogUtils.d(message);
    }

    public static void logError(Throwable error) {
        LogUtils.e(error);
    }

    public static void logCollection(Collection<?> items) {
        LogUtils.d(items);
    }
}
