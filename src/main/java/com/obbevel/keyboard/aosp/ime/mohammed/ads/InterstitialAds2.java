/*
 * Runs a second interstitial slot with the same load-and-show flow as InterstitialAds. It uses its
 * own ad unit resource and its own SharedPreferences key for the last show time, so the two
 * 3-minute limits are independent. Unlike that class, it tells the listener when an ad finishes
 * loading and when showAd declines. loadAd must succeed before showAd can show anything. cancelAd
 * and clearAd both discard the cached ad, and clearAd also resets the in-flight flag and the
 * reusable request.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.obbevel.keyboard.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAds2 {
    /**
     * 3 × 60 × 1000 = 180000 ms, stored as a float and compared with the widened long difference.
     */
    private static final float intervalBetweenShowAd = 3 * 60 * 1000;
    private static InterstitialAds2 instance;
    InterstitialListener listener;
    AdRequest adRequest;
    boolean isRequestAd = false;
    private Context mContext;
    private InterstitialAd mInterstitialAd;

    public static InterstitialAds2 getInstance(Context mContext) {
        if (instance != null)
            return instance;
        else
            return new InterstitialAds2(mContext);
    }

    private final SharedPreferences sp;
    private final String time_key;
    private Long lastTimeOpenAd;

    public InterstitialAds2(Context mContext) {
        instance = this;
        this.mContext = mContext;
        this.sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        time_key = mContext.getString(R.string.last_time_open_save_interial_ads);
        // Read once here; each show later updates this field and the stored value together. A
        // missing value gives 0, so the first show is allowed.
        lastTimeOpenAd = sp.getLong(time_key, 0);
    }

    public void loadAd() {
        // Returns while a request is in flight or an ad is cached, so at most one request runs at
        // a time.
        if (isRequestAd)
            return;

        if (mInterstitialAd != null)
            return;

        if (adRequest == null)
            adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(mContext, mContext.getResources().getString(R.string.save_interstitial_ad_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                isRequestAd = false;
                // Lets a listener show the ad as soon as it arrives instead of polling isAdLoaded.
                if (listener != null)
                    listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                isRequestAd = false;
                mInterstitialAd = null;
            }
        });
        // The flag is raised after the load call returns, and either callback lowers it.
        isRequestAd = true;
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return mInterstitialAd != null;
    }

    /**
     * True inside the 3-minute window after the last show. A check 100000 ms after a show returns
     * true.
     */
    public boolean isAdShownAndInTime() {
        if ((System.currentTimeMillis() - lastTimeOpenAd) < intervalBetweenShowAd)
            return true;
        else
            return false;
    }

    public boolean showAd(Activity activity) {
        // Fails when nothing is cached or no more than 180000 ms have passed, and both cases
        // report onAdNull.
        if (mInterstitialAd != null && checkTimeEnd()) {
            lastTimeOpenAd = System.currentTimeMillis();
            // The time is written before the ad shows, so the interval also holds after a restart.
            sp.edit().putLong(time_key, lastTimeOpenAd).apply();
            mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            mInterstitialAd.show(activity);
            return true;
        } else {
            if (listener != null)
                listener.onAdNull();
            return false;
        }
    }

    private boolean checkTimeEnd() {
        if ((System.currentTimeMillis() - lastTimeOpenAd) > intervalBetweenShowAd)
            return true;
        else
            return false;
    }

    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            if (listener != null)
                listener.onFailedOpen();
            mInterstitialAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            // Make sure to set your reference to null so you don't
            // show it a second time.
            lastTimeOpenAd = System.currentTimeMillis();

            // Only the in-memory show time is refreshed above. Clearing the shown ad lets the next
            // loadAd fetch another.
            mInterstitialAd = null;
            if (listener != null)
                listener.onShowAd();

        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            if (listener != null)
                listener.onDismissAd();
        }
    };


    /**
     * Drops only the cached ad; an in-flight request and the reusable AdRequest are kept.
     */
    public void cancelAd() {
        this.mInterstitialAd = null;
    }

    public void clearAd() {
        // Resetting the flag lets the next loadAd start a request even if an earlier one had not
        // reported yet.
        isRequestAd = false;
        mInterstitialAd = null;
        adRequest = null;
    }

    public interface InterstitialListener {
        void onAdLoaded();

        void onAdNull();

        void onFailedOpen();

        void onDismissAd();

        void onShowAd();
    }

}
