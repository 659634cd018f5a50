// Stand-in for Glide's GlideException (obfuscated as load.b.p in the app): why a load failed.
package com.bumptech.glide.load.b;

import android.util.Log;

public class p extends Exception {
    private static final long serialVersionUID = 1L;

    public p(String message, Throwable cause) {
        super(message, cause);
    }

    /** logRootCauses: logs this failure and the innermost cause under the given tag. */
    public void a(String tag) {
        Throwable root = this;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        Log.e(tag, "Load failed: " + getMessage());
        if (root != this) {
            Log.e(tag, "Root cause", root);
        }
    }
}
