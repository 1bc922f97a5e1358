/*
 * Stand-in for Logger of the private tvg.com.technoandy library, which no registry serves. It keeps
 * the ad status on the device ("ACTIVE" until another is logged) and sends each record as a form
 * POST, off the main thread, to the address it is given: the stand-in job server records it.
 */
package tvg.com.technoandy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Logger {

    private static final String STATUS_KEY = "AD_STATUS";

    private final SharedPreferences preferences;
    private final String appName;
    private final String tag;

    public Logger(Context context, String appName, String tag) {
        this.appName = appName;
        this.tag = tag;
        preferences = context.getSharedPreferences(tag + "_LOGGER", Context.MODE_PRIVATE);
    }

    public String RETURNADSTATUS() {
        return preferences.getString(STATUS_KEY, "ACTIVE");
    }

    public void LOGSTATUS(String url, String status) {
        preferences.edit().putString(STATUS_KEY, status).apply();
        post(url, "status", status);
    }

    public void LOGACTIVITY(String url, String activity) {
        post(url, "activity", activity);
    }

    public void LOGUSERDEVICEINFO(String url, String token, String type, String version, String clientId) {
        post(url, "token", token, "type", type, "version", version, "client_id", clientId);
    }

    /** Sends app, tag and the given name-value pairs; a failed send is logged, never thrown. */
    private void post(final String url, String... pairs) {
        StringBuilder form = new StringBuilder("app=" + encode(appName) + "&tag=" + encode(tag));
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(encode(pairs[i + 1]));
        }
        final byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.w(tag, "POST " + url + " answered " + code);
                    }
                } catch (Exception e) {
                    Log.w(tag, "POST " + url + " failed", e);
                }
            }
        }).start();
    }

    private static String encode(String value) {
        return Uri.encode(value == null ? "" : value);
    }
}
