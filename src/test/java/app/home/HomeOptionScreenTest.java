/*
 * Checks the start screen's buttons under Robolectric by the intents they start. Each test builds
 * a fresh, resumed StartHomeActivity. takePhoto plays the camera: it writes a rotated JPEG to the
 * file behind the camera's content uri and delivers the result, after which the test reads the
 * next started activity. Storage permission, the store and web fallbacks, sharing, the scrolling
 * title, the double-back exit and the editMore intent are checked the same way through the
 * activity's shadow.
 */
package app.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.core.util.TabStyler;
import art.luxury.activity.CutActivity;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.GalleryActivity;
import art.luxury.mainHome.StartHomeActivity;
import luxury.art.remove.background.photo.editor.R;
import luxury.art.remove.background.photo.editor.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeOptionScreenTest {

    /**
     * These are the two storage permissions the camera button asks for with request code 11; tests
     * grant them up front or answer the request.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    ActivityController<StartHomeActivity> controller;
    StartHomeActivity home;
    ShadowActivity shadow;

    @Before
    public void openHome() throws Exception {
        TestUtil.clearFileProviderRoots();
        // setup() takes the activity through create, start, post-create and resume, and visible()
        // attaches its window so clicks reach the views.
        controller = Robolectric.buildActivity(StartHomeActivity.class).setup().visible();
        home = controller.get();
        shadow = shadowOf(home);
    }

    @Test
    public void homeShowsItsTexts() {
        // The expected strings include the title's leading space and the sub-feature's line break.
        assertEquals(" Remove Background Editor", ((TextView) home.findViewById(R.id.title)).getText().toString());
        assertEquals("Background", ((TextView) home.findViewById(R.id.txtHome1Feature)).getText().toString());
        assertEquals("Rich Background\nProvide beautiful backgrounds for free",
                ((TextView) home.findViewById(R.id.txtHome1SubFeature)).getText().toString());
    }

    /** Clicks the view, checks the camera intent with its request code, and returns the photo's path. */
    String takePhoto(int buttonId, int requestCode) throws Exception {
        home.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(requestCode, capture.requestCode);
        // Clearing the queue drops the camera intent, so the caller's next getNextStartedActivity
        // returns what the activity starts after the result.
        shadow.clearNextStartedActivities();
        // The photo must go out through a content uri whose authority is the package name plus
        // .provider.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(home.getPackageName() + ".provider", output.getAuthority());
        // the camera writes a photo, turned 90 degrees, to the file behind the uri
        File file = TabStyler.createTempImageFile("tmppic141218.jpg", home, "", "");
        // A 40x30 JPEG is written, then tagged with EXIF rotate-90, so the screen opened next must
        // pass ORIENTATION_ROTATE_90 along.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // A null result intent is enough, because the path handed on comes from the file, not from
        // result data.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        return file.getAbsolutePath();
    }

    @Test
    public void editTakesAPhotoAndOpensTheEditorOnIt() throws Exception {
        // Request code 101 leads to FrameEditorActivity with the photo's path, its orientation and
        // a positive MAX_SIZE.
        String path = takePhoto(R.id.btnEdit, 101);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("selectedImagePath"));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, editor.getIntExtra("orientationImage", -1));
        assertTrue(editor.getIntExtra("MAX_SIZE", 0) > 0);
    }

    @Test
    public void backgroundCardOpensTheCutScreenOnlyWhenAPhotoWasTaken() throws Exception {
        home.findViewById(R.id.rltHome1Feature).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        // The background card uses request code 103. A cancelled capture starts nothing; only a
        // completed one opens CutActivity with from -3, the path and the orientation.
        assertEquals(103, capture.requestCode);
        shadow.clearNextStartedActivities();
        shadow.receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        String path = takePhoto(R.id.rltHome1Feature, 103);
        Intent cut = shadow.getNextStartedActivity();
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(-3, cut.getIntExtra("from", 0));
        assertEquals(path, cut.getStringExtra("path"));
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, cut.getIntExtra("orientationImage", -1));
    }

    void askForStorage() {
        home.findViewById(R.id.btnCamera).performClick();
        // Without storage permission, the click asks with request code 11. The only activity
        // started is the ACTION_REQUEST_PERMISSIONS one, so the camera waits for the answer.
        assertEquals(11, shadow.getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void cameraWithStorageAlreadyGrantedTakesThePhotoAtOnce() throws Exception {
        // With both permissions granted beforehand, the click opens the camera at once with
        // request code 510, and its result opens CutActivity.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        takePhoto(R.id.btnCamera, 510);
        assertEquals(CutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraAsksForStorageThenTakesAPhotoForTheCutScreen() throws Exception {
        askForStorage();

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The answer is delivered by calling onRequestPermissionsResult with code 11. After the
        // grant, the next click goes straight to the camera.
        home.onRequestPermissionsResult(11, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        takePhoto(R.id.btnCamera, 510);
        assertEquals(CutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraDeniedStorageDoesNothingMore() {
        askForStorage();
        // When both permissions are denied, the answer starts no activity.
        home.onRequestPermissionsResult(11, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void albumOpensTheGallery() {
        home.findViewById(R.id.ll_home1_album).performClick();
        assertEquals(GalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    AlertDialog openMoreApps() {
        home.findViewById(R.id.btnHome1MoreApps).performClick();
        // The more-apps button shows an AlertDialog at once, found as the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Would you like to try more apps?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void moreAppsConfirmsThenOpensTheStore() {
        openMoreApps().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts a view intent on the market uri. The idle runs anything the
        // click posts.
        ShadowLooper.idleMainLooper();
        assertEquals("market://search?q=pub:Luxury+Art", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsOpensTheWebStoreWhereNoStoreAppAnswers() {
        // only a browser is installed
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityInfo browser = new ActivityInfo();
        browser.packageName = "com.example.browser";
        browser.name = "Browser";
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // matches, so the market intent fails. Only this http intent resolves, to the registered
        // browser.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Luxury+Art"));
        shadowOf(home.getPackageManager()).addOrUpdateActivity(browser);
        // The filter needs CATEGORY_DEFAULT because an implicit startActivity only resolves to
        // activities whose filters list it.
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(new ComponentName(browser.packageName, browser.name),
                new android.content.IntentFilter(Intent.ACTION_VIEW) {{ addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); }});
        openMoreApps().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(web.getDataString(), shadow.getNextStartedActivity().getDataString());
    }

    /** Scrolls the page, then tells the scroll listeners as the next frame would. */
    void scrollTo(int y) throws Exception {
        ScrollView scroll = home.findViewById(R.id.llScroll);
        scroll.scrollTo(0, y);
        // dispatchOnScrollChanged is not public API, so it is reached through reflection with
        // setAccessible. The idle then runs anything the listeners post.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void titleFadesAsThePageScrolls() throws Exception {
        // On a 320x200 dp screen, a 64 px scroll must leave the title at alpha 127/255 within
        // 0.001, and a 200 px scroll must hide it completely.
        scrollTo(64);
        assertEquals(127 / 255f, home.findViewById(R.id.title).getAlpha(), 0.001f);
        scrollTo(200);
        assertEquals(0f, home.findViewById(R.id.title).getAlpha(), 0f);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The first press only shows the toast. After 2000 ms the next press counts as a first
        // press again and does not finish; a press straight after it does finish.
        home.onBackPressed();
        assertEquals(home.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareSendsTheAppLink() {
        // Share starts a chooser. The ACTION_SEND it wraps is read from EXTRA_INTENT and carries
        // the store link built from the app's own package name.
        home.findViewById(R.id.btnHome1Share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Link app: https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void editMoreOpensTheEditorOnTheImage() throws Exception {
        File image = new File(home.getFilesDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An editMore intent carries an existing image path. It is sent to the running activity
        // through newIntent and also to a newly built activity, and each must forward the path as
        // selectedImagePath to FrameEditorActivity.
        Intent editMore = new Intent(home, StartHomeActivity.class).putExtra("editMore", true).putExtra("imagePath", image.getAbsolutePath());
        controller.newIntent(editMore);
        assertEquals(image.getAbsolutePath(), shadow.getNextStartedActivity().getStringExtra("selectedImagePath"));

        StartHomeActivity started = Robolectric.buildActivity(StartHomeActivity.class, editMore).setup().get();
        Intent editor = shadowOf(started).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
    }
}
