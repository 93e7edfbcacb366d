/*
 * Subclass that runs the splash sequence off the UI thread. Once the layout is set, onViewChanged
 * binds the progress view, clears the saved photo name, caches the screen size and starts loading
 * in a background task. Each progress step is posted back to the UI thread, and the chooser is
 * scheduled 6000 ms later under the openOptionsChooser id, which onDestroy cancels. Loading and
 * the chooser delay run independently of each other, so opening the chooser does not wait for the
 * last progress update.
 */
package com.quarilix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quarilix.ApplicationLevel;
import com.quarilix.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_ extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // This activity is registered on its own notifier only while super.onCreate runs, and the
        // prior notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        progressText = (TextView)hasViews.internalFindViewById(R.id.tvProgress);
        // ApplicationLevel.savedPhotoName is cleared on every splash start.
        ApplicationLevel.savedPhotoName = null;
        // The screen size is cached here and again by the base openOptionsChooser when the chooser
        // opens.
        cacheScreenSize();
        // Returns at once because the loop runs in a background task, so the scheduling call below
        // is not held up by the ten 600 ms sleeps.
        simulateLoading();
        // This schedules the chooser rather than opening it: the base method runs 6000 ms later on
        // the UI thread.
        openOptionsChooser();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public final void updateProgress(final int progress)
    {
        // Each progress update is handed to UiThreadExecutor.runTask as a Runnable with a delay of
        // 0, rather than calling the base method directly.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run()
            {
                // The text is set on the UI thread because simulateLoading calls updateProgress
                // from its background task. The base method still skips the update once the
                // activity is finishing.
                SplashActivity_.super.updateProgress(progress);
            }
        }, 0L);
    }

    @Override
    public final void onDestroy()
    {
        // A splash left early, or rebuilt after a rotation, opens no chooser of its own.
        UiThreadExecutor.cancelAll("openOptionsChooser");
        super.onDestroy();
    }

    @Override
    public final void openOptionsChooser()
    {
        // The id "openOptionsChooser" is what cancelAll in onDestroy matches. The 6000 ms delay
        // equals ten loading steps of 600 ms.
        UiThreadExecutor.runTask("openOptionsChooser", new Runnable() {

            @Override
            public final void run()
            {
                SplashActivity_.super.openOptionsChooser();
            }
        }, 6000L);
    }

    @Override
    public final void simulateLoading()
    {
        // The loop runs in a BackgroundExecutor task. Any Throwable from it goes to the default
        // uncaught-exception handler with the current thread instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public final void execute()
            {
                try
                {
                    SplashActivity_.super.simulateLoading();
                }
                catch (Throwable exception)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }
}
