/*
 * Final subclass of BaseActivity that links it to the AndroidAnnotations view notifier: each
 * setContentView overload calls the superclass first and then notifies onViewChangedNotifier_, and
 * internalFindViewById answers HasViews lookups through findViewById.
 */
package com.quarilix.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseActivity_
    extends BaseActivity
    implements HasViews
{

    /**
     * Created once per activity instance, so notifications from one activity never reach another's
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // install this activity's notifier while super.onCreate runs, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back right away keeps the global one from pointing at this
        // activity after onCreate returns.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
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
    public final <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a wrong expected type fails with ClassCastException where
        // the caller uses the result.
        return (T) findViewById(id);
    }
}
