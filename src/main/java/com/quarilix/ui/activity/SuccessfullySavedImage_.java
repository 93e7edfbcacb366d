package com.quarilix.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.a.a.e_2;
import com.quarilix.R;
import com.quarilix.core.Logger;

import java.io.File;

import org.androidannotations.api.b.c;

/**
 * Loads editedImagePath from the intent. Once views exist, it shows the image and plays the
 * success-icon animation.
 */
public final class SuccessfullySavedImage_ extends SuccessfullySavedImage implements org.androidannotations.api.b.a,
        org.androidannotations.api.b.b {

    private final c viewNotifier = new c();

    public static SuccessfullySavedImageBuilder builder(Context context)
    {
        return new SuccessfullySavedImageBuilder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        c previousNotifier = c.a(viewNotifier);
        c.a((org.androidannotations.api.b.b) this);
        // fullscreen
        getWindow().setFlags(1024, 1024);
        // Extras are read before super.onCreate so editedImagePath is set when the base onCreate
        // runs.
        loadExtras();
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        setContentView(R.layout.activity_successfuly_saved_image);
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewNotifier.a((org.androidannotations.api.b.a) this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.a((org.androidannotations.api.b.a) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewNotifier.a((org.androidannotations.api.b.a) this);
    }

    @Override
    public final void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        loadExtras();
    }

    private void loadExtras()
    {
        Bundle extras = getIntent().getExtras();
        // Without the extra, editedImagePath keeps its earlier value, which is null on the first
        // load.
        if ((extras != null) && (extras.containsKey("editedImagePath")))
            editedImagePath = extras.getString("editedImagePath");
    }

    @Override
    public final void a(org.androidannotations.api.b.a hasViews)
    {
        ivEditedImage = (ImageView)hasViews.findViewById(R.id.ivEditedImage);
        llSuccessContainer = hasViews.findViewById(R.id.llSuccessContainer);
        ivSuccessIcon = (ImageView)hasViews.findViewById(R.id.ivSuccessIcon);
        Logger.logDebug((new StringBuilder()).append("Edited Image Path:").append(editedImagePath).toString());
        // Requires editedImagePath: new File(null) throws NullPointerException.
        e_2.a(this).a(new File(editedImagePath)).a().a(ivEditedImage);
        // grow the success icon from zero to its natural width
        ValueAnimator va = ValueAnimator.ofInt(0, BitmapFactory.decodeResource(getResources(), R.drawable.ic_sucess).getWidth());
        // The end value is the decoded drawable's pixel width. For example, a 96 px bitmap
        // animates the icon width 0 → 96 over 4000 ms.
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public final void onAnimationUpdate(ValueAnimator value)
            {
                Integer integer = (Integer)value.getAnimatedValue();
                // The cast requires ivSuccessIcon's parent to be a FrameLayout. Any other parent
                // throws ClassCastException on the first frame.
                FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)ivSuccessIcon.getLayoutParams();
                layoutparams.width = integer.intValue();
                ivSuccessIcon.setLayoutParams(layoutparams);
            }
        });
        va.addListener(new Animator.AnimatorListener() {

            // Nothing is done here. A cancel is followed by onAnimationEnd, which still hides the
            // container.
            @Override
            public final void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public final void onAnimationEnd(Animator animation)
            {
                // 8 is View.GONE, so the whole container leaves the layout once the animation
                // ends.
                llSuccessContainer.setVisibility(8);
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
        va.setDuration(4000L);
        va.start();
        IntrestedInFutureRelaseActivity_.builder(this).b();
        SuccessfullySavedImage.trackScreen("Image Saved");
    }

    public static final class SuccessfullySavedImageBuilder extends org.androidannotations.api.a.a<SuccessfullySavedImage_.SuccessfullySavedImageBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public final org.androidannotations.api.a.d a()
        {
            // Same launch order as the other builders: support fragment, framework fragment,
            // Activity, then plain context. The request code is -1.
            if (supportFragment != null)
                supportFragment.startActivityForResult(c, -1);
            else
            if (fragment != null)
                fragment.startActivityForResult(c, -1, a_4);
            else
            if (b instanceof Activity)
                android.support.v4.app.a.a((Activity)b, c, -1, a_4);
            else
                b.startActivity(c, a_4);
            return new org.androidannotations.api.a.d(b);
        }

        /**
         * The "editedImagePath" key must match loadExtras, or the target screen gets null and
         * fails on new File.
         */
        public final SuccessfullySavedImageBuilder setEditedImagePath(String s)
        {
            return super.a("editedImagePath", s);
        }

        public SuccessfullySavedImageBuilder(Context context)
        {
            super(context, SuccessfullySavedImage_.class);
        }
    }
}
