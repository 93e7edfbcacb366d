/*
 * Subclass of ShowTextDetailsActivity that fills its fields from the launching Intent and binds
 * its views once a layout is set. onCreate installs its own OnViewChangedNotifier while the
 * parent's onCreate runs and reads the extras into body, title and isHtml. It then sets the
 * layout, and every setContentView overload then calls onViewChanged, which looks up the two
 * TextViews and calls bindContent. The nested builder packs the text and title extras into an
 * Intent that starts this activity.
 */
package com.quarilix.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quarilix.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShowTextDetailsActivity_ extends ShowTextDetailsActivity implements HasViews,
        OnViewChangedListener {

    /**
     * Owned by this instance. Each setContentView overload fires it, and it reaches onViewChanged
     * because onCreate registers this activity while this notifier is installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ShowTextDetailsBuilder builder(Context context)
    {
        return new ShowTextDetailsBuilder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The global notifier is swapped for this instance's one so the registration below, and
        // any made during super.onCreate, attach to it. The previous notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Extras are read before super.onCreate, so the fields already hold the Intent values
        // before the parent's onCreate runs and before the layout triggers bindContent.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call still reaches onViewChanged after the old notifier is restored, because
        // setContentView fires the instance field directly.
        setContentView(R.layout.activity_show_textdetails);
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
    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Reloads the extras for a replacement Intent. Views are not rebound here, so bindContent
        // runs with the new values only on a later setContentView.
        loadExtras();
    }

    /**
     * Each key is copied only when present, so a missing key leaves its field at its previous
     * value. A null extras bundle changes nothing.
     */
    private void loadExtras()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("text"))
                body = extras.getString("text");
            if (extras.containsKey("title"))
                title = extras.getString("title");
            if (extras.containsKey("isHtml"))
                isHtml = extras.getBoolean("isHtml");
        }
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        // Runs after every setContentView. Both lookups return null if these ids are absent from
        // the layout just set.
        titleView = (TextView)hasViews.internalFindViewById(R.id.tvActionbarTitle);
        bodyView = (TextView)hasViews.internalFindViewById(R.id.tvTextMessage);
        bindContent();
    }

    public static final class ShowTextDetailsBuilder extends ActivityIntentBuilder<ShowTextDetailsActivity_.ShowTextDetailsBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Chooses the starter in this order: support fragment, framework fragment, an Activity
         * context, then any other Context with plain startActivity. lastOptions is passed on every
         * path but the support-fragment one.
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
         * Stored under the "text" key, which loadExtras copies into body.
         */
        public final ShowTextDetailsBuilder setText(String text)
        {
            return super.extra("text", text);
        }

        public final ShowTextDetailsBuilder setTitle(String title)
        {
            return super.extra("title", title);
        }

        public ShowTextDetailsBuilder(Context context)
        {
            super(context, ShowTextDetailsActivity_.class);
        }
    }

}
