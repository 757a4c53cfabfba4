/*
 * Call setListener before handleResult. handleResult reports onStarted, then later exactly one of
 * onPicked or onCancelled, always on the main thread. filePath is meaningful only once onPicked
 * has run. Each index has its own cache file, so picks for different slots sit side by side, and a
 * new pick for the same index overwrites the earlier copy.
 */
package media.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.util.MaterialManager;

/**
 * Turns the result of a gallery pick (ACTION_GET_CONTENT) into a file the app can read: the
 * picked image is copied into the cache off the main thread, then filePath names the copy.
 */
public class ImagePicker {

    public interface Listener {
        void onStarted();

        void onPicked();

        void onCancelled();
    }

    public Context context;
    public Listener listener;
    public String filePath;

    public ImagePicker(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A null intent, or one with no data, is reported as a cancel at once, without onStarted being
     * called first.
     */
    public void handleResult(Intent data, int index) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onCancelled();
            return;
        }
        listener.onStarted();
        Handler main = new Handler(Looper.getMainLooper());
        File file = new File(context.getCacheDir(), "picked_" + index + ".img");
        // The copy runs on its own thread so a large image does not block the UI. The outcome is
        // posted back through main, so listeners may touch views.
        new Thread(() -> {
            boolean copied = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                MaterialManager.copy(in, out);
                copied = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // picked is an effectively final copy of copied, because the lambda below can only
            // capture such locals.
            boolean picked = copied;
            main.post(() -> {
                if (picked) {
                    filePath = file.getAbsolutePath();
                    listener.onPicked();
                } else {
                    // A failed copy is reported as a cancel, and filePath keeps whatever value it
                    // had before.
                    listener.onCancelled();
                }
            });
        }).start();
    }
}
