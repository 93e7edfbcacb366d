/*
 * Extends IntrestedInFutureRelaseActivity so that it sets its layout full screen. Setting the
 * layout fires this activity's notifier, which binds boneImage and calls initViews to start the
 * width animation and set the click action. onCreate installs the notifier, registers this
 * activity and restores the previous notifier after super.onCreate, so only this activity's
 * setContentView calls reach it. IntentBuilder starts the screen from a support fragment, a
 * platform fragment, an activity or, failing those, a plain context.
 */
package com.quarilix.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quarilix.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntrestedInFutureRelaseActivity_
  extends IntrestedInFutureRelaseActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Fired by each setContentView overload, so a second layout change would run initViews again and
   * restart the animation.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * The result is cast to whatever type the caller assigns, so a mismatched layout view throws
   * there.
   */
  @Override public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public static IntrestedInFutureRelaseActivity_.IntentBuilder intent(Context context) {
    return new IntrestedInFutureRelaseActivity_.IntentBuilder(context);
  }

  @Override
  public final void onViewChanged(
      final HasViews hasViews) {
    // boneImage must be assigned before initViews, which animates it and sets its click listener.
    boneImage = (ImageView) hasViews.internalFindViewById(R.id.ivMainBone);
    initViews();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Listener registration goes into the notifier installed here and stays with it after the
    // previous one is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call, made after the restore, is what runs onViewChanged and so initViews.
    setContentView(R.layout.activity_intrestedinfuturerelease);
  }

  @Override
  public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static final class IntentBuilder
      extends ActivityIntentBuilder<IntrestedInFutureRelaseActivity_.IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, IntrestedInFutureRelaseActivity_.class);
    }

    @Override
    public final PostActivityStarter startForResult(int requestCode) {
      // Dispatch prefers a support fragment, then a platform fragment, then an Activity context.
      // Other contexts use startActivity, since they can't take a result.
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, -1);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, -1, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, -1, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // The returned starter wraps the same context used to launch.
      return new PostActivityStarter(context);
    }

  }

}
