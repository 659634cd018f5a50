// Stand-in for the support library's ActionBar: hands on to the framework android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** setHomeButtonEnabled(true). */
    public void setHomeButtonEnabled() {
        bar.setHomeButtonEnabled(true);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
