// Stand-in for the analytics tracker: every hit is the set fields plus the given fields,
// recorded in the owning c's hits and logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class g {

    private final c service;
    private final Map<String, String> fields = new HashMap<String, String>();

    g(c service) {
        this.service = service;
    }

    public void a(String key, String value) {
        fields.put(key, value);
    }

    public void a(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        service.hits.add(hit);
        Log.d("analytics", "hit " + hit);
    }
}
