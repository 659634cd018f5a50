/*
 * Robolectric tests of the launch flow and the local lists. SplashActivity decides between
 * SetupActivity and StartupActivity. Setup stores the followed categories. The main screen's home,
 * newest and categories tabs are built from the LinkStore database. Each step launches the next
 * activity from the intent TestApp.nextActivity returns, so the chain is walked one activity at a
 * time, as the system would. The helpers find a TextView by its text, tap its clickable ancestor
 * and scroll the ScrollView inside a list until a condition holds. The first test also serves
 * images from a local HttpServer.
 */
package com.ixvivio.k40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.ixvivio.jobs.AppJobCreator;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.fragment.ItemsFragment;
import com.ixvivio.k40.model.EmptyModel;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.model.SettingsItem;
import com.ixvivio.k40.model.StringPair;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The start, first-run setup and the local lists of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndListsTest {

    /**
     * Decoded once; the first test's server answers every path it is asked for with these bytes.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Test
    public void freshInstallGoesSplashSetupThenHomeList() throws Exception {
        // The app's job creator must be registered with JobManager before any job is scheduled.
        assertTrue(JobManager.instance().jobCreatorHolder.jobCreators.stream().anyMatch(c -> c instanceof AppJobCreator));
        Set<String> served = new HashSet<>();
        // Port 0 lets the system choose a free port; the chosen one is read back for the property
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            // Paths are recorded so the test can check which images setup asked for.
            served.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, PNG.length);
            ex.getResponseBody().write(PNG);
            ex.close();
        });
        server.start();
        // Set before any activity launches; the finally block clears it and stops the server so
        // later tests do not see either.
        System.setProperty("k40.http.base", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            // The splash marks the first run as done at once, before setup finishes.
            assertTrue(AppSettings.getPrefBoolean("setting_1", false));
            Intent next = TestApp.nextActivity();
            assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
            // Mode 1 is the first-run setup; the follow menu opens the same screen with mode 2.
            assertEquals(1, next.getIntExtra(FlickrConstants.PrefKeys.setupMode, 0));
            assertTrue(splash.isFinishing());

            SetupActivity setup = (SetupActivity) launch(SetupActivity.class, next);
            // Setup imports its data in the background, so the wait is on the appReady flag rather
            // than a fixed delay.
            TestApp.waitFor("setup imported", () -> AppSettings.getPrefBoolean(FlickrConstants.PrefKeys.appReady, false));
            TestApp.settle(1000);
            // the tiles load the category image and show the category name
            TextView label = findText(setup.findViewById(R.id.items_list), "طبيعة");
            assertNotNull(label);
            assertTrue(label.isShown());
            assertTrue(served.toString(), served.contains("/ar_new/cats/c1.jpg"));

            // Confirming with no category chosen does nothing: no activity starts and setup stays
            // open.
            setup.findViewById(R.id.choose_cats_confirm).performClick();
            TestApp.settle(100);
            assertNull(TestApp.nextActivity());
            assertFalse(setup.isFinishing());
            for (String name : new String[]{"طبيعة", "زهور", "سماء"}) {
                tap(findText(setup.findViewById(R.id.items_list), name));
            }
            TestApp.settle(100);
            setup.findViewById(R.id.choose_cats_confirm).performClick();
            TestApp.settle(100);
            next = TestApp.nextActivity();
            assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(setup.isFinishing());

            StartupActivity main = (StartupActivity) launch(StartupActivity.class, next);
            // After setup, the main screen opens on the home page, page 4.
            assertEquals(4, main.viewPager.getCurrentItem());
            List<?> home = main.homeFragment.items;
            assertEquals(getString(R.string.feed_title), ((StringPair) home.get(0)).title);
            List<ImageLink> links = links(home);
            // 20 links, all from categories 1, 2 and 5, the three just chosen.
            assertEquals(20, links.size());
            for (ImageLink link : links) {
                assertTrue(link.categoryId, Set.of("1", "2", "5").contains(link.categoryId));
            }
            assertTrue(findText(main.homeFragment.itemsList, getString(R.string.feed_title)).isShown());
            // a card's buttons turn red when selected and magenta when pressed
            ColorStateList tint = ((ImageView) main.homeFragment.itemsList.findViewById(R.id.btn_share)).getImageTintList();
            // Selected and pressed states get different tints on the same button.
            assertEquals(Color.RED, tint.getColorForState(new int[]{android.R.attr.state_selected}, 0));
            assertEquals(Color.MAGENTA, tint.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        } finally {
            System.clearProperty("k40.http.base");
            server.stop(0);
        }
    }

    @Test
    public void secondRunOpensMainScreenWhoseTabsListCategoriesTheirLinksAndNewLinks() throws Exception {
        // frames come with the clock, so the support card's endless star animation lets time pass
        ShadowChoreographer.setPaused(true);
        TestApp.importBundledData();
        // An offset of -1 makes the support card due, so home starts with it.
        AppSettings.putDateWithOffset("show_support_us", -1);
        Intent launchIntent = new Intent("ACTION_SHOW_NEW", Uri.parse("k40://x"));
        launchIntent.putExtra("cat_id", "2");
        launchIntent.putExtra(Intent.EXTRA_TITLE, "t");
        Activity splash = launch(SplashActivity.class, launchIntent);
        // The splash waits before moving on; nothing has started yet at 300 ms, but something has
        // after 2000 ms more.
        assertNull(TestApp.nextActivity());
        TestApp.settle(2000);
        Intent next = TestApp.nextActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        // The splash passes the action, the data and both extras on to StartupActivity unchanged.
        assertEquals("ACTION_SHOW_NEW", next.getAction());
        assertEquals("k40://x", next.getDataString());
        assertEquals("2", next.getStringExtra("cat_id"));
        assertEquals("t", next.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(splash.isFinishing());

        StartupActivity main = (StartupActivity) launch(StartupActivity.class, next);
        // the new links, newest first, under a header with their count
        assertEquals(2, main.viewPager.getCurrentItem());
        List<?> fresh = main.newestFragment.items;
        List<ImageLink> newLinks = links(fresh);
        assertFalse(newLinks.isEmpty());
        // Newest first, by numeric photo id.
        assertTrue(Integer.parseInt(newLinks.get(0).photoId) > Integer.parseInt(newLinks.get(1).photoId));
        // The header is formatted in the Arabic locale with the number of new links.
        assertNotNull(findText(main.newestFragment.itemsList, String.format(new java.util.Locale("ar"),
                getString(R.string.new_text), newLinks.size())));

        // the categories tab lists the categories with their counts
        TestApp.tapTab(main, 3);
        ItemsFragment cats = main.categoriesFragment;
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals(getString(R.string.cats), ((StringPair) cats.items.get(0)).title);
        List<SettingsItem> categories = new ArrayList<>();
        for (Object o : cats.items) {
            if (o instanceof SettingsItem) {
                categories.add((SettingsItem) o);
            }
        }
        assertEquals(5, categories.size());
        // Five categories; the first shows a count of 8.
        assertEquals(8, categories.get(0).count);
        // pulling down reloads the list instead of appending to it
        int size = cats.items.size();
        Object tile = categories.get(0);
        TestApp.pull(cats.itemsList);
        TestApp.settle(300);
        assertEquals(size, cats.items.size());
        // Same size, but the old tile object is gone, so the list was rebuilt, not appended to.
        assertFalse(cats.items.contains(tile));
        assertEquals(getString(R.string.cats), ((StringPair) cats.items.get(0)).title);

        // a tile opens the category's links, its title in the toolbar; back closes it
        List<ImageLink> more = new ArrayList<>();
        // 25 more links in category 2, ids 100 to 124. With the 8 already there, the category
        // holds 33, which is what the scroll below waits for after a first page of 20.
        for (int i = 100; i < 125; i++) {
            ImageLink link = new ImageLink();
            link.photoId = String.valueOf(i);
            link.categoryId = "2";
            link.url = "http://localhost/k40/2/" + i;
            link.description = "";
            more.add(link);
        }
        LinkStore.insertNewLinks(more, main);
        tap(findText(cats.itemsList, "زهور"));
        TestApp.settle(500);
        ItemsFragment album = TestApp.overlay(main, 4);
        assertEquals("زهور", main.toolbar.getTitle().toString());
        assertEquals(20, links(album.items).size());
        for (ImageLink link : links(album.items)) {
            assertEquals("2", link.categoryId);
        }
        scrollUntil(album.itemsList, () -> links(album.items).size() == 33);
        // the drawer hides the overlay's title and gives it back when closed
        main.drawerLayout.openDrawer(android.view.Gravity.START);
        TestApp.settle(300);
        // Opening the drawer empties the title. The first back closes the drawer and restores the
        // title; the second pops the overlay.
        assertEquals("", main.toolbar.getTitle().toString());
        main.onBackPressed();
        TestApp.settle(300);
        assertEquals("زهور", main.toolbar.getTitle().toString());
        main.onBackPressed();
        TestApp.settle(300);
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        assertEquals("", main.toolbar.getTitle().toString());

        // home with the support card when due; more at the end; reselecting scrolls to the top
        TestApp.tapTab(main, 4);
        ItemsFragment home = main.homeFragment;
        // The support card comes first as an EmptyModel row.
        assertTrue(home.items.get(0) instanceof EmptyModel);
        int first = links(home.items).size();
        scrollUntil(home.itemsList, () -> links(home.items).size() > first);
        // The list's first child is a ScrollView. A second tap on the home tab brings it back to
        // 0.
        ScrollView scroller = (ScrollView) home.itemsList.getChildAt(0);
        assertTrue(scroller.getScrollY() > 0);
        TestApp.tapTab(main, 4);
        TestApp.settle(300);
        assertEquals(0, scroller.getScrollY());
    }

    @Test
    public void splashRelaysAPickAndFirstRunResetClearsTheDatabase() throws Exception {
        TestApp.importBundledData();
        Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_PICK));
        TestApp.settle(2000);
        // For a pick, the splash starts StartupActivity for a result and stays open until it comes
        // back.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(StartupActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertFalse(splash.isFinishing());
        shadowOf(splash).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///x.jpg")));
        // The result is passed back unchanged: RESULT_OK and the same data Uri.
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertEquals("file:///x.jpg", shadowOf(splash).getResultIntent().getDataString());

        // a first run over an old database starts from an empty one, so setup runs again
        AppSettings.putPrefBoolean("setting_1", false);
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = TestApp.nextActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LinkStore.loadNewLinks().isEmpty());
    }

    @Test
    public void onceEveryLinkIsSeenTheSplashStillOpensTheMainScreen() throws Exception {
        TestApp.importBundledData();
        // A limit of 100 returns 24 links here; the splash must still reach the main screen
        // afterwards.
        assertEquals(24, LinkStore.loadRandomLinks("100").size());
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        TestApp.settle(2000);
        assertEquals(StartupActivity.class.getName(), TestApp.nextActivity().getComponent().getClassName());
    }

    @Test
    public void followCategoriesStoresTheChoiceAndTheScreenHearsEachBroadcastOnce() throws Exception {
        TestApp.importBundledData();
        ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class)).setup();
        StartupActivity main = controller.get();
        TestApp.settle(500);
        tap(findText(main.findViewById(R.id.nav_view), getString(R.string.menu_follow)));
        Intent next = TestApp.nextActivity();
        // The follow menu opens setup in mode 2.
        assertEquals(2, next.getIntExtra(FlickrConstants.PrefKeys.setupMode, 0));

        // the grid comes from the database; the choice is stored and the screen closes
        SetupActivity setup = (SetupActivity) launch(SetupActivity.class, next);
        // Two more taps change the chosen categories, which were read from the database.
        tap(findText(setup.findViewById(R.id.items_list), "مدن"));
        tap(findText(setup.findViewById(R.id.items_list), "حيوانات"));
        TestApp.settle(100);
        setup.findViewById(R.id.choose_cats_confirm).performClick();
        assertTrue(setup.isFinishing());
        // In mode 2, confirming closes setup without starting another screen.
        assertNull(TestApp.nextActivity());
        Set<String> visible = new HashSet<>();
        // Five rounds of up to 20 random links. Seen flags are reset after each round, so every
        // round can draw from all the followed categories.
        for (int i = 0; i < 5; i++) {
            for (ImageLink link : LinkStore.loadRandomLinks("20")) {
                visible.add(link.categoryId);
            }
            LinkStore.resetSeenFlags();
        }
        assertEquals(Set.of("1", "2", "4"), visible);

        // back from another screen, a broadcast is handled once
        controller.pause().stop().restart().resume();
        TestApp.settle(100);
        int toasts = ShadowToast.shownToastCount();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("NO_UPDATE"));
        TestApp.settle(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    // helpers

    /** The splash's first run, then setup with three categories. */

    private static Activity launch(Class<? extends Activity> cls, Intent intent) throws Exception {
        // The component is set here, so a bare intent or one from nextActivity always builds cls.
        intent.setComponent(new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls));
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        TestApp.settle(300);
        return activity;
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static List<ImageLink> links(List<?> items) {
        List<ImageLink> links = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof ImageLink) {
                links.add((ImageLink) o);
            }
        }
        return links;
    }

    /** The TextView under root that says text, shown or not. */
    private static TextView findText(View root, String text) {
        // Depth-first, first match, whether or not the view is shown.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row that holds the view, as a finger on it would. */
    private static void tap(View view) throws Exception {
        // Climbs to the first ancestor with a click listener, since labels inside a row do not
        // take clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestApp.settle(100);
    }

    /** Scrolls the list down, as a finger does, until done holds. */
    private static void scrollUntil(View list, BooleanSupplier done) throws Exception {
        ScrollView scroller = (ScrollView) ((ViewGroup) list).getChildAt(0);
        // At most 150 rounds of 100 ms. Scrolling to the content's height puts the end of the list
        // in view, and that asks for more items.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            scroller.scrollTo(0, scroller.getChildAt(0).getHeight());
            TestApp.settle(100);
        }
        // Fails if the condition still does not hold once the rounds run out.
        assertTrue(done.getAsBoolean());
    }
}
