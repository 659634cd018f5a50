/*
 * Robolectric tests that hand data messages to AppFirebaseMessagingService on the topics updating,
 * message, open and delete, then check the notifications posted, the link database and the screens
 * a tap opens. push turns key-value pairs into a RemoteMessage sent from the topic's path, and
 * posted reads a notification back from the shadow NotificationManager by its id. open fires a
 * PendingIntent and builds each activity that follows in the chain. Database state is read with
 * UpdatesTest.query, and queued update jobs are run by hand with JobManager.runPending. The last
 * test checks that a new token is stored and that the topic subscriptions are logged.
 */
package com.ixvivio.k40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvivio.jobs.ItemsUpdateBgJob;
import com.ixvivio.k40.fcm.AppFirebaseMessagingService;
import com.ixvivio.k40.fragment.ItemsFragment;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;
import com.ixvivio.k40.util.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/** Push messages on each topic, the notifications they post and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    static AppFirebaseMessagingService service() {
        // Each call builds and creates a fresh service, so no state carries over between pushes.
        return Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
    }

    static void push(String topic, String... kv) throws Exception {
        Map<String, String> data = new HashMap<>();
        // kv holds key and value in turns. An odd count would read past the end and throw.
        for (int i = 0; i < kv.length; i += 2) {
            data.put(kv[i], kv[i + 1]);
        }
        // The sender is the topic path "/topics/fcm_<topic>_com.ixvivio.k40" built from topic.
        service().onMessageReceived(new RemoteMessage("/topics/fcm_" + topic + "_com.ixvivio.k40", data));
        TestApp.settle(300);
    }

    static Notification posted(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing with that id is posted, or after it has been cancelled; the skip check
        // relies on that.
        return shadowOf(nm).getNotification(id);
    }

    /** Sends the tap's intent and follows the activities it starts; returns the last one. */
    static Activity open(PendingIntent tap) throws Exception {
        tap.send();
        Intent intent = TestApp.nextActivity();
        Activity activity = null;
        // Only explicit intents with a component are built. An intent without one, such as
        // ACTION_VIEW, ends the chain. The result is null if no activity starts.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // 2500 ms lets each activity finish the loads it starts on create before the next
            // intent is read.
            TestApp.settle(2500);
            intent = TestApp.nextActivity();
        }
        return activity;
    }

    @Test
    public void updatingPushStoresNewLinksAndNotifies() throws Exception {
        TestApp.importBundledData();
        // A new link in the Items collection, for the update job to fetch.
        UpdatesTest.put("Items", "i9201", "ID", 9201L, "TITLE", "p", "URL", "http://127.0.0.1/9201.jpg", "CAT_ID", "3");

        // under an hour since the last update: nothing is scheduled
        AppSettings.putPrefLong("last_update_time", System.currentTimeMillis());
        push("updating");
        // runPending returns how many jobs with that tag it ran, so 0 means the push queued
        // nothing.
        assertEquals(0, JobManager.instance().runPending(ItemsUpdateBgJob.TAG));

        // Two hours back is past the one-hour limit, so this push queues one update job.
        AppSettings.putPrefLong("last_update_time", System.currentTimeMillis() - 2 * 3600_000L);
        push("updating");
        assertEquals(1, JobManager.instance().runPending(ItemsUpdateBgJob.TAG));
        TestApp.waitFor("new images notification", () -> posted(0) != null);
        // The total count of new links fills the notification text; link 9201 must be among them.
        String added = UpdatesTest.query("SELECT COUNT(*) FROM LINKS WHERE IS_NEW = 1");
        assertEquals("1", UpdatesTest.query("SELECT COUNT(*) FROM LINKS WHERE ID = 9201 AND IS_NEW = 1"));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.images_update_title), posted(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(String.format(app.getString(R.string.new_images_added), Integer.parseInt(added)),
                posted(0).extras.getString(Notification.EXTRA_TEXT));

        StartupActivity main = (StartupActivity) open(posted(0).contentIntent);
        // The tap opens the newest tab, page 2, and 9201 is listed there.
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(UpdatesTest.lists(main.newestFragment, "9201"));
    }

    @Test
    public void messagePushNotificationsOpenTheirScreens() throws Exception {
        TestApp.importBundledData();
        push("message", "type", "1", "title", "Hello", "text", "Read me");
        // Message pushes post under id 1, while the updating and open pushes use id 0.
        Notification text = posted(1);
        assertEquals("Read me", text.extras.getString(Notification.EXTRA_TEXT));
        // no ringtone chosen: the channel plays the phone's default notification sound
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, nm.getNotificationChannel(NotificationHelper.getChannelId()).getSound());
        Activity main = open(text.contentIntent);
        assertTrue(main instanceof StartupActivity);
        // Type 1 opens StartupActivity, which shows the message text in a dialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Read me", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        push("message", "type", "3", "title", "Link", "text", "See", "link", "http://127.0.0.1/page");
        // Type 3 leads to an ACTION_VIEW of the link. That intent has no component, so it is read
        // directly instead of through open.
        posted(1).contentIntent.send();
        Intent view = TestApp.nextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page", view.getDataString());

        // type 2: the "skip" action dismisses the notification
        push("message", "type", "2", "title", "Skip", "text", "Skip me", "link", "http://127.0.0.1/s");
        Notification.Action skip = posted(1).actions[0];
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.skip), skip.title.toString());
        // The skip action opens NotificationActivity, which cancels notification 1.
        assertTrue(open(skip.actionIntent) instanceof NotificationActivity);
        assertNull(posted(1));
    }

    @Test
    public void openPushOpensCategory() throws Exception {
        TestApp.importBundledData();
        push("open", "title", "Flowers", "msg", "New flowers", "action", "ACTION_SHOW_CATEGORY", "cat_id", "2");
        assertEquals("New flowers", posted(0).extras.getString(Notification.EXTRA_TEXT));
        Activity main = open(posted(0).contentIntent);
        ItemsFragment category = TestApp.overlay(main, 4);
        // The category list opened by the tap has cat_id 2 in its arguments.
        assertEquals("2", category.getArguments().getString(FlickrConstants.PrefKeys.catId));
        int links = 0;
        for (Object item : category.items) {
            if (item instanceof ImageLink) {
                assertEquals("2", ((ImageLink) item).categoryId);
                links++;
            }
        }
        // The bundled data holds 8 links in category 2, and every link listed belongs to it.
        assertEquals(8, links);
    }

    @Test
    public void openPushOpensExtraCategory() throws Exception {
        TestApp.importBundledData();
        push("open", "title", "Album", "msg", "An album", "action", "ACTION_SHOW_EXTRA_CATEGORY", "cat_id", "72157");
        Activity main = open(posted(0).contentIntent);
        // An extra category opens another overlay, whose arguments carry the pushed cat_id and
        // title.
        android.os.Bundle args = TestApp.overlay(main, 10).getArguments();
        assertEquals("72157", args.getString(FlickrConstants.PrefKeys.catId));
        assertEquals("Album", args.getString(FlickrConstants.PrefKeys.listTitle));
    }

    @Test
    public void deletePushRemovesLink() throws Exception {
        TestApp.importBundledData();
        assertEquals("1", UpdatesTest.query("SELECT COUNT(*) FROM LINKS WHERE ID = 5"));
        push("delete", "id", "5");
        assertEquals("0", UpdatesTest.query("SELECT COUNT(*) FROM LINKS WHERE ID = 5"));
        // 39 links remain after one is removed, so the bundled data holds 40.
        assertEquals("39", UpdatesTest.query("SELECT COUNT(*) FROM LINKS"));
    }

    @Test
    public void newTokenIsStoredAndTopicsSubscribed() throws Exception {
        // Cleared first, so the wait below counts only this test's log lines.
        ShadowLog.clear();
        service().onNewToken("token-j27");
        assertEquals("token-j27", AppSettings.getPrefString("GCM_TOKEN", ""));
        // Five log lines are expected: one unsubscribing the old "fcm_update" topic, and a fifth
        // that names the four current topics.
        TestApp.waitFor("topics subscribed", () -> ShadowLog.getLogsForTag("FirebaseInstanceId").size() == 5);
        String last = ShadowLog.getLogsForTag("FirebaseInstanceId").get(4).msg;
        assertTrue(ShadowLog.getLogsForTag("FirebaseInstanceId").get(0).msg.startsWith("Unsubscribed from fcm_update_com.ixvivio.k40"));
        for (String topic : new String[]{"open", "updating", "message", "delete"}) {
            assertTrue(last, last.contains("fcm_" + topic + "_com.ixvivio.k40"));
        }
    }
}
