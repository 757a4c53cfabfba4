/*
 * Runs a photo collage editor: a background task decodes the chosen photos, then builds a
 * CollageView that arranges them in layout templates from CollageBuilder, with background, blur,
 * cascade, border, ratio and screen-mode tools shown as panels in a ViewFlipper. Stickers, text
 * and pen layers sit in containers above the collage, and SaveImageTask renders all of them into
 * one JPEG. The activity's bitmaps and stickerItems arrays stay parallel to the cells of every
 * layout, and the static gridLocked flag is passed into every cell operation. The view must be
 * built only after bitmaps, canvasSize, screenHeight and the freeform flag are set, which is why
 * the load task's onPostExecute creates it. Panels switch through applyMode and showPanel, and
 * most edits end by moving the decorate stickers with getStickerMatrix.
 */
package art.luxury.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.material.model.BrushItem;
import app.core.util.MaterialManager;
import app.core.util.TabStyler;
import app.crop.ImageCropFragment;
import app.dialog.DialogHelper;
import app.editor.model.ColorItem;
import app.filter.StickerPanel;
import app.main.canvas.text.TextItem;
import app.material.model.CollageCallbacks;
import app.model.StickerView;
import app.tabs.AdController;
import app.tabs.ColorAdapter;
import app.util.ActionBarHelper;
import app.util.ImageMatrix;
import app.utils.DisplayUtils;
import art.luxury.widgets.colorpicker.ColorListPicker;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import collage.lib.core.base.data.border.BorderConfig;
import collage.lib.core.base.data.color.ColorPalette;
import collage.lib.core.base.data.decor.DecorateData;
import collage.lib.core.base.data.filter.BitmapBuilder;
import collage.lib.core.base.data.layout.CollageBuilder;
import collage.lib.core.base.data.shape.CollageCell;
import collage.lib.core.base.data.shape.CollageLayer;
import collage.lib.core.base.data.shape.CollageLayout;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import core.app.collage.sticker.StickerManager;
import design.app.sticker.core.StickerPosition;
import design.app.text.view.TextStickerView;
import photo.editor.tools.edit.StickerEditor;
import core.app.collage.sticker.EraserView;
import editor.common.panel.BottomPanel;
import photo.editor.util.ScreenUtils;
import editor.core.util.GeometryUtils;
import extras.common.app.support.action.ActivityHelper;
import extras.common.app.support.action.Callback;
import frames.collage.app.core.kit.layout.CellPlacement;
import frames.core.collage.layout.parts.image.BitmapUtil;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import lib.collage.core.grid.model.cells.CollageHandle;
import lib.collage.data.StickerShopInfo;
import lib.collage.kit.canvas.drawing.decor.StickerMatrix;
import lib.collage.ui.text.BackPressHandler;
import lib.editor.pattern.HintPreferences;
import lib.editor.util.UiUtils;
import luxury.art.remove.background.photo.editor.R;
import media.picker.BrushBitmapLoader;
import photo.collage.core.kit.sponsor.SponsorBanner;
import photo.collage.core.kit.sponsor.SponsorSettings;
import photo.editor.tools.color.OnColorChangedListener;
import photoeditor.model.effect.CellFilter;
import photoeditor.task.BackgroundTask;

/**
 * Implements CollageCallbacks so sticker panels can call addSticker and onStickerDeleted, and
 * View.OnClickListener so InitTask.attach can hand the activity to the collage view as its click
 * listener. onClick is empty, so taps on the collage are handled by the view's own onTouchEvent
 * and gesture detectors. Toolbar buttons go through myClickHandler, onClickPent and
 * onEditStickerBtnClick, each of which takes a View and switches on its id.
 */
@SuppressLint({"NewApi"})
public class CollageArtActivity extends FragmentActivity implements CollageCallbacks, View.OnClickListener {

