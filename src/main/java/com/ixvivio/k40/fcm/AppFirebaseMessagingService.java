/*
 * Receives Firebase Cloud Messaging pushes and routes each one by the topic path in its "from"
 * field. onMessageReceived first builds a string-only payload map and logs it. It then branches on
 * the prefixed topic name: an updating topic may schedule a background items update, a message
 * topic posts a notification built on the main thread, a delete topic removes a LINKS row, and an
 * open topic or the fixed sender passes the payload to NotificationHelper through
 * showNotification. onNewToken stores the new token and starts TopicManager's task to renew the
 * topic subscriptions. Most steps catch and print their own exceptions, so a malformed field ends
 * only that step.
 */
package com.ixvivio.k40.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import android.support.v4.util.ArrayMap;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvivio.k40.AdDefaults;
import com.ixvivio.k40.NotificationActivity;
import com.ixvivio.k40.R;
import com.ixvivio.k40.SplashActivity;
import com.ixvivio.k40.db.DatabaseHelper;
import com.ixvivio.jobs.ItemsUpdateBgJob;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.NotificationHelper;

import java.util.Map;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The prefix depends on AdDefaults.devMode, so each build uses its own topics.
     * TopicManager builds the same prefix, and the two must stay in step.
     */
    private static String topicPrefix() {
        return (AdDefaults.devMode ? "dev_" : "fcm_");
    }
    /**
     * Reads msg, title, action and cat_id from the payload and hands them to NotificationHelper,
     * which builds the notification. A missing key arrives as null. A non-String value throws
     * ClassCastException, which is caught and printed, and then nothing is shown.
     */
    private void showNotification(Map data)
    {

        try
        {
            String message = (String)data.get("msg");


            String title = (String)data.get("title");

            String action = (String)data.get("action");

            String catId = (String)data.get("cat_id");

            NotificationHelper.showNewNotification(getApplicationContext(),title, message, action, catId);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        // This is the sender or topic path, for example "/topics/fcm_open_com.ixvivio.k40". When it
        // is null, all routing below is skipped.
        String from = remoteMessage.bundle.getString("from");
        // The string payload map is built once here and stored in remoteMessage.data, so later reads
        // reuse it.
        if (remoteMessage.data == null) {
            // keep only the string extras that are not reserved keys
            Bundle extras = remoteMessage.bundle;
            ArrayMap<String, String> extraMap = new ArrayMap<>();
            // Only String values are kept, and values of any other type are dropped. Example:
            // extras {from="/topics/x", google.message_id="m1", title="Hi"} yield a map that holds
            // only title="Hi".
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        extraMap.put(key, text);
                    }
                }
            }
            // The map is stored on the message, so a later read of the same message skips this
            // filtering.
            remoteMessage.data = extraMap;
        }
        final Map data = remoteMessage.data;


        AppLog.log("From: " + from);
        AppLog.log("Size: " + data.size());

        AppLog.log("Message: " + remoteMessage);
        // Each value is cast to String only for logging. The catch keeps a non-String value from
        // ending the handler before routing.
        for(final Object v : data.values())
        {
            try {
                AppLog.logText("Value",(String)v);
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }


        // Branches are tried in order with startsWith, and the first match wins. Example: with
        // devMode off, "/topics/fcm_updating_com.ixvivio.k40" takes the first branch, while
        // "/topics/dev_updating_com.ixvivio.k40" matches no branch and is ignored. A null "from"
        // skips all routing, but the logging above still runs.
        if (from != null) {

            if (from.startsWith("/topics/"+topicPrefix()+"updating_com.ixvivio.k40")) {

                try {

                    // The update is scheduled only when at least one hour has passed since the
                    // last update. Example: a second push 30 minutes after an update reports 0
                    // hours and does nothing.
                    if (AppSettings.getHoursSinceLastUpdate() >= 1) {
                        ItemsUpdateBgJob.schedule();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (from.startsWith("/topics/"+topicPrefix()+"message_com.ixvivio.k40")) {

                try {

                    // The notification is built later, in a Runnable on the main thread. data is a
                    // final local so that the anonymous Runnable can read it after
                    // onMessageReceived returns.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            Intent myIntent = null;
                            final Context context = getApplicationContext();
                            try {
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // A missing or non-numeric "type" throws here, and the catch below
                                // swallows it, so no notification appears. Type 1 opens
                                // SplashActivity with the text and title as extras. Every other
                                // type opens the "link" value as a view URI.
                                int type = Integer.valueOf((String) data.get("type"));
                                if (type == 1) {//view text
                                    myIntent = new Intent(context, SplashActivity.class);
                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    myIntent.putExtra(Intent.EXTRA_TEXT, (String) data.get("text"));
                                    myIntent.putExtra(Intent.EXTRA_TITLE, (String) data.get("title"));
                                    myIntent.setAction("ACTION_VIEW_MESSAGE");
                                } else {
                                    myIntent = new Intent(Intent.ACTION_VIEW);
                                    myIntent.setData(Uri.parse((String) data.get("link")));
                                }
                                // The request code is 0 with FLAG_UPDATE_CURRENT. When a later
                                // message builds a matching intent, as two type 1 messages do, it
                                // replaces the extras held by the earlier pending intent.
                                PendingIntent viewIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                // On Android O and above, a notification must name an existing
                                // channel, so createChannel runs before the builder uses
                                // getChannelId.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationHelper.createChannel(context);

                                    final Notification.Builder nBuilder = new Notification.Builder(context, NotificationHelper.getChannelId());
                                    nBuilder.setSmallIcon(R.drawable.ic_notification_icon);
                                    nBuilder.setContentTitle((String) data.get("title"));
                                    nBuilder.setContentText((String) data.get("text"));
                                    nBuilder.setAutoCancel(true);
                                    nBuilder.setStyle(new Notification.BigTextStyle().bigText((String) data.get("text")));
                                    nBuilder.setTicker((String) data.get("text"));
                                    nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher2));
                                    if (data.containsKey("sub_text"))
                                        nBuilder.setSubText((String) data.get("sub_text"));
                                    nBuilder.setContentIntent(viewIntent);

                                    // Type 2 adds a Skip action that opens NotificationActivity
                                    // with rowid 1. Request code 1 keeps this pending intent
                                    // separate from the content intent, which uses request code 0.
                                    if (type == 2) {
                                        Intent closeIntent = new Intent(context, NotificationActivity.class);
                                        closeIntent.putExtra("rowid", 1);
                                        closeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        PendingIntent close = PendingIntent.getActivity(context, 1, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification.Action.Builder skipActionBuilder = new Notification.Action.Builder(Icon.createWithResource(context, R.drawable.ic_action_close).setTint(context.getColor(R.color.app_color8)),
                                                context.getString(R.string.skip), close);
                                        nBuilder.addAction(skipActionBuilder.build());
                                    }

                                    // The notification ID is always 1, so each new message
                                    // notification replaces the one shown before instead of
                                    // stacking.
                                    notificationManager.notify(1, nBuilder.build());
                                } else {
                                    // Below Android O, the sound comes from the
                                    // notifications_new_message_ringtone preference, which
                                    // defaults to the system notification sound. From O on, the
                                    // channel governs the sound.
                                    Uri notificationSoundURI = Uri.parse(AppSettings.getPrefString("notifications_new_message_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
                                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationHelper.getChannelId());
                                    notificationBuilder.setSmallIcon(R.drawable.ic_action_mail);
                                    notificationBuilder.setContentTitle( (String) data.get("title"));
                                    notificationBuilder.setContentText((String) data.get("text"));
                                    notificationBuilder.setAutoCancel();
                                    notificationBuilder.setSound(notificationSoundURI);
                                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText((String) data.get("text")));
                                    notificationBuilder.setPriority();
                                    notificationBuilder.setTicker((String) data.get("text"));
                                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher2));
                                    if (data.containsKey("sub_text"))
                                        notificationBuilder.setSubText((String) data.get("sub_text"));
                                    notificationBuilder.mContentIntent = viewIntent;

                                    if (type == 2) {
                                        Intent closeIntent = new Intent(context, NotificationActivity.class);
                                        closeIntent.putExtra("rowid", 1);
                                        closeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        PendingIntent close = PendingIntent.getActivity(context, 1, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        notificationBuilder.addAction(R.drawable.ic_action_close, context.getString(R.string.skip), close);
                                    }

                                    notificationManager.notify(1, notificationBuilder.build());

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }


                        }});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (from.startsWith("/topics/"+topicPrefix()+"delete_com.ixvivio.k40")) {
                try {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        try {
                            String id = (String) data.get("id");
                            Context context = getApplicationContext();
                            // Deletes the LINKS row whose ID equals the "id" field. A missing
                            // id or a database error is logged, and the database is closed.
                            try (SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase()) {
                                db.delete("LINKS", "ID=?", new String[]{id});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        }});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (from.startsWith("/topics/"+topicPrefix()+"open_com.ixvivio.k40"))
            {
                showNotification(data);
            }

            else if (from.equals("YOUR_FCM_SENDER_ID"))
            {
                showNotification(data);
            }


        }


    }

    /**
     * The token is saved under GCM_TOKEN. The subscriptions are then renewed on TopicTask's
     * background thread rather than on this callback's thread.
     */
    @Override
    public final void onNewToken(String token) {
        AppLog.logText("New Token",token);
        AppSettings.putPrefString("GCM_TOKEN", token);




        TopicManager topicManager = new TopicManager();
        topicManager.context = getApplicationContext();
        // The empty array is passed only to satisfy execute, because doInBackground ignores its
        // parameters.
        topicManager.new TopicTask().execute(new String[0]);
    }
}
