/*
 * Base activity that reports screen views and events through the application's tracker, caches the
 * default display size in static fields on ApplicationLevel, and turns a view's back click into
 * onBackPressed. The tracking methods are static and reach the application through
 * ApplicationLevel.getInstance(), so they need that instance but no activity.
 */
package com.quarilix.ui;

import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.quarilix.ApplicationLevel;
import com.quarilix.core.Logger;
import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.g;

public class BaseActivity extends AppCompatActivity {
    public static void trackScreen(String screenName) {
        ApplicationLevel application = ApplicationLevel.getInstance();
        g tracker = application.getTracker();
        // screenName is set under key "&cd" on the shared tracker before the hit on the next line
        // is built and passed to it.
        tracker.a("&cd", screenName);
        tracker.a(new d.d_2().a());
        c.a(application).f.c().b();
    }

    public static void trackEvent(String category, String action, String label) {
        g tracker = ApplicationLevel.getInstance().getTracker();
        // Category, action and label each go under their own key on the builder, and only the
        // built result reaches the tracker; no argument is checked for null.
        d.a event = new d.a();
        event.a("&ec", category);
        event.a("&ea", action);
        event.a("&el", label);
        tracker.a(event.a());
    }

    public final void cacheScreenSize(){
        Display mDisplay;
        WindowManager mWinMgr = getWindowManager();
        mDisplay = mWinMgr.getDefaultDisplay();
        Point size = new Point();
        // getSize fills size in place with the default display's pixel width and height.
        mDisplay.getSize ( size );
        Logger.logDebug("Width:"+size.x+"\n"+"height:"+size.y);

        // A zero width is not cached, so screenWidth and screenHeight keep their earlier values.
        // Otherwise they get the width and the height, e.g. 1080 and 1920.
        if(size.x!=0){
            ApplicationLevel.screenWidth = size.x;
            ApplicationLevel.screenHeight = size.y;
            Logger.logDebug("Width:"+size.x+"\n"+"height:"+size.y);
        }
    }


    public void onBackClick(View view) {
        onBackPressed();
    }
}
