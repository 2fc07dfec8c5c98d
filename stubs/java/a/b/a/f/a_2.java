// Stands in for the version-update dialog library (not served): the manager that builds the dialog.
package a.b.a.f;

import a.b.a.f.b.c_2;

public class a_2 {

    /** Holder of the one manager. */
    public static final class b_2 {
        public static final a_2 a = new a_2();
    }

    /** A new update dialog built from the parameters. */
    public a.b.a.f.b.a_2 a(c_2 params) {
        return new a.b.a.f.b.a_2(params);
    }
}
