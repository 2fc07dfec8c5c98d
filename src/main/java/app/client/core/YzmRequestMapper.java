package app.client.core;

import app.obdavex.core.api.ApiService;
import app.obdavex.core.session.UserSession;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * One poll per tick: asks the server for the code of this number and project with the session
 * token. A missing token throws, which ends the polling through the error consumer.
 */
public final class YzmRequestMapper implements Function<Long, ObservableSource<String>> {
    public final String phone;
    public final int pid;

    public YzmRequestMapper(String phone, int pid) {
        this.phone = phone;
        this.pid = pid;
    }

    @Override
    public ObservableSource<String> apply(Long tick) {
        String token = UserSession.Companion.getInstance().getToken();
        if (token == null) {
            throw new IllegalStateException("token is null");
        }
        return ApiService.Companion.getInstance().api.getVerifyCode(this.phone, this.pid, token, 0);
    }
}
