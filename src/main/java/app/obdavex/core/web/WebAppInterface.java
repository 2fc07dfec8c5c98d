package app.obdavex.core.web;

import android.content.Context;

/**
 * The page's "Android" bridge in WebViewActivity; the page calls nothing on it yet.
 */
public final class WebAppInterface {
    public final Context context;

    public WebAppInterface(Context context) {
        this.context = context;
    }
}
