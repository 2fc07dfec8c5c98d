/*
 * Shared success consumer that ignores the emitted value and shows a short submit-succeeded toast.
 */
package app.ui.support;

import com.blankj.utilcode.util.ToastUtils;
import io.reactivex.functions.Consumer;

public final class SubmitSuccessLogger<T> implements Consumer {
    public static final SubmitSuccessLogger INSTANCE = new SubmitSuccessLogger();

    @Override
    public void accept(Object it) {
        ToastUtils.showShort("提交成功", new Object[0]);
    }
}
