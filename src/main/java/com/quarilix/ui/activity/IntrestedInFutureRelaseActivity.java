/*
 * Shows a bone image that widens over four seconds. Tapping the bone records a vote in
 * preferences, logs an event, opens the message screen and closes this one.
 */
package com.quarilix.ui.activity;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarilix.ApplicationLevel;
import com.quarilix.R;
import com.quarilix.core.VotePrefs;
import com.quarilix.ui.BaseActivity;

public class IntrestedInFutureRelaseActivity extends BaseActivity {

  ImageView boneImage;

  /**
   * boneImage must be bound before this runs, and its layout params must be RelativeLayout ones or
   * the cast throws on the first frame.
   */
  public void initViews() {

    cacheScreenSize();

    // The decoded bitmap serves only to get the final width, for example 0 growing to 200 over
    // 4000 ms.
    Bitmap bone = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_moretreats_bone);

    final int boneWidth = bone.getWidth();

    // Grows the bone image from zero to its full bitmap width.
    ValueAnimator widthAnimator = ValueAnimator.ofInt(0, boneWidth);

    widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int width = (Integer) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) boneImage.getLayoutParams();
        layoutParams.width = width;
        boneImage.setLayoutParams(layoutParams);

      }

    });

    widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    widthAnimator.setDuration(4000);
    widthAnimator.start();

    boneImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        VotePrefs prefs = ApplicationLevel.getInstance().prefs;
        // commit writes the vote flag synchronously, before the event is logged and the next
        // screen starts.
        prefs.prefs.edit().putBoolean(prefs.votedKey, true).commit();

        IntrestedInFutureRelaseActivity.trackEvent(getString(R.string.future_release), getString(R.string.more_treats), getString(R.string.future_events));

        FutureMessageActivity_.intent(IntrestedInFutureRelaseActivity.this).start();

        finish();

      }
    });

  }

  public void onCloseClick(View v){

    // Closing goes through onBackPressed, so any back handling in the base class also applies.
    onBackPressed();
  }

}
