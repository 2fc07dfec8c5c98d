package com.zalnodex.obdavex.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlLoadingClient extends WebViewClient {
    private final String host;

    public UrlLoadingClient(String startUrl) {
        this.host = Uri.parse(startUrl).getHost();
    }

    // Lets the WebView itself load links on the host it was opened with; pages of any other host
    // go to the browser, so they never get the "Android" bridge
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri target = Uri.parse(url);
        if (TextUtils.equals(host, target.getHost())) {
            return false;
        }
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
        return true;
    }
}
