// Stands in for the version-update library (not served): the checker that builds the update dialog.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public class AllenVersionChecker {

    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    /** The one checker. */
    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** A new update dialog built from the text and download url of the data. */
    public DownloadBuilder downloadOnly(UIData data) {
        return new DownloadBuilder(data);
    }
}
