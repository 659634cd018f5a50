// Stand-in for Picasso's RequestCreator: fetches and decodes one image on a worker thread, then sets it and calls back on the main looper.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import k40stub.HttpRedirect;

public class RequestCreator {
    private static final String ASSET_PREFIX = "/android_asset/";

    private final Picasso picasso;
    private final String path;

    RequestCreator(Picasso picasso, String path) {
        this.picasso = picasso;
        this.path = path;
    }

    public void into(ImageView target, Callback callback) {
        if (path == null) {
            picasso.targets.remove(target);
            target.setImageDrawable(null);
            return;
        }
        picasso.targets.put(target, this);
        picasso.executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode();
            } catch (IOException | RuntimeException ex) {
                Log.w("Picasso", "failed to load " + path + ": " + ex);
            }
            Bitmap result = bitmap;
            picasso.main.post(() -> deliver(target, result, callback));
        });
    }

    private void deliver(ImageView target, Bitmap bitmap, Callback callback) {
        if (picasso.targets.get(target) != this) {
            return;
        }
        picasso.targets.remove(target);
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onError();
        }
    }

    private Bitmap decode() throws IOException {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        InputStream in;
        HttpURLConnection connection = null;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            connection = (HttpURLConnection) HttpRedirect.url(path).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(20_000);
            int code = connection.getResponseCode();
            if (code >= 300) {
                connection.disconnect();
                throw new IOException("HTTP " + code);
            }
            in = connection.getInputStream();
        } else if (scheme == null) {
            in = new FileInputStream(path);
        } else if ("file".equalsIgnoreCase(scheme) && uri.getPath().startsWith(ASSET_PREFIX)) {
            in = picasso.context.getAssets().open(uri.getPath().substring(ASSET_PREFIX.length()));
        } else if ("file".equalsIgnoreCase(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = picasso.context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("No content for " + path);
            }
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + path);
            }
            return bitmap;
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
