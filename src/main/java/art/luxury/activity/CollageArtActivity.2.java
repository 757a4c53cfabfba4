package art.luxury.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.widgets.textsticker.DecorateView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import app.tabs.AdController;
import app.crop.ImageCropFragment;
import core.app.collage.sticker.CollageCallbacks;
import core.app.collage.sticker.BrushItem;
import core.app.collage.sticker.EraserView;
import core.app.collage.sticker.StickerManager;
import core.app.collage.sticker.StickerView;
import core.app.pattern.BottomPanel;
import core.app.util.DisplayUtils;
import core.app.util.ImageMatrix;
import lib.collage.kit.canvas.drawing.bitmap.io.BrushBitmapLoader;
import lib.collage.kit.canvas.drawing.grid.BorderConfig;
import lib.collage.kit.canvas.drawing.decor.DecorateData;
import lib.collage.kit.canvas.drawing.decor.StickerMatrix;
import luxury.art.remove.background.photo.editor.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({"NewApi"}) public class CollageArtActivity extends FragmentActivity
        implements CollageCallbacks, View.OnClickListener {
    public AdController adShower;

    public CollageView collageView;
    // Static, so the lock state is shared by every instance of this activity.
    public static boolean gridLocked = false;
    public LinearLayout bottomBar;
    public Animation slideOutAnim;
    public int removedCount = 0;
    public ArrayList<CollageItem> collageItems = new ArrayList<>();
    public FrameLayout stickerContainer;

    public FrameLayout canvasLayout;
    public Activity hostActivity = this;

    public Context appContext = this;
    public RelativeLayout editToolsLayout;
    public FrameLayout eraserLayer;
    public ImageButton backButton;
    public ViewGroup rootLayout;
    public Paint paint = new Paint();
    public boolean isDrawing = false;
    public RecyclerView recyclerView;
    public LinearLayout colorContainer;
    public LinearLayout paletteContainer;
    public LinearLayout eraserPanel;
    public LinearLayout bottomToolsLayout;
    public LinearLayout opacityBar;
    public RecyclerView recyclerView2;
    public ImageButton eraseCutButton;
    public ImageButton eraseModeButton;
    public ImageButton closeButton;
    public BottomPanel bitmapHolder;
    public SeekBar eraserSizeBar, eraserHardnessBar, opacitySeekBar, angleSeekBar;

    public StickerView activeSticker;
    public EraserView eraserView;
    public Bitmap maskBitmap, deleteIcon;

    public ImageView previewImage;
    public int accentColor;
    public int selectedColor;
    public int currentLayout;
    public int selectedIndex;
    public ImageCropFragment cropFragment;
    public View overlayView;
    public int brushSize = 11;
    public Button lockButton;
    public Button[] toolButtons;
    public int pendingButtonId;

    public boolean freeform = false;

    public void initPatternPanel() {
        // The recycler and its horizontal layout manager are created only once. The panel itself
        // is rebuilt on each call.
        if (this.recyclerView2 == null) {
            this.recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView_color);
            LinearLayoutManager manager = new LinearLayoutManager(this.appContext);
            manager.setOrientation(0);
            this.recyclerView2.setLayoutManager(manager);
        }
        this.paletteContainer = (LinearLayout) findViewById(R.id.pattern_container);
        this.bitmapHolder = new BottomPanel(this, new PatternSelectListener(), this.paletteContainer, this.colorContainer, this.recyclerView2, getResources().getColor(R.color.main_bottom_menu_background), this.accentColor);
        this.bitmapHolder.setup(this, getResources().getColor(R.color.main_bottom_menu_background), this.accentColor);
    }

    public boolean fitEnabled = false;
    public float scaleFactor = 1.0F;


    // Redo re-adds the item at selectedIndex and moves the cursor forward. removedCount is spent
    // even when the cursor is already at the end of collageItems, so the redo count can never
    // exceed the number of undos.
    public final void redoSticker() {
        if (this.removedCount > 0) {
            // A negative cursor is clamped to 0 so the first redo re-adds the first item.
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex < this.collageItems.size()) {
                this.canvasLayout.addView(this.collageItems.get(this.selectedIndex));
                this.canvasLayout.invalidate();
                this.selectedIndex++;
            }
            this.removedCount--;
        }
    }

    public void updateLockIcon() {
        // While the grid is locked, the fit button is hidden (8 is GONE, 0 is VISIBLE).
        if (gridLocked) {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(8);
            return;
        }
        lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock_sel, 0, 0);
        findViewById(R.id.button_collage_context_fit).setVisibility(0);
    }


    public final void hideCollageButtons() {
        findViewById(R.id.button_collage_layout).setVisibility(8);
        findViewById(R.id.button_collage_custom).setVisibility(8);
        findViewById(R.id.button_collage_context_swap).setVisibility(8);
        findViewById(R.id.button_collage_context_fit).setVisibility(8);
        findViewById(R.id.button_collage_context_center).setVisibility(8);
        findViewById(R.id.button_collage_context_delete).setVisibility(8);
        lockButton.setVisibility(8);
    }

    public final void showCollageControls() {
        findViewById(R.id.seekbar_corner_container).setVisibility(8);
        findViewById(R.id.seekbar_space_container).setVisibility(8);
        findViewById(R.id.button_collage_blur).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_context_delete).setVisibility(8);
        findViewById(R.id.button_collage_context_swap).setVisibility(8);
        findViewById(R.id.button_collage_cascade).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_screen_mode).setVisibility(View.VISIBLE);
        // Border and corner controls apply only to the grid layout, not to freeform mode.
        if (!this.freeform) {
            findViewById(R.id.button_collage_border).setVisibility(View.VISIBLE);
        }
        if (!this.freeform) {
            CollageView collageView2 = this.collageView;
            // Leaving the controls resets the corner angle to 45, and the seek bar is updated to
            // match.
            CollageView.applyCornerSettings(collageView2, 0, collageView2.cornerValues, 45, false);
            SeekBar seekBar = this.angleSeekBar;
            if (seekBar != null) {
                seekBar.setProgress(45);
            }
        }
        this.collageView.setSpaceProgress(this.baseProgress, false);
        if (this.fitEnabled) {
            showPanel(0);
        } else if (!this.freeform) {
            showPanel(3);
        }
        // Guards the division below. For example, a scale of 1.5 gives a stroke of 9 / 1.5 = 6.
        if (this.scaleFactor <= 0.0f) {
            this.scaleFactor = 1.0f;
        }
        BorderConfig.strokeWidth = 9.0f / this.scaleFactor;
    }
    public int baseProgress = 14;

    // Only StickerView children are updated. Other children of the container are skipped.
    public final void refreshStickers() {
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View childAt = this.stickerContainer.getChildAt(i);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).updateState();

            }
        }
    }

    public void showColorDialog() {
        ColorPickerDialogBuilder b = ColorPickerDialogBuilder.with(this);
        b.setTitle("Choose color");
        // -1 is opaque white as an ARGB int.
        b.initialColor(-1);
        b.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        b.density(12);
        b.setOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int i) {
            }
        });
        b.setPositiveButton("OK", new ColorPickerClickListener() {
            // The colour is applied only when the user confirms. Live selection in the picker does
            // nothing.
            public void onClick(DialogInterface dialogInterface, int i, Integer[] numArr) {
                CollageArtActivity.this.selectedColor = i;
                CollageArtActivity.this.paint.setColor(i);
                CollageArtActivity.this.previewImage.setColorFilter(i);
                CollageArtActivity.this.stickerContainer.requestLayout();
            }
        });
        b.setNegativeButton("Cancel", (dialogInterface, i) -> { });
        b.build().show();
    }

    // selectedIndex is a cursor: the items before it are on canvasLayout. Undo removes the last of
    // those and counts it in removedCount so redoSticker can put it back.
    public final void undoSticker() {
        // Clamp the cursor first so collageItems.get never goes past the end if the list has
        // shrunk.
        if (this.selectedIndex > this.collageItems.size()) {
            this.selectedIndex = this.collageItems.size();
        }
        int i = this.selectedIndex;
        if (i > 0) {
            int i2 = i - 1;
            this.selectedIndex = i2;
            this.canvasLayout.removeView(this.collageItems.get(i2));
            this.canvasLayout.invalidate();
            this.removedCount++;
        }
    }

    // Maps a 0..100 progress linearly onto f..f2. For example, i = 50, f = 0 and f2 = 200 give
    // 100. A progress outside 0..100 extrapolates past the range.
    public float mapProgress(int i, float f, float f2) {
        return f + (((f2 - f) * ((float) i)) / 100.0f);
    }

    public int countPhotos(Bundle bundle) {
        long[] longArray = bundle.getLongArray("photo_id_list");
        // A bundle without the id list counts as a single photo.
        return longArray == null ? 1 : longArray.length;
    }


    public void applyMode(int mode, int stickerId) {
        // Mode 10 clears the pending button to -1. Every other mode keeps the given sticker id.
        this.pendingButtonId = (mode == 10) ? -1 : stickerId;
        showPanel(mode);
    }


    public void showCropFragment(Bitmap image) {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        // The fragment is looked up by tag so a second call reuses it instead of adding another
        // instance to the container.
        this.cropFragment = (ImageCropFragment)
                getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (this.cropFragment == null) {
            this.cropFragment = new ImageCropFragment();
            this.cropFragment.setCallback(this.stickerListener);
            this.cropFragment.setSourceBitmap(image);
            // Arguments are set only on a new fragment, before it is added. A reused fragment only
            // gets a new callback and bitmap.
            this.cropFragment.setArguments(getIntent().getExtras());
            FragmentTransaction helper = getSupportFragmentManager().beginTransaction();
            helper.add(R.id.crop_fragment_container, this.cropFragment,
                    "crop_fragment");
            helper.commit();
            return;
        }
        this.cropFragment.setCallback(this.stickerListener);
        this.cropFragment.setSourceBitmap(image);

    }

    // Connects as soon as it is built. The scan only starts in onMediaScannerConnected, and the
    // connection is dropped once the scan reports completion.
    public final class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public MediaScannerConnection scanner;
        public String filePath;

        public FileScanner(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scanner.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            this.scanner.disconnect();
        }
    }

    // Each DecorateView is rebuilt from its saved matrix with the given matrix applied after it.
    // Repeated calls therefore do not stack on one another. Stickers without a sticker matrix are
    // left untouched.
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null && this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                if ((this.stickerContainer.getChildAt(i) instanceof DecorateView)) {
                    DecorateView editStickerView = (DecorateView) this.stickerContainer.getChildAt(i);
                    DecorateData stickerAssetView = editStickerView.getData();
                    StickerMatrix original = stickerAssetView.getStickerMatrix();
                    if (original != null) {
                        editStickerView.setMatrix(original);
                        StickerMatrix newMatrix2 = new StickerMatrix(stickerAssetView.getSavedMatrix());
                        newMatrix2.postConcat(matrix);
                        editStickerView.setMatrix(newMatrix2);
                        editStickerView.postInvalidate();
                    }
                }
            }
        }
    }

    @Override
    public void addSticker(BrushItem brushItem, int stickerType) {
        Bitmap imageBitmap;
        StickerView photoSelectFragment;
        // The delete and zoom icons are decoded once and shared by every sticker added later.
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(this.hostActivity.getResources(), R.drawable.ic_delete);
        }
        if (this.maskBitmap == null) {
            this.maskBitmap = BitmapFactory.decodeResource(this.hostActivity.getResources(), R.drawable.ic_zoom);
        }

        // Type 0 loads from a drawable resource and type 2 from a file path. Any other type adds
        // nothing.
        if (brushItem.getType() == 0) {
            imageBitmap = BrushBitmapLoader.loadFromResource(this, brushItem.resourceId, -1);
            // If the bitmap fails to load, the user sees a toast and nothing is added to the
            // container.
            if (imageBitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
                return;
            }
            photoSelectFragment = new StickerView(this.hostActivity, imageBitmap, null, this.deleteIcon, this.maskBitmap, brushItem.resourceId, null);
        } else if (brushItem.getType() == 2) {
            imageBitmap = BrushBitmapLoader.loadFromFile(brushItem.path, -1);
            if (imageBitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
                return;
            }
            photoSelectFragment = new StickerView(this.hostActivity, imageBitmap, null, this.deleteIcon, this.maskBitmap, brushItem.stickerId, brushItem.path);
        } else {
            return;
        }
        // The sticker is added to the container before placeSticker, which selects it among the
        // container's children.
        photoSelectFragment.setTextAndStickerSelectedListner(StickerManager.createSelectedListener(this.stickerContainer));
        photoSelectFragment.setStickerViewEditModeListener(this.editModeListener);
        this.stickerContainer.addView(photoSelectFragment);
        placeSticker(photoSelectFragment);
    }


    // Deselects every other StickerView in the container so that at most one sticker is selected.
    // The sticker passed in must not be null.
    public void selectSticker(StickerView sticker) {
        if (!(this.stickerContainer == null || this.stickerContainer.getChildCount() <= 0)) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View sticker1 = this.stickerContainer.getChildAt(i);
                if (sticker1 != null && (sticker1 instanceof StickerView)) {
                    ((StickerView)sticker1).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    // Does nothing when no eraser is open. When z is true, the erased bitmap replaces the
    // sticker's source. In both cases the eraser's alpha is copied to the sticker before the
    // eraser view is removed and dropped.
    public final void hideEraserView(boolean z) {
        if (this.eraserView != null) {
            if (z) {
                activeSticker.setStickerSource(this.eraserView.getSourceBitmap());
                activeSticker.updatePosition(0.0f, 0.0f, 0, 0, 0);
            }
            this.eraserView.finishEditing();
            refreshStickers();
            activeSticker.setBitmapAlpha(this.eraserView.getBitmapAlpha());
            this.eraserLayer.removeView(this.eraserView);
            this.eraserView = null;
            this.editToolsLayout.setVisibility(8);
            this.eraserPanel.setVisibility(0);
        }
    }

    @Override
    public void onStickerDeleted(BrushItem stickerAssetItem, int id) {
    }

    // Fits the bitmap to the screen, then shrinks it to 40% around its own fitted centre so it
    // stays centred. For example, a 400x300 bitmap's centre (200, 150) is mapped through the fit
    // matrix and used as the scale pivot.
    public final void placeSticker(StickerView newSticker) {
        Matrix matrix = ImageMatrix.createFitMatrix(newSticker.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        float[] fArr = {((float) newSticker.getSavedStickerBitmap().getWidth()) / 2.0f,
                ((float) newSticker.getSavedStickerBitmap().getHeight()) / 2.0f};
        matrix.mapPoints(fArr);
        matrix.postScale(0.4f, 0.4f, fArr[0], fArr[1]);
        newSticker.setMatix(matrix);
        selectSticker(newSticker);
    }

    // The array length comes from brushSize, which starts at 11 to match the eleven button ids
    // below. i must be in 0..10. All buttons are greyed out first, then only button i is
    // highlighted.
    public final void highlightLayoutButton(int i) {
        if (this.toolButtons == null) {
            this.toolButtons = new Button[this.brushSize];
            this.toolButtons[0] = findViewById(R.id.button11);
            this.toolButtons[1] = findViewById(R.id.button21);
            this.toolButtons[2] = findViewById(R.id.button12);
            this.toolButtons[3] = findViewById(R.id.button32);
            this.toolButtons[4] = findViewById(R.id.button23);
            this.toolButtons[5] = findViewById(R.id.button43);
            this.toolButtons[6] = findViewById(R.id.button34);
            this.toolButtons[7] = findViewById(R.id.button45);
            this.toolButtons[8] = findViewById(R.id.button57);
            this.toolButtons[9] = findViewById(R.id.button169);
            this.toolButtons[10] = findViewById(R.id.button916);
        }
        for (int i2 = 0; i2 < this.brushSize; i2++) {
            this.toolButtons[i2].setTextColor(ContextCompat.getColor(this, R.color.black_50));
        }
        this.toolButtons[i].setTextColor(ContextCompat.getColor(this, R.color.main_title_background));
    }


    // Every child added to the observed group is cast to DecorateView, so adding any other view
    // type throws a ClassCastException.
    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {

        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUp() {
                @Override
                public void onTouchUp(DecorateData decorateData) {
                    // When a touch ends, the current sticker matrix is written into the
                    // decoration's data, unless that matrix is null.
                    Matrix imgMatrix = CollageArtActivity.this.getStickerMatrix();
                    if (imgMatrix != null) {
                        decorateData.applyMatrix(imgMatrix);
                    }
                }
            });
        }

        public void onChildViewRemoved(View view, View view2) {

        }
    }

    // The three eraser buttons are mutually exclusive. They set eraser modes 2, 3 and 4, and the
    // mode is applied only while an eraser view is open.
    public final void setupModeListeners() {
        this.backButton.setOnClickListener(view -> CollageArtActivity.this.onBackPressed());

        this.bottomBar.setOnClickListener(arg0 -> {
            if (CollageArtActivity.this.eraserView != null) {
                CollageArtActivity.this.eraserView.setMode(2);
            }
            CollageArtActivity.this.eraseCutButton.setSelected(true);
            CollageArtActivity.this.eraseModeButton.setSelected(false);
            CollageArtActivity.this.closeButton.setSelected(false);

        });
        this.bottomToolsLayout.setOnClickListener(View -> {
            if (CollageArtActivity.this.eraserView != null) {
                CollageArtActivity.this.eraserView.setMode(3);
            }
            CollageArtActivity.this.eraseCutButton.setSelected(false);
            CollageArtActivity.this.closeButton.setSelected(false);
            CollageArtActivity.this.eraseModeButton.setSelected(true);
        });

        this.opacityBar.setOnClickListener(View -> {
            CollageArtActivity.this.eraseCutButton.setSelected(false);
            CollageArtActivity.this.closeButton.setSelected(true);
            CollageArtActivity.this.eraseModeButton.setSelected(false);
            if (CollageArtActivity.this.eraserView != null) {
                CollageArtActivity.this.eraserView.setMode(4);
            }

        });
    }

    public final void setupSeekBars() {
        this.eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                if (CollageArtActivity.accessEraserView(CollageArtActivity.this) != null) {
                    // The eraser size scales up to a fifth of the sticker's source width. A 1000
                    // px wide source at progress 50 gives 100 px. The raw progress is saved so it
                    // can be restored.
                    CollageArtActivity.accessEraserView(CollageArtActivity.this).setSizeEraser((int) CollageArtActivity.this.mapProgress(progress, 0.0f, (float) (CollageArtActivity.accessActiveSticker(CollageArtActivity.this).sourceImage.getWidth()/5)));
                    CollageArtActivity.accessSizeText(CollageArtActivity.this).setText(progress + "");
                    CollageArtActivity.accessSizePaint(CollageArtActivity.this).setSize(progress);
                    DisplayUtils.saveInt(CollageArtActivity.this, "sizeEraserSticker", progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (CollageArtActivity.accessEraserView(CollageArtActivity.this) != null) {
                    CollageArtActivity.accessSizePaint(CollageArtActivity.this).setShow(true);
                    CollageArtActivity.accessSizePaint(CollageArtActivity.this).setHardness(CollageArtActivity.accessEraserView(CollageArtActivity.this).getHardness());
                    CollageArtActivity.accessSizePaint(CollageArtActivity.this).setSize(CollageArtActivity.accessEraserView(CollageArtActivity.this).getSizeEraser());
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size preview is hidden unconditionally, even if no eraser was open when
                // tracking began.
                CollageArtActivity.accessSizePaint(CollageArtActivity.this).setShow(false);
            }
        });
        this.eraserHardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                if (CollageArtActivity.accessEraserView(CollageArtActivity.this) != null) {
                    // Hardness takes the raw progress value with no mapping. The value is saved
                    // under its own preference key.
                    CollageArtActivity.accessEraserView(CollageArtActivity.this).setHardnessEraser(progress);
                    CollageArtActivity.accessHardnessText(CollageArtActivity.this).setText(progress + "");
                    CollageArtActivity.accessSizePaint(CollageArtActivity.this).setHardness(progress);
                    DisplayUtils.saveInt(CollageArtActivity.this, "hardnessEraser", progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (CollageArtActivity.accessEraserView(CollageArtActivity.this) != null) {
                    CollageArtActivity.accessSizePaint(CollageArtActivity.this).setShow(true);
                    CollageArtActivity.accessSizePaint(CollageArtActivity.this).setHardness(CollageArtActivity.accessEraserView(CollageArtActivity.this).getHardness());
                    CollageArtActivity.accessSizePaint(CollageArtActivity.this).setSize(CollageArtActivity.accessEraserView(CollageArtActivity.this).getSizeEraser());
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                CollageArtActivity.accessSizePaint(CollageArtActivity.this).setShow(false);
            }
        });
    }
}
