// Stands in for the version-update library (not served): the forced-update callback.
package com.allenliu.versionchecklib.v2.callback;

/** Called when the user cancels a forced update. */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
