package app.ui.support;

import a.e.a.b.d_2;
import io.reactivex.functions.Consumer;

public final class SubmitSuccessLogger<T> implements Consumer {
    public static final SubmitSuccessLogger INSTANCE = new SubmitSuccessLogger();

    @Override
    public void accept(Object it) {
        d_2.a("提交成功", new Object[0]);
    }
}
