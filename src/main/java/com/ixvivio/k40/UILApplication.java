package com.ixvivio.k40;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobManagerCreateException;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Preconditions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.ixvivio.k40.db.ImpressionTracker;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.db.ProfileStore;
import com.ixvivio.jobs.AppJobCreator;
import com.ixvivio.k40.util.AnalyticsHelper;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.ProfilePrefs;
import com.ixvivio.k40.util.ToastHelper;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Hands the application context to the static helpers before any activity runs. It also applies
 * Firestore settings and registers the job creator.
 */
public class UILApplication extends Application {

    private static Context appContext;
    public static final Hashtable<String, String> sharedStrings = new Hashtable<String, String>();

    /**
     * Identifies a tracker; used as the key of the tracker map.
     */
    public final static class LoadState {
        /**
         * MODE_THREE (3) equals MODE_ONE | MODE_TWO, that is 1 | 2.
         */
        public static final int MODE_ONE = 0x01 << 0;
        public static final int MODE_TWO = 0x01 << 1;
        public static final int MODE_THREE = 3;
        private static final int[] modeValues = new int[]{MODE_ONE, MODE_TWO, MODE_THREE};

        protected LoadState() {
        }
    }

    /**
     * LoadState does not override equals or hashCode, so keys match by instance identity only.
     */
    HashMap<LoadState, Tracker> trackers = new HashMap<>();

    public UILApplication() {
        appContext = this;
    }

    /**
     * Synchronized on the application instance, so concurrent callers take turns.
     */
    public final synchronized Tracker getDefaultTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        return analytics.newTracker();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run in attachBaseContext, before any class from a secondary dex file is
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These setters run in Application.onCreate, which precedes every activity, so the helpers
        // have a context before first use.
        LinkStore.appContext = getApplicationContext();

        AnalyticsHelper.setApplication(UILApplication.this);
        AnalyticsHelper.setAppContext(getApplicationContext());

        AppSettings.setContext(getApplicationContext());
        AppLog.setContext(getApplicationContext());
        ProfilePrefs.setContext(getApplicationContext());
        ToastHelper.setContext(getApplicationContext());
        ImpressionTracker.appContext = getApplicationContext();
        ProfileStore.appContext = getApplicationContext();

        // Firestore settings can only be applied before the instance is first used. The
        // IllegalStateException is caught so startup continues with the existing settings.
        try {
            FirebaseFirestore fire = FirebaseFirestore.getInstance();
            FirebaseFirestoreSettings.Builder builder = new FirebaseFirestoreSettings.Builder();
            builder.timestampsInSnapshotsEnabled = true;
            FirebaseFirestoreSettings settings = builder.build();
            Preconditions.checkNotNull(settings, "Provided settings must not be null.");
            if (fire.client != null && !fire.settings.equals(settings)) {
                throw new IllegalStateException("FirebaseFirestore has already been started and its settings can no longer be changed. You can only call setFirestoreSettings() before calling any other methods on a FirebaseFirestore object.");
            }
            fire.settings = settings;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Register the app's job creator
            JobManager jobManager = JobManager.create(this);
            AppJobCreator jobCreator = new AppJobCreator();
            jobManager.jobCreatorHolder.jobCreators.add(jobCreator);
        } catch (JobManagerCreateException e) {
            e.printStackTrace();
        }
    }

}
