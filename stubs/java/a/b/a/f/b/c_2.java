// Stands in for the version-update dialog library (not served): the dialog's parameters.
package a.b.a.f.b;

import android.os.Bundle;

/** Keys read: download_url, title, content. */
public class c_2 {
    public final Bundle a = new Bundle();
}
