// Stand-in for the support library's FragmentTransaction: the same transaction as r (its obfuscated copy) plus transition and commit().
package android.support.v4.app;

import android.app.Activity;

public class FragmentTransaction extends r {
    FragmentTransaction(Activity activity, android.app.FragmentTransaction transaction) {
        super(activity, transaction);
    }

    /** setTransition(TRANSIT_FRAGMENT_OPEN). */
    public FragmentTransaction a() {
        transaction.setTransition(android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        return this;
    }

    @Override
    public FragmentTransaction b(Fragment fragment, String tag) {
        super.b(fragment, tag);
        return this;
    }

    @Override
    public FragmentTransaction b() {
        super.b();
        return this;
    }

    /** commit(). */
    public int d() {
        return transaction.commit();
    }
}
