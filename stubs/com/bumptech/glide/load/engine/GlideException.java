// Stand-in for Glide's load.engine.GlideException: why a load failed.
package com.bumptech.glide.load.engine;

import android.util.Log;

public class GlideException extends Exception {
    private static final long serialVersionUID = 1L;

    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Logs this failure and the innermost cause under the given tag. */
    public void logRootCauses(String tag) {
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
