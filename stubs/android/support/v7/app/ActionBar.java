// Stand-in for the support library's ActionBar: hands on to the framework android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayHomeAsUpEnabled(boolean). */
    public void a(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** setTitle(CharSequence). */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
