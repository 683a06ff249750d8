/*
 * doInBackground opens only the first URL given and reads the status code. It then reads the
 * response body to its end and returns the code. When the connection fails it returns null
 * instead.
 */
package com.cyrivex.sdk.requests;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Performs one HTTP GET off the calling thread and reads the answer. A failure is logged, never
 * thrown into the app.
 */
public class HttpGetRequest extends AsyncTask<String, Void, Integer> {

    private static String TAG = "HttpGetRequest";

    @Override
    protected Integer doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            int responseCode = connection.getResponseCode();
            // For codes of 400 and up the body is on the error stream, where getInputStream would
            // throw. getErrorStream may return null, which the next check covers.
            InputStream answer = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (answer != null) {
                byte[] buffer = new byte[1024];
                // The bytes are thrown away; reading to the end lets the response complete before
                // the stream is closed.
                while (answer.read(buffer) != -1) {
                }
                answer.close();
            }
            return responseCode;
        } catch (IOException e) {
            Log.e(TAG, "GET " + urls[0] + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
