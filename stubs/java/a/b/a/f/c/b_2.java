// Stands in for the version-update dialog library (not served): the forced-update callback.
package a.b.a.f.c;

/** Called when the user cancels a forced update. */
public interface b_2 {
    void a();
}
