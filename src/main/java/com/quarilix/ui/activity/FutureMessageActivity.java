/*
 * Message screen that finishes itself on a close click or through finishIfRunning.
 */
package com.quarilix.ui.activity;

import android.view.View;

import com.quarilix.ui.BaseActivity;

public class FutureMessageActivity extends BaseActivity {



  public void finishIfRunning() {

    if ( !this.isFinishing() ) {

      this.finish();
    }
  }

  public void onCloseClick(View v){

    this.finish();
  }
}
