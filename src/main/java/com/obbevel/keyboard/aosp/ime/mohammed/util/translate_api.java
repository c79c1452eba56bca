/*
 * Runs one translation request off the main thread against a public web translation endpoint and
 * reports the outcome to a listener on the main thread. doInBackground builds the request, reads
 * and parses the reply and records failure in isError. onPostExecute then chooses the error or the
 * completion callback, each tagged with this task's random key.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class translate_api extends AsyncTask<String, String, String> {
    private boolean isError = false;
    private OnTranslationCompleteListener listener;
    /**
     * Fresh for each task object, so a listener serving several tasks at once can tell their
     * callbacks apart.
     */
    private final String keyTag = UUID.randomUUID().toString();

    /** System property that replaces the service address, e.g. to reach a local stand-in. */
    public static final String URL_PROPERTY = "translate.api.url";
    public static final String DEFAULT_URL = "https://translate.googleapis.com/translate_a/single";

    public String getKeyTag() {
        return keyTag;
    }

    /**
     * Expects params as text, source code and target code; only the text is URL-encoded, and the
     * two codes are inserted as given.
     */
    @Override
    protected String doInBackground(String... params) {
        isError = false;
        String translated = "";

        try {
            String text = URLEncoder.encode(params[0], "utf-8");
            String sourceCode = params[1];
            String targetCode = params[2];
            String url = System.getProperty(URL_PROPERTY, DEFAULT_URL) + "?" +
                    "client=gtx&" +
                    "sl=" + sourceCode +
                    "&tl=" + targetCode +
                    "&dt=t&q=" + text;


            HttpGet request = new HttpGet(url);

            HttpResponse response = new DefaultHttpClient().execute(request);
            final StatusLine statusLine = response.getStatusLine();
            // Any status other than 200 closes the body stream and goes to the catch as a failure.
            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            response.getEntity().writeTo(out);
            String responseString = out.toString();
            out.close();

            // The reply's first element is a list of segments whose first entry is translated
            // text; for [[["Hola ",...],["mundo",...]],...] the loop joins "Hola " and "mundo"
            // into "Hola mundo".
            JSONArray jsonArray = (new JSONArray(responseString)).getJSONArray(0);

            for (int i = 0; i < jsonArray.length(); i++)
                translated += jsonArray.getJSONArray(i).get(0).toString();

        } catch (Exception e) {
            // The message returned here reaches onPostExecute, but isError makes it call onError
            // with a null exception, so the message is not passed on.
            isError = true;
            return e.getMessage().toString();
        }

        return translated;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The listener must be set before execute, since this runs on the main thread before the
        // background work starts.
        listener.onStartTranslation(keyTag);
    }

    @Override
    protected void onPostExecute(String s) {

        if (isError) {
            Log.d("XtXT", "isError true");
            listener.onError(keyTag, null);
        } else {
            Log.d("XtXT", "isError false");
            listener.onCompleted(keyTag, s);
        }
    }

    public void setOnTranslationCompleteListener(OnTranslationCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnTranslationCompleteListener {
        void onStartTranslation(String keyTag);

        void onCompleted(String keyTag, String translatedText);

        void onError(String keyTag, Exception e);
    }
}
