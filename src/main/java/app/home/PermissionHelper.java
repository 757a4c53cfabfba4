/*
 * Keeps the storage permission lists and one static pending-request slot for each request code.
 * This lets a gallery pick or camera capture asked for without permission resume after the system
 * dialog. requestGalleryPermission and requestCapturePermission either act at once or store a
 * request object under code 8 or 11 and call ActivityCompat.requestPermissions.
 * HomeBaseActivity.onRequestPermissionsResult then hands the code to onPermissionResult, which
 * runs grant() on the stored object and clears the slot. The request objects hold the
 * HomeBaseActivity weakly; their grant() and proceed() do nothing once it has been collected.
 */
package app.home;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runtime storage permission handling for {@link HomeBaseActivity}.
 */
public final class PermissionHelper {
    /**
     * Read and write external storage, checked together, so both must be held before the picker
     * opens directly.
     */
    public static final String[] galleryPermissions;
    /**
     * Holds the same two storage permissions, checked before the camera capture.
     */
    public static final String[] capturePermissions;
    /**
     * Each slot below matches one code in onPermissionResult: 1 pickImage, 2 gallery, 3
     * secondGallery, 4 sticker, 5 cut, 6 frameEdit, 7 shop, 8 galleryRequest, 9 cameraRequest, 10
     * frameRequest, 11 captureRequest. Only 8 and 11 are assigned in this file.
     */
    public static GrantableRequest galleryCallback;
    public static GrantableRequest secondGalleryCallback;
    public static GrantableRequest stickerCallback;
    public static GrantableRequest cutCallback;
    public static GrantableRequest frameEditCallback;
    public static GrantableRequest shopCallback;
    public static GrantableRequest pickImageCallback;
    public static GrantableRequest galleryRequestCallback;
    public static GrantableRequest captureRequestCallback;
    public static GrantableRequest cameraRequestCallback;
    public static GrantableRequest frameRequestCallback;

