package app.ui.support;

import a.e.a.b.d_2;
import io.reactivex.functions.Consumer;

public final class AddProjectErrorLogger<T> implements Consumer {
    public static final AddProjectErrorLogger INSTANCE = new AddProjectErrorLogger();

    @Override
    public void accept(Object it) {
        d_2.a("添加项目失败", new Object[0]);
    }
}
