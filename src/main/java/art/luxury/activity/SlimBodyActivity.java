/*
 * Runs a body-reshaping photo editor screen. A worker thread decodes the photo into an untouched
 * original bitmap and a mutable working copy. One tool at a time, picked from a horizontal menu,
 * edits the working copy. Each committed edit goes through drawOnCurrent and saveHistoryState,
 * which write a numbered PNG step into internal storage. Undo and redo call
 * ImageHelper.loadHistory and take the step back through onHistoryChanged, while currentId, lastId
 * and historyIndex track the position. Only those counters go into the saved bundle, so
 * LoadImageTask rebuilds both bitmaps from files when the screen is recreated, and SaveTask writes
 * the working copy out and opens the share screen.
 */
package art.luxury.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.imageview.ScaleImage;
import app.core.util.TabStyler;
import app.dialog.DialogHelper;
import app.util.ActionBarHelper;

import com.google.android.material.snackbar.Snackbar;

import lib.common.async.task.main.MainThreadHelper;
import luxury.art.remove.background.photo.editor.R;
import photo.editor.adapter.CollageItem;
import app.filter.PremiumDialogFragment;
import photo.editor.model.ToolItem;
import photo.editor.tools.body.color.ColorTool;
import photo.editor.tools.body.shape.EnhanceTool;
import photo.editor.tools.body.shape.HipsTool;
import photo.editor.tools.body.shape.RefineTool;
import photo.editor.tools.body.shape.WaistTool;
import photo.editor.tools.body.stretch.HeightTool;
import photo.editor.util.DialogFinder;
import photo.editor.util.ImageHelper;
import photo.editor.util.PremiumChecker;
import photoeditor.task.BackgroundTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own click, touch and history-change callbacks, so it passes itself as the listener
 * to its buttons, to the before view and to ImageHelper.loadHistory.
 */
