/*
 * Singleton error callback for the heartbeat subscription in HeartService. The instance is built
 * once in the static initializer and shared.
 */
package com.zalnodex.obdavex;

import io.reactivex.functions.Consumer;

public final class HeartErrorHandler<T> implements Consumer<Throwable>
{
    public static final HeartErrorHandler INSTANCE;

    @Override
    public void accept(Throwable throwable)
    {
        // Heartbeat errors are ignored.
    }

    static
    {
        HeartErrorHandler instance = new HeartErrorHandler();
        INSTANCE = instance;
    }
}
