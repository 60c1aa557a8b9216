package com.evlalor.yogaday.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL off the main thread and hands the body to onListLoaded on the main thread, then
 * stopProgressBar. A failure hands on null and false.
 */
public class GetStickers extends AsyncTask<Void, Void, String> {

    public interface Callbacks {
        void onListLoaded(String response, boolean success);

        void stopProgressBar();
    }

    protected final Context context;
    private final Callbacks callbacks;
    private final String url;

    public GetStickers(Context context, Callbacks callbacks, String url) {
        this.context = context;
        this.callbacks = callbacks;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return read(url);
    }

    /**
     * Reads the body of a URL as UTF-8 on the calling thread; null when the answer is not 200 or
     * the request fails. The photo editor's web service reads its pages with it too.
     */
    public static String read(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        callbacks.onListLoaded(response, response != null);
        callbacks.stopProgressBar();
    }
}
