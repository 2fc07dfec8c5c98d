/*
 * Runs a started, unbound background service that polls the heartbeat endpoint through
 * HeartBeatMapper every five seconds, beginning in onCreate. When the server answers "0", it logs
 * the user out. The subscription is held in heartDisposable, which both the logout path and
 * onDestroy dispose, so polling ends with the service.
 */
package com.zalnodex.obdavex;

import app.obdavex.core.session.UserSession;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public final class HeartService extends Service
{
    /**
     * Kept so that both logout and onDestroy can stop the polling; it is null after onDestroy.
     */
    public Disposable heartDisposable;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Heartbeat every five seconds; a reply of "0" logs the user out and stops the service. A
        // failed beat (network error, no token yet) starts the ticks again instead of ending them.
        heartDisposable = Observable.interval(5L, 5L, TimeUnit.SECONDS, Schedulers.computation()).take(Long.MAX_VALUE).flatMap(HeartBeatMapper.INSTANCE).retry().subscribe(new Consumer<String>()
        {
            @Override
            public final void accept(String data)
            {
                // Logout order: clear the token, broadcast the logout action, stop polling, then
                // stop the service, which in turn runs onDestroy. Any other reply is ignored.
                if ("0".equals(data))
                {
                    UserSession.Companion.getInstance().setToken("");
                    Intent intent = new Intent();
                    intent.setAction("com.obdavex.action.logout");
                    sendBroadcast(intent);
                    Disposable disposable = getDisposable();
                    if (disposable != null)
                    {
                        disposable.dispose();
                    }
                    stopSelf();
                }
            }
        }, HeartErrorHandler.INSTANCE);

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; MainActivity starts the service with
        // startService instead.
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (heartDisposable != null)
        {
            heartDisposable.dispose();
            heartDisposable = null;
        }
    }

    public final Disposable getDisposable()
    {
        return this.heartDisposable;
    }
}
