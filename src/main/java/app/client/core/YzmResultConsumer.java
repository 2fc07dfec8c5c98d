package app.client.core;

import com.zalnodex.obdavex.YzmService;

import io.reactivex.functions.Consumer;

/**
 * A code is broadcast to the app and its polling entry stopped; an empty one does nothing, so the
 * next tick asks again.
 */
public final class YzmResultConsumer implements Consumer<String> {
    public final YzmService service;
    public final String phone;
    public final int pid;

    public YzmResultConsumer(YzmService service, String phone, int pid) {
        this.service = service;
        this.phone = phone;
        this.pid = pid;
    }

    @Override
    public void accept(String code) {
        if (code != null && code.length() > 0) {
            YzmService.Companion.sendYzmCode(this.service, code);
            YzmService.Companion.stopYzm(this.service, this.phone, this.pid);
        }
    }
}
