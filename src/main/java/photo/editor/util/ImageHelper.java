/*
 * Writes bitmaps to external storage as JPEG files and reads saved history steps back on a worker
 * thread, returning them to the main thread through a listener.
 */
package photo.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    public interface OnHistoryChangeListener {
        void onHistoryChanged(Bitmap bitmap, int currentIndex, int newIndex);
    }

    /**
     * Writes the bitmap as a JPEG into the external storage folder dirName and returns its path,
     * or "" when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dirName) {
        // dirName is joined to the storage path as it stands, so it has to start with a separator.
        File dir = new File(Environment.getExternalStorageDirectory().toString() + dirName);
        // The mkdirs result is ignored; if the folder is missing, opening the stream throws and
        // the method returns "".
        dir.mkdirs();
        // Names come from the current millisecond, so two saves in the same millisecond use the
        // same file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Decodes the app's private file fileName off the main thread, then hands it (null when it
     * cannot be read) with both indexes to the listener on the main thread.
     */
    public static void loadHistory(int fromIndex, int toIndex, String fileName, Context context, OnHistoryChangeListener listener) {
        File file = new File(context.getFilesDir(), fileName);
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, so when several loads overlap their results may arrive
        // in any order; the indexes tell them apart.
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Mutable, so the listener can draw on the loaded bitmap.
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            main.post(() -> listener.onHistoryChanged(bitmap, fromIndex, toIndex));
        }).start();
    }
}
