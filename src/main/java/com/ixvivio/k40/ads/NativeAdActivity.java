/*
 * Shows one native ad from NativeAdManager full screen. onCreate takes the next ad in rotation,
 * inflates the ad layout into the container and binds the headline, body, call to action, rating,
 * icon and media views to it. It then starts a five-second countdown on the skip button. The back
 * key and the skip button cancel the timer and close with result code 123, while end() closes
 * without setting a result. Any exception during setup is printed and the activity finishes.
 */
package com.ixvivio.k40.ads;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ixvivio.k40.R;
import com.ixvivio.k40.util.AppLog;

import java.util.List;

/**
 * Displays a native ad fullscreen
 */
public class NativeAdActivity extends AppCompatActivity {

  private UnifiedNativeAdView adView = null;
  UnifiedNativeAd nativeAd;
  private LinearLayout adContainer;
  CountDownTimer skipTimer;
  Button skipButton;

  private void end() {
    finish();
  }

  /**
   * Sets result code 123 before finishing; the back key and the skip button close through here,
   * while end() does not set a result.
   */
  final void finishWithResult() {
    setResult(123);
    finish();
  }

  /**
   * Takes a View parameter, the form a layout's onClick attribute calls; it closes without a
   * result code.
   */
  @SuppressWarnings("unused")
  public void end(View view) {
    end();
  }

  @Override
  public void onBackPressed() {
    // Stops the countdown before closing so no further ticks update the skip button.
    if (skipTimer != null) skipTimer.cancel();
    finishWithResult();
  }

  @Override
  public void onDestroy() {
    // However the screen closes, the countdown stops with it.
    if (skipTimer != null) skipTimer.cancel();
    super.onDestroy();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Takes the next ad in NativeAdManager's rotation; all of the setup below reads this one ad.
    nativeAd = NativeAdManager.getInstance().nextAd();
    try {
      setContentView(R.layout.activity_native_ad);
      adContainer = findViewById(R.id.ad_container);
      LayoutInflater inflater = LayoutInflater.from(this);
      try {
        // Inflated with attachToRoot false so the view can be bound before it is added to
        // adContainer below; an inflation failure is only printed, which leaves adView null.
        adView = (UnifiedNativeAdView) inflater.inflate(
            R.layout.ad_app_install_full, adContainer, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (adView == null) {
        end();
      }
      UnifiedNativeAdView unifiedNativeAdView = adView;
      VideoController vc = nativeAd.getVideoController();

      if (vc.hasVideoContent()) {
        AppLog.logFloat("getAspectRatio", vc.getAspectRatio());
      }

      // Empty subclass, so every video lifecycle event keeps the library's default no-op.
      vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
      });

      // Registers each asset view with the ad view so the SDK can attribute clicks and impressions
      // to it; every id must exist in ad_app_install_full.
      unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.appinstall_headline));
      unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.appinstall_body));
      unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.appinstall_call_to_action));
      unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.appinstall_app_icon));
      unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.appinstall_price));
      unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.appinstall_stars));
      unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.appinstall_store));
      unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.appinstall_media));
      unifiedNativeAdView.setAdChoicesView((AdChoicesView) unifiedNativeAdView.findViewById(R.id.ad_choices_item));

      ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
      //noinspection ConstantConditions
      ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());

      ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
      // Rating and icon are optional assets: when one is missing its view becomes INVISIBLE, which
      // unlike GONE keeps its space in the layout.
      if (nativeAd.getStarRating() == null) {
        unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
      } else {
        ((RatingBar) unifiedNativeAdView.getStarRatingView())
            .setRating(nativeAd.getStarRating().floatValue());
        unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
      }

      if (nativeAd.getIcon() == null) {
        unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
      } else {
        ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(
            nativeAd.getIcon().getDrawable());
        unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
      }

      List<?> images = nativeAd.getImages();

      AppLog.logInt("Images ads", images.size());

      // setNativeAd comes after every asset view is registered and filled; the bound view then
      // replaces whatever the container held.
      unifiedNativeAdView.setNativeAd(nativeAd);
      adContainer.removeAllViews();
      adContainer.addView(adView);
      adContainer.setVisibility(View.VISIBLE);

      skipButton = adView.findViewById(R.id.skip_ad);

      skipButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          if (skipTimer != null) skipTimer.cancel();
          finishWithResult();
        }
      });
      // Five seconds with one-second ticks. Each tick shows whole seconds rounded up: with 4300 ms
      // left, 4300 / 1000 = 4, plus 1 shows 5.
      skipTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          long timeLeft = (millisUntilFinished / 1000) + 1;
          skipButton.setText(String.valueOf(timeLeft));
        }

        @Override
        public void onFinish() {
          // When the countdown ends, the skip button is removed from the layout with GONE.
          skipButton.setText(getString(R.string.skip) + " 0");
          skipButton.setVisibility(View.GONE);
        }
      };
      skipTimer.start();
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }
}
