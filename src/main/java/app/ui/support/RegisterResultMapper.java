/*
 * Maps the register response to the next request. When the text matches the registration-success
 * pattern anywhere, for example with extra words between the two parts, it switches to a login
 * with the same phone and password. Otherwise it emits an error instead.
 */
package app.ui.support;

import app.obdavex.core.api.ApiService;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class RegisterResultMapper<T, R> implements Function {
    public final String phone;
    public final String password;

    public RegisterResultMapper(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    @Override
    public Object apply(Object result) {
        if (java.util.regex.Pattern.compile("注册.*成功").matcher((String) result).find()) {
            return ApiService.Companion.getInstance().login(this.phone, this.password);
        }
        // Registration did not succeed: emit an error instead of logging in
        return Observable.error(new Throwable("注册失败"));
    }
}
