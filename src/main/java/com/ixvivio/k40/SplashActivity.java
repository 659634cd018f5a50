package com.ixvivio.k40;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.AppLinks;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.AdLogger;
import com.google.android.gms.internal.ads.AdRequestParcelFactory;
import com.google.android.gms.internal.ads.AdRequestData;
import com.ixvivio.k40.ads.InterstitialAdManager;
import com.ixvivio.k40.ads.InterstitialAdListener;
import com.ixvivio.k40.ads.NativeAdManager;
import com.ixvivio.k40.ads.NativeAdFailListener;
import com.ixvivio.k40.ads.NativeAdLoadedListener;
import com.ixvivio.k40.db.LinkStore;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;
import com.ixvivio.k40.util.FlickrConstants.PrefKeys;
import com.ixvivio.k40.util.NotificationHelper;
import com.ixvivio.k40.util.ToastHelper;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.List;

/**
 * Entry screen. It applies first-run and per-launch settings and starts ad loading. It then
 * forwards the launching intent to StartupActivity after 2000 ms, or opens SetupActivity when no
 * stored link is found.
 */
public class SplashActivity extends AppCompatActivity {

    RelativeLayout splashBg;
    private final int requestCode = 20151;
    ProgressBar progressBar = null;

    Handler handler = new Handler();

    /**
     * Copies the action, data and known extras of the launching intent onto the StartupActivity
     * intent, so shared text, link ids and notification values survive the extra hop. It runs on
     * the main thread through handler.
     */
    Runnable launchRunnable = new Runnable() {
        public void run() {
            String action = getIntent().getAction();

            Intent intent = new Intent(SplashActivity.this, StartupActivity.class);
            if (getIntent().hasExtra("not_id")) {
                intent.putExtra("not_id", getIntent().getIntExtra("not_id", -1));
            }

            if (getIntent().hasExtra("cat_id")) {
                intent.putExtra("cat_id", getIntent().getStringExtra("cat_id"));
            }

            if (getIntent().hasExtra(Intent.EXTRA_TEXT)) {
                intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT));
            }

            if (getIntent().hasExtra(Intent.EXTRA_TITLE)) {
                intent.putExtra(Intent.EXTRA_TITLE, getIntent().getStringExtra(Intent.EXTRA_TITLE));
            }

            // Only the "id" query parameter of the App Links target is forwarded. When the
            // parameter is absent, the "id" extra is put with a null value.
            Uri uri = AppLinks.getTargetUrlFromInboundIntent(SplashActivity.this, getIntent());
            if (uri != null) {
                String linkId = uri.getQueryParameter("id");
                intent.putExtra("id", linkId);
            }

            intent.setAction(action);
            intent.setData(getIntent().getData());


