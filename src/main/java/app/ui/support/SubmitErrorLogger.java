/*
 * Shared error consumer that ignores the throwable and shows a short submit-failed toast.
 */
package app.ui.support;

import com.blankj.utilcode.util.ToastUtils;
import io.reactivex.functions.Consumer;

public final class SubmitErrorLogger<T> implements Consumer {
    public static final SubmitErrorLogger INSTANCE = new SubmitErrorLogger();

    @Override
    public void accept(Object it) {
        ToastUtils.showShort("提交失败", new Object[0]);
    }
}
