/*
 * Network helpers. getJSONString fetches a URL's body as UTF-8 text with fixed timeouts, and turns
 * a non-200 reply or a caught failure into null plus a log entry. isNetworkAvailable reports
 * whether the active network is connected, and takes no part in the fetch.
 */
package com.example.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class JsonUtils {

    /**
     * Returns the body of an HTTP GET of strUrl, or null when the request fails.
     */
    public static String getJSONString(String strUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(strUrl).openConnection();
            // Both timeouts are 15 seconds. A stall past either one is raised as an IOException,
            // so it ends in null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode is the call that sends the request. Only 200 counts as success, so
            // even a 204 or a redirect code returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // The body is copied in 8 KB chunks until read returns -1, then decoded once. A
                // multi-byte character split across two chunks therefore decodes intact.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | IllegalArgumentException e) {
            // The failure is logged under the JsonUtils tag with the URL, and the caller gets null
            // instead of the exception.
            Log.e("JsonUtils", "GET " + strUrl + " failed", e);
            return null;
        } finally {
            // disconnect runs on every path, including the early return for a non-200 code.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network, not as an error.
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
