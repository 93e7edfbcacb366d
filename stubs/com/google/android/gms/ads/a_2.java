// Stand-in for the ad SDK's ad listener: a() means "an ad has loaded".
package com.google.android.gms.ads;

public abstract class a_2 {
    public abstract void a();
}
