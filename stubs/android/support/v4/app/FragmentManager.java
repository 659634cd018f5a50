// Stand-in for the support library's FragmentManager: hands on to the activity's framework android.app.FragmentManager.
package android.support.v4.app;

import android.app.Activity;

/**
 * Each call goes to the framework manager; the support library keeps a separate back stack.
 */
public class FragmentManager {
    final Activity activity;
    final android.app.FragmentManager fm;

    FragmentManager(Activity activity) {
        this.activity = activity;
        this.fm = activity.getFragmentManager();
    }

    public void addOnBackStackChangedListener(final OnBackStackChangedListener listener) {
        fm.addOnBackStackChangedListener(listener::onBackStackChanged);
    }

    public int getBackStackEntryCount() {
        return fm.getBackStackEntryCount();
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(activity, fm.beginTransaction());
    }

    public void popBackStack() {
        fm.popBackStack();
    }

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }
}
