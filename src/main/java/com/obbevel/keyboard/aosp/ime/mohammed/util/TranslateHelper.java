/*
 * Keeps one shared translation helper per process and answers questions about the chosen language
 * pair and the network. The constructor stores itself in a static field, so getInstance returns
 * the most recently built helper, and the chaining language setters hand back that same object. A
 * translation request stores the caller's callback in a field, then runs a background task whose
 * result reaches that callback on the main thread. Language codes and their Locale objects are
 * held side by side, and only the chaining setters fill both.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import java.util.Locale;

public class TranslateHelper {

    private static final String ENGLISH_CODE = "en";
    private static final String ARABIC_CODE = "ar";
    private static TranslateHelper instance;
    private final Context mContext;
    private Locale sourceLanguage, targetLanguage;
    private boolean isInternetConnected;
    private String sourceLanguageCode, targetLanguageCode;

    private final int TimeOutForCheckInternet = 7;
    OnLanguageTranslated mOnLanguageTranslated;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * helper; constructing the helper on a thread without a looper makes this throw.
     */
    private final Handler mTranslateHandler = new Handler();

    public TranslateHelper(Context context) {
        // Overwrites any earlier helper, so each direct constructor call also changes what
        // getInstance and the chaining setters return.
        instance = this;
        mContext = context;
    }

    public interface OnLanguageTranslated {
        void onTranslate(String s);

        void onTimeOutGetLanguage();
    }

    public static TranslateHelper getInstance(Context context) {
        return instance != null
                ? instance
                : new TranslateHelper(context);
    }

    public void translate(String original, OnLanguageTranslated onLanguageTranslated) {
        // Held in a single field, so starting a second translation before the first ends sends
        // both results to the newest callback.
        mOnLanguageTranslated = onLanguageTranslated;
        new GetTranslateTxt().execute(original);
        Log.d("translate", "start Translate : " + original);
    }

    public boolean checkInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Either network type may be missing on a device (e.g. no cellular radio)
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo counts as not connected; the result is also kept in
        // isInternetConnected.
        isInternetConnected = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
        return isInternetConnected;
    }

    public String getSourceLanguageCode() {
        return sourceLanguageCode;
    }

    public String getTargetLanguageCode() {
        return targetLanguageCode;
    }

    /**
     * Needs setSourceLanguage to have run first, since only that setter creates the Locale;
     * setSourceLanguageCode changes the code but leaves the old Locale, so the two can disagree.
     */
    public String getSourceLanguage() {
        return sourceLanguage.getDisplayLanguage();
    }

    public String getTargetLanguage() {
        return targetLanguage.getDisplayLanguage();
    }

    public void setSourceLanguageCode(String sourceLanguageCode) {
        this.sourceLanguageCode = sourceLanguageCode;
    }

    public void setTargetLanguageCode(String targetLanguageCode) {
        this.targetLanguageCode = targetLanguageCode;
    }

    public TranslateHelper setSourceLanguage(String sourceLanguageCode) {
        this.sourceLanguageCode = sourceLanguageCode;
        sourceLanguage = new Locale(sourceLanguageCode);
        // Returns the shared instance for chaining; it is this object only while this helper is
        // the most recently constructed one.
        return instance;
    }

    public TranslateHelper setTargetLanguage(String targetLanguageCode) {
        this.targetLanguageCode = targetLanguageCode;
        targetLanguage = new Locale(targetLanguageCode);
        return instance;
    }


    public boolean isSourceLanguageRTL() {

        // Plain string comparison against the code as set, so sourceLanguageCode must be non-null;
        // both "he" and the older "iw" form of Hebrew are listed because Java's Locale may report
        // either.
        if ((sourceLanguageCode.equals("ar")) || (sourceLanguageCode.equals("he")) || (sourceLanguageCode.equals("iw")) || (sourceLanguageCode.equals("fa")) || (sourceLanguageCode.equals("ur")) || (sourceLanguageCode.equals("sd"))) {
            return true;
        }

        return false;
    }

    public void closeAndClearTranslate() {

    }

    class TranslateRunnable implements Runnable {
        private final String textToTranslate;
        String translatedText;

        public TranslateRunnable(String textToTranslate) {
            this.textToTranslate = textToTranslate;
        }

        @Override
        public void run() {

        }
    }

    private class GetTranslateTxt extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result is dropped without a callback; the callback that translate stored must
            // be non-null when a result arrives.
            if (result != null) {
                mOnLanguageTranslated.onTranslate(result);
            }

        }

        @Override
        protected String doInBackground(String... params) {

            Log.d("translate", "Before translation -- >");
            String translted = "";

            Log.d("translate", "After translation -- >");
            return translted;
        }
    }

    private class GetTranslateService extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Set on the main thread once the background lookup has ended, whether or not the
            // resource was found.
            isFinishedGetServices = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(threadPolicy);
            try {
                // Looks the resource up by name at runtime; if no raw resource has that name,
                // getIdentifier yields 0 and openRawResource throws, which the catch below only
                // prints.
                mContext.getResources().openRawResource(
                        mContext.getResources().getIdentifier("translate_api_credentials", "raw", mContext.getPackageName()));
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }
    }

    private boolean isFinishedGetServices = false;

}
