/*
 * Extends EditorActivity so that onCreate first installs this activity's view-change notifier and
 * loads string arrays, colors and the image path, then runs the base onCreate and sets the editor
 * layout. Setting the layout triggers onViewChanged, which binds the view fields and calls
 * initEditor. loadImage, buildFilterThumbnails and setupMainMenu run their base bodies on a
 * background executor. updateImage, openSavedImage and setupRecyclerView queue theirs on the main
 * thread. The nested IntentBuilder builds the launching intent and picks how to start it.
 */
package com.quarilix.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quarilix.R;
import com.google.android.gms.ads.AdView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wraps EditorActivity with resource loading, view binding and thread dispatch; start it through
 * intent(...) so the image path travels under the key read by loadExtras.
 */
public final class EditorActivity_
  extends EditorActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds this activity as a listener; each setContentView overload fires it, so every content
   * change rebinds the view fields and runs initEditor again.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * The cast is unchecked, so a layout view whose type differs from the field it is assigned to
   * fails with ClassCastException in onViewChanged.
   */
  @Override public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public static IntentBuilder intent(Context context) {
    return new IntentBuilder(context);
  }

  // Reads the image path passed in the launching intent's extras.
  private void loadExtras() {
    Bundle extras_ = getIntent().getExtras();
    // With no extras, or no "editingImagePath" key, imagePath keeps whatever value it already had.
    if (extras_!= null) {
      if (extras_.containsKey("editingImagePath")) {
        this.imagePath = extras_.getString("editingImagePath");
      }
    }
  }

  @Override
  protected final void updateImage(final Bitmap bit) {
    // Queues the base method on the main thread, so updateImage can be called from the background
    // tasks below as well as from the UI.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public final void run() {
        EditorActivity_.super.updateImage(bit);
      }

    }
    , 0/* delay */ );
  }

  @Override
  public final void onViewChanged(
      final HasViews hasViews) {
    // Every field is assigned before initEditor runs, because initEditor is called right after and
    // may use them.
    adView = (AdView) hasViews.internalFindViewById(R.id.adView);
    toolbarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llBottomList);
    recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rvBottomList);
    mainMenuLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llImageSaveOptionsContainer);
    subMenuLayout = (LinearLayout) hasViews.internalFindViewById(R.id.llFilterSaveOptionsContainer);
    editText = (EditText) hasViews.internalFindViewById(R.id.edTextView);
    initEditor();
  }

  @Override
  protected final void openSavedImage(final String path) {
    // Like updateImage, this hands the base method to the main thread so any thread may call it.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public final void run() {
        EditorActivity_.super.openSavedImage(path);
      }

    }
    , 0/* delay */ );
  }

  @Override
  public final void loadImage() {
    // The base loadImage runs off the main thread, so it returns to the caller before the image is
    // loaded.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public final void execute() {
        try {
          EditorActivity_ .super.loadImage();
        }
         catch (Throwable exception) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
        }
      }

    }
    );
  }

  @Override
  public final void buildFilterThumbnails() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public final void execute() {
        try {
          EditorActivity_ .super.buildFilterThumbnails();
        }
         catch (Throwable exception) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
        }
      }

    }
    );
  }

  @Override
  protected final void setupMainMenu() {
    // The main menu is also set up on a background thread, whereas setupRecyclerView below is
    // queued on the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public final void execute() {
        try {
          EditorActivity_ .super.setupMainMenu();
        }
         catch (Throwable exception) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
        }
      }

    }
    );
  }

  @Override
  public final void setupRecyclerView() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public final void run() {
        EditorActivity_.super.setupRecyclerView();
      }

    }
    , 0/* delay */ );
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // This activity's notifier becomes the current one, so the listener registration two lines
    // down lands in it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    Resources resources_ = this.getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arrays and colors are read before super.onCreate, so the base onCreate and the later
    // initEditor find them filled.
    mainCategoryNames = resources_.getStringArray(R.array.editing_bottom_options);
    filterNames = resources_.getStringArray(R.array.bottom_filter_names);
    frameNames = resources_.getStringArray(R.array.bottom_frame_names);
    stickerNames = resources_.getStringArray(R.array.bottom_stickers_classic);
    dogItemNames = resources_.getStringArray(R.array.bottom_stickers_dog_items);
    accessoryNames = resources_.getStringArray(R.array.bottom_stickers_cloaths);
    fontLabels = resources_.getStringArray(R.array.bottom_font_names);
    defaultBackgroundColor = ContextCompat.getColor(this, R.color.brown);
    selectedBackgroundColor = ContextCompat.getColor(this, R.color.bottom_dark_color);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // The image path is read before super.onCreate, so the base class sees it when it starts.
    loadExtras();
    super.onCreate(savedInstanceState);
    // Restoring the previous notifier keeps registrations made elsewhere out of this activity's
    // notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call fires onViewChangedNotifier_, which binds the views and runs initEditor.
    setContentView(R.layout.activity_editor);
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

  @Override
  public final void setIntent(Intent newIntent) {
    // Extras are read again so imagePath follows the replacement intent.
    super.setIntent(newIntent);
    loadExtras();
  }

  public static final class IntentBuilder
      extends ActivityIntentBuilder<EditorActivity_.IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, EditorActivity_.class);
    }

    /**
     * The key must match the one read in loadExtras.
     */
    public final EditorActivity_.IntentBuilder editingImagePath(String theValue) {
      return super.extra("editingImagePath", theValue);
    }

    @Override
    public final PostActivityStarter startForResult(int requestCode) {
      // A support fragment is tried first, then a platform fragment, then an Activity context. Any
      // other context can't receive a result, so it just starts the activity.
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
