package com.quarilix.ui.activity;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.quarilix.ui.BaseActivity;

/**
 * Activity that open from settings activity. It's used to show different descriptions for
 * application.
 */
public class ShowTextDetailsActivity extends BaseActivity {

  protected String title;
  protected String body;
  protected boolean isHtml = false;

  protected TextView bodyView;

  protected TextView titleView;

  /**
   * Only HTML bodies get LinkMovementMethod, which makes their links respond to taps. The title is
   * also used as the screen name for tracking.
   */
  public final void bindContent() {
    bodyView.setText(isHtml ? Html.fromHtml(body) : body);
    if(isHtml){
      bodyView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    titleView.setText(title);

    trackScreen(title);
  }

}
