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

    public Context a;
    /** Internal loader. */
    public Manager b;

    AdLoader(Context context, Manager manager) {
        this.a = context;
        this.b = manager;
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

        /** loadAds(request, count): answers on the main looper. */
        public void a(Object requestParcel, int count) throws RemoteException {
            Log.d(g.TAG, "native load x" + count + " " + adUnitId);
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
                Log.d(g.TAG, "native no fill " + adUnitId);
                adListener.onAdFailedToLoad(g.NO_FILL);
            } else {
                adListener.b();
            }
        }
    }

    /** AdLoader.Builder. */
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

        /** forUnifiedNativeAd(listener). */
        public Builder a(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            this.nativeListener = l;
            return this;
        }

        /** withAdListener(listener). */
        public Builder a(AdListener l) {
            this.adListener = l;
            return this;
        }

        /** withNativeAdOptions(options). */
        public Builder a(NativeAdOptions o) {
            this.options = o;
            return this;
        }

        /** build(). */
        public AdLoader a() {
            return new AdLoader(context, new Manager(adUnitId, nativeListener, adListener));
        }
    }
}
