package com.quarilix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start in its host here: launches the manifest's MAIN/LAUNCHER activity under
 * ApplicationLevel, lets the splash run its 6 s with its background work, and prints each
 * activity that opens and the texts it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationLevel.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).create();
        Activity activity = controller.get();
        print(activity);
        controller.start().postCreate(null).resume().visible();
        // the splash's background work runs on its own thread; the main looper shows its steps
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
            print(opened.get());
            opened.start().postCreate(null).resume().visible();
        }
    }

    /**
     * Prints the activity, the texts its views hold now, and every text they are given later.
     */
    private static void print(Activity activity) {
        System.out.println("opened " + activity.getClass().getName());
        watch(activity.getWindow().getDecorView());
    }

    private static void watch(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                System.out.println("  shows: " + textView.getText());
            }
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    System.out.println("  shows: " + s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watch(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
