/*
 * Maps language codes to display names from two parallel string-array resources and shares the
 * result through a static map. getLanguagesArray fills the map on first use with an AsyncTask:
 * doInBackground pairs the arrays into a private map, and onPostExecute copies it in and fires the
 * callback. Lookups by code or name only see data once a load has finished.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.content.Context;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;

import com.obbevel.keyboard.R;

import java.util.Map;

public class LocaleHelper {

    private static LocaleHelper instance;
    private final Context mContext;

    static final ArrayMap<String, String> arrayMap = new ArrayMap<>();

    /**
     * Returns the last helper constructed, since the constructor stores itself as instance, so a
     * direct new LocaleHelper also replaces the shared one.
     */
    public static LocaleHelper getInstance(Context context) {

        if (instance != null) {
            return instance;
        }
        return new LocaleHelper(context);
    }

    public LocaleHelper(Context context) {
        instance = this;
        mContext = context;
    }

    public void getLanguagesArray(OnLoadLanguages onLoadLanguages) {

        // An empty map means nothing is loaded yet, so a background load starts and the callback
        // runs later. Otherwise the callback runs at once with the same map object.
        if (arrayMap.size() == 0) {
            new InitializingArray(onLoadLanguages).execute();
        } else {
            onLoadLanguages.onLoaded(arrayMap);
        }

    }

    public String[] getAllLanguagesNames() {
        return mContext.getResources().getStringArray(R.array.languages_names_array);
    }

    public String getLanguageByCode(String languageCode) {

        // Before loading finishes this returns an empty string; after that, an unknown code gives
        // null.
        if (arrayMap.size() == 0) {
            return "";
        } else {
            return arrayMap.get(languageCode);
        }
    }

    public String getLanguageCodeByName(String languageName) {
        // Searches the values one by one and returns the first matching code in ArrayMap order, or
        // null when nothing matches or nothing is loaded.
        for (Map.Entry<String, String> entry : arrayMap.entrySet()) {
            if (languageName.equals(entry.getValue()))
                return entry.getKey();
        }
        return null;
    }


    public interface OnLoadLanguages {
        void onLoaded(ArrayMap<String, String> languagesMap);
    }



    private class InitializingArray extends AsyncTask<Void, Void, Void> {

        private final OnLoadLanguages mOnLoadLanguages;
        /** Filled in the background; the shared map takes it on the main thread. */
        private final Map<String, String> loaded = new ArrayMap<>();


        public InitializingArray(OnLoadLanguages onLoadLanguages) {
            mOnLoadLanguages = onLoadLanguages;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before the background fill starts; every access to the
            // shared map stays on the main thread.
            arrayMap.clear();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            arrayMap.putAll(loaded);
            mOnLoadLanguages.onLoaded(arrayMap);
        }


        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String[] languagesCodeArray = mContext.getResources().getStringArray(R.array.languages_code_array);
            String[] languagesNamesArray = mContext.getResources().getStringArray(R.array.languages_names_array);

            // Pairs entries by index up to the shorter array, so extra entries in the longer one
            // are dropped, and a repeated code keeps its last name.
            for (int i = 0; i < Math.min(languagesCodeArray.length, languagesNamesArray.length); i++) {
                loaded.put(languagesCodeArray[i], languagesNamesArray[i]);
            }

            return null;
        }
    }

}
