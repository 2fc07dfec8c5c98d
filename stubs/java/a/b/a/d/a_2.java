// Stands in for the version-update dialog library (not served): the download listener.
package a.b.a.d;

import java.io.File;

/** Told on the main thread how the update download goes. */
public interface a_2 {
    /** The download failed. */
    void a();

    /** Downloaded so far, in percent (0-100). */
    void a(int progress);

    /** The download is done; the file is in the app's files dir. */
    void a(File file);
}
