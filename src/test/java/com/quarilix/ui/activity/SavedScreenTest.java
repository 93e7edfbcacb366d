/*
 * Checks the screen shown after saving and the vote screens it leads to. Each activity is created
 * first and only later started and made visible, so the tests can compare view sizes before and
 * after the screen is shown. The thanks screen closes itself after a delay, measured by idling the
 * main looper.
 */
package com.quarilix.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.quarilix.AppTestBase;
import com.quarilix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * The saved screen and the future-release vote it leads to.
 */
public class SavedScreenTest extends AppTestBase {

    /**
     * Consumes the next started intent and returns its class name; with none started it throws.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSavedImageIsShownAndShared() throws Exception {
        File image = jpeg(new File(app().getCacheDir(), "ss_1.jpg"), 64, 48, Color.BLUE, 0);
        ActivityController<SuccessfullySavedImage_> controller = Robolectric.buildActivity(SuccessfullySavedImage_.class,
                SuccessfullySavedImage_.builder(app()).setEditedImagePath(image.getPath()).get()).create();
        SuccessfullySavedImage_ saved = controller.get();
        // After create alone the success icon has width 0 and its container shows; once visible,
        // the icon has reached 96, the container is gone and the vote screen has been started.
        assertEquals(0, saved.ivSuccessIcon.getLayoutParams().width);
        assertEquals(View.VISIBLE, saved.llSuccessContainer.getVisibility());
        controller.start().resume().visible();
        assertEquals(96, saved.ivSuccessIcon.getLayoutParams().width);
        assertEquals(View.GONE, saved.llSuccessContainer.getVisibility());
        assertEquals(IntrestedInFutureRelaseActivity_.class.getName(), startedClass(saved));
        // &cd is the screen name of the last analytics hit. The interstitial ad is created but not
        // yet shown.
        assertEquals("Image Saved", lastHit().get("&cd"));
        assertNotNull(saved.interstitialAd);
        assertFalse(saved.interstitialShown);
        // The saved image is loaded asynchronously, so the test polls for it.
        waitFor(() -> saved.ivEditedImage.getDrawable() != null);

        saved.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("Photo Editor", share.getStringExtra(Intent.EXTRA_TEXT));
        // MediaStore.insertImage decodes through ImageDecoder, which Robolectric's default
        // graphics mode lacks, so the stream the device would attach is left out here.

        saved.findViewById(R.id.btnFacebook).performClick();
        // Without that app installed, the button shows a toast and opens its store page; the next
        // button opens its own app's store page.
        assertEquals("Please install Facebook application", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("market://details?id=com.facebook.katana"), shadowOf(saved).getNextStartedActivity().getData());
        saved.findViewById(R.id.btnInstagram).performClick();
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), shadowOf(saved).getNextStartedActivity().getData());

        // Edit another returns to the chooser and finishes this screen.
        saved.findViewById(R.id.btnEditAnother).performClick();
        assertEquals(OptionsChooserActivity_.class.getName(), startedClass(saved));
        assertTrue(saved.isFinishing());
    }

    @Test
    public void tappingTheBoneStoresTheVoteAndThanks() {
        ActivityController<IntrestedInFutureRelaseActivity_> controller =
                Robolectric.buildActivity(IntrestedInFutureRelaseActivity_.class).create();
        IntrestedInFutureRelaseActivity_ vote = controller.get();
        ImageView bone = (ImageView) vote.findViewById(R.id.ivMainBone);
        assertEquals(0, bone.getLayoutParams().width);
        // showing the screen runs its frames, and the bone's animation to its end
        controller.start().resume().visible();
        // Becoming visible grows the bone from 0 to 240 wide.
        assertEquals(240, bone.getLayoutParams().width);

        // A tap stores the vote in preferences, sends an event with action More treats, then moves
        // to the thanks screen and finishes.
        bone.performClick();
        assertTrue(app().prefs.prefs.getBoolean("isVotedForFutureRelease", false));
        assertEquals("More treats", lastHit().get("&ea"));
        assertEquals(FutureMessageActivity_.class.getName(), startedClass(vote));
        assertTrue(vote.isFinishing());

        FutureMessageActivity_ thanks = Robolectric.buildActivity(FutureMessageActivity_.class).setup().get();
        // The thanks screen is still open after 5 seconds and finished by 6, so it closes itself
        // between the two; its close button finishes it at once.
        shadowMainLooper().idleFor(Duration.ofSeconds(5));
        assertFalse(thanks.isFinishing());
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertTrue(thanks.isFinishing());
        FutureMessageActivity_ closed = Robolectric.buildActivity(FutureMessageActivity_.class).setup().get();
        closed.findViewById(R.id.btnClose).performClick();
        assertTrue(closed.isFinishing());
    }
}
