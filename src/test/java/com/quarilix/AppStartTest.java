/*
 * Starts the app under Robolectric and checks what ApplicationLevel sets up, how the launcher's
 * splash reports progress and hands over, and how analytics hits and its one-time initialisation
 * behave. It relies on AppTestBase for the application, waitFor and lastHit, and on the @After
 * hook there that clears the analytics singleton between tests.
 */
package com.quarilix;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.c.a.v;
import com.quarilix.analytics.AnalyticsManager;
import com.quarilix.ui.BaseActivity;
import com.quarilix.ui.activity.OptionsChooserActivity_;
import com.quarilix.ui.activity.SettingsActivity_;
import com.quarilix.ui.activity.SplashActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * The start through ApplicationLevel and the launcher, and the analytics it sets up.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void theSplashCountsToHundredThenOpensTheChooser() throws Exception {
        ApplicationLevel app = app();
        // The application built from the manifest is also the one getInstance returns.
        assertSame(app, ApplicationLevel.getInstance());
        assertNotNull(app.prefs.prefs);
        assertEquals("YOUR_APP_ID", v.appId);
        assertTrue(com.facebook.g.started);
        // The app's tracker and the manager's APP tracker are the same object, so hits from either
        // land in one place.
        assertSame(app.getTracker(), AnalyticsManager.getInstance().getTracker(AnalyticsManager.Target.APP));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent resolves to SplashActivity_.
        assertEquals(SplashActivity_.class.getName(), launcher.getComponent().getClassName());
        ActivityController<SplashActivity_> splash = Robolectric.buildActivity(SplashActivity_.class, launcher).create();
        // Collects every text the progress label is given; the watcher is added after create, so
        // it sees the steps that follow start.
        final List<String> shown = new ArrayList<>();
        ((TextView) splash.get().findViewById(R.id.tvProgress)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        splash.start().resume().visible();
        // Progress comes from background work, so waitFor keeps idling the main looper until the
        // last step appears.
        waitFor(() -> shown.contains("Loading 100%"));
        // Exactly ten steps of ten percent, in order, with none repeated or skipped.
        assertEquals(Arrays.asList("Loading 10%", "Loading 20%", "Loading 30%", "Loading 40%", "Loading 50%",
                "Loading 60%", "Loading 70%", "Loading 80%", "Loading 90%", "Loading 100%"), shown);
        // Reaching 100% does not finish the splash by itself; the handover waits on the looper's
        // clock.
        assertFalse(splash.get().isFinishing());
        // Advancing the looper clock by 6 s lets the splash's delayed start of the chooser run.
        shadowMainLooper().idleFor(Duration.ofSeconds(6));
        assertEquals(OptionsChooserActivity_.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void screensAndEventsReachTheTracker() {
        // setup takes the activity through to resumed, which records a screen view for Settings.
        Robolectric.buildActivity(SettingsActivity_.class).setup();
        Map<String, String> screen = lastHit();
        assertEquals("screenview", screen.get("&t"));
        assertEquals("Settings Screen", screen.get("&cd"));
        // The static trackEvent goes to the same tracker, and its hit keeps the screen name set
        // before it, so an event carries the screen it came from.
        BaseActivity.trackEvent("Editor", "Frame selected", "frame_1");
        Map<String, String> event = lastHit();
        assertEquals("event", event.get("&t"));
        assertEquals("Editor", event.get("&ec"));
        assertEquals("Frame selected", event.get("&ea"));
        assertEquals("frame_1", event.get("&el"));
        assertEquals("Settings Screen", event.get("&cd"));
    }

    @Test
    public void analyticsIsInitializedOncePerProcess() throws Exception {
        try {
            // The application's onCreate has already initialised the manager, so a second call
            // throws.
            AnalyticsManager.initialize(app());
            fail("a second initialize must throw");
        } catch (IllegalStateException expected) {
        }
        // Called directly so getInstance can be tried on a cleared manager; the @After hook runs
        // it again afterwards.
        forgetAnalyticsManager();
        try {
            AnalyticsManager.getInstance();
            fail("getInstance before initialize must throw");
        } catch (IllegalStateException expected) {
        }
    }
}
