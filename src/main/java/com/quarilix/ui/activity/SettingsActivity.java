package com.quarilix.ui.activity;

import android.view.View;

import com.quarilix.R;
import com.quarilix.ui.BaseActivity;

import org.androidannotations.api.builder.IntentBuilder;

/**
 * Activity that let user get some information about application.
 *
 * Consists of 5 on click listeners:
 *  - Show About message
 *  - Show pro features for application
 *  - Show privacy policy
 *  - Show terms and conditions
 *  - Show contact information
 */
public class SettingsActivity extends BaseActivity {

  /**
   * Open new activity with information about some term or info.
   *
   * @param htmlBody Text to be shown on activity.
   * @param titleText Title for that activity.
   */
  private void showTextDetails(String htmlBody, String titleText) {
    // No isHtml extra is added here, so the body is shown without HTML handling.
    ShowTextDetailsActivity_.builder(this).setText(htmlBody).setTitle(titleText).start();
  }

  /**
   * Click handler with on about message to be shown.
   */
  public void onAboutClick(View view) {
    String htmlBody = getString(R.string.about_app_text);
    String titleText = getString(R.string.about_app);

    showTextDetails(htmlBody, titleText);
  }

  /**
   * Click handler that shows the privacy policy.
   */
  public void onPrivacyPolicyClick(View view) {
    String htmlBody = getString(R.string.privacy_policy_text);
    String titleText = getString(R.string.privacy_policy);

    showTextDetails(htmlBody, titleText);
  }

  /**
   * Click handler that shows the terms and conditions.
   */
  public void onTermsAndConditionClick(View view) {
    String htmlBody = getString(R.string.terms_and_conditions_text);
    String titleText = getString(R.string.terms_and_conditions);

    showTextDetails(htmlBody, titleText);
  }

  /**
   * Click handler that shows the pro features description.
   */
  public void onProFeaturesClick(View view) {
    String htmlBody = getString(R.string.pro_features_text);
    String titleText = getString(R.string.pro_features);

    showTextDetails(htmlBody, titleText);
  }

  /**
   * Click handler that shows contact information with the support e-mail as an HTML link.
   */
  public void onContactUsClick(View view) {
    String email = getString(R.string.support_email);
    // The address is passed twice, once per placeholder in the email_link format. The result is
    // then placed into contact_us_text.
    String emailHref = String.format(getString(R.string.email_link), email, email);
    String htmlBody = String.format(getString(R.string.contact_us_text), emailHref);

    String title = getString(R.string.contact_us);

    IntentBuilder<?> builder = ShowTextDetailsActivity_.builder(this)
        .setText(htmlBody)
        .setTitle(title);
    // Only this screen sets isHtml, so its link is rendered and can be clicked.
    builder.get().putExtra("isHtml", true);
    ((ShowTextDetailsActivity_.ShowTextDetailsBuilder) builder).start();
  }
}
