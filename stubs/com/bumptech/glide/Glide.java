// Stand-in for Glide's Glide: entry point that hands out RequestManagers (the app's generated GlideRequestManager when present).
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.lang.reflect.Constructor;

public class Glide {
    private static Glide instance;
    private static Constructor<?> generatedManager;
    private static boolean generatedLookedUp;

    Glide() {
    }

    static synchronized Glide get() {
        if (instance == null) {
            instance = new Glide();
        }
        return instance;
    }

    /** Builds the app's generated request manager when it exists, as Glide's generated API does, else a plain one. */
    static synchronized RequestManager manager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        }
        if (!generatedLookedUp) {
            generatedLookedUp = true;
            try {
                generatedManager = Class.forName("com.ixvivio.k40.util.GlideRequestManager")
                        .getConstructor(Glide.class, Lifecycle.class, RequestManagerTreeNode.class, Context.class);
            } catch (ReflectiveOperationException e) {
                generatedManager = null;
            }
        }
        // Every call builds a new manager with no lifecycle, so its loads are never paused or
        // cleared along with the screen. Glide keeps one manager per activity or fragment, bound
        // to that lifecycle, and its with(View) looks for the view's fragment or activity.
        if (generatedManager != null) {
            try {
                return (RequestManager) generatedManager.newInstance(get(), null, null, context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the generated RequestManager", e);
            }
        }
        return new RequestManager(get(), null, null, context);
    }

    static RequestManager manager(Activity activity) {
        if (activity.isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
        return manager((Context) activity);
    }

    public static RequestManager with(Context c) {
        return manager(c);
    }

    public static RequestManager with(Activity a) {
        return manager(a);
    }

    public static RequestManager with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached or after it is destroyed");
        }
        return manager(activity);
    }

    public static RequestManager with(View v) {
        return manager(v.getContext());
    }
}
