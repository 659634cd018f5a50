// Stand-in for the support library's ActionBar (obfuscated in the app): hands on to the framework android.app.ActionBar.
package android.support.v7.app;

public class a_2 {
    private final android.app.ActionBar bar;

    a_2(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayHomeAsUpEnabled(boolean). */
    public void a(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** setHomeButtonEnabled(true) (no-arg form; the argument was inlined). */
    public void c() {
        bar.setHomeButtonEnabled(true);
    }
}
