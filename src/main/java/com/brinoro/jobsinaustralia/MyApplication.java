/*
 * Keeps one process-wide instance and the two sign-in flags in a private preferences file, and
 * sets up Firebase at start.
 */
package com.brinoro.jobsinaustralia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

/**
 * Holds the sign-in state, kept in SharedPreferences so that it outlives a restart.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        preferences = getSharedPreferences("jobs_app_user", Context.MODE_PRIVATE);
        // Reads google_app_id, google_api_key and project_id from the string resources.
        FirebaseApp.initializeApp(this);
    }

    /**
     * Returns null until Application.onCreate has run; activities start only after it.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public boolean getIsLogin() {
        return preferences.getBoolean("IsLoggedIn", false);
    }

    public void saveIsLogin(boolean flag) {
        // apply writes to disk in the background, but the new value can be read at once through
        // this object.
        preferences.edit().putBoolean("IsLoggedIn", flag).apply();
    }

    public boolean getIsJobProvider() {
        return preferences.getBoolean("IsJobProvider", false);
    }

    public void saveIsJobProvider(boolean flag) {
        preferences.edit().putBoolean("IsJobProvider", flag).apply();
    }
}
