/*
 * Stand-in for PreferenceHelper of the private tvg.com.technoandy library, which no registry
 * serves: keeps objects as JSON (through Gson) in the named SharedPreferences.
 */
package tvg.com.technoandy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PreferenceHelper {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public PreferenceHelper(Context context, String prefsName) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void SaveArray(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /** The object saved under key, or null when nothing is. */
    public <T> T GetArray(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }
}
