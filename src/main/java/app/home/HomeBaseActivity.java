/*
 * Gathers the home-screen actions its subclasses share: opening the gallery, camera, cut and frame
 * editor screens with their intent extras, showing or swapping ad containers, sharing and store
 * links, and a two-press back exit. Camera and gallery requests made through requestCameraAccess
 * and requestGalleryAccess pass through ActivityHelper.runAfterCheck and then PermissionHelper.
 * PermissionHelper either calls captureImage or pickImageFromGallery at once, or parks the request
 * until onRequestPermissionsResult resumes it. Most methods take the Activity to act on as a
 * parameter instead of using this, so one instance can drive another activity's views and intents.
 * backPressedOnce is the only state the class keeps.
 */
package app.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.BaseAdFragment;
import app.dialog.DialogHelper;
import app.sticker.StickerConfig;
import app.core.util.TabStyler;

import art.luxury.activity.CutActivity;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.GalleryActivity;
import art.luxury.mainHome.StartHomeActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import extras.common.app.support.action.ActivityHelper;

import java.io.File;
import java.io.IOException;

import luxury.art.remove.background.photo.editor.R;

/**
 * Abstract with no abstract members, so subclasses add screens on top of these shared helpers.
 */
public abstract class HomeBaseActivity extends AppCompatActivity {
    /**
     * Set by the first back press and cleared 2000 ms later; while it is true, the next back press
     * really exits.
     */
    public boolean backPressedOnce = false;

