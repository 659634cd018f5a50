/*
 * Robolectric tests of StartupActivity's online lists: a Flickr photoset opened from an extra
 * category, the Top tab fed from the ItemsFeed collection, the GIF tab fed from GifItems with its
 * save, share and pick buttons, the offline message after a pull, and the request GetTimeJob
 * sends. Tests that need it call serve first, which fills a temporary folder and starts
 * StandInServer on it. Most then import the bundled data and write Firestore documents before
 * starting the activity. The helpers scroll lists so the next page is requested, search view
 * trees, and do the download manager's part. StandInServer.requests is read afterwards to check
 * which paths the app fetched.
 */
package com.ixvivio.k40;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixvivio.jobs.GetTimeJob;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.fragment.ItemsFragment;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.model.ImageSpec;
import com.ixvivio.k40.model.ListItem;
import com.ixvivio.k40.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k40stub.HttpRedirect;
import k40stub.StandInServer;

/** Top, GIFs, Flickr photosets and GetTimeJob, against the stand-in server and Firestore. */
@RunWith(RobolectricTestRunner.class)
public class OnlineListsTest {

    /** A 1x1 GIF. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    /**
     * Starts the stand-in server on a new folder: photoset "s1" with n1 small JPEGs, "s2" with 3,
     * and a GIF at media/g1/giphy.gif. The app is pointed at it.
     */
    private static void serve(int n1) throws Exception {
        // Each call gets a new folder, so files from an earlier test never show up in a later one.
        File root = Files.createTempDirectory("k40srv").toFile();
        // Index 0 fills folder "s1" with n1 photos and index 1 fills "s2" with 3.
        int[] counts = {n1, 3};
        for (int s = 0; s < 2; s++) {
            File set = new File(root, "s" + (s + 1));
            set.mkdirs();
            for (int i = 0; i < counts[s]; i++) {
                Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
                // Each photo gets its own colour so no two JPEGs in a set are the same: i = 0 is
                // opaque black and i = 1 is 0xff000bb9.
                bitmap.eraseColor(0xff000000 | (i * 3001));
                try (FileOutputStream out = new FileOutputStream(new File(set, photoName(s, i)))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
        }
        new File(root, "media/g1").mkdirs();
        Files.write(new File(root, "media/g1/giphy.gif").toPath(), GIF);
        // The value StandInServer.start returns is stored under HttpRedirect.PROPERTY, which is
        // how the app is pointed at the folder, so serve has to run before any activity starts.
        System.setProperty(HttpRedirect.PROPERTY, StandInServer.start(root));
    }

    private static String photoName(int set, int i) {
        // The photo index padded to three digits, then the set index, then "_ab" and the index
        // again: photoName(0, 50) is "0500_ab50.jpg" and photoName(1, 0) is "0001_ab0.jpg".
        return String.format("%03d%d_ab%d.jpg", i, set, i);
    }

    private static StartupActivity startMain(String action) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class).setAction(action);
        // setup() takes the activity through create, start and resume; the settle then gives its
        // first asynchronous loads 500 ms.
        StartupActivity main = Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
        TestApp.settle(500);
        return main;
    }

    /** Scrolls the list to its end until it shows n items of the type (the loader row asks for each next page). */
    private static <T extends Model> List<T> scrollFor(ItemsFragment fragment, Class<T> type, int n) throws Exception {
        List<T> found = new ArrayList<>();
        // Up to 100 rounds. Each scroll to the last row binds the loader row, which asks for the
        // next page. found is rebuilt from scratch each round so items are not counted twice. With
        // 50 photos a page, 75 photos need at least two rounds.
        for (int i = 0; i < 100 && found.size() < n; i++) {
            fragment.itemsList.scrollToPosition(fragment.items.size() - 1);
            TestApp.settle(200);
            found.clear();
            for (Model m : fragment.items) {
                if (type.isInstance(m)) {
                    found.add(type.cast(m));
                }
            }
        }
        // The last settle lets any late page arrive, so the exact-count check also fails if more
        // items load than expected.
        TestApp.settle(2500);
        assertEquals(n, found.size());
        return found;
    }

