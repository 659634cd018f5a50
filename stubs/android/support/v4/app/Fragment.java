// Stand-in for the support library's Fragment: a framework android.app.Fragment that keeps the support fields the app reads (mHasMenu, mHidden, mHost, mArguments); one added as an overlay (FragmentTransaction.add(Fragment, String)) gets an opaque, touch-absorbing view.
package android.support.v4.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

public class Fragment extends android.app.Fragment {
    /** hasOptionsMenu, as the app sets it; applied through mHost.onSupportInvalidateOptionsMenu() and once the activity is created. */
    public boolean mHasMenu;
    public boolean mHidden;
    /** The host; onSupportInvalidateOptionsMenu() invalidates the options menu. */
    public FragmentHostCallback mHost = new FragmentHostCallback(this);
    /** The arguments, kept in step with setArguments(). */
    public Bundle mArguments;
    /** Set when a transaction adds this fragment over the activity's content. */
    boolean overlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArguments = getArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coverContent(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mHasMenu) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, grantResults);
    }

    /** onRequestPermissionsResult as the app overrides it: without the permission names. */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        mArguments = args;
    }

    /** The support getActivity(), which gives a FragmentActivity; android.app.Fragment's getActivity() is final and gives a plain Activity. */
    public FragmentActivity getFragmentActivity() {
        Activity activity = getActivity();
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    /** Makes an overlay's view cover what lies under it: the theme's background if it has none, and it takes the touches. */
    void coverContent(View view) {
        if (!overlay || view == null) {
            return;
        }
        if (view.getBackground() == null) {
            int color = Color.WHITE;
            TypedValue value = new TypedValue();
            if (view.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                    && Color.alpha(value.data) == 255) {
                color = value.data;
            }
            view.setBackgroundColor(color);
        }
        view.setClickable(true);
    }

    /** Stands in for the fragment's host callback. */
    public static class FragmentHostCallback {
        private final Fragment fragment;

        FragmentHostCallback(Fragment fragment) {
            this.fragment = fragment;
        }

        /** Invalidates the options menu, after applying the fragment's mHasMenu flag. */
        public void onSupportInvalidateOptionsMenu() {
            fragment.setHasOptionsMenu(fragment.mHasMenu);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }
}
