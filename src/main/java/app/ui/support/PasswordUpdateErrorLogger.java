/*
 * Shared error consumer for the change-password request that ignores the throwable and shows a
 * failure toast.
 */
package app.ui.support;

import com.blankj.utilcode.util.ToastUtils;
import io.reactivex.functions.Consumer;

public final class PasswordUpdateErrorLogger<T> implements Consumer {
    public static final PasswordUpdateErrorLogger INSTANCE = new PasswordUpdateErrorLogger();

    @Override
    public void accept(Object it) {
        ToastUtils.showShort("修改失败", new Object[0]);
    }
}
