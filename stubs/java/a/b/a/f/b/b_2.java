// Stands in for the version-update dialog library (not served): the dialog's icon setting.
package a.b.a.f.b;

public class b_2 {
    /** Icon resource id; 0 means none. */
    public int a;
}
