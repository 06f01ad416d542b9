/*
 * Sets up process-wide state when the application starts. It keeps the application context in a
 * static field for getContext, turns on Crashlytics collection, and sets the version-update flag
 * in the private UserSettings preferences on every launch.
 */
package com.pelleno.itrackhockey;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Hockey extends Application {

    /**
     * Remains null until onCreate runs.
     */
    private static Context context;

    public static String USERSETTINGS = "UserSettings";
    public static String VERSION_UPDATE = "versionUpdate";

    private void setFlagForVersionPopUp() {
        // Mode 0 opens the preferences file as private to this app.
        SharedPreferences.Editor  sharedPreferences = this.getSharedPreferences(USERSETTINGS, 0).edit();
        sharedPreferences.putBoolean(VERSION_UPDATE, true);
        sharedPreferences.apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        setFlagForVersionPopUp();
    }

    public static Context getContext() {
        return context;
    }
}
