/*
 * Shows SettingsActivity fullscreen with the activity_settings layout, records a screen view once
 * content is set, and provides an intent builder for starting it. onCreate makes the instance
 * notifier current around the base onCreate, so the setContentView that follows reaches
 * onViewChanged. The builder picks how to launch in order: support fragment, framework fragment,
 * activity, then a plain context.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_ extends SettingsActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Here fullscreen is set before the listener is registered; both happen before super.onCreate.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_settings);
  }

  @Override public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override public void onViewChanged(HasViews hasViews) {
    // Runs on every setContentView call, so each call records one screen view.
    trackScreen("Settings Screen");
  }

  public static SettingsActivity_.IntentBuilder newIntentBuilder(Context context) {
    return new SettingsActivity_.IntentBuilder(context);
  }

  public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder(Context context) {
      super(context, SettingsActivity_.class);
    }

    /**
     * The requestCode argument is not used: -1 is passed on every path, which Android treats as a
     * start that returns no result.
     */
    @Override public PostActivityStarter startForResult(int requestCode) {
      if(supportFragment!=null){
        supportFragment.startActivityForResult(intent, -1);
      } else {
        if (fragment!=null) {
          fragment.startActivityForResult(intent, -1, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, -1, lastOptions);
          } else {
            // A context that is not an activity gets a plain start.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // The starter returned is built on the same context whichever launcher was used.
      return new PostActivityStarter(context);
    }
  }
}
