/*
 * Loads one bitmap and hands it to a FensaZoFragment in "cut" mode as both its source and its
 * mask. The bitmap comes from the app-private file when launched with from 999, or otherwise from
 * a photo path capped in size and turned by its EXIF value. The fragment answers through the
 * EditListener callbacks. onEditDone either overwrites the private file and returns RESULT_OK, or
 * writes a new PNG and launches FrameEditorActivity on it. The from field is set once in onCreate
 * and picks the branch in both places.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.core.util.TabStyler;
import app.fensazo.FensaZoFragment;
import luxury.art.remove.background.photo.editor.R;

/**
 * Background removal: FensaZoFragment in its cut-out mode over a photo. From home (from -3,
 * path, orientationImage) Save writes the cut-out as a PNG and opens the editor on it; from the
 * motion tool (from 999) the cut-out in the private file tmp191119 is refined and written back.
 * Back leaves without saving.
 */
public class CutActivity extends AppCompatActivity implements FensaZoFragment.EditListener {

    public static final String MOTION_FILE = "tmp191119";

    public int from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        // -3 is the default when the extra is absent, so any launch without "from" takes the home
        // path.
        from = getIntent().getIntExtra("from", -3);
        Bitmap source;
        if (from == 999) {
            source = BitmapFactory.decodeFile(getFileStreamPath(MOTION_FILE).getPath());
        } else {
            // The cap comes from TabStyler.getMaxSize with these arguments; onEditDone repeats the
            // same call for MAX_SIZE, so both screens work within the same bound.
            source = FrameEditorActivity.decodePhoto(getIntent().getStringExtra("path"), TabStyler.getMaxSize(this, 1, 1500),
                    getIntent().getIntExtra("orientationImage", ExifInterface.ORIENTATION_NORMAL));
        }
        // Either decode can yield null for a missing or unreadable file, so the screen closes
        // rather than opening the fragment without a bitmap.
        if (source == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        FensaZoFragment fragment = FensaZoFragment.newInstance("cut");
        fragment.setSourceBitmap(source);
        fragment.setMaskBitmap(source);
        fragment.setEditListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.cut_container, fragment).commit();
    }

    @Override
    public void onEditDone(Bitmap bitmap) {
        try {
            if (from == 999) {
                // MODE_PRIVATE replaces the file's contents, so whoever reads tmp191119 after
                // RESULT_OK gets the refined cut-out.
                try (OutputStream out = openFileOutput(MOTION_FILE, MODE_PRIVATE)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                setResult(RESULT_OK, new Intent());
            } else {
                // The millisecond timestamp keeps successive cuts from overwriting each other in
                // the app's pictures folder; PNG keeps the cut-out's transparency.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cut_" + System.currentTimeMillis() + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Intent intent = new Intent(this, FrameEditorActivity.class);
                intent.putExtra("selectedImagePath", file.getAbsolutePath());
                intent.putExtra("MAX_SIZE", TabStyler.getMaxSize(this, 1, 1500));
                // The PNG was written from an upright bitmap, so the editor is told not to turn it
                // again.
                intent.putExtra("orientationImage", ExifInterface.ORIENTATION_NORMAL);
                startActivity(intent);
            }
            // Reached only after a successful write; on IOException the screen stays open with the
            // toast.
            finish();
        } catch (IOException e) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFinish(boolean close) {
        // The close flag is not read; every finish from the fragment leaves without writing
        // anything.
        finish();
    }
}
