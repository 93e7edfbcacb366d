/*
 * Runs the screen where a picture is taken with a square camera preview or picked from the
 * gallery, then handed to the editor. onResume builds the preview through startCamera once camera
 * and storage permissions are held, and onPause tears it down. A shot goes from takePicture to
 * pictureCallback, which scales and saves a JPEG, then to rotateImage, which turns the file by its
 * EXIF tag plus the device angle tracked by the orientation listener, then to showCapturedImage,
 * which swaps the camera controls for the rotate, cancel and done controls. Permission answers
 * come back by tag through PermissionHelper and PermissionDialog callbacks and resume the step
 * that asked for them.
 */
package com.quarilix.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarilix.ApplicationLevel;
import com.quarilix.R;
import com.quarilix.core.CameraController;
import com.quarilix.core.ImageRotator;
import com.quarilix.core.Logger;
import com.quarilix.core.PermissionHelper;
import com.quarilix.core.StorageUtils;
import com.quarilix.ui.BaseActivity;
import com.quarilix.ui.customview.CameraPreview;
import com.quarilix.ui.customview.PermissionDialog;
import com.quarilix.ui.result.CameraResultHandler;
import com.quarilix.ui.result.GalleryResultHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity that lets the user take a picture or pick one and open it in the editor.
 *
 * Consists of 4 major parts:
 *  - Link to gallery
 *  - Link to settings (and info)
 *  - Button to open camera
 *  - Image Preview
 */
