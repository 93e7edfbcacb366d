// Stand-in for the analytics service: one instance per process that keeps every hit its
// trackers send (in hits), so tests can read screen views and events back.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class c {

    private static c instance;

    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    public final Dispatcher f = new Dispatcher();

    private c() {
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public g b() {
        return new g(this);
    }

    public static class Dispatcher {
        public Dispatcher c() {
            return this;
        }

        // Hits are kept locally, so there is nothing to dispatch.
        public void b() {
        }
    }
}