public class SlimBodyActivity extends AppCompatActivity
        implements View.OnClickListener, View.OnTouchListener, ImageHelper.OnHistoryChangeListener {

    /**
     * Built in initViews and shown only after a save succeeds. Its action shares whatever
     * sharePath holds at that moment.
     */
    public Snackbar snackbar;
    /**
     * Created on the main thread with the activity, so the decode and load threads post to it to
     * run initViews on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Highest step number written as main_N.png. Redo stops here, and onDestroy deletes steps 0
     * through this value.
     */
    public int lastId;
    /**
     * Step number currently displayed. 0 means the unedited original, and saveHistoryState raises
     * it before writing, so the first file written is main_1.png.
     */
    public int currentId;

    /**
     * Replaced on every drawOnCurrent call with a new Canvas that wraps currentBitmap.
     */
    public Canvas canvas;
    public String imagePath;
    /**
     * Undo/redo position. It moves before the asynchronous load answers, and onHistoryChanged
     * resets it if no bitmap comes back.
     */
    public int historyIndex;
    /**
     * Unedited image. It is shown while the before view is pressed, and undo copies it back at
     * step 0.
     */
    public Bitmap originalBitmap;
    /**
     * Mutable working bitmap that tools draw on. Undo and redo recycle it and put a new one in its
     * place.
     */
    public Bitmap currentBitmap;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public View backButton;
    public View shareButton;
    public ConstraintLayout topUtils;
    public FrameLayout beforeContainer;
    public RecyclerView menuRecycler;
    public ScaleImage imageView;
    public CollageItem menuAdapter;
    public List<ToolItem> menuItems;
    public String sharePath;
    /**
     * Starts true, so clicks and back presses are ignored until initViews has wired the views.
     */
    public boolean busy = true;
    // Image exif orientation
    public int orientation = 0;
    /**
     * Tool now open, or null after releaseTool.
     */
    public Tool currentTool;
    /**
     * Takes an event label but has an empty body, so the calls across the screen do nothing here.
     */
    public void trackEvent(String event) {
    }

    /**
     * Holder for tool
     */
    public interface Tool {
        /**
         * Called with true after each saved step, and with false when another tool opens or when
         * back is pressed while the top bar is hidden.
         */
        void setActive(boolean active);
    }

    /**
     * Builds and swaps tools when a menu position is picked.
     */
    public CollageItem.OnItemSelectedListener menuListener = new ToolListener();
    /**
     * Read from the "HairColor" intent extra in onCreate. When true, initViews opens ColorTool
     * directly and hides the tool menu.
     */
    public boolean hairColorMode;

    /**
     * Must run on the UI thread after currentBitmap exists. Both decode paths post it through
     * handler, and it ends the busy state.
     */
    public void initViews() {
        imageView = findViewById(R.id.mScaleImage);
        topUtils = findViewById(R.id.mTopUtils);
        shareButton = findViewById(R.id.mShare);
        backButton = findViewById(R.id.mBack);
        beforeContainer = findViewById(R.id.mBefore);
        menuRecycler = findViewById(R.id.menuHome);
        undoButton = findViewById(R.id.mUndoButton);
        redoButton = findViewById(R.id.mRedoButton);
        imageView.setImageBitmap(currentBitmap);
        busy = false;

        // This path is used only for the snackbar text. The actual write goes through
        // ImageHelper.saveBitmap with the same directory string.
        String directoryName = Environment.getExternalStorageDirectory().toString() + getString(R.string.directory);
        snackbar = Snackbar.make(findViewById(R.id.page), "Saved Successfully in Folder: " + directoryName, Snackbar.LENGTH_LONG);
        snackbar.setAction("Share", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });
        snackbar.setActionTextColor(Color.parseColor("#fa326b"));

        snackbar.getView().setBackgroundColor(Color.parseColor("#262626"));
        // The adapter gets menuItems in the order built in onCreate, so a tapped position maps
        // straight onto the switch in ToolListener.
        menuRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        menuAdapter = new CollageItem(menuItems, this);
        menuAdapter.setOnItemSelectedListener(menuListener);
        menuRecycler.setAdapter(menuAdapter);

        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Pressing this container swaps in the original image through onTouch.
        beforeContainer.setOnTouchListener(this);
        TextView txtTitle = findViewById(R.id.txt_slim_body_title);
        trackEvent("Page - Edit zone");

        View slim_skin_color_transparent = findViewById(R.id
                .rlt_slim_skin_color_transparent);
        View slim_color_transparent = findViewById(R.id
                .rlt_slim_color_transparent);
        View slim_skin_color_draw = findViewById(R.id
                .rlt_slim_skin_color_draw);
        View slim_hair_color_transparent = findViewById(R.id
                .rlt_slim_hair_color_transparent);

        RelativeLayout seekbarWithTwoIconLayout = findViewById(R.id
                .seekbarWithTwoIcon);
        RelativeLayout mainEditSkinColor = findViewById(R.id
                .ll_editor_skin_draw_erase);
        // Hair-color mode skips the menu and starts ColorTool at once. It also shows the hair
        // layout variants and titles the screen.
        if (hairColorMode) {
            currentTool = new ColorTool(currentBitmap, this, imageView);
            findViewById(R.id.containerMenuHome).setVisibility(View.GONE);
            slim_skin_color_transparent.setVisibility(View.GONE);
            slim_color_transparent.setVisibility(View.VISIBLE);
            slim_skin_color_draw.setVisibility(View.GONE);
            slim_hair_color_transparent.setVisibility(View.VISIBLE);
            mainEditSkinColor.setBackgroundColor(ContextCompat.getColor(this, R.color
                    .editor_sub_menu));
            seekbarWithTwoIconLayout.setBackgroundColor(ContextCompat.getColor(this, R.color
                    .editor_title));
            txtTitle.setText("Hair Color");
        } else {
            slim_skin_color_transparent.setVisibility(View.VISIBLE);
            slim_color_transparent.setVisibility(View.GONE);
            slim_skin_color_draw.setVisibility(View.VISIBLE);
            slim_hair_color_transparent.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on SaveTask's background thread. An empty or null sharePath is treated as a failed save
     * in onPostExecute.
     */
    public void saveToShareFile() {
        sharePath = ImageHelper.saveBitmap(currentBitmap, getString(R.string.directory));
    }

    /**
     * Uses the path from the last save. The file becomes a content URI through
     * TabStyler.getFileUri, and the read grant lets the receiving app open it.
     */
    public void shareImage() {
        trackEvent("Share buttons - tap");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, TabStyler.getFileUri(this, new File(sharePath), false));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share to"));
    }

    public final void startSaveTask() {
        new SaveTask().execute();
    }

    /**
     * Created in onCreate. SaveTask shows it before saving and hides it afterwards.
     */
    public ActionBarHelper loadingHelper;

    /**
     * Runs in order: showLoading in onPreExecute, the file write in doInBackground, then result
     * handling in onPostExecute.
     */
    public class SaveTask extends BackgroundTask<Object, Object, Object> {

        @Override
        public Object doInBackground(Object... objects) {
            saveToShareFile();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            loadingHelper.hideLoading();
            MainThreadHelper.runOnMainThread(SlimBodyActivity.this, () -> {
                // TextUtils.isEmpty is true for both null and "", so either one shows the error
                // toast instead of the share screen.
                if (TextUtils.isEmpty(sharePath)) {
                    runOnUiThread(() -> Toast.makeText(SlimBodyActivity.this,
                            getResources().getString(R.string.error),
                            Toast.LENGTH_LONG).show());
                } else {
                    Toast.makeText(SlimBodyActivity.this, String.format(getString(R.string.save_image_message),
                            getString(R.string.directory)), Toast.LENGTH_LONG).show();
                    snackbar.show();
                    // Opens the share screen with the saved path under "KEY_CHOOSE".
                    Intent intent = new Intent(SlimBodyActivity.this, SaveAndShareActivity.class);
                    if (sharePath != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CHOOSE", sharePath);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onPreExecute() {
            loadingHelper.showLoading();
        }
    }

    /**
     * Draws the given bitmap onto the current bitmap and records a history step
     *
     * @param other bitmap drawn over the current image
     */
    public void drawOnCurrent(Bitmap other) {
        // The Canvas draws straight into currentBitmap, which is why every path that sets
        // currentBitmap keeps it mutable.
        canvas = new Canvas(currentBitmap);
        // draw other on canvas
        canvas.drawBitmap(other, 0, 0, null);
        // Records the merged result as a new history step.
        saveHistoryState();
    }


    /**
     * Callback for loadHistory with the old and target positions. A null bitmap rolls historyIndex
     * back to currentIndex. A result is applied only if it moves past currentId in the direction
     * of travel. For example, with currentId 3 an undo calls loadHistory(3, 2), and since 2 < 3
     * and 2 < currentId the step is applied and currentId becomes 2. A second result for step 2
     * arriving later is ignored.
     */
    @Override
    public void onHistoryChanged(Bitmap bitmap, final int currentIndex, int newIndex) {
        if (bitmap == null) {
            historyIndex = currentIndex;
            return;
        }
        if ((newIndex > currentIndex && currentId < newIndex)
                || (newIndex < currentIndex && newIndex < currentId)) {
            // The old working bitmap is recycled before it is replaced, and the view gets the new
            // one right after.
            currentBitmap.recycle();
            // Immutable results are copied to ARGB_8888 so Canvas drawing in drawOnCurrent keeps
            // working.
            if (!bitmap.isMutable()) {
                currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
            } else {
                currentBitmap = bitmap;
            }
            imageView.setImageBitmap(currentBitmap);
            currentId = newIndex;
            historyIndex = newIndex;
            imageView.resetScale();
        }
    }

    /**
     * Confirming the dialog finishes the screen on the main thread, and onDestroy then deletes the
     * step files.
     */
    public final void showDiscardDialog() {
        DialogHelper.showConfirmDialog(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true,
                true, (dialog, which) -> MainThreadHelper.runOnMainThread(SlimBodyActivity.this, () -> finish()));
    }


    /**
     * Back is handled in this order: an open premium dialog is dismissed first, nothing happens
     * while busy, a visible top bar asks to discard, and otherwise the open tool is deactivated.
     */
    @Override
    public void onBackPressed() {
        PremiumDialogFragment dialog = DialogFinder.findDialog(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissDialog();
        } else if (!busy) {
            if (topUtils.getVisibility() == View.VISIBLE) {
                showDiscardDialog();
            } else {
                if (currentTool != null) {
                    currentTool.setActive(false);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Every button is ignored until initViews has run.
        if (busy) return;
        switch (v.getId()) {
            case R.id.mShare:
                // PremiumChecker.check runs before anything is saved. In hair mode, ColorTool
                // first applies its pending changes to the bitmap.
                PremiumChecker.check(this);
                if (hairColorMode) {
                    if (currentTool instanceof ColorTool) {
                        ((ColorTool) currentTool).applyChanges();
                    }
                }
                trackEvent("Photo saved");

                SharedPreferences preferences = getSharedPreferences(getPackageName(),
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The save runs asynchronously, so the counter below is updated without waiting
                // for the save to finish.
                startSaveTask();

                // Defaults to 0, so the first save stores 1.
                int numberOfSave = preferences.getInt("numberOfSavedPhoto", 0);
                numberOfSave = numberOfSave + 1;

                editor.putInt("numberOfSavedPhoto", numberOfSave);
                editor.apply();
                break;
            case R.id.mUndoButton:
                // Above 1, the previous step is loaded from file. For example, historyIndex 3
                // loads main_2.png with loadHistory(3, 2). At 0 there is nothing left to undo.
                if (historyIndex > 1) {
                    int previousIndex = historyIndex;
                    int currentIndex = historyIndex - 1;
                    historyIndex = currentIndex;
                    ImageHelper.loadHistory(previousIndex, currentIndex, "main_" + currentIndex + ".png", this, this);
                    trackEvent("Tool - Back");
                } else if (historyIndex == 1) {
                    historyIndex = 0;
                    currentId = 0;
                    currentBitmap.recycle();
                    // Copied so later edits never touch the original.
                    currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    imageView.setImageBitmap(currentBitmap);
                    trackEvent("Tool - Back");
                    imageView.resetScale();
                }

                break;
            case R.id.mRedoButton:
                // Moves forward only up to lastId. For example, with lastId 4 and historyIndex 2,
                // redo loads main_3.png.
                if (historyIndex < lastId) {
                    int previousIndex = historyIndex;
                    int currentIndex = historyIndex + 1;
                    historyIndex = currentIndex;
                    ImageHelper.loadHistory(previousIndex, currentIndex, "main_" + currentIndex + ".png", this, this);
                    trackEvent("Tool - Forward");
                }
                break;
            case R.id.mBack:
                if (!busy) {
                    showDiscardDialog();
                }
                break;
        }
    }

    /**
     * Init onCreate variable
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the six tool entries. Their order is the position numbering ToolListener switches
        // on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slimbody);
        menuItems = new ArrayList<>();
        menuItems.add(new ToolItem(R.drawable.ic_refine, R.drawable.ic_refine_selected,
                getString(R.string.refine)));
        menuItems.add(new ToolItem(R.drawable.ic_enhance, R.drawable.ic_enhance_selected,
                getString(R.string.enhance)));
        menuItems.add(new ToolItem(R.drawable.ic_height, R.drawable.ic_height_selected,
                getString(R.string.height)));
        menuItems.add(new ToolItem(R.drawable.ic_waist, R.drawable.ic_waist_selected,
                getString(R.string.waist)));
        menuItems.add(new ToolItem(R.drawable.ic_hips, R.drawable.ic_hips_selected,
                getString(R.string.hips)));
        menuItems.add(new ToolItem(R.drawable.ic_skincolor, R.drawable.ic_skincolor_selected,
                getString(R.string.skin_color)));
        // Must be read before the decode thread posts initViews, which branches on it.
        hairColorMode = getIntent().getBooleanExtra("HairColor", false);
        loadingHelper = new ActionBarHelper(this);
        Thread thread;
        // A fresh start clears leftover .jpg and .png files, including an older original.png and
        // older step files, then decodes the given path. A recreated screen restores the counters
        // and reloads from files.
        if (savedInstanceState == null) {
            for (String file : getFilesDir().list()) {
                if (file.endsWith(".jpg") || file.endsWith(".png")) {
                    deleteFile(file);
                }
            }
            orientation = getIntent().getExtras().getInt("orientationImage");
            imagePath = getIntent().getStringExtra("path");
            thread = new Thread(new DecodeImageTask());
        } else {
            lastId = savedInstanceState.getInt("mIdLast");
            currentId = savedInstanceState.getInt("mIdCurrent");
            // The undo/redo position restarts at the restored step.
            historyIndex = currentId;
            thread = new Thread(new LoadImageTask());
        }
        // Views stay unwired and busy stays true until this thread posts initViews.
        thread.start();
    }

    /**
     * Decode image task
     */
    public class DecodeImageTask implements Runnable {

        @Override
        public void run() {
            // inMutable asks the decoder for a bitmap that can be drawn on directly.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            try {
                // Maps the EXIF orientation code from the intent extra to degrees. Any other code,
                // flips included, leaves rotate at 0.
                int rotate = 0;
                switch (getOrientation(SlimBodyActivity.this)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
                // An unreadable path closes the screen.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                if (bitmap == null) {
                    finish();
                    return;
                }
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Caps the longest side at 1500 px. The compound assignment truncates, so
                // 4000x3000 gives a ratio of 0.375 and a size of 1500x1125.
                if (Math.max(w, h) > 1500) {
                    float aspectRatio = 1500f / Math.max(w, h);
                    w *= aspectRatio;
                    h *= aspectRatio;
                    originalBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    bitmap.recycle();
                } else {
                    originalBitmap = bitmap;
                }
                // Rotates the whole bitmap. For 90 and 270 the result has width and height
                // swapped.
                if (rotate != 0) {
                    Matrix mtx = new Matrix();
                    mtx.postRotate(rotate);
                    // Rotating Bitmap
                    Bitmap newBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, mtx, true);
                    originalBitmap.recycle();
                    originalBitmap = newBitmap;
                }
                if (originalBitmap == null) {
                    finish();
                    return;
                }
                // Ensures the original is mutable, copying it if needed.
                if (!originalBitmap.isMutable()) {
                    Bitmap newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    originalBitmap.recycle();
                    originalBitmap = newBitmap;
                }
                // A source file in the app's external Pictures directory is deleted once decoded.
                // Files elsewhere are left alone.
                File f = new File(imagePath);
                if (f.getParentFile().equals(getExternalFilesDir(Environment.DIRECTORY_PICTURES))) {
                    if (f.delete()) {
                        trackEvent("Camera - Tap");
                    }
                }
                // The working copy is separate, so edits never reach originalBitmap.
                currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Stores the original in internal storage on its own thread so LoadImageTask can
                // read it after recreation. Failures are only logged.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OutputStream stream = null;
                        try {
                            stream = openFileOutput("original.png", MODE_PRIVATE);
                            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            stream.close();
                        } catch (Exception e) {
                            Log.d("My", "Error (save Original): " + e.getMessage());
                        }
                    }
                }).start();
                // View setup must run on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });
            } catch (Throwable e) {
                // Any failure while decoding, out-of-memory included, closes the screen.
                finish();
            }
        }
    }

    /**
     * Returns the orientation read from the intent extra in onCreate.
     */
    public static int getOrientation(SlimBodyActivity slimBodyActivity) {
        return slimBodyActivity.orientation;
    }

    /**
     * Load image task
     */
    public class LoadImageTask implements Runnable {

        @Override
        public void run() {
            // current serves only as a loop flag and is set to null to stop the loop.
            Integer current = 1;
            int count = 0;
            while (current != null) {
                try {
                    count++;
                    // The .jpg name is tried first; the .png name is tried only when no .jpg was
                    // deleted.
                    // The loop ends at the first count with neither file.
                    if (!deleteFile("tool_" + count + ".jpg")) {
                        if (!deleteFile("tool_" + count + ".png")) {
                            current = null;
                        }
                    }
                } catch (Exception e) {
                    // A failed delete closes the screen through the main thread.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }
            }
            try {
                // Reads back the file written by DecodeImageTask.
                FileInputStream originalStream = new FileInputStream(new File(getFilesDir(), "original.png"));
                final Bitmap bitmap = BitmapFactory.decodeStream(originalStream);
                originalStream.close();
                if (bitmap == null) {
                    finish();
                    return;
                }
                // Fields and views are set on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        originalBitmap = bitmap;
                        try {
                            // The restored currentId picks the step file. saveHistoryState never
                            // writes main_0.png, so step 0 normally lands in the catch below.
                            File file = new File(getFilesDir(), "main_" + currentId + ".png");
                            FileInputStream stepStream = new FileInputStream(file);
                            currentBitmap = BitmapFactory.decodeStream(stepStream);
                            stepStream.close();
                            // An undecodable step falls back to the original and resets the
                            // position to 0.
                            if (currentBitmap == null) {
                                currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                currentId = 0;
                                historyIndex = 0;
                            }
                        } catch (IOException e) {
                            currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            currentId = 0;
                            historyIndex = 0;
                            e.printStackTrace();
                        }
                        initViews();
                    }
                });
            } catch (IOException e) {
                // Without the original there is nothing to edit, so the screen closes.
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the screen is closed for good, removes every step file from main_0.png to
        // main_lastId.png, plus the original, so nothing stays in internal storage. A screen that
        // is recreated reads them back.
        if (isFinishing()) {
            for (int i = 0; i <= lastId; i++) {
                deleteFile("main_" + i + ".png");
            }
            deleteFile("original.png");
        }
        // Bitmaps are recycled whether or not the screen is finishing.
        if (originalBitmap != null) originalBitmap.recycle();
        if (currentBitmap != null) currentBitmap.recycle();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Drops input events still queued on the root view each time the screen resumes, on API 19
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.page).onCancelPendingInputEvents();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the step counters are saved. The bitmaps are rebuilt from internal storage by
        // LoadImageTask.
        super.onSaveInstanceState(outState);
        outState.putInt("mIdCurrent", currentId);
        outState.putInt("mIdLast", lastId);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_UP and ACTION_CANCEL both reach the line that restores the edited bitmap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                // Pressing shows the unedited original. The edited bitmap is set again when the
                // finger lifts or the press is cancelled.
                imageView.setImageBitmap(originalBitmap);
                return true;
            // Keeps showing the original while the finger moves.
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        imageView.setImageBitmap(currentBitmap);
        return true;
    }

    /**
     * Starts a new step. Any redo steps past it are deleted first. For example, with currentId 2
     * and lastId 5, currentId becomes 3, main_3 through main_5 are deleted, and lastId becomes 3.
     */
    public void saveHistoryState() {
        trackEvent("Tool - V");
        currentId++;
        if (currentId <= lastId) {
            for (int i = currentId; i <= lastId; i++) {
                deleteFile("main_" + i + ".png");
            }
        }
        lastId = currentId;
        historyIndex = currentId;
        // Copies on the calling thread so the background write sees a snapshot while currentBitmap
        // keeps changing. The copy is recycled after a successful write.
        final Bitmap bitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Requires an open tool, since currentTool is used without a null check.
        currentTool.setActive(true);

        // The file name is fixed before the thread starts, so a later step cannot change which
        // file this write targets.
        final String fileName = "main_" + currentId + ".png";
        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream stream = null;
                try {
                    stream = openFileOutput(fileName, MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    bitmap.recycle();
                } catch (Exception e) {
                    Log.d("My", "Error (save Bitmap): " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * on menu selected
     */
    public class ToolListener implements CollageItem.OnItemSelectedListener {

        @Override
        public void onItemSelected(int position) {
            // busy is set to true while a tool opens. Positions match the order of menuItems built
            // in onCreate. Any other position clears busy and returns without replacing currentTool.
            busy = true;
            trackEvent("Tool - open");
            // The previous tool is deactivated before the next one is built.
            if (currentTool != null) {
                currentTool.setActive(false);
            }
            Tool tool;
            switch (position) {
                case 0:
                    // Each tool receives the current working bitmap, this activity and the shared
                    // image view.
                    tool = new RefineTool(currentBitmap, SlimBodyActivity.this, imageView);
                    break;
                case 1:
                    tool = new EnhanceTool(currentBitmap, SlimBodyActivity.this, imageView);
                    break;
                case 2:
                    tool = new HeightTool(currentBitmap, SlimBodyActivity.this, imageView);
                    break;
                case 3:
                    tool = new WaistTool(currentBitmap, SlimBodyActivity.this, imageView);
                    break;
                case 4:
                    tool = new HipsTool(currentBitmap, SlimBodyActivity.this, imageView);
                    break;
                case 5:
                    tool = new ColorTool(currentBitmap, SlimBodyActivity.this, imageView);
                    break;
                default:
                    busy = false;
                    return;
            }
            // The new tool is stored only after a known position is matched.
            currentTool = tool;
        }
    }

    /**
     * Clears the menu highlight and drops the tool. Back press and onClick then treat the screen
     * as having no open tool.
     */
    public void releaseTool() {
        menuAdapter.clearSelection();
        currentTool = null;
    }

}