    static {
        // galleryPermission
        galleryPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        capturePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    public static void requestGalleryPermission(HomeBaseActivity activity, int requestCode, Activity instance) {
        // If the permissions are already held, the picker opens at once. Otherwise the request is
        // parked and code 8 is asked for, resuming in onPermissionResult.
        if (PermissionUtils.hasSelfPermissions(activity, galleryPermissions)) {
            activity.pickImageFromGallery(requestCode, instance);
        } else {
            // A newer request replaces any earlier one still parked here, so only the latest
            // gallery request resumes.
            galleryRequestCallback = new GalleryPermissionRequest(activity, requestCode, instance);
            ActivityCompat.requestPermissions(activity, PermissionHelper.galleryPermissions, 8);
        }
    }

    /**
     * Lets the request objects ask again for the same permission list.
     */
    public static String[] getGalleryPermissions() {
        return galleryPermissions;
    }

    /**
     * For each code, when verifyPermissions(grantResults) holds, the matching callback's grant()
     * runs and the field is cleared. When it does not hold, the field is cleared without running. Unknown codes
     * are ignored.
     */
    public static void onPermissionResult(HomeBaseActivity activity, int requestCode, int[] grantResults) {
        // Each case checks that every entry in grantResults is granted before it resumes anything.
        switch (requestCode) {
            // Code 0 has no slot; a grant is reported to the activity's onStoragePermissionGranted
            // hook, and a denial does nothing.
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onStoragePermissionGranted();
                    return;
                }
                return;
            // Worked case: granted with a stored request runs grant() and then clears the slot;
            // granted with an empty slot returns at once; denied skips grant() and clears the
            // slot, so a later result for the same code cannot resume it.
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pickImageCallback != null) {
                        pickImageCallback.grant();
                    } else {
                        return;
                    }
                }
                pickImageCallback = null;
                return;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (galleryCallback != null) {
                        galleryCallback.grant();
                    } else {
                        return;
                    }
                }
                galleryCallback = null;
                return;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (secondGalleryCallback != null) {
                        secondGalleryCallback.grant();
                    } else {
                        return;
                    }
                }
                secondGalleryCallback = null;
                return;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (stickerCallback != null) {
                        stickerCallback.grant();
                    } else {
                        return;
                    }
                }
                stickerCallback = null;
                return;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (cutCallback != null) {
                        cutCallback.grant();
                    } else {
                        return;
                    }
                }
                cutCallback = null;
                return;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (frameEditCallback != null) {
                        frameEditCallback.grant();
                    } else {
                        return;
                    }
                }
                frameEditCallback = null;
                return;
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (shopCallback != null) {
                        shopCallback.grant();
                    } else {
                        return;
                    }
                }
                shopCallback = null;
                return;
            // On a grant this resumes the parked gallery pick, reaching pickImageFromGallery with
            // the original request code.
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (galleryRequestCallback != null) {
                        galleryRequestCallback.grant();
                    } else {
                        return;
                    }
                }
                galleryRequestCallback = null;
                return;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (cameraRequestCallback != null) {
                        cameraRequestCallback.grant();
                    } else {
                        return;
                    }
                }
                cameraRequestCallback = null;
                return;
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (frameRequestCallback != null) {
                        frameRequestCallback.grant();
                    } else {
                        return;
                    }
                }
                frameRequestCallback = null;
                return;
            // On a grant this resumes the parked capture, reaching captureImage with the original
            // request code.
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (captureRequestCallback != null) {
                        captureRequestCallback.grant();
                    } else {
                        return;
                    }
                }
                captureRequestCallback = null;
                return;
            // Codes outside 0 to 11 fall through unhandled.
            default:
                return;
        }
    }

    public static String[] getCapturePermissions() {
        return capturePermissions;
    }

    /**
     * The camera path mirrors requestGalleryPermission: capture at once when both permissions are
     * held, otherwise park the request and ask with code 11.
     */
    public static void requestCapturePermission(HomeBaseActivity activity, int requestCode, Activity instance) {
        if (PermissionUtils.hasSelfPermissions(activity, capturePermissions)) {
            activity.captureImage(requestCode, instance);
        } else {
            // Overwrites any capture request still waiting, so only the latest one resumes.
            captureRequestCallback = new CameraPermissionRequest(activity, requestCode, instance);
            ActivityCompat.requestPermissions(activity, PermissionHelper.capturePermissions, 11);
        }
    }

    /**
     * Stores what a pick needs: the home activity that runs the pick, the request code, and the
     * activity that will receive the result.
     */
    public static final class GalleryPermissionRequest implements GrantableRequest {
        /**
         * Weak, so a parked request does not by itself keep the home activity reachable.
         */
        public final WeakReference<HomeBaseActivity> activityRef;
        public final int requestCode;
        /**
         * Passed on to pickImageFromGallery as the activity that starts the chooser and receives
         * its result.
         */
        public final Activity activity;

        public GalleryPermissionRequest(HomeBaseActivity activity, int requestCode, Activity instance) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = instance;
        }

        /**
         * Asks again with code 8, so the answer goes back through onPermissionResult to the same
         * slot.
         */
        @Override
        public void proceed() {
            HomeBaseActivity activity = activityRef.get();
            if (activity == null) return;

            ActivityCompat.requestPermissions(activity, PermissionHelper.getGalleryPermissions(), 8);
        }

        /**
         * Does nothing if the home activity has been collected; otherwise opens the picker with
         * the stored code.
         */
        @Override
        public void grant() {
            HomeBaseActivity activity = activityRef.get();
            if (activity == null) return;

            activity.pickImageFromGallery(requestCode, this.activity);
        }

        /**
         * Left empty, so a cancelled request has no effect.
         */
        @Override
        public void cancel() {
        }

    }

    /**
     * Camera twin of GalleryPermissionRequest, built around code 11 and captureImage.
     */
    public static final class CameraPermissionRequest implements GrantableRequest {
        public final WeakReference<HomeBaseActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public CameraPermissionRequest(HomeBaseActivity activity, int requestCode, Activity instance) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = instance;
        }

        /**
         * Asks again with code 11, the code that onPermissionResult maps to
         * captureRequestCallback.
         */
        @Override
        public void proceed() {
            HomeBaseActivity activity = activityRef.get();
            if (activity == null) return;

            ActivityCompat.requestPermissions(activity, PermissionHelper.getCapturePermissions(), 11);
        }

        /**
         * Does nothing if the home activity has been collected; otherwise starts the capture with
         * the stored code.
         */
        @Override
        public void grant() {
            HomeBaseActivity activity = activityRef.get();
            if (activity == null) return;

            activity.captureImage(requestCode, this.activity);
        }

        @Override
        public void cancel() {
        }

    }
}
