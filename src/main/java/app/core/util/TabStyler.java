package app.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;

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
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The largest side, at most maxSize, that count ARGB images may take in a quarter of the heap.
     */
    public static int getMaxSize(Context context, int count, float maxSize) {
        long bytesPerImage = Runtime.getRuntime().maxMemory() / 4 / Math.max(1, count);
        return (int) Math.min(maxSize, Math.sqrt(bytesPerImage / 4.0));
    }

    /**
     * The EXIF orientation constant of the image file.
     */
    public static int getOrientation(String path) throws IOException {
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Whether the device is online, so that ads may show.
     */
    public static boolean isOnline(Context context) {
        return NetworkUtils.isConnected();
    }

    /**
     * A file named prefix + name in the app's private folder subDir, which is made when missing.
     */
    public static File createTempImageFile(String name, Activity activity, String subDir, String prefix) {
        return getFile(name, activity, subDir, prefix);
    }

    public static File getFile(String name, Context context, String subDir, String prefix) {
        File dir = new File(context.getFilesDir(), subDir);
        dir.mkdirs();
        return new File(dir, prefix + name);
    }

    public static void createDirectory(String path) {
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
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * A uri that another app can be handed: the FileProvider's from Android N up, else file://.
     */
    public static Uri getFileUri(Activity activity, File file, boolean fileScheme) {
        if (fileScheme || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }
}
