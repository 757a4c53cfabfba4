/*
 * Static helpers shared by the editor screens: styling of tabs, sliders and the status bar, sizes
 * from dp and from the heap, files under the private files folder, store and FileProvider links,
 * and bitmap decoding. Decoding takes two passes: it reads the bounds, then decodes with a
 * power-of-two sample size that keeps the longest side at or above size. After that, fit scales
 * the rest of the way down, and turn applies any rotation last.
 */
package app.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ContentUris;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.google.android.material.tabs.TabLayout;

import app.utils.DisplayUtils;
import app.utils.NetworkUtils;
import art.luxury.mainHome.AppController;
import luxury.art.remove.background.photo.editor.R;

/**
 * Static helpers shared by the screens: sizes, files and the network state.
 */
public class TabStyler {

    /**
     * The editors' tab look: light text on the panel colour, the selected tab marked.
     */
    public static void apply(TabLayout tabLayout, Context context) {
        tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.editor_title));
        // The first colour is for unselected tabs, the second for the selected one.
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.color_placeholder), ContextCompat.getColor(context, R.color.white));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.editor_selected));
    }

    /**
     * The editors' slider look: track and thumb in the selection colour.
     */
    public static void styleSeekBar(Activity activity, SeekBar seekBar) {
        ColorStateList color = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.editor_selected));
        seekBar.setProgressTintList(color);
        seekBar.setThumbTintList(color);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel; for example, 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The largest side, at most maxSize, that count ARGB images may take in a quarter of the heap.
     */
    public static int getMaxSize(Context context, int count, float maxSize) {
        // Example: a 256 MB heap limit and count 4 give 16 MB per image, which is 4194304 pixels
        // at 4 bytes each and a side of sqrt = 2048, then capped at maxSize. A count of 0 is
        // treated as 1.
        long bytesPerImage = Runtime.getRuntime().maxMemory() / 4 / Math.max(1, count);
        return (int) Math.min(maxSize, Math.sqrt(bytesPerImage / 4.0));
    }

    /**
     * The EXIF orientation constant of the image file.
     */
    public static int getOrientation(String path) throws IOException {
        // Falls back to ORIENTATION_NORMAL when the tag is absent; the result is an EXIF constant,
        // not degrees.
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Whether the device is online, so that ads may show.
     */
    public static boolean isOnline(Context context) {
        // context is not used; NetworkUtils alone decides.
        return NetworkUtils.isConnected();
    }

    /**
     * A file named prefix + name in the app's private folder subDir (the folder is not made).
     */
    public static File createTempImageFile(String name, Activity activity, String subDir, String prefix) {
        return getFile(name, activity, subDir, prefix);
    }

    public static File getFile(String name, Context context, String subDir, String prefix) {
        // The folder is not made here; a caller that writes must create it first, as
        // MaterialManager.download does with mkdirs.
        return new File(new File(context.getFilesDir(), subDir), prefix + name);
    }

    public static void createDirectory(String path) {
        // mkdirs also makes any missing parent folders; its result is not checked.
        new File(path).mkdirs();
    }

    public static void hideKeyboard(FragmentActivity activity) {
        DisplayUtils.closeKeyboard(activity);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which gives the false result.
            AppController.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's page in the store app, or on the web without one.
     */
    public static void openStorePage(String packageName, FragmentActivity activity) {
        try {
            // The market scheme opens the store app; when no app handles it, the web page is
            // opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * A uri that another app can be handed: the FileProvider's from Android N up, else file://.
     */
    public static Uri getFileUri(Activity activity, File file, boolean fileScheme) {
        // fileScheme forces a file uri on any Android version.
        if (fileScheme || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // The authority is the package name plus ".provider", which must match the provider in the
        // manifest; FileProvider rejects files outside its configured paths.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }

    /**
     * The media store's image decoded with its longest side at most size, turned by orientation
     * (degrees); null when it cannot be read. Grid and scrap-book photos decode alike.
     */
    public static Bitmap decodeFromMediaId(Context context, long id, int orientation, int size, boolean freeform) {
        // The media store id is appended to the external images uri, and the orientation in
        // degrees is applied by turn after decoding.
        return turn(decodeUri(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), size), orientation);
    }

    /** The image at uri decoded with its longest side at most size; null when it cannot be read. */
    public static Bitmap decodeUri(Context context, Uri uri, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options, size);
        // The stream is opened again because the bounds pass has used up the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return fit(BitmapFactory.decodeStream(in, null, options), size);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The image file decoded with its longest side at most size; null when it cannot be read. */
    public static Bitmap decodeFromPath(String path, int size, boolean freeform) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // decodeFile returns null instead of throwing when the file cannot be read, and fit passes
        // that null on.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options, size);
        return fit(BitmapFactory.decodeFile(path, options), size);
    }

    /** The bitmap turned by orientation degrees, or by the file's EXIF orientation when 0. */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path, int orientation) {
        if (orientation == 0 && bitmap != null) {
            try {
                // The file is read only when orientation is 0; EXIF gives 0, 90, 180 or 270, and a
                // failed read keeps 0.
                orientation = new ExifInterface(path).getRotationDegrees();
            } catch (IOException e) {
                orientation = 0;
            }
        }
        return turn(bitmap, orientation);
    }

    public static int sampleSize(BitmapFactory.Options options, int size) {
        int sample = 1;
        // Doubles the sample while half the longest side still reaches size. Example: 4000x3000 at
        // size 1000 goes from 2 (2000) to 4 (1000) and stops before 8 (500), so sample 4 decodes
        // 1000x750. At size 1200 the sample stays 2, decoding 2000x1500, and fit finishes the
        // scaling.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap fit(Bitmap bitmap, int size) {
        // When the bitmap is null or already small enough, the same object comes back, not a copy.
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= size) {
            return bitmap;
        }
        // Example: 2000x1500 at size 1200 scales by 0.6 to 1200x900; Math.max(1, ...) keeps a very
        // thin image at least 1 px across.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap turn(Bitmap bitmap, int degrees) {
        // Multiples of 360, including 0, return the input itself; negative degrees turn the other
        // way.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the turned pixels, and the new bitmap is sized to the turned bounds,
        // so 90 degrees swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The slider progress (0..100) that shows a sticker blur radius (0..25); scaleProgress undone. */
    public static int toProgress(int radius) {
        // Example: radius 10 gives 40, and any radius above 25 clamps to 100.
        return Math.max(0, Math.min(100, radius * 4));
    }

    /** The sticker blur radius (0..25) of a slider progress (0..100). */
    public static float scaleProgress(int progress) {
        // Example: progress 40 gives 10.0; the input is clamped to 0..100 first, so the result
        // stays within 0..25.
        return Math.max(0, Math.min(100, progress)) / 4f;
    }

    /**
     * The editors' window look on an activity: the status bar in the title colour.
     */
    public static void applyStyle(Context context) {
        // setStatusBarColor exists from Lollipop on; a context that is not an Activity is left
        // alone.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.editor_title));
        }
    }
}
