/*
 * Covers three things: the startup service replacing profile and categories from Firestore
 * documents and a remote-config file, the drawer's "update now" action with its one-hour throttle,
 * and the sync-state job. Each update test first runs the offline import, then writes documents
 * with put and checks the app's SQLite tables with query. startMain and lists look into the main
 * screen's fragments.
 */
package com.ixvivio.k40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.JobRequest;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixvivio.jobs.ItemsSyncStateJob;
import com.ixvivio.k40.db.DatabaseHelper;
import com.ixvivio.k40.fragment.ItemsFragment;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.model.ListItem;
import com.ixvivio.k40.model.SettingsItem;
import com.ixvivio.k40.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The startup service, "update now" from the drawer and the sync-state job. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

    /**
     * Fields alternate between name and value; an odd count throws on the last name, and a
     * repeated name keeps its later value. set replaces the whole document with that id.
     */
    static void put(String collection, String id, Object... fields) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        FirebaseFirestore.getInstance().collection(collection).document(id).set(data);
    }

    /**
     * Returns the first column of the first row, or null when there is no row. Each call opens a
     * new DatabaseHelper and closes the cursor.
     */
    static String query(String sql) {
        Application app = RuntimeEnvironment.getApplication();
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static StartupActivity startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class);
        return Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
    }

    /**
     * Matches SettingsItem and ListItem by title and ImageLink by photoId; any other item type
     * never matches. && binds tighter than ||, so each instanceof guards its own cast.
     */
    static boolean lists(ItemsFragment f, String label) {
        for (Object o : f.items) {
            if (o instanceof SettingsItem && label.equals(((SettingsItem) o).title)
                    || o instanceof ListItem && label.equals(((ListItem) o).title)
                    || o instanceof ImageLink && label.equals(((ImageLink) o).photoId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startupServiceRestoresProfileAndReplacesCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ANDROID_ID matches the UID of prof-j5 only. The asserts below expect that profile's
        // values, not prof-other's.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-j5");
        put("profiles", "prof-j5", "UID", "dev-j5", "USER_ID", "p-j5", "USER_NAME", "Rana",
                "USER_LOGO", "http://127.0.0.1/r.png", "FONT", "1", "COLOR", "#FF0000", "ALLOW_COMMENT", true);
        put("profiles", "prof-other", "UID", "dev-other", "USER_ID", "p-other", "USER_NAME", "Other");
        // POS is inverted against ID: c2 has POS 1, so ORDER BY POS yields Trees first.
        put("Cats", "c1", "ID", 1L, "NAME", "Seas", "TAGS", "sea", "LINK", "http://127.0.0.1/c1.jpg", "POS", 2L);
        put("Cats", "c2", "ID", 2L, "NAME", "Trees", "TAGS", "tree", "LINK", "http://127.0.0.1/c2.jpg", "POS", 1L);
        put("Extra_Cats", "e7", "id", "7", "name", "Album", "link", "http://127.0.0.1/e7.jpg", "ps", "72157");
        File config = File.createTempFile("k40rc", ".json");
        // The versions here are the targets that waitFor below polls for; the prefs are read with
        // default 1.
        Files.write(config.toPath(), "{\"new_cats_version\": 3, \"extra_cats_version\": 2}".getBytes());
        System.setProperty("k40.remoteconfig.data", config.getPath());
        try {
            TestApp.importBundledData();
            StartupActivity main = startMain();
            main.viewPager.setCurrentItem(3);
            TestApp.settle(500);
            // A bundled category title is listed before the service runs and must be gone
            // afterwards.
            assertTrue(lists(main.categoriesFragment, "مدن"));

            // Driven directly through Robolectric rather than started by the app.
            Robolectric.buildService(AppStartupService.class).create().startCommand(0, 1);
            TestApp.waitFor("categories replaced", () -> AppSettings.getPrefLong("cats_version", 1) == 3
                    && AppSettings.getPrefLong("extra_cats_version", 1) == 2);
            // Extra time for work that may still finish after the version prefs change.
            TestApp.settle(500);
            assertEquals("p-j5", AppSettings.getPrefString("profile_id", ""));
            assertEquals("Rana", AppSettings.getPrefString("profile_name", ""));
            assertTrue(AppSettings.getPrefBoolean("allow_comment", false));
            assertEquals("Trees", query("SELECT TITLE FROM CATS ORDER BY POS"));
            assertEquals("72157", query("SELECT PS FROM EXTRA_CAT WHERE ID = 7"));
            ItemsFragment categories = main.categoriesFragment;
            assertTrue(lists(categories, "Seas") && lists(categories, "Trees") && lists(categories, "Album"));
            assertFalse(lists(categories, "مدن"));
        } finally {
            System.clearProperty("k40.remoteconfig.data");
            config.delete();
        }
    }

    static void tapDrawer(StartupActivity main, String title) {
        View nav = main.findViewById(R.id.nav_view);
        java.util.ArrayList<View> rows = new java.util.ArrayList<>();
        nav.findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one row may carry the title, so the click goes to the intended drawer entry.
        assertEquals(1, rows.size());
        rows.get(0).performClick();
    }

    @Test
    public void updateNowFromDrawerAddsNewImages() throws Exception {
        TestApp.importBundledData();
        put("Items", "i9101", "ID", 9101L, "TITLE", "a", "URL", "http://127.0.0.1/9101.jpg", "CAT_ID", "1", "USES", 3L);
        put("Items", "i9102", "ID", 9102L, "TITLE", "b", "URL", "http://127.0.0.1/9102.jpg", "CAT_ID", "1", "USES", 4L);
        // no URL: LINKS refuses it, so it counts nowhere
        put("Items", "i9100", "ID", 9100L, "TITLE", "c", "CAT_ID", "1");
        // the screen was recreated (e.g. turned) before the update
        StartupActivity main = Robolectric.buildActivity(StartupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class)).setup().recreate().get();
        // Lets the recreated screen finish its startup work before the drawer is used.
        TestApp.settle(500);
        String menuUpdate = main.getString(R.string.menu_update);
        String noNew = main.getString(R.string.no_new_images);

        // under an hour since the last update: a toast, no dialog, no job
        AppSettings.putPrefLong("last_update_time", System.currentTimeMillis());
        tapDrawer(main, menuUpdate);
        TestApp.settle(1000);
        assertEquals(noNew, ShadowToast.getTextOfLatestToast());
        assertNull(main.progressDialog);

        // Two hours back passes the one-hour check, so the update really starts.
        AppSettings.putPrefLong("last_update_time", System.currentTimeMillis() - 2 * 3600_000L);
        ShadowToast.reset();
        tapDrawer(main, menuUpdate);
        // The progress dialog is already showing right after the tap, before any settle.
        assertTrue(main.progressDialog.isShowing());
        TextView text = main.progressDialog.findViewById(R.id.progress_text);
        assertEquals(main.getString(R.string.please_wait_update), text.getText().toString());
        // Waits up to 20 s for the update's result toast.
        TestApp.waitFor("update toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // the count is of the links stored (the store may hold other tests' Items too)
        int stored = Integer.parseInt(query("SELECT COUNT(*) FROM LINKS WHERE IS_NEW = 1"));
        // The message is the new_images_added format filled with the stored count.
        assertEquals(String.format(main.getString(R.string.new_images_added), stored), ShadowToast.getTextOfLatestToast());
        assertFalse(main.progressDialog.isShowing());
        // After the update, the pager is on page 2.
        assertEquals(2, main.viewPager.getCurrentItem());
        TestApp.settle(500);
        // the lists refreshed are the shown ones, a restored page among them
        assertTrue(main.newestFragment.isAdded() && main.categoriesFragment.isAdded());
        assertTrue(lists(main.newestFragment, "9101") && lists(main.newestFragment, "9102"));
        assertEquals("2", query("SELECT IS_NEW FROM CATS WHERE ID = 1"));

        // nothing newer than the newest stored link: NO_UPDATE
        AppSettings.putPrefLong("last_update_time", System.currentTimeMillis() - 2 * 3600_000L);
        ShadowToast.reset();
        tapDrawer(main, menuUpdate);
        TestApp.waitFor("no-update toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(noNew, ShadowToast.getTextOfLatestToast());
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void syncStateJobRunsWhenScheduled() throws Exception {
        // A 1 ms to 1 ms execution window makes the job due at once.
        new JobRequest.Builder(ItemsSyncStateJob.TAG).setExecutionWindow(1L, 1L).build().schedule();
        // Polls Robolectric's captured log for a JobManager entry ending in "<TAG> finished:
        // SUCCESS".
        TestApp.waitFor("job ran", () -> ShadowLog.getLogsForTag("JobManager").stream()
                .anyMatch(e -> e.msg.endsWith(ItemsSyncStateJob.TAG + " finished: SUCCESS")));
    }
}
