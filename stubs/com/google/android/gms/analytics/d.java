// Stand-in for the analytics hit builders: a builds an event hit, d_2 a screen-view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * a returns its set fields tagged &t=event; d_2 returns only &t=screenview.
 */
public class d {

    public static class a {
        private final Map<String, String> fields = new HashMap<String, String>();

        public a a(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>(fields);
            hit.put("&t", "event");
            return hit;
        }
    }

    public static class d_2 {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
