/*
 * Binds OptionsChooserActivity to its layout through the AndroidAnnotations view-change notifier
 * and moves some of its work onto other threads. onCreate makes its own notifier current while the
 * base onCreate runs, then setContentView fires onViewChanged, which binds the views before
 * initViews uses them. rotateImage runs on a background executor, while loadSamples and
 * showCapturedImage are posted to the UI thread, the first after 5 seconds.
 */
package com.quarilix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarilix.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OptionsChooserActivity_ extends OptionsChooserActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // The instance's notifier is current only during super.onCreate, and the previous notifier is
    // restored afterwards; the listener registered on it stays attached.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Fullscreen is requested before any content view is set.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_options_chooser);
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

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results with other request codes only reach the superclass.
    switch (requestCode) {
      case GALLERY_REQUEST_CODE:
        galleryPicker.onActivityResult(resultCode, data);
        break;
      case PREVIEW_REQUEST_CODE:
        resultHandler.onActivityResult(resultCode);
        break;
      default:
        break;
    }
  }

  @Override protected void rotateImage(final String filename) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override public void execute() {
        try {
          OptionsChooserActivity_.super.rotateImage(filename);
        } catch (Throwable e) {
          // Errors are handed to the default uncaught handler, as they would be on an ordinary
          // thread that throws.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override protected void loadSamples() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override public void run() {
        // The base method calls loadSamples and showCapturedImage again through these overrides,
        // so each step is posted anew.
        OptionsChooserActivity_.super.loadSamples();
      }
    }, 5000);
  }

  @Override protected void showCapturedImage() {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override public void run() {
        OptionsChooserActivity_.super.showCapturedImage();
      }
    }, 0);
  }

  @Override public void onViewChanged(HasViews hasViews) {
    // Views must be bound before initViews runs, because it sets the camera button's listener.
    previewLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.rlPreview);
    flashButton = (ImageButton) hasViews.internalFindViewById(R.id.ibFlash);
    gridButton = (ImageButton) hasViews.internalFindViewById(R.id.ibGrid);
    gridLines = (ImageView) hasViews.internalFindViewById(R.id.ivGridLines);
    captureOptions = (LinearLayout) hasViews.internalFindViewById(R.id.llCaptureOptions);
    capturedPicture = (ImageView) hasViews.internalFindViewById(R.id.ivCapturedPicture);
    cameraButton = hasViews.internalFindViewById(R.id.btnCamera);
    cameraOptions = hasViews.internalFindViewById(R.id.llCameraOptions);
    rotateOptions = hasViews.internalFindViewById(R.id.llRotateOptions);
    initViews();
  }
}