            // Pick and get-content callers expect a result, so this activity stays open and relays
            // it in onActivityResult. Every other launch finishes here.
            if (Intent.ACTION_PICK.equals(action)
                    || Intent.ACTION_GET_CONTENT.equals(action)) {
                AppLog.log("startActivityForResult");
                startActivityForResult(intent, requestCode);
            } else {
                // CLEAR_TOP together with NEW_TASK brings an existing StartupActivity forward
                // instead of stacking a second instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

        }
    };

    /**
     * Returns the launcher activity class name for this package, or null when no entry matches or
     * the query throws. The package comparison ignores case.
     */
    private static String getLauncherActivityName(Context context) {
        try {
            PackageManager mgr = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = mgr.queryIntentActivities(intent, 0);
            for (ResolveInfo info : list) {
                if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase("com.ixvivio.k40")) {
                    return info.activityInfo.name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This activity finishes after starting setup, so Back does not return to the splash.
     */
    private void openSetup() {
        Intent intent = new Intent(SplashActivity.this, SetupActivity.class);
        intent.putExtra(FlickrConstants.PrefKeys.setupMode, 1);
        startActivity(intent);
        finish();
    }

    /**
     * Only a RESULT_OK answer to request 20151 is relayed, and only its data URI; extras are
     * dropped. Other codes return without finishing.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        AppLog.log("onActivityResult");

        if (reqCode != requestCode) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }

        // If data is null, getData throws before setResult runs. The caller then keeps the default
        // RESULT_CANCELED, and finish still runs.
        try {

            Intent output = new Intent();
            output.setData(data.getData());
            setResult(RESULT_OK, output);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);
        splashBg = (RelativeLayout) findViewById(R.id.splash_bg);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/font2.otf");
        final TextView titleText = (TextView) findViewById(R.id.titleTxt);
        titleText.setTypeface(font);

        TextView appNameText = (TextView) findViewById(R.id.app_name_text);
        appNameText.setTypeface(font);

        AppLog.log(AppSettings.getAndroidId());
        // "0" is the stored sentinel for no welcome text. Any other value replaces the title.
        final String titleMessage = AppSettings.getPrefString(PrefKeys.showWelcome, "0");
        if (!titleMessage.equals("0")) {
            titleText.setText(titleMessage);
        }

        if (AppSettings.isAdBlockerActive()) {
            ToastHelper.displayToast(getString(R.string.adblocker_enabled), Toast.LENGTH_LONG);
            finish();
            return;
        }

        Fabric.with(getApplicationContext(),
                new Crashlytics());
        AdSettings.addTestDevice("c32927b5-6ba9-4db3-8768-7ea5917c0173");
        AdSettings.addTestDevice("927207ff7e0825c11d170502d739f131");
        AdSettings.addTestDevice("c5cee02ede9e0cfb7709b25e4af16041");
        AdSettings.addTestDevice("1a482084dc482e8a9256091c425d57c8");
        AdSettings.addTestDevice("55499ea0559037ea35c858d50e6bc2da");
        AdSettings.addTestDevice("afab19af5654537308ecc1421d769ea5");
        AdSettings.addTestDevice("1d8b94688c8e5a30a26faaa9ccb69b42");
        AdSettings.addTestDevice("8a0c247943ae07eb9f5345d52a35741b");
        AdSettings.addTestDevice("54c23b56-6891-4419-9218-17f31746013a");

        try {
            MobileAds.getInstance().initialize(this, "ca-app-pub-0000000000000000~0000000000");
        } catch (Exception e) {
        }

        // Load the interstitial ad
        InterstitialAdManager interstitialManager = InterstitialAdManager.getInstance();
        // The application context is stored so the singleton does not keep this activity alive
        // after it finishes.
        interstitialManager.context = getApplicationContext().getApplicationContext();
        if (AppSettings.getPrefBoolean(PrefKeys.interstitialEnabled, true) && interstitialManager.context != null) {
            // retryCount is one less than the stored retries. The default 5 gives 4. The shown
            // counter restarts at 0 on every launch.
            interstitialManager.retryCount = AppSettings.getPrefInt(PrefKeys.interstitialRetries, 5) - 1;
            AppSettings.putPrefInt(PrefKeys.interstitialCounter, 0);
            interstitialManager.interstitial = new InterstitialAd(interstitialManager.context);
            interstitialManager.interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            interstitialManager.interstitial.setAdListener(new InterstitialAdListener(interstitialManager));
            interstitialManager.loadAd();
        }

        // Load the native ads
        NativeAdManager nativeManager = NativeAdManager.getInstance();
        nativeManager.context = getApplicationContext().getApplicationContext();
        // The tries counter restarts at 0 on every launch.
        AppSettings.putPrefInt("native_ads_tries", 0);
        AppLog.log("Start Ads");
        nativeManager.stopped = false;
        if (nativeManager.context != null) {
            if (nativeManager.stopped) {
                AppLog.log("Stop Ads");
            } else {
                VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
                videoBuilder.startMuted = true;
                videoBuilder.clickToExpandRequested = true;
                videoBuilder.customControlsRequested = true;
                VideoOptions videoOptions = new VideoOptions(videoBuilder, (byte) 0);
                NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
                optionsBuilder.videoOptions = videoOptions;
                optionsBuilder.requestMultipleImages = true;
                // Set to 0 only when the lang_dir resource equals "r", otherwise 1.
                optionsBuilder.adChoicesPlacement = !nativeManager.context.getString(R.string.lang_dir).equals("r") ? 1 : 0;
                NativeAdOptions adOptions = optionsBuilder.build();
                AdLoader adLoader = new AdLoader.Builder(nativeManager.context,
                        "ca-app-pub-0000000000000000/0000000001")
                        .forUnifiedNativeAd(new NativeAdLoadedListener(nativeManager))
                        .withAdListener(new NativeAdFailListener(nativeManager))
                        .withNativeAdOptions(adOptions)
                        .build();
                // A stored count of zero or less falls back to 2, so 0 or -3 both request 2 ads.
                // No upper bound is applied.
                int adCount = AppSettings.getPrefInt("NUMBER_OF_ADVANCED_ADS", 2);
                if (adCount <= 0) {
                    adCount = 2;
                }
                AdRequestData adRequest = AppSettings.buildAdRequest().data;
                // Only RemoteException is caught. It is logged, and startup continues without
                // native ads.
                try {
                    adLoader.manager.loadAds(AdRequestParcelFactory.create(adLoader.context, adRequest), adCount);
                } catch (RemoteException e) {
                    AdLogger.error("Failed to load ads.", e);
                }
            }
        }

        Intent startupService = new Intent(this, AppStartupService.class);
        startService(startupService);

        // First run: reset stored state and write the default settings
        if (!AppSettings.getPrefBoolean("setting_" + Integer.toString(1), false)) {
            // Each step has its own try, so one failure does not skip the steps after it.
            try {
                try {
                    JobManager.instance().cancelAllForTag("job_items_update_now_tag");
                    JobManager.instance().cancelAllForTag("job_items_update_bg_tag");
                    JobManager.instance().cancelAllForTag("job_profile_tag");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    this.getApplicationContext().deleteDatabase("com_ixvivio_k40");
                    AppSettings.putPrefBoolean("SENT_TOKEN_TO_SERVER", false);

                    AppLog.log("call PublicRegistrationIntentService");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The default preferences file is named after the package plus "_preferences".
                    // admob_banner_size is removed here and rewritten as 1 further down, so the
                    // written value wins.
                    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.remove("admob_banner_size");
                    editor.remove(PrefKeys.bannerType);
                    editor.remove("cats_version");
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Notification channels exist only from API 26, so older devices skip this
                    // call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationHelper.createChannel(this);
                    }
                    AppSettings.putDateWithOffset("show_rate", 3);
                    AppSettings.putDateWithOffset("show_recommend", 0);
                    AppSettings.putDateWithOffset("show_facebook", 0);
                    AppSettings.putDateWithOffset("show_invite", 0);

                    AppSettings.putDateWithOffset("show_support_us", 1);

                    AppSettings.putPrefBoolean("notifications_new_message_vibrate", false);
                    AppSettings.putPrefInt(PrefKeys.nativeAdsCount, 25);
                    AppSettings.putPrefString("update_times", "28");
                    AppSettings.putPrefInt(PrefKeys.fontSize, 20);

                    AppSettings.putPrefInt("admob_banner_size", 1);

                    AppSettings.putPrefLong("last_update_time", Calendar.getInstance().getTimeInMillis());

                    AppSettings.putDateWithOffset("show_start_ads", 0);

                    AppSettings.putPrefInt(FlickrConstants.PrefKeys.showNativeAdsInMsg, 0);
                    AppSettings.putPrefInt(FlickrConstants.PrefKeys.showNativeAdsInPost, 0);
                    AppSettings.putPrefInt(FlickrConstants.PrefKeys.showBannerAdsInMsg, 1);
                    AppSettings.putPrefInt(FlickrConstants.PrefKeys.showBannerAdsInPost, 1);

                    AppSettings.putPrefInt(FlickrConstants.PrefKeys.bannerType, 1);
                    AppSettings.putPrefInt(FlickrConstants.PrefKeys.nativeType, 1);

                    AppSettings.putPrefBoolean("downloading", false);

                    AppSettings.putPrefInt(PrefKeys.admobNativeType, 2);
                    // This is written last, so the first-run flag is set only when every default
                    // above was stored without an exception.
                    AppSettings.putPrefBoolean("setting_" + Integer.toString(1), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // devMode is the constant FALSE in AdDefaults, so this block does not run. If the
        // constant is set to true, these values are rewritten on every launch, not only the first.
        if (AdDefaults.devMode) {
            AppSettings.putPrefBoolean("update_anytime", false);

            AppSettings.putPrefBoolean(PrefKeys.helpStar, false);
            AppSettings.putPrefBoolean("help_my_posts", false);
            AppSettings.putPrefBoolean("comment_help", false);
            AdSettings.addTestDevice("ea2e1cc08a5fb7a241c3df87bc7806fb");

            AppSettings.putPrefInt(PrefKeys.showNativeAdsInMsg, 1);
            AppSettings.putPrefInt(PrefKeys.showNativeAdsInPost, 1);
            AppSettings.putPrefInt(PrefKeys.showBannerAdsInMsg, 0);
            AppSettings.putPrefInt(PrefKeys.showTagsLimit, 101);

            AppSettings.putPrefInt(PrefKeys.showBannerAdsInPost, 0);
            AppSettings.putDateWithOffset("show_rate", 1);

            AppSettings.putDateWithOffset("show_recommend", 0);

            AppSettings.putDateWithOffset("show_facebook", 0);

            AppSettings.putDateWithOffset("show_invite", 0);
            AppSettings.putDateWithOffset("show_start_ads", 0);
            AppSettings.putDateWithOffset("show_support_us", 0);

            AppSettings.putPrefBoolean(PrefKeys.notifyNewUpdateConfirm, false);
            AppSettings.putPrefBoolean(PrefKeys.isRecommended, false);
            AppSettings.putPrefBoolean("is_facebook_liked", false);
            AppSettings.putPrefBoolean(PrefKeys.helpStar, false);
            AppSettings.putPrefBoolean(PrefKeys.helpFont, false);

            AppSettings.putPrefBoolean(PrefKeys.drawHelp, false);
            AppSettings.putPrefBoolean(PrefKeys.oneColorHelp, false);

            AppSettings.putPrefBoolean("show_postly", false);

            AppSettings.putPrefInt(PrefKeys.showAdAtClick, 1);

            AppSettings.putPrefInt(PrefKeys.fontSize, 20);


            AppSettings.putPrefInt(PrefKeys.nativeAdsCount, 25);

            AppSettings.putPrefBoolean("is_rated", false);

            AppSettings.putDateWithOffset("check_update", 0);
            AppSettings.putPrefInt(PrefKeys.bannerType, 1);
            AppSettings.putPrefInt(PrefKeys.nativeType, 2);

            AppSettings.putPrefInt(FlickrConstants.PrefKeys.showBannerAds, 1);
            AppSettings.putPrefInt(FlickrConstants.PrefKeys.showNativeAds, 1);

            AppSettings.putPrefInt(PrefKeys.admobNativeType, 2);

            AppSettings.putPrefInt("show_ad_at_start_up", 1);
            AppSettings.putPrefInt("admob_banner_size", 1);


            AppSettings.putPrefBoolean(FlickrConstants.PrefKeys.askToShowPosts, false);
            AppSettings.putPrefBoolean("top10_updated", true);
        }

        // Reset the launcher badge count
        try {
            // A count of 0 clears the badge. Nothing is sent when no launcher activity is found.
            String launcherActivity = getLauncherActivityName(this);
            if (launcherActivity != null) {
                Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                badgeIntent.putExtra("badge_count", 0);
                badgeIntent.putExtra("badge_count_package_name", "com.ixvivio.k40");
                badgeIntent.putExtra("badge_count_class_name", launcherActivity);
                sendBroadcast(badgeIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only notification ids 0, 1 and 2 are cancelled. Notifications with other ids stay.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(0);
            mNotificationManager.cancel(1);
            mNotificationManager.cancel(2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // One or more stored links marks the app ready and schedules the launch. An empty
            // result opens setup instead.
            List<?> items = LinkStore.loadRandomLinks("1");
            boolean itemsReady = false;

            if (items.size() > 0) {
                itemsReady = true;
            }

            AppSettings.putPrefBoolean(PrefKeys.appReady, itemsReady);
            if (AppSettings.getPrefBoolean(PrefKeys.appReady, false)) {
                // Removing first leaves at most one pending launch on this handler.
                handler.removeCallbacks(launchRunnable);
                handler.postDelayed(launchRunnable, 2000);
            } else {
                openSetup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the splash before the delay is up cancels the launch.
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.log("onNewIntent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 16 is handled, and other codes are ignored. A grant opens setup; a
        // denial shows a toast and closes.
        if (requestCode == 16) {
            AppLog.logInt("grantResults", grantResults.length);
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                openSetup();
            } else {
                ToastHelper.showCustomToast(getString(R.string.permission_error), Toast.LENGTH_LONG);
                finish();
            }
        }
    }
}
