/*
 * Decodes brush and collage bitmaps from three sources: drawable resources whose id is given as a
 * string of digits, asset paths, and absolute file paths. Every decode ends in scale, which
 * shrinks the bitmap so its longest side fits maxSize. loadFromResource picks the resource path
 * when the string is all digits, and otherwise passes the string to load. load then treats a
 * leading "/" as a file path and anything else as an asset. Two helpers sit beside these: one
 * lists the entries of an asset folder, and one returns the collage output folder as a path ending
 * in a separator.
 */
package media.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;

public class BrushBitmapLoader {

    /**
     * The entries of an asset folder, by name (some asset managers, Robolectric's among them,
     * list a folder's whole tree: only the first part of each path is kept).
     */
    public static String[] listFolder(Context context, String path) throws IOException {
        // The LinkedHashSet drops the repeats a tree listing produces, such as "a/x.png" and
        // "a/y.png" both becoming "a", while keeping the listing order.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : context.getAssets().list(path)) {
            names.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
        }
        return names.toArray(new String[0]);
    }

    /**
     * A drawable by its id, or an asset by its path, decoded like load.
     */
    public static Bitmap loadFromResource(Context context, String resourceId, int maxSize) {
        // A purely numeric string such as "12345" is read as a drawable id; any other string, even
        // "brush1", goes to load as a path.
        if (TextUtils.isDigitsOnly(resourceId)) {
            return scale(BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(resourceId)), maxSize);
        }
        return load(context, resourceId, maxSize);
    }

    /**
     * The asset (or the downloaded file, by its absolute path) decoded, with its longest side at
     * most maxSize (-1: as it is); null when it cannot be read.
     */
    public static Bitmap load(Context context, String assetPath, int maxSize) {
        // A leading slash marks an absolute file path, so downloaded files skip the asset manager.
        if (assetPath.startsWith("/")) {
            return loadFromFile(assetPath, maxSize);
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            // decodeStream returns null for data it cannot decode, and scale passes null through,
            // so an unreadable asset also gives null, not only a missing one.
            return scale(BitmapFactory.decodeStream(in), maxSize);
        } catch (IOException e) {
            return null;
        }
    }

    /** A downloaded file, decoded like load. */
    public static Bitmap loadFromFile(String path, int maxSize) {
        return scale(BitmapFactory.decodeFile(path), maxSize);
    }

    /** The bitmap with its longest side at most maxSize (-1: as it is). */
    public static Bitmap scale(Bitmap bitmap, int maxSize) {
        // scale only ever shrinks: a null bitmap, a bitmap already within maxSize, or a maxSize of
        // 0 or below returns the same object unchanged.
        if (bitmap != null && maxSize > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize) {
            // Example: a 4000x3000 bitmap with maxSize 1000 gives a scale of 0.25 and a 1000x750
            // copy. The max(1, ...) keeps a very thin side from rounding to 0 pixels, which
            // createScaledBitmap rejects.
            float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    /**
     * The folder the collages are saved in (the app's pictures folder), made when missing, ending
     * in a separator so that a file name can be appended.
     */
    public static String getOutputDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        dir = new File(dir, "Collage");
        // mkdirs returns false when the folder already exists, so its result is not checked.
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
