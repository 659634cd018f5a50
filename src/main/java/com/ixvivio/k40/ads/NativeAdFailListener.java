/*
 * Native ad load callbacks for one NativeAdManager: a failed load only logs its error code, while
 * a successful load logs and cancels the manager's pending stopRetryRunnable on the manager's
 * handler.
 */
package com.ixvivio.k40.ads;

import com.google.android.gms.ads.AdListener;
import com.ixvivio.k40.util.AppLog;

public final class NativeAdFailListener extends AdListener {
public NativeAdFailListener(final NativeAdManager manager) {
      super();
      this.manager = manager;
    }
    /**
     * The manager whose handler and stopRetryRunnable onAdLoaded uses; the constructor sets it
     * once.
     */
    final NativeAdManager manager;

   @Override
      public void onAdFailedToLoad(int errorCode) {
        AppLog.logText("Unified Native Adv Error Code " + String.valueOf(errorCode),
            "The previous native ad failed to load. Attempting to load" +
                " another.");
      }

      @Override
      public void onAdLoaded() {
        try {
          AppLog.log("Native ads Loaded");
          // Cancels any pending stopRetryRunnable post. Failures are logged so this callback never
          // throws into the ads SDK.
          manager.handler.removeCallbacks(manager.stopRetryRunnable);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
