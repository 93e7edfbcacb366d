/*
 * Splash screen base. simulateLoading steps a counter ten times, 600 ms apart, and reports each
 * step as a percentage in progressText. openOptionsChooser caches the screen size, starts the
 * chooser and finishes.
 */
package com.quarilix.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.quarilix.ui.BaseActivity;

public class SplashActivity extends BaseActivity {

    TextView progressText;

    private int progress = 0;

    public void simulateLoading() {
        for(int i = 0; i < 10; i++) {
            // progress is a field and is never reset, so a second call continues from 10 and
            // reports 110 through 200.
            progress++;
            updateProgress(progress * 10);
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void openOptionsChooser() {
        cacheScreenSize();
        startActivity(new Intent(this, OptionsChooserActivity_.class));
        finish();
    }

    public void updateProgress(int progress) {
        if (!this.isFinishing()) {
            String loading = "Loading " + String.valueOf(progress) + "%";
            progressText.setText(loading);
        }
    }
}
