// Stand-in for an ad SDK's start call: it only records the app id it was started with.
package com.c.a;

import android.content.Context;

public class v {

    public static String appId;

    public static void a(Context context, String appId) {
        v.appId = appId;
    }
}
