/*
 * Shared RxJava consumer for the add-project response string. A response that contains the success
 * text shows a fixed success toast, and any other response is shown as the toast text exactly as
 * received.
 */
package app.ui.support;

import com.blankj.utilcode.util.ToastUtils;
import io.reactivex.functions.Consumer;

public final class AddProjectResultLogger<T> implements Consumer {
    public static final AddProjectResultLogger INSTANCE = new AddProjectResultLogger();

    @Override
    public void accept(Object it) {
        if (((String) it).indexOf("成功") >= 0) {
            ToastUtils.showShort("添加项目成功", new Object[0]);
        } else {
            ToastUtils.showShort((String) it, new Object[0]);
        }
    }
}
