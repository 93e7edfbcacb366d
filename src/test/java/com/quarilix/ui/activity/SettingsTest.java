/*
 * Drives the chooser to the settings screen with Robolectric, follows each settings button to the
 * text details screen it starts, and checks the title, the text, the e-mail link and the last
 * recorded analytics hit. A second test checks how a later intent updates the details screen's
 * fields. In Robolectric a click only queues the intent it starts, so the tests build each started
 * activity themselves from that queued intent.
 */
package com.quarilix.ui.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.quarilix.AppTestBase;
import com.quarilix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings opened from the chooser, and the text details screens they open.
 */
public class SettingsTest extends AppTestBase {

    /**
     * Robolectric does not launch the started activity; getNextStartedActivity removes the queued
     * intent from the shadow's list, so each call takes one start.
     */
    private static Intent clickAndGetStarted(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ShowTextDetailsActivity_ details(Intent intent) {
        // setup() runs the activity through create, start and resume, so the views read afterwards
        // are already filled from the intent.
        return Robolectric.buildActivity(ShowTextDetailsActivity_.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        // Compares plain strings and drops any spans, so the contact test reads its link from the
        // TextView itself.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowAboutAndAClickableContact() {
        OptionsChooserActivity_ chooser = Robolectric.buildActivity(OptionsChooserActivity_.class).setup().get();
        Intent settingsIntent = clickAndGetStarted(chooser, R.id.btnSettings);
        assertEquals(SettingsActivity_.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class, settingsIntent).setup().get();

        ShowTextDetailsActivity_ about = details(clickAndGetStarted(settings, R.id.btnAbout));
        assertEquals("About", text(about, R.id.tvActionbarTitle));
        assertEquals(about.getString(R.string.about_app_text), text(about, R.id.tvTextMessage));
        // The About screen is expected to leave a hit whose &cd field is About.
        assertEquals("About", lastHit().get("&cd"));

        ShowTextDetailsActivity_ contact = details(clickAndGetStarted(settings, R.id.btnContactUs));
        TextView body = (TextView) contact.findViewById(R.id.tvTextMessage);
        assertEquals("Contact us", text(contact, R.id.tvActionbarTitle));
        assertEquals("Questions or ideas? Write to us at support@example.com.", body.getText().toString());
        // The spans are read over the whole text, and at least one URLSpan is needed for links[0]
        // to exist.
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.getText().length(), URLSpan.class);
        assertEquals("mailto:support@example.com", links[0].getURL());
        // Without LinkMovementMethod the link would be drawn, but a tap would not open it.
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void aNewIntentKeepsTheFieldsItLacks() {
        ActivityController<ShowTextDetailsActivity_> controller = Robolectric.buildActivity(ShowTextDetailsActivity_.class,
                ShowTextDetailsActivity_.builder(app()).setTitle("Terms").setText("Body").get()).setup();
        ShowTextDetailsActivity_ details = controller.get();
        // This intent sets only the title, yet the test expects the body from the first intent to
        // survive, so setIntent must update only the extras that are present.
        details.setIntent(ShowTextDetailsActivity_.builder(app()).setTitle("Privacy").get());
        assertEquals("Privacy", details.title);
        assertEquals("Body", details.body);
        // An intent that carries only isHtml is expected to leave the title from the previous
        // intent.
        details.setIntent(new Intent().putExtra("isHtml", true));
        assertEquals("Privacy", details.title);
        assertTrue(details.isHtml);
    }
}
