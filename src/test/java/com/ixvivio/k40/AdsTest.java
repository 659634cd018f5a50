package com.ixvivio.k40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvivio.k40.ads.InterstitialAdManager;
import com.ixvivio.k40.ads.NativeAdActivity;
import com.ixvivio.k40.ads.NativeAdManager;
import com.ixvivio.k40.fragment.ItemsFragment;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Full-screen ads gating list clicks, native ad slots in the lists, the ad-blocker gate. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void withoutAdsTenClicksActAsTenClicks() throws Exception {
        freshAds();
        TestApp.importBundledData();
        StartupActivity a = launch().get();
        // the home list's ad slot (a CounterHolder at 4) shows its progress while no ad is cached
        View slot = row(a.homeFragment, 4);
        assertNotNull(slot.findViewById(R.id.progressBar));
        assertNull(slot.findViewById(R.id.native_ad_view));

        String tries = FlickrConstants.PrefKeys.fullTries;
        for (int click = 1; click <= 10; click++) {
            row(a.categoriesFragment, 1).performClick();
            if (click == 5) {
                // two clicks before the threshold (5, counted from -1) the interstitial is preloaded
                assertEquals(0, AppSettings.getPrefInt(tries, -1));
            }
            TestApp.settle(300);
            assertEquals(click, overlays(a));
        }
        // each no-fill answer was retried, up to the stored retries less one
        assertEquals(4, AppSettings.getPrefInt(tries, -1));
        assertNull(TestApp.nextActivity());
    }

    @Test
    public void servedAdsShowFullScreenAndInSlotsAndTheClickIsReplayed() throws Exception {
        freshAds();
        TestApp.importBundledData();
        AdLoader.serve(new UnifiedNativeAd("Ad headline 14", "Ad body", "Install", null, null, null, 4.5, "Advertiser"));
        try {
            ActivityController<StartupActivity> main = launch();
            StartupActivity a = main.get();
            View card = row(a.homeFragment, 4).findViewById(R.id.native_ad_view);
            assertEquals("Ad headline 14", ((TextView) card.findViewById(R.id.appinstall_headline)).getText().toString());
            assertEquals(View.VISIBLE, card.findViewById(R.id.appinstall_stars).getVisibility());

            // the first click of a fresh process reaches the threshold: no interstitial, so the
            // full-screen native ad takes it
            row(a.categoriesFragment, 1).performClick();
            TestApp.settle(300);
            assertEquals(0, overlays(a));
            Intent adIntent = TestApp.nextActivity();
            assertEquals(NativeAdActivity.class.getName(), adIntent.getComponent().getClassName());
            NativeAdActivity adScreen = Robolectric.buildActivity(NativeAdActivity.class, adIntent).setup().get();
            assertEquals("Ad headline 14", ((TextView) adScreen.findViewById(R.id.appinstall_headline)).getText().toString());
            adScreen.findViewById(R.id.skip_ad).performClick();
            assertTrue(adScreen.isFinishing());
            assertEquals(123, shadowOf(adScreen).getResultCode());
            main.pause().resume();
            TestApp.settle(300);
            assertEquals(1, overlays(a));

            // an interstitial loaded by the preload two clicks before the threshold takes the click
            InterstitialAd.serveNext();
            int shown = InterstitialAd.shownCount();
            for (int click = 1; click <= 5; click++) {
                row(a.categoriesFragment, 1).performClick();
                TestApp.settle(300);
            }
            assertEquals(shown + 1, InterstitialAd.shownCount());
            assertEquals(5, overlays(a));
            main.pause().resume();
            TestApp.settle(300);
            assertEquals(6, overlays(a));
            assertNull(TestApp.nextActivity());
        } finally {
            freshAds();
        }
    }

    @Test
    public void adBlockerInHostsFileRefusesItemActions() throws Exception {
        TestApp.importBundledData();
        StartupActivity a = Robolectric.buildActivity(StartupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class)).setup().get();
        TestApp.settle(1000);
        File hosts = File.createTempFile("hosts", "");
        try (FileWriter w = new FileWriter(hosts)) {
            w.write("127.0.0.1 localhost\n127.0.0.1 googleads.g.doubleclick.net admob.com\n");
        }
        String blocked = a.getString(R.string.adblocker_enabled);
        System.setProperty("k40.hosts", hosts.getPath());
        try {
            row(a.categoriesFragment, 1).performClick();
            TestApp.settle(300);
            assertEquals(0, overlays(a));
            assertEquals(blocked, ShadowToast.getTextOfLatestToast());

            ShadowToast.reset();
            while (TestApp.nextActivity() != null) {
                continue;
            }
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
            assertEquals(blocked, ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isFinishing());
            TestApp.settle(2500);
            assertNull("the splash opens no screen", TestApp.nextActivity());
        } finally {
            System.clearProperty("k40.hosts");
        }
        // the real hosts file names no ad host: the click acts
        row(a.categoriesFragment, 1).performClick();
        TestApp.settle(300);
        assertEquals(1, overlays(a));
    }

    /** Splash, as a launch does, then the main screen it opens. */
    private static ActivityController<StartupActivity> launch() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        TestApp.settle(2500);
        Intent next = TestApp.nextActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<StartupActivity> main = Robolectric.buildActivity(StartupActivity.class, next).setup();
        TestApp.settle(1000);
        return main;
    }

    /** A list's row at an adapter position, scrolled to as a user does. */
    private static View row(ItemsFragment list, int position) throws Exception {
        list.itemsList.scrollToPosition(position);
        TestApp.settle(200);
        // the list stand-in holds a scroller, its column of rows, and the item views in each row
        ViewGroup column = (ViewGroup) ((ViewGroup) list.itemsList.getChildAt(0)).getChildAt(0);
        List<View> items = new ArrayList<>();
        for (int r = 0; r < column.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) column.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                items.add(row.getChildAt(i));
            }
        }
        return items.get(position);
    }

    /** Lists opened over the main screen (a tapped category opens one). */
    private static int overlays(StartupActivity a) {
        int n = 0;
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof ItemsFragment && !String.valueOf(f.getTag()).startsWith("android:switcher")) {
                n++;
            }
        }
        return n;
    }

    /** As in a fresh process: no cached native ads, and the click counter at its start. */
    private static void freshAds() throws Exception {
        Field ads = NativeAdManager.class.getDeclaredField("nativeAds");
        ads.setAccessible(true);
        ((List<?>) ads.get(NativeAdManager.getInstance())).clear();
        InterstitialAdManager.getInstance().clickCount = 4;
    }
}
