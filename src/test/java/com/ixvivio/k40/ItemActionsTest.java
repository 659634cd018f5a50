/*
 * Robolectric tests, with native graphics so bitmaps are really decoded and encoded, for the
 * actions on an item card: favourite and the favourites list, save, share and pick. Most tests
 * start the app from SplashActivity through launchMain(), which waits for the intent that opens
 * StartupActivity and builds it. The server field is shared state: serveImages() starts a loopback
 * server and sets the k40.http.base property, and stopServer() clears the property and stops the
 * server after each test. Local state is read back from the LINKS table through dbField(), remote
 * state from Firestore through usesOnServer(), and views are found by id or text with views() and
 * textView().
 */
package com.ixvivio.k40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixvivio.k40.db.DatabaseHelper;
import com.ixvivio.k40.fragment.ItemsFragment;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.model.Model;
import com.ixvivio.k40.model.SettingsItem;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Favourite, favourites list, save, share and pick, each through the click gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemActionsTest {

    /**
     * Set only by serveImages(), so it stays null in tests that need no images, which stopServer()
     * allows for.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // The property is cleared even when no server ran, so the next test does not inherit a
        // base address.
        System.clearProperty("k40.http.base");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Favourite, the favourites list and the click gate: an ad takes the first heart tap, which is replayed on resume. */
    @Test
    public void heartStoresFavouriteAndFavouritesListShowsIt() throws Exception {
        TestApp.importBundledData();
        // With the click threshold at 0 and an ad queued, the very next gated click shows an
        // interstitial instead of acting.
        AppSettings.putPrefInt(FlickrConstants.PrefKeys.clicksToShowFullAds, 0);
        InterstitialAd.serveNext();
        ActivityController<StartupActivity> main = launchMain(new Intent(Intent.ACTION_MAIN));
        StartupActivity activity = main.get();
        ItemsFragment home = activity.homeFragment;
        ImageLink link = firstLink(home);
        // Seeds the server's USES for this item with 5 so the favourite can be seen moving it to 6
        // and back.
        FirebaseFirestore.getInstance().collection("Items").document(link.photoId).set(Collections.singletonMap("USES", (Object) 5L));
        int uses = link.uses;

        int shown = InterstitialAd.shownCount();
        ShineButton heart = (ShineButton) views(home.getView(), R.id.btn_fav).get(0);
        heart.performClick();
        TestApp.settle(300);
        assertEquals(shown + 1, InterstitialAd.shownCount());
        // The ad took the tap, so the item is not yet a favourite in the local table.
        assertEquals("0", dbFav(link.photoId));

        // Resuming after the ad replays the held heart tap: the server count rises to 6, the local
        // flag becomes "1" and the local uses rise by one.
        main.pause().resume();
        TestApp.waitFor("USES up on the server", () -> usesOnServer(link.photoId) == 6L);
        assertEquals("1", dbFav(link.photoId));
        assertEquals(uses + 1, dbUses(link.photoId));
        assertTrue(heart.isChecked());

        click(textView(activity.navigationView, activity.getString(R.string.fav_title)));
        TestApp.settle(1000);
        ItemsFragment favCats = topList(activity);
        // Entry 1 of the favourites list is the item's category, counting one favourite.
        SettingsItem category = (SettingsItem) favCats.items.get(1);
        assertEquals(link.categoryId, category.id);
        assertEquals(1, category.count);

        // Opening the category card pushes a list of its favourite links on top of the fragment
        // stack.
        click(views(favCats.getView(), R.id.cat_card).get(0));
        TestApp.settle(1000);
        ItemsFragment favLinks = topList(activity);
        assertEquals(link.photoId, firstLink(favLinks).photoId);

        views(favLinks.getView(), R.id.btn_fav).get(0).performClick();
        // Un-hearting from the favourites list lowers the server count back to 5 and clears the
        // local flag.
        TestApp.waitFor("USES down on the server", () -> usesOnServer(link.photoId) == 5L);
        assertEquals("0", dbFav(link.photoId));
        // The link list empties, and the category list drops to one entry because the category is
        // gone.
        assertTrue(favLinks.items.stream().noneMatch(m -> m instanceof ImageLink));
        assertEquals(1, favCats.items.size());
    }

    /** Save and share: storage permission first, then a PNG, its scan, notification 2 and toast; share sends its URI. */
    @Test
    public void saveWritesPngAndNotifiesAndShareSendsItsUri() throws Exception {
        // Images are served locally before launch so the cards load real pictures to save and
        // share.
        serveImages();
        TestApp.importBundledData();
        StartupActivity activity = launchMain(new Intent(Intent.ACTION_MAIN)).get();
        View card = views(activity.homeFragment.getView(), R.id.btn_save).get(0);

        // The first tap happens without storage permission, so it only starts the permission
        // request intent.
        card.performClick();
        TestApp.settle(300);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertTrue(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0].endsWith("WRITE_EXTERNAL_STORAGE"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // After granting both storage permissions the same tap saves the picture.
        card.performClick();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        // The toast is posted to the main thread after the notification.
        TestApp.waitFor("save notification and toast", () -> shadowOf(nm).getNotification(2) != null && ShadowToast.getTextOfLatestToast() != null);
        // Saves land in a folder named after the app under the public Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(isPng(saved[0]));
        // The toast text is the image_saved string with "$" replaced by the app name.
        assertEquals(activity.getString(R.string.image_saved).replace("$", activity.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());

        // Climbs from the save button until the subtree also holds a share button, which marks the
        // card's row.
        View row = (View) card.getParent();
        while (views(row, R.id.btn_share).isEmpty()) {
            row = (View) row.getParent();
        }
        views(row, R.id.btn_share).get(0).performClick();
        // Sharing starts a chooser whose wrapped send intent carries a content URI from the app's
        // own provider authority; reading through it must give PNG bytes.
        Intent chooser = pollActivity(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixvivio.k40.provider", uri.getAuthority());
        assertTrue(isPng(activity.getContentResolver().openInputStream(uri)));

        // Installing the package makes the messaging button target it directly with an image/png
        // send.
        shadowOf(activity.getPackageManager()).installPackage(packageInfo("com.whatsapp"));
        views(row, R.id.whats_btn).get(0).performClick();
        Intent whatsapp = pollActivity(activity);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("image/png", whatsapp.getType());
    }

    /** Pick: a PICK run shows only "pick" and the picked file's URI goes back through the splash to the caller. */
    @Test
    public void pickRunReturnsFileUriToCaller() throws Exception {
        // Pick: a PICK launch goes through the splash, and the chosen picture's file URI returns
        // through the splash to the caller.
        serveImages();
        TestApp.importBundledData();
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, pick).setup().get();
        ShadowActivity.IntentForResult forResult = null;
        // Polls up to 50 times at 200 ms; each round drains every intent the splash started for a
        // result and keeps the last one whose request code is not -1.
        for (int i = 0; i < 50 && forResult == null; i++) {
            TestApp.settle(200);
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(splash).getNextStartedActivityForResult()) != null) {
                if (started.requestCode != -1) {
                    forResult = started;
                }
            }
        }
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class, forResult.intent).setup();
        StartupActivity activity = controller.get();
        ItemsFragment home = activity.homeFragment;
        View pickButton = views(home.getView(), R.id.btn_pick).get(0);
        // Waits until the fragment is resumed and the first card shows a decoded bitmap, so pick
        // has a picture to give.
        TestApp.waitFor("image loaded", () -> home.isResumed() && ((android.widget.ImageView) views(home.getView(), R.id.image).get(0)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(View.VISIBLE, pickButton.getVisibility());
        // In a pick run, save and share are hidden and only pick shows.
        assertEquals(View.GONE, views(home.getView(), R.id.btn_save).get(0).getVisibility());
        assertEquals(View.GONE, views(home.getView(), R.id.btn_share).get(0).getVisibility());

        // A card still showing its placeholder has no picture to give: the user is told and may pick again.
        android.widget.ImageView image = (android.widget.ImageView) views(home.getView(), R.id.image).get(0);
        android.graphics.drawable.Drawable loaded = image.getDrawable();
        // A gray ColorDrawable stands in for a placeholder; pick then shows the error1 toast and
        // keeps the activity open, and the loaded image is put back.
        image.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.GRAY));
        pickButton.performClick();
        assertEquals(activity.getString(R.string.error1), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        image.setImageDrawable(loaded);

        // Without the storage permission a pick asks for it, and a later resume does not pick again.
        pickButton.performClick();
        TestApp.settle(300);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Granting the permission and resuming must not replay the pick; the activity stays open.
        controller.pause().resume();
        TestApp.settle(300);
        assertFalse(activity.isFinishing());

        pickButton.performClick();
        TestApp.settle(300);
        assertTrue(activity.isFinishing());
        // The main screen's result is handed to the splash by hand, as the framework would deliver
        // it.
        shadowOf(splash).receiveResult(forResult.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        Uri picked = shadowOf(splash).getResultIntent().getData();
        assertEquals("file", picked.getScheme());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(picked.getPath())) {
            assertEquals(2, in.read(head));
        }
        // The picked file starts with the JPEG start-of-image bytes, although the server sent a
        // PNG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    // ---- helpers ----

    /** Starts the app from the splash as the launcher does and returns the main screen it opens. */
    private static ActivityController<StartupActivity> launchMain(Intent intent) throws Exception {
        // The splash decides where to go; only its started intents matter here, so the controller
        // is not kept.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Intent next = null;
        // Polls up to 50 times at 200 ms, draining all started intents each round and keeping the
        // last one flagged FLAG_ACTIVITY_NEW_TASK, which is the one that opens the main screen.
        for (int i = 0; i < 50 && next == null; i++) {
            TestApp.settle(200);
            Intent started;
            while ((started = TestApp.nextActivity()) != null) {
                if ((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                    next = started;
                }
            }
        }
        // Builds the main screen from that intent and waits one second for its first list to load.
        ActivityController<StartupActivity> main = Robolectric.buildActivity(StartupActivity.class, next).setup();
        TestApp.settle(1000);
        return main;
    }

    /** A loopback server answering every path with the same small PNG, where k40.http.base sends the loaders. */
    private void serveImages() throws Exception {
        // An 8 by 6 red bitmap encoded as PNG; the same bytes answer every request.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // Port 0 asks the system for any free port, which is read back below to build the base
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The content length is the exact byte count, so clients read the whole body before
            // the exchange closes.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("k40.http.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static Intent pollActivity(Activity activity) throws Exception {
        // One-element array so the lambda can store what it polled; waitFor repeats the check
        // until an activity has started.
        Intent[] next = new Intent[1];
        TestApp.waitFor("an activity started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static ImageLink firstLink(ItemsFragment list) {
        for (Model m : list.items) {
            if (m instanceof ImageLink) {
                return (ImageLink) m;
            }
        }
        // Null when the list holds no image links.
        return null;
    }

    /** The list added last over the main screen. */
    private static ItemsFragment topList(Activity activity) {
        // Assumes the last fragment the manager lists is the newest list pushed over the main
        // screen.
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        return (ItemsFragment) fragments.get(fragments.size() - 1);
    }

    private static Long usesOnServer(String id) throws Exception {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("Items").document(id).get();
        // The wait lets the read task complete before getResult(), which a Tasks API task rejects
        // while still pending; the value is null if USES is absent.
        TestApp.settle(100);
        return read.getResult().getLong("USES");
    }

    private static String dbFav(String id) {
        return dbField("IS_FAV", id);
    }

    private static int dbUses(String id) {
        return Integer.parseInt(dbField("USES", id));
    }

    private static String dbField(String column, String id) {
        // The column name is joined into the SQL text, while the id goes in as a bound argument;
        // the cursor is closed by try-with-resources.
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM LINKS WHERE ID=?", new String[]{id})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static boolean isPng(File file) throws Exception {
        return isPng(new FileInputStream(file));
    }

    /**
     * Checks the four-byte PNG signature, byte 0x89 followed by "PNG"; a short read returns false,
     * and the stream is closed in every case.
     */
    private static boolean isPng(java.io.InputStream in) throws Exception {
        try (java.io.InputStream input = in) {
            byte[] head = new byte[4];
            return input.read(head) == 4 && head[0] == (byte) 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
        }
    }

    /**
     * A bare package entry is enough for the package manager to report the package as installed.
     */
    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }

    /** Taps a view, or the nearest parent that takes clicks. */
    private static void click(View view) {
        // Climbs parents until one has a click listener, so a label inside a clickable row can be
        // targeted by its text.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static TextView textView(View root, String text) {
        // Searches every view, in tree order, and returns the first TextView with exactly this
        // text, or null.
        for (View v : views(root, 0)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** Views with the given id (0: every view) under root, in tree order. */
    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // Pre-order walk: a parent is added before its children, so get(0) is the first match from
        // the top of the tree.
        if (id == 0 || v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
