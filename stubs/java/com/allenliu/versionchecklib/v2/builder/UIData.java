// Stands in for the version-update library (not served): the dialog's text and download url.
package com.allenliu.versionchecklib.v2.builder;

import android.os.Bundle;

public class UIData {
    private final Bundle versionBundle = new Bundle();

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String url) {
        versionBundle.putString("download_url", url);
        return this;
    }

    public UIData setTitle(String title) {
        versionBundle.putString("title", title);
        return this;
    }

    public UIData setContent(String content) {
        versionBundle.putString("content", content);
        return this;
    }

    public String getDownloadUrl() {
        return versionBundle.getString("download_url");
    }

    public String getTitle() {
        return versionBundle.getString("title");
    }

    public String getContent() {
        return versionBundle.getString("content");
    }
}
