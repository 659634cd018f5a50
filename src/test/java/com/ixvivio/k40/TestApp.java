package com.ixvivio.k40;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivio.k40.fragment.ItemsFragment;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;

import k40stub.HttpRedirect;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests share: running the host's loopers and services, and the first-run import. */
public final class TestApp {

    private TestApp() {
    }

    /** Runs the main looper, background work and the services started meanwhile, for millis. */
    public static void settle(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> sc = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(sc, service).create().startCommand(0, 1);
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, or null. */
    public static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A fresh install as a user meets it, offline: the splash writes the first-run defaults and opens setup,
     * which imports the bundled categories and links; the first three categories are chosen and
     * confirmed. Returns the setup screen.
     */
    public static SetupActivity importBundledData() throws Exception {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        nextActivity();
        // The online startup service is not part of the import: tests that need it start it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            continue;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class);
        intent.putExtra(FlickrConstants.PrefKeys.setupMode, 1);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !AppSettings.getPrefBoolean(FlickrConstants.PrefKeys.appReady, false); i++) {
            settle(100);
        }
        for (int i = 0; i < 3; i++) {
            setup.onItemClickWithText(i, 23, null);
        }
        setup.findViewById(R.id.choose_cats_confirm).performClick();
        settle(500);
        nextActivity();
        return setup;
    }

    /** Runs the host until done holds, at most 20 s, and fails with what otherwise. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        boolean met = done.call();
        for (int i = 0; i < 100 && !met; i++) {
            settle(200);
            met = done.call();
        }
        assertTrue(what, met);
    }

    /** The overlay list of that type the activity shows, or null. */
    public static ItemsFragment overlay(Activity activity, int type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof ItemsFragment && f.getArguments().getInt(FlickrConstants.PrefKeys.listType) == type) {
                return (ItemsFragment) f;
            }
        }
        return null;
    }

    /** Taps the main screen's tab at index, as a finger does. */
    public static void tapTab(StartupActivity main, int index) throws Exception {
        ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(index).performClick();
        settle(500);
    }

    /** A downward drag from the top of the list, as a pull to refresh. */
    public static void pull(View list) {
        View swipe = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        float[] ys = {50, 120, 300, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            swipe.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** Does for a queued download what the host's download service does: fetch (through k40.http.base), write, broadcast. */
    public static File completeDownload(long id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = HttpRedirect.url(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle(300);
        return file;
    }
}
