package app.home;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import l.a.a_2;
import l.a.c_2;

/**
 * Runtime storage permission handling for {@link HomeBaseActivity}.
 */
public final class PermissionHelper {
    /**
     * Pending requests live in static fields, one per request code. A newer request for the same
     * code replaces the older one.
     */
    public static final String[] galleryPermissions;
    public static final String[] capturePermissions;
    public static a_2 galleryCallback;
    public static a_2 secondGalleryCallback;
    public static a_2 stickerCallback;
    public static a_2 cutCallback;
    public static a_2 frameEditCallback;
    public static a_2 shopCallback;
    public static a_2 pickImageCallback;
    public static a_2 galleryRequestCallback;
    public static a_2 captureRequestCallback;
    public static a_2 cameraRequestCallback;
    public static a_2 frameRequestCallback;

    static {
        // galleryPermission
        galleryPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Holds the same two permissions as galleryPermissions.
        capturePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    public static void requestGalleryPermission(HomeBaseActivity activity, int requestCode, Activity instance) {
        // If c_2.a holds for these permissions, the picker opens at once. Otherwise the request is
        // parked and code 8 is asked for, resuming in onPermissionResult.
        if (c_2.a((Context) activity, galleryPermissions)) {
            activity.pickImageFromGallery(requestCode, instance);
        } else {
            galleryRequestCallback = new GalleryPermissionRequest(activity, requestCode, instance);
            c.i.d.a_2.a(activity, PermissionHelper.galleryPermissions, 8);
        }
    }

    public static String[] getGalleryPermissions() {
        return galleryPermissions;
    }

    /**
     * For each code, when c_2.a(grantResults) holds, the matching callback's b() runs and the
     * field is cleared. When it does not hold, the field is cleared without running. Unknown codes
     * are ignored.
     */
    public static void onPermissionResult(HomeBaseActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Code 0 has no stored callback and calls onStoragePermissionGranted instead.
            case 0:
                if (c_2.a(grantResults)) {
                    activity.onStoragePermissionGranted();
                    return;
                }
                return;
            case 1:
                if (c_2.a(grantResults)) {
                    // A granted result with no pending callback returns without touching the
                    // field.
                    if (pickImageCallback != null) {
                        pickImageCallback.b();
                    } else {
                        return;
                    }
                }
                pickImageCallback = null;
                return;
            case 2:
                if (c_2.a(grantResults)) {
                    if (galleryCallback != null) {
                        galleryCallback.b();
                    } else {
                        return;
                    }
                }
                galleryCallback = null;
                return;
            case 3:
                if (c_2.a(grantResults)) {
                    if (secondGalleryCallback != null) {
                        secondGalleryCallback.b();
                    } else {
                        return;
                    }
                }
                secondGalleryCallback = null;
                return;
            case 4:
                if (c_2.a(grantResults)) {
                    if (stickerCallback != null) {
                        stickerCallback.b();
                    } else {
                        return;
                    }
                }
                stickerCallback = null;
                return;
            case 5:
                if (c_2.a(grantResults)) {
                    if (cutCallback != null) {
                        cutCallback.b();
                    } else {
                        return;
                    }
                }
                cutCallback = null;
                return;
            case 6:
                if (c_2.a(grantResults)) {
                    if (frameEditCallback != null) {
                        frameEditCallback.b();
                    } else {
                        return;
                    }
                }
                frameEditCallback = null;
                return;
            case 7:
                if (c_2.a(grantResults)) {
                    if (shopCallback != null) {
                        shopCallback.b();
                    } else {
                        return;
                    }
                }
                shopCallback = null;
                return;
            // Code 8 is the one requestGalleryPermission and GalleryPermissionRequest use.
            case 8:
                if (c_2.a(grantResults)) {
                    if (galleryRequestCallback != null) {
                        galleryRequestCallback.b();
                    } else {
                        return;
                    }
                }
                galleryRequestCallback = null;
                return;
            case 9:
                if (c_2.a(grantResults)) {
                    if (cameraRequestCallback != null) {
                        cameraRequestCallback.b();
                    } else {
                        return;
                    }
                }
                cameraRequestCallback = null;
                return;
            case 10:
                if (c_2.a(grantResults)) {
                    if (frameRequestCallback != null) {
                        frameRequestCallback.b();
                    } else {
                        return;
                    }
                }
                frameRequestCallback = null;
                return;
            // Code 11 is the one requestCapturePermission and CameraPermissionRequest use.
            case 11:
                if (c_2.a(grantResults)) {
                    if (captureRequestCallback != null) {
                        captureRequestCallback.b();
                    } else {
                        return;
                    }
                }
                captureRequestCallback = null;
                return;
            default:
                return;
        }
    }

    public static String[] getCapturePermissions() {
        return capturePermissions;
    }

    public static void requestCapturePermission(HomeBaseActivity activity, int requestCode, Activity instance) {
        // This mirrors requestGalleryPermission, with code 11 and captureImage.
        if (c_2.a((Context) activity, capturePermissions)) {
            activity.captureImage(requestCode, instance);
        } else {
            captureRequestCallback = new CameraPermissionRequest(activity, requestCode, instance);
            c.i.d.a_2.a(activity, PermissionHelper.capturePermissions, 11);
        }
    }

    /**
     * A parked gallery request. It holds the HomeBaseActivity weakly and the instance activity
     * strongly.
     */
    public static final class GalleryPermissionRequest implements a_2 {
        public final WeakReference<HomeBaseActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public GalleryPermissionRequest(HomeBaseActivity activity, int requestCode, Activity instance) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = instance;
        }

        @Override
        public void a() {
            HomeBaseActivity activity = activityRef.get();
            // If the weak referent has been cleared, nothing is asked.
            if (activity == null) return;

            // This asks again with code 8, so the result comes back to the same case.
            c.i.d.a_2.a(activity, PermissionHelper.getGalleryPermissions(), 8);
        }

        @Override
        public void b() {
            HomeBaseActivity activity = activityRef.get();
            // If the referent has been cleared, the picker is not opened.
            if (activity == null) return;

            activity.pickImageFromGallery(requestCode, this.activity);
        }

        @Override
        public void cancel() {
        }

    }

    /**
     * Same shape as GalleryPermissionRequest, but for code 11 and ending in captureImage.
     */
    public static final class CameraPermissionRequest implements a_2 {
        public final WeakReference<HomeBaseActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public CameraPermissionRequest(HomeBaseActivity activity, int requestCode, Activity instance) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = instance;
        }

        @Override
        public void a() {
            HomeBaseActivity activity = activityRef.get();
            if (activity == null) return;

            // This asks again with code 11.
            c.i.d.a_2.a(activity, PermissionHelper.getCapturePermissions(), 11);
        }

        @Override
        public void b() {
            HomeBaseActivity activity = activityRef.get();
            if (activity == null) return;

            activity.captureImage(requestCode, this.activity);
        }

        @Override
        public void cancel() {
        }

    }
}
