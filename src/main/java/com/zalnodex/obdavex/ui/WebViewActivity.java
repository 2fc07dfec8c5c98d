/*
 * Shows a web page in a WebView that is created in code and placed in frame_container. Callers use
 * Companion.start, which packs the "url" and "title" extras that onCreate and getToolbarTitle read
 * back. JavaScript is enabled, and the page gets a WebAppInterface under the name "Android". Link
 * loads are routed through UrlLoadingClient, which is built from the same start URL.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.ui.support.ToolbarActivity;
import app.obdavex.core.web.WebAppInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashMap;

public final class WebViewActivity extends ToolbarActivity {
    /**
     * Static holder so callers can write WebViewActivity.Companion.start(context, title, url).
     */
    public static final Launcher Companion = new Launcher();

    /**
     * Lazy id-to-view cache, used here only to reach frame_container.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public CharSequence getToolbarTitle() {
        // Returns null when the intent carries no "title" extra.
        String stringExtra = getIntent().getStringExtra("title");
        return stringExtra;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView myWebView = new WebView(this);
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Built from the same "url" extra that is loaded below, so the host of the first page
        // decides which later links stay inside this WebView.
        myWebView.setWebViewClient(new UrlLoadingClient(getIntent().getStringExtra("url")));
        // Every page shown in this WebView can call the interface's exposed methods as
        // window.Android.
        myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        ((FrameLayout) findCachedViewById(ViewIds.frame_container)).addView(myWebView);
        // Loading starts only after the client and the interface are attached, so the first page
        // already has both.
        myWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    public static final class Launcher {
        /**
         * The extra keys here must stay equal to the ones read in onCreate and getToolbarTitle.
         */
        public final void start(Context context, String title, String url) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }

        public Launcher() {}
    }


}
