// Stand-in for the support library's FragmentTransaction: hands on to a framework android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.Activity;
import android.view.View;

public class FragmentTransaction {
    final Activity activity;
    final android.app.FragmentTransaction transaction;

    FragmentTransaction(Activity activity, android.app.FragmentTransaction transaction) {
        this.activity = activity;
        this.transaction = transaction;
    }

    /** setTransition(TRANSIT_FRAGMENT_OPEN). */
    public FragmentTransaction setTransition() {
        transaction.setTransition(android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        return this;
    }

    /**
     * add(Fragment, tag). The callers expect the fragment's screen to appear, so it is added into a
     * container over the activity's content: the view with id "fragment_container" if the layout
     * has one, else android.R.id.content. Its view is then made opaque (see Fragment).
     */
    public FragmentTransaction add(Fragment fragment, String tag) {
        int container = android.R.id.content;
        int id = activity.getResources().getIdentifier("fragment_container", "id", activity.getPackageName());
        if (id != 0) {
            View view = activity.findViewById(id);
            if (view != null) {
                container = id;
            }
        }
        fragment.overlay = true;
        transaction.add(container, fragment, tag);
        return this;
    }

    /** addToBackStack(null). */
    public FragmentTransaction addToBackStack() {
        transaction.addToBackStack(null);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }

    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
