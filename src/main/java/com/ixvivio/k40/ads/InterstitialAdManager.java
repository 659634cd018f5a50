/*
 * Counts user clicks and decides when to show a full-screen ad. registerClick raises clickCount
 * and starts a load through loadAd two clicks before the threshold stored under
 * clicksToShowFullAds (default 5). At the threshold it shows the loaded interstitial or, failing
 * that, opens NativeAdActivity when NativeAdManager holds native ads. Both methods read the shared
 * interstitial field, and registerClick also needs context. Exceptions are caught and printed, so
 * a missing field yields no ad rather than a crash.
 */
package com.ixvivio.k40.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;

/**
 * Interstitial ad manager singleton class
 */
public final class InterstitialAdManager {

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public InterstitialAd interstitial = null;
    /**
     * Starts at 4, so with the default threshold of 5 the first registerClick reaches 5 and can
     * show an ad at once.
     */
    public int clickCount = 4;
    public Context context;
    public static String cfSeparator = ".cf.";
    /**
     * Reloads allowed after a failed load; SplashActivity sets it from the stored retries.
     */
    public int retryCount = 3;
    /**
     * Where the last ad was shown from; 1 is the "update now" menu.
     */
    public int showOrigin;

    /**
     * Starts a load only when the wrapped ad is neither loaded nor loading, so repeated calls
     * don't stack requests.
     */
    public final void loadAd() {
        try {
            AdRequest request =
                    AppSettings.buildAdRequest();
            if (!interstitial.ad.isLoaded() && !interstitial.ad.isLoading()) interstitial.loadAd(request);
            else AppLog.log("Full ads loading");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return : true if an interstitial or native ad is shown
     */
    public final boolean registerClick() {
        boolean adShown = false;
        try {
            clickCount++;
            AppLog.logInt("Clicks", clickCount);
            if (clickCount >= AppSettings.getPrefInt(FlickrConstants.PrefKeys.clicksToShowFullAds, 5)) {
                // Reset to -1, not 0, so the next click makes it 0. With threshold 5 the preload
                // then fires at 3 and the ad shows again at 5, six clicks after this one.
                clickCount = -1;
                if (interstitial.ad.isLoaded()){
                    interstitial.ad.show();
                    adShown = true;
                }else if(NativeAdManager.getInstance().hasAds()){
                  Intent intent = new Intent(context, NativeAdActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    adShown = true;
                }
            } else if (clickCount == AppSettings.getPrefInt(FlickrConstants.PrefKeys.clicksToShowFullAds, 5) - 2) {
                // Clears the stored fullTries counter before a fresh preload two clicks ahead of
                // the threshold, for example at 3 when the threshold is 5.
                AppSettings.putPrefInt(FlickrConstants.PrefKeys.fullTries, 0);
                loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adShown;
    }
}
