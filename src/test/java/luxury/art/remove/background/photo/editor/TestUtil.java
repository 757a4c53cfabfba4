/*
 * Shared setup for the Robolectric tests: waiting on the main looper, counting a window's layout
 * listeners by reflection, writing test photos as PNGs, and opening the frame editor or the
 * collage screen with the intent extras those screens read. openCollage calls writePhotos, which
 * saves the photos to the media-store provider's folder and registers that provider, and then
 * waitFor, until the collage view has a width.
 */
package luxury.art.remove.background.photo.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import art.luxury.activity.CollageArtActivity;
import art.luxury.activity.FrameEditorActivity;
import core.app.collage.sticker.StickerManager;
import mediastore.MediaStoreProvider;

public class TestUtil {

    /** Runs the main looper until the condition holds, for at most 5 s of work on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so a condition that already holds costs
        // nothing. After 100 rounds of 50 ms the method returns quietly, and the caller's
        // assertions report the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** How many global layout listeners the activity's window holds. */
    public static int layoutListeners(Activity activity) {
        // The private list field stays null until a listener is added, so null counts as 0.
        Object listeners = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return listeners == null ? 0 : ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    /** FileProvider keeps the roots of the first test's folders; each test has its own. */
    public static void clearFileProviderRoots() throws Exception {
        // The field is static, so it is read with a null instance.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The bitmap as a PNG named name in external storage; its path. */
    public static String savePng(Bitmap bitmap, String name) throws IOException {
        // The same name overwrites the file, so each call of plainPhoto replaces photo.png.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A w by h photo of one colour, as photo.png; its path. */
    public static String plainPhoto(int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return savePng(bitmap, "photo.png");
    }

    /** The frame editor on the photo at path, as the home screen opens it. */
    public static ActivityController<FrameEditorActivity> openFrameEditor(String path) {
        // setup runs the activity to resumed, and visible attaches its window so that its views
        // are measured and laid out.
        return Robolectric.buildActivity(FrameEditorActivity.class, new Intent().putExtra("selectedImagePath", path)
                .putExtra("MAX_SIZE", 1500).putExtra("orientationImage", 1)).setup().visible();
    }

    /** The colours of the media store's photos that writePhotos makes. */
    public static final int[] PHOTO_COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835};

    /** count plain photos (120 x 90) in the media store stand-in's folder, which is registered. */
    public static void writePhotos(int count) throws IOException {
        File folder = MediaStoreProvider.folder();
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            // count must not exceed PHOTO_COLORS.length (4), or this index goes out of bounds.
            bitmap.eraseColor(PHOTO_COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The provider is registered under the authority "media" only after the files exist.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The collage of count such photos, as the gallery opens it, once it has laid out. */
    public static ActivityController<CollageArtActivity> openCollage(int count, boolean scrapBook) throws Exception {
        writePhotos(count);
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            // The photo ids are 1 to count.
            ids[i] = i + 1;
        }
        // the selection is kept statically: a sticker of an earlier test's collage is not this one's
        StickerManager.selected = null;
        // A zero orientation for every photo.
        Intent intent = new Intent().putExtra("photo_id_list", ids).putExtra("photo_orientation_list", new int[count])
                .putExtra("is_scrap_book", scrapBook);
        ActivityController<CollageArtActivity> controller = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().visible();
        CollageArtActivity collage = controller.get();
        // Waits until the collage view exists and has a width, then gives the main looper 500 ms
        // more for work it has posted.
        waitFor(() -> collage.collageView != null && collage.collageView.getWidth() > 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return controller;
    }
}
