/*
 * Fetches a native ad for an Activity and shows it in a TemplateView. The constructor, or
 * getInstance reused with the same Activity, calls refreshAd to start a load. The load listener
 * keeps the newest ad in mNativeAd, destroys the one it replaces and then calls onLoadAd1 so the
 * caller can run setAds. The last built instance is kept in a static field, and clear destroys the
 * held ad.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAds_themes {
    /**
     * Overwritten by each constructor, so it always refers to the newest instance.
     */
    private static NativeAds_themes mNativeAds;
    private static final String AD_NATIVE_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    NativeAd mNativeAd;
    private final Activity mContext;
    private final OnFinishedLoadAd mOnFinishedLoadAd;
    AdLoader adLoader;

    /**
     * One ad per request; a newly arrived ad replaces whatever mNativeAd holds.
     */
    final private int NUMBER_OF_REQUEST_ADS = 1;

    public NativeAds_themes(Activity context, OnFinishedLoadAd onFinishedLoadAd) {
        mNativeAds = this;
        mContext = context;
        // refreshAd runs before mOnFinishedLoadAd is set; the listener reads that field only when
        // the ad is delivered.
        refreshAd();
        mOnFinishedLoadAd = onFinishedLoadAd;
    }

    /**
     * If an instance exists for this Activity, onFinishedLoadAd is ignored: that instance keeps its
     * first callback and only loads again. Another Activity gets a new instance.
     */
    public static NativeAds_themes getInstance(Activity context, OnFinishedLoadAd onFinishedLoadAd) {
        // Reuse needs the very same Activity object; any other Activity, including a recreated
        // one, builds a new instance that becomes the static one.
        if (mNativeAds != null && mNativeAds.mContext == context) {
            mNativeAds.refreshAd();
            return mNativeAds;
        } else {
            return new NativeAds_themes(context, onFinishedLoadAd);
        }
    }

    /**
     * Gives the newest instance, or null before any was built; no request is made.
     */
    public static NativeAds_themes getInstance() {
        if (mNativeAds != null) {
            return mNativeAds;
        } else {
            return null;
        }
    }


    /**
     * Each call creates a fresh AdLoader and stores it in adLoader, so only the latest loader is
     * referenced.
     */
    public void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(mContext, AD_NATIVE_UNIT_ID);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If this callback occurs after the activity is destroyed, you must call
                        // destroy and return or you may get a memory leak.
                        if (mContext.isDestroyed()) {
                            nativeAd.destroy();
                            // Leaves no ad to show, so setAds returns without effect until a later
                            // load succeeds.
                            mNativeAd = null;
                            return;
                        } else {
                            // The ad held before is released as the new one replaces it.
                            if (mNativeAd != null) mNativeAd.destroy();
                            mNativeAd = nativeAd;
                            // Called with no null check, so this class needs a non-null callback
                            // from its creator; mNativeAd is already set when it runs.
                            mOnFinishedLoadAd.onLoadAd1();
                        }
                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();

        builder.withNativeAdOptions(adOptions);

        adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        super.onAdImpression();
                                    }
                                })
                        .build();

        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_REQUEST_ADS);
    }

    /**
     * Skips a null view and also skips when no ad is loaded, so the view keeps its earlier
     * visibility; call it from onLoadAd1 to be sure an ad exists.
     */
    public void setAds(TemplateView template) {
        if (template == null) {
            return;
        }
        if (mNativeAd == null) {
            return;
        }
        // Template style built with no custom settings.
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                .build();
        template.setStyles(styles);
        template.setNativeAd(mNativeAd);
        template.setVisibility(View.VISIBLE);
    }

    /**
     * The static instance is left in place, so getInstance() keeps returning this object;
     * refreshAd can load into it again.
     */
    public void clear() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        if (adLoader != null) {
            adLoader = null;
        }
    }

    /**
     * onLoadAd1 runs once per ad stored, after mNativeAd holds it.
     */
    public interface OnFinishedLoadAd {
        public void onLoadAd1();
    }


}
