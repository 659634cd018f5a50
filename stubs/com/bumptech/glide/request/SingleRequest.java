// Stand-in for Glide's request.SingleRequest (not named in the app): one load of a model into a target; fetched and decoded off the main thread, delivered on the main looper.
package com.bumptech.glide.request;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class SingleRequest {
    private static final String TAG = "Glide";
    private static final int MAX_SIZE = 4096;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong ORDER = new AtomicLong();
    /**
     * Fixed at three threads here; Glide sizes its source pool from the number of processors.
     */
    private static final ThreadPoolExecutor SOURCE = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "glide-source");
                t.setDaemon(true);
                return t;
            });
    /**
     * A fixed 32 MiB here; Glide sizes its memory cache from the device's memory and screen.
     */
    private static final LruCache<String, Decoded> MEMORY = new LruCache<String, Decoded>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Decoded value) {
            return value.bitmap.getByteCount();
        }
    };
    /** The request each target shows now (main thread only). */
    private static final Map<Object, SingleRequest> ACTIVE = new WeakHashMap<>();
    private static final Map<View, Boolean> DETACH_WATCHED = new WeakHashMap<>();
    private static final Transition<Object> NO_TRANSITION = new Transition<Object>() {
    };

    private final Context context;
    private final Object model;
    private final Class<?> transcodeClass;
    private final RequestOptions options;
    private final RequestListener<?> listener;
    private final SingleRequest thumbnail;
    private SingleRequest parent;
    /** Bumped on every start and cancel; work started under an older value is dropped. */
    private volatile int generation;
    private boolean complete;

    public SingleRequest(Context context, Object model, Class<?> transcodeClass, RequestOptions options,
            RequestListener<?> listener, SingleRequest thumbnail) {
        this.context = context;
        this.model = model;
        this.transcodeClass = transcodeClass;
        this.options = options;
        this.listener = listener;
        this.thumbnail = thumbnail;
    }

    /** Starts loading into target (an ImageView or a SimpleTarget), replacing the load it had. */
    public void begin(final Object target) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> begin(target));
            return;
        }
        SingleRequest previous = ACTIVE.put(target, this);
        if (previous != null && previous != this) {
            previous.cancel();
        }
        if (target instanceof ImageView && options.centerCrop) {
            ((ImageView) target).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Drawable placeholder = placeholder();
        if (target instanceof ImageView) {
            ((ImageView) target).setImageDrawable(placeholder);
        } else if (target instanceof SimpleTarget) {
            ((SimpleTarget<?>) target).onLoadStarted(placeholder);
        }
        if (thumbnail != null) {
            thumbnail.parent = this;
            thumbnail.start(target);
        }
        start(target);
    }

    /** Cancels the load of target and shows its placeholder again. */
    public static void clear(Object target) {
        SingleRequest request = ACTIVE.remove(target);
        if (request == null) {
            return;
        }
        request.cancel();
        if (target instanceof ImageView) {
            ((ImageView) target).setImageDrawable(request.placeholder());
        }
    }

    /** Stops an unfinished load while the view is detached and starts it again when the view is attached. */
    public static void clearOnDetach(View view) {
        if (DETACH_WATCHED.put(view, Boolean.TRUE) != null) {
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private SingleRequest paused;

            @Override
            public void onViewDetachedFromWindow(View v) {
                SingleRequest request = ACTIVE.get(v);
                if (request != null && !request.complete) {
                    request.cancel();
                    paused = request;
                }
            }

            @Override
            public void onViewAttachedToWindow(View v) {
                SingleRequest request = paused;
                paused = null;
                if (request != null && ACTIVE.get(v) == request) {
                    request.begin(v);
                }
            }
        });
    }

    private void cancel() {
        generation++;
        if (thumbnail != null) {
            thumbnail.cancel();
        }
    }

    private void start(final Object target) {
        complete = false;
        final int gen = ++generation;
        if (model == null) {
            MAIN.post(() -> fail(gen, target, new GlideException("Received null model", null)));
            return;
        }
        final String key = model + "|" + options.overrideWidth + "x" + options.overrideHeight;
        if (!options.skipMemoryCache) {
            final Decoded hit = MEMORY.get(key);
            if (hit != null) {
                // A memory hit is still posted, so the image appears one main-loop turn later.
                // Glide delivers a memory-cache hit within begin itself.
                MAIN.post(() -> deliver(gen, target, hit));
                return;
            }
        }
        SOURCE.execute(new Job(options.priority.ordinal(), () -> {
            if (gen != generation) {
                return;
            }
            try {
                Decoded decoded = decode(fetch());
                if (!options.skipMemoryCache) {
                    MEMORY.put(key, decoded);
                }
                MAIN.post(() -> deliver(gen, target, decoded));
            } catch (Throwable e) {
                MAIN.post(() -> fail(gen, target, new GlideException("Failed to load " + model, e)));
            }
        }));
    }

    /** Whether a result of the given start may still reach the target. */
    private boolean current(int gen, Object target) {
        if (gen != generation) {
            return false;
        }
        if (parent != null) {
            return !parent.complete && ACTIVE.get(target) == parent;
        }
        return ACTIVE.get(target) == this;
    }

    @SuppressWarnings("unchecked")
    private void deliver(int gen, Object target, Decoded decoded) {
        if (!current(gen, target)) {
            return;
        }
        Object resource;
        try {
            resource = transcode(decoded);
        } catch (GlideException e) {
            fail(gen, target, e);
            return;
        }
        complete = true;
        if (listener != null && ((RequestListener<Object>) listener).onResourceReady(resource)) {
            return;
        }
        if (target instanceof ImageView) {
            ImageView view = (ImageView) target;
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else {
                view.setImageDrawable((Drawable) resource);
                if (resource instanceof Animatable) {
                    ((Animatable) resource).start();
                }
            }
        } else if (target instanceof SimpleTarget) {
            ((SimpleTarget<Object>) target).onResourceReady(resource, NO_TRANSITION);
        }
    }

    private void fail(int gen, Object target, GlideException e) {
        if (!current(gen, target)) {
            return;
        }
        Log.w(TAG, "Load failed for " + model, e);
        // Here the target is never told of a failure, and the listener's return value is ignored.
        // Glide passes its error, fallback or placeholder drawable to the target's onLoadFailed
        // unless the listener returns true.
        if (listener != null) {
            listener.onLoadFailed(e);
        }
    }

    private Object transcode(Decoded decoded) throws GlideException {
        if (transcodeClass == Bitmap.class) {
            return decoded.bitmap;
        }
        if (decoded.gif && transcodeClass.isAssignableFrom(GifDrawable.class)) {
            return new GifDrawable(decoded.bitmap);
        }
        if (transcodeClass.isAssignableFrom(BitmapDrawable.class)) {
            return new BitmapDrawable(context.getResources(), decoded.bitmap);
        }
        throw new GlideException("No transcoder from " + (decoded.gif ? "GIF" : "Bitmap") + " to " + transcodeClass.getName(), null);
    }

    private Drawable placeholder() {
        if (options.placeholder != null) {
            return options.placeholder;
        }
        if (options.placeholderId != 0) {
            try {
                return context.getResources().getDrawable(options.placeholderId, context.getTheme());
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "Placeholder not found", e);
            }
        }
        return null;
    }

    /** The model's bytes: http(s) through the disk cache, file: and plain paths, assets, content: and android.resource:. */
    private byte[] fetch() throws Exception {
        String text = model.toString();
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(text);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        switch (scheme) {
            case "http":
            case "https":
                return fetchRemote(text);
            case "file": {
                String path = uri.getPath();
                if (path != null && path.startsWith("/android_asset/")) {
                    return readAll(context.getAssets().open(path.substring("/android_asset/".length())));
                }
                return readAll(new FileInputStream(path));
            }
            case "content":
            case "android.resource": {
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException("No content for " + text);
                }
                return readAll(in);
            }
            default:
                if (scheme.isEmpty() && text.startsWith("/")) {
                    return readAll(new FileInputStream(text));
                }
                throw new FileNotFoundException("No loader for model " + text);
        }
    }

    private byte[] fetchRemote(String url) throws Exception {
        // Files here have no size limit and are never evicted, and the options' disk cache
        // strategy is not consulted. Glide keeps this folder as a bounded least-recently-used
        // cache, 250 MB by default.
        File dir = new File(context.getCacheDir(), "image_manager_disk_cache");
        File cached = new File(dir, sha256(url));
        if (cached.isFile()) {
            return readAll(new FileInputStream(cached));
        }
        HttpURLConnection connection = (HttpURLConnection) k40stub.HttpRedirect.url(url).openConnection();
        // Glide's default HTTP timeout is 2.5 seconds; this stub waits 15 seconds for both connect
        // and read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        byte[] data;
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            data = readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
        try {
            dir.mkdirs();
            File tmp = File.createTempFile("load", ".tmp", dir);
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(data);
            }
            if (!tmp.renameTo(cached)) {
                tmp.delete();
            }
        } catch (IOException e) {
            Log.w(TAG, "Disk cache write failed for " + url, e);
        }
        return data;
    }

    private Decoded decode(byte[] data) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode image data of " + model);
        }
        // Without an override, Glide waits for the target's measured size and decodes to fit it.
        // Here the image is only kept within 4096 pixels a side, so loads into small views still
        // decode large bitmaps. For example, a 6000×4000 source decodes at sample 1 and is then
        // scaled to 4096×2731.
        int width = options.overrideWidth > 0 ? Math.min(options.overrideWidth, MAX_SIZE) : MAX_SIZE;
        int height = options.overrideHeight > 0 ? Math.min(options.overrideHeight, MAX_SIZE) : MAX_SIZE;
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        if (bitmap == null) {
            throw new IOException("Cannot decode image data of " + model);
        }
        if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        boolean gif = data.length >= 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8';
        return new Decoded(bitmap, gif);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }

    private static final class Decoded {
        final Bitmap bitmap;
        final boolean gif;

        Decoded(Bitmap bitmap, boolean gif) {
            this.bitmap = bitmap;
            this.gif = gif;
        }
    }

    /** A source job ordered by priority, then by submission. */
    private static final class Job implements Runnable, Comparable<Job> {
        private final int priority;
        private final long order = ORDER.getAndIncrement();
        private final Runnable work;

        Job(int priority, Runnable work) {
            this.priority = priority;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Job other) {
            if (priority != other.priority) {
                return Integer.compare(priority, other.priority);
            }
            return Long.compare(order, other.order);
        }
    }
}
