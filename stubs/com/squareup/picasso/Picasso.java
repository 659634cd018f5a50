// Stand-in for Picasso's Picasso: a small image loader decoding off the main thread into ImageViews.
package com.squareup.picasso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Picasso {
    private static Picasso singleton;

    final Context context;
    final Handler main = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "picasso");
        thread.setDaemon(true);
        return thread;
    });
    /** The latest request for each target view (main thread only), so a recycled view shows only its last image. */
    final Map<ImageView, RequestCreator> targets = new WeakHashMap<>();

    private Picasso(Context context) {
        this.context = context;
    }

    /** One loader per application. */
    public static synchronized Picasso with(Context c) {
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (singleton == null || singleton.context != app) {
            if (singleton != null) {
                singleton.executor.shutdownNow();
            }
            singleton = new Picasso(app);
        }
        return singleton;
    }

    /** A URL (http, https, file, content, android.resource) or a file path. */
    public RequestCreator load(String path) {
        if (path != null && path.trim().isEmpty()) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        return new RequestCreator(this, path);
    }
}
