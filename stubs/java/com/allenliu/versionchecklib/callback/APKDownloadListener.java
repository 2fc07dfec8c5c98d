// Stands in for the version-update library (not served): the download listener.
package com.allenliu.versionchecklib.callback;

import java.io.File;

/** Told on the main thread how the update download goes. */
public interface APKDownloadListener {
    /** Downloaded so far, in percent (0-100). */
    void onDownloading(int progress);

    /** The download is done; the file is in the app's files dir. */
    void onDownloadSuccess(File file);

    /** The download failed. */
    void onDownloadFail();
}
