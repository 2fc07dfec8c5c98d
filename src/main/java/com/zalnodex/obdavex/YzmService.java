/*
 * Runs one polling subscription per phone and pid pair. A get intent starts a five-second ticker
 * whose ticks pass through YzmRequestMapper and YzmResultMapper to a YzmResultConsumer; a stop
 * intent disposes it. Active subscriptions live in the static yzmDisposables map under the key
 * phone_pid, so they outlive the IntentService instance that handled the intent. The companion
 * builds the get and stop intents and sends in-app broadcasts carrying a code or a result.
 */
package com.zalnodex.obdavex;

import app.client.core.YzmErrorConsumer;
import app.client.core.YzmRequestMapper;
import app.client.core.YzmResultConsumer;
import app.client.core.YzmResultMapper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class YzmService extends IntentService
{
    public static final Companion Companion = new Companion(null);
    /**
     * Shared across service instances and keyed by phone + '_' + pid; for example, phone "p1" and
     * pid 7 give "p1_7". Only onHandleIntent reads or writes it.
     */
    public static final HashMap<String, Disposable> yzmDisposables = new HashMap();

    @Override
    public void onHandleIntent(Intent intent)
    {
        String action;
        // A null intent or action falls through and does nothing.
        if (intent != null)
        {
            action = intent.getAction();
        }
        else
        {
            action = null;
        }

        if (action != null)
        {
            // Matches the action by hash and then by equals, so an unrelated action with a
            // colliding hash is still rejected.
            switch (action.hashCode())
            {
                case 197078430:
                    if (action.equals("com.obdavex.action.yzm.get"))
                    {
                        final String phone = intent.getStringExtra("com.obdavex.extra.phone");
                        // A missing pid extra reads as 0, which then becomes part of the key.
                        final int pid = intent.getIntExtra("com.obdavex.extra.pid", 0);
                        // A null phone fails here, before any subscription is created.
                        Intrinsics.checkNotNullExpressionValue(phone, "phone");
                        final String key = phone + '_' + pid;
                        // Ticks start after five seconds and repeat every five;
                        // take(Long.MAX_VALUE) puts no practical limit on them. The subscription
                        // is not tied to this service's lifetime: only a stop intent or a
                        // replacing get for the same key ends it.
                        Disposable yzmDisposable = Observable.interval(5L, 5L, TimeUnit.SECONDS, Schedulers.computation()).take(Long.MAX_VALUE).subscribeOn(Schedulers.io()).flatMap(new YzmRequestMapper(phone, pid)).map(YzmResultMapper.INSTANCE).subscribe(new YzmResultConsumer(this, phone, pid), YzmErrorConsumer.INSTANCE);
                        Map disposables = (Map) yzmDisposables;
                        Intrinsics.checkNotNullExpressionValue(yzmDisposable, "yzmDisposable");
                        // A repeated request for the same key replaces its poller: the old one stops.
                        Disposable previous = (Disposable) disposables.put(key, yzmDisposable);
                        if (previous != null)
                        {
                            previous.dispose();
                        }
                        com.blankj.utilcode.util.LogUtils.d("添加服务", key);
                    }
                    break;
                case 1814835898:
                    if (action.equals("com.obdavex.action.yzm.stop"))
                    {
                        // The key is built the same way as in the get branch. A missing phone
                        // extra makes its first part "null", so the get and stop requests must
                        // carry the same phone and pid.
                        String key = intent.getStringExtra("com.obdavex.extra.phone") + '_' + intent.getIntExtra("com.obdavex.extra.pid", 0);
                        com.blankj.utilcode.util.LogUtils.d("停止服务", key);
                        // An unknown key is only logged. A known one is disposed and then removed,
                        // so the map keeps no dead subscriptions.
                        if (yzmDisposables.containsKey(key))
                        {
                            com.blankj.utilcode.util.LogUtils.d("开始停止服务", key);
                            Disposable disposable = yzmDisposables.get(key);
                            if (disposable != null)
                            {
                                disposable.dispose();
                            }
                            com.blankj.utilcode.util.LogUtils.d("已经停止服务", key);
                            yzmDisposables.remove(key);
                        }
                    }
            }
        }

    }

    public YzmService()
    {
        // The name labels the IntentService worker thread, on which intents are handled one at a
        // time.
        super("YzmService");
    }

    /**
     * Static helpers for callers. The first two send start-service intents to this class; the last
     * two send broadcasts limited to the caller's own package.
     */
    public static final class Companion
    {
        private Companion()
        {
        }

        /**
         * Extra constructor that only delegates to the private one; the static Companion field
         * uses it.
         */
        public Companion(DefaultConstructorMarker constructorMarker)
        {
            this();
        }

        public final void requestYzm(Context context, String phone, int pid)
        {
            // Null arguments throw before any intent is built.
            if (context == null)
            {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            }
            else if (phone == null)
            {
                Intrinsics.checkNotNullParameter(null, "phone");
                throw null;
            }
            else
            {
                Intent intent = new Intent(context, YzmService.class);
                intent.setAction("com.obdavex.action.yzm.get");
                intent.putExtra("com.obdavex.extra.phone", phone);
                intent.putExtra("com.obdavex.extra.pid", pid);
                // Delivered to onHandleIntent with the get action; calling again for the same pair
                // replaces the running poller.
                context.startService(intent);
            }
        }

        public final void stopYzm(Context context, String phone, int pid)
        {
            if (context == null)
            {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            }
            else if (phone == null)
            {
                Intrinsics.checkNotNullParameter(null, "phone");
                throw null;
            }
            else
            {
                Intent intent = new Intent(context, YzmService.class);
                intent.setAction("com.obdavex.action.yzm.stop");
                intent.putExtra("com.obdavex.extra.phone", phone);
                intent.putExtra("com.obdavex.extra.pid", pid);
                // Must pass the same phone and pid as the matching requestYzm call, since the stop
                // branch rebuilds the key from them.
                context.startService(intent);
            }
        }

        public final void sendYzmCode(Context context, String code)
        {
            if (context == null)
            {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            }
            else if (code == null)
            {
                Intrinsics.checkNotNullParameter(null, "code");
                throw null;
            }
            else
            {
                Intent intent = new Intent();
                intent.setAction("com.obdavex.action.receive.yzm");
                intent.putExtra("yzm", code);
                // setPackage limits delivery to receivers in the caller's own app; the code
                // travels in the yzm extra.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }

        public final void sendResult(Context context, String result)
        {
            if (context == null)
            {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            }
            else if (result == null)
            {
                Intrinsics.checkNotNullParameter(null, "result");
                throw null;
            }
            else
            {
                Intent intent = new Intent();
                intent.setAction("com.obdavex.action.receive.result");
                // The result travels in the result extra and is delivered the same way as in
                // sendYzmCode.
                intent.putExtra("result", result);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }
}
