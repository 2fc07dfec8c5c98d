/*
 * Shared RxJava error consumer that ignores the throwable and shows a short toast saying that
 * adding the project failed.
 */
package app.ui.support;

import com.blankj.utilcode.util.ToastUtils;
import io.reactivex.functions.Consumer;

public final class AddProjectErrorLogger<T> implements Consumer {
    public static final AddProjectErrorLogger INSTANCE = new AddProjectErrorLogger();

    @Override
    public void accept(Object it) {
        ToastUtils.showShort("添加项目失败", new Object[0]);
    }
}
