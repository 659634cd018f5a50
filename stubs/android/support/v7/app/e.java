// Stand-in for the support library's AppCompatActivity (obfuscated in the app): the support action bar is the framework one, set from a (support) Toolbar through setActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/** AppCompatActivity extends this class (both names stand for the one real class), so casting any app activity to e works as in the app. */
public class e extends FragmentActivity {
    private AppCompatDelegate delegate;

    /** setSupportActionBar(Toolbar). */
    public void a(android.support.v7.widget.Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getDelegate(). */
    public AppCompatDelegate e() {
        if (delegate == null) {
            delegate = new AppCompatDelegate(this);
        }
        return delegate;
    }
}