    // Positive button of the delete dialog built in confirmDeleteImage. myClickHandler marks the
    // delete button selected when it opens the dialog, so the mark is cleared here once the cell
    // is gone.
    public class ApplyLayoutListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView;
            // activeCell is -1 when nothing is selected. buildPieces only acts when the index lies
            // inside the first layout's cells, so -1 leaves the collage unchanged.
            int activeCell = view.activeCell;
            int size = activity.canvasSize;
            // Deletes the active cell; the layouts are rebuilt at canvasSize by canvasSize.
            CollageView.deleteCell(view, activeCell, size, size);
            CollageArtActivity.this.deleteButton.setSelected(false);
        }
    }

    // Negative button of the delete dialog. Doing nothing is enough, because an AlertDialog button
    // dismisses its dialog by itself.
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    // Both buttons of the unlock dialog in myClickHandler share this listener, so it has to tell
    // them apart: only BUTTON_POSITIVE unlocks, and cancel just closes the dialog.
    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            CollageArtActivity.this.toggleGridLock();
        }
    }

    // Compared with the "wherefrom" extra in readIntentSource; a match hides the layout button. It
    // is static and not final, so every instance sees the same value.
    public static int WHEREFROM_COLLAGE = 123;
    // Normal icons of the ten tool buttons, indexed like toolButtons in setActiveButton: layout,
    // sticker, background, custom, ratio, blur, cascade, border, pen, text. Both icon arrays must
    // keep ten entries in that order, or the wrong icon is restored or an index falls out of
    // range.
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
    // Highlighted icons for the same ten positions. setActiveButton switches a button to this
    // entry when it becomes active, and back to ICON_IDS when another button takes over.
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
    // Static, so it outlives the activity and is shared by all instances. onPause writes it under
    // "is_grid_locked2", and the load task reads it back for grid collages. Every CollageCell call
    // receives it, so cell moves and transforms follow the lock state.
    public static boolean gridLocked = false;
    public StickerManager stickerManager;
    public Button[] bottomButtons;
    public int penIndex;
    public FrameLayout stickerContainer;
    public int penColor;
    public RecyclerView colorList;
    // Decoded photos, one per cell. Index j feeds cell j of every layout, and stickerItems keeps
    // one CellFilter at the same index, so selectCellAt, swapCells and buildPieces reorder or
    // shrink all of them together.
    public Bitmap[] bitmaps;
    public BackPressHandler backPressHandler;
    public ColorAdapter colorAdapter;
    public float zoomX;
    public String[] colorNames;
    public float zoomY;
    public ArrayList<ColorItem> colorItems;
    public ViewFlipper viewFlipper;
    // Screen width in pixels. It serves as the collage's width and also as its height base:
    // layouts are built width by width and then scaled by the view's ratios.
    public int canvasSize;
    public RecyclerView recyclerView;
    public CollageView collageView;
    public AlertDialog dialog;
    public LinearLayout colorContainer;
    public LinearLayout paletteContainer;
    public int layoutWidth;
    public int layoutHeight;
    // Id of the tool button whose panel is open, or -1. Clicking that same button again in
    // myClickHandler closes the panel through applyMode(10).
    public int pendingButtonId;
    // deleteIcon and maskBitmap are decoded once in addSticker and then shared by every
    // StickerView, including the copies made by onDuplicate.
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
    public SeekBar eraserHardnessBar;
    public TextView sizeCountText;
    public TextView hardnessCountText;
    public NinePatchDrawable ninePatch;
    public CircleSizePaint circleSizePaint;
    public Button saveButton;
    public ImageButton backButton;
    // One CellFilter per loaded photo, at the same index as bitmaps. cropSelected bumps the
    // entry's version when a processed cell is cropped.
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
    // The sticker open in the edit layer. onEditModeStarted sets it and onEditModeEnded clears it.
    // The eraser, opacity, blur, motion blur and focal zoom controls all act on it, so they are
    // meant to run only while it is set.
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
    public SeekBar stickerOpacitySeekBar;
    public Animation slideInAnimation;
    public SeekBar blurSeekBar2;
    public TextView percentText;
    public Animation slideOutAnimation;
    public SeekBar borderSizeSeekBar;
    public ImageView previewImage;
    public Animation fadeAnimation;
    public SeekBar collageBlurSeekBar;
    // The pen layer that is receiving touch strokes. addPenView or replacePenView creates a new
    // one on every ACTION_DOWN.
    public CollageItem stickerView;
    public Animation fadeOutAnimation;
    public SeekBar cornerBar;
    // Holds the raw "wherefrom" intent extra, or -1 when the extra is absent.
    public int activePenIndex = -1;
    // Pen layers in drawing order. selectedIndex counts the layers still shown and removedCount
    // the layers undone, so undo and redo move through this list without removing entries from it.
    public ArrayList<CollageItem> collageItems = new ArrayList<>();
    public boolean imageSaved = false;
    // Shared pen paint. CollageItem draws its live stroke with it and also bakes finished strokes
    // with it, so a change of colour or alpha affects the stroke in progress too.
    public Paint paint = new Paint();
    // Also the length of bottomButtons and the loop bound in highlightLayoutButton: there are
    // eleven ratio buttons.
    public int brushSize = 11;
    public Activity hostActivity = this;
    public FragmentActivity hostActivity2 = this;
    public boolean hasChanged = false;
    // Starting blur value handed to refreshCollage. onActivityResult sets the blur bar to four
    // times this value, 14 × 4 = 56, which the seek bar listener divides back to a blur of 14.
    public int baseProgress = 14;
    // In freeform mode the load task decodes both from the delete and zoom icons and passes them
    // to every CollageCell; otherwise both stay null.
    public Bitmap originalBitmap = null;
    public Bitmap resultBitmap = null;
    public Context appContext = this;
    // Both outcomes remove the crop fragment. onCrop first applies the rectangle to the selected
    // cell and drops the fragment's bitmap reference.
    public ImageCropFragment.CropCallback stickerListener = new ImageCropFragment.CropCallback() {
        @Override
        public void onCancel() {
            FragmentTransaction transaction = CollageArtActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(CollageArtActivity.this.cropFragment);
            transaction.commit();
        }

        @Override
        public void onCrop(int left, int top, int right, int bottom) {
            CollageArtActivity.this.collageView.cropSelected(left, top, right, bottom);
            CollageArtActivity.this.cropFragment.setSourceBitmap((Bitmap) null);
            FragmentTransaction transaction = CollageArtActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(CollageArtActivity.this.cropFragment);
            transaction.commit();
        }
    };
    public DialogInterface.OnClickListener confirmListener = new ConfirmClickListener();
    public boolean isLayoutChanged = false;
    public boolean isBackgroundChanged = false;
    public Matrix baseMatrix = new Matrix();
    // One listener serves every collage and sticker seek bar and dispatches on the bar's id.
    public SeekBar.OnSeekBarChangeListener seekBarListener = new CollageSeekBarListener();
    // onCreate replaces this with the display density. Border and stroke widths multiply or divide
    // by it, and both of those uses reset it to 1 if it is not positive.
    public float scaleFactor = 1.0F;
    public float lastScaleFactor = 1.0F;
    public float zoomScale = 1.0F;
    public boolean isPanelOpen = false;
    public int stickerGridContainerId = R.id.sticker_grid_fragment_container;
    public boolean isStickerGridShown = false;
    public int textContainerId = R.id.collage_text_view_fragment_container;
    public int lastSelectedIndex = -1;
    public long lastTapTime = 0L;
    // Keeps the eraser's undo and redo buttons enabled only while the EraserView reports steps to
    // undo or redo. showEraserView disables both when an eraser opens.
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
    // Callbacks from each StickerView for duplicating, entering edit mode and leaving edit mode.
    public StickerView.EditModeListener stickerEventListener = new StickerView.EditModeListener() {
        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            CollageArtActivity activity = CollageArtActivity.this;
            // The copy reuses the shared delete and mask icons, gets empty ids, and is given the
            // same listeners as the original.
            activity.selectedSticker = new StickerView(activity.hostActivity, bitmap, null, activity.deleteIcon,
                    activity.maskBitmap, "", "");
            activity.selectedSticker.setTextAndStickerSelectedListner(
                    StickerManager.createSelectedListener(activity.stickerContainer));
            activity.selectedSticker.setStickerViewEditModeListener(activity.stickerEventListener);
            // Offset the copy so it does not cover the original sticker
            matrix.postTranslate(100.0F, 0.0F);
            activity.selectedSticker.setMatix(matrix);
            activity.selectSticker(activity.selectedSticker);
            activity.stickerContainer.addView(activity.selectedSticker);
            activity.activeSticker = activity.selectedSticker;
        }

        @Override
        public void onEditModeStarted(StickerView sticker) {
            // Closes any tool panel, forgets the pending button, remembers the sticker and shows
            // the edit layer with only the option row visible. Every other sub-panel is hidden, so
            // the option row is the starting point.
            CollageArtActivity activity = CollageArtActivity.this;
            activity.showPanel(10);
            activity.pendingButtonId = -1;
            activity.activeSticker = sticker;
            activity.stickerEditLayer.setVisibility(View.VISIBLE);
            activity.eraserPanel.setVisibility(View.VISIBLE);
            activity.editToolsLayout.setVisibility(View.GONE);
            activity.panelLayout.setVisibility(View.GONE);
            activity.stickerEditLayer.bringToFront();
            activity.motionBlurLayout.setVisibility(View.GONE);
            activity.blurLayout.setVisibility(View.GONE);
            activity.borderPanel.setVisibility(View.GONE);
        }

        @Override
        public void onEditModeEnded(StickerView sticker) {
            // Only the reference and the edit layer are dropped; this callback does not touch the
            // eraser view.
            CollageArtActivity.this.activeSticker = null;
            CollageArtActivity.this.stickerEditLayer.setVisibility(View.GONE);
        }
    };
    // Number of pen layers undone and not yet redone. While it is above zero, a new stroke goes
    // through replacePenView, which drops the undone layers from collageItems.
    public int removedCount = 0;
    // Installed on drawingContainer only while the pen button is active (setActiveButton index 8).
    // Each press creates a new pen layer, and every move and release goes to that layer. Returning
    // true keeps the rest of the gesture coming to this listener.
    public View.OnTouchListener drawTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
            return true;
        }
    };

    // Requires activeSticker to be set. The eraser works on that sticker at its current alpha, the
    // undo listener keeps the buttons in step, and the option row gives way to the eraser tools.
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
            int eraserSizeProgress = DisplayUtils.getInt(this, "sizeEraserSticker", 50);
            int hardnessProgress = DisplayUtils.getInt(this, "hardnessEraser", 50);
            eraserSizeBar.setProgress(eraserSizeProgress);
            eraserHardnessBar.setProgress(hardnessProgress);
            // The size range grows with the sticker. Progress 50 on a 500-pixel-wide sticker maps
            // to 0 + (100 − 0) × 50 / 100 = 50 pixels. width / 5 is integer division.
            eraserView.setSizeEraser((int) mapProgress(eraserSizeProgress, 0.0F,
                    activeSticker.stickerBitmap.getWidth() / 5));
            eraserView.setHardnessEraser(hardnessProgress);
        }, 50L);
        refreshStickers();
        // A new eraser has no history, so both buttons start disabled until eraserUndoListener
        // reports a step.
        findViewById(R.id.btn_eraser_undo).setEnabled(false);
        findViewById(R.id.btn_eraser_redo).setEnabled(false);
        findViewById(R.id.ll_sticker_edit_eraser).bringToFront();
    }

    // Returns a matrix for the stickers to follow only when the layout has one cell: that cell's
    // matrix followed by the canvas matrix. It returns null for a layout with more cells or when
    // the view is not ready. The result is the shared baseMatrix field, which each call
    // overwrites, so callers must use it at once.
    public Matrix getStickerMatrix() {
        if (this.collageView == null || this.collageView.layerGroups == null || this.collageView.layerGroups.get(this.collageView.currentIndex).cells == null || this.collageView.layerGroups.get(this.collageView.currentIndex).cells[0] == null) {
            return null;
        }
        if (this.collageView.layerGroups.get(this.collageView.currentIndex).cells.length > 1) {
            return null;
        }
        this.baseMatrix.set(this.collageView.layerGroups.get(this.collageView.currentIndex).cells[0].matrix);
        this.baseMatrix.postConcat(this.collageView.canvasMatrix);
        return this.baseMatrix;
    }

    // The order matters. Panels close first, then the flag flips and the icons follow. Every cell
    // is then refreshed with the new lock state, and the decorate stickers are moved to the cell's
    // new matrix before the redraw.
    public void toggleGridLock() {
        showPanel(10);
        gridLocked = !gridLocked;
        updateLockIcon();
        CollageView.resetCollage(collageView);
        applyMatrixToStickers(getStickerMatrix());
        collageView.invalidate();
    }

    public final void readIntentSource() {
        // The layout button is hidden only when the extra equals WHEREFROM_COLLAGE.
        activePenIndex = getIntent().getIntExtra("wherefrom", -1);
        if (activePenIndex == WHEREFROM_COLLAGE) {
            findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        }
    }

    // Asks each StickerView in the container to refresh; other children, such as text views, are
    // skipped.
    public final void refreshStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }

    // Hides the solid colour list (INVISIBLE keeps its space) and shows the pattern list.
    // showPanel calls this through showColorPalette whenever the sticker panel is not the one
    // shown, so paletteContainer must already exist.
    public final void showPaletteContainer() {
        if (colorContainer == null) {
            colorContainer = (LinearLayout) findViewById(R.id.color_container);
        }
        colorContainer.setVisibility(View.INVISIBLE);
        paletteContainer.setVisibility(View.VISIBLE);
    }

    // Wires the pen panel: an opacity bar from 0 to 100, a colour grid built from the colour
    // array, and a preview dot showing colour and opacity. The pen stroke itself reads the bar and
    // selectedColor only when addPenView starts a new layer.
    public final void initPenControls() {
        overlayView = findViewById(R.id.view_transparent);
        findViewById(R.id.btn_ok_pent);
        percentText = (TextView) findViewById(R.id.tv_pecent_transparent_pen);
        previewImage = (ImageView) findViewById(R.id.img_point_pent);
        opacitySeekBar = (SeekBar) findViewById(R.id.seek_bar);
        opacitySeekBar.setMax(100);
        opacitySeekBar.setProgress(100);
        percentText.setText(String.valueOf(100));
        colorNames = getResources().getStringArray(R.array.list_colors_pen);
        colorItems = new ArrayList<>();
        // Each resource string but "colorPicker" must be a color that Color.parseColor accepts, and
        // the array must not be empty, since entry 0 seeds the preview tint.
        for (int i = 0; i < colorNames.length; i++) {
            colorItems.add(i, new ColorItem(colorNames[i], false));
        }
        previewImage.setColorFilter(Color.parseColor(colorItems.get(0).getColor()));
        // Columns fill the screen width with whole items; for example, a width of 1080 and an item
        // size of 120 give 9 columns.
        int columns = ScreenUtils.screenWidth / ScreenUtils.getColorItemSize();
        colorList = (RecyclerView) findViewById(R.id.list_color);
        // Negative positions are ignored. A chosen colour updates selectedColor, the pen paint and
        // the preview, and the requestLayout on the sticker container makes it lay out and redraw.
        colorAdapter = new ColorAdapter(colorItems, this, position -> {
            if (position >= 0) {
                selectedColor = Color.parseColor(colorItems.get(position).getColor());
                paint.setColor(selectedColor);
                previewImage.setColorFilter(selectedColor);
                stickerContainer.requestLayout();
            }
        });
        // The adapter's custom entry opens the colour wheel dialog instead of applying a preset.
        colorAdapter.setOnCustomColorClickListener(() -> {
            showCustomColorPicker();
        });
        LinearLayoutManager manager = new GridLayoutManager(this, columns);
        manager.setOrientation(RecyclerView.VERTICAL);
        colorList.setLayoutManager(manager);
        colorList.setAdapter(colorAdapter);
        // Only the preview follows the bar here. addPenView reads the progress later and scales it
        // into the paint's alpha.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
    public AdController adShower;
    public Animation slideOutAnim;
    public ViewGroup rootLayout;
    public LinearLayout opacityBar;
    public RecyclerView recyclerView2;
    public ImageButton eraseCutButton;
    public BottomPanel backgroundPanel;
    public SeekBar motionBlurAngleBar;
    // Highlight colour for the grid and pattern lists. onCreate reads it from resources before
    // initPatternPanel needs it.
    public int accentColor;
    public int currentLayout;
    // Count of pen layers currently shown; see collageItems.
    public int selectedIndex;

    public boolean freeform = false;

    // Creates the horizontal colour list once, then builds a new BottomPanel on every call. The
    // panel gets PatternSelectListener as its callback, the pattern and colour containers, and the
    // two menu colours. colorContainer must be found before this runs, as onCreate and
    // onActivityResult arrange.
    public void initPatternPanel() {
        if (this.recyclerView2 == null) {
            this.recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView_color);
            LinearLayoutManager manager = new LinearLayoutManager(this.appContext);
            // Orientation 0 is LinearLayoutManager.HORIZONTAL.
            manager.setOrientation(0);
            this.recyclerView2.setLayoutManager(manager);
        }
        this.paletteContainer = (LinearLayout) findViewById(R.id.pattern_container);
        this.backgroundPanel = new BottomPanel(this, new PatternSelectListener(), this.paletteContainer, this.colorContainer, this.recyclerView2, getResources().getColor(R.color.main_bottom_menu_background), this.accentColor);
        this.backgroundPanel.setup(this, getResources().getColor(R.color.main_bottom_menu_background), this.accentColor);
    }

    // The load task sets this from the "is_shape" extra. When true, showCollageControls opens
    // panel 0 instead of panel 3.
    public boolean fitEnabled = false;


    // Re-adds the next undone pen layer. With three layers undone twice, selectedIndex is 1 and
    // removedCount is 2; one redo shows layer 1 and makes them 2 and 1. removedCount drops even
    // when no layer is left to add.
    public final void redoSticker() {
        if (this.removedCount > 0) {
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

    // Swaps the lock icon and hides the fit button while locked. Visibility 8 is GONE and 0 is
    // VISIBLE.
    public void updateLockIcon() {
        if (gridLocked) {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(8);
            return;
        }
        lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock_sel, 0, 0);
        findViewById(R.id.button_collage_context_fit).setVisibility(0);
    }


    // Used for freeform collages through setupScrapBookMode. It removes the grid-only tools:
    // layout, custom, swap, fit, center, delete and lock.
    public final void hideCollageButtons() {
        findViewById(R.id.button_collage_layout).setVisibility(8);
        findViewById(R.id.button_collage_custom).setVisibility(8);
        findViewById(R.id.button_collage_context_swap).setVisibility(8);
        findViewById(R.id.button_collage_context_fit).setVisibility(8);
        findViewById(R.id.button_collage_context_center).setVisibility(8);
        findViewById(R.id.button_collage_context_delete).setVisibility(8);
        lockButton.setVisibility(8);
    }

    // Sets up the tools for a single photo, whether it was loaded alone or is the one left after
    // deletions. The per-cell tools give way to blur, cascade, screen mode and, outside freeform,
    // border.
    public final void showCollageControls() {
        findViewById(R.id.seekbar_corner_container).setVisibility(8);
        findViewById(R.id.seekbar_space_container).setVisibility(8);
        findViewById(R.id.button_collage_blur).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_context_delete).setVisibility(8);
        findViewById(R.id.button_collage_context_swap).setVisibility(8);
        findViewById(R.id.button_collage_cascade).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_screen_mode).setVisibility(View.VISIBLE);
        if (!this.freeform) {
            findViewById(R.id.button_collage_border).setVisibility(View.VISIBLE);
        }
        if (!this.freeform) {
            CollageView collageView2 = this.collageView;
            // Scale progress 45 is applied unspaced, 1 − 45/200 = 0.775, and the size bar is moved
            // to match. That move fires the seek bar listener, which applies the same value again.
            CollageView.applyCornerSettings(collageView2, 0, collageView2.canvasMatrix, 45, false);
            SeekBar seekBar = this.sizeSeekBar;
            if (seekBar != null) {
                seekBar.setProgress(45);
            }
        }
        // Runs refreshCollage(baseProgress, false). The background is rebuilt blurred from the
        // pattern image or, when there is none, from the first photo, and layoutMode becomes 1.
        this.collageView.setSpaceProgress(this.baseProgress, false);
        if (this.fitEnabled) {
            showPanel(0);
        } else if (!this.freeform) {
            showPanel(3);
        }
        if (this.scaleFactor <= 0.0f) {
            this.scaleFactor = 1.0f;
        }
        // At density 3 the stroke width is 9 / 3 = 3.
        BorderConfig.strokeWidth = 9.0f / this.scaleFactor;
    }

    // Colour wheel for a custom pen colour. It starts at -1, which as an ARGB int is opaque white.
    // Only the OK button applies the colour, the same way a preset does; live selection is
    // ignored.
    public void showColorDialog() {
        ColorPickerDialogBuilder b = ColorPickerDialogBuilder.with(this);
        b.setTitle("Choose color");
        b.initialColor(-1);
        b.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        b.density(12);
        b.setOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int i) {
            }
        });
        b.setPositiveButton("OK", new ColorPickerClickListener() {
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

    // Hides the most recent shown pen layer without discarding it, so redoSticker can show it
    // again. selectedIndex is first clamped to the list size.
    public final void undoSticker() {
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

    // Maps a progress from 0 to 100 linearly onto f..f2; progress 25 from 0 to 80 gives 20.
    public float mapProgress(int i, float f, float f2) {
        return f + (((f2 - f) * ((float) i)) / 100.0f);
    }

    // Photo count from the launch extras. It is the list length when an id list is present, and 1
    // otherwise, which is the single-path case.
    public int countPhotos(Bundle bundle) {
        long[] longArray = bundle.getLongArray("photo_id_list");
        return longArray == null ? 1 : longArray.length;
    }


    // Mode 10 closes panels and clears the pending button. Any other mode remembers the clicked
    // id, so a second click on that button closes the panel.
    public void applyMode(int mode, int stickerId) {
        this.pendingButtonId = (mode == 10) ? -1 : stickerId;
        showPanel(mode);
    }


    // Brings the crop container forward and reuses a crop fragment already attached under
    // "crop_fragment"; otherwise it adds a new fragment with the launch extras. Either way the
    // fragment gets the current bitmap and stickerListener.
    public void showCropFragment(Bitmap image) {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        this.cropFragment = (ImageCropFragment)
                getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (this.cropFragment == null) {
            this.cropFragment = new ImageCropFragment();
            this.cropFragment.setCallback(this.stickerListener);
            this.cropFragment.setSourceBitmap(image);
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

    // Only DecorateView children follow the collage. Each is reset to its stored matrix and then
    // given its saved matrix followed by the new one, so repeated calls do not compound. A null
    // matrix, which getStickerMatrix returns for multi-cell layouts, changes nothing.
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
        // Builds a StickerView from a resource (type 0) or a file (type 2). Any other type, or a
        // bitmap that fails to load, adds nothing; a failed load also shows a toast. The new
        // sticker goes into the container and is then placed and selected.
        Bitmap imageBitmap;
        StickerView photoSelectFragment;
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(this.hostActivity.getResources(), R.drawable.ic_delete);
        }
        if (this.maskBitmap == null) {
            this.maskBitmap = BitmapFactory.decodeResource(this.hostActivity.getResources(), R.drawable.ic_zoom);
        }

        if (brushItem.getType() == 0) {
            imageBitmap = BrushBitmapLoader.loadFromResource(this, brushItem.resourceId, -1);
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
        photoSelectFragment.setTextAndStickerSelectedListner(StickerManager.createSelectedListener(this.stickerContainer));
        photoSelectFragment.setStickerViewEditModeListener(this.stickerEventListener);
        this.stickerContainer.addView(photoSelectFragment);
        placeSticker(photoSelectFragment);
    }


    // Deselects every StickerView in the container and then selects the given one, so at most one
    // container sticker is marked.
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

    // Does nothing when no eraser is open. With z true (the Done button), the sticker takes the
    // erased bitmap and its position is refreshed. In every case the eraser's alpha is copied
    // back, the eraser is removed and the option row returns.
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

    // Fits the sticker bitmap to the screen, then shrinks it to 40% around its mapped centre, so
    // it appears centred at a fraction of screen size. For a 400×400 bitmap, the centre (200, 200)
    // is mapped through the fit matrix first, and that point stays fixed during the 0.4 scale.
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

    // Colours the chosen ratio button and greys the rest. The index order follows myClickHandler:
    // 0 is 1:1, up to 10 for 9:16.
    public final void highlightLayoutButton(int i) {
        if (this.bottomButtons == null) {
            this.bottomButtons = new Button[this.brushSize];
            this.bottomButtons[0] = findViewById(R.id.button11);
            this.bottomButtons[1] = findViewById(R.id.button21);
            this.bottomButtons[2] = findViewById(R.id.button12);
            this.bottomButtons[3] = findViewById(R.id.button32);
            this.bottomButtons[4] = findViewById(R.id.button23);
            this.bottomButtons[5] = findViewById(R.id.button43);
            this.bottomButtons[6] = findViewById(R.id.button34);
            this.bottomButtons[7] = findViewById(R.id.button45);
            this.bottomButtons[8] = findViewById(R.id.button57);
            this.bottomButtons[9] = findViewById(R.id.button169);
            this.bottomButtons[10] = findViewById(R.id.button916);
        }
        for (int i2 = 0; i2 < this.brushSize; i2++) {
            this.bottomButtons[i2].setTextColor(ContextCompat.getColor(this, R.color.black_50));
        }
        this.bottomButtons[i].setTextColor(ContextCompat.getColor(this, R.color.main_title_background));
    }

    public final void setupModeListeners() {
        // The three eraser rows select the erase, redraw and zoom modes and mark their button. The
        // row and button fields are aliases set in setupEraserButtons, which must run first. When
        // no eraser view exists, only the button states change.
        this.backButton.setOnClickListener(view -> CollageArtActivity.this.onBackPressed());

        this.bottomBar.setOnClickListener(arg0 -> {
            if (CollageArtActivity.this.eraserView != null) {
                CollageArtActivity.this.eraserView.setMode(EraserView.MODE_ERASE);
            }
            CollageArtActivity.this.eraseCutButton.setSelected(true);
            CollageArtActivity.this.eraseModeButton.setSelected(false);
            CollageArtActivity.this.closeButton.setSelected(false);

        });
        this.bottomToolsLayout.setOnClickListener(View -> {
            if (CollageArtActivity.this.eraserView != null) {
                CollageArtActivity.this.eraserView.setMode(EraserView.MODE_REDRAW);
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
                CollageArtActivity.this.eraserView.setMode(EraserView.MODE_ZOOM);
            }

        });
    }

    // Eraser size and hardness bars. Changes apply only while an eraser is open; they are echoed
    // in the count texts and the circle preview, and saved under the keys showEraserView reads
    // back. The preview circle shows while a bar is being dragged.
    public final void setupSeekBars() {
        this.eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                if (CollageArtActivity.accessEraserView(CollageArtActivity.this) != null) {
                    // Uses the same mapping as showEraserView: progress onto 0..width/5 of the
                    // sticker.
                    CollageArtActivity.accessEraserView(CollageArtActivity.this).setSizeEraser((int) CollageArtActivity.this.mapProgress(progress, 0.0f, (float) (CollageArtActivity.accessActiveSticker(CollageArtActivity.this).stickerBitmap.getWidth()/5)));
                    CollageArtActivity.accessSizeText(CollageArtActivity.this).setText(progress + "");
                    // The preview gets the raw progress, not the mapped eraser size.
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
                CollageArtActivity.accessSizePaint(CollageArtActivity.this).setShow(false);
            }
        });
        this.eraserHardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                if (CollageArtActivity.accessEraserView(CollageArtActivity.this) != null) {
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
   public float scale;
   public FrameLayout drawingContainer;
   public RelativeLayout mainLayout;
   public int screenHeight;
   public SeekBar brushSizeBar;
   public StickerView stickerSelectorUi;
   public Animation fadeInAnimation;
   public float minScale = 1.0F;
   public float maxScale = 1.0F;
   public RelativeLayout alphaSeekBarLayout;
   public View cascadeOverlay;
   public boolean cascadeOverlayShown = false;
   public boolean cascadeShown = false;
   public int fragmentContainerId = R.id.collage_text_view_fragment_container;
   public int lastButtonIndex = -1;

   // Panels 0 to 8 show the flipper child with the same index and highlight the matching tool
   // button; panel 10 shows child 9 and highlights no button. A target that is already shown
   // returns early. Moving to a higher index uses the fade-in and slide-out pair, and moving to a
   // lower one uses slide-in and fade-out; panel 0 always uses the latter. Any other panel number
   // only sets the button to 0.
   public void showPanel(int panel) {
      if (this.viewFlipper != null) {
         int childIndex = 0;
         // Button 0 is set first and then replaced by the target's own button, so panel 0 keeps
         // it.
         this.setActiveButton(0);
         int displayedChild = this.viewFlipper.getDisplayedChild();
         // Unless the sticker panel (child 1) is showing, the background tab is reset to its
         // pattern list.
         if (displayedChild != 1) {
            this.showColorPalette();
         }

         ViewFlipper flipper;
         Animation outAnimation;
         if (panel == 0) {
            if (displayedChild == 0) {
               return;
            }

            this.viewFlipper.setInAnimation(this.slideInAnimation);
            flipper = this.viewFlipper;
            outAnimation = this.fadeOutAnimation;
         } else {
            if (panel == 1) {
               this.setActiveButton(1);
               if (displayedChild == 1) {
                  return;
               }

               // Coming from child 0, the sticker panel enters with fade-in; from any higher child
               // it enters with slide-in.
               if (displayedChild == 0) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  this.viewFlipper.setOutAnimation(this.slideOutAnimation);
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  this.viewFlipper.setOutAnimation(this.fadeOutAnimation);
               }

               this.viewFlipper.setDisplayedChild(1);
               return;
            }

            if (panel == 2) {
               this.setActiveButton(2);
               if (displayedChild == 2) {
                  return;
               }

               if (displayedChild != 0 && displayedChild != 1) {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 2;
            } else if (panel == 3) {
               this.setActiveButton(3);
               if (displayedChild == 3) {
                  return;
               }

               // For example, going from child 5 to child 3 uses slide-in and fade-out.
               if (displayedChild > 3) {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 3;
            } else if (panel == 4) {
               this.setActiveButton(4);
               if (displayedChild == 4) {
                  return;
               }

               if (displayedChild < 4) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 4;
            } else if (panel == 5) {
               this.setActiveButton(5);
               if (displayedChild == 5) {
                  return;
               }

               if (displayedChild < 5) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 5;
            } else if (panel == 6) {
               this.setActiveButton(6);
               if (displayedChild == 6) {
                  return;
               }

               if (displayedChild < 6) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 6;
            } else if (panel == 7) {
               this.setActiveButton(7);
               if (displayedChild == 7) {
                  return;
               }

               if (displayedChild < 7) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 7;
            } else {
               if (panel != 8) {
                  // Panel 10 is the idle state: child 9 is shown and no button is highlighted.
                  if (panel == 10) {
                     this.setActiveButton(-1);
                     if (displayedChild == 10) {
                        return;
                     }

                     this.viewFlipper.setInAnimation(this.fadeInAnimation);
                     this.viewFlipper.setOutAnimation(this.slideOutAnimation);
                     this.viewFlipper.setDisplayedChild(9);
                  }

                  return;
               }

               this.setActiveButton(8);
               if (displayedChild == 8) {
                  return;
               }

               if (displayedChild < 8) {
                  this.viewFlipper.setInAnimation(this.fadeInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.slideOutAnimation;
               } else {
                  this.viewFlipper.setInAnimation(this.slideInAnimation);
                  flipper = this.viewFlipper;
                  outAnimation = this.fadeOutAnimation;
               }

               flipper.setOutAnimation(outAnimation);
               childIndex = 8;
            }

            this.viewFlipper.setDisplayedChild(childIndex);
            return;
         }

         // Only panel 0 reaches here.
         flipper.setOutAnimation(outAnimation);
         this.viewFlipper.setDisplayedChild(childIndex);
      }
   }

   // Swaps the icon of the previously active tool button back to normal and highlights the new one
   public final void setActiveButton(int index) {
      // Looks up the ten tool buttons once, in ICON_IDS order. An index of -1 highlights none of
      // them.
      if (this.toolButtons == null) {
         this.toolButtons = new Button[10];
         this.toolButtons[0] = this.findViewById(R.id.button_collage_layout);
         this.toolButtons[1] = this.findViewById(R.id.button_mirror_sticker);
         this.toolButtons[2] = this.findViewById(R.id.button_collage_background);
         this.toolButtons[3] = this.findViewById(R.id.button_collage_custom);
         this.toolButtons[4] = this.findViewById(R.id.button_collage_ratio);
         this.toolButtons[5] = this.findViewById(R.id.button_collage_blur);
         this.toolButtons[6] = this.findViewById(R.id.button_collage_cascade);
         this.toolButtons[7] = this.findViewById(R.id.button_collage_border);
         this.toolButtons[8] = this.findViewById(R.id.button_mirror_pen);
         this.toolButtons[9] = this.findViewById(R.id.button_mirror_text);
      }

      int previous = this.lastButtonIndex;
      if (previous >= 0) {
         this.toolButtons[previous].setCompoundDrawablesWithIntrinsicBounds(null,
               ContextCompat.getDrawable(this, ICON_IDS[previous]), null, null);
      }

      if (index >= 0) {
         this.toolButtons[index].setCompoundDrawablesWithIntrinsicBounds(null,
               ContextCompat.getDrawable(this, SELECTED_ICON_IDS[index]), null, null);
      }

      this.lastButtonIndex = index;
      // The lock button is reset to its plain icon on every switch.
      int lockIcon;
      if (gridLocked) {
         lockIcon = R.drawable.ic_locked;
      } else {
         lockIcon = R.drawable.ic_unlock;
      }

      this.lockButton.setCompoundDrawablesWithIntrinsicBounds(0, lockIcon, 0, 0);
      // Only the pen tool (index 8) routes touches on drawingContainer, which is the canvas
      // layout, to drawTouchListener. Any other tool removes the listener, so touches there draw
      // nothing.
      if (index == 8) {
         this.drawingContainer.setOnTouchListener(this.drawTouchListener);
         Log.e("pentouch", "pentouch");
      } else {
         this.drawingContainer.setOnTouchListener(null);
         Log.e("pentouch", "null");
      }
   }

   // Turns a code from CollageView.applyTransform into a toast: 1 max zoom, 2 min zoom, 3 left, 4
   // right, 5 top, 6 bottom. Any other value, including -1 for no selected cell, shows nothing.
   public void showLimitToast(int limit) {
      String message = null;
      if (limit == 1) {
         message = this.getString(R.string.collage_lib_maximum_zoom);
      } else if (limit == 2) {
         message = this.getString(R.string.collage_lib_minimum_zoom);
      } else if (limit == 6) {
         message = this.getString(R.string.collage_lib_max_bottom);
      } else if (limit == 5) {
         message = this.getString(R.string.collage_lib_max_top);
      } else if (limit == 4) {
         message = this.getString(R.string.collage_lib_max_right);
      } else if (limit == 3) {
         message = this.getString(R.string.collage_lib_max_left);
      }

      if (message != null) {
         Toast toast = Toast.makeText(this.appContext, message, Toast.LENGTH_SHORT);
         // Gravity 17 is CENTER; the offsets are half of the toast's defaults.
         toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
         toast.show();
      }
   }

   public void myClickHandler(View view) {
      // Every click first closes an open eraser without keeping its edits and deselects the last
      // duplicated sticker. Two separate chains follow: the first handles panel, ratio, save and
      // prompt buttons, the second the per-cell context buttons, and their ids do not overlap.
      this.hideEraserView(false);
      if (selectedSticker != null) {
         selectedSticker.setViewSelected(false);
      }

      int id = view.getId();
      // A second click on the button whose panel is open closes that panel.
      if (this.pendingButtonId == id) {
         this.applyMode(10, id);
      } else if (id == R.id.button_collage_layout) {
         this.applyMode(0, id);
      } else if (id == R.id.button_collage_ratio) {
         this.applyMode(4, id);
      } else if (id == R.id.button_collage_blur) {
         // The blur button shows the blurred background without cascade copies, then plays the
         // scale animation that scheduleRedraw sets up.
         this.collageView.refreshCollage(this.baseProgress, false);
         this.applyMode(5, id);
         this.collageView.scheduleRedraw();
      } else if (id == R.id.button_collage_cascade) {
         // The cascade button redraws with copies (layoutMode 2). Outside freeform this also
         // pushes the size bar to its maximum.
         this.collageView.refreshCollage(this.baseProgress, true);
         this.applyMode(6, id);
      } else if (id == R.id.button_collage_background) {
         this.applyMode(2, id);
      } else if (id == R.id.button_collage_custom) {
         this.applyMode(3, id);
      } else if (id == R.id.button_collage_border) {
         this.applyMode(7, id);
      } else if (id == R.id.button_collage_context_swap) {
         // Two cells swap straight away. With more cells, the swap prompt appears, and
         // cascadeShown makes selectTileAt swap the next tapped cell with the one already
         // selected.
         if (this.collageView.layerGroups.get(this.collageView.currentIndex).cells.length == 2) {
            CollageView.swapCells(this.collageView, 0, 1);
         } else {
            this.cascadeControl.setVisibility(View.VISIBLE);
            this.cascadeShown = true;
         }
      } else if (id == R.id.button_collage_context_delete) {
         this.deleteButton.setSelected(true);
         this.confirmDeleteImage();
      } else if (id == R.id.button_collage_context_crop) {
         if (this.collageView != null && this.collageView.activeCell >= 0) {
            // Crop works on the selected cell's bitmap from layout 0, because every layout is
            // built from the same photos.
            this.showCropFragment(this.collageView.layerGroups.get(0).cells[this.collageView.activeCell].getCropBitmap());
         }
      } else if (id == R.id.button_save_collage_image) {
         // Mode 3 sends the file to SaveAndShareActivity once it is written.
         this.imageSaved = true;
         this.applyMode(10, id);
         new SaveImageTask().execute(3);
      } else if (id == R.id.button_cancel_collage_image) {
         this.confirmDiscardChanges();
      } else if (id == R.id.button11) {
         // Ratio buttons store the width part in minScale and the height part in maxScale, then
         // re-fit every layout. computeScale turns 16:9 into heightRatio 9/16 = 0.5625 and
         // widthRatio 1. 9:16 gives 16/9 ≈ 1.78, which is capped at height 1.25 with width 1.25 /
         // 1.78 ≈ 0.70.
         this.minScale = 1.0F;
         this.maxScale = 1.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(0);
      } else if (id == R.id.button21) {
         this.minScale = 2.0F;
         this.maxScale = 1.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(1);
      } else if (id == R.id.button12) {
         this.minScale = 1.0F;
         this.maxScale = 2.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(2);
      } else if (id == R.id.button32) {
         this.minScale = 3.0F;
         this.maxScale = 2.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(3);
      } else if (id == R.id.button23) {
         this.minScale = 2.0F;
         this.maxScale = 3.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(4);
      } else if (id == R.id.button43) {
         this.minScale = 4.0F;
         this.maxScale = 3.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(5);
      } else if (id == R.id.button34) {
         this.minScale = 3.0F;
         this.maxScale = 4.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(6);
      } else if (id == R.id.button45) {
         this.minScale = 4.0F;
         this.maxScale = 5.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(7);
      } else if (id == R.id.button57) {
         this.minScale = 5.0F;
         this.maxScale = 7.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(8);
      } else if (id == R.id.button169) {
         this.minScale = 16.0F;
         this.maxScale = 9.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(9);
      } else if (id == R.id.button916) {
         this.minScale = 9.0F;
         this.maxScale = 16.0F;
         CollageView.rebuildPieces(this.collageView, this.canvasSize, this.screenHeight);
         this.highlightLayoutButton(10);
      } else if (id == R.id.hide_select_image_warning) {
         this.cascadeControl.setVisibility(View.INVISIBLE);
         this.cascadeShown = false;
      } else if (id == R.id.hide_select_image_warning_filter) {
         this.cascadeOverlay.setVisibility(View.INVISIBLE);
         this.cascadeOverlayShown = false;
      } else if (id == R.id.hide_color_container) {
         this.showColorPalette();
      } else if (id == R.id.btn_sticker_shop) {
         // The shop opens only when the device is online and shop data has been loaded. It returns
         // under request 2311, which onActivityResult handles.
         if (TabStyler.isOnline(this)) {
            StickerShopInfo shopInfo = MaterialManager.shopInfo;
            if (shopInfo != null && shopInfo.getData() != null) {
               Intent intent = new Intent(this, ShopActivity.class);
               intent.putExtra("is_frame_shop", false);
               intent.putExtra("request", 2311);
               this.startActivityForResult(intent, 2311);
            } else {
               Toast.makeText(this, this.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }
         } else {
            Toast.makeText(this, this.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
         }
      } else if (id == R.id.button_mirror_text) {
         // The back press handler is created on demand and attached to the sticker container
         // before the page switch. setActiveButton(9) comes last, so the text button stays
         // highlighted after showStickerPanel clears the buttons.
         if (this.backPressHandler == null) {
            this.backPressHandler = new BackPressHandler();
         }

         this.backPressHandler.attach(this.hostActivity2, this.stickerContainer, this.fragmentContainerId);
         this.showStickerPanel();
         this.setActiveButton(9);
      } else if (id == R.id.button_mirror_pen) {
         this.applyMode(8, id);
      } else if (id == R.id.button_mirror_sticker) {
         this.applyMode(1, id);
      }

      if (id == R.id.button_collage_context_fit) {
         // Each context button maps to an op code of the cell's applyTransform: fit 0, center 1,
         // rotate left 3, rotate right 2, the two flips 4 and 5, and negative and positive
         // rotation 6 and 7.
         CollageView.applyTransform(this.collageView, 0);
      } else if (id == R.id.button_collage_context_center) {
         this.centerButton.setSelected(true);
         CollageView.applyTransform(this.collageView, 1);
      } else if (id == R.id.button_collage_context_rotate_left) {
         CollageView.applyTransform(this.collageView, 3);
      } else if (id == R.id.button_collage_context_rotate_right) {
         CollageView.applyTransform(this.collageView, 2);
      } else if (id == R.id.button_collage_context_flip_horizontal) {
         CollageView.applyTransform(this.collageView, 4);
      } else if (id == R.id.button_collage_context_flip_vertical) {
         CollageView.applyTransform(this.collageView, 5);
      } else if (id == R.id.button_collage_context_rotate_negative) {
         CollageView.applyTransform(this.collageView, 6);
      } else if (id == R.id.button_collage_context_rotate_positive) {
         CollageView.applyTransform(this.collageView, 7);
      } else {
         int limit;
         if (id == R.id.button_collage_context_zoom_in) {
            // Zoom and move ops (8 to 13) return a code that showLimitToast turns into a message.
            limit = CollageView.applyTransform(this.collageView, 8);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_context_zoom_out) {
            limit = CollageView.applyTransform(this.collageView, 9);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_move) {
            // Toggles the panel with the move arrows
            int visibility = this.findViewById(R.id.layout_move).getVisibility();
            View moveLayout = this.findViewById(R.id.layout_move);
            int moveIcon;
            if (visibility == View.VISIBLE) {
               moveLayout.setVisibility(View.GONE);
               moveIcon = R.drawable.ic_move_unpress;
            } else {
               moveLayout.setVisibility(View.VISIBLE);
               moveIcon = R.drawable.ic_move_active;
            }

            this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, moveIcon, 0, 0);
         } else if (id == R.id.button_collage_context_move_left) {
            limit = CollageView.applyTransform(this.collageView, 10);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_context_move_right) {
            limit = CollageView.applyTransform(this.collageView, 11);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_context_move_up) {
            limit = CollageView.applyTransform(this.collageView, 12);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_context_move_down) {
            limit = CollageView.applyTransform(this.collageView, 13);
            this.showLimitToast(limit);
         } else if (id == R.id.button_collage_grid_lock) {
            // Unlocking needs confirmation through confirmListener; locking happens at once.
            if (gridLocked) {
               AlertDialog.Builder builder = new AlertDialog.Builder(this.appContext);
               builder.setMessage(R.string.collage_lib_unlock_message);
               builder.setPositiveButton("Ok", this.confirmListener);
               builder.setNegativeButton("cancel", this.confirmListener);
               builder.show();
            } else {
               this.toggleGridLock();
            }
         } else if (id == R.id.button_collage_pattern_image) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // backgroundPanel.onPickerStarted() runs first. The picked image comes back under
            // request code 244.
            this.backgroundPanel.onPickerStarted();
            this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 244);
         } else if (id == R.id.button_collage_screen_mode) {
            // Screen mode cycles 0, 1, 2 and back. The button's icon and label follow the new
            // mode, and mode 1 also highlights the 1:1 ratio button.
            this.collageView.cycleMode();
            if (this.saveButton == null) {
               this.saveButton = this.findViewById(R.id.button_collage_screen_mode);
            }

            int mode = this.collageView.mode;
            if (mode == 0) {
               this.saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.instagram_sel, 0, 0);
               this.saveButton.setText(R.string.instagram);
            } else if (mode == 1) {
               this.saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_origin_sel, 0, 0);
               this.saveButton.setText(R.string.hdr_fx_original);
               this.highlightLayoutButton(0);
            } else {
               this.saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_collage_square, 0, 0);
               this.saveButton.setText(R.string.square);
            }
         }
      }

      ActionBarHelper.clean();
      TabStyler.applyStyle(this.appContext);
   }
    public ActionBarHelper loadingHelper;
    public float scaledSmallSize;
    public float scaledLargeSize;
    public AdController gridAdapter;
    public int screenWidth;
    public RecyclerView gridRecycler;
    public int menuBackgroundColor;
    public StickerPanel stickerPanel;
    public ViewGroup popupGroup;
    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;
    public ImageButton redrawCutButton;
    public ImageButton zoomCutButton;
    public SeekBar radiusBar;
    public SeekBar sizeSeekBar;
    public SeekBar blurCascadeSeekBar;
    public SeekBar cascadeNumberSeekBar;
    public SeekBar motionBlurDistanceBar;
    public SeekBar blurSeekBar;
    public SeekBar focalZoomHorizontalBar;
    public SeekBar focalZoomVerticalBar;

    public CollageArtActivity() {
        // Sets the same starting values as the field initializers. Screen sizes, views and bitmaps
        // are filled in later by onCreate and the load task.
        imageSaved = false;

        hostActivity = this;
        hostActivity2 = this;

        freeform = false;
        baseProgress = 14;
        appContext = this;
        hasChanged = false;
        seekBarListener = new CollageSeekBarListener();
        scaleFactor = 1.0F;
        cascadeOverlayShown = false;
        cascadeShown = false;
    }

    // Connects to the media scanner when constructed, scans its one file once connected, and
    // disconnects after the scan, so the caller does not need to keep a reference to register a
    // saved file.
    public final class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection scanner;
        public String mimeType;

        public FileScanner(Context context, File file, String mime) {
            filePath = file.getAbsolutePath();
            mimeType = mime;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    // Handles the result of the pattern picker and of the sticker store.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A pattern image was picked. The panel is recreated if the activity lost it, and the
        // image is handed over. The first time, the blur button is revealed with its bar set to
        // baseProgress × 4. Then the blur panel (5) opens.
        if (requestCode == 244 && resultCode == Activity.RESULT_OK) {
            if (this.backgroundPanel == null) {
                this.initPatternPanel();
            }

            if (this.backgroundPanel != null) {
                this.backgroundPanel.handleResult(resultCode, intent);
                View blurButton = this.findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_blur);
                if (blurButton != null && blurButton.getVisibility() != View.VISIBLE) {
                    this.collageBlurSeekBar.setProgress(this.baseProgress * 4);
                    blurButton.setVisibility(View.VISIBLE);
                }

                this.showPanel(5);
            }
        } else if (requestCode == 2311) {
            // After a finished download, the named pack's category is selected. Otherwise a
            // non-empty name opens that sticker directly.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String name = intent.getStringExtra("is_use_sticker");
                boolean isDownloadCompleted = intent.getBooleanExtra("is_download_completed", false);
                if (isDownloadCompleted) {
                    if (this.stickerPanel != null) {
                        // The list is reloaded first, so that a pack just downloaded has its page.
                        this.stickerPanel.reloadStickers();
                        this.stickerPanel.selectCategory(this.stickerPanel.findStickerIndex(name));
                    }
                } else if (name != null && !name.equals("")) {
                    if (this.stickerPanel != null) {
                        this.stickerPanel.openSticker(name);
                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Outside the eraser layer, back is offered in turn to the back press handler, the bottom
        // panel, the crop fragment, the handler again, the sticker manager and the sticker
        // overlay. After that it closes, in this order, the colour list, the swap prompt, the cell
        // selection, the filter prompt, an open panel and the context menu. Only when none of
        // these applies does it finish (after a save) or ask to discard changes.
        if (!this.eraserLayer.isShown()) {
            if (this.stickerManager == null) {
                this.stickerManager = new StickerManager();
            }

            if (this.backPressHandler == null) {
                this.backPressHandler = new BackPressHandler();
            }

            if (!this.backPressHandler.consumeBackPress(this.hostActivity2) && !BottomPanel.handleBackPress(this)) {
                if (this.cropFragment != null && this.cropFragment.isVisible()) {
                    this.cropFragment.dismissCrop();

                } else if (this.backPressHandler != null && this.backPressHandler.handleBackPress(this.hostActivity2)) {
                    Log.e("onBackPressed", "onBackPressed");

                } else {
                    if (this.stickerManager != null && this.stickerManager.handleBackPress()) {
                        return;
                    }
                    if (this.stickerContainer == null || !BackPressHandler.closeOverlay(this.stickerContainer)) {
                        if (this.colorContainer.getVisibility() == View.VISIBLE) {
                            this.showColorPalette();
                        } else if (this.cascadeShown) {
                            this.cascadeControl.setVisibility(View.INVISIBLE);
                            this.cascadeShown = false;
                        } else if (this.collageView != null && this.collageView.activeCell >= 0) {
                            this.collageView.clearSelection();
                        } else if (this.cascadeOverlayShown) {
                            this.cascadeOverlay.setVisibility(View.INVISIBLE);
                            this.cascadeOverlayShown = false;

                        } else if (this.viewFlipper != null && this.viewFlipper.getDisplayedChild() != 9) {
                            this.applyMode(10, -1);

                        } else if (this.popupGroup != null && this.popupGroup.getVisibility() == View.VISIBLE) {
                            this.popupGroup.setVisibility(View.INVISIBLE);
                        } else if (this.imageSaved) {
                            this.hostActivity.finish();

                        } else {
                            this.confirmDiscardChanges();

                        }
                    }
                }
            }
        } else {
            // Inside the eraser layer, back closes the innermost open part. A sub-panel gives way
            // to the option row, the eraser tools close without keeping edits, and at the option
            // row the sticker is only deselected.
            View panel;
            if (!this.panelLayout.isShown()) {
                if (this.editToolsLayout.isShown()) {
                    this.hideEraserView(false);
                    return;
                }

                if (this.eraserPanel.isShown()) {
                    if (this.activeSticker != null) {
                        this.activeSticker.setViewSelected(false);
                    }

                    return;
                }

                if (this.motionBlurLayout.isShown()) {
                    this.eraserPanel.setVisibility(View.VISIBLE);
                    panel = this.motionBlurLayout;
                } else {
                    if (this.borderPanel.isShown()) {
                        this.eraserPanel.setVisibility(View.VISIBLE);
                        panel = this.borderPanel;
                        panel.setVisibility(View.GONE);
                        return;
                    }

                    if (!this.blurLayout.isShown()) {
                        return;
                    }

                    this.eraserPanel.setVisibility(View.VISIBLE);
                    panel = this.blurLayout;
                }
            } else {
                this.eraserPanel.setVisibility(View.VISIBLE);
                panel = this.panelLayout;
            }

            panel.setVisibility(View.GONE);
        }
    }

    // Pen panel buttons. The opacity and colour buttons each toggle their own part and hide the
    // other; the arrows undo and redo pen layers, and OK closes the pen panel. target, when set,
    // is hidden at the end.
    public void onClickPent(View v) {
        View target = null;
        int viewId = v.getId();
        if (viewId == luxury.art.remove.background.photo.editor.R.id.btn_transparent_pen) {
            // Opacity: when hidden, it is shown and the colour list is hidden; when shown, it is
            // hidden below.
            if (this.overlayView.getVisibility() != View.VISIBLE) {
                this.overlayView.setVisibility(View.VISIBLE);
                this.colorList.setVisibility(View.GONE);
                return;
            }

            target = this.overlayView;
        } else if (viewId == luxury.art.remove.background.photo.editor.R.id.btn_pen_color) {
            // Colour list: when shown, it is hidden below; when hidden, it is shown and the
            // opacity part is hidden instead.
            int visibility = this.findViewById(luxury.art.remove.background.photo.editor.R.id.list_color).getVisibility();
            target = this.findViewById(luxury.art.remove.background.photo.editor.R.id.list_color);
            if (visibility != View.VISIBLE) {
                target.setVisibility(View.VISIBLE);
                target = this.overlayView;
            }
        } else if (viewId == luxury.art.remove.background.photo.editor.R.id.btn_pen_left) {
            this.undoSticker();
        } else if (viewId == luxury.art.remove.background.photo.editor.R.id.btn_pen_right) {
            this.redoSticker();
        } else if (viewId == luxury.art.remove.background.photo.editor.R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            this.applyMode(10, luxury.art.remove.background.photo.editor.R.id.button_mirror_pen);
        }
        if (target != null) target.setVisibility(8);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // The collage width and the layout base are the screen width. screenHeight bounds the
        // vertical centring in CollageView.centerContent.
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
        canvasSize = screenWidth;
        UiUtils.init(appContext);
        float density = getResources().getDisplayMetrics().density;
        // zoomX is the top of the band that centerContent centres the collage in, and zoomY is the
        // height taken off the screen for that band. At density 3 they are 276 and 420, and on a
        // 1080×2200 screen a square collage gets offsetY = 276 + (2200 − 420 − 1080) / 2 = 626.
        scaledSmallSize = 92.0F * density;
        scaledLargeSize = 140.0F * density;
        zoomX = scaledSmallSize;
        zoomY = scaledLargeSize;
        // Density, used as the scale for border widths.
        scaleFactor = density;
        Bundle extras = getIntent().getExtras();
        setContentView(luxury.art.remove.background.photo.editor.R.layout.activity_collage_art);
        setupViews();
        FrameLayout layout = (FrameLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.fml_collage_sponsor);
        SponsorBanner.show(this, layout, 1, SponsorSettings.getInstance().isEnabled(this));
        layout.bringToFront();
        loadingHelper = new ActionBarHelper(this);
        // imageCount selects the row of CollageBuilder.layouts used below, so it must be at
        // least 1 and within that table. For example, 3 images use row 2.
        int imageCount = readImageCount(extras);
        TextView view = (TextView) findViewById(luxury.art.remove.background.photo.editor.R.id.textView_header);
        radiusBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_round);
        radiusBar.setOnSeekBarChangeListener(seekBarListener);
        UiUtils.styleSeekBar(this, radiusBar);
        paddingSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_padding);
        paddingSeekBar.setOnSeekBarChangeListener(seekBarListener);
        UiUtils.styleSeekBar(this, paddingSeekBar);
        sizeSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_size);
        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        UiUtils.styleSeekBar(this, sizeSeekBar);
        collageBlurSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_collage_blur);
        collageBlurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        UiUtils.styleSeekBar(this, collageBlurSeekBar);
        borderSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_collage_border);
        borderSeekBar.setOnSeekBarChangeListener(seekBarListener);
        UiUtils.styleSeekBar(this, borderSeekBar);
        blurCascadeSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_collage_blur_cascade);
        blurCascadeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        UiUtils.styleSeekBar(this, blurCascadeSeekBar);
        cascadeNumberSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_cascade_number);
        cascadeNumberSeekBar.setOnSeekBarChangeListener(seekBarListener);
        UiUtils.styleSeekBar(this, cascadeNumberSeekBar);
        gridRecycler = (RecyclerView) findViewById(luxury.art.remove.background.photo.editor.R.id.recyclerView_grid);
        menuBackgroundColor = getResources().getColor(luxury.art.remove.background.photo.editor.R.color.main_bottom_menu_background);
        accentColor = getResources().getColor(luxury.art.remove.background.photo.editor.R.color.red_main);
        LinearLayoutManager manager = new LinearLayoutManager(appContext);
        manager.setOrientation(0);
        gridRecycler.setLayoutManager(manager);
        // Row imageCount − 1 of the layout table feeds the grid list. Tapping an item switches the
        // collage to that layout page.
        int[] layouts = CollageBuilder.layouts[imageCount - 1];
        gridAdapter = new AdController(layouts, new AdController.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CollageArtActivity.this.collageView.selectGrid(position);
            }
        }, menuBackgroundColor, accentColor, false, true);
        gridRecycler.setAdapter(gridAdapter);
        // The same adapter is kept as bannerController, which the load task and buildPieces update
        // when the photo count changes.
        bannerController = gridAdapter;
        gridRecycler.setItemAnimator(new DefaultItemAnimator());
        viewFlipper = (ViewFlipper) findViewById(luxury.art.remove.background.photo.editor.R.id.collage_view_flipper);
        // Child 9 is the idle child that panel 10 returns to.
        viewFlipper.setDisplayedChild(9);
        RecyclerView patternRecycler = (RecyclerView) findViewById(luxury.art.remove.background.photo.editor.R.id.recyclerView_pattern);
        LinearLayoutManager patternManager = new LinearLayoutManager(appContext);
        patternManager.setOrientation(0);
        colorContainer = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.color_container);
        patternRecycler.setLayoutManager(patternManager);
        // This must run before the adapter is set, because it creates backgroundPanel, whose adapter
        // is used on the next line.
        initPatternPanel();
        patternRecycler.setAdapter(backgroundPanel.patternAdapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());
        colorRecycler = (RecyclerView) findViewById(luxury.art.remove.background.photo.editor.R.id.recyclerView_color);
        LinearLayoutManager colorManager = new LinearLayoutManager(appContext);
        colorManager.setOrientation(0);
        colorRecycler.setLayoutManager(colorManager);
        if (HintPreferences.shouldShowFooterHint(this)) {
            // Hint that the footer scrolls: jump to its end, then back to the start.
            HorizontalScrollView footerScroll = (HorizontalScrollView) findViewById(luxury.art.remove.background.photo.editor.R.id.collage_footer_scrollview);
            footerScroll.bringToFront();
            footerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView scrollView = footerScroll;
                    // Scrolls to the end of the content width. The second runnable, 1.5 s after
                    // the start, scrolls back with fullScroll(17), which is FOCUS_LEFT.
                    scrollView.scrollTo(scrollView.getChildAt(0).getMeasuredWidth(), 0);
                }
            }, 350L);
            footerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerScroll.fullScroll(17);
                }
            }, 1500L);
        }
        // The load task decodes the photos and builds the collage view. It receives the launch
        // extras first and the saved state second, and uses the activity as the view's click
        // listener.
        InitTask initTask = new InitTask();
        initTask.attach(this);
        initTask.executeTask(new Bundle[]{extras, bundle});
        deleteButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_delete);
        Button swapButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_swap);
        Button cascadeButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_cascade);
        Button screenModeButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_screen_mode);
        centerButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_center);
        Button fitButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_fit);
        Button cropButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_crop);
        Button rotateLeftButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_rotate_left);
        Button rotateRightButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_rotate_right);
        Button flipHorizontalButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_flip_horizontal);
        Button flipVerticalButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_flip_vertical);
        Button zoomInButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_zoom_in);
        Button zoomOutButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_context_zoom_out);
        moveButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_move);
        lockButton = (Button) findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_grid_lock);
        setupContextButtons();
        stickerEditLayer = (FrameLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.fl_sticker_edit);
        eraserLayer = (FrameLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.fl_eraser_sticker);
        eraserPanel = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.ll_sticker_edit_option);
        editToolsLayout = (RelativeLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.ll_sticker_edit_eraser);
        panelLayout = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.ll_sticker_edit_transparent);
        sizeCountText = (TextView) findViewById(luxury.art.remove.background.photo.editor.R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(luxury.art.remove.background.photo.editor.R.id.tvHardnessCount);
        eraserSizeBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_size_cut);
        eraserHardnessBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_hardness_cut);
        // Starting progress only; showEraserView replaces both values with the saved ones when an
        // eraser opens.
        eraserSizeBar.setProgress(25);
        eraserHardnessBar.setProgress(75);
        stickerOpacitySeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_opacity);
        blurSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_blur);
        circleSizePaint = (CircleSizePaint) findViewById(luxury.art.remove.background.photo.editor.R.id.circleSize);
        circleSizePaint.setShow(false);
        backButton = (ImageButton) findViewById(luxury.art.remove.background.photo.editor.R.id.btnBackEraser);
        eraserLayout = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.layout_eraser);
        redrawLayout = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.layout_redraw);
        zoomLayout = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.layout_zoom);
        zoomCutButton = (ImageButton) findViewById(luxury.art.remove.background.photo.editor.R.id.btn_zoom_cut);
        eraserCutButton = (ImageButton) findViewById(luxury.art.remove.background.photo.editor.R.id.btn_eraser_cut);
        eraserCutButton.setSelected(true);
        redrawCutButton = (ImageButton) findViewById(luxury.art.remove.background.photo.editor.R.id.btn_redraw_cut);
        // The eraser views just found are aliased for setupModeListeners, then the size and
        // hardness bars get their listeners.
        setupEraserButtons();
        setupEraserSeekBars();
        stickerOpacitySeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_opacity);
        UiUtils.styleSeekBar(this, stickerOpacitySeekBar);
        stickerOpacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Sticker effect panels. Their bars share seekBarListener, which applies motion blur and
        // focal zoom only when a drag stops.
        motionBlurLayout = (RelativeLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.ll_sticker_edit_motion_blur);
        blurLayout = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.ll_sticker_edit_blur);
        borderPanel = (RelativeLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.ll_sticker_edit_focal_zoom);
        motionBlurDistanceBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);
        motionBlurAngleBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_motion_blur_angle);
        motionBlurAngleBar.setOnSeekBarChangeListener(seekBarListener);
        focalZoomHorizontalBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_focal_zoom_horizontal);
        focalZoomHorizontalBar.setOnSeekBarChangeListener(seekBarListener);
        focalZoomVerticalBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_focal_zoom_vertical);
        focalZoomVerticalBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_blur);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    // Releases the bitmaps held by the activity, the collage view and the pattern panel.
    @Override
    public void onDestroy() {
        super.onDestroy();
        int index = 0;
        // Each source photo is recycled. The cells then release their own resources, and the
        // view's cell bitmaps are recycled and cleared.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] != null) {
                    bitmaps[i].recycle();
                }
            }
        }
        if (collageView != null) {
            if (collageView.layerGroups != null) {
                for (int i = 0; i < collageView.layerGroups.size(); i++) {
                    for (int j = 0; j < collageView.layerGroups.get(i).cells.length; j++) {
                        if (collageView.layerGroups.get(i).cells[j] != null) {
                            collageView.layerGroups.get(i).cells[j].release();
                        }
                    }
                }
            }
            // cellBitmaps entries are checked for earlier recycling and set to null, unlike the
            // activity's own array.
            if (collageView.cellBitmaps != null) {
                while (index < collageView.cellBitmaps.length) {
                    Bitmap[] cellBitmaps = collageView.cellBitmaps;
                    if (cellBitmaps[index] != null) {
                        if (!cellBitmaps[index].isRecycled()) {
                            collageView.cellBitmaps[index].recycle();
                        }
                        collageView.cellBitmaps[index] = null;
                    }
                    index++;
                }
            }
        }
        if (backgroundPanel != null) {
            Bitmap patternBitmap = backgroundPanel.image;
            if (patternBitmap != null) {
                patternBitmap.recycle();
            }
        }
        if (collageView != null) {
            if (collageView.cellValues != null) {
                collageView.cellValues.clear();
            }
        }
    }
    public RelativeLayout focalZoomLayout;
    public ViewGroup contextMenu;

    public void onEditStickerBtnClick(View view) {
        // Sticker option buttons. Opening a sub-panel hides the option row and loads the panel's
        // bars from activeSticker, and each Done button reverses that. Eraser undo and redo act on
        // the open eraser.
        switch (view.getId()) {
            case R.id.btn_sticker_motion_blur:
                eraserPanel.setVisibility(View.GONE);
                motionBlurLayout.setVisibility(View.VISIBLE);
                // Distance is stored ×10 in the bar, so 2.5 shows as 25 on a bar that ends at 50.
                int distance = (int) (this.activeSticker.getMotionBlurDistance() * 10.0f);
                this.motionBlurDistanceBar.setProgress(distance);
                this.motionBlurDistanceBar.setMax(50);
                int angle = (int) (this.activeSticker.getMotionBlurAngle() * 10.0f);
                this.motionBlurAngleBar.setProgress(angle);
                return;
            case R.id.btn_sticker_eraser:
                showEraserView();
                return;
            case R.id.btn_sticker_blur:
                eraserPanel.setVisibility(View.GONE);
                blurLayout.setVisibility(View.VISIBLE);
                blurSeekBar.setProgress(TabStyler.toProgress(activeSticker.getBlurSticker()));
                return;
            case R.id.btn_transparent_sticker_done:
                eraserPanel.setVisibility(View.VISIBLE);
                panelLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_blur_sticker_done:
                eraserPanel.setVisibility(View.VISIBLE);
                blurLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_eraser_undo:
                eraserView.undo();
                return;
            case R.id.btn_eraser_redo:
                eraserView.redo();
                return;
            case R.id.btn_eraser_sticker_done:
                hideEraserView(true);
                return;
            case R.id.btn_sticker_transparent:
                eraserPanel.setVisibility(View.GONE);
                panelLayout.setVisibility(View.VISIBLE);
                stickerOpacitySeekBar.setProgress(activeSticker.getBitmapAlpha());
                return;
            case R.id.btn_sticker_focal_zoom:
                eraserPanel.setVisibility(View.GONE);
                borderPanel.setVisibility(View.VISIBLE);
                focalZoomHorizontalBar.setProgress(activeSticker.getFocalZoomHorizontal());
                focalZoomVerticalBar.setProgress(activeSticker.getFocalZoomVertical());
                return;
            case R.id.btn_focal_zoom_sticker_done:
                eraserPanel.setVisibility(View.VISIBLE);
                borderPanel.setVisibility(View.GONE);
                return;
            case R.id.btn_motion_blur_sticker_done:
                eraserPanel.setVisibility(View.VISIBLE);
                motionBlurLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the lock state so the next grid collage opens with it.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("is_grid_locked2", gridLocked);
        editor.commit();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // State can be restored before the load task has set the sticker container. In that case
        // the same stacking the task sets up is done here: stickers, footer, flipper, header,
        // decoration, context menu and the two prompts are brought to the front in that order, so
        // the later ones end on top.
        if (this.backPressHandler == null) {
            this.backPressHandler = new BackPressHandler();
        }
        if (this.stickerManager == null) {
            this.stickerManager = new StickerManager();
        }
        if (this.stickerContainer == null) {
            this.stickerContainer = findViewById(R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
            // Unlike the load task's listener, this one casts every added child to DecorateView.
            this.stickerContainer.setOnHierarchyChangeListener(new ChildChangeListener());
            View footer = this.findViewById(R.id.collage_footer_container);
            footer.bringToFront();
            if (this.viewFlipper == null) {
                this.viewFlipper = this.findViewById(R.id.collage_view_flipper);
            }
            if (this.viewFlipper != null) {
                this.viewFlipper.bringToFront();
            }

            View header = this.findViewById(R.id.collage_header);
            if (header != null) {
                header.bringToFront();
            }

            this.findViewById(R.id.rlt_collage_decoration).bringToFront();

            if (this.contextMenu == null) {
                this.contextMenu = this.findViewById(R.id.collage_context_menu);
            }

            if (this.contextMenu != null) {
                this.contextMenu.bringToFront();
            }

            this.cascadeControl = this.findViewById(R.id.select_image_swap);
            if (this.cascadeControl != null) {
                this.cascadeControl.bringToFront();
                this.cascadeControl.setVisibility(View.INVISIBLE);
            }

            this.cascadeOverlay = this.findViewById(R.id.select_image_filter);
            if (this.cascadeOverlay != null) {
                this.cascadeOverlay.bringToFront();
                this.cascadeOverlay.setVisibility(View.INVISIBLE);
            }

        }

        // Passes the saved bundle, the sticker container and the text fragment container to the
        // handler's restore.
        if (this.backPressHandler != null) {
            this.backPressHandler.restore(this.hostActivity2, savedInstanceState, this.stickerContainer,
                    this.fragmentContainerId, null);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The handler's state is written before the superclass saves the rest.
        if (this.backPressHandler != null) {
            this.backPressHandler.save(outState, this.stickerContainer, null);
        }

        super.onSaveInstanceState(outState);
    }

    public void showShopFragment() {
        // Adds the sticker panel once, reusing a panel already attached under "ShopFragmentTab"
        // after the activity is recreated.
        if (this.stickerPanel == null) {
            this.stickerPanel = (StickerPanel) this.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (this.stickerPanel == null) {
                this.stickerPanel = StickerPanel.newInstance(this.getIntent().getExtras(), true);
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fml_collage_sticker_shop_container, this.stickerPanel, "ShopFragmentTab");
                transaction.commit();
            }
        }
    }

    public final void confirmDiscardChanges() {
        // The dialog's positive button finishes the activity through runAfterCheck.
        DialogHelper.showConfirmDialog(this, null, this.getString(R.string.discard_unsave_change), this.getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityHelper.runAfterCheck(CollageArtActivity.this, new Callback() {
                    @Override
                    public void run() {
                        CollageArtActivity.this.finish();
                    }
                });
            }
        });
    }

    public void showStickerPage() {
        // Closes tool panels, shows the idle child and clears the highlighted button.
        this.applyMode(10, -1);
        this.viewFlipper.setDisplayedChild(9);
        this.setActiveButton(-1);
    }

    // Keeps the pen views up to the current position and appends the new pen view after them.
    public final ArrayList<CollageItem> buildPenViewList() {
        if (this.selectedIndex > this.collageItems.size()) {
            this.selectedIndex = this.collageItems.size();
        }
        ArrayList<CollageItem> penViews = new ArrayList<>();

        // Layers undone past selectedIndex are dropped. With [a, b, c] and selectedIndex 1, the
        // result is [a, new] and selectedIndex becomes 2.
        for (int index = 0; index < this.selectedIndex; ++index) {
            penViews.add(this.collageItems.get(index));
        }
        penViews.add(penViews.size(), this.stickerView);
        this.selectedIndex = selectedIndex + 1;
        return penViews;
    }


    public void confirmDeleteImage() {
        // The last image cannot be deleted; a toast refuses it instead of opening the dialog.
        if (collageView.layerGroups.get(0).cells.length == 1) {
            Toast toast = Toast.makeText(appContext, R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setMessage(R.string.delete_image_message);
            builder.setCancelable(true);
            builder.setPositiveButton(this.getString(R.string.positive_dialog_button), new ApplyLayoutListener());
            builder.setNegativeButton(this.getString(R.string.negative_dialog_button), new NoOpClickListener());
            dialog = builder.create();
            dialog.show();
        }

    }

    public final void addPenView() {
        // Starts a new pen layer on top of the earlier ones. The shared paint takes the current
        // colour, a 12-pixel round stroke, and an alpha of opacity × 2: full opacity 100 gives
        // 200, and 50 gives 100. The layer is appended, and selectedIndex points past it.
        this.stickerView = new CollageItem(this);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(selectedColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStrokeWidth(12);

        int alpha = (int) (this.opacitySeekBar.getProgress() * this.getPenScale());

        paint.setAlpha(alpha);

        Log.e("pentouch", " int " + alpha);

        canvasLayout.addView(this.stickerView);
        collageItems.add(this.stickerView);
        this.selectedIndex = collageItems.size();
    }

    public final void replacePenView() {
        // Same paint setup as addPenView, used after an undo. undoSticker already removed the
        // undone layers from canvasLayout; now they also leave collageItems, so redo can no longer
        // bring them back.
        this.stickerView = new CollageItem(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(selectedColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStrokeWidth(12);

        int alpha = (int) (this.opacitySeekBar.getProgress() * this.getPenScale());

        paint.setAlpha(alpha);

        Log.e("pentouch", " int " + alpha);


        canvasLayout.addView(this.stickerView);
        ArrayList<CollageItem> penViews = buildPenViewList();
        collageItems.clear();
        collageItems.addAll(penViews);
    }

    public final float getPenScale() {
        // Constant factor of 2.0 between the opacity bar (0 to 100) and the paint alpha.
        return 0.20f * 10.0f;
    }

    // Installed on the sticker container when state is restored before loading finishes. Each
    // added child gets a touch-up callback that applies the single-cell collage matrix to its
    // data, so decorate stickers follow a one-photo collage.
    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorateData data) {
                    Matrix matrix = CollageArtActivity.this.getStickerMatrix();
                    if (matrix != null) {
                        data.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    // One pen layer: a full-size view with its own bitmap. The stroke in progress is drawn live
    // with the activity's paint, and on release it is painted into the bitmap, so later strokes on
    // the same layer keep it. A blue circle marks the finger while it moves.
    public class CollageItem extends View {

        public int xLeft;
        public Path strokePath;
        public Paint bitmapPaint;
        public Paint circlePaint;
        public Bitmap bitmap;
        public Path cursorPath;
        public float lastX;
        public float lastY;
        public Canvas canvas;

        public CollageItem(Context context) {
            super(context);

            this.strokePath = new Path();
            // Flag 4 is Paint.FILTER_BITMAP_FLAG, which smooths the baked bitmap when it is drawn.
            this.bitmapPaint = new Paint(4);
            this.circlePaint = new Paint();
            this.cursorPath = new Path();

            this.circlePaint.setAntiAlias(true);
            this.circlePaint.setColor(Color.BLUE);
            this.circlePaint.setStyle(Paint.Style.STROKE);
            this.circlePaint.setStrokeJoin(Paint.Join.MITER);
            this.circlePaint.setStrokeWidth(4.0F);
        }

        public final void finishStroke() {
            // Ends the path at the last point, bakes it into the layer's bitmap when the canvas
            // exists, and clears both the path and the cursor.
            this.strokePath.lineTo(this.lastX, this.lastY);
            this.cursorPath.reset();
            if (this.canvas != null) {
                this.canvas.drawPath(this.strokePath, CollageArtActivity.getPaint(CollageArtActivity.this));
            }
            this.strokePath.reset();
        }

        public void touchDown(float x, float y) {
            this.startStroke(x, y);
            this.invalidate();
        }

        public void touchMove(float x, float y) {
            this.extendStroke(x, y);
            this.invalidate();
        }

        public void touchUp(float x, float y) {
            this.finishStroke();
            this.invalidate();
        }

        public final void extendStroke(float x, float y) {
            // Moves shorter than 4 pixels on both axes are ignored. Otherwise a quadratic segment
            // uses the last point as its control and ends at the midpoint: from (0, 0) to (10, 2)
            // it ends at (5, 1). The cursor circle of radius 30 follows the point.
            float dx = Math.abs(x - this.lastX);
            float dy = Math.abs(y - this.lastY);
            if (dx >= 4.0F || dy >= 4.0F) {
                this.strokePath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0F,
                        (y + this.lastY) / 2.0F);

                this.lastX = x;
                this.lastY = y;
                this.cursorPath.reset();
                this.cursorPath.addCircle(this.lastX, this.lastY, 30.0F, Path.Direction.CW);
            }

        }

        public final void startStroke(float x, float y) {
            this.strokePath.reset();
            this.strokePath.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
        }

        public int getxLeft(){
            // Horizontal offset that saveCollage uses when drawing this layer's cache into the
            // export.
            return xLeft;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.bitmapPaint);

            canvas.drawPath(this.strokePath, CollageArtActivity.getPaint(CollageArtActivity.this));
            canvas.drawPath(this.cursorPath, this.circlePaint);
        }

        @Override
        public void onSizeChanged(int width, int height, int oldw, int oldh) {
            // Creates a new bitmap and canvas at the new size; strokes baked before a size change
            // are not carried over.
            super.onSizeChanged(width, height, oldw, oldh);
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }

        public void setxLeft(int xLeft){
            this.xLeft = xLeft;
        }
    }

    // Writes the collage off the main thread, then acts on mode: 0 and 4 announce the save (4 also
    // finishes the activity), 1 shares the file, and 3 opens SaveAndShareActivity. The loading
    // indicator covers the whole run.
    public class SaveImageTask extends BackgroundTask<Object, Object, Object> {
        public int mode;
        public String outputPath;

        public SaveImageTask() {
            mode = 0;
            outputPath = null;

        }

        @Override
        public Object doInBackground(Object... params) {
            // params[0] must be an Integer mode; without params the mode stays 0.
            if (params != null) {
                mode = (Integer) params[0];
            }
            outputPath = CollageView.buildOutputPath(collageView, canvasSize, screenHeight);

            return null;
        }

        @Override
        public void onPreExecute() {
            getCollageHelper(CollageArtActivity.this).showLoading();
        }

        @Override
        public void onPostExecute(Object param) {
            getCollageHelper(CollageArtActivity.this).hideLoading();
            // A collage that could not be written is reported, and nothing is shown as saved.
            if (outputPath == null) {
                Toast.makeText(appContext, R.string.error, Toast.LENGTH_LONG).show();
                return;
            }
            if (mode != 0 && mode != 4) {
                if (mode == 1) {
                    super.onPostExecute(param);

                    try {
                        // Shares the JPEG through a content URI with read permission. If no app
                        // can receive it, a toast reports the failure.
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setType("image/jpeg");
                        if (outputPath != null) {
                            shareIntent.putExtra("android.intent.extra.STREAM", TabStyler.getFileUri(CollageArtActivity.this, new File(outputPath), false));
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(shareIntent);
                        }
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(appContext, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                    }
                } else if (mode == 3) {

                    // Request 1543 carries the file path under "KEY_CHOOSE".
                    ActivityHelper.runAfterCheck(CollageArtActivity.this, new Callback() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(appContext, SaveAndShareActivity.class);
                            if (outputPath != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_CHOOSE", outputPath);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1543);
                            }
                        }
                    });
                }
            } else {
                super.onPostExecute(param);
                Toast toast = Toast.makeText(appContext,
                        String.format(getString(R.string.save_image_message), getString(R.string.directory)),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                // The scan registers the new file so gallery apps can list it.
                new FileScanner(getApplicationContext(), new File(outputPath), null);
                if (mode == 4) {
                    finish();
                }

            }

            // Queues a media scan of the saved file.
            new FileScanner(getApplicationContext(), new File(outputPath), null);

        }
    }
    public AdController bannerController;
    public int containerId = R.id.sticker_grid_fragment_container;

	// Runs at launch. It decodes the selected photos in the background, then on the main thread
	// builds the collage view, the pen canvas, the panels and the sticker layers. If no photo
	// could be decoded, it reports an error and finishes the activity.
	public class LoadPhotosTask
			extends BackgroundTask<Bundle, Void, Void> {

		public View.OnClickListener clickListener;
		public int loadedCount;
		public Bundle params;
		public Bundle extras;

		public LoadPhotosTask setClickListener(
				View.OnClickListener paramOnClickListener) {
			clickListener = paramOnClickListener;
			return this;
		}

		@Override
		public Void doInBackground(Bundle... bundleArray) {
			int i = 0;
			this.params = bundleArray[0];
			this.extras = bundleArray[1];
			// Both flags are read from the extras before any decoding, because decodeFromMediaId
			// and the layout code read freeform.
			CollageArtActivity.this.freeform = this.params.getBoolean("is_scrap_book", false);
			CollageArtActivity.this.fitEnabled = this.params.getBoolean("is_shape", false);
			long[] photoIds = this.params.getLongArray("photo_id_list");
			int[] orientations = this.params.getIntArray("photo_orientation_list");
			this.loadedCount = 0;
			if (photoIds != null) {
				this.loadedCount = photoIds.length;
				CollageArtActivity.this.bitmaps = new Bitmap[this.loadedCount];
				int j = this.loadedCount;
				if (j < 3) {
					j = 3;
				}
				// The decode size is computed for at least three images, so one or two photos
				// decode at the same size as three.
				int size = TabStyler.getMaxSize(CollageArtActivity.this.appContext, j, 1500.0F);
				int loadFailures = 0;
				for (j = 0; j < this.loadedCount; j++) {
					Bitmap bitmap = TabStyler.decodeFromMediaId(CollageArtActivity.this.appContext,
                            photoIds[j], orientations[j], size, CollageArtActivity.this.freeform);
					if (bitmap != null) {
						CollageArtActivity.this.bitmaps[j] = bitmap;
					} else {
						loadFailures++;
					}
				}
				// For example, four ids with the second failing leave three bitmaps (the first,
				// third and fourth) and a loadedCount of 3.
				if (loadFailures > 0) {
					// keep only the photos that could be decoded
					Bitmap[] validBitmaps = new Bitmap[this.loadedCount - loadFailures];
					int next = 0;
					for (int k = 0; k < this.loadedCount; k++) {
						if (CollageArtActivity.this.bitmaps[k] != null) {
							validBitmaps[next] = CollageArtActivity.this.bitmaps[k];
							next++;
						}
					}
					this.loadedCount = (this.loadedCount - loadFailures);
					CollageArtActivity.this.bitmaps = validBitmaps;
				}
			} else {
				// Single-image case: one bitmap from a file path, rotated when an orientation list
				// is present.
				String selectedImagePath = this.params.getString("selected_image_path");
				if (selectedImagePath != null) {
					this.loadedCount = 1;
					CollageArtActivity.this.bitmaps = new Bitmap[this.loadedCount];
					i = this.loadedCount;
					if (i < 3) {
						i = 3;
					}
					CollageArtActivity.this.bitmaps[0] = TabStyler.decodeFromPath(selectedImagePath,
                            TabStyler.getMaxSize(CollageArtActivity.this.appContext, i, 1500.0F), CollageArtActivity.this.freeform);
					if (orientations != null) {
						CollageArtActivity.this.bitmaps[0] = TabStyler.rotateBitmap(CollageArtActivity.this.bitmaps[0],
                                selectedImagePath, orientations[0]);
					}
				}
			}
			// A new filter record for each decoded photo; zero photos give an empty array.
			CollageArtActivity.this.stickerItems = new CellFilter[this.loadedCount];
			for (i = 0; i < CollageArtActivity.this.stickerItems.length; i++) {
				CollageArtActivity.this.stickerItems[i] = new CellFilter();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// The loading indicator shown in onPreExecute is hidden whatever the outcome.
			CollageArtActivity.getCollageHelper(CollageArtActivity.this).hideLoading();
			if (this.loadedCount > 0) {
                if (!CollageArtActivity.this.freeform) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CollageArtActivity.this.appContext);
                    // Freeform collages keep the lock state as it is; grid collages load it from
                    // preferences.
                    gridLocked = prefs.getBoolean("is_grid_locked2", gridLocked);
                    updateLockIcon();
                }
				// If photos failed to decode, the grid list was built for the requested count. It
				// is switched to the row for the bitmaps actually loaded, for example row 2 when
				// three of four photos decode.
				if (CollageBuilder.layouts[CollageArtActivity.this.bitmaps.length
                        - 1] != CollageArtActivity.this.bannerController.currentLayout) {
					CollageArtActivity.this.bannerController.setLayout(
                            CollageBuilder.layouts[CollageArtActivity.this.bitmaps.length - 1]);
                    CollageArtActivity.this.bannerController.refresh();
				}
				// The handle icons and the shadow must exist before the view is constructed,
				// because its rebuildLayout passes them into every cell.
				if (CollageArtActivity.this.freeform) {
					CollageArtActivity.this.originalBitmap = BitmapFactory
							.decodeResource(CollageArtActivity.this.getResources(),
                                    R.drawable.ic_delete);
					CollageArtActivity.this.resultBitmap = BitmapFactory
							.decodeResource(CollageArtActivity.this.getResources(),
                                    R.drawable.ic_zoom);
				}
				if (CollageArtActivity.this.freeform) {
                    CollageArtActivity.this.ninePatch = (NinePatchDrawable) ContextCompat.getDrawable(CollageArtActivity.this.appContext,
                            R.drawable.shadow_7);
				}
				// The constructor builds every layout from bitmaps at canvasSize by screenHeight.
				CollageArtActivity.this.collageView = CollageArtActivity.this.new CollageView(
                        CollageArtActivity.this.appContext, CollageArtActivity.this.canvasSize, CollageArtActivity.this.screenHeight);
				CollageArtActivity.this.mainLayout = (RelativeLayout) CollageArtActivity.this
                        .findViewById(R.id.collage_main_layout);
				// The pen canvas is a FrameLayout of canvasSize by screenHeight, added after the
				// collage view so it sits above it. setCanvasLayout also makes it
				// drawingContainer.
				CollageArtActivity.setCanvasLayout(CollageArtActivity.this, new FrameLayout(CollageArtActivity.this.appContext));
				CollageArtActivity.getCanvasLayout(CollageArtActivity.this).setLayoutParams(
						new FrameLayout.LayoutParams(CollageArtActivity.this.canvasSize,
                                CollageArtActivity.this.screenHeight));
				CollageArtActivity.getCanvasLayout(CollageArtActivity.this).setDrawingCacheEnabled(true);
                CollageArtActivity.getCanvasLayout(CollageArtActivity.this).bringToFront();
				CollageArtActivity.this.mainLayout.addView(CollageArtActivity.this.collageView);
				CollageArtActivity.this.mainLayout
                        .addView(CollageArtActivity.getCanvasLayout(CollageArtActivity.this));
				// The four panel animations exist only from here on, and showPanel reads them.
				CollageArtActivity.setSlideInAnimation(CollageArtActivity.this, AnimationUtils
						.loadAnimation(CollageArtActivity.this.hostActivity,
                                R.anim.slide_top_bottom_for_start));
				CollageArtActivity.setSlideOutAnimation(CollageArtActivity.this, AnimationUtils
						.loadAnimation(CollageArtActivity.this.hostActivity,
                                R.anim.slide_top_bottom_for_exit));
				CollageArtActivity.setFadeInAnimation(CollageArtActivity.this, AnimationUtils
						.loadAnimation(CollageArtActivity.this.hostActivity,
                                R.anim.slide_bottom_top_for_start));
				CollageArtActivity.setFadeOutAnimation(CollageArtActivity.this, AnimationUtils
						.loadAnimation(CollageArtActivity.this.hostActivity,
                                R.anim.slide_bottom_top_for_exit));
                CollageArtActivity.this.collageView.setOnClickListener(clickListener);
				// A single photo gets its own layout setup; any other count resets the blur level
				// to 0.
				if (this.loadedCount == 1) {
					CollageArtActivity.applySinglePhotoLayout(CollageArtActivity.this);
				} else {
					CollageArtActivity.setBlurLevel(CollageArtActivity.this, 0);
				}
				if (CollageArtActivity.this.freeform) {
					CollageArtActivity.setupScrapBookMode(CollageArtActivity.this);
				}
				// The sticker shop container is sized to the panel height and full width (-1 is
				// MATCH_PARENT) before the panel fragment is added.
				FrameLayout shopContainer = (FrameLayout) CollageArtActivity.this
                        .findViewById(R.id.fml_collage_sticker_shop_container);
				ViewGroup.LayoutParams layoutParams = shopContainer.getLayoutParams();
				layoutParams.height = ScreenUtils.getPanelHeight();
				layoutParams.width = -1;
				shopContainer.setLayoutParams(layoutParams);
                CollageArtActivity.this.showShopFragment();
				CollageArtActivity.this.stickerContainer = ((FrameLayout) CollageArtActivity.this
                        .findViewById(R.id.sticker_view_container));
				CollageArtActivity.this.stickerContainer.bringToFront();
				CollageArtActivity.this.findViewById(R.id.collage_footer_container)
						.bringToFront();
				if (CollageArtActivity.this.viewFlipper == null) {
                    CollageArtActivity.this.viewFlipper = ((ViewFlipper) CollageArtActivity.this
                            .findViewById(R.id.collage_view_flipper));
                }
                CollageArtActivity.this.viewFlipper.bringToFront();
				CollageArtActivity.this.findViewById(R.id.collage_header)
						.bringToFront();
				CollageArtActivity.this.findViewById(R.id.rlt_collage_decoration)
						.bringToFront();
                // The context menu is stored under three names. clearSelection hides it through
                // bottomContainer, tile selection shows it through toolContainer, and back presses
                // check it through popupGroup.
                CollageArtActivity.this.contextMenu = ((ViewGroup) CollageArtActivity.this
                        .findViewById(R.id.collage_context_menu));
                CollageArtActivity.this.contextMenu.bringToFront();
                CollageArtActivity.this.toolContainer = CollageArtActivity.this.contextMenu;
                CollageArtActivity.this.bottomContainer = CollageArtActivity.this.contextMenu;
                CollageArtActivity.this.popupGroup = CollageArtActivity.this.contextMenu;
                CollageArtActivity.this.cascadeControl = CollageArtActivity.this
                        .findViewById(R.id.select_image_swap);
                CollageArtActivity.this.cascadeControl.bringToFront();
                CollageArtActivity.this.cascadeControl.setVisibility(View.INVISIBLE);
                CollageArtActivity.this.cascadeOverlay = CollageArtActivity.this
                        .findViewById(R.id.select_image_filter);
                CollageArtActivity.this.cascadeOverlay.bringToFront();
                CollageArtActivity.this.cascadeOverlay.setVisibility(View.INVISIBLE);
				// From here on, decorate stickers added to the container follow a one-cell collage
				// when touched.
				CollageArtActivity.this.stickerContainer.setOnHierarchyChangeListener(
						new LoadedHierarchyListener());
                CollageArtActivity.this.colorPicker = (ColorListPicker) CollageArtActivity.this.findViewById(R.id.line_color_picker);
                // The border colour picker starts at white and writes BorderConfig.color whenever
                // it changes.
                CollageArtActivity.this.colorPicker.setColors(ColorPalette.colors);
                CollageArtActivity.this.colorPicker.setSelectedColor(Color.WHITE);
                CollageArtActivity.this.colorPicker.setOnColorChangedListener(new ColorChangeListener());
                CollageArtActivity.this.findViewById(CollageArtActivity.this.fragmentContainerId).bringToFront();
                CollageArtActivity.this.backPressHandler = new BackPressHandler();
                CollageArtActivity.this.findViewById(CollageArtActivity.this.containerId).bringToFront();
                CollageArtActivity.this.stickerManager = new StickerManager();
				// With launch extras present, both the back press handler and the sticker manager
				// are given the sticker container to restore into.
				if (this.extras != null) {
                    CollageArtActivity.this.backPressHandler.restore(CollageArtActivity.this.hostActivity2, CollageArtActivity.this.stickerContainer, CollageArtActivity.this.fragmentContainerId);
                    CollageArtActivity.this.stickerManager.restore(CollageArtActivity.this.hostActivity2, CollageArtActivity.this.stickerContainer);
				}
				return;
			}
			Toast toast = Toast.makeText(CollageArtActivity.this.appContext,
					R.string.collage_loading_error_message,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
            CollageArtActivity.this.finish();
		}

		@Override
		public void onPreExecute() {
			CollageArtActivity.getCollageHelper(CollageArtActivity.this).showLoading();
		}

	    public class ColorChangeListener implements OnColorChangedListener {

		    @Override
		    public void onColorChanged(int color) {
			    // The border colour is a static in BorderConfig, so the collage view only needs a
			    // redraw to use it.
			    BorderConfig.color = color;
                View view = CollageArtActivity.this.collageView;
                if (view != null) {
                    view.invalidate();
                }
		    }
	    }

        public class LoadedHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only DecorateView children get the callback; other children are left as they
                // are.
                if (child instanceof DecorateView) {
                    ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                        @Override
                        public void onTouchUp(DecorateData data) {
                            Matrix matrix = CollageArtActivity.this.getStickerMatrix();
                            if (matrix != null) {
                                data.applyMatrix(matrix);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        }
	}

	// Callbacks from the background panel: reset, plain colour, pattern and picked image.
	public class PhotoPickCallback implements BottomPanel.Callback {

		@Override
		public void onReset() {
			// Layout mode 0 draws the plain background paint again instead of a bitmap.
			CollageArtActivity.this.collageView.layoutMode = 0;
		}

		@Override
		public void onColorSelected(int color) {
			CollageArtActivity.this.collageView.selectColor(color);
		}

		@Override
		public void onPatternSelected(int index, Bitmap bitmap) {
			CollageArtActivity.this.collageView.setItemBitmap(index, bitmap);
		}

		@Override
		public void onBackgroundChanged(Bitmap paramBitmap) {
			// If the collage view does not exist yet, hasChanged records the change so the view's
			// constructor applies it. Otherwise the previous pattern bitmap is recycled and the
			// background is rebuilt at the current blur level and drawn as a bitmap (layoutMode
			// 1).
			if (paramBitmap != null) {
				if (CollageArtActivity.this.collageView == null) {
                    CollageArtActivity.this.hasChanged = true;
                } else {
                    CollageArtActivity.this.hasChanged = false;
                }
				if (CollageArtActivity.this.collageView != null) {
					Bitmap bitmap = CollageArtActivity.this.collageView.backgroundBitmap;
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				if (CollageArtActivity.this.collageView != null) {
                    CollageArtActivity.this.collageView.applyBackground(CollageArtActivity.getBlurLevel(CollageArtActivity.this), false);
                    CollageArtActivity.this.collageView.layoutMode = 1;
                    CollageArtActivity.this.collageView.invalidate();
				}
			}
		}
	}

    public ActionBarHelper actionBarHelper;
    public ViewGroup toolContainer;
    public SeekBar cascadeSeekBar;
    public View overlayView2;
    public DialogInterface.OnClickListener dialogListener = new DialogClickListener();
    public int lastCellIndex = -1;
    public LinearLayout toolbarLayout;
    public LinearLayout optionsLayout;
    public ViewGroup bottomContainer;
    public NinePatchDrawable frameDrawable;
    public View contentView;
    public Animation inAnimation;
    public Animation outAnimation;
    public Animation toolAnimation;
    public int selectedPosition = -1;
    public boolean panelOpen = false;
    public int borderThickness = 11;
    public int defaultSize = 14;
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmClickListener();
    public int lastToolIndex = -1;
    public static boolean clampToBounds = false;
    public int cellSize;
    public ViewGroup decorateContainer;
    public RelativeLayout mainContainer;
    public SeekBar spaceSeekBar;
    public RelativeLayout collageContainer;
    public NinePatchDrawable shadowDrawable;
    public Button layoutButton;
    public ImageButton actionButton;
    public LinearLayout sliderLayout;
    public SeekBar cornerSeekBar;
    public Animation animationIn;
    public TextView titleText;
    public Animation animationOut;
    public Animation animationFade;
    public SeekBar rotateSeekBar;
    public int layoutCount = 11;
    public Activity activity = this;
    public boolean modified = false;
    public Bitmap sourceBitmap = null;
    public Context context = this;
    public boolean transformMode = false;
    public boolean textEditing = false;
    public View currentView;

    // Shared seek bar listener. Layout bars apply while dragging. The collage blur bars are
    // throttled to one update every 350 ms and applied in full on release. Sticker motion blur and
    // focal zoom apply only on release.
    public class CollageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            boolean z;
            float f;
            int seekId = seekBar.getId();
            if (seekId == R.id.seekbar_round) {
                if (collageView != null) {
                    // Progress is used directly as the CornerPathEffect radius.
                    CollageView.applyCornerRadius(collageView, (float) progress);
                }
            } else if (seekId == R.id.seekbar_padding) {
                if (collageView != null) {
                    // Spacing on the current layout; moveSpacing scales the progress by the
                    // layout's smallest cell size over 500.
                    CollageView.moveSpacing(collageView, collageView.currentIndex, progress, false);
                }
            } else if (seekId == R.id.seekbar_size) {
                if (collageView != null) {
                    // Scale is applied unspaced: progress 40 gives 1 − 40/200 = 0.8.
                    CollageView.applyScaleMatrix(collageView, collageView.currentIndex, collageView.canvasMatrix, progress, false);
                }
            } else if (seekId == R.id.seekbar_collage_blur) {
                // blur is applied below, throttled
            } else if (seekId == R.id.seekbar_sticker_opacity) {
                if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                    CollageArtActivity.getActiveSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                }
            } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                    int blurRadius = (int) TabStyler.scaleProgress(progress);
                    CollageArtActivity.getActiveSticker(CollageArtActivity.this).setBlurSticker(blurRadius);
                }
            } else if (seekId == R.id.seekbar_cascade_number) {
                if (collageView != null) {
                    // Copies drawn = progress + 1. The view holds ten copy rectangles, so the bar
                    // has to stay within 0 to 9.
                    collageView.activeIndex2 = progress + 1;
                    collageView.invalidate();
                }
            } else if (seekId == R.id.seekbar_collage_border) {
                if (scaleFactor <= 0.0f) {
                    scaleFactor = 1.0f;
                }
                // Border width = (progress − 1) × density × 0.4; progress 11 at density 3 gives 10
                // × 3 × 0.4 = 12.
                BorderConfig.borderWidth = ((float) (progress - 1)) * scaleFactor * 0.4f;
                if (collageView != null) {
                    collageView.invalidate();
                }
            }
            if (seekId == R.id.seekbar_collage_blur || seekId == R.id.seekbar_collage_blur_cascade) {
                // throttle blur updates while dragging
                if (System.currentTimeMillis() - CollageArtActivity.getLastProgressTime(CollageArtActivity.this) > 350) {
                    CollageArtActivity.setLastProgressTime(CollageArtActivity.this, System.currentTimeMillis());
                    f = ((float) progress) / 4.0f;
                    if (((double) f) > 25.0d) {
                        f = 25.0f;
                    }
                    if (((double) f) < 0.0d) {
                        f = 0.0f;
                    }
                    // z is true for the cascade bar and makes refreshCollage draw the repeated
                    // copies.
                    if (seekId == R.id.seekbar_collage_blur_cascade) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (z) {
                        if (blurCascadeSeekBar != null) {
                            blurCascadeSeekBar.setProgress((int) progress);
                        }
                    } else if (blurSeekBar != null) {
                        blurSeekBar.setProgress((int) progress);
                    }
                    if (collageView != null) {
                        collageView.refreshCollage((int) f, z);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Recording the time here holds back the first live blur until 350 ms into a drag.
            CollageArtActivity.setLastProgressTime(CollageArtActivity.this, System.currentTimeMillis());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float f;
            int seekId = seekBar.getId();
            // Release always applies the final blur, including any value the throttle skipped.
            if (seekId == R.id.seekbar_collage_blur || seekId == R.id.seekbar_collage_blur_cascade) {
                int progress = seekBar.getProgress();
                f = ((float) progress) / 4.0f;
                if (((double) f) > 25.0d) {
                    f = 25.0f;
                }
                if (((double) f) < 0.0d) {
                    f = 0.0f;
                }
                boolean z = seekId == R.id.seekbar_collage_blur_cascade;
                if (z) {
                    if (blurCascadeSeekBar != null) {
                        blurCascadeSeekBar.setProgress(progress);
                    }
                } else if (blurSeekBar != null) {
                    blurSeekBar.setProgress(progress);
                }
                if (collageView != null) {
                    collageView.refreshCollage((int) f, z);
                }
            } else if (seekId == R.id.seekbar_sticker_motion_blur_distance || seekId == R.id.seekbar_sticker_motion_blur_angle) {
                if (CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                    // Distance is progress / 10 and angle is progress × 0.45: 25 gives 2.5, and
                    // 200 gives 90.
                    CollageArtActivity.getActiveSticker(CollageArtActivity.this).setMotionBlur(((float) CollageArtActivity.getMotionDistanceSeekBar(CollageArtActivity.this).getProgress()) / 10.0f, ((float) CollageArtActivity.getMotionAngleSeekBar(CollageArtActivity.this).getProgress()) * 0.45f);
                }
            } else if ((seekId == R.id.seekbar_sticker_focal_zoom_vertical || seekId == R.id.seekbar_sticker_focal_zoom_horizontal) && CollageArtActivity.getActiveSticker(CollageArtActivity.this) != null) {
                // Vertical progress is passed first, horizontal second.
                CollageArtActivity.getActiveSticker(CollageArtActivity.this).setFocalZoom(CollageArtActivity.getFocalZoomVerticalSeekBar(CollageArtActivity.this).getProgress(), CollageArtActivity.getFocalZoomHorizontalSeekBar(CollageArtActivity.this).getProgress());
            }
        }
    }




    /** The blur level of the collage's background, as BitmapBuilder applied it. */
    public int blurLevel;
    /** When the blur bar last redrew the background (its redraws are spaced out). */
    public long lastProgressTime;

    // The inner classes reach the activity's fields through these.
    public static EraserView accessEraserView(CollageArtActivity a) {
        return a.eraserView;
    }

    public static StickerView accessActiveSticker(CollageArtActivity a) {
        return a.activeSticker;
    }

    public static StickerView getActiveSticker(CollageArtActivity a) {
        return a.activeSticker;
    }

    public static TextView accessHardnessText(CollageArtActivity a) {
        return a.hardnessCountText;
    }

    public static TextView accessSizeText(CollageArtActivity a) {
        return a.sizeCountText;
    }

    public static CircleSizePaint accessSizePaint(CollageArtActivity a) {
        return a.circleSizePaint;
    }

    public static FrameLayout getCanvasLayout(CollageArtActivity a) {
        return a.canvasLayout;
    }

    public static ActionBarHelper getCollageHelper(CollageArtActivity a) {
        return a.loadingHelper;
    }

    public static SeekBar getFocalZoomHorizontalSeekBar(CollageArtActivity a) {
        return a.focalZoomHorizontalBar;
    }

    public static SeekBar getFocalZoomVerticalSeekBar(CollageArtActivity a) {
        return a.focalZoomVerticalBar;
    }

    public static SeekBar getMotionDistanceSeekBar(CollageArtActivity a) {
        return a.motionBlurDistanceBar;
    }

    public static SeekBar getMotionAngleSeekBar(CollageArtActivity a) {
        return a.motionBlurAngleBar;
    }

    public static Paint getPaint(CollageArtActivity a) {
        return a.paint;
    }

    public static StickerEditor getStickerEditor(CollageArtActivity a) {
        return a.effectSettings;
    }

    public static int getBlurLevel(CollageArtActivity a) {
        return a.blurLevel;
    }

    public static long getLastProgressTime(CollageArtActivity a) {
        return a.lastProgressTime;
    }

    public static void setEffectSettings(CollageArtActivity a, StickerEditor value) {
        a.effectSettings = value;
    }

    public static void setSlideInAnimation(CollageArtActivity a, Animation value) {
        a.slideInAnimation = value;
    }

    public static void setSlideOutAnimation(CollageArtActivity a, Animation value) {
        a.slideOutAnimation = value;
    }

    public static void setFadeInAnimation(CollageArtActivity a, Animation value) {
        a.fadeInAnimation = value;
    }

    public static void setFadeOutAnimation(CollageArtActivity a, Animation value) {
        a.fadeOutAnimation = value;
    }

    public static void setBlurLevel(CollageArtActivity a, int value) {
        a.blurLevel = value;
    }

    public static void setLastProgressTime(CollageArtActivity a, long value) {
        a.lastProgressTime = value;
    }

    /** The pen's drawing layer is the canvas layout. */
    public static void setCanvasLayout(CollageArtActivity a, FrameLayout layout) {
        a.canvasLayout = layout;
        a.drawingContainer = layout;
    }

    public static void applySinglePhotoLayout(CollageArtActivity a) {
        // Both this helper and resetPanels lead to showCollageControls: this one after loading a
        // single photo, the other after deletions leave one.
        a.showCollageControls();
    }

    public static void resetPanels(CollageArtActivity a) {
        a.showCollageControls();
    }

    public static void setupScrapBookMode(CollageArtActivity a) {
        a.hideCollageButtons();
    }

    public int readImageCount(Bundle extras) {
        return countPhotos(extras);
    }

    public void setupEraserSeekBars() {
        setupSeekBars();
    }

    /** The eraser rows and buttons under the names the mode listeners use. */
    public void setupEraserButtons() {
        bottomBar = eraserLayout;
        bottomToolsLayout = redrawLayout;
        opacityBar = zoomLayout;
        eraseCutButton = eraserCutButton;
        eraseModeButton = redrawCutButton;
        closeButton = zoomCutButton;
        setupModeListeners();
    }

    public void setupViews() {
        readIntentSource();
        initPenControls();
    }

    public void setupContextButtons() {
        updateLockIcon();
    }

    public void showColorPalette() {
        showPaletteContainer();
    }

    public void showCustomColorPicker() {
        showColorDialog();
    }

    public void showStickerPanel() {
        showStickerPage();
    }

    public void applyStickerMatrix(Matrix matrix) {
        applyMatrixToStickers(matrix);
    }

    public void onHandleReleased() {
        confirmDeleteImage();
    }

    /** The launch task under the name onCreate uses. */
    public class InitTask extends LoadPhotosTask {
        public void attach(Activity activity) {
            // The activity must implement View.OnClickListener, because it becomes the collage
            // view's click listener.
            setClickListener((View.OnClickListener) activity);
        }

        public void executeTask(Bundle[] bundles) {
            // The array arrives in doInBackground with the extras first and the saved state
            // second.
            execute(bundles);
        }
    }

    public class PatternSelectListener extends PhotoPickCallback {
    }

    public class DialogClickListener extends ConfirmClickListener {
    }

    // Draws and edits the collage. layerGroups holds one CollageLayout per template for the
    // current photo count, and currentIndex picks the one shown; cellValues holds each layout's
    // smallest cell size, and pieces holds its CollageLayer of draggable dividers, at the same
    // index. layoutMode picks the background: 0 paint, 1 bitmap, 2 bitmap with inset copies. mode
    // is the screen mode cycled by the screen mode button.
    public class CollageView extends View {
		public RectF highlightRect;
        public int gridWidth;
        public float startX;
        public float startY;
        public float lastX;
        public float lastY;
		public Bitmap[] bitmapSlots;
		public int gridHeight;
		public int offsetX;
		public boolean animating;
		public Bitmap arrowBitmap;
		public Bitmap backgroundBitmap;
		public int offsetY;
		public BitmapBuilder bitmapBuilder;
		public float[] matrixValues;
        public Matrix arrowMatrix;
		/**
		 * onDraw draws only while this is 5, its starting value.
		 */
		public int maxRotation = 5;
		public float minScale = 0.1F;
        public RectF tempRect = new RectF();
		public int borderVertical;
		public int borderHorizontal;
		public int margin;
		public int spacing;
		public int safeSize;
		public Runnable animRunnable;
		public int layoutMode;
		public RectF canvasRect;
        public Rect invalidateRect;
		public Paint backgroundPaint;
		public Rect dirtyRect;
		/**
		 * Index into layerGroups, pieces and cellValues of the layout on screen.
		 */
		public int currentIndex;
		public float widthRatio;
		public float heightRatio;
		public RectF[] cellRects;
		/**
		 * Last spacing value, reapplied when the page or the ratio changes.
		 */
		public float globalScale;
		public int gestureMode;
        public RectF cropRect;
        public float dragDistance;
		public float dividerWidth;
        /**
         * Scale about the collage centre applied to the cells; the size bar sets it.
         */
        public Matrix canvasMatrix;
		public boolean isRotationLocked;
		public boolean dirty;
        public RectF bounds;
		public Paint borderPaint;
		public ArrayList<CollageLayer> pieces;
		public int colorIndex;
		public float rotation;
        public Matrix drawMatrix;
		public float[] currentPoints;
		public int cellIndex;
		public boolean touchEnabled;
		public float startAngle;
        public Paint bitmapPaint;
        public Paint borderPaint2;
		public Paint bitmapPaint2;
		public Paint fillPaint;
		public float halfWidth;
        public Rect clipRect;
		public RectF leftRect;
		public StickerEditor.ToolPanelListener pieceListener;
		/**
		 * Selected cell in the current layout, or -1 for none.
		 */
		public int activeCell;
		public List<CollageLayout> layerGroups;
        public Matrix transformMatrix;
		public float halfHeight;
		public ArrayList<Float> cellValues;
		/**
		 * Holds the last scale factor from applyScaleMatrix, not an angle; saveCollage scales the
		 * export by it.
		 */
		public float baseRotation;
		public long lastTapTime;
		public float[] matrixValues2;
		public float[] matrixValues3;
		public int activePoint;
        public float dragStartX;
        public float dragStartY;
        public float[] center;
        public int mode;
		public int animationDuration;
		public int frameDuration;
        public int animationInterval;
        public Paint highlightPaint;
		public RectF bottomLeftRect;
		public RectF bottomRightRect;
		public RectF topRect;
		public RectF rightRect;
		public GestureDetectorCompat gestureDetector;
		public ScaleGestureDetector scaleDetector;
        public Bitmap sourceBitmap;
        public RectF selectionRect;
        public float startRotation;
        public Bitmap[] cellBitmaps;
        public Bitmap swapBitmap;
        public int cellSize;
        public RectF dragRect;
        /**
         * Number of inset copies drawn in layoutMode 2; the default is 4.
         */
        public int activeIndex2;
        public float rotation2;
        public boolean interactive;
        public int activeIndex;
        public float touchScale;
        public Matrix aTransform;
        public int touchMode;
        public boolean startedDragging;
        public Paint circlePaint;
        public float circleRadius;
        public RectF canvasBounds;
        public StickerEditor.ToolPanelListener pieceListenerHolder;
        public long previousClickTime;
        public float[] aPoints;
        public float[] bPoints;
        public int dragIndex2;
        public int menuWidth;
        public Paint markerPaint;
        public RectF topLeftRect;
        public RectF topRightRect;

        /**
         * A double tap selects the cell under the finger and applies op 1 (center) to it; a single
         * tap-up selects a cell or toggles it off. Both skip selection while a freeform cell's
         * close handle is pressed.
         */
        public class TapListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.closeHandleTouched) {
                    CollageArtActivity.this.collageView.selectAt(event.getX(), event.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView;
                if (current.currentIndex < 0) {
                    return false;
                }
                current.applyTransform(1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.closeHandleTouched) {
                    CollageArtActivity.this.collageView.selectAt(event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        @SuppressLint("NewApi")
        public CollageView(Context context, int width, int height) {
            // Builds paints scaled to the grid width, the gesture detectors and the StickerEditor
            // for freeform rotation. It then centres the collage and builds every layout from the
            // activity's photos. The activity's bitmaps, canvas size, screen height and freeform
            // flag must be set before construction.
            super(context);
            activePoint = 0;
            spacing = 0;
            animationDuration = 50;
            cellSize = 31;
            // cellSize 31 is the frame count of the scale animation, and frameDuration, 31/2 + 1 =
            // 16, is its midpoint; see guessBoundaryDuration.
            frameDuration = cellSize / 2 + 1;
            animRunnable = new ScrollRunnable();
            layoutMode = 0;
            bounds = new RectF();
            clipRect = new Rect();
            borderPaint2 = new Paint(1);
            dragRect = new RectF();
            activeIndex2 = 4;
            halfWidth = 120.0f;
            halfHeight = 120.0f;
            // one rect for each copy that the cascade slider gives (progress 0 to 9, copies = progress + 1)
            cellRects = new RectF[10];
            for (int i = 0; i < cellRects.length; i++) {
                cellRects[i] = new RectF();
            }
            rotation = 0.0f;
            currentIndex = 0;
            highlightRect = new RectF();
            rotation2 = 0.0f;
            animationInterval = 10;
            arrowMatrix = new Matrix();
            animating = false;
            interactive = false;
            leftRect = new RectF();
            borderPaint = new Paint(1);
            pieces = new ArrayList<>();
            new PointF();
            activeIndex = -1;
            touchScale = 1.0f;
            aTransform = new Matrix();
            matrixValues = new float[9];
            touchMode = 0;
            startedDragging = false;
            globalScale = 0.0f;
            bitmapPaint = new Paint();
            this.fillPaint = new Paint(1);
            circlePaint = new Paint(1);
            backgroundPaint = new Paint(1);
            circleRadius = 45.0f;
            invalidateRect = new Rect();
            canvasBounds = new RectF();
            pieceListenerHolder = new RotateListener();
            activeCell = -1;
            layerGroups = new ArrayList<>();
            canvasMatrix = new Matrix();
            baseRotation = 1.0f;
            cellValues = new ArrayList<>();
            dragDistance = 0.0f;
            new Matrix();
            previousClickTime = System.nanoTime();
            new Matrix();
            aPoints = new float[9];
            bPoints = new float[9];
            dragIndex2 = 0;
            widthRatio = 1.0f;
            heightRatio = 1.0f;
            lastScalePoint = new PointF();
            menuWidth = 0;
            startAngle = 0.0f;
            borderPaint2.setColor(ContextCompat.getColor(context, luxury.art.remove.background.photo.editor.R.color.red_main));
            borderPaint2.setStyle(Paint.Style.STROKE);
            this.gridWidth = width;
            this.gridHeight = height;
            // Stroke widths and the handle radius scale with the width: at 1080 the selection
            // border is 7.5, the outline 4.5 and the circle radius about 37.2.
            borderPaint2.setStrokeWidth(this.gridWidth / 144.0f);
            circleRadius = this.gridWidth / 29.0f;
            markerPaint = new Paint();
            markerPaint.setColor(-65536);
            arrowMatrix.reset();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(ContextCompat.getColor(CollageArtActivity.this, luxury.art.remove.background.photo.editor.R.color.black_30));
            borderPaint.setStrokeWidth(this.gridWidth / 240.0f);
            float left;
            float fullWidth;
            float midX;
            float fullHeight;
            float midY;
            topLeftRect = new RectF(left = width * 0, height * 0, midX = (fullWidth = width) * 0.5f, midY = 0.5f * (fullHeight = height));
            float right;
            topRightRect = new RectF(midX, 0.0f * fullHeight, right = fullWidth * 1.0f, midY);
            float bottom;
            bottomLeftRect = new RectF(left, midY, midX, bottom = fullHeight * 1.0f);
            bottomRightRect = new RectF(midX, midY, right, bottom);
            Path topLeftPath = new Path();
            Path topRightPath = new Path();
            Path bottomLeftPath = new Path();
            Path bottomRightPath = new Path();
            topLeftPath.addRect(topLeftRect, Path.Direction.CCW);
            topRightPath.addRect(topRightRect, Path.Direction.CCW);
            bottomLeftPath.addRect(bottomLeftRect, Path.Direction.CCW);
            bottomRightPath.addRect(bottomRightRect, Path.Direction.CCW);
            gestureDetector = new GestureDetectorCompat(context, new TapListener());
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            CollageArtActivity.setEffectSettings(CollageArtActivity.this, new StickerEditor(pieceListenerHolder));
            // Offsets must be known before rebuildLayout, which passes them to every cell.
            centerContent();
            backgroundPaint = new Paint(1);
            backgroundPaint.setColor(-1);
            rebuildLayout(CollageArtActivity.this.bitmaps.length, width, height);
            this.fillPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    luxury.art.remove.background.photo.editor.R.color.main_background));
            // A background picked before this view existed is applied now at the stored blur
            // level, and the flag is cleared.
            if (CollageArtActivity.this.hasChanged) {
                BottomPanel holder = CollageArtActivity.this.backgroundPanel;
                if (holder != null) {
                    Bitmap holderBitmap = holder.image;
                    if (holderBitmap != null && !holderBitmap.isRecycled()) {
                        refreshCollage(CollageArtActivity.getBlurLevel(CollageArtActivity.this), false);
                        layoutMode = 1;
                        invalidate();
                        CollageArtActivity.this.hasChanged = false;
                    }
                }
            }
            arrowBitmap = BitmapFactory.decodeResource(getResources(),
                    luxury.art.remove.background.photo.editor.R.drawable.bg_button_move);
            // Second names for the same collections and matrices.
            layouts = layerGroups;
            layers = pieces;
            displayMatrix = canvasMatrix;
            dirtyRect = invalidateRect;
            matrixValues2 = matrixValues;
            transform = aTransform;
        }

        // Scale for a layout: spaced layouts shrink relative to the smallest cell size.
        public float computeScale(int index, float value, boolean spaced) {
            if (!spaced) {
                return 1.0f - value / 200.0f;
            }
            // With value 45, a smallest cell size of 500 and a canvasSize of 1000, space is 90 and
            // the scale is 1000 / 1090 ≈ 0.917. Unspaced, 45 gives 0.775.
            float space = value * 2.0f * (cellValues.get(index).floatValue() / 500.0f);
            int size = CollageArtActivity.this.canvasSize;
            return (size - size * space / (size + space)) / size;
        }

        public float getRotationAngle(Matrix imageMatrix) {
            // The angle in whole degrees from atan2 of the matrix's skew-x and scale-x entries;
            // 57.2957… is 180 / π. bPoints is reused as scratch space.
            imageMatrix.getValues(bPoints);
            float[] values = bPoints;
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        public float minimumBorder(CollageCell[] pieceArr) {
            // Smallest getMinSize over the cells; the array must hold at least one cell.
            float min = pieceArr[0].getMinSize();
            for (CollageCell piece : pieceArr) {
                float size = piece.getMinSize();
                if (size < min) {
                    min = size;
                }
            }
            return min;
        }

        // Mirrors the index around the middle of the range before scaling it.
        public int guessBoundaryDuration(int index) {
            // Progress for a frame of the scale animation: it rises by 2 per frame up to the
            // midpoint and then falls back. With activePoint 45, frame 1 gives 47, frame 15 gives
            // 75, frame 16 gives 75 and frame 31 gives 45.
            int step = index >= frameDuration ? cellSize - index : index;
            return activePoint + Math.round(step * 2);
        }

        public final void centerContent() {
            // Centres the collage horizontally within canvasSize, and vertically in a band of
            // height screenHeight − zoomY that starts zoomX from the top; see the example in
            // onCreate.
            PointF ratio = getLayoutRatio();
            CollageArtActivity activity = CollageArtActivity.this;
            int size = activity.canvasSize;
            offsetX = (int) ((size - ratio.x * size) / 2.0f);
            offsetY = (int) (activity.zoomX + (activity.screenHeight - activity.zoomY - ratio.y * size) / 2.0f);
        }

        public final void applyCornerRadius(float radius) {
            // The radius is kept in rotation, and only the current layout's cells are given the
            // effect.
            rotation = radius;
            CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
            CollageCell[] cells = layerGroups.get(currentIndex).cells;
            for (CollageCell collageCell : cells) {
                collageCell.setCornerEffect(cornerPathEffect);
            }
            postInvalidate();
        }

        public void fitToBounds(float width, float height) {
            // Chooses the centred part of the background bitmap that matches the chosen ratio. For
            // 16:9 (minScale 16, maxScale 9) on a 1000×2000 bitmap, 9 × 1000 / 16 = 562.5 is below
            // 2000, so the part is 1000 × 562 starting 718 pixels down.
            CollageArtActivity activity = CollageArtActivity.this;
            float maxScale = activity.maxScale;
            float minScale = activity.minScale;
            float adjustedHeight;
            float adjustedWidth;
            if (maxScale * width / minScale < height) {
                adjustedHeight = maxScale * width / minScale;
                adjustedWidth = width;
            } else {
                adjustedWidth = minScale * height / maxScale;
                adjustedHeight = height;
            }
            int left = (int) ((width - adjustedWidth) / 2.0f);
            int top = (int) ((height - adjustedHeight) / 2.0f);
            clipRect.set(left, top, (int) (left + adjustedWidth), (int) (top + adjustedHeight));
        }

        public final void selectAt(float x, float y, boolean adjustZoom) {
            if (CollageArtActivity.this.freeform) {
                selectCellAt(x, y, adjustZoom);
            } else {
                selectTileAt(x, y, adjustZoom);
            }
        }

        public void rebuildPieces(int width, int height) {
            // Builds one CollageLayer per layout from copies of the cell point lists, sized to the
            // ratio-scaled canvas. Each layer's halfMinSize is half of that layout's smallest cell
            // size.
            if (pieces == null) {
                pieces = new ArrayList<>();
            }
            pieces.clear();
            for (int i = 0; i < layerGroups.size(); i++) {
                CollageLayout collageLayout = layerGroups.get(i);
                ArrayList allPoints = new ArrayList<>();
                for (int j = 0; j < collageLayout.cells.length; j++) {
                    allPoints.add(new ArrayList());
                    for (PointF point : collageLayout.cells[j].points) {
                        ((ArrayList) allPoints.get(j)).add(point);
                    }
                }
                CollageLayer collageLayer = new CollageLayer(CollageArtActivity.this, allPoints, width, height, layerGroups.get(i).extra);
                collageLayer.build();
                collageLayer.halfMinSize = cellValues.get(i).floatValue() / 2.0f;
                pieces.add(collageLayer);
            }
        }

        public final void rebuildLayout(int count, int width, int height) {
            // Builds every template for count photos on a width × width square, and cell j gets
            // photo j. A cell listed in the template's bindings is built with its target index;
            // any other cell gets its borders and a type of 4 for the main cell or 1 otherwise.
            // Grid collages then get default spacing, a default scale and their divider layers.
            layerGroups.clear();
            cellValues.clear();
            CollageArtActivity activity = CollageArtActivity.this;
            CollageBuilder collageBuilder = CollageBuilder.create(activity, count, width, width, activity.freeform);
            int totalPoints = collageBuilder.templates.get(0).cellPoints.size();
            for (int i = 0; i < collageBuilder.templates.size(); i++) {
                // Arrays are sized by the template's point lists, while only the first count slots
                // are filled.
                CollageCell[] layerCells = new CollageCell[totalPoints];
                for (int j = 0; j < count; j++) {
                    int matchedImageIndex = -1;
                    boolean isMatched = false;
                    if (collageBuilder.templates.get(i).bindings != null && !collageBuilder.templates.get(i).bindings.isEmpty()) {
                        for (CellPlacement cellBinding : collageBuilder.templates.get(i).bindings) {
                            if (j == cellBinding.cellIndex) {
                                matchedImageIndex = cellBinding.targetIndex;
                                isMatched = true;
                            }
                        }
                    }
                    if (isMatched) {
                        PointF[] currentPoints = collageBuilder.templates.get(i).cellPoints.get(j);
                        Bitmap bitmap = CollageArtActivity.this.bitmaps[j];
                        int newCanvasOffsetX = this.offsetX;
                        int newCanvasOffsetY = this.offsetY;
                        boolean isFreeform = CollageArtActivity.this.freeform;
                        Bitmap firstBitmap = CollageArtActivity.this.originalBitmap;
                        Bitmap secondBitmap = CollageArtActivity.this.resultBitmap;
                        int cellWidth = this.gridWidth;
                        boolean shaped = collageBuilder.templates.get(i).isShaped();
                        boolean locked = CollageArtActivity.gridLocked;
                        layerCells[j] = new CollageCell(currentPoints, bitmap, null, newCanvasOffsetX, newCanvasOffsetY, isFreeform, j, false, firstBitmap, secondBitmap, cellWidth, shaped, matchedImageIndex, width, width, locked);
                        if (CollageArtActivity.this.freeform) {
                            layerCells[j].setFrameDrawable(CollageArtActivity.this.ninePatch);
                        }
                    } else {
                        int type = j == collageBuilder.templates.get(i).getMainIndex() ? 4 : 1;
                        PointF[] currentPoints = collageBuilder.templates.get(i).cellPoints.get(j);
                        Bitmap currentBitmap = CollageArtActivity.this.bitmaps[j];
                        int[] borders = collageBuilder.templates.get(i).getBorders(j);
                        int newCanvasOffsetX = this.offsetX;
                        int newCanvasOffsetY = this.offsetY;
                        boolean isFreeform = CollageArtActivity.this.freeform;
                        Bitmap firstBitmap = CollageArtActivity.this.originalBitmap;
                        Bitmap secondBitmap = CollageArtActivity.this.resultBitmap;
                        int cellWidth = this.gridWidth;
                        boolean shaped = collageBuilder.templates.get(i).isShaped();
                        boolean locked = CollageArtActivity.gridLocked;
                        layerCells[j] = new CollageCell(currentPoints, currentBitmap, borders, newCanvasOffsetX, newCanvasOffsetY, isFreeform, j, false, firstBitmap, secondBitmap, cellWidth, type, shaped, width, width, locked);
                        if (CollageArtActivity.this.freeform) {
                            layerCells[j].setFrameDrawable(CollageArtActivity.this.ninePatch);
                        }
                    }
                }
                cellValues.add(Float.valueOf(minimumBorder(layerCells)));
                CollageLayout collageLayout = new CollageLayout(layerCells);
                collageLayout.extra = collageBuilder.templates.get(i).extra;
                collageLayout.setMainIndex(collageBuilder.templates.get(i).getMainIndex());
                layerGroups.add(collageLayout);
            }
            if (!activity.freeform) {
                // With several photos, every layout gets default spacing and layout 0 gets a
                // spaced scale; a single photo gets an unspaced scale.
                if (count != 1) {
                    for (int i = 0; i < layerGroups.size(); i++) {
                        moveSpacing(i, getResources()
                                .getInteger(luxury.art.remove.background.photo.editor.R.integer.default_space_value),
                                false);
                    }
                    applyScaleMatrix(0, canvasMatrix, getResources()
                            .getInteger(luxury.art.remove.background.photo.editor.R.integer.default_ssize_value), true);
                } else if (activity.bitmaps.length == 1) {
                    applyScaleMatrix(0, canvasMatrix, getResources()
                            .getInteger(luxury.art.remove.background.photo.editor.R.integer.default_ssize_value), false);
                }
            }
            if (!CollageArtActivity.this.freeform) {
                float size = width;
                rebuildPieces((int) (widthRatio * size), (int) (size * heightRatio));
            }
        }

        public void cropSelected(int left, int top, int right, int bottom) {
            // When the cell shows a processed bitmap instead of the source photo, the source is
            // cropped first so later effects start from the cropped photo; then the cell's bitmap
            // is cropped and the filter version is bumped. Otherwise one crop updates both the
            // photo and every layout.
            if (activeCell < 0) {
                return;
            }
            Bitmap currentBitmap = CollageArtActivity.this.bitmaps[activeCell];
            boolean isProcessed = currentBitmap != layerGroups.get(0).cells[activeCell].getBitmap();
            if (isProcessed) {
                cropBitmap(left, top, right, bottom, currentBitmap, false, false);
                currentBitmap = layerGroups.get(0).cells[activeCell].getBitmap();
            }
            cropBitmap(left, top, right, bottom, currentBitmap, isProcessed, true);
            if (isProcessed && CollageArtActivity.this.stickerItems != null && CollageArtActivity.this.stickerItems[activeCell] != null) {
                CollageArtActivity.this.stickerItems[activeCell].setVersion(CellFilter.counter.getAndIncrement());
            }
            invalidate();
        }

        public void cropBitmap(int left, int top, int right, int bottom, Bitmap bitmap, boolean areAllBitmapsIdentical, boolean isCropApplied) {
            // Right and bottom are clamped to the bitmap, and an empty rectangle does nothing.
            // When areAllBitmapsIdentical is false, the result is stored in the activity's photo
            // array; when isCropApplied is true, it goes into this cell of every layout.
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (right > bitmapWidth) {
                right = bitmapWidth;
            }
            if (bottom > bitmapHeight) {
                bottom = bitmapHeight;
            }
            int rectWidth = right - left;
            if (rectWidth > 0 && (bottom - top) > 0) {
                Bitmap croppedBitmap;
                if (Build.VERSION.SDK_INT < 12) {
                    croppedBitmap = BitmapUtil.createBitmap(bitmap, left, top, rectWidth, bottom - top, false);
                } else {
                    croppedBitmap = Bitmap.createBitmap(bitmap, left, top, rectWidth, bottom - top);
                }
                // Bitmap.createBitmap returns the source itself when the rectangle covers all of
                // it, and that bitmap must not be recycled.
                if (bitmap != croppedBitmap) {
                    bitmap.recycle();
                }
                if (!areAllBitmapsIdentical) {
                    CollageArtActivity.this.bitmaps[activeCell] = croppedBitmap;
                }
                if (isCropApplied) {
                    for (int i = 0; i < layerGroups.size(); i++) {
                        CollageCell collageCell = layerGroups.get(i).cells[activeCell];
                        collageCell.setBitmap(croppedBitmap, false, CollageArtActivity.gridLocked);
                        if (CollageArtActivity.this.freeform) {
                            layerGroups.get(i).cells[activeCell].refreshFrame();
                        }
                    }
                }
            }
        }

        public void setBackgroundPattern(int patternIndex, Bitmap patternBitmap) {
            // Index -1 resets to white with no shader; a valid pattern is tiled in both
            // directions. A null or recycled pattern is ignored.
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(1);
                backgroundPaint.setColor(-1);
            }
            if (patternIndex == -1) {
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(-1);
            } else {
                if (patternBitmap == null || patternBitmap.isRecycled()) {
                    return;
                }
                this.backgroundBitmap = patternBitmap;
                backgroundPaint.setShader(new BitmapShader(this.backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            postInvalidate();
        }

        public final void applyScaleMatrix(int pieceIndex, Matrix drawMatrix, int sizeFactor, boolean isScaling) {
            // Stores the size value in gridStyle for setPage, then scales the given matrix about
            // the collage's centre. With offsets (0, 626), canvasSize 1080 and ratios of 1, the
            // centre is (540, 1166). The decorate stickers follow afterwards.
            gridStyle = sizeFactor;
            drawMatrix.reset();
            float scaleFactor = computeScale(pieceIndex, sizeFactor, isScaling);
            baseRotation = scaleFactor;
            int size = CollageArtActivity.this.canvasSize;
            float centerX = (offsetX + offsetX + size * widthRatio) / 2.0f;
            float centerY = (offsetY + offsetY + size * heightRatio) / 2.0f;
            drawMatrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToStickers(activity.getStickerMatrix());
        }
        public float dragOffsetX;
        public float dragOffsetY;
        public Bitmap backgroundBitmap2;
        public int spacing2;
        public int gridStyle;
        public Paint borderPaint3;

        public void refreshCollage(int blur, boolean newGroup) {
            // Mode 2 turns off the cascade copies. With copies, layoutMode becomes 2 and, for grid
            // collages outside mode 2, the size bar is pushed to its maximum. The background comes
            // from the pattern panel's image when there is one, otherwise from the first photo,
            // blurred by BitmapBuilder; the crop rectangle is then fitted to the chosen ratio.
            if (CollageArtActivity.this.collageView.mode == 2) {
                newGroup = false;
            }
            if (CollageView.this.bitmapBuilder == null) {
                CollageView.this.bitmapBuilder = new BitmapBuilder();
            }
            if (newGroup) {
                CollageView.this.layoutMode = 2;
                if (!CollageArtActivity.this.freeform && CollageView.this.mode != 2) {
                    CollageArtActivity.this.sizeSeekBar.setProgress(CollageArtActivity.this.sizeSeekBar.getMax());
                }
            } else {
                CollageView.this.layoutMode = 1;
            }
            if (CollageArtActivity.this.backgroundPanel == null || CollageArtActivity.this.backgroundPanel.image == null || CollageArtActivity.this.backgroundPanel.image.isRecycled() || blur != 0) {
                if (CollageArtActivity.this.backgroundPanel == null || CollageArtActivity.this.backgroundPanel.image == null || CollageArtActivity.this.backgroundPanel.image.isRecycled()) {
                    CollageView.this.backgroundBitmap2 = CollageView.this.bitmapBuilder.buildBitmap(CollageArtActivity.this, CollageArtActivity.this.bitmaps[0], blur);
                } else {
                    CollageView.this.backgroundBitmap2 = CollageView.this.bitmapBuilder.buildBitmap(CollageArtActivity.this, CollageArtActivity.this.backgroundPanel.image, blur);
                }
                CollageArtActivity.setBlurLevel(CollageArtActivity.this, CollageView.this.bitmapBuilder.getAppliedBlur());
            } else {
                // The panel image is used unchanged, and the blur level is reset to 0.
                CollageView.this.backgroundBitmap2 = CollageArtActivity.this.backgroundPanel.image;
                CollageArtActivity.setBlurLevel(CollageArtActivity.this, 0);
            }
            if (CollageView.this.backgroundBitmap2 != null) {
                fitToBounds((float) CollageView.this.backgroundBitmap2.getWidth(), (float) CollageView.this.backgroundBitmap2.getHeight());
            }
            postInvalidate();
        }

        // Renders the collage with its stickers at export size and saves it as a JPEG; returns the file path.
        public final String saveCollage(int size, int screenHeight) {
            float tsize = (float) size;
            CollageView collage = CollageArtActivity.this.collageView;
            int scaleW = (int) (tsize * collage.widthRatio);
            int scaleH = (int) (tsize * collage.heightRatio);
            // The longer side is scaled to 1500 dp in pixels. For size 1000 with ratios 0.8 and
            // 1.0, the base size is 800×1000. If dpToPx returns 3000, scale is 3.0 and the
            // bitmap is 2400×3000.
            float scale = ((float) TabStyler.dpToPx(appContext, 1500.0f)) / ((float) Math.max(scaleW, scaleH));
            float width = (float) scaleW;
            int scaledW = (int) (width * scale);
            float height = (float) scaleH;
            int scaledH = (int) (height * scale);
            if (scaledW > 0) {
                scaleW = scaledW;
            }
            if (scaledH > 0) {
                scaleH = scaledH;
            }
            Bitmap newBitmap = Bitmap.createBitmap(scaleW, scaleH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            CollageLayout layerGroup = layerGroups.get(currentIndex);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.preScale(scale, scale);
            canvas.setMatrix(matrix);
            // Mode 0 fills the area with the background paint; modes 1 and 2 draw the background
            // bitmap instead.
            if (layoutMode == 0) {
                canvas.drawRect(0.0f, 0.0f, width, height, backgroundPaint);
            }

            if (backgroundBitmap2 != null && !backgroundBitmap2.isRecycled()) {
                if (layoutMode == 1 || layoutMode == 2) {
                    if (layoutMode == 2) {
                        int count = activeIndex2;
                        // Copies shrink in equal steps: with width 1000 and four copies, the
                        // horizontal step is 250 / 5 = 50, so copy 0 is inset by 50 and copy 3 by
                        // 200.
                        float pieceSpaceW = (width / 4.0f) / ((float) (count + 1));
                        float pieceSpaceH = height / 4.0f;
                        float totalSpaceH = pieceSpaceH / ((float) (count + 1));
                        int i = 0;
                        while (i < count) {
                            cellRects[i].set(((float) (i + 1)) * pieceSpaceW,
                                    ((float) (i + 1)) * totalSpaceH, width - (((float) (i + 1)) * pieceSpaceW),
                                    height - (((float) (i + 1)) * totalSpaceH));
                            i++;
                        }
                    }
                    RectF imageRect = new RectF(0.0f, 0.0f, width, height);
                    if (backgroundBitmap2 != null && !backgroundBitmap2.isRecycled()) {
                        canvas.drawBitmap(backgroundBitmap2, clipRect, imageRect, bitmapPaint);
                    }
                    if (layoutMode == 2) {
                        for (int i = 0; i < activeIndex2; i++) {
                            if (backgroundBitmap2 != null && !backgroundBitmap2.isRecycled()) {
                                canvas.drawBitmap(backgroundBitmap2, clipRect, cellRects[i], bitmapPaint);
                            }
                        }
                    }
                }
            }
            // Cells are drawn with the export scale and the layout scale about the bitmap centre,
            // with the offset removed so the collage area starts at the origin.
            matrix.postScale(baseRotation, baseRotation, ((float) scaleW) / 2.0f, ((float) scaleH) / 2.0f);
            matrix.preTranslate((float) (-offsetX), (float) (-offsetY));
            canvas.setMatrix(matrix);
            int originalSaveCount = canvas.saveLayer(
                    -(((float) size) / baseRotation),
                    -(((float) screenHeight) / baseRotation),
                    (tsize / baseRotation) + ((float) offsetX),
                    (((float) screenHeight) / baseRotation) + ((float) offsetY),
                    null,
                    Canvas.ALL_SAVE_FLAG
            );
            int i = 0;
            while (i < layerGroup.cells.length) {
                CollageCell collageCells = layerGroup.cells[i];
                boolean isSelected = i == layerGroup.getSelectedIndex();
                if (freeform) {
                    collageCells.drawTo(canvas, scaleW, scaleH, false, false);
                } else {
                    collageCells = layerGroup.cells[i];
                    collageCells.drawTo(canvas, scaleW, scaleH, originalSaveCount, isSelected, true, layerGroup.cells.length == 1);
                }
                i++;
            }
            // Stickers use their own matrices, shifted by the offset and scaled to the export.
            // StickerViews, pen layers and text are each drawn in their own way, and other
            // children are skipped.
            if (stickerContainer != null) {
                int childIndex = 0;
                while (childIndex < stickerContainer.getChildCount()) {
                    Matrix matrix1 = new Matrix();
                    View sticker = stickerContainer.getChildAt(childIndex);
                    if (sticker instanceof StickerView) {
                        StickerView stickerView = (StickerView) sticker;
                        StickerPosition stickerPosition = stickerView.getStickerData();
                        matrix1.set(stickerPosition.getMatrix());
                        matrix1.postTranslate((float) (-offsetX), (float) (-offsetY));
                        matrix1.postScale(scale, scale);
                        canvas.setMatrix(matrix1);
                        Bitmap savedStickerBitmap = stickerView.getSavedStickerBitmap();
                        if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                            canvas.drawBitmap(savedStickerBitmap, stickerPosition.offsetX, stickerPosition.offsetY, stickerView.stickerPaint);
                        }
                    } else if (sticker instanceof CollageItem) {
                        CollageItem collageCellShape = (CollageItem) sticker;
                        collageCellShape.setDrawingCacheEnabled(true);
                        matrix1.postTranslate((float) (-offsetX), (float) (-offsetY));
                        matrix1.postScale(scale, scale);
                        canvas.setMatrix(matrix1);
                        canvas.drawBitmap(collageCellShape.getDrawingCache(), collageCellShape.getxLeft(), 0.0f, collageCellShape.bitmapPaint);

                        Log.e("position", "left " + collageCellShape.getxLeft() + " top " + collageCellShape.getLeft());

                    } else if (sticker instanceof TextStickerView) {
                        TextItem textPosition = ((TextStickerView) sticker).getTextData();
                        if (!textPosition.isDisabled()) {
                            matrix1.set(textPosition.getMatrix());
                        }
                        matrix1.postTranslate((float) (-offsetX), (float) (-offsetY));
                        matrix1.postScale(scale, scale);
                        canvas.setMatrix(matrix1);
                        BackPressHandler.drawText(canvas, textPosition, gridWidth);
                    }
                    childIndex++;
                }
            }
            // Pen layers live in the canvas layout and are drawn last, from their drawing caches.
            if (CollageArtActivity.getCanvasLayout(CollageArtActivity.this) != null) {
                int childIndex = 0;
                while (childIndex < CollageArtActivity.getCanvasLayout(CollageArtActivity.this).getChildCount()) {
                    Matrix matrix1 = new Matrix();
                    View child = CollageArtActivity.getCanvasLayout(CollageArtActivity.this).getChildAt(childIndex);
                    if (child instanceof CollageItem) {
                        CollageItem collageCellShape = (CollageItem) child;
                        collageCellShape.setDrawingCacheEnabled(true);
                        matrix1.postTranslate((float) (-offsetX), (float) (-offsetY));
                        matrix1.postScale(scale, scale);
                        canvas.setMatrix(matrix1);
                        canvas.drawBitmap(collageCellShape.getDrawingCache(), collageCellShape.getxLeft(), 0.0f, collageCellShape.bitmapPaint);

                        Log.e("position", "left " + collageCellShape.getxLeft() + " top " + collageCellShape.getLeft());

                    }
                    childIndex++;
                }
            }
            canvas.restoreToCount(originalSaveCount);

            // Save the bitmap
            String outputDir = BrushBitmapLoader.getOutputDir(CollageArtActivity.this);
            long currentTime = System.currentTimeMillis();
            // The file name is the current time in milliseconds, in the loader's output folder.
            String filePath = outputDir + String.valueOf(currentTime) + ".jpg";
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            try {
                // On a write failure the trace is printed and null is returned. The bitmap is
                // recycled either way, so callers must not reuse it.
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                filePath = null;
            } catch (IOException e) {
                e.printStackTrace();
                filePath = null;
            }
            newBitmap.recycle();
            return filePath;
        }

        public void cycleMode() {
            // Cycles 0 → 1 → 2 → 0; entering mode 2 also resets cell 0's transform.
            if (mode == 0) {
                setMode(1);
            } else if (mode == 1) {
                setMode(2);
                resetCell();
            } else {
                setMode(0);
            }
        }

        public final void selectTileAt(float x, float y, boolean allowSwap) {
            // The last cell whose hit rectangle contains the point wins, and a miss keeps the
            // previous selection. With the swap prompt open, a different cell swaps with the
            // earlier one. Otherwise, with allowSwap, a second tap on the cell selected at
            // touch-down clears the selection; any other hit opens the context menu and closes the
            // panels. The selected cell's matrix values are then copied.
            int oldSelected = this.activeCell;
            for (int i = 0; i < CollageView.this.layerGroups.get(CollageView.this.currentIndex).cells.length; i++) {
                if (CollageView.this.layerGroups.get(CollageView.this.currentIndex).cells[i].hitRect.contains((int) x, (int) y)) {
                    CollageView.this.activeCell = i;
                }
            }
            if (CollageArtActivity.this.cascadeShown) {
                if (oldSelected != this.activeCell && oldSelected > -1 && this.activeCell > -1) {
                    swapCells(this.activeCell, oldSelected);
                    CollageArtActivity.this.cascadeShown = false;
                }
            } else if (CollageView.this.dragIndex == CollageView.this.activeCell && allowSwap) {
                clearSelection();
            } else if (this.activeCell >= 0 && CollageView.this.layerGroups.get(0).cells.length > 0) {
                CollageArtActivity.this.toolContainer.setVisibility(0);
                CollageArtActivity.this.applyMode(10, -1);
            }
            if (this.activeCell >= 0) {
                CollageView.this.layerGroups.get(CollageView.this.currentIndex).cells[this.activeCell].copyValues(this.matrixValues2);
                // dividerWidth takes the cell's scale-x entry.
                CollageView.this.dividerWidth = this.matrixValues2[0];
            }
            postInvalidate();
        }

        public final void setMode(int mode) {
            // Sets the mode, rebuilds the collage for it, then moves the decorate stickers.
            CollageView.this.mode = mode;
            CollageView.this.onModeChanged();
            CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
        }

        public final void moveSpacing(int layerIndex, float size, boolean updatePx) {
            globalScale = size;
            for (int i = 0; i < CollageView.this.layerGroups.get(layerIndex).cells.length; i++) {
                CollageCell cell = CollageView.this.layerGroups.get(layerIndex).cells[i];
                // Spacing in pixels is the layout's smallest cell size over 500, times size: 200 /
                // 500 × 50 = 20.
                float sizePx = CollageView.this.cellValues.get(layerIndex).floatValue() / 500.0f * size;
                cell.resize(sizePx, CollageView.this.gridWidth, CollageView.this.gridWidth);
                if (!CollageArtActivity.this.freeform) {
                    CollageView.this.layerGroups.get(layerIndex).cells[i].applyBorder(updatePx, CollageArtActivity.gridLocked);
                    CollageView.this.layerGroups.get(layerIndex).cells[i].applyShadow(updatePx, CollageArtActivity.gridLocked);
                }
            }

            postInvalidate();
        }

        public final void buildPieces(int selectedIndex, int gridWidth, int effectDistance) {
            // Deletes the cell at selectedIndex from a collage of n cells. It keeps the other n −
            // 1 bitmaps in order, recycles the deleted photo and its cell bitmap, rebuilds every
            // template for n − 1 cells and points the grid list at that row. An index out of range
            // does nothing.
            int i;
            CollageCell[] currentLayerCells = CollageView.this.layerGroups.get(0).cells;
            if (selectedIndex >= 0 && selectedIndex < CollageView.this.layerGroups.get(0).cells.length) {
                int numTiles = CollageView.this.layerGroups.get(0).cells.length - 1;
                Bitmap[] compareBitmaps = new Bitmap[numTiles];
                Bitmap[] updatedBitmaps = new Bitmap[numTiles];
                int count = 0;
                int j = 0;
                // For three cells and selectedIndex 1, cells 0 and 2 become entries 0 and 1.
                while (j < compareBitmaps.length + 1) {
                    if (j != selectedIndex) {
                        compareBitmaps[count] = CollageView.this.layerGroups.get(0).cells[j].getBitmap();
                        updatedBitmaps[count] = CollageArtActivity.this.bitmaps[j];
                        count++;
                    }
                    j++;
                }
                CollageArtActivity.this.bitmaps[selectedIndex].recycle();
                CollageView.this.layerGroups.get(0).cells[selectedIndex].getBitmap().recycle();
                CollageView.this.layerGroups.clear();
                CollageView.this.cellValues.clear();
                CollageBuilder collageBuilder = CollageBuilder.create(CollageArtActivity.this, numTiles, gridWidth, gridWidth, CollageArtActivity.this.freeform);
                i = collageBuilder.templates.get(0).cellPoints.size();
                CollageArtActivity.this.bitmaps = updatedBitmaps;
                for (int l = 0; l < collageBuilder.templates.size(); l++) {
                    int primaryCellIndex;
                    CollageCell[] cells = new CollageCell[i];
                    for (int m = 0; m < compareBitmaps.length; m++) {
                        boolean found = false;
                        primaryCellIndex = -1;
                        if (!(collageBuilder.templates.get(l).bindings == null || (collageBuilder.templates.get(l).bindings.isEmpty()))) {
                            for (CellPlacement move : collageBuilder.templates.get(l).bindings) {
                                if (m == move.cellIndex) {
                                    primaryCellIndex = move.targetIndex;
                                    found = true;
                                }
                            }
                        }
                        if (found) {
                            PointF[] points = collageBuilder.templates.get(l).cellPoints.get(m);
                            cells[m] = new CollageCell(points, CollageArtActivity.this.bitmaps[m], null, this.offsetX, this.offsetY,
                                    CollageArtActivity.this.freeform, m, false, CollageArtActivity.this.originalBitmap,
                                    CollageArtActivity.this.resultBitmap, this.gridWidth, collageBuilder.templates.get(l).isShaped(),
                                    primaryCellIndex, gridWidth, gridWidth, CollageArtActivity.gridLocked);
                            if (CollageArtActivity.this.freeform) {
                                cells[m].setFrameDrawable(CollageArtActivity.this.ninePatch);
                            }
                        } else {
                            int typeOfPointGroup = 1;
                            if (m == collageBuilder.templates.get(l).getMainIndex()) {
                                typeOfPointGroup = 4;
                            }
                            PointF[] points2 = collageBuilder.templates.get(l).cellPoints.get(m);
                            int[] borders = collageBuilder.templates.get(l).getBorders(m);
                            // Cells without a binding reuse the old cells' bitmaps rather than the
                            // photos.
                            cells[m] = new CollageCell(points2, compareBitmaps[m], borders, this.offsetX, this.offsetY,
                                    CollageArtActivity.this.freeform, m, true, CollageArtActivity.this.originalBitmap,
                                    CollageArtActivity.this.resultBitmap, this.gridWidth, typeOfPointGroup,
                                    collageBuilder.templates.get(l).isShaped(), gridWidth, gridWidth, CollageArtActivity.gridLocked);
                            if (CollageArtActivity.this.freeform) {
                                cells[m].setFrameDrawable(CollageArtActivity.this.ninePatch);
                            }
                        }
                    }
                    // Freeform cells keep their positions: cells before the deleted one keep their
                    // index, and those after it move down by one.
                    if (CollageArtActivity.this.freeform) {
                        for (int n = 0; n < currentLayerCells.length; n++) {
                            if (n < selectedIndex) {
                                cells[n].matrix.set(currentLayerCells[n].matrix);
                            }
                            if (n > selectedIndex) {
                                cells[n - 1].matrix.set(currentLayerCells[n].matrix);
                            }
                        }
                    }
                    CollageLayout group = new CollageLayout(cells);
                    group.extra = collageBuilder.templates.get(l).extra;
                    group.setMainIndex(collageBuilder.templates.get(l).getMainIndex());

                    CollageView.this.layerGroups.add(group);
                    CollageView.this.cellValues.add(Float.valueOf(minimumBorder(cells)));
                }
                CollageView.this.currentIndex = 0;
                CollageArtActivity.this.bannerController.selectedPosition = 0;
                CollageArtActivity.this.bannerController.setLayout(CollageBuilder.layouts[numTiles - 1]);
                CollageArtActivity.this.bannerController.refresh();
                if (!CollageArtActivity.this.freeform) {
                    rebuildLayout(gridWidth, effectDistance);
                }
                clearSelection();
                invalidate();
                // Down to one photo: the single-photo controls appear, spacing is set to zero, and
                // a spaced default scale is applied if the scale is still 1.
                if (compareBitmaps.length == 1) {
                    CollageArtActivity.resetPanels(CollageArtActivity.this);
                }
                if (numTiles == 1) {
                    moveSpacing(0, 0.0f, false);
                    if (CollageView.this.baseRotation == 1.0f && !CollageArtActivity.this.freeform) {
                        applyScaleMatrix(0, CollageView.this.canvasMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                    }
                }
                if (!CollageArtActivity.this.freeform) {
                    rebuildPieces((int) (this.widthRatio * ((float) gridWidth)), (int) (((float) gridWidth) * this.heightRatio));
                }
            }
        }

        // The activity reaches the view's work through these.
        public static int applyTransform(CollageView view, int op) {
            return view.applyTransform(op);
        }

        public static void deleteCell(CollageView view, int index, int width, int height) {
            view.buildPieces(index, width, height);
        }

        public static void rebuildPieces(CollageView view, int width, int height) {
            // Runs the two-argument rebuildLayout, which re-fits the existing cells to the current
            // ratio.
            view.rebuildLayout(width, height);
        }

        public static void resetCollage(CollageView view) {
            view.refreshCells();
        }

        public static void applyCornerSettings(CollageView view, int index, Matrix matrix, int size, boolean scaling) {
            view.applyScaleMatrix(index, matrix, size, scaling);
        }

        public static void applyScaleMatrix(CollageView view, int index, Matrix matrix, int size, boolean scaling) {
            view.applyScaleMatrix(index, matrix, size, scaling);
        }

        public static void setCellMatrix(CollageView view, int index, Matrix matrix, int size, boolean scaling) {
            view.applyScaleMatrix(index, matrix, size, scaling);
        }

        public static void applyCornerRadius(CollageView view, float radius) {
            view.applyCornerRadius(radius);
        }

        public static void moveSpacing(CollageView view, int index, float size, boolean updatePx) {
            view.moveSpacing(index, size, updatePx);
        }

        public static void swapCells(CollageView view, int first, int second) {
            view.swapCells(first, second);
        }

        public static String buildOutputPath(CollageView view, int width, int height) {
            return view.saveCollage(width, height);
        }

        public PointF getLayoutRatio() {
            return computeScale();
        }

        public void getClipRect() {
            centerContent();
        }

        public float computeCellValue(CollageCell[] cells) {
            return minimumBorder(cells);
        }

        public void fitOverlay(float width, float height) {
            fitToBounds(width, height);
        }

        public void applyCellSize(int width, int height) {
            rebuildPieces(width, height);
        }

        public void applyBackground(int blur, boolean newGroup) {
            refreshCollage(blur, newGroup);
        }

        public void applyBorder(int blur, boolean newGroup) {
            refreshCollage(blur, newGroup);
        }

        public void setSpaceProgress(int blur, boolean newGroup) {
            refreshCollage(blur, newGroup);
        }

        public void selectGrid(int page) {
            setPage(page);
        }

        public void selectColor(int color) {
            setCanvasColor(color);
        }

        public void setItemBitmap(int index, Bitmap bitmap) {
            setBackgroundPattern(index, bitmap);
        }

        public void selectItem(float x, float y, boolean adjustZoom) {
            selectAt(x, y, adjustZoom);
        }

        public void updateLayout(int index, float size, boolean updatePx) {
            moveSpacing(index, size, updatePx);
        }

        public int valueForFrame(int frame) {
            return guessBoundaryDuration(frame);
        }

        /** The angle brought into (-180, 180]. */
        public float normalizeAngle(float angle) {
            angle %= 360;
            if (angle > 180) {
                angle -= 360;
            } else if (angle <= -180) {
                angle += 360;
            }
            return angle;
        }

        /** A divider is taken: no cell stays selected while it moves. */
        public void onHandleSelected() {
            clearSelection();
        }


        public PointF computeScale() {
            // Sets and returns the ratios from the chosen aspect, height over width. Grid collages
            // cap the height at 1.25 and narrow the width to keep the aspect; see the example in
            // myClickHandler.
            heightRatio = widthRatio = 1.0f;
            float aspectRatio = CollageArtActivity.this.maxScale / CollageArtActivity.this.minScale;
            heightRatio = aspectRatio;
            if (!freeform && aspectRatio > 1.25f) {
                heightRatio = 1.25f;
                widthRatio = heightRatio / aspectRatio;
            }
            return new PointF(widthRatio, heightRatio);
        }
        public Bitmap frameBitmap;
        public float touchStartX;
        public float touchStartY;
        /**
         * The cell selected at touch-down; a tap on that same cell then clears the selection.
         */
        public int dragIndex;
        public int pointerIndex;
        /**
         * Reapplied by setPage and rebuildLayout.
         */
        public float cornerRadius;
        public Matrix transform;
        /**
         * Size progress saved when entering mode 1 and restored in mode 0. It is separate from the
         * activity's field of the same name.
         */
        public int baseProgress;
        /**
         * Layout page saved when entering mode 1.
         */
        public int lastCellIndex;
        public Paint paint;

        public final void selectCellAt(float x, float y, boolean toggle) {
            // Freeform selection finds the topmost cell under the point by searching from the end.
            // A miss, or a second tap on the cell selected at touch-down, clears the selection; a
            // hit moves that cell to the end of the arrays.
            int length = layerGroups.get(currentIndex).cells.length;
            int last = length - 1;
            boolean found = false;
            for (int i = last; i >= 0; i--) {
                if (layerGroups.get(currentIndex).cells[i].containsPoint(x, y)) {
                    activeCell = i;
                    found = true;
                    break;
                }
            }
            if (dragIndex == activeCell && toggle || !found) {
                clearSelection();
            } else if (activeCell >= 0 && activeCell < length) {
                CollageCell temp = layerGroups.get(currentIndex).cells[activeCell];
                CollageArtActivity activity = CollageArtActivity.this;
                Bitmap tempBitmap = activity.bitmaps[activeCell];
                CellFilter tempSticker = activity.stickerItems[activeCell];
                // Move the hit cell to the end so it is drawn on top
                for (int i = 0; i < length; i++) {
                    if (i < activeCell) continue;
                    else if (i < last) {
                        layerGroups.get(currentIndex).cells[i] = layerGroups.get(currentIndex).cells[i + 1];
                        activity.bitmaps[i] = activity.bitmaps[i + 1];
                        activity.stickerItems[i] = activity.stickerItems[i + 1];
                    } else {
                        layerGroups.get(currentIndex).cells[i] = temp;
                        activity.bitmaps[i] = tempBitmap;
                        activity.stickerItems[i] = tempSticker;
                    }
                }
                // dragIndex follows the cells' new order. With four cells and a hit on 1, the
                // order becomes 0, 2, 3, 1; a dragIndex of 1 becomes 3, and one of 2 becomes 1.
                if (dragIndex == activeCell) {
                    dragIndex = last;
                } else if (dragIndex > activeCell) {
                    dragIndex--;
                }
                activeCell = last;
                if (activeCell >= 0 && layerGroups.get(0).cells.length > 0) {
                    CollageArtActivity.this.bottomContainer.setVisibility(View.VISIBLE);
                    CollageArtActivity.this.applyMode(10, -1);
                }
            }
            if (activeCell >= 0) {
                layerGroups.get(currentIndex).cells[activeCell].copyValues(matrixValues);
                rotation = matrixValues[0];
            }
            CollageView.this.postInvalidate();
        }

        public void setPage(int page) {
            // Wraps an out-of-range page to 0 and a negative one to the last page, then reapplies
            // corner radius, spacing and scale to it. The scale is spaced only when gridStyle
            // equals the default size.
            currentIndex = page;
            if (currentIndex >= layerGroups.size()) {
                currentIndex = 0;
            }
            if (currentIndex < 0) {
                currentIndex = layerGroups.size() - 1;
            }
            applyCornerRadius(cornerRadius);
            moveSpacing(currentIndex, globalScale, false);
            applyScaleMatrix(currentIndex, canvasMatrix, gridStyle, gridStyle == getResources().getInteger(R.integer.default_ssize_value));
            CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
        }

        public final void swapCells(int i, int i2) {
            // Swaps the two photos in every layout using layout 0's bitmaps and re-centres both
            // cells (op 1). It then swaps the activity's photo and filter entries, hides the swap
            // prompt and clears the selection.
            Bitmap tempBitmap = layerGroups.get(0).cells[i].getBitmap();
            Bitmap tempBitmap2 = layerGroups.get(0).cells[i2].getBitmap();
            for (int layerIdx = 0; layerIdx < layerGroups.size(); layerIdx++) {
                layerGroups.get(layerIdx).cells[i].setBitmap(tempBitmap2, false, gridLocked);
                layerGroups.get(layerIdx).cells[i].applyTransform(1, gridLocked);
                layerGroups.get(layerIdx).cells[i2].setBitmap(tempBitmap, false, gridLocked);
                layerGroups.get(layerIdx).cells[i2].applyTransform(1, gridLocked);
            }
            CollageArtActivity activity = CollageArtActivity.this;
            Bitmap tempBitmap3 = activity.bitmaps[i];
            activity.bitmaps[i] = activity.bitmaps[i2];
            activity.bitmaps[i2] = tempBitmap3;
            CellFilter temp4 = activity.stickerItems[i];
            activity.stickerItems[i] = activity.stickerItems[i2];
            activity.stickerItems[i2] = temp4;
            activity.cascadeControl.setVisibility(View.INVISIBLE);
            clearSelection();
        }

        public final void resetCell() {
            layerGroups.get(currentIndex).cells[0].applyTransform(0, gridLocked);
            invalidate();
            CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
        }

        public void setCanvasColor(int i) {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            backgroundPaint.setShader(null);
            backgroundPaint.setColor(i);
            CollageView.this.postInvalidate();
        }

        public final void rebuildLayout(int i, int i2) {
            // Re-fits the existing cells to templates sized by the current ratio; at 1080 with
            // 9:16 that is 759 × 1350. Cell values, spacing, cell transforms, corner radius,
            // background crop and divider layers are all rebuilt, and in mode 2 a cell reset
            // follows.
            int cellCount = layerGroups.get(0).cells.length;
            PointF scale = computeScale();
            getClipRect();
            CollageBuilder builder = CollageBuilder.create(CollageArtActivity.this, cellCount, (int) (scale.x * i), (int) (scale.y * i), CollageArtActivity.this.freeform);
            cellValues.clear();
            for (int i3 = 0; i3 < layerGroups.size(); i3++) {
                if (cellCount == 1) {
                    layerGroups.get(i3).cells[0].applyBuilderCell(builder.templates.get(i3).cellPoints.get(0), null, offsetX, offsetY, CollageArtActivity.this.freeform, 0, (int) (i * scale.x), (int) (i * scale.y), gridLocked);
                } else {
                    for (int i4 = 0; i4 < cellCount; i4++) {
                        layerGroups.get(i3).cells[i4].applyBuilderCell(builder.templates.get(i3).cellPoints.get(i4), null, offsetX, offsetY, CollageArtActivity.this.freeform, i4, (int) (i * scale.x), (int) (i * scale.y), gridLocked);
                    }
                }
                cellValues.add(computeCellValue(layerGroups.get(i3).cells));
                moveSpacing(i3, globalScale, false);
                if (!CollageArtActivity.this.freeform) {
                    for (CollageCell cell : layerGroups.get(i3).cells) {
                        cell.applyTransform(1, gridLocked);
                    }
                }
            }
            applyCornerRadius(cornerRadius);
            if (backgroundBitmap2 != null) {
                fitOverlay((float) backgroundBitmap2.getWidth(), (float) backgroundBitmap2.getHeight());
            }
            if (!CollageArtActivity.this.freeform) {
                applyCellSize((int) (i * scale.x), (int) (i * scale.y));
            }
            if (mode == 2) {
                resetCell();
            } else {
                postInvalidate();
                CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
            }
        }

        /**
         * Returns -1 when no cell is selected, otherwise the transform's result for the selected
         * cell.
         */
        public final int applyTransform(int op) {
            if (activeCell < 0) {
                return -1;
            }
            int position = layerGroups.get(currentIndex).cells[activeCell].applyTransform(op, gridLocked);
            invalidate();
            CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
            return position;
        }

        public final void refreshCells() {
            // Lets every cell of every layout update itself for the current lock state.
            for (int i = 0; i < layerGroups.size(); i++) {
                for (CollageCell cell : layerGroups.get(i).cells) {
                    cell.refresh(gridLocked);
                }
            }
        }

        public void onModeChanged() {
            // Mode 0 restores the border width, the 1:1 ratio, the page and the size saved when
            // mode 1 was entered. Mode 1 fits the first photo: minScale = width / height, so a
            // 3000×2000 photo gives aspect 0.67, heightRatio 0.67 and widthRatio 1. Mode 2 removes
            // the border and the cascade and returns to 1:1 on page 0.
            int i = mode;
            if (i == 0) {
                BorderConfig.borderWidth = dragDistance;
                CollageArtActivity mainActivity = CollageArtActivity.this;
                mainActivity.minScale = 1.0f;
                mainActivity.maxScale = 1.0f;
                rebuildLayout(mainActivity.canvasSize, mainActivity.screenHeight);
                setPage(lastCellIndex);
                if (CollageArtActivity.this.sizeSeekBar.getProgress() == 0) {
                    applyScaleMatrix(0, canvasMatrix, baseProgress, true);
                    CollageArtActivity.this.sizeSeekBar.setProgress(baseProgress);
                }
            } else if (i == 1) {
                CollageArtActivity mainActivity2 = CollageArtActivity.this;
                mainActivity2.minScale = ((float) mainActivity2.bitmaps[0].getWidth()) / CollageArtActivity.this.bitmaps[0].getHeight();
                CollageArtActivity.this.maxScale = 1.0f;
                dragDistance = BorderConfig.borderWidth;
                lastCellIndex = currentIndex;
                rebuildLayout(CollageArtActivity.this.canvasSize, CollageArtActivity.this.screenHeight);
                baseProgress = CollageArtActivity.this.sizeSeekBar.getProgress();
                applyScaleMatrix(0, canvasMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                CollageArtActivity.this.sizeSeekBar.setProgress(0);
            } else if (i == 2) {
                BorderConfig.borderWidth = 0.0f;
                applyBorder(CollageArtActivity.getBlurLevel(CollageArtActivity.this), false);
                CollageArtActivity mainActivity3 = CollageArtActivity.this;
                mainActivity3.minScale = 1.0f;
                mainActivity3.maxScale = 1.0f;
                rebuildLayout(mainActivity3.canvasSize, mainActivity3.screenHeight);
                applyScaleMatrix(0, canvasMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                CollageArtActivity.this.sizeSeekBar.setProgress(0);
                setPage(0);
            }
            invalidate();
        }

        public void scheduleRedraw() {
            // Starts the scale animation. The current size progress is its base, canvasMatrix is
            // saved to drawMatrix to be restored at the end, and the first frame runs after 150
            // ms.
            SeekBar seekBar = CollageArtActivity.this.sizeSeekBar;
            if (seekBar != null) {
                activePoint = seekBar.getProgress();
            } else
                activePoint = 0;
            drawMatrix = new Matrix(CollageView.this.canvasMatrix);
            animationDuration = 0;
            removeCallbacks(animRunnable);
            postDelayed(animRunnable, 150);
        }

        public void clearSelection() {
            // Hides the context menu (4 is INVISIBLE) and drops the selection.
            CollageArtActivity.this.bottomContainer.setVisibility(4);
            activeCell = -1;
            CollageView.this.postInvalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Draw order: fill, background, cells under canvasMatrix, the selection outline, the
            // frame bitmap, fill over the margins, then the divider handles.
            if (maxRotation == 5) {
                int width = getWidth();
                int height = getHeight();
                halfWidth = ((float) width) * widthRatio / 4;
                halfHeight = ((float) width) * heightRatio / 4;
                canvas.save();
                if (layoutMode == 2) {
                    // Inset copies: width 1080 with ratio 1 gives a halfWidth of 270, and with
                    // four copies the step is 270 / 5 = 54, so the copies are inset by 54, 108,
                    // 162 and 216.
                    float halfWidth2 = halfWidth / ((float) (activeIndex2 + 1));
                    float halfHeight2 = halfHeight / ((float) (activeIndex2 + 1));
                    for (int i = 0; i < activeIndex2; i++) {
                        cellRects[i].set(((float) offsetX) + (((float) (i + 1)) * halfWidth2), ((float) offsetY) + (((float) (i + 1)) * halfHeight2), (((float) offsetX) + (((float) width) * widthRatio)) - (((float) (i + 1)) * halfWidth2), (((float) offsetY) + (((float) width) * heightRatio)) - (((float) (i + 1)) * halfHeight2));
                    }
                }
                highlightRect.set((float) offsetX, (float) offsetY, ((float) offsetX) + (((float) width) * widthRatio), ((float) offsetY) + (((float) width) * heightRatio));
                canvas.drawPaint(fillPaint);
                if (layoutMode == 0) {
                    canvas.drawRect(highlightRect, backgroundPaint);
                }
                if (!(backgroundBitmap2 == null || backgroundBitmap2.isRecycled())) {
                    if (layoutMode == 1 || layoutMode == 2) {
                        bounds.set(highlightRect);
                        canvas.drawBitmap(backgroundBitmap2, clipRect, bounds, bitmapPaint);
                        if (layoutMode == 2) {
                            for (int i2 = 0; i2 < activeIndex2; i2++) {
                                canvas.drawBitmap(backgroundBitmap2, clipRect, cellRects[i2], bitmapPaint);
                            }
                        }
                    }
                }
                boolean freeform = CollageArtActivity.this.freeform;
                if (!freeform) {
                    canvas.setMatrix(canvasMatrix);
                }
                int clipLayer = 0;
                if (!freeform) {
                    // The layer extends sideways by the border width so borders at the edges are
                    // kept; flag 31 is ALL_SAVE_FLAG.
                    clipLayer = canvas.saveLayer(-BorderConfig.borderWidth, 0.0f, ((float) width) + BorderConfig.borderWidth, (float) height, null, 31);
                }
                for (int idx = 0; idx < layerGroups.get(currentIndex).cells.length; idx++) {
                    boolean z = idx == layerGroups.get(currentIndex).getSelectedIndex();
                    if (freeform) {
                        layerGroups.get(currentIndex).cells[idx].drawTo(canvas, width, height, idx == activeCell, isRotationLocked);
                    } else {
                        layerGroups.get(currentIndex).cells[idx].drawTo(canvas, width, height, clipLayer, z, false, layerGroups.get(currentIndex).cells.length == 1);
                    }
                }
                if (!freeform && activeCell >= 0 && layerGroups.get(0).cells.length > 1) {
                    canvas.drawRect(layerGroups.get(currentIndex).cells[activeCell].rect, borderPaint2);
                }
                if (!(frameBitmap == null || frameBitmap.isRecycled())) {
                    canvas.drawBitmap(frameBitmap, null, cropRect, bitmapPaint);
                }

                // Paint over everything outside the collage area
                if (freeform) {
                    canvas.restore();
                    tempRect.set(0.0f, 0.0f, (float) canvas.getWidth(), highlightRect.top);
                    leftRect.set(0.0f, highlightRect.top, highlightRect.left, highlightRect.bottom);
                    canvasBounds.set(highlightRect.right, highlightRect.top, (float) canvas.getWidth(), highlightRect.bottom);
                    dragRect.set(0.0f, highlightRect.bottom, (float) canvas.getWidth(), (float) canvas.getHeight());
                    canvas.drawRect(tempRect, fillPaint);
                    canvas.drawRect(leftRect, fillPaint);
                    canvas.drawRect(canvasBounds, fillPaint);
                    canvas.drawRect(dragRect, fillPaint);
                } else if (offsetX == 0) {
                    canvas.restore();
                    canvas.setMatrix(transform);
                    canvas.drawRect(0.0f, 0.0f, (float) gridWidth, (float) offsetY, fillPaint);
                    canvas.drawRect((float) offsetX, ((float) offsetY) + (((float) width) * heightRatio), (float) gridWidth, (float) gridHeight, fillPaint);
                } else {
                    canvas.restore();
                    if (offsetY == 0) {
                        canvas.setMatrix(transform);
                        canvas.drawRect(0.0f, 0.0f, (float) offsetX, (float) gridHeight, fillPaint);
                        canvas.drawRect(((float) offsetX) + (((float) width) * widthRatio), (float) offsetY, (float) gridWidth, (float) gridHeight, fillPaint);
                    }
                }

                if (!freeform && pieces != null && pieces.get(currentIndex).handlesEnabled) {
                    canvas.setMatrix(canvasMatrix);
                    canvas.translate(((float) offsetX), ((float) offsetY));
                    ArrayList<CollageHandle> arrayList = pieces.get(currentIndex).handles;
                    if (arrayList != null && !arrayList.isEmpty()) {
                        for (int i3 = 0; i3 < arrayList.size(); i3++) {
                            if (!arrayList.get(i3).disabled) {
                                circlePaint.setColor(-1);
                                if (pieces.get(currentIndex).selectedHandle == i3) {
                                    circlePaint.setColor(ContextCompat.getColor(CollageArtActivity.this.appContext, R.color.collage_double_arrow_selected));
                                }
                                canvas.drawCircle(arrayList.get(i3).center.x, arrayList.get(i3).center.y, circleRadius, circlePaint);
                                canvas.drawCircle(arrayList.get(i3).center.x, arrayList.get(i3).center.y, circleRadius, borderPaint);
                                arrowMatrix.reset();
                                arrowMatrix.postTranslate((arrayList.get(i3).center.x) - (((float) (arrowBitmap.getWidth() / 2))), (arrayList.get(i3).center.y) - (((float) (arrowBitmap.getHeight() / 2))));
                                // The arrow is centred on the handle and rotated by −atan(1 /
                                // slope) in degrees.
                                arrowMatrix.postRotate(-((float) Math.toDegrees(Math.atan(1 / arrayList.get(i3).slope))), arrayList.get(i3).center.x, arrayList.get(i3).center.y);
                                canvas.drawBitmap(arrowBitmap, arrowMatrix, circlePaint);
                            }
                        }
                    }
                }
            }
        }
        public float lastTouchX;
        public float layerTouchX;
        public float lastTouchY;
        public float layerTouchY;
        public Bitmap[] bitmaps;
        public Bitmap bitmap;
        public CollageCell currentCell;
        public int padding = 5;
        public int viewWidth;
        public int viewHeight;
        public int layoutCount;
        public float posX;
        public float posY;
        public RectF[] handleRects;
        public float lastRotation;
        public boolean transformHandleTouched;
        public boolean closeHandleTouched;
        public ArrayList<CollageLayer> layers;
        public int activePointerId;
        public float scaleFactor;
        public boolean snapped;
        public List<CollageLayout> layouts;
        public Matrix displayMatrix;
        public PointF lastScalePoint;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Feeds both detectors first, plus the StickerEditor for freeform rotation, then
            // handles the action: 0 down, 1 up, 2 move, 3 cancel, 6 secondary pointer up.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            CollageArtActivity activity = CollageArtActivity.this;
            if (activity.freeform) {
                CollageArtActivity.getStickerEditor(activity).onTouchEvent(event);
            }
            int action = event.getAction();
            int maskedAction = action & 0xff;
            int index = 0;
            if (maskedAction != 0) {
                if (maskedAction != 1) {
                    if (maskedAction != 2) {
                        if (maskedAction != 3) {
                            if (maskedAction == 6) {
                                lastRotation = 0.0F;
                                int pointerIndex = (action & 0xff00) >> 8;
                                // When the tracked pointer lifts, tracking moves to another one:
                                // index 1 if pointer 0 left, otherwise 0.
                                if (event.getPointerId(pointerIndex) == activePointerId) {
                                    if (pointerIndex == 0) {
                                        index = 1;
                                    }
                                    lastTouchX = event.getX(index);
                                    lastTouchY = event.getY(index);
                                    activePointerId = event.getPointerId(index);
                                }
                            }
                        } else {
                            activePointerId = -1;
                            transformHandleTouched = false;
                            closeHandleTouched = false;
                        }
                    } else if (!closeHandleTouched) {
                        // Move: while a divider handle is held, it moves by the finger's delta in
                        // layer coordinates and the cells are re-framed; otherwise the selected
                        // cell is transformed.
                        int findPointerIndex = event.findPointerIndex(activePointerId);
                        float x = event.getX(findPointerIndex);
                        float y = event.getY(findPointerIndex);
                        if (!CollageArtActivity.this.freeform) {
                            ArrayList<CollageLayer> list = layers;
                            if (list != null && !list.isEmpty() && layers.get(currentIndex).handlesEnabled
                                    && layers.get(currentIndex).selectedHandle >= 0) {
                                ArrayList<CollageLayer> layerList = layers;
                                if (layerList != null && !layerList.isEmpty()) {
                                    if (layers.get(currentIndex).selectedHandle >= 0) {
                                        displayMatrix.getValues(matrixValues);
                                        layers.get(currentIndex).moveHandle(x - layerTouchX - this.offsetX, y - layerTouchY - this.offsetY);
                                        layerTouchX = x - this.offsetX;
                                        layerTouchY = y - this.offsetY;
                                        layers.get(currentIndex).refresh();
                                        for (; index < layouts.get(currentIndex).cells.length; index++) {
                                            layouts.get(currentIndex).cells[index].setFrame(layouts.get(currentIndex).cells[index].frame, CollageArtActivity.gridLocked);
                                            updateLayout(currentIndex, globalScale, true);
                                        }
                                        invalidate();
                                    }
                                    return true;
                                }
                            }
                        }
                        // When nothing is selected yet, the point first selects a cell to move.
                        if (activeCell < 0) {
                            selectItem(x, y, false);
                        }
                        if (activeCell >= 0) {
                            if (CollageArtActivity.this.freeform && transformHandleTouched) {
                                center = layouts.get(currentIndex).cells[activeCell].getCenter();
                                float[] centerPoint = center;
                                float angle = -GeometryUtils.angleBetween(x, y, centerPoint[0], centerPoint[1]);
                                float cellAngle = normalizeAngle(layouts.get(currentIndex).cells[activeCell].angle);
                                // Snap the rotation to a multiple of 90 degrees when it comes within 4 degrees of one.
                                if (cellAngle != 0.0F && cellAngle != 90.0F && cellAngle != 180.0F && cellAngle != -180.0F && cellAngle != -90.0F
                                        || !(Math.abs(startAngle - angle) < 4.0F)) {
                                    float target;
                                    // For example, with cellAngle 88, startAngle 0 and angle 1: 88
                                    // − 0 + 1 = 89 is within 4 of 90, so angle becomes 90 − 88 =
                                    // 2, and the cell is rotated by 0 − 2.
                                    if (Math.abs(cellAngle - startAngle + angle) < 4.0F) {
                                        target = startAngle;
                                        angle = target - cellAngle;
                                        snapped = true;
                                    } else if (Math.abs(90.0F - (cellAngle - startAngle + angle)) < 4.0F) {
                                        target = startAngle + 90.0F;
                                        angle = target - cellAngle;
                                        snapped = true;
                                    } else if (Math.abs(180.0F - (cellAngle - startAngle + angle)) < 4.0F) {
                                        target = startAngle + 180.0F;
                                        angle = target - cellAngle;
                                        snapped = true;
                                    } else if (Math.abs(-180.0F - (cellAngle - startAngle + angle)) < 4.0F) {
                                        target = startAngle + -180.0F;
                                        angle = target - cellAngle;
                                        snapped = true;
                                    } else if (!(Math.abs(-90.0F - (cellAngle - startAngle + angle)) < 4.0F)) {
                                        snapped = false;
                                    } else {
                                        target = startAngle + -90.0F;
                                        angle = target - cellAngle;
                                        snapped = true;
                                    }
                                    layouts.get(currentIndex).cells[activeCell].rotate(startAngle - angle);
                                    startAngle = angle;
                                } else {
                                    snapped = true;
                                }
                                float[] touchCenter = center;
                                float distance = (float) Math.sqrt((x - touchCenter[0]) * (x - touchCenter[0]) + (y - touchCenter[1]) * (y - touchCenter[1]));
                                PointF start = lastScalePoint;
                                float startX = start.x;
                                float[] startCenter = center;
                                float startDxSquared = (startX - startCenter[0]) * (startX - startCenter[0]);
                                float startY = start.y;
                                // The scale ratio is the finger's distance from the centre now
                                // over its distance at the last applied point: 110 over 100 gives
                                // 1.1. Below minScale, only growth is applied.
                                float ratio = distance / (float) Math.sqrt(startDxSquared + (startY - startCenter[1]) * (startY - startCenter[1]));
                                float cellScale = layouts.get(currentIndex).cells[activeCell].getScale();
                                float minScale = this.minScale;
                                if (cellScale >= minScale || cellScale < minScale && ratio > 1.0F) {
                                    layouts.get(currentIndex).cells[activeCell].scale(ratio, ratio);
                                    lastScalePoint.set(x, y);
                                }
                            } else {
                                // A plain drag moves the cell by the finger's delta since the last
                                // move.
                                layouts.get(currentIndex).cells[activeCell].translate(x - lastTouchX, y - lastTouchY, CollageArtActivity.gridLocked);
                                lastTouchX = x;
                                lastTouchY = y;
                            }
                            invalidate();
                        }
                    }
                } else {
                    // Release: a held divider is finalised and let go. A press that began on the
                    // close handle asks to delete the image.
                    if (!CollageArtActivity.this.freeform) {
                        ArrayList<CollageLayer> list = layers;
                        if (list != null && !list.isEmpty() && layers.get(currentIndex).handlesEnabled && layers.get(currentIndex).selectedHandle >= 0) {
                            layers.get(currentIndex).refresh();
                            for (int cellIndex = 0; cellIndex < layouts.get(currentIndex).cells.length; cellIndex++) {
                                layouts.get(currentIndex).cells[cellIndex].setFrame(layouts.get(currentIndex).cells[cellIndex].frame, CollageArtActivity.gridLocked);
                                updateLayout(currentIndex, globalScale, true);
                            }
                            layers.get(currentIndex).selectedHandle = -1;
                        }
                    }
                    snapped = false;
                    activePointerId = -1;
                    if (closeHandleTouched) {
                        CollageArtActivity.this.onHandleReleased();
                    }
                    transformHandleTouched = false;
                    closeHandleTouched = false;
                    invalidate();
                }
            } else {
                // Saved before selectItem below can change activeCell.
                dragIndex = activeCell;
                float x = event.getX();
                float y = event.getY();
                lastTouchX = x;
                lastTouchY = y;
                snapped = false;
                activePointerId = event.getPointerId(0);
                // A selected freeform cell records the start point and angle and whether the press
                // hit its transform or close handle; otherwise the point selects a cell.
                if (CollageArtActivity.this.freeform && activeCell >= 0) {
                    lastScalePoint.set(x, y);
                    center = layouts.get(currentIndex).cells[activeCell].getCenter();
                    float[] centerPoint = center;
                    if (centerPoint != null) {
                        startAngle = -GeometryUtils.angleBetween(x, y, centerPoint[0], centerPoint[1]);
                    }
                    transformHandleTouched = layouts.get(currentIndex).cells[activeCell].isOnTransformHandle(x, y);
                    closeHandleTouched = layouts.get(currentIndex).cells[activeCell].isOnCloseHandle(x, y);
                } else {
                    selectItem(x, y, false);
                }
                if (!CollageArtActivity.this.freeform) {
                    ArrayList<CollageLayer> list = layers;
                    // For grid layouts with handles, the touch is mapped back through the display
                    // scale and translation to layer coordinates to find a held divider.
                    if (list != null && !list.isEmpty() && layers.get(currentIndex).handlesEnabled) {
                        displayMatrix.getValues(matrixValues);
                        float[] values = matrixValues;
                        float matrixScale = values[0];
                        float translateX = values[2];
                        float translateY = values[5];
                        int left = this.offsetX;
                        layerTouchX = x - left;
                        int top = this.offsetY;
                        layerTouchY = y - top;
                        float layerX = (x - translateX) / matrixScale - left;
                        float layerY = (y - translateY) / matrixScale - top;
                        layers.get(currentIndex).selectedHandle = -1;
                        for (; index < layers.get(currentIndex).handles.size(); index++) {
                            CollageHandle handle = layers.get(currentIndex).handles.get(index);
                            // The hit radius is divided by the display scale so it stays the same
                            // size on screen. For example, circleRadius 20 at scale 2 gives 20
                            // layer units.
                            if (handle.contains(layerX, layerY, circleRadius * 2.0F / matrixScale) && !handle.disabled) {
                                layers.get(currentIndex).selectedHandle = index;
                            }
                        }
                        if (layers.get(currentIndex).selectedHandle >= 0) {
                            onHandleSelected();
                        }
                        return true;
                    }
                }
            }
            // After each event that reaches here, decorate stickers follow a one-cell collage.
            CollageArtActivity owner = CollageArtActivity.this;
            owner.applyStickerMatrix(owner.getStickerMatrix());
            return true;
        }

        /**
         * Same snapping to multiples of 90 degrees as the freeform drag, driven by the
         * StickerEditor's two-finger angle.
         */
        public class RotateListener implements StickerEditor.ToolPanelListener {
            @Override
            public void onRotate(StickerEditor editor) {
                if (CollageView.this.activeCell >= 0) {
                    float angle = editor.getAngle();
                    CollageView view = CollageView.this;
                    CollageCell[] cells = view.layouts.get(view.currentIndex).cells;
                    view.currentCell = cells[view.activeCell];
                    float cellAngle = view.normalizeAngle(view.currentCell.angle);
                    if ((cellAngle == 0.0F || cellAngle == 90.0F || cellAngle == 180.0F || cellAngle == -180.0F || cellAngle == -90.0F)
                            && Math.abs(view.lastRotation - angle) < 4.0F) {
                        view.snapped = true;
                        return;
                    }
                    if (Math.abs(cellAngle - view.lastRotation + angle) < 4.0F) {
                        angle = view.lastRotation - cellAngle;
                        view.snapped = true;
                    } else if (Math.abs(90.0F - (cellAngle - view.lastRotation + angle)) < 4.0F) {
                        angle = view.lastRotation + 90.0F - cellAngle;
                        view.snapped = true;
                    } else if (Math.abs(180.0F - (cellAngle - view.lastRotation + angle)) < 4.0F) {
                        angle = view.lastRotation + 180.0F - cellAngle;
                        view.snapped = true;
                    } else if (Math.abs(-180.0F - (cellAngle - view.lastRotation + angle)) < 4.0F) {
                        angle = view.lastRotation - 180.0F - cellAngle;
                        view.snapped = true;
                    } else if (Math.abs(-90.0F - (cellAngle - view.lastRotation + angle)) < 4.0F) {
                        angle = view.lastRotation - 90.0F - cellAngle;
                        view.snapped = true;
                    } else {
                        view.snapped = false;
                    }
                    view.currentCell.rotate(view.lastRotation - angle);
                    view.lastRotation = angle;
                    view.invalidate();
                    view.requestLayout();
                }
            }
        }

        /**
         * Pinch scales the selected cell by the step factor, clamped to 0.1–5: about the cell's
         * centre, or, in transformMode, through the cell's own scale.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {}

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                CollageView view = CollageView.this;
                if (view.activeCell >= 0) {
                    view.scaleFactor = detector.getScaleFactor();
                    if (detector.isInProgress()) {
                        view.scaleFactor = Math.max(0.1F, Math.min(view.scaleFactor, 5.0F));
                        view.currentCell = view.layouts.get(view.currentIndex).cells[view.activeCell];
                    } else {
                        view.scaleFactor = Math.max(0.1F, Math.min(view.scaleFactor, 5.0F));
                        view.currentCell = view.layouts.get(view.currentIndex).cells[view.activeCell];
                    }
                    if (view.getActivity().transformMode) {
                        CollageCell cell = view.currentCell;
                        float factor = view.scaleFactor;
                        cell.scale(factor, factor);
                    } else {
                        CollageCell cell = view.currentCell;
                        float factor = view.scaleFactor;
                        cell.scaleAround(factor, factor, cell.rect.centerX(), view.currentCell.rect.centerY());
                    }
                    view.invalidate();
                    view.requestLayout();
                }
                return true;
            }
        }

        /**
         * One animation step of cell 0's matrix. It reposts itself until animationDuration reaches
         * cellSize, then sets displayMatrix exactly to drawMatrix.
         */
        public class ScrollRunnable implements Runnable {
            @Override
            public void run() {
                long nanoTime = System.nanoTime();
                CollageView view = CollageView.this;
                // Frames elapsed since the last run, at 16 ms each: 40 ms gives 2. The first step
                // goes from 0 to 1, and later steps advance by at least 1.
                int elapsedFrames = (int) ((nanoTime - view.previousClickTime) / 1E06F) / view.frameDuration;
                boolean running = true;
                int step = elapsedFrames <= 0 ? 1 : elapsedFrames;
                int currentFrame = view.animationDuration;
                view.animationDuration = currentFrame == 0 ? currentFrame + 1 : currentFrame + step;
                // Each frame sets displayMatrix, the same object as canvasMatrix, to the unspaced
                // scale for this frame's progress: 75 gives 0.625.
                CollageView.setCellMatrix(view, 0, view.displayMatrix, view.valueForFrame(view.animationDuration), false);
                if (view.animationDuration >= view.cellSize) {
                    view.animating = false;
                    running = false;
                }
                if (running) {
                    view.postDelayed(this, view.animationInterval);
                } else {
                    // The last frame restores the matrix saved in scheduleRedraw.
                    view.displayMatrix.set(view.drawMatrix);
                }
                // Only cell 0's bounds are invalidated.
                view.layouts.get(view.currentIndex).cells[0].bounds.roundOut(view.dirtyRect);
                view.invalidate(view.dirtyRect);
                view.previousClickTime = System.nanoTime();
            }
        }

        /**
         * Lets ScaleListener read the activity's transformMode.
         */
        final CollageArtActivity getActivity() {
            return CollageArtActivity.this;
        }
    }
}
