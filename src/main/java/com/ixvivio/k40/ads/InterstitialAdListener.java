package com.ixvivio.k40.ads;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;
import com.ixvivio.k40.util.FlickrConstants;

public final class InterstitialAdListener extends AdListener {
public InterstitialAdListener(InterstitialAdManager manager) {
      super();
      this.manager = manager;
    }

    final InterstitialAdManager manager;


@Override
      public void onAdOpened() {
        // Code to be executed when the interstitial ad is displayed.
        AppLog.logText("full_interstitial", "onAdOpened");
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        try{
          AppLog.logInt("full_interstitial onAdFailedToLoad", errorCode);
          if (AppSettings.isNetworkAvailable()) {
            int tries = AppSettings.getPrefInt(FlickrConstants.PrefKeys.fullTries, 0);
            // fullTries is kept in preferences. Values below retryCount allow a reload, giving at
            // most retryCount retries, and none while offline.
            if (tries < manager.retryCount) {
              tries++;
              AppSettings.putPrefInt(FlickrConstants.PrefKeys.fullTries, tries);
              manager.loadAd();
            }
          }
        }catch(Exception e){
          e.printStackTrace();
        }
      }

      /**
       * Clears the retry counter first, so an exception from the analytics call cannot skip the
       * reset.
       */
      @Override
      public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        AppSettings.putPrefInt(FlickrConstants.PrefKeys.fullTries, 0);
        try {
          FirebaseAnalytics.getInstance(manager.context).logEvent(
              "load_full_ad", null);
        } catch (Exception e) {
          e.printStackTrace();
        }
        AppLog.logText("full_interstitial", "onAdLoaded");
      }

      @Override
      public void onAdClosed() {
        AppLog.logText("full_interstitial", "onAdClosed");
      }
    }
