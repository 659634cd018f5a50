// Stand-in for AdMob's AdLoader: native ad loads answer no fill (error 3) unless a test handed it ads with serve().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdLoader {
    private static final Queue<UnifiedNativeAd> served = new ConcurrentLinkedQueue<>();

    /** Test hook: queues an ad; the next loads deliver queued ads instead of failing. */
    public static void serve(UnifiedNativeAd ad) {
        served.add(ad);
    }

    public Context context;
    /** Internal loader. */
    public Manager manager;

    AdLoader(Context context, Manager manager) {
        this.context = context;
        this.manager = manager;
    }

    /** The internal loader behind loadAds(AdRequest, int). */
    public static class Manager {
        private final String adUnitId;
        private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private final AdListener adListener;
        private final Handler main = new Handler(Looper.getMainLooper());

        Manager(String adUnitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener, AdListener adListener) {
            this.adUnitId = adUnitId;
            this.nativeListener = nativeListener;
            this.adListener = adListener;
        }

        /** Answers on the main looper. */
        public void loadAds(Object requestParcel, int count) throws RemoteException {
            // The request is ignored and nothing is fetched: any ad unit takes ads from the one
            // static queue, in serve() order, and with no queued ad the AdListener gets no fill.
            Log.d(InterstitialAd.TAG, "native load x" + count + " " + adUnitId);
            main.post(() -> deliver(count));
        }

        private void deliver(int count) {
            int delivered = 0;
            while (delivered < count && nativeListener != null) {
                UnifiedNativeAd ad = served.poll();
                if (ad == null) {
                    break;
                }
                nativeListener.onUnifiedNativeAdLoaded(ad);
                delivered++;
            }
            if (adListener == null) {
                return;
            }
            if (delivered == 0) {
                Log.d(InterstitialAd.TAG, "native no fill " + adUnitId);
                adListener.onAdFailedToLoad(InterstitialAd.NO_FILL);
            } else {
                adListener.onAdLoaded();
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;
        private NativeAdOptions options;

        public Builder(Context c, String adUnitId) {
            this.context = c;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            this.nativeListener = l;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            this.adListener = l;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions o) {
            // Kept but never read; unlike the SDK, the options change nothing about what is
            // delivered.
            this.options = o;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, new Manager(adUnitId, nativeListener, adListener));
        }
    }
}
