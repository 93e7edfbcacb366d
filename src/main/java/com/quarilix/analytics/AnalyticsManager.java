/*
 * Process-wide holder that lazily creates one analytics tracker per Target and caches it in a map.
 * initialize must run exactly once, before any getInstance call; both are synchronized on the
 * class. getTracker is synchronized on the instance, so two threads never create two trackers for
 * the same target.
 */
package com.quarilix.analytics;

import android.content.Context;

import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.g;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsManager {

    private static AnalyticsManager instance;

    public enum Target {
        APP
    }

    private final Context appContext;
    private final Map<Target, g> trackers = new HashMap<Target, g>();

    private AnalyticsManager(Context appContext) {
        // Keeps the application context, so passing an Activity does not tie the manager to that
        // activity.
        this.appContext = appContext.getApplicationContext();
    }

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    public static synchronized void initialize(Context appContext) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsManager(appContext);
    }

    synchronized public final g getTracker(Target target) {
        // The tracker is created on the first request for a target; later requests return the
        // cached one.
        if (!trackers.containsKey(target)) {
            g tracker;
            switch (target) {
                case APP:
                    tracker = c.a(appContext).b();
                    break;
                // Reached only if Target gains a value that has no case here.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target "
                            + target);
            }
            trackers.put(target, tracker);
        }

        return trackers.get(target);
    }
}
