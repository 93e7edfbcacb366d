// Stand-in for the ad SDK's interstitial: nothing is ever served, so no ad loads, the listener
// is never called and showing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class f {

    public final LoadState a = new LoadState();

    public f(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(AdRequest request) {
        // Nothing is served: the ad stays unloaded.
    }

    public void a(a_2 listener) {
        // No ad ever loads, so the listener is never called.
    }

    public void a() {
        // Shows the ad if one has loaded; none ever does.
    }

    public static class LoadState {
        public boolean a() {
            return false;
        }
    }
}
