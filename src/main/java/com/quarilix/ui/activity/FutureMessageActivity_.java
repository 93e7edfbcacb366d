/*
 * Extends FutureMessageActivity so that it sets its layout full screen. When the layout is set,
 * the resulting view-change notification schedules finishIfRunning on the main thread with a 6000
 * ms delay, so the screen closes itself about six seconds after it appears. If a close click has
 * already finished it, the base method's isFinishing check skips a second finish. IntentBuilder
 * starts the screen from a fragment, an activity or another context.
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

import com.quarilix.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FutureMessageActivity_
  extends FutureMessageActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Notified by each setContentView overload; its only listener here is this activity, which
   * starts the self-close timer.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public static FutureMessageActivity_.IntentBuilder intent(Context context) {
    return new FutureMessageActivity_.IntentBuilder(context);
  }

  @Override
  public final void onViewChanged(
      final HasViews hasViews) {
    // Each content change schedules one more delayed finish, and the guard in the base method
    // makes the extra ones harmless.
    finishIfRunning();
  }

  @Override
  public final void finishIfRunning() {
    // The 6000 ms delay is in milliseconds, so a call made at time t finishes the screen at about
    // t plus 6 seconds.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public final void run() {
        FutureMessageActivity_.super.finishIfRunning();
      }

    }
    , 6000/* delay */ );
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The notifier swap must happen before registration so this activity listens to its own
    // notifier. It is undone once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged, which starts the countdown.
    setContentView(R.layout.activity_futuremessage);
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
      extends ActivityIntentBuilder<FutureMessageActivity_.IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, FutureMessageActivity_.class);
    }

    @Override
    public final PostActivityStarter startForResult(int requestCode) {
      // The intent is started through a support fragment if one is set, otherwise a platform
      // fragment, otherwise the context.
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
      return new PostActivityStarter(context);
    }

  }

}
