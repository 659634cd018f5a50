// Stand-in for Glide's Glide (obfuscated as e_2 in the app): the with(...) entry points.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class e_2 {
    /** with(Activity) */
    public static RequestManager a(Activity a) {
        return Glide.manager(a);
    }

    /** with(View) */
    public static RequestManager a(View v) {
        return Glide.manager(v.getContext());
    }

    /** with(Fragment) */
    public static RequestManager a(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached or after it is destroyed");
        }
        return Glide.manager(activity);
    }

    /** with(Context) */
    public static RequestManager c(Context c) {
        return Glide.manager(c);
    }
}
