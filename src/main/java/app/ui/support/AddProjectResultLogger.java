package app.ui.support;

import a.e.a.b.d_2;
import io.reactivex.functions.Consumer;

public final class AddProjectResultLogger<T> implements Consumer {
    public static final AddProjectResultLogger INSTANCE = new AddProjectResultLogger();

    @Override
    public void accept(Object it) {
        if (f.x.l.a((String) it, "成功", 0, false, 2) >= 0) {
            d_2.a("添加项目成功", new Object[0]);
        } else {
            d_2.a((String) it, new Object[0]);
        }
    }
}
