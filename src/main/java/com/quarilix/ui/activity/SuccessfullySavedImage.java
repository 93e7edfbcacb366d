/*
 * Screen shown after an edited image is saved, offering to share it, edit another picture or go
 * back. Sharing inserts the file at editedImagePath into MediaStore and sends the resulting Uri in
 * an ACTION_SEND Intent, optionally restricted to one package. For the two specific share buttons,
 * a missing app instead gets a toast and an ACTION_VIEW on StorageUtils.marketUrlPrefix plus that
 * package name. Back, the back button and edit-another all start OptionsChooserActivity_ and
 * finish this screen. onResume's setup is guarded by the vote flag, the debug switch and
 * interstitialShown.
 */
package com.quarilix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarilix.ApplicationLevel;
import com.quarilix.R;
import com.quarilix.core.StorageUtils;
import com.quarilix.core.VotePrefs;
import com.quarilix.ui.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.f;

public class SuccessfullySavedImage extends BaseActivity {

    public ImageView ivEditedImage;

    public View llSuccessContainer;

    public ImageView ivSuccessIcon;

    /**
     * Path of the saved image. The subclass fills it from the launch extras, and shareToPackage
     * reads the file from it.
     */
    String editedImagePath;

    f interstitialAd;

    /**
     * Kept per instance and not persisted, so a new instance of this screen starts at false again.
     * It is set inside the onResume callback, after which later onResume calls on this instance
     * skip the setup.
     */
    boolean interstitialShown = false;

    /**
     * Returns true only when getPackageInfo finds the package. NameNotFoundException leaves the
     * result false.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return installed;
    }

    private void shareToPackage(String packageName){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // A null package leaves the Intent unrestricted, so with onShareClick any app that handles
        // ACTION_SEND for this type can receive it.
        if (packageName != null){
            shareIntent.setPackage(packageName);
        }
        String path = null;
        try {

            // Each share inserts the image into MediaStore again, adding a new entry per call. If
            // the insert or the parse throws, the Intent is sent without EXTRA_STREAM.
            path = MediaStore.Images.Media.insertImage(getContentResolver(), editedImagePath, "", "");
            Uri screenshotUri = Uri.parse(path);
            shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        }catch (Exception ex){}
        shareIntent.setType(StorageUtils.imageMimeType);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));

        startActivity(shareIntent);
    }

    @Override
    public void onBackClick (View btnBack){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always opens a fresh OptionsChooserActivity_ rather than returning to the previous
        // screen, and this activity is finished.
        Intent intent = new Intent(SuccessfullySavedImage.this, OptionsChooserActivity_.class);
        startActivity(intent);
        finish();
    }

    public void onEditAnotherPictureClick(View view) {
        onBackPressed();
    }

    public void onFacebookShareClick(View view) {

        // When the package is missing, nothing is shared. The user gets a toast, then an
        // ACTION_VIEW on the market prefix plus package name in a new task.
        if (!isAppInstalled(this, StorageUtils.facebookPackage)) {
            Toast.makeText(this,"Please install Facebook application", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(StorageUtils.marketUrlPrefix + StorageUtils.facebookPackage));
            this.startActivity(intent);
        } else
            shareToPackage(StorageUtils.facebookPackage);
    }

    public void onShareClick(View view) {
        shareToPackage(null);
    }

    public void onInstagramShareClick(View view) {
        if (!isAppInstalled(this, StorageUtils.instagramPackage)) {
            Toast.makeText(this,
                    "Please install Instagram application",
                    Toast.LENGTH_SHORT).show();
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse(StorageUtils.marketUrlPrefix + StorageUtils.instagramPackage));
            this.startActivity(marketIntent);
        } else if (isAppInstalled(this, StorageUtils.instagramPackage)) {
            shareToPackage(StorageUtils.instagramPackage);
        }else {
            Toast.makeText(this,
                    "Please install Instagram application",
                    Toast.LENGTH_SHORT).show();
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse(StorageUtils.marketUrlPrefix + StorageUtils.instagramPackage));
            this.startActivity(marketIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read from the VotePrefs held by the ApplicationLevel singleton.
        VotePrefs votePrefs = ApplicationLevel.getInstance().prefs;
        // An ad is requested only when the opened-vote key is unset, debug is off and none has
        // been shown by this instance.
        if (!votePrefs.prefs.getBoolean(votePrefs.openedVotedKey, false) &&
                !ApplicationLevel.debugEnabled && !interstitialShown) {

            interstitialAd = new f(this);
            interstitialAd.a(getString(R.string.interstitial_full_screen));
            final AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.a(adRequest);
            interstitialAd.a(new a_2() {
                @Override
                public final void a() {
                    if (interstitialAd.a.a()) {
                        interstitialShown = true;
                        interstitialAd.a();// display the ad
                    }
                }
            });
        }
    }
}
