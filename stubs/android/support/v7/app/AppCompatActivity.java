// Stand-in for the support library's AppCompatActivity: the real-named members over its obfuscated copy e.
package android.support.v7.app;

public class AppCompatActivity extends e {

    public void setSupportActionBar(android.support.v7.widget.Toolbar toolbar) {
        a(toolbar);
    }

    public AppCompatDelegate getDelegate() {
        return e();
    }
}
