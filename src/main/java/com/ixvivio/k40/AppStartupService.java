/*
 * Runs app startup work each time the service is started: it signs in to Firebase Auth
 * anonymously, or reuses a user who is already signed in anonymously, then loads the matching
 * profile and tags analytics with the user ID and a dev_id property. In the same call it
 * configures Remote Config, applies defaults from R.xml.fbconfig once per resource and holder
 * version, and starts a fetch. After a successful fetch and activation, it compares remote
 * category version numbers with the ones stored in preferences. When a remote number is higher, it
 * reloads the Cats or Extra_Cats Firestore collection into LinkStore, stores the new number and
 * sends a local ACTION_ITEMS_UPDATED broadcast. All network results arrive in listeners, so
 * onStartCommand returns without waiting for them.
 */
package com.ixvivio.k40;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.internal.config.AppliedResource;
import com.google.android.gms.internal.config.FetchClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.api.internal.AuthApiClient;
import com.google.firebase.auth.api.internal.SignInAnonymouslyRequest;
import com.google.firebase.auth.internal.DefaultAuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.core.Filter;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.db.ProfileStore;
import com.ixvivio.k40.model.ListItem;
import com.ixvivio.k40.model.SettingsItem;
import com.ixvivio.k40.util.AnalyticsHelper;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;
import com.ixvivio.k40.util.ProfilePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends IntentService but does its startup work in onStartCommand on the thread that delivers
 * the start command. It then calls super.onStartCommand, which queues the intent for
 * onHandleIntent on the worker thread.
 */
public class AppStartupService extends IntentService {
    private static boolean running = false;

    /**
     * Assigned in onStartCommand and used in the sign-in callback to set the analytics user ID and
     * the dev_id user property.
     */
    FirebaseAnalytics analytics;
    /**
     * Assigned in onStartCommand; the sign-in completion callback returns at once if this is null.
     */
    FirebaseAuth auth;

    /**
     * Holds the Remote Config instance that the fetch callback activates and then reads the
     * category version numbers from.
     */
    FirebaseRemoteConfig remoteConfig;

