package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.dialog.DialogHelper;
import app.fensazo.FensaZoFragment;
import app.motion.ui.MotionFragment;
import app.util.ActionBarHelper;
import luxury.art.remove.background.photo.editor.R;
import photo.editor.util.ImageHelper;
import photoeditor.task.BackgroundTask;

/**
 * The single-photo editor: the photo of selectedImagePath (within MAX_SIZE, turned by
 * orientationImage) in frameView, and one button per tool. A tool opens over the screen; its
 * result replaces the photo, and its back closes it. Save writes the photo and opens the share
 * screen.
 */
public class FrameEditorActivity extends AppCompatActivity implements FensaZoFragment.EditListener, MotionFragment.ActionListener {

    public ImageView frameView;
    public Bitmap photo;
    public boolean changed;
    public Fragment toolFragment;
    public ActionBarHelper loadingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);
        frameView = findViewById(R.id.frameView);
        loadingHelper = new ActionBarHelper(this);
        Intent intent = getIntent();
        photo = decodePhoto(intent.getStringExtra("selectedImagePath"), intent.getIntExtra("MAX_SIZE", 1500),
                intent.getIntExtra("orientationImage", ExifInterface.ORIENTATION_NORMAL));
        if (photo == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        frameView.setImageBitmap(photo);

        findViewById(R.id.btn_frame_editor_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_frame_editor_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_frame_editor_blur).setOnClickListener(v -> openFensaZo("blur"));
        findViewById(R.id.btn_frame_editor_color_splash).setOnClickListener(v -> openFensaZo("colorSplash"));
        findViewById(R.id.btn_frame_editor_motion).setOnClickListener(v -> openMotion());
        findViewById(R.id.btn_frame_editor_slim).setOnClickListener(v -> openSlimBody(false));
        findViewById(R.id.btn_frame_editor_hair_color).setOnClickListener(v -> openSlimBody(true));
    }

    /**
     * The image file decoded with its longest side at most maxSize, turned by the EXIF
     * orientation constant; null when it cannot be read.
     */
    public static Bitmap decodePhoto(String path, int maxSize, int orientation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void showTool(Fragment fragment) {
        toolFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_editor_fragment_container, fragment).commit();
    }

    public void closeTool() {
        if (toolFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(toolFragment).commit();
            toolFragment = null;
        }
    }

    /**
     * A tool's result becomes the photo.
     */
    public void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        changed = true;
        frameView.setImageBitmap(bitmap);
    }

    public void openFensaZo(String mode) {
        FensaZoFragment fragment = FensaZoFragment.newInstance(mode);
        fragment.setSourceBitmap(photo);
        fragment.setEditListener(this);
        showTool(fragment);
    }

    @Override
    public void onEditDone(Bitmap bitmap) {
        setPhoto(bitmap);
        closeTool();
    }

    @Override
    public void onFinish(boolean close) {
        closeTool();
    }

    public void openMotion() {
        MotionFragment fragment = MotionFragment.newInstance();
        fragment.setBitmap(photo);
        fragment.setActionListener(this);
        showTool(fragment);
    }

    @Override
    public void onApply(Bitmap bitmap) {
        onEditDone(bitmap);
    }

    @Override
    public void onClose(boolean forced) {
        closeTool();
    }

    /**
     * Slim or hair colour work on a copy of the photo in the app's pictures folder, which the slim
     * body screen removes once it has read it.
     */
    public void openSlimBody(boolean hairColor) {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "slim_body.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, SlimBodyActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("orientationImage", ExifInterface.ORIENTATION_NORMAL);
        intent.putExtra("HairColor", hairColor);
        startActivity(intent);
    }

    public void save() {
        new BackgroundTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                loadingHelper.showLoading();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return ImageHelper.saveBitmap(photo, getString(R.string.directory));
            }

            @Override
            public void onPostExecute(String path) {
                loadingHelper.hideLoading();
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(FrameEditorActivity.this, R.string.error, Toast.LENGTH_LONG).show();
                    return;
                }
                changed = false;
                Intent intent = new Intent(FrameEditorActivity.this, SaveAndShareActivity.class);
                intent.putExtra("KEY_CHOOSE", path);
                startActivity(intent);
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        if (toolFragment != null) {
            closeTool();
        } else if (changed) {
            DialogHelper.showConfirmDialog(this, null, getString(R.string.discard_unsave_change),
                    getString(R.string.discard), true, true, (dialog, which) -> finish());
        } else {
            super.onBackPressed();
        }
    }
}
