package app.ui.support;

import a.e.a.b.d_2;
import io.reactivex.functions.Consumer;

public final class PasswordUpdateErrorLogger<T> implements Consumer {
    public static final PasswordUpdateErrorLogger INSTANCE = new PasswordUpdateErrorLogger();

    @Override
    public void accept(Object it) {
        d_2.a("修改失败", new Object[0]);
    }
}