    /**
     * IntentService takes a name for its worker thread.
     */
    public AppStartupService() {
        super("AppStartupService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread for each intent queued by super.onStartCommand. A
     * null intent, or any action other than FOO or BAZ, returns without doing anything.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.ixvivio.k40.action.FOO".equals(action)) {
                final String param1 = intent.getStringExtra("com.ixvivio.k40.extra.PARAM1");
                final String param2 = intent.getStringExtra("com.ixvivio.k40.extra.PARAM2");
                throw new UnsupportedOperationException("Not yet implemented");
            } else if ("com.ixvivio.k40.action.BAZ".equals(action)) {
                final String param1 = intent.getStringExtra("com.ixvivio.k40.extra.PARAM1");
                final String param2 = intent.getStringExtra("com.ixvivio.k40.extra.PARAM2");
                throw new UnsupportedOperationException("Not yet implemented");
            }
        }
    }

    /**
     * Starts sign-in, applies Remote Config settings and defaults, then starts the fetch, in that
     * order. The inner and outer catch blocks make sure a failure in one step still lets
     * super.onStartCommand run.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        running = true;
        try {
            // Both instances are set before any task is created, because the callbacks read these
            // fields.
            analytics = FirebaseAnalytics.getInstance(getApplicationContext());
            auth = FirebaseAuth.getInstance();
            // This inner catch keeps a failure while starting sign-in from skipping the Remote
            // Config steps below.
            try {
                // Anonymous sign-in; an existing matching user is reused
                Task signInTask;
                // An already signed-in anonymous user is wrapped in a completed task, so no
                // sign-in request is sent. isNewUser is cleared because this user already existed.
                if (auth.currentUser != null && auth.currentUser.isAnonymous()) {
                    DefaultFirebaseUser currentUser = (DefaultFirebaseUser) auth.currentUser;
                    currentUser.isNewUser = false;
                    signInTask = Tasks.forResult(new DefaultAuthResult(currentUser));
                } else {
                    // Otherwise an anonymous sign-in request is built with the app, a sign-in
                    // callback and the tenant ID, dispatched through the auth API client, and
                    // turned into a task by complete.
                    AuthApiClient authApi = auth.apiClient;
                    FirebaseApp app = auth.app;
                    FirebaseAuth.SignInCallback authCallback = auth.new SignInCallback();
                    String authValue = auth.tenantId;
                    SignInAnonymouslyRequest request = (SignInAnonymouslyRequest) new SignInAnonymouslyRequest(authValue).setApp(app).setCallback(authCallback);
                    signInTask = authApi.complete(authApi.dispatch(request), request);
                }
                // The failure listener only logs. The completion listener below runs on both
                // success and failure, so it handles both outcomes.
                signInTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AppLog.log("signInAnonymously onFailure");
                    }
                }).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // Returns early if the auth field is null when the task completes.
                        if(auth==null) return;
                        try {
                            if (task.isSuccessful()) {
                                // On success a LOGIN SUCCEED event is sent, and the profiles whose
                                // UID field equals the device's Android ID are queried.
                                AnalyticsHelper.sendEventWithLabel("LOGIN", "SUCCEED", "SUCCEED");
                                ProfileStore.getProfilesCollection()
                                        .whereHelper(FieldPath.of("UID"), Filter.Operator.EQUAL, AppSettings.getAndroidId())
                                        .get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(Task<QuerySnapshot> task) {
                                                // An empty or missing result leaves the saved
                                                // profile data untouched; otherwise each matching
                                                // document is passed to ProfilePrefs.saveProfile in
                                                // turn.
                                                if (task.isSuccessful() && task.getResult() != null) {
                                                    if (task.getResult().isEmpty()) {
                                                        return;
                                                    }
                                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                                        ProfilePrefs.saveProfile(document.getData());
                                                    }
                                                }
                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                AppLog.logException("error",e);
                                            }
                                        });
                            } else {AnalyticsHelper.sendEventWithLabel("LOGIN", "FAILED", "FAILED");}
                            // Runs after both success and failure, so the analytics user ID is set
                            // whenever auth has a current user, even if this sign-in failed.
                            FirebaseUser currentUser = auth.currentUser;
                            if(currentUser!=null){
                                analytics.measurement.api.setUserId("", "", currentUser.getUid());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Kept in its own try so that an exception above does not stop the dev_id
                        // user property from being set to the Android ID.
                        try{analytics.measurement.api.service.getPropertyWriter().setUserProperty("app", "dev_id", (Object) AppSettings.getAndroidId(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e){e.printStackTrace();}
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder();
            // The developer-mode flag comes from AdDefaults.devMode, and it also decides the fetch
            // cache time further down.
            remoteConfigSettings.developerModeEnabled = AdDefaults.devMode;
            FirebaseRemoteConfigSettings settings = remoteConfigSettings.build();
            // Apply the settings; a changed developer mode is propagated
            remoteConfig.lock.writeLock().lock();
            try {
                // The read, the update and the conditional save all run while the write lock is
                // held. saveSettings is called only when the flag changes, so repeated starts in
                // the same mode write nothing.
                boolean wasDeveloperMode = remoteConfig.holder.developerModeEnabled;
                boolean developerMode = settings.developerModeEnabled;
                remoteConfig.holder.developerModeEnabled = developerMode;
                if (wasDeveloperMode != developerMode) {
                    remoteConfig.saveSettings();
                }
            } finally {
                // Unlocking in finally keeps an exception from saveSettings from leaving the write
                // lock held.
                remoteConfig.lock.writeLock().unlock();
            }
            // Defaults from R.xml.fbconfig, unless this resource was already applied
            boolean defaultsApplied = false;
            // A read lock is enough to check whether defaults from this resource were recorded for
            // the current holder version.
            remoteConfig.lock.readLock().lock();
            try {
                if (remoteConfig.holder != null && remoteConfig.holder.appliedResources != null
                        && remoteConfig.holder.appliedResources.get("configns:firebase") != null) {
                    AppliedResource resourceInfo = remoteConfig.holder.appliedResources.get("configns:firebase");
                    // Defaults count as applied only when both the resource ID and the holder
                    // version match the record. For example, a record made at version 3 does not
                    // match once the holder is at version 4, so the XML is parsed again.
                    if (R.xml.fbconfig == resourceInfo.resourceId && remoteConfig.holder.version == resourceInfo.version) {
                        defaultsApplied = true;
                        if (Log.isLoggable("FirebaseRemoteConfig", Log.DEBUG)) {
                            Log.d("FirebaseRemoteConfig",
                                    "Skipped setting defaults from resource file as this resource file was already applied.");
                        }
                    }
                }
            } finally {
                remoteConfig.lock.readLock().unlock();
            }
            if (!defaultsApplied) {
                // Reads the resource as a flat run of entry elements, each holding key and value
                // text; every pair is stored as a String.
                Map<String, Object> defaults = new HashMap<>();
                try (XmlResourceParser xml = remoteConfig.context.getResources().getXml(R.xml.fbconfig)) {
                    int eventType = xml.getEventType();
                    String tagName = null;
                    String key = null;
                    String value = null;
                    // tagName holds the element whose text is being read and is reset at every end
                    // tag, so text outside key or value elements is ignored.
                    for (; eventType != XmlResourceParser.END_DOCUMENT; eventType = xml.next()) {
                        if (eventType == XmlResourceParser.START_TAG) {
                            tagName = xml.getName();
                        } else if (eventType == XmlResourceParser.END_TAG) {
                            // A pair is stored only when an entry element closes after both a key
                            // and a value were read; a repeated key replaces the earlier value in
                            // the map.
                            if ("entry".equals(xml.getName()) && key != null && value != null) {
                                defaults.put(key, value);
                                key = null;
                                value = null;
                            }
                            tagName = null;
                        } else if (eventType == XmlResourceParser.TEXT) {
                            if ("key".equals(tagName)) {
                                key = xml.getText();
                            } else if ("value".equals(tagName)) {
                                value = xml.getText();
                            }
                        }
                    }
                    // The resource is recorded with the current holder version before setDefaults
                    // runs, so the check above skips parsing on later starts while the version
                    // stays the same.
                    AppliedResource resourceInfo = new AppliedResource(
                            R.xml.fbconfig, remoteConfig.holder.version);
                    remoteConfig.holder.appliedResources.put("configns:firebase", resourceInfo);
                    remoteConfig.setDefaults(defaults, "configns:firebase");
                } catch (Exception e) {
                    // A parse failure is only logged, and the fetch below still runs.
                    Log.e("FirebaseRemoteConfig", "Caught exception while parsing XML resource. Skipping setDefaults.",
                            e);
                }
            }
            // Cache expiration in seconds: 0 in developer mode, so every start fetches, and
            // otherwise 72000 seconds, which is 20 hours.
            long cacheExpiration = remoteConfig.getInfo().getConfigSettings().developerModeEnabled ? 0L : 72000L;
            // The fetch uses a new FetchClient built on the Remote Config context. The failure
            // listener only logs, and values are activated only in the completion listener, after
            // a successful fetch.
            remoteConfig.fetch(cacheExpiration, new FetchClient(remoteConfig.context)).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AppLog.log("mFirebaseRemoteConfig onFailure");
                }
            }).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        try {
                            // Fetched values are activated before they are saved to app settings
                            // or read, so the version checks below see the new values.
                            remoteConfig.activateFetched();
                            AppSettings.saveFirebaseConfig(remoteConfig);
                            // The Cats refresh runs only after the app is marked ready, but the
                            // Extra_Cats check below runs either way.
                            boolean appReady = AppSettings.getPrefBoolean(FlickrConstants.PrefKeys.appReady,false);
                            if(appReady) {
                                long newCatsVersion = remoteConfig.getLong("new_cats_version", "configns:firebase");
                                AppLog.logLong("local cats_version", AppSettings.getPrefLong("cats_version", 1));
                                AppLog.logLong("cats_version", newCatsVersion);
                                // A stored version that was never written reads as 1. A remote
                                // new_cats_version of 2 or more therefore triggers the first
                                // reload, while an equal or lower value leaves the categories as
                                // they are.
                                if (newCatsVersion > AppSettings.getPrefLong("cats_version", 1)) {
                                    AppLog.log("Updating Cats");
                                    FirebaseFirestore.getInstance()
                                            .collection("Cats")
                                            .get()
                                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                @Override
                                                public void onComplete(Task<QuerySnapshot> task) {
                                                    if (task.isSuccessful()) {
                                                        List<SettingsItem> categories = new ArrayList<>();
                                                        // Each document becomes a SettingsItem. NAME goes to
                                                        // title, TAGS to indexPath, ID to id through
                                                        // String.valueOf (so a missing ID becomes the text
                                                        // "null"), LINK to url, and POS to sortOrder as a
                                                        // Long only when present.
                                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                                            Map<String, Object> data = document.getData();
                                                            String title = (String) data.get("NAME");
                                                            SettingsItem category = new SettingsItem();
                                                            category.indexPath = (String) data.get("TAGS");
                                                            category.id = String.valueOf(data.get("ID"));
                                                            category.url = (String) data.get("LINK");
                                                            if (data.containsKey("POS")) {
                                                                category.sortOrder = (Long) data.get("POS");
                                                            }
                                                            category.title = title;
                                                            categories.add(category);
                                                        }
                                                        // The whole list replaces the stored categories, and
                                                        // a successful query with no documents stores an
                                                        // empty list. The version is saved only afterwards,
                                                        // so if the replacement throws, the stored number is
                                                        // not advanced and a later fetch tries again.
                                                        LinkStore.replaceCategories(categories);
                                                        AppSettings.putPrefLong("cats_version", newCatsVersion);
                                                        // Receivers registered with LocalBroadcastManager
                                                        // for ACTION_ITEMS_UPDATED are told that the lists
                                                        // changed; a send failure is only printed.
                                                        Intent actionIntent = new Intent();
                                                        actionIntent.setAction("ACTION_ITEMS_UPDATED");
                                                        try {
                                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(actionIntent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        // After a failed query the stored version stays, so
                                                        // the reload is tried again after a later fetch.
                                                        AppLog.logException("Error getting documents: ", task.getException());
                                                    }
                                                }
                                            });
                                }
                            }
                            long extraCatsVersion = remoteConfig.getLong("extra_cats_version", "configns:firebase");
                            AppLog.logLong("extra_cats_version", extraCatsVersion);
                            // extra_cats_version is compared with its own stored value, which also
                            // reads as 1 when unset. For example, remote 3 against stored 2 starts
                            // a reload.
                            if (extraCatsVersion > AppSettings.getPrefLong("extra_cats_version", 1)) {
                                FirebaseFirestore.getInstance()
                                        .collection("Extra_Cats")
                                        .get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(Task<QuerySnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    List<ListItem> categories = new ArrayList<>();
                                                    // Extra_Cats documents use lower-case fields: name,
                                                    // ps, id and link fill title, photosetId, id and
                                                    // url.
                                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                                        Map<String, Object> data = document.getData();
                                                        String title = (String) data.get("name");
                                                        ListItem category = new ListItem();
                                                        category.photosetId = (String) data.get("ps");
                                                        category.id = (String) data.get("id");
                                                        category.url = (String) data.get("link");
                                                        category.title = title;
                                                        categories.add(category);
                                                    }
                                                    // As with Cats, the version is stored only after
                                                    // LinkStore has taken the new list. The same
                                                    // ACTION_ITEMS_UPDATED broadcast follows, so one
                                                    // receiver handles both updates.
                                                    LinkStore.replaceExtraCategories(categories, getApplicationContext());
                                                    AppSettings.putPrefLong("extra_cats_version", extraCatsVersion);
                                                    Intent actionIntent = new Intent();
                                                    actionIntent.setAction("ACTION_ITEMS_UPDATED");
                                                    try {
                                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(actionIntent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    AppLog.logException("Error getting documents: ", task.getException());
                                                }
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // An exception during activation or the version checks is printed;
                            // queries that were already started are not cancelled.
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures in the Remote Config steps so the start command still reaches
            // super.
            e.printStackTrace();
        }
        // super queues the intent for onHandleIntent on the worker thread and returns the restart
        // mode set by IntentService.
        return super.onStartCommand(intent,flags,startId);
    }
}
