/*
 * Application subclass that stores itself in a static field for getInstance, wraps the private
 * preferences file, runs third-party SDK setup, and creates the app analytics tracker at process
 * start. The instance and prefs fields are only valid after onCreate has run.
 */
package com.quarilix;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.c.a.v;
import com.quarilix.analytics.AnalyticsManager;
import com.quarilix.core.VotePrefs;
import com.google.android.gms.analytics.g;

public class ApplicationLevel extends MultiDexApplication {

    /**
     * When true, onCreate skips the v.a setup call and Logger writes to logcat.
     */
    public static boolean debugEnabled = false;
    public static int screenHeight;
    public static int screenWidth;
    public static String savedPhotoName;
    private static ApplicationLevel instance;
    public VotePrefs prefs;

    public static ApplicationLevel getInstance() {
        return instance;
    }

    public static String getSavedPhotoName() {
        return savedPhotoName;
    }

    /**
     * Delegates to AnalyticsManager, which caches trackers, so repeated calls return the same
     * object.
     */
    synchronized public final g getTracker() {
        return AnalyticsManager.getInstance().getTracker(AnalyticsManager.Target.APP);
    }

    /**
     * Order matters: AnalyticsManager.initialize must run before any AnalyticsManager.getInstance
     * call, including the one in getTracker.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // VotePrefs only holds this SharedPreferences object and its key names.
        prefs = new VotePrefs(getSharedPreferences("photoeditor.prefs", Context.MODE_PRIVATE));
        if (!debugEnabled) {
            v.a(this, "YOUR_APP_ID");
        }
        com.facebook.g.a(getApplicationContext());
        // initialize throws on a second call, so this must run only once per process.
        AnalyticsManager.initialize(this);
        // Creates and caches the APP tracker up front, so later getTracker calls are served from
        // the cache.
        AnalyticsManager.getInstance().getTracker(AnalyticsManager.Target.APP);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
