package app.ui.support;

import java.util.concurrent.Callable;

import app.obdavex.core.api.ApiService;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableError;

public final class RegisterResultMapper<T, R> implements Function {
    public final String phone;
    public final String password;

    public RegisterResultMapper(String str, String str2) {
        this.phone = str;
        this.password = str2;
    }

    @Override
    public Object apply(Object result) {
        if (java.util.regex.Pattern.compile("注册.*成功").matcher((String) result).find()) {
            return ApiService.Companion.getInstance().login(this.phone, this.password);
        }
        // Registration did not succeed: emit an error instead of logging in
        Throwable error = new Throwable("注册失败");
        ObjectHelper.requireNonNull(error, "e is null");
        Callable callable = Functions.justCallable(error);
        ObjectHelper.requireNonNull(callable, "errorSupplier is null");
        return io.reactivex.plugins.RxJavaPlugins.onAssembly(new ObservableError(callable));
    }
}
