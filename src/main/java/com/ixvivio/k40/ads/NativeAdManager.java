/*
 * Holds the loaded native ads in a list and hands them out in rotation through nextAd, while
 * hasAds tells callers such as InterstitialAdManager whether any exist. adLoaded, stopped and
 * context are public state read and written from outside this class.
 */
package com.ixvivio.k40.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton manager class for native ads
 */
public final class NativeAdManager {

  private static final NativeAdManager instance = new NativeAdManager();

  public static NativeAdManager getInstance() {
    return instance;
  }

  public Context context;
  private List<NativeAd> pendingAdLoaders = new ArrayList<>();

  List<UnifiedNativeAd> nativeAds = new ArrayList<>();
  final Handler handler = new Handler();
  /**
   * Removes this runnable's pending posts from handler once adLoaded is true; otherwise it does
   * nothing.
   */
  final Runnable stopRetryRunnable = new Runnable() {
    @Override
    public void run() {
      if (adLoaded) {
        handler.removeCallbacks(stopRetryRunnable);
      }
    }
  };

  public boolean adLoaded = false;
  /**
   * Set to stop loading native ads; SplashActivity clears it on every launch.
   */
  public boolean stopped = false;
  private int nextIndex = 0;

  public boolean hasAds() {
    return nativeAds.size() > 0;
  }

  /**
   * Wraps the index before reading, so with three ads the calls return items 0, 1, 2, 0 and
   * onward. The index also resets if the list has shrunk below it, and the method returns null
   * when the list is empty.
   */
  public UnifiedNativeAd nextAd() {
    if (nextIndex >= nativeAds.size()) nextIndex = 0;
    if (nativeAds.size() > 0) {
      return nativeAds.get(nextIndex++);
    }
    return null;
  }
}
