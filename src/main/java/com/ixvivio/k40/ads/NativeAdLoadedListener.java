/*
 * Receives each native ad the loader delivers and appends it to the nativeAds list held by the
 * NativeAdManager, then logs the list size and the ad's headline.
 */
package com.ixvivio.k40.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixvivio.k40.util.AppLog;

public final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

public NativeAdLoadedListener(NativeAdManager manager) {
      super();
      this.manager = manager;
    }
    final NativeAdManager manager;
   @Override
      public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // The ad is stored before logging, so an exception during logging never loses it.
        manager.nativeAds.add(unifiedNativeAd);
        try{
          AppLog.logInt("UnifiedNativeAd size", manager.nativeAds.size());
          AppLog.logText("UnifiedNativeAd Created", unifiedNativeAd.getHeadline());
        }catch(Exception e){
          e.printStackTrace();
        }
      }
    }