    private static View find(View v, int id, String text) {
        // Depth-first, first match wins. Callers pass 0 with a text, or an id with a null text; a
        // null text never equals a TextView's text, so in that case only the id matches.
        if (v.getId() == id || (v instanceof TextView && ((TextView) v).getText().toString().equals(text))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Does for the newest download what the host's download service does: fetch, write, broadcast. */
    private static File completeDownload(Activity activity) throws Exception {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Starts at the request count and walks down to the newest id that has a request. A
        // download must already be enqueued.
        long id = shadowOf(dm).getRequestCount();
        while (shadowOf(dm).getRequest(id) == null) {
            id--;
        }
        return TestApp.completeDownload(id);
    }

    /** Taps the first GIF row's button and lets the download finish. */
    private static File tapGif(StartupActivity main, int button) throws Exception {
        // Row 0 has to be bound for its button to be in the tree; find by id then returns that
        // first row's button.
        main.gifsFragment.itemsList.scrollToPosition(0);
        TestApp.settle(300);
        find(main.gifsFragment.itemsList, button, null).performClick();
        TestApp.settle(300);
        return completeDownload(main);
    }

    private static void putGifs() {
        for (int i = 0; i < 20; i++) {
            Map<String, Object> doc = new HashMap<>();
            doc.put("id", "k40gif" + i);
            doc.put("cat_title", "gif " + i);
            doc.put("original", "https://media.giphy.example/media/g1/giphy.gif?cid=k40");
            doc.put("width", 4L);
            doc.put("height", 4L);
            for (String f : new String[]{"fixed_height", "fixed_width", "fixed_width_downsampled", "fixed_height_downsampled"}) {
                doc.put(f, "https://media.giphy.example/media/g1/giphy.gif");
            }
            // 7 and 20 share no factor, so (i * 7) % 20 gives each offset 0 to 19 exactly once.
            // Offset k belongs to document 3k % 20: offset 19 is "k40gif17", because 17 * 7 = 119
            // and 119 % 20 = 19.
            doc.put("create_date", 8_000_000_000_000L + (i * 7) % 20);
            // The document id equals the "id" field, so a re-run overwrites the same 20 documents.
            FirebaseFirestore.getInstance().collection("GifItems").document("k40gif" + i).set(doc);
        }
    }

    @Test
    public void extraCategoryListsItsFlickrPhotosetOverTwoPages() throws Exception {
        // 75 photos in s1 need two pages at 50 a page.
        serve(75);
        TestApp.importBundledData();
        ListItem extra = new ListItem();
        extra.id = "901";
        extra.title = "Sea";
        extra.photosetId = "s1";
        // This url lies in set s2, while every listed photo below comes from s1, so the list
        // follows photosetId.
        extra.url = "http://farm1.staticflickr.com/s2/0001_ab0.jpg";
        // Stored before the activity starts, so the categories tab includes the extra tile.
        LinkStore.replaceExtraCategories(Collections.singletonList(extra), RuntimeEnvironment.getApplication());
        StartupActivity main = startMain(Intent.ACTION_MAIN);
        TestApp.tapTab(main, 3);
        // Scrolling to the last row lays out the tile so find can reach it by its text.
        main.categoriesFragment.itemsList.scrollToPosition(main.categoriesFragment.items.size() - 1);
        TestApp.settle(300);
        View tile = find(main.categoriesFragment.itemsList, 0, "Sea");
        // The label itself has no listener, so the search climbs to the first ancestor that does,
        // the way a tap on the tile would.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        TestApp.settle(1000);
        // The list just opened is the last fragment added.
        List<Fragment> fragments = main.getFragmentManager().getFragments();
        List<ImageLink> photos = scrollFor((ItemsFragment) fragments.get(fragments.size() - 1), ImageLink.class, 75);
        // 50 a page: the last page (25 photos) comes first, then page 1
        for (int i = 0; i < 75; i++) {
            // Traced through: i = 0 expects photo 50, i = 24 expects 74, i = 25 expects 0 and i =
            // 74 expects 49.
            String name = photoName(0, i < 25 ? 50 + i : i - 25);
            assertEquals("http://farm1.staticflickr.com/s1/" + name, photos.get(i).url);
        }
        // The app really fetched an image from the page it listed first, not just its URL.
        assertTrue(StandInServer.requests.contains("/s1/" + photoName(0, 50)));
        assertEquals("Sea", main.toolbar.getTitle().toString());
    }

    @Test
    public void topTabListsItemsFeedByUsesOverTwoPages() throws Exception {
        serve(1);
        TestApp.importBundledData();
        // As in putGifs, USES takes each offset 0 to 19 once, so the expected order has no ties.
        for (int i = 0; i < 20; i++) {
            Map<String, Object> doc = new HashMap<>();
            doc.put("ID", 7_700_000L + i);
            doc.put("TITLE", "top " + i);
            doc.put("URL", "http://cdn.photos.example/top/" + i + ".jpg");
            doc.put("CAT_ID", "1");
            doc.put("USES", 2_000_000_000L + (i * 7) % 20);
            FirebaseFirestore.getInstance().collection("ItemsFeed").document(String.valueOf(7_700_000 + i)).set(doc);
        }
        StartupActivity main = startMain(Intent.ACTION_MAIN);
        TestApp.tapTab(main, 0);
        List<ImageLink> top = scrollFor(main.topFragment, ImageLink.class, 20);
        for (int i = 0; i < 20; i++) {
            // Sorted by uses, largest first: position 0 holds 2_000_000_019 and position 19 holds
            // 2_000_000_000. Every item carries imageType 4.
            assertEquals(2_000_000_019L - i, top.get(i).uses);
            assertEquals(4, top.get(i).imageType);
        }
    }

    @Test
    public void gifTabListsGifItemsAndSaveEndsWithFileAndToast() throws Exception {
        StartupActivity main = openGifTab();
        List<ImageSpec> gifs = scrollFor(main.gifsFragment, ImageSpec.class, 20);
        for (int i = 0; i < 20; i++) {
            // Newest create_date first. Position p has offset 19 - p, and that is document 3 * (19
            // - p) % 20: p = 0 gives "k40gif17", p = 1 gives "k40gif14".
            assertEquals("k40gif" + (19 - i) * 3 % 20, gifs.get(i).id);
        }
        File saved = tapGif(main, R.id.btn_save);
        // The saved file must be byte for byte what the server sent.
        assertArrayEquals(GIF, Files.readAllBytes(saved.toPath()));
        assertEquals(main.getString(R.string.app_name), saved.getParentFile().getName());
        // The saved-toast string carries a "$" that the app replaces with its own name.
        assertEquals(main.getString(R.string.image_saved).replace("$", main.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifShareOpensChooserWithProviderUriAndPickReturnsFile() throws Exception {
        StartupActivity main = openGifTab();
        File shared = tapGif(main, R.id.btn_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixvivio.k40.provider", uri.getAuthority());
        // The provider must answer a query for the shared Uri with the file's name and its size in
        // bytes.
        try (Cursor c = main.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(shared.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(GIF.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        // A second activity opened with ACTION_PICK; tab 1 is the GIF tab there too.
        StartupActivity picker = startMain(Intent.ACTION_PICK);
        TestApp.tapTab(picker, 1);
        File picked = tapGif(picker, R.id.btn_pick);
        // Picking ends the activity with RESULT_OK and a file Uri of the downloaded GIF as the
        // result data.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Uri.fromFile(picked), shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void onlineTabsSayNoInternetWhenPulledOffline() throws Exception {
        serve(1);
        TestApp.importBundledData();
        StartupActivity main = startMain(Intent.ACTION_MAIN);
        TestApp.tapTab(main, 0);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the next refresh sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ItemsFragment tab : new ItemsFragment[]{main.topFragment, main.gifsFragment}) {
            View pull = tab.contentView.findViewById(R.id.swipeContainer);
            long t = SystemClock.uptimeMillis();
            // A downward drag: y goes 100, 400, 700, 1000 at t, t+50, t+100 and t+150 ms, which is
            // 900 pixels in all.
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < actions.length; i++) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 200, 100 + 300 * i, 0));
            }
            TestApp.settle(500);
            TextView empty = tab.contentView.findViewById(R.id.items_text);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(main.getString(R.string.no_internet), empty.getText().toString());
            // Offline, the tab shows the no-internet text and an empty list instead of stale rows.
            assertTrue(tab.items.isEmpty());
        }
    }

    @Test
    public void getTimeJobAsksTheTimeFunctionWhenScheduledByItsTag() throws Exception {
        serve(1);
        // ANDROID_ID is given a value so the uid in the request is not "null".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The title is unique to this run, so a request left from another test cannot match.
        String title = "t" + System.nanoTime();
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.values.put("method", "getTime");
        extras.values.put("title", title);
        new JobRequest.Builder(GetTimeJob.TAG).setExecutionWindow(1L, 100L).setExtras(extras).build().schedule();
        String asked = null;
        // Polls for up to 50 rounds of 100 ms each, about 5 s. The copy lets the loop iterate
        // while the server thread keeps adding requests.
        for (int i = 0; i < 50 && asked == null; i++) {
            Thread.sleep(100);
            for (String r : new ArrayList<>(StandInServer.requests)) {
                asked = r.endsWith("&title=" + title) ? r : asked;
            }
        }
        // The request itself is the failure message, so a wrong path shows up in the report.
        assertTrue(asked, asked.matches("/getTime\\?uid=[^&]+&title=t\\d+") && !asked.contains("uid=null"));
    }

    /** The GIF tab of a main screen over GifItems documents, storage permission granted. */
    private StartupActivity openGifTab() throws Exception {
        serve(1);
        TestApp.importBundledData();
        putGifs();
        // Saving a file needs storage permission; without it the download would never start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        StartupActivity main = startMain(Intent.ACTION_MAIN);
        TestApp.tapTab(main, 1);
        return main;
    }
}
