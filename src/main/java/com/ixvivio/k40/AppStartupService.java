package com.ixvivio.k40;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.support.v4.content.c_2;
import android.util.Log;

import com.google.android.gms.g.e;
import com.google.android.gms.g.m;
import com.google.android.gms.internal.d.bf;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.a.a.h;
import com.google.firebase.auth.a.a.t;
import com.google.firebase.auth.internal.o;
import com.google.firebase.auth.internal.u;
import com.google.firebase.f.a_2;
import com.google.firebase.firestore.aa;
import com.google.firebase.firestore.z;
import com.google.firebase.firestore.b.f;
import com.google.firebase.firestore.j;
import com.google.firebase.firestore.l;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.db.ProfileStore;
import com.ixvivio.k40.model.ExtraCategory;
import com.ixvivio.k40.model.Category;
import com.ixvivio.k40.util.AnalyticsHelper;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;
import com.ixvivio.k40.util.ProfilePrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStartupService extends IntentService {
    private static boolean running = false;

    FirebaseAnalytics analytics;
    FirebaseAuth auth;

    a_2 remoteConfig;

    public AppStartupService() {
        super("AppStartupService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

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

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        running = true;
        try {
            analytics = FirebaseAnalytics.getInstance(getApplicationContext());
            auth = FirebaseAuth.getInstance();
            try {
                // Anonymous sign-in; an existing matching user is reused
                com.google.android.gms.g.j signInTask;
                if (auth.c != null && auth.c.b()) {
                    u currentUser = (u) auth.c;
                    currentUser.d_3 = false;
                    signInTask = m.a(new o(currentUser));
                } else {
                    h authApi = auth.b;
                    FirebaseApp app = auth.a;
                    FirebaseAuth.a_2 authCallback = auth.new a_2();
                    String authValue = auth.d_3;
                    t request = (t) new t(authValue).a(app).a(authCallback);
                    signInTask = authApi.a(authApi.b(request), request);
                }
                signInTask.a(new com.google.android.gms.g.f() {
                    @Override
                    public void a(Exception e) {
                        AppLog.log("signInAnonymously onFailure");
                    }
                }).a(new e<com.google.firebase.auth.c_2>() {
                    @Override
                    public void a(com.google.android.gms.g.j<com.google.firebase.auth.c_2> task) {
                        if(auth==null) return;
                        try {
                            if (task.b()) {
                                AnalyticsHelper.sendEventWithLabel("LOGIN", "SUCCEED", "SUCCEED");
                                ProfileStore.getProfilesCollection()
                                        .a(j.a("UID"), f.a_2.EQUAL, AppSettings.getAndroidId())
                                        .a()
                                        .a(new e<aa>() {
                                            @Override
                                            public void a(com.google.android.gms.g.j<aa> task) {
                                                if (task.b() && task.d() != null) {
                                                    if (task.d().c()) {
                                                        return;
                                                    }
                                                    for (z document : task.d()) {
                                                        ProfilePrefs.saveProfile(document.c());
                                                    }
                                                }
                                            }
                                        })
                                        .a(new com.google.android.gms.g.f() {
                                            @Override
                                            public void a(Exception e) {
                                                AppLog.logException("error",e);
                                            }
                                        });
                            } else {AnalyticsHelper.sendEventWithLabel("LOGIN", "FAILED", "FAILED");}
                            com.google.firebase.auth.o currentUser = auth.c;
                            if(currentUser!=null){
                                analytics.a.i.a("", "", currentUser.a());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try{analytics.a.i.a.c().a("app", "dev_id", (Object) AppSettings.getAndroidId(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e){e.printStackTrace();}
            remoteConfig = a_2.a();
            com.google.firebase.f.f.a_2 remoteConfigSettings = new com.google.firebase.f.f.a_2();
            remoteConfigSettings.a = AppConfig.devMode;
            com.google.firebase.f.f settings = remoteConfigSettings.a();
            // Apply the settings; a changed developer mode is propagated
            remoteConfig.e.writeLock().lock();
            try {
                boolean wasDeveloperMode = remoteConfig.c.d;
                boolean developerMode = settings.a;
                remoteConfig.c.d = developerMode;
                if (wasDeveloperMode != developerMode) {
                    remoteConfig.d();
                }
            } finally {
                remoteConfig.e.writeLock().unlock();
            }
            // Defaults from R.xml.fbconfig, unless this resource was already applied
            boolean defaultsApplied = false;
            remoteConfig.e.readLock().lock();
            try {
                if (remoteConfig.c != null && remoteConfig.c.c != null
                        && remoteConfig.c.c.get("configns:firebase") != null) {
                    com.google.android.gms.internal.d.m resourceInfo = remoteConfig.c.c.get("configns:firebase");
                    if (R.xml.fbconfig == resourceInfo.a && remoteConfig.c.b == resourceInfo.b) {
                        defaultsApplied = true;
                        if (Log.isLoggable("FirebaseRemoteConfig", Log.DEBUG)) {
                            Log.d("FirebaseRemoteConfig",
                                    "Skipped setting defaults from resource file as this resource file was already applied.");
                        }
                    }
                }
            } finally {
                remoteConfig.e.readLock().unlock();
            }
            if (!defaultsApplied) {
                Map<String, Object> defaults = new HashMap<>();
                try (XmlResourceParser xml = remoteConfig.d.getResources().getXml(R.xml.fbconfig)) {
                    int eventType = xml.getEventType();
                    String tagName = null;
                    String key = null;
                    String value = null;
                    for (; eventType != XmlResourceParser.END_DOCUMENT; eventType = xml.next()) {
                        if (eventType == XmlResourceParser.START_TAG) {
                            tagName = xml.getName();
                        } else if (eventType == XmlResourceParser.END_TAG) {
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
                    com.google.android.gms.internal.d.m resourceInfo = new com.google.android.gms.internal.d.m(
                            R.xml.fbconfig, remoteConfig.c.b);
                    remoteConfig.c.c.put("configns:firebase", resourceInfo);
                    remoteConfig.a(defaults, "configns:firebase");
                } catch (Exception e) {
                    Log.e("FirebaseRemoteConfig", "Caught exception while parsing XML resource. Skipping setDefaults.",
                            e);
                }
            }
            long cacheExpiration = remoteConfig.c().a().a ? 0L : 72000L;
            remoteConfig.a(cacheExpiration, new bf(remoteConfig.d)).a(new com.google.android.gms.g.f() {
                @Override
                public void a(Exception e) {
                    AppLog.log("mFirebaseRemoteConfig onFailure");
                }
            }).a(new e<Void>() {
                @Override
                public void a(com.google.android.gms.g.j<Void> task) {
                    if (task.b()) {
                        try {
                            remoteConfig.b();
                            AppSettings.saveFirebaseConfig(remoteConfig);
                            boolean appReady = AppSettings.getPrefBoolean(FlickrConstants.PrefKeys.appReady,false);
                            if(appReady) {
                                long newCatsVersion = remoteConfig.a("new_cats_version", "configns:firebase");
                                AppLog.logLong("local cats_version", AppSettings.getPrefLong("cats_version", 1));
                                AppLog.logLong("cats_version", newCatsVersion);
                                if (newCatsVersion > AppSettings.getPrefLong("cats_version", 1)) {
                                    AppLog.log("Updating Cats");
                                    l.a()
                                            .a("Cats")
                                            .a()
                                            .a(new e<aa>() {
                                                @Override
                                                public void a(com.google.android.gms.g.j<aa> task) {
                                                    if (task.b()) {
                                                        List<Category> categories = new ArrayList<>();
                                                        for (z document : task.d()) {
                                                            Map<String, Object> data = document.c();
                                                            String title = (String) data.get("NAME");
                                                            Category category = new Category();
                                                            category.indexPath = (String) data.get("TAGS");
                                                            category.id = String.valueOf(data.get("ID"));
                                                            category.url = (String) data.get("LINK");
                                                            if (data.containsKey("POS")) {
                                                                category.sortOrder = (Long) data.get("POS");
                                                            }
                                                            category.title = title;
                                                            categories.add(category);
                                                        }
                                                        LinkStore.replaceCategories(categories);
                                                        AppSettings.putPrefLong("cats_version", newCatsVersion);
                                                        Intent actionIntent = new Intent();
                                                        actionIntent.setAction("ACTION_ITEMS_UPDATED");
                                                        try {
                                                            c_2.a(getApplicationContext()).a(actionIntent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        AppLog.logException("Error getting documents: ", task.e());
                                                    }
                                                }
                                            });
                                }
                            }
                            long extraCatsVersion = remoteConfig.a("extra_cats_version", "configns:firebase");
                            AppLog.logLong("extra_cats_version", extraCatsVersion);
                            if (extraCatsVersion > AppSettings.getPrefLong("extra_cats_version", 1)) {
                                l.a()
                                        .a("Extra_Cats")
                                        .a()
                                        .a(new e<aa>() {
                                            @Override
                                            public void a(com.google.android.gms.g.j<aa> task) {
                                                if (task.b()) {
                                                    List<ExtraCategory> categories = new ArrayList<>();
                                                    for (z document : task.d()) {
                                                        Map<String, Object> data = document.c();
                                                        String title = (String) data.get("name");
                                                        ExtraCategory category = new ExtraCategory();
                                                        category.photosetId = (String) data.get("ps");
                                                        category.id = (String) data.get("id");
                                                        category.url = (String) data.get("link");
                                                        category.title = title;
                                                        categories.add(category);
                                                    }
                                                    LinkStore.replaceExtraCategories(categories, getApplicationContext());
                                                    AppSettings.putPrefLong("extra_cats_version", extraCatsVersion);
                                                    Intent actionIntent = new Intent();
                                                    actionIntent.setAction("ACTION_ITEMS_UPDATED");
                                                    try {
                                                        c_2.a(getApplicationContext()).a(actionIntent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    AppLog.logException("Error getting documents: ", task.e());
                                                }
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent,flags,startId);
    }
}
