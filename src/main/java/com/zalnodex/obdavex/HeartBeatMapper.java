package com.zalnodex.obdavex;

import app.client.core.network.ApiClient;
import app.client.core.network.api.ApiService;
import app.client.core.user.UserSession;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

/**
 * Turns each tick into a heartbeat request for the token current at that tick; the tick value
 * itself is unused.
 */
public final class HeartBeatMapper<T, R> implements Function
{
    public static final HeartBeatMapper INSTANCE;

    @Override
    public Object apply(Object it)
    {
        if ((Long) it == null)
        {
            Intrinsics.a("it");
            throw null;
        }
        ApiService apiService = ApiClient.Companion.getInstance().apiService;
        String token = UserSession.Companion.getInstance().getToken();
        // A null token throws here instead of sending a request.
        if (token == null)
        {
            Intrinsics.b();
            throw null;
        }

        return apiService.heartbeat(token);
    }

    static
    {
        HeartBeatMapper instance = new HeartBeatMapper();
        INSTANCE = instance;
    }
}
