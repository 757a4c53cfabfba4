package art.luxury.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.MotionEvent;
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
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.colorpicker.ColorListPicker;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;

import collage.engine.common.core.data.decorate.DecorateData;
import collage.engine.common.core.data.filter.CellFilter;
import editor.common.adapter.CollageAdapter;
import app.tabs.ColorAdapter;
import editor.common.feature.back.BackPressHandler;
import editor.common.feature.sticker.StickerEditor;
import app.crop.ImageCropFragment;
import editor.common.graphics.sticker.CollageCallbacks;
import editor.common.graphics.sticker.EraserView;
import editor.common.graphics.sticker.StickerManager;
import editor.common.graphics.sticker.StickerView;
import editor.common.model.ColorItem;
import editor.common.panel.BottomPanel;
import editor.common.ui.LayoutHelper;
import editor.common.util.CollageData;
import editor.common.util.PreferenceUtils;
import editor.common.util.ScreenUtils;
import luxury.art.remove.background.photo.editor.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.m.a.c_2 implements CollageCallbacks, View.OnClickListener {

    /**
     * Scans one file into the media store. The request waits for the connection callback, and the
     * connection closes once the scan reports completion.
     */
    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection connection;

        public MediaScannerClient(Context context, File file, String type) {
            filePath = file.getAbsolutePath();
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // scanFile is only valid once the connection is up, which is why it runs here rather
            // than in the constructor.
            connection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    public class ApplyLayoutListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView;
            int activeCell = view.activeCell;
            int size = activity.canvasSize;
            // Crops the active cell to a square, canvasSize by canvasSize.
            CollageView.cropCell(view, activeCell, size, size);
            CollageArtActivity.this.deleteButton.setSelected(false);
        }
    }

    /**
     * Leaves everything unchanged when its dialog button is pressed.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button toggles; any other button does nothing here.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            CollageArtActivity.this.toggleMirror();
        }
    }

    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                @Override
                public void onTouchUp(DecorateData data) {
                    // Ties sticker data to the single cell's on-screen transform after each drag.
                    // When getStickerMatrix returns null, the data stays as it was.
                    Matrix matrix = CollageArtActivity.this.getStickerMatrix();
                    if (matrix != null) {
                        data.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public static int WHEREFROM_COLLAGE = 123;
    /**
     * Parallel to SELECTED_ICON_IDS by index: entry i is the normal icon and SELECTED_ICON_IDS[i]
     * is its selected form. Both arrays must keep the same length and order.
     */
    public static final int[] ICON_IDS = {R.drawable.columns,
            R.drawable.like,
            R.drawable.background,
            R.drawable.customer,
            R.drawable.ratio,
            R.drawable.blur_white,
            R.drawable.cascade,
            R.drawable.square,
            R.drawable.pen,
            R.drawable.edit};
    public static final int[] SELECTED_ICON_IDS = {R.drawable.columns_blue,
            R.drawable.like_blue,
            R.drawable.background_blue,
            R.drawable.customer_blue,
            R.drawable.ratio_blue,
            R.drawable.blur_blue,
            R.drawable.cascade_blue,
            R.drawable.square_blue,
            R.drawable.pen_blur,
            R.drawable.edit};
    /**
     * Static, so the lock state is shared by every instance of this activity and outlives an
     * instance that is recreated in the same process.
     */
    public static boolean gridLocked = false;
    public CollageData bitmapSource;
    public StickerManager stickerManager;
    public Button[] bottomButtons;
    public int penIndex;
    public FrameLayout stickerContainer;
    public int penColor;
    public RecyclerView colorList;
    public Bitmap[] bitmaps;
    public BackPressHandler backPressHandler;
    public ColorAdapter colorAdapter;
    public float zoomX;
    public String[] colorNames;
    public float zoomY;
    public ArrayList<ColorItem> colorItems;
    public ViewFlipper viewFlipper;
    public CollageAdapter collageAdapter;
    public int canvasSize;
    public RecyclerView recyclerView;
    public CollageView collageView;
    public c.b.k.b_2 dialog;
    public LinearLayout colorContainer;
    public LinearLayout paletteContainer;
    public int layoutWidth;
    public LayoutHelper layoutHelper;
    public int layoutHeight;
    public int pendingButtonId;
    public Bitmap deleteIcon;
    public ViewGroup rootGroup;
    public Bitmap maskBitmap;
    public ImageCropFragment cropFragment;
    public Button deleteButton;
    public Button moveButton;
    public int selectedColor;
    public Button centerButton;
    public Button lockButton;
    public FrameLayout stickerEditLayer;
    public ColorListPicker colorPicker;
    public FrameLayout eraserLayer;
    public LinearLayout eraserPanel;
    public StickerEditor effectSettings;
    public RelativeLayout editToolsLayout;
    public SeekBar eraserSizeBar;
    public RelativeLayout borderBar;
    public SeekBar eraserHardnessBar;
    public TextView sizeCountText;
    public TextView hardnessCountText;
    public NinePatchDrawable ninePatch;
    public CircleSizePaint circleSizePaint;
    public Button saveButton;
    public ImageButton backButton;
    public CellFilter[] stickerItems;
    public LinearLayout bottomBar;
    public BottomPanel bottomPanel;
    public LinearLayout textEditMenu;
    public Button[] toolButtons;
    public LinearLayout bottomToolsLayout;
    public RecyclerView colorRecycler;
    public ImageButton eraserCutButton;
    public ImageButton eraseModeButton;
    public SeekBar marginWidthSeekBar;
    public ImageButton closeButton;
    public SeekBar marginHeightSeekBar;
    public LinearLayout panelLayout;
    public SeekBar borderSeekBar;
    public SeekBar filterSeekBar;
    public SeekBar shadowSeekBar;
    public EraserView eraserView;
    public SeekBar spacingSeekBar;
    public StickerView activeSticker;
    public SeekBar paddingSeekBar;
    public StickerView selectedSticker;
    public FrameLayout canvasLayout;
    public SeekBar roundnessSeekBar;
    public RelativeLayout motionBlurLayout;
    public View cascadeControl;
    public LinearLayout blurLayout;
    public RelativeLayout borderPanel;
    public View overlayView;
    public View selectedToolView;
    public SeekBar alphaSeekBar;
    public SeekBar opacitySeekBar;
    public Animation slideInAnimation;
    public SeekBar blurSeekBar2;
    public TextView percentText;
    public Animation slideOutAnimation;
    public SeekBar borderSizeSeekBar;
    public ImageView previewImage;
    public Animation fadeAnimation;
    public SeekBar collageBlurSeekBar;
    public CollageItem stickerView;
    public Animation fadeOutAnimation;
    public SeekBar cornerBar;
    public int activePenIndex = -1;
    public ArrayList<CollageItem> collageItems = new ArrayList<>();
    public boolean isDrawing = false;
    public Paint paint = new Paint();
    public int brushSize = 11;
    public Activity hostActivity = this;
    public c.m.a.c_2 hostActivity2 = this;
    public boolean hasChanged = false;
    public int baseProgress = 14;
    public Bitmap originalBitmap = null;
    public Bitmap resultBitmap = null;
    public Context appContext = this;
    public ImageCropFragment.CropCallback stickerListener = new ImageCropFragment.CropCallback() {
        @Override
        public void onCancel() {
            // Cancelling only removes the crop fragment and leaves the collage unchanged.
            c.m.a.n_2 transaction = CollageArtActivity.this.o().a();
            transaction.d(CollageArtActivity.this.cropFragment);
            transaction.b();
        }

        @Override
        public void onCrop(int left, int top, int right, int bottom) {
            // The crop is applied to the collage before the crop fragment's source bitmap is
            // cleared and the fragment removed.
            CollageArtActivity.this.collageView.cropSelected(left, top, right, bottom);
            CollageArtActivity.this.cropFragment.setSourceBitmap((Bitmap) null);
            c.m.a.n_2 transaction = CollageArtActivity.this.o().a();
            transaction.d(CollageArtActivity.this.cropFragment);
            transaction.b();
        }
    };
    public DialogInterface.OnClickListener confirmListener = new ConfirmClickListener();
    public boolean isLayoutChanged = false;
    public boolean isBackgroundChanged = false;
    public Matrix baseMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new CollageSeekBarListener();
    public float scaleFactor = 1.0F;
    public float lastScaleFactor = 1.0F;
    public float zoomScale = 1.0F;
    public boolean isPanelOpen = false;
    public int stickerGridContainerId = R.id.sticker_grid_fragment_container;
    public boolean isStickerGridShown = false;
    public int textContainerId = R.id.collage_text_view_fragment_container;
    public int lastSelectedIndex = -1;
    public long lastTapTime = 0L;
    /**
     * Mirrors the eraser's undo and redo availability onto its two buttons.
     */
    public EraserView.UndoRedoStageChangeListener eraserUndoListener = new EraserView.UndoRedoStageChangeListener() {
        @Override
        public void onUndoEmpty() {
            CollageArtActivity.this.findViewById(R.id.btn_eraser_undo).setEnabled(false);
        }

        @Override
        public void onRedoAvailable() {
            CollageArtActivity.this.findViewById(R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoEmpty() {
            CollageArtActivity.this.findViewById(R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoAvailable() {
            CollageArtActivity.this.findViewById(R.id.btn_eraser_undo).setEnabled(true);
        }
    };
    public StickerView.EditModeListener stickerEventListener = new StickerView.EditModeListener() {
        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            CollageArtActivity activity = CollageArtActivity.this;
            // The copy is wired to the same selection and edit-mode listeners, so it can itself be
            // selected, edited and duplicated.
            activity.selectedSticker = new StickerView(activity.hostActivity, bitmap, null, activity.deleteIcon,
                    activity.maskBitmap, "", "");
            activity.selectedSticker.setTextAndStickerSelectedListner(
                    StickerManager.createSelectedListener(activity.stickerContainer));
            activity.selectedSticker.setStickerViewEditModeListener(activity.stickerEventListener);
            // Offset the copy so it does not cover the original sticker
            matrix.postTranslate(100.0F, 0.0F);
            // postTranslate changed the passed matrix in place, so the caller's matrix object now
            // carries the 100-pixel offset too.
            activity.selectedSticker.setMatix(matrix);
            activity.selectSticker(activity.selectedSticker);
            activity.stickerContainer.addView(activity.selectedSticker);
            // The copy becomes the active sticker, replacing the one that was duplicated.
            activity.activeSticker = activity.selectedSticker;
        }

        @Override
        public void onEditModeStarted(StickerView sticker) {
            CollageArtActivity activity = CollageArtActivity.this;
            activity.showPanel(10);
            // Clears any pending bottom-button action while a sticker is being edited.
            activity.pendingButtonId = -1;
            activity.activeSticker = sticker;
            activity.stickerEditLayer.setVisibility(View.VISIBLE);
            activity.eraserPanel.setVisibility(View.VISIBLE);
            activity.editToolsLayout.setVisibility(View.GONE);
            activity.panelLayout.setVisibility(View.GONE);
            // Raises the edit layer above the collage and sticker views so its controls take
            // touches.
            activity.stickerEditLayer.bringToFront();
            activity.motionBlurLayout.setVisibility(View.GONE);
            activity.blurLayout.setVisibility(View.GONE);
            activity.borderPanel.setVisibility(View.GONE);
        }

        @Override
        public void onEditModeEnded(StickerView sticker) {
            CollageArtActivity.this.activeSticker = null;
            CollageArtActivity.this.stickerEditLayer.setVisibility(View.GONE);
        }
    };
    public int removedCount = 0;
    public View.OnTouchListener drawTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A pen view freed by an earlier removal is reused before a new one is added.
                // Either way, stickerView receives the new stroke's touches.
                if (CollageArtActivity.this.removedCount > 0) {
                    CollageArtActivity.this.replacePenView();
                } else {
                    CollageArtActivity.this.addPenView();
                }
                CollageArtActivity.this.stickerView.touchDown(x, y);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                CollageArtActivity.this.stickerView.touchMove(x, y);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                CollageArtActivity.this.stickerView.touchUp(x, y);
            }
            // Returning true for every event, including ACTION_DOWN, is what keeps the MOVE and UP
            // events of the gesture coming to this listener.
            return true;
        }
    };

    /**
     * Expects activeSticker to be set, since its alpha and bitmap are read here and in the delayed
     * block.
     */
    public final void showEraserView() {
        eraserView = new EraserView(this, activeSticker);
        eraserView.setBitmapAlpha(activeSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(eraserUndoListener);
        eraserLayer.addView(eraserView);
        editToolsLayout.setVisibility(View.VISIBLE);
        eraserPanel.setVisibility(View.GONE);
        // Restore the saved eraser settings once the eraser view is attached
        eraserView.postDelayed(() -> {
            eraserCutButton.setSelected(true);
            closeButton.setSelected(false);
            eraseModeButton.setSelected(false);
            // Both settings default to 50 when nothing has been saved yet.
            int eraserSizeProgress = PreferenceUtils.getInt(this, "sizeEraserSticker", 50);
            int hardnessProgress = PreferenceUtils.getInt(this, "hardnessEraser", 50);
            eraserSizeBar.setProgress(eraserSizeProgress);
            eraserHardnessBar.setProgress(hardnessProgress);
            // The saved progress is mapped onto a range that ends at a fifth of the sticker bitmap
            // width, using integer division. A 503-pixel-wide bitmap gives an upper bound of 100.
            eraserView.setSizeEraser((int) mapProgress(eraserSizeProgress, 0.0F,
                    activeSticker.stickerBitmap.getWidth() / 5));
            eraserView.setHardnessEraser(hardnessProgress);
        }, 50L);
        refreshStickers();
        // A new eraser starts with no history, so both buttons start disabled. eraserUndoListener
        // enables them as steps are recorded.
        findViewById(R.id.btn_eraser_undo).setEnabled(false);
        findViewById(R.id.btn_eraser_redo).setEnabled(false);
        findViewById(R.id.ll_sticker_edit_eraser).bringToFront();
    }

    /**
     * Yields a matrix only when the current layer group has exactly one cell and that cell is
     * non-null. It returns null for a missing view, missing groups or cells, or a multi-cell
     * layout. The result is the cell matrix followed by the canvas matrix.
     */
    public Matrix getStickerMatrix() {
        if (this.collageView == null || this.collageView.layerGroups == null || this.collageView.layerGroups.get(this.collageView.currentIndex).cells == null || this.collageView.layerGroups.get(this.collageView.currentIndex).cells[0] == null) {
            return null;
        }
        if (this.collageView.layerGroups.get(this.collageView.currentIndex).cells.length > 1) {
            return null;
        }
        this.baseMatrix.set(this.collageView.layerGroups.get(this.collageView.currentIndex).cells[0].matrix);
        this.baseMatrix.postConcat(this.collageView.canvasMatrix);
        // This hands out the shared baseMatrix field, so each call overwrites what earlier callers
        // received. Copy it before a second call if it must survive.
        return this.baseMatrix;
    }

    public void toggleMirror() {
        // The panel is reset before the lock flips. Then the collage is reset and the single-cell
        // matrix, or null, is pushed to the stickers again.
        showPanel(10);
        gridLocked = !gridLocked;
        updateLockIcon();
        CollageView.resetCollage(collageView);
        applyMatrixToStickers(getStickerMatrix());
        collageView.invalidate();
    }

    public final void readIntentSource() {
        // Holds -1 when the intent has no "wherefrom" extra. Only WHEREFROM_COLLAGE hides the
        // layout button.
        activePenIndex = getIntent().getIntExtra("wherefrom", -1);
        if (activePenIndex == WHEREFROM_COLLAGE) {
            findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        }
    }

    public final void refreshStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            // Only StickerView children are refreshed; other child types are skipped.
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }

    public final void showPaletteContainer() {
        // Looked up on first use and kept for later calls.
        if (colorContainer == null) {
            colorContainer = (LinearLayout) findViewById(R.id.color_container);
        }
        // INVISIBLE, not GONE, keeps the color container's space in the layout while the palette
        // shows.
        colorContainer.setVisibility(View.INVISIBLE);
        paletteContainer.setVisibility(View.VISIBLE);
    }

    public final void initPenControls() {
        overlayView = findViewById(R.id.view_transparent);
        findViewById(R.id.btn_ok_pent);
        percentText = (TextView) findViewById(R.id.tv_pecent_transparent_pen);
        previewImage = (ImageView) findViewById(R.id.img_point_pent);
        opacitySeekBar = (SeekBar) findViewById(R.id.seek_bar);
        // Opacity starts fully opaque, at 100 of 100, matching the label set below.
        opacitySeekBar.setMax(100);
        opacitySeekBar.setProgress(100);
        percentText.setText(String.valueOf(100));
        colorNames = getResources().getStringArray(R.array.list_colors_pen);
        colorItems = new ArrayList<>();
        // Each resource string must be a color that Color.parseColor accepts, and the array must
        // not be empty, since entry 0 seeds the preview tint.
        for (int i = 0; i < colorNames.length; i++) {
            colorItems.add(i, new ColorItem(colorNames[i], false));
        }
        previewImage.setColorFilter(Color.parseColor(colorItems.get(0).getColor()));
        // Integer division: a 1080-pixel screen with 120-pixel items gives 9 columns. A result of
        // 0 would make GridLayoutManager throw.
        int columns = ScreenUtils.screenWidth / ScreenUtils.getColorItemSize();
        colorList = (RecyclerView) findViewById(R.id.list_color);
        colorAdapter = new ColorAdapter(colorItems, this, position -> {
            // Negative positions are ignored, so the pen color keeps its last value.
            if (position >= 0) {
                penColor = Color.parseColor(colorItems.get(position).getColor());
                paint.setColor(penColor);
                previewImage.setColorFilter(penColor);
                stickerContainer.requestLayout();
            }
        });
        colorAdapter.setOnCustomColorClickListener(() -> {
            showCustomColorPicker();
        });
        LinearLayoutManager manager = new GridLayoutManager(this, columns);
        manager.j(1);
        colorList.setLayoutManager(manager);
        colorList.setAdapter(colorAdapter);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 maps straight to alpha; for example, 40 gives 0.4.
                previewImage.setAlpha(progress / 100.0F);
                percentText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                previewImage.setAlpha(seekBar.getProgress() / 100.0F);
                percentText.setText(String.valueOf(seekBar.getProgress()));
            }
        });
    }
}
