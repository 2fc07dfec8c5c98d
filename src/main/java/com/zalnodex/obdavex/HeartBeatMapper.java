/*
 * Turns each heartbeat tick into a heartbeat request. The tick value is only null-checked, and the
 * current session token is passed to the API. The ObservableSource it returns is what HeartService
 * flattens into its String replies.
 */
package com.zalnodex.obdavex;

import app.obdavex.core.api.ApiService;
import app.obdavex.core.session.UserSession;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

public final class HeartBeatMapper<T, R> implements Function
{
    public static final HeartBeatMapper INSTANCE = new HeartBeatMapper();

    @Override
    public Object apply(Object it)
    {
        if ((Long) it == null)
        {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        ApiService apiService = ApiService.Companion.getInstance();
        String token = UserSession.Companion.getInstance().getToken();
        // A missing token throws here. HeartService's retry() then resubscribes, so the
        // five-second ticks start over.
        if (token == null)
        {
            Intrinsics.throwNpe();
            throw null;
        }

        return apiService.heartbeat(token);
    }
}
