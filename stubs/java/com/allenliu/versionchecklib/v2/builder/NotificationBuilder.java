// Stands in for the version-update library (not served): the dialog's icon setting.
package com.allenliu.versionchecklib.v2.builder;

public class NotificationBuilder {
    /** Icon resource id; 0 means none. */
    private int icon;

    public int getIcon() {
        return icon;
    }

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }
}
