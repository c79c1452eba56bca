/*
 * Holds a shared AdRequest for banner ads and rebuilds it on demand. getInstance reuses the last
 * constructed instance. clear drops both the request and that instance, so the next getInstance
 * builds a fresh one.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class BannerAd {
    private static BannerAd instance;
    private final Context mContext;
    AdRequest adRequest;

    public static BannerAd getInstance(Context mContext) {
        if (instance != null)
            return instance;
        else
            return new BannerAd(mContext);
    }

    public BannerAd(Context mContext) {
        instance = this;
        this.mContext = mContext;

        if (adRequest == null) {
            requestAd();
        }
    }

    private void requestAd() {
        adRequest = new AdRequest.Builder().build();
    }

    /**
     * Builds a new request if clear has dropped the old one.
     */
    public AdRequest getAdRequest() {
        if (adRequest == null) {
            requestAd();
        }
        return adRequest;
    }

    public void clear() {
        if (adRequest != null) {
            adRequest = null;
        }
        instance = null;
    }


}
