package com.quarilix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilix.ApplicationLevel;
import com.quarilix.R;

import org.androidannotations.api.a_2;
import org.androidannotations.api.b.c;
import org.androidannotations.api.b_2;

public final class SplashActivity_ extends SplashActivity
    implements org.androidannotations.api.b.a, org.androidannotations.api.b.b
{

    private final c viewNotifier = new c();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        c previousNotifier = c.a(viewNotifier);
        c.a((org.androidannotations.api.b.b) this);
        // fullscreen
        getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewNotifier.a((org.androidannotations.api.b.a) this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.a((org.androidannotations.api.b.a) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewNotifier.a((org.androidannotations.api.b.a) this);
    }

    @Override
    public final void a(org.androidannotations.api.b.a hasViews)
    {
        // progressText must be assigned before simulateLoading, since every step writes to it
        // through updateProgress.
        progressText = (TextView)hasViews.findViewById(R.id.tvProgress);
        // ApplicationLevel.source is cleared on every splash start.
        ApplicationLevel.source = null;
        cacheScreenSize();
        simulateLoading();
        // openOptionsChooser passes 6000 ms, the same as simulateLoading's 10 × 600 ms.
        openOptionsChooser();
    }

    @Override
    public final void updateProgress(final int progress)
    {
        // Each progress update is handed to b_2.a as a Runnable with a delay of 0, rather than
        // calling the base method directly.
        b_2.a("", new Runnable() {

            @Override
            public final void run()
            {
                SplashActivity_.super.updateProgress(progress);
            }
        }, 0L);
    }

    @Override
    public final void openOptionsChooser()
    {
        b_2.a("", new Runnable() {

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
        // The loop runs inside a_2.a. Any Throwable from it goes to the default uncaught-exception
        // handler with the current thread instead of being dropped.
        a_2.a(new a_2.a("", "") {

            @Override
            public final void a()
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
