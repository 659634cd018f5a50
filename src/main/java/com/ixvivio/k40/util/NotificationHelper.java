/*
 * Builds the app's notifications: one for a saved image and one for an incoming message, each with
 * an action that opens the settings screen. On API 26 and later, both paths first register the
 * channel through createChannel and then build with the platform Notification.Builder under
 * getChannelId. Older versions use the support library's NotificationCompat.Builder and set the
 * sound on each notification from the same ringtone preference. Each method wraps its work in a
 * catch-all, so a failure is printed and the caller never sees an exception.
 */
package com.ixvivio.k40.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.ixvivio.k40.R;
import com.ixvivio.k40.SplashActivity;

import java.io.File;

public final class NotificationHelper {
    /**
     * The id comes from the package string: "com.ixvivio.k40" becomes "com_ixvivio_k40_channel_01".
     * A different id registers a new channel with fresh settings, and the old channel stays
     * registered.
     */
    public static String getChannelId() {
        return "com.ixvivio.k40".replace(".", "_") + "_channel_01";
    }

    /**
     * Registers the channel with its name and description from resources, plus lights, the
     * preferred sound and optional vibration. When a channel with this id already exists, a repeat
     * call can change only its name and description. Its sound, vibration and importance stay as
     * first registered, so later preference changes do not reach it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context) {

        try {

            NotificationManager notificationManager;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            // Both callers in this class call this method only on API 26 and later, where this
            // check always holds, so they get IMPORTANCE_HIGH.
            int importance = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;


            // The ringtone preference holds a URI string. When it is unset, the system's default
            // notification sound is used.
            Uri mNotificationSound = Uri.parse(AppSettings.getPrefString("notifications_new_message_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
            AppLog.logText("Sound", mNotificationSound.toString());

            NotificationChannel mChannel = new NotificationChannel(getChannelId(), name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setSound(mNotificationSound, null);
            mChannel.setLightColor(Color.RED);
            // Vibration stays off unless the preference is set. The pattern alternates off and on
            // durations in milliseconds, starting with a 100 ms wait.
            if (AppSettings.getPrefBoolean("notifications_new_message_vibrate", false)) {
                mChannel.enableVibration(true);
                long[] VIBRATE_PATTERN = {100, 200, 300, 400, 500, 400, 300, 200, 400};
                mChannel.setVibrationPattern(VIBRATE_PATTERN);
            }


            // Registering the same id again creates no duplicate, so calling createChannel before
            // every notification is harmless.
            notificationManager.createNotificationChannel(mChannel);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tapping the notification opens uri in a viewer, and its action opens SplashActivity with
     * ACTION_SHOW_SETTINGS. A "$" in message is replaced by the directory_name preference or the
     * app name. A file ending in .gif gets no big-picture preview. Other files are decoded at full
     * size into an ARGB_8888 bitmap, and a file that cannot be decoded gives null, which also
     * drops the preview.
     */
    static void showImageSavedNotification(Context context, String message, Uri uri, File file) {
        try {


            NotificationManager notificationManager;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.setDataAndType(uri, "image/png");

            Bitmap bmp = null;
            if (!file.getAbsolutePath().endsWith(".gif")) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
            }

            // Intent equality includes the data URI, so each saved file gets its own PendingIntent
            // even though every one uses request code 0.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

            Intent showSettingsIntent = new Intent(context, SplashActivity.class);
            showSettingsIntent.addFlags(PendingIntent.FLAG_ONE_SHOT);
            showSettingsIntent.setAction("ACTION_SHOW_SETTINGS");
            showSettingsIntent.putExtra("not_id", 1);


            // Both methods build this same settings intent under request code 5001, so they share
            // one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras each time.
            PendingIntent settingsIntent = PendingIntent.getActivity(context, 5001, showSettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Icon myIcon = Icon.createWithResource(context, R.drawable.ic_action_settings);

                Notification.Action.Builder actionBuilder = new Notification.Action.Builder(myIcon, context.getString(R.string.channel_name), settingsIntent);
                // On O and later, a notification posted to a channel that does not exist is not
                // shown, so the channel is registered before notify.
                createChannel(context);

                Notification.Builder notification = new Notification.Builder(context, getChannelId())
                        .setContentText(message.replace("$", AppSettings.getPrefString("directory_name", context.getString(R.string.app_name))))
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.ic_launcher2)).getBitmap())
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notification_save);

                if (bmp != null) {
                    try {
                        Notification.BigPictureStyle s = new Notification.BigPictureStyle();
                        s.bigPicture(bmp);
                        notification.setStyle(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                notification.addAction(actionBuilder.build());
                // The fixed id 2 makes each new saved-image notification replace the previous one
                // instead of stacking.
                notificationManager.notify(2, notification.build());
            } else {

                // Below O there are no channels, so the sound is set on the notification itself
                // from the same preference createChannel reads.
                Uri mNotificationSound = Uri.parse(AppSettings.getPrefString("notifications_new_message_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString()));

                // Pre-O: the same notification through the support library's builder
                NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                        .setContentText(message.replace("$", AppSettings.getPrefString("directory_name", context.getString(R.string.app_name))))
                        .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.ic_launcher2)).getBitmap())
                        .setSound(mNotificationSound)
                        .setContentTitle(context.getString(R.string.app_name));
                notification.mContentIntent = pIntent;
                notification = notification.setAutoCancel().setSmallIcon(R.drawable.ic_notification_save);

                if (bmp != null) {
                    try {
                        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                        s.mPicture = bmp;
                        notification.setStyle(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                notification.addAction(R.drawable.ic_action_settings, context.getString(R.string.channel_name), settingsIntent);
                notificationManager.notify(2, notification.build());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when notifications_new_message is off; the default is on. Tapping the
     * notification launches SplashActivity with the given action, with url as the cat_id extra and
     * title as EXTRA_TITLE. The launch goes through a TaskStackBuilder, which places the parent
     * activities declared for SplashActivity beneath it. A null action makes the equals calls
     * throw, the catch swallows it, and nothing is shown.
     */
    public static void showNewNotification(Context context, String title, String message, String action, String url) {
        try {
            if (!AppSettings.getPrefBoolean("notifications_new_message", true))
                return;

            NotificationManager notificationManager;

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent uiIntent = new Intent(context, SplashActivity.class);
            uiIntent.setAction(action);
            uiIntent.putExtra("cat_id", url);
            uiIntent.putExtra(Intent.EXTRA_TITLE, title);
            uiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(uiIntent);

            PendingIntent contentIntent = stackBuilder.getPendingIntent();


            Intent showSettingsIntent = new Intent(context, SplashActivity.class);
            showSettingsIntent.addFlags(PendingIntent.FLAG_ONE_SHOT);
            showSettingsIntent.setAction("ACTION_SHOW_SETTINGS");
            showSettingsIntent.putExtra("not_id", 1);

            PendingIntent settingsIntent = PendingIntent.getActivity(context, 5001, showSettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context);
                Notification.Builder notificationBuilder = new Notification.Builder(context, getChannelId());

                // ACTION_SHOW_CATEGORY gets the launcher mipmap here but ic_face_happy below O,
                // and any other action gets ic_notification_icon.
                if (action.equals("ACTION_SHOW_NEW")) {
                    notificationBuilder.setSmallIcon(R.drawable.ic_action_new);
                } else if (action.equals("ACTION_SHOW_CATEGORY")) {
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher2);
                } else {
                    notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
                }

                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(message);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setTicker(title);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher2));
                notificationBuilder.setContentIntent(contentIntent);

                Icon myIcon = Icon.createWithResource(context, R.drawable.ic_action_settings);

                Notification.Action.Builder actionBuilder = new Notification.Action.Builder(myIcon, context.getString(R.string.channel_name), settingsIntent);

                notificationBuilder.addAction(actionBuilder.build());

                // Id 0 differs from the saved-image id 2, so the two kinds never replace each
                // other, while each new message replaces the previous message.
                notificationManager.notify(/*notification id*/0, notificationBuilder.build());
            } else {

                Uri mNotificationSound = Uri.parse(AppSettings.getPrefString("notifications_new_message_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString()));

                // The support builder ignores the channel id below O, where channels do not exist.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, getChannelId());

                if (action.equals("ACTION_SHOW_NEW")) {
                    notificationBuilder.setSmallIcon(R.drawable.ic_action_new);
                } else if (action.equals("ACTION_SHOW_CATEGORY")) {
                    notificationBuilder.setSmallIcon(R.drawable.ic_face_happy);
                } else {
                    notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
                }

                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(message);
                notificationBuilder.setAutoCancel();
                notificationBuilder.setSound(mNotificationSound);
                notificationBuilder.setPriority();
                notificationBuilder.setTicker(title);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher2));

                notificationBuilder.mContentIntent = contentIntent;
                notificationBuilder.addAction(R.drawable.ic_action_settings, context.getString(R.string.channel_name), settingsIntent);
                notificationManager.notify(/*notification id*/0, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