public class OptionsChooserActivity extends BaseActivity implements PermissionHelper.PermissionCallback,
    CameraResultHandler.CameraListener, GalleryResultHandler.GalleryListener,
    PermissionDialog.PermissionDialogListener {

  /**
   * Request code whose result the OptionsChooserActivity_ subclass routes to resultHandler in
   * onActivityResult.
   */
  protected static final int PREVIEW_REQUEST_CODE = 902;

  /**
   * Request code for the gallery pick started in openGallery; its result is routed to
   * galleryPicker.
   */
  protected static final int GALLERY_REQUEST_CODE = 901;
  private final int cameraRequestCode = 301;
  //extras
  public final String locationExtraKey = "extra.location";
  //views
  protected ImageButton flashButton;
  protected ImageButton gridButton;
  protected ImageView gridLines;
  protected View cameraButton;
  protected View cameraOptions;
  protected View rotateOptions;
  protected RelativeLayout previewLayout;
  protected ImageView capturedPicture;
  protected LinearLayout captureOptions;
  /**
   * Wraps the camera of the current preview; replaced on each successful startCamera and used for
   * flash and capture.
   */
  private CameraController cameraCapture;
  private PermissionHelper permissionHelper;
  private OrientationEventListener orientationListener;
  CameraResultHandler resultHandler;
  GalleryResultHandler galleryPicker;
  /**
   * Null while no preview is shown; releaseCamera sets it back to null.
   */
  CameraPreview cameraPreview;
  /**
   * Kept across preview rebuilds so startCamera can reapply it to the new camera.
   */
  private boolean flashOn = false;
  /**
   * Camera id passed to startCamera and flipped between 0 and 1 by flipClick; rotateImage takes
   * one branch for 0 and another for any other value.
   */
  private int cameraFacing = 0;
  /**
   * Path of the last saved shot, or a sample path set by loadSamples; read by the rotate, cancel
   * and done handlers.
   */
  private File capturedFile;
  /**
   * Device angle snapped to 0, 90, 180 or 270 by the orientation listener and added into the save
   * rotation in rotateImage.
   */
  private int screenOrientation = 90;
  /**
   * Half-width in degrees of the window around each snap angle in isAngleNear.
   */
  private int orientationTolerance = 30;
  /**
   * Stops a second shot while one is in progress. Only a shot the camera refuses sets it back to
   * false; otherwise onCancelCaptureClick recreates the activity instead.
   */
  public boolean captureTriggered = false;
  /**
   * Set when a permission answer arrives and cleared on pause. The system's permission screen
   * pauses this activity before the answer, so the resume that follows it neither asks again nor
   * opens the camera a second time.
   */
  private boolean permissionsAnswered = false;
  PermissionDialog permissionDialog;
  /**
   * Counts the sample images loadSamples still has to show; it indexes the names array from the
   * end.
   */
  private int remainingSamples = 0;

  /**
   * This method initializes camera which user can use to take pictures.
   */
  private void startCamera(int cameraId) {
    // A new helper is built on each call, and its list is cleared before the three permissions are
    // added, so each request holds exactly these three.
    permissionHelper = new PermissionHelper(this, this);
    if (permissionHelper.permissions != null) {
      permissionHelper.permissions.clear();
    }
    permissionHelper
        .addPermission(Manifest.permission.CAMERA)
        .addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    // When any permission is missing no preview is built now; onPermissionGranted calls
    // startCamera again under this same tag once the permissions are granted.
    if (permissionHelper.hasUngrantedPermission("camera_permission_callback")) {
      permissionHelper.requestPermissions("camera_permission_callback");
    } else {
      // Both failure branches leave cameraPreview null and skip the layout and flash setup.
      try {
        cameraPreview =
            new CameraPreview(this, cameraId, CameraPreview.CameraFacing.FACING_BACK);
      } catch (RuntimeException e) {
        Toast.makeText(this, R.string.cannot_connect_to_camera, Toast.LENGTH_LONG).show();
        return;
      } catch (Exception ex) {
        Toast.makeText(this, R.string.cannot_connect_to_camera, Toast.LENGTH_LONG).show();
        return;
      }
      RelativeLayout.LayoutParams previewParams =
          new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);

      Display display = getWindowManager().getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // Preview should take whole width of the screen
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;
      // Width is used for both sides, so the preview is a square as wide as the screen: on a
      // 1080x1920 display it is 1080x1080 while centerY is 960.
      previewParams.height = width;
      previewParams.width = width;

      // Setting center for camera preview
      cameraPreview.centerX = width / 2;
      cameraPreview.centerY = height / 2;

      // Index 0 places the preview beneath the layout's other children.
      previewLayout.addView(cameraPreview, 0, previewParams);
      cameraCapture = new CameraController(cameraPreview.getCamera());
      // The flash button is shown only for cameras that report flash support, so flipping to a
      // camera without flash hides it.
      if (cameraCapture.isFlashSupported()) {
        // restoring flash state
        cameraCapture.setFlashEnabled(flashOn);
        flashButton.setVisibility(View.VISIBLE);
        int flashImage = flashOn ? R.drawable.flash : R.drawable.flash_off;
        flashButton.setImageResource(flashImage);
      } else {
        flashButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Brings an angle back toward 0..360 by a single step of 360: -90 gives 270 and 450 gives 90.
   * 360 itself is returned unchanged.
   */
  private static int normalizeAngle(int angle) {
    if (angle < 0) {
      angle += 360;
    }
    if (angle > 360) {
      angle -= 360;
    }
    return angle;
  }

  /**
   * The turn in degrees that an EXIF orientation code stands for; codes that do not turn give 0.
   */
  private static int exifToDegrees(int orientation) {
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        return 90;
      case ExifInterface.ORIENTATION_ROTATE_180:
        return 180;
      case ExifInterface.ORIENTATION_ROTATE_270:
        return 270;
      default:
        return 0;
    }
  }

  /**
   * The EXIF orientation code for a turn of 0, 90, 180, 270 or 360 degrees.
   */
  private static int degreesToExif(int degrees) {
    switch (degrees) {
      case 90:
        return ExifInterface.ORIENTATION_ROTATE_90;
      case 180:
        return ExifInterface.ORIENTATION_ROTATE_180;
      case 270:
        return ExifInterface.ORIENTATION_ROTATE_270;
      // 360 and any value not listed land here, so a full turn maps to ORIENTATION_NORMAL.
      default:
        return ExifInterface.ORIENTATION_NORMAL;
    }
  }

  /**
   * Releases the camera preview and removes it from the layout.
   */
  private void releaseCamera() {
    // Does nothing when no preview exists, so onPause, flipClick and showCapturedImage can each
    // call it in any order.
    if (cameraPreview != null) {
      cameraPreview.release();
      previewLayout.removeView(cameraPreview);
      cameraPreview = null;
    }
  }

  /**
   * Initialization for activity's views and other entities that are necessary for its functionality.
   */
  final void initViews() {

    // Clears the shared saved photo name each time the views are bound.
    ApplicationLevel.savedPhotoName = null;

    // Only records the angle; the value is used later, when a saved shot is rotated. Callbacks
    // arrive only between enable in onResume and disable in onPause.
    orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

      @Override public void onOrientationChanged(int angle) {
        if (angle == ORIENTATION_UNKNOWN) {
          return;
        }
        // Checks run in order with a 30-degree tolerance: 20 gives 0, 75 gives 90, and 345 misses
        // 0 but falls in 330..390 and gives 0. An angle in a gap, such as 45, matches nothing and
        // keeps the previous value.
        if (isAngleNear(angle, 0)) {
          screenOrientation = 0;
        } else if (isAngleNear(angle, 90)) {
          screenOrientation = 90;
        } else if (isAngleNear(angle, 180)) {
          screenOrientation = 180;
        } else if (isAngleNear(angle, 270)) {
          screenOrientation = 270;
        } else if (isAngleNear(angle, 360)) {
          screenOrientation = 0;
        }
      }
    };

    trackScreen("Choose Options");

    // In OptionsChooserActivity_ this call is posted with a 5 second delay, so the samples appear
    // after the views are shown.
    loadSamples();

    cameraButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onCameraClickClick(view);
      }
    });
  }

  /**
   * Inclusive window: with tolerance 30 and requiredAngle 90, angles 60 through 120 match. The
   * windows around 0 and 360 reach below 0 and above 359, which the sensor never reports, so only
   * their inner halves can match.
   */
  protected final boolean isAngleNear(int actualAngle, int requiredAngle) {
    return (requiredAngle - orientationTolerance <= actualAngle
        && actualAngle <= requiredAngle + orientationTolerance);
  }

  /**
   * Method called when camera button is pressed. Asks for the needed permissions first, otherwise
   * takes a picture.
   */
  public void onCameraClickClick(View view) {
    // Created once and then reused by the camera, gallery and denial paths.
    if (permissionDialog == null) {
      permissionDialog = new PermissionDialog(this, this);
    }

    permissionDialog.requestStoragePermissions();

    // Missing storage permissions bring up the explanation dialog; acceptance arrives in
    // onPermissionAccepted under the same tag, which then calls takePicture.
    if (permissionDialog.hasUngrantedPermission("camera_callbak")) {
      permissionDialog.showPermissionDialog(this, "camera_callbak",
          getString(R.string.lets_get_started),
          String.format(getString(R.string.storage_permission_dialog_description),
              getString(R.string.app_name)),
          getString(R.string.continue_label),
          getString(R.string.deny)
      );
    } else {
      takePicture();
    }
  }

  private void takePicture() {
    try {
      // Taps are ignored while a shot is in progress.
      if (!captureTriggered) {
        final CameraController controller = cameraCapture;
        final Camera.PictureCallback callback = pictureCallback;
        // Parameters are fetched once and, when autofocus is used, captured for the callback. The
        // callback sets the JPEG rotation and fires the shot once focusing ends, whether or not
        // focus succeeded.
        final Camera.Parameters parameters = controller.camera.getParameters();
        if (controller.camera.getParameters().getSupportedFocusModes()
            .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
          // the picture is taken once the camera has focused
          controller.camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override public void onAutoFocus(boolean success, Camera camera) {
              try {
                parameters.setRotation(90);
                camera.setParameters(parameters);
                camera.takePicture(null, null, callback);
              } catch (RuntimeException e) {
                e.printStackTrace();
                // If the shot fails after focusing, the flag is reset so another tap can retry.
                captureTriggered = false;
              }
            }
          });
        } else {
          // Without autofocus support the shot is taken at once; a failure returns before
          // captureTriggered is set, so the next tap can try again.
          try {
            parameters.setRotation(90);
            controller.camera.setParameters(parameters);
            controller.camera.takePicture(null, null, callback);
          } catch (RuntimeException e) {
            e.printStackTrace();
            return;
          }
        }
        // Set right after autofocus is requested and before its callback runs, so a second tap
        // during focusing is ignored.
        captureTriggered = true;
      }
    } catch (Exception e) {
      // Exceptions not caught above end here and are only printed.
      e.printStackTrace();
    }
  }

  /**
   * Used after picture is taken from the camera. That is a callback.
   */
  Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
    // Receives the JPEG bytes of the shot, saves a downscaled copy, restarts the preview that
    // takePicture stops, and hands the saved file to rotateImage.
    @Override public void onPictureTaken(byte[] data, Camera camera) {
      try {
        File directory = StorageUtils.getPhotoDirectory(OptionsChooserActivity.this);
        // When the folder is missing and cannot be created, the shot is dropped with a message.
        if (!directory.exists() && !directory.mkdirs()) {
          Logger.logDebug("Can't create directory to save image.");
          Toast.makeText(OptionsChooserActivity.this, "Can't create directory to save image.",
              Toast.LENGTH_LONG).show();
        } else {
          FileOutputStream fo;
          System.gc();
          // Decode the JPEG image, we need to determine how many times to
          // scale down the image
          // Decode image size
          final BitmapFactory.Options o = new BitmapFactory.Options();
          // The first pass reads only the image size, so no pixel memory is allocated.
          o.inJustDecodeBounds = true;
          BitmapFactory.decodeByteArray(data, 0, data.length, o);

          // Find the correct scale value
          final int REQUIRED_SIZE = 900;
          int scale = 1;

          // Scale is the smaller of the two rounded ratios to 900. For 3264x2448, widthRatio is
          // round(3.63)=4 and heightRatio is round(2.72)=3, which gives 3. An image no larger than
          // 900 on either side keeps scale 1.
          if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE) {
            final int heightRatio = Math.round((float) o.outHeight / (float) REQUIRED_SIZE);
            final int widthRatio = Math.round((float) o.outWidth / (float) REQUIRED_SIZE);
            scale = heightRatio < widthRatio ? heightRatio : widthRatio;
          }

          // Decode the scaled down bitmap
          o.inSampleSize = scale;
          o.inJustDecodeBounds = false;
          Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);

          final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
          String photoName = "Picture_" + sdf.format(new Date()) + ".jpg";
          String resultFileName = directory.getPath() + File.separator + photoName;
          fo = new FileOutputStream(new File(resultFileName));
          // Bitmap.compress writes no EXIF orientation, so rotateImage reads the default tag for
          // this file.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fo);

          capturedFile = new File(resultFileName);
          fo.close();

          // takePicture stops the preview, so it is restarted here; showCapturedImage later
          // releases the camera.
          cameraPreview.getCamera().startPreview();

          // The pixels are freed only after the file has been written and closed.
          bitmap.recycle();
          rotateImage(resultFileName);
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Turns the saved file by the angle implied by its EXIF tag plus the device angle, then shows
   * it. In OptionsChooserActivity_ this runs on a background thread, and the showCapturedImage
   * call at the end is posted back to the UI thread.
   */
  protected void rotateImage(String filename) {
    int direction = 1;
    Logger.logDebug("rotateImage() called with: " + "filename = [" + filename + "]");
    //rotate photo
    try {
      int rotate;
      if (cameraFacing == 0) {
        // The tag is read before it is overwritten with ROTATE_90, so the switch below uses the
        // file's earlier value.
        ExifInterface exif = new ExifInterface(filename);
        rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
      } else {
        ExifInterface exif = new ExifInterface(filename);
        rotate =
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
        exif.saveAttributes();
        // For any camera id other than 0 the value read is discarded and 270 is used, with the
        // device angle subtracted: screenOrientation 90 gives normalizeAngle(270 - 90) = 180, and
        // 0 gives 270.
        rotate = ExifInterface.ORIENTATION_ROTATE_270;
        // the screen orientation counts the other way for this camera
        direction = -1;
      }

      Logger.logDebug("+" + rotate);

      // Camera id 0 example: tag NORMAL with screenOrientation 90 rotates by 90, and tag ROTATE_90
      // with screenOrientation 270 gives 360, which normalizeAngle keeps. Tag values not listed
      // skip the rotation but the image is still shown.
      switch (rotate) {
        case ExifInterface.ORIENTATION_ROTATE_180:
          ImageRotator.rotateAndSave(filename, normalizeAngle(180 + screenOrientation));
          Logger.logDebug("normalizeRot(180 + screenOrientation)" + normalizeAngle(180 + screenOrientation));
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          ImageRotator.rotateAndSave(filename, normalizeAngle(270 + screenOrientation * direction));
          Logger.logDebug("normalizeRot(270 + screenOrientation)" + normalizeAngle(270 + screenOrientation));
          break;
        case ExifInterface.ORIENTATION_NORMAL:
          ImageRotator.rotateAndSave(filename, normalizeAngle(screenOrientation));
          break;
        case ExifInterface.ORIENTATION_UNDEFINED:
        case ExifInterface.ORIENTATION_ROTATE_90:
          ImageRotator.rotateAndSave(filename, normalizeAngle(90 + screenOrientation));
          Logger.logDebug("normalizeRot(90 + screenOrientation)" + normalizeAngle(90 + screenOrientation));
          break;
      }
      showCapturedImage();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Handler to open gallery using system's internal activity.
   */
  private void openGallery() {
    // Must exist before the pick starts, because onActivityResult forwards GALLERY_REQUEST_CODE
    // results to it.
    if (galleryPicker == null) {
      galleryPicker = new GalleryResultHandler(this, this);
    }
    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(pickPhoto, GALLERY_REQUEST_CODE);
  }

  public void onGalleryClickClick(View view) {
    if (permissionDialog == null) {
      permissionDialog = new PermissionDialog(this, this);
    }

    permissionDialog.requestStoragePermissions();

    // Same flow as the camera button but under the gallery tag, so acceptance opens the picker.
    if (permissionDialog.hasUngrantedPermission("gallery_callbak")) {
      permissionDialog.showPermissionDialog(this, "gallery_callbak",
          getString(R.string.lets_get_started),
          String.format(getString(R.string.storage_permission_dialog_description),
              getString(R.string.app_name)),
          getString(R.string.continue_label),
          getString(R.string.deny)

      );
    } else {
      openGallery();
    }

  }

  /**
   * Open editor activity. Also send an analytics event about source of media (camera or
   * gallery).
   *
   * @param sourceTag Tag that is used to differentiate whether the image comes from the camera or
   * the gallery.
   * @param result Path of the image that will be opened by editor.
   */
  private void openEditor(String sourceTag, String result) {

    // Any tag other than the camera one, including the gallery tag, is tracked as a gallery pick.
    if (sourceTag.equals("camera_callbak")) {
      trackEvent(getString(R.string.media_picked), getString(R.string.picked_type),
          getString(R.string.analytics_camera_click));
    } else {
      trackEvent(getString(R.string.media_picked), getString(R.string.picked_type),
          getString(R.string.analytics_gallery_click));
    }

    EditorActivity_.intent(this).editingImagePath(result).start();
    // Finishing removes this screen from the back stack, so leaving the editor does not return
    // here.
    finish();
  }

  /**
   * Receives a picked image and opens it in the editor.
   *
   * @param sourceTag Tag that is used to differentiate whether the image comes from the camera or
   * the gallery.
   * @param result Path of the image that will be opened by editor.
   */
  @Override public void onCameraResult(String sourceTag, String result) {
    openEditor(sourceTag, result);
  }

  /**
   * Receives a picked image and opens it in the editor.
   *
   * @param sourceTag Tag that is used to differentiate whether the image comes from the camera or
   * the gallery.
   * @param result Path of the image that will be opened by editor.
   */
  @Override public void onResult(String sourceTag, String result) {
    openEditor(sourceTag, result);
  }

  /**
   * Initialization process for on pause event.
   */
  @Override protected void onPause() {
    super.onPause();
    // The camera is released on every pause; onResume builds a new preview.
    releaseCamera();
    orientationListener.disable();
    // Clearing the flag lets the next resume start the camera again.
    permissionsAnswered = false;
  }

  @Override public void onPermissionAccepted(String tag) {
    // Tags not listed are ignored.
    switch (tag) {
      case "gallery_callbak":
        openGallery();
        break;
      case "camera_callbak":
        takePicture();
        break;
    }
  }

  /**
   * Starts the camera once the camera permissions are granted.
   */
  @Override public void onPermissionGranted(String tag) {
    // Only the tag used by startCamera rebuilds the preview; the dialog tags are handled in
    // onPermissionAccepted.
    if (tag.equals("camera_permission_callback")) {
      startCamera(cameraFacing);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions,
        grantResults);
    // Set before forwarding so that the resume following the system dialog skips startCamera; any
    // restart then comes from the helper's callback.
    permissionsAnswered = true;

    // The answer goes to each helper that exists, whichever of them asked.
    if (permissionDialog != null) {
      permissionDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    if (null != permissionHelper) {
      permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    orientationListener.enable();

    // Skipped only for the resume that comes right after a permission answer.
    if (!permissionsAnswered) {
      startCamera(cameraFacing);
    }
  }

  @Override public void onPermissionDenied() {
    // The dialog reference inside permissionDialog is replaced by the one shown below, so both
    // button handlers dismiss the dialog actually on screen.
    final PermissionDialog rejectedDialog = permissionDialog;
    String title = getString(R.string.lets_get_started);
    String description =
        String.format(getString(R.string.storage_permission_dialog_rejection_description),
            getString(R.string.app_name));
    String continueLabel = getString(R.string.continue_label);
    String denyLabel = getString(R.string.deny);

    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PauseDialog);
    View dialogView = getLayoutInflater().inflate(R.layout.dialog_permission_rejected, null);
    builder.getContext();
    builder.setView(dialogView);
    TextView titleView = (TextView) dialogView.findViewById(R.id.tvTitle);
    TextView descriptionView = (TextView) dialogView.findViewById(R.id.tvDescription);
    TextView negativeButton = (TextView) dialogView.findViewById(R.id.tvNegativeButton);
    TextView positiveButton = (TextView) dialogView.findViewById(R.id.tvPositiveButton);
    positiveButton.setText(continueLabel);
    negativeButton.setText(denyLabel);
    titleView.setText(title);
    descriptionView.setText(description);
    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        rejectedDialog.dialog.dismiss();
      }
    });
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        rejectedDialog.dialog.dismiss();
        // permissions can only be granted from the app's settings now
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", getPackageName(), null)));
      }
    });
    // The shown dialog is stored before any button can be pressed, which the click handlers rely
    // on.
    rejectedDialog.dialog = builder.show();
  }

  @Override public void onDialogConfirmed() {
    // Asks again under the gallery tag, so acceptance here opens the gallery.
    permissionDialog.showPermissionDialog(this, "gallery_callbak",
        getString(R.string.lets_get_started),
        String.format(getString(R.string.storage_permission_dialog_description),
            getString(R.string.app_name)),
        getString(R.string.continue_label),
        getString(R.string.deny)
    );
  }

  //UI buttons methods

  public void onSettingsClick(View view) {
    SettingsActivity_.newIntentBuilder(this).start();
  }

  //flash mode
  public void flashClick(View view) {
    // Ignored when the current camera has no flash; the state kept in flashOn is applied to the
    // next preview.
    if (cameraCapture.isFlashSupported()) {
      flashOn = !flashOn;
      cameraCapture.setFlashEnabled(flashOn);
      flashButton.setImageResource(flashOn ? R.drawable.flash : R.drawable.flash_off);
    }
  }

  //flip camera
  @SuppressLint("NewApi")
  public void flipClick(View view) {
    // getNumberOfCameras needs API 9, hence the version check; with a single camera the tap does
    // nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD &&
        Camera.getNumberOfCameras() > 1) {
      cameraFacing = cameraFacing == 0 ? 1 : 0;
      // The old preview is released first, so startCamera builds a fresh preview and controller
      // for the new id.
      releaseCamera();
      startCamera(cameraFacing);
    }
  }

  public void gridClick(View view) {
    // isShown is also false when an ancestor is hidden, in which case the tap shows the grid.
    boolean gridIsShown = gridLines.isShown();
    gridLines.setVisibility(gridIsShown ? View.GONE : View.VISIBLE);
  }

  protected void loadSamples(){
    String[] names = {
        "/storage/emulated/0/Pictures/PhotoEditor/Picture_20175816055853.jpg",
        "/storage/emulated/0/Pictures/PhotoEditor/Picture_20174816054847.jpg",
        "/storage/emulated/0/Pictures/PhotoEditor/Picture_20173716053752.jpg",
        "/storage/emulated/0/Pictures/PhotoEditor/Picture_20174616044610.jpg"};
    // Post-decrement: the counter is compared before it drops, and its new value is the index.
    // With 4 it shows names[3], then names[2], and so on. Each recursive call goes through the
    // overridden loadSamples, so in OptionsChooserActivity_ the images come 5 seconds apart.
    if (remainingSamples-- != 0) {
      capturedFile = new File(names[remainingSamples]);
      showCapturedImage();
      loadSamples();
    }
  }

  protected void showCapturedImage(){
    // Releasing the preview closes the camera while the still is shown; cancel recreates the
    // activity to get it back.
    releaseCamera();
    capturedPicture.setVisibility(View.VISIBLE);
    // With disk caching off, Glide decodes the file again instead of reusing a cached copy of an
    // earlier version at this path.
    Glide.with(this).load(capturedFile).diskCacheStrategy(DiskCacheStrategy.NONE).into(capturedPicture);
    cameraButton.setVisibility(View.GONE);
    cameraOptions.setVisibility(View.GONE);
    rotateOptions.setVisibility(View.VISIBLE);
    captureOptions.setVisibility(View.VISIBLE);
  }

  public void onRotateLeftClick(View view) {
    try {
      ExifInterface exif = new ExifInterface(capturedFile.getPath());
      // The EXIF tag is rewritten in the file and the view gets a bitmap rotated by the new angle.
      // Example: tag NORMAL gives 0, minus 90 is -90, which normalizes to 270 and is written as
      // ROTATE_270.
      int orientation = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
      exif.setAttribute(ExifInterface.TAG_ORIENTATION, degreesToExif(normalizeAngle(orientation - 90)) + "");
      exif.saveAttributes();
      Bitmap rotated = ImageRotator.rotateBitmap(capturedFile.getPath(), normalizeAngle(orientation - 90));
      capturedPicture.setImageBitmap(rotated);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void onRotateRightClick(View view) {
    try {
      ExifInterface exif = new ExifInterface(capturedFile.getPath());
      // Example: ROTATE_270 gives 270, plus 90 is 360, which normalizeAngle keeps and
      // degreesToExif writes as ORIENTATION_NORMAL.
      int orientation = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
      exif.setAttribute(ExifInterface.TAG_ORIENTATION, degreesToExif(normalizeAngle(orientation + 90)) + "");
      exif.saveAttributes();
      Bitmap rotated = ImageRotator.rotateBitmap(capturedFile.getPath(), normalizeAngle(orientation + 90));
      capturedPicture.setImageBitmap(rotated);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void onCancelCaptureClick(View view) {
    if (capturedFile.exists()) {
      capturedFile.delete();
    }
    // recreate rebuilds the activity, which resets captureTriggered and the views, and the new
    // onResume reopens the camera.
    recreate();
  }

  public void onDoneCaptureClick(View view) {
    // Acts only while the capture options are not fully transparent.
    if (captureOptions.getAlpha() > 0) {
      EditorActivity_.intent(this).editingImagePath(capturedFile.getAbsolutePath()).start();
      finish();
    }
  }
}
