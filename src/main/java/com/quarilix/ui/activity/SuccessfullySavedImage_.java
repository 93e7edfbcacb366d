/*
 * Subclass that wires SuccessfullySavedImage to its launch Intent and layout. onCreate reads
 * editedImagePath from the extras before the parent's onCreate and installs its own notifier while
 * that runs. It then sets the layout, and every setContentView overload then calls onViewChanged.
 * There the views are bound, the saved file is loaded into ivEditedImage with Glide, and a 4000 ms
 * animation widens the success icon and then hides its container. IntrestedInFutureRelaseActivity_
 * is also started there and the screen is tracked. The nested builder writes the path under the
 * same extra key that loadExtras reads.
 */
package com.quarilix.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quarilix.R;
import com.quarilix.core.Logger;

import java.io.File;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuccessfullySavedImage_ extends SuccessfullySavedImage implements HasViews,
        OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static SuccessfullySavedImageBuilder builder(Context context)
    {
        return new SuccessfullySavedImageBuilder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Only this instance's notifier receives the registration. The prior global notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView, since onViewChanged reads editedImagePath and would
        // otherwise see it unset.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_successfuly_saved_image);
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public final void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // A replacement Intent updates editedImagePath, but the image already shown is reloaded
        // only on a later setContentView.
        loadExtras();
    }

    private void loadExtras()
    {
        Bundle extras = getIntent().getExtras();
        // The path is copied only when the key exists. Otherwise editedImagePath keeps its prior
        // value, which is null on a first launch without the extra.
        if ((extras != null) && (extras.containsKey("editedImagePath")))
            editedImagePath = extras.getString("editedImagePath");
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        ivEditedImage = (ImageView)hasViews.internalFindViewById(R.id.ivEditedImage);
        llSuccessContainer = hasViews.internalFindViewById(R.id.llSuccessContainer);
        ivSuccessIcon = (ImageView)hasViews.internalFindViewById(R.id.ivSuccessIcon);
        Logger.logDebug("Edited Image Path:" + editedImagePath);
        // new File throws on a null path, so this activity must be launched with the extra set,
        // for example through setEditedImagePath. Glide crops the image to fill ivEditedImage.
        Glide.with(this).load(new File(editedImagePath)).centerCrop().into(ivEditedImage);
        // grow the success icon from zero to its natural width
        ValueAnimator va = ValueAnimator.ofInt(0, BitmapFactory.decodeResource(getResources(), R.drawable.ic_sucess).getWidth());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public final void onAnimationUpdate(ValueAnimator value)
            {
                // Each frame writes the animated int straight into the icon's width. The cast
                // requires the icon's parent to be a FrameLayout, and setLayoutParams triggers the
                // relayout.
                FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)ivSuccessIcon.getLayoutParams();
                layoutparams.width = (Integer) value.getAnimatedValue();
                ivSuccessIcon.setLayoutParams(layoutparams);
            }
        });
        // Only onAnimationEnd acts. A cancelled ValueAnimator also reports its end, so the
        // container is hidden in that case too.
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public final void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public final void onAnimationEnd(Animator animation)
            {
                // The whole container leaves the layout once the animation ends.
                llSuccessContainer.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public final void onAnimationStart(Animator animation)
            {
            }
        });
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        // With ease-in-out timing over 4000 ms, a 96-pixel-wide icon is about 48 pixels wide at
        // 2000 ms, since the interpolator maps the midpoint to 0.5.
        va.setDuration(4000L);
        va.start();
        // Started at once, while the 4000 ms animation is still running, not after it ends.
        IntrestedInFutureRelaseActivity_.intent(this).start();
        SuccessfullySavedImage.trackScreen("Image Saved");
    }

    public static final class SuccessfullySavedImageBuilder extends ActivityIntentBuilder<SuccessfullySavedImage_.SuccessfullySavedImageBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Same start order as the text-details builder: support fragment, framework fragment,
         * Activity context, then plain Context. The returned PostActivityStarter wraps the
         * builder's context.
         */
        @Override
        public final PostActivityStarter startForResult(int requestCode)
        {
            if (supportFragment != null)
                supportFragment.startActivityForResult(intent, -1);
            else
            if (fragment != null)
                fragment.startActivityForResult(intent, -1, lastOptions);
            else
            if (context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, -1, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        /**
         * Writes the "editedImagePath" extra that loadExtras reads. Without it, onViewChanged has
         * no file to load.
         */
        public final SuccessfullySavedImageBuilder setEditedImagePath(String s)
        {
            return super.extra("editedImagePath", s);
        }

        public SuccessfullySavedImageBuilder(Context context)
        {
            super(context, SuccessfullySavedImage_.class);
        }
    }
}
