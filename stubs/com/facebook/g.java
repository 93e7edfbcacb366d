// Stand-in for the Facebook SDK's start call: it only records that it was started.
package com.facebook;

import android.content.Context;

public class g {

    public static boolean started;

    public static void a(Context context) {
        started = true;
    }
}
