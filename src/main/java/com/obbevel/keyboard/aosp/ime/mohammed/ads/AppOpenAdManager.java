/*
 * Loads and shows a single app-open ad with the Google Mobile Ads SDK, keeping at most one loaded
 * ad and one request in flight. Construction starts the first load. showAdIfAvailable then either
 * shows the cached ad or calls the completion listener at once, and each dismissed or failed
 * showing starts a new load. A loaded ad is usable for 4 hours. A new one is shown only when more
 * than 2 minutes have passed since the last show time kept in default SharedPreferences, so that
 * limit survives restarts.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenAdManager {
    private static final String LOG_TAG = "AppOpenAdManager";
    public static String LAST_SHOW_OPEN_APP_AD_TIME = "last_show_open_app_ad_time";
    /**
     * Cool-down between shows in milliseconds: 2 × 60 × 1000 = 120000. A show at time t blocks
     * further shows until after t + 120000.
     */
    private final long timeToShowNextTime = 2 * 60 * 1000;

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AppOpenAd appOpenAd = null;
    public boolean isLoadingAd = false;
    public boolean isShowingAd = false;
    private long loadTime = 0;

    public AppOpenAdManager(Context context) {
        loadAd(context);
    }

    public void loadAd(Context context) {
        // Returns early while a request is out or a fresh ad is cached. An ad older than 4 hours
        // fails isAdAvailable, so a new load replaces it.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(
                context,
                AD_UNIT_ID,
                new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        // The load time starts the 4-hour freshness window checked by
                        // isAdAvailable.
                        loadTime = new Date().getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                    }
                });
    }

    public void showAdIfAvailable(final Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        if (isShowingAd) {
            return;
        }
        // The listener runs before the new load starts, so the caller carries on without waiting
        // for an ad.
        if (!isAdAvailable()) {
            onShowAdCompleteListener.onShowAdComplete();
            loadAd(activity);
            return;
        }
        // A cached ad that is still inside the cool-down is kept for a later call.
        if (!isAllowToShowNewAd(activity)) {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }

        Log.d("isFromKeyboardPanel", "appOpenAd --->   if(!isAllowToShowNewAd(activity)) : ");

        // Dismissal and failure both clear the ad, call the listener and load another.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The listener waits for the ad to be dismissed.
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        // Set before show so that a second call during display returns at the isShowingAd check.
        isShowingAd = true;
        appOpenAd.show(activity);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        long currentTime = System.currentTimeMillis();
        Log.d("isFromKeyboardPanel", "currentTime : " + currentTime);
        // The time is stored when the show starts, not when it is dismissed, so the 2-minute
        // cool-down counts from the start.
        defaultSharedPreferences.edit().putLong(LAST_SHOW_OPEN_APP_AD_TIME, currentTime).apply();
    }

    // Utility method to check if ad was loaded less than n hours ago.
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // For 4 hours the limit is 4 × 3600000 = 14400000 ms. An ad loaded 3 hours ago (10800000
        // ms) still passes.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    // Utility method to check if ad exists and can be shown.
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Runs the same two checks as showAdIfAvailable without showing, loading or calling a
     * listener.
     */
    public boolean canShowAd(Activity activity) {
        return isAdAvailable() && isAllowToShowNewAd(activity);
    }

    private boolean isAllowToShowNewAd(Activity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // With no stored time, the default 0 makes the difference equal to the current epoch time,
        // far above 120000, so the first show is allowed.
        long lastShowTime = defaultSharedPreferences.getLong(LAST_SHOW_OPEN_APP_AD_TIME, 0);
        Log.d("isFromKeyboardPanel", "lastShowTime : " + lastShowTime);
        long time = System.currentTimeMillis() - lastShowTime;
        Log.d("isFromKeyboardPanel", "time : " + time + "  timeToShowNextTime:" + timeToShowNextTime);
        return time > timeToShowNextTime;
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }
}
