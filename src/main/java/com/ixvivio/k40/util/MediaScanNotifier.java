/*
 * Asks the media scanner to index one saved file, then reports the save to the user. The
 * constructor opens a MediaScannerConnection with this object as its client. Once the connection
 * is up, onMediaScannerConnected asks it to scan the file's absolute path. The scanner then calls
 * onScanCompleted with the indexed path and content URI, which logs them, shows the saved-image
 * notification if the preference allows it, posts a toast and disconnects.
 */
package com.ixvivio.k40.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixvivio.k40.R;

import java.io.File;

public final class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
    private final File file;
    private final MediaScannerConnection connection;
    private int attempts = 1;
    Context context;
    public static String prefix = "fly.";

    /**
     * Asks the system's media scanner to scan the image file. Once the scan
     * is complete, a notification and a toast about the saved image are shown.
     *
     * @param context  The context to notify from
     * @param file     The file that has to be scanned
     */
    public MediaScanNotifier(final Context context,
                             final File file) {
        this.file = file;
        this.context = context;
        connection = new MediaScannerConnection(context, this);
        // connect() returns before the service is bound, so the scan cannot be requested here and
        // waits for onMediaScannerConnected.
        connection.connect();
    }

    @Override
    public final void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public final void onScanCompleted(final String path, final Uri uri) {
        try {
            AppLog.logText("setSaveUri", path);

            if (AppSettings.getPrefBoolean("notify_image_save_not", true)) {
                if (file.getAbsolutePath().endsWith(".gif")) {
                    NotificationHelper.showImageSavedNotification(context, context.getString(R.string.image_saved), uri, new File(path));
                } else {
                    try {
                        NotificationHelper.showImageSavedNotification(context, context.getString(R.string.image_saved), uri, new File(path));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The toast is posted to the main looper so it is shown on the UI thread whichever
            // thread delivers this callback.
            final Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A "$" in the string resource is replaced by the directory_name
                        // preference, or by the app name when that preference is unset.
                        ToastHelper.showStyledToast(context.getString(R.string.image_saved).replace("$", AppSettings.getPrefString("directory_name", context.getString(R.string.app_name))), ToastHelper.ToastStyle.defaultStyle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Disconnect sits after the try, so the connection is released even when the notification
        // or toast scheduling throws.
        connection.disconnect();
    }
}
