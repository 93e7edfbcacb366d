package com.quarilix.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.b.c;

public final class BaseActivity_
    extends BaseActivity
    implements org.androidannotations.api.b.a
{

    /**
     * One notifier per activity, installed while onCreate runs and given this activity after each
     * setContentView.
     */
    private final c onViewChangedNotifier_ = new c();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // install this activity's notifier while super.onCreate runs, then restore the previous one
        c previousNotifier = c.a(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // All three overloads call the notifier only after super.setContentView, so the layout is
        // already in place.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(this);
    }

}
