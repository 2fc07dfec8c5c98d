/*
 * Sends each error it receives to the log at error level through LogUtils; the user sees nothing.
 */
package app.client.core;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.functions.Consumer;

public final class YzmErrorConsumer implements Consumer<Throwable> {
    public static final YzmErrorConsumer INSTANCE = new YzmErrorConsumer();

    @Override
    public void accept(Throwable it) {
        LogUtils.e(it);
    }
}