    /**
     * Pick image from the gallery.
     *
     * @param reqCode request code passed back with the result
     */
    public void pickImageFromGallery(int reqCode, Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), reqCode);
        } catch (ActivityNotFoundException e) {
            // Reached when no app can handle the chooser intent; the user gets a short message and
            // no result is delivered.
            Toast.makeText(activity, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only after ActivityHelper.runAfterCheck lets it through; captureImage then runs either
     * at once or, after the system dialog, through request code 11.
     */
    public void requestCameraAccess(final int reqCode, final HomeBaseActivity activity) {
        ActivityHelper.runAfterCheck(activity, () -> PermissionHelper.requestCapturePermission(activity, reqCode, activity));
    }

    /**
     * Empty here. It is called for permission request code 0 when PermissionUtils.verifyPermissions(grantResults) holds, so
     * subclasses override it to react.
     */
    public void onStoragePermissionGranted() {

    }

    /**
     * Tries the store app's market: URI first and falls back to the same search over the web.
     */
    public void openPlayStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://search?q=pub:Luxury+Art")));
        } catch (ActivityNotFoundException e) {
            // Any failure of the web fallback is swallowed, so the call just does nothing when
            // neither intent resolves.
            try {
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:Luxury+Art")));
            } catch (Exception e1) {
            }
        }
    }

    /**
     * The header text is fixed here whatever the id; a missing view is skipped silently.
     */
    public void setTitleText(Activity activity, int id) {
        TextView txtHeaderTitle = (TextView) activity.findViewById(id);
        if (txtHeaderTitle != null)
            txtHeaderTitle.setText("Background");
    }

    /**
     * from is -3 and shop is false here, so the cut screen opens from the home screen and not from
     * a shop entry.
     */
    public void openCutActivity(Activity activity, String imagePath, int orientationImage) {
        Intent intent = new Intent(activity, CutActivity.class);
        intent.putExtra("from", -3);
        intent.putExtra("path", imagePath);
        intent.putExtra("orientationImage", orientationImage);
        intent.putExtra("shop", false);
        activity.startActivity(intent);
    }


    /**
     * open Frame Editor
     *
     * @param imagePath path of the selected image
     * @param orientationImage orientation of the selected image
     */
    public void openFrameEditor(Activity activity, String imagePath, int orientationImage, boolean isShop) {
        // The size limit is computed against this instance with the arguments 1 and 1500, not
        // against the activity argument.
        int maxSize = TabStyler.getMaxSize(this, 1, 1500);
        Intent intent = new Intent(activity, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", imagePath);
        intent.putExtra("MAX_SIZE", maxSize);
        intent.putExtra("orientationImage", orientationImage);
        // The sticker extra depends on whether StickerConfig.overlay is currently set.
        if (StickerConfig.overlay != null) {
            intent.putExtra("selectedSticker", "_default_overlay");
        } else {
            intent.putExtra("selectedSticker", "sticker");
        }

        // Shop mode adds a typeItem of sticker. Without it only shop=false is sent.
        if (isShop) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", "sticker");
        } else {
            intent.putExtra("shop", false);
        }

        // -2 is passed unchanged as the frame type for this entry point.
        intent.putExtra("selectedFrameType", -2);
        activity.startActivity(intent);
    }

    public void handleEditMoreIntent(Intent intent, Activity activity) {
        // Acts only when the intent carries editMore=true. The imagePath extra is then reopened in
        // the frame editor outside shop mode.
        if (intent != null && intent.getBooleanExtra("editMore", false)) {
            final String filePath = intent.getStringExtra("imagePath");
            try {
                openFrameEditor(activity, filePath, TabStyler.getOrientation(filePath), false);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Request code 101 starts the camera directly, without the permission path that
     * startCameraFlow uses.
     */
    public void startCameraCapture(StartHomeActivity activity) {
        captureImage(101, activity);
    }

    /**
     * Two calls may share one imageMoreId, as in the home option screen. Both containers then
     * drive the same no-network image.
     */
    public void toggleAdView(BaseAdFragment fragment, boolean isBannerAds, int cornerRadius, int containerId, int imageMoreId, StartHomeActivity activity) {
        View containerAd = activity.findViewById(containerId);
        View imvNoNetwork = activity.findViewById(imageMoreId);
        // Ads are shown only when TabStyler.isOnline holds. Otherwise the no-network image takes
        // the container's place.
        if (TabStyler.isOnline(activity)) {
            if (containerAd != null) containerAd.setVisibility(View.VISIBLE);
            if (imvNoNetwork != null) imvNoNetwork.setVisibility(View.GONE);
            if (isBannerAds) {
                fragment.useCustomAds();
            }
            if (cornerRadius > 0) {
                fragment.setCornerRadius(cornerRadius);
            }
            // replace swaps out any fragment already in the container, so calling this again does
            // not stack ads.
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(containerId, fragment, null);
            fragmentTransaction.commit();
        } else {
            if (containerAd != null) containerAd.setVisibility(View.GONE);
            if (imvNoNetwork != null) imvNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    public void startCameraFlow(HomeBaseActivity activity) {
        // 510 becomes the reqCode of the capture result; see requestCameraAccess.
        requestCameraAccess(510, activity);
    }

    public void captureImage(int reqCode, Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file;
            // From API 24 (N) the photo file comes from TabStyler and read permission is granted
            // on the intent. Older versions write straight to external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                file = TabStyler.createTempImageFile("tmppic141218.jpg", activity, "", "");
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }
            // With EXTRA_OUTPUT set, the camera app writes the photo to this URI. The result
            // handler for reqCode reads the file from there.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, TabStyler.getFileUri(activity, file, false));
            activity.startActivityForResult(intent, reqCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No camera", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gallery counterpart of requestCameraAccess: after the check, PermissionHelper either opens
     * the picker or parks the request under code 8.
     */
    public void requestGalleryAccess(final int reqCode, final HomeBaseActivity activity) {
        ActivityHelper.runAfterCheck(activity, () -> PermissionHelper.requestGalleryPermission(activity, reqCode, activity));
    }

    /**
     * The store opens only when the user confirms the dialog.
     */
    public void showMoreAppsDialog(Activity activity) {
        DialogHelper.showConfirmDialog(activity, "Would you like to try more apps?", "This action will take you to the google play store", false, (dialog, which) -> {
            openPlayStore(activity);
        });
    }

    /**
     * Sets the fixed editor heading text on the given view id, skipping a missing view.
     */
    public void setEditorTitleText(Activity activity, int id) {
        TextView txtHeaderTitle = (TextView) activity.findViewById(id);
        if (txtHeaderTitle != null)
            txtHeaderTitle.setText(" Remove Background Editor");
    }

    /**
     * Request code 103 is a second direct capture, which lets the result handler tell it apart
     * from 101.
     */
    public void startCameraCaptureFromHome(StartHomeActivity activity) {
        captureImage(103, activity);
    }

    /**
     * Opens GalleryActivity as a plain start, with no result, once runAfterCheck allows it.
     */
    public void openGallery(Activity activity) {
        ActivityHelper.runAfterCheck(activity, () -> {
            activity.startActivity(new Intent(activity, GalleryActivity.class));
        });
    }

    @Override
    public void onBackPressed() {
        // A second press within the 2000 ms window falls through to the normal back handling. The
        // first press only arms the flag and shows a hint.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.please_click_back_to_exit), Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms on the thread that created the Handler, so a late
            // second press counts as a new first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is passed on to PermissionHelper, which resumes or drops the
        // parked request for that code.
        PermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    public void shareApp(View view) {
        // The share link is built from this app's package name, so it follows the installed
        // application id.
        String shareBody = "Link app: https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_using)));
    }
}
