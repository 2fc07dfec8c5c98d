package app.ui.support;

import a.e.a.b.d_2;
import io.reactivex.functions.Consumer;

public final class SubmitErrorLogger<T> implements Consumer {
    public static final SubmitErrorLogger INSTANCE = new SubmitErrorLogger();

    @Override
    public void accept(Object it) {
        d_2.a("提交失败", new Object[0]);
    }
}
