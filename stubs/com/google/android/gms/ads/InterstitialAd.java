// Stand-in for AdMob's InterstitialAd: no server, so loads answer no fill (error 3) unless a test called serveNext().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class InterstitialAd {
    static final String TAG = "Ads";
    /** AdRequest.ERROR_CODE_NO_FILL. */
    static final int NO_FILL = 3;

    private static final AtomicInteger toServe = new AtomicInteger();
    private static final AtomicInteger shown = new AtomicInteger();

    /** Test hook: the next interstitial load (of any instance) succeeds instead of answering no fill. */
    public static void serveNext() {
        toServe.incrementAndGet();
    }

    /** Test hook: how many interstitials have been shown in this process. */
    public static int shownCount() {
        return shown.get();
    }

    /** Internal delegate. */
    public Ad ad = new Ad(this);

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context c) {
        this.context = c;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener l) {
        this.listener = l;
    }

    /** The answer arrives on the main looper. */
    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        loading = true;
        loaded = false;
        Log.d(TAG, "interstitial load " + adUnitId);
        main.post(() -> {
            loading = false;
            boolean fill = toServe.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
            if (fill) {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else {
                Log.d(TAG, "interstitial no fill " + adUnitId);
                if (listener != null) {
                    listener.onAdFailedToLoad(NO_FILL);
                }
            }
        });
    }

    boolean isLoaded() {
        return loaded;
    }

    boolean isLoading() {
        return loading;
    }

    void show() {
        if (!loaded) {
            Log.w(TAG, "The interstitial has not loaded.");
            return;
        }
        loaded = false;
        shown.incrementAndGet();
        Log.d(TAG, "interstitial shown " + adUnitId);
        main.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }

    /** The internal delegate the app reaches through the field `ad`. */
    public static class Ad {
        private final InterstitialAd owner;

        Ad(InterstitialAd owner) {
            this.owner = owner;
        }

        public boolean isLoaded() {
            return owner.isLoaded();
        }

        public boolean isLoading() {
            return owner.isLoading();
        }

        public void show() {
            owner.show();
        }
    }
}
