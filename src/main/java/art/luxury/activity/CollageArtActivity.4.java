package art.luxury.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.widgets.customview.CircleSizePaint;

import lib.editor.adapter.GridAdapter;
import app.crop.ImageCropFragment;
import lib.editor.collage.sticker.CollageCallbacks;
import lib.editor.collage.sticker.StickerManager;
import lib.editor.collage.sticker.StickerView;
import lib.editor.common.navigation.BackPressHandler;
import lib.editor.pattern.BottomPanel;
import lib.editor.pattern.HintPreferences;
import app.filter.StickerPanel;
import lib.editor.util.ActivityHelper;
import lib.editor.util.UiUtils;
import photo.collage.core.kit.model.layout.CollageBuilder;
import photo.collage.core.kit.model.shape.CellFilter;
import photo.collage.core.kit.sponsor.SponsorBanner;
import photo.collage.core.kit.sponsor.SponsorSettings;

import java.io.File;
import java.util.ArrayList;

// ─── Collage Screen ────────────────────────────────────────────────────────────

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity
        implements CollageCallbacks, View.OnClickListener {
    public ActivityHelper activityHelper;
    public StickerManager stickerManager;
    public FrameLayout stickerContainer;
    public RecyclerView colorList;
    public Bitmap[] bitmaps;
    public BackPressHandler backPressHandler;
    public float scaledSmallSize;
    public float scaledLargeSize;
    public ViewFlipper viewFlipper;
    public GridAdapter gridAdapter;
    public int screenWidth;
    public RecyclerView gridRecycler;
    public CollageView collageView;
    public LinearLayout colorContainer;
    public int menuBackgroundColor;
    public StickerPanel binding;
    public int accentColor;
    public ViewGroup popupGroup;
    public ImageCropFragment cropFragment;
    public Button deleteButton;
    public Button centerButton;
    public int screenHeight;
    public Button moveButton;
    public Button lockButton;
    public FrameLayout stickerEditLayer;
    public FrameLayout eraserLayer;
    public LinearLayout eraserPanel;
    public RelativeLayout editToolsLayout;
    public SeekBar eraserSizeBar;
    public SeekBar eraserHardnessBar;
    public TextView sizeCountText;
    public TextView hardnessCountText;
    public CircleSizePaint circleSizePaint;
    public ImageButton backButton;
    public CellFilter[] stickerItems;
    public LinearLayout eraserLayout;
    public BottomPanel bitmapHolder;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;
    public RecyclerView colorRecycler;
    public ImageButton eraserCutButton;
    public ImageButton redrawCutButton;
    public SeekBar borderSeekBar;
    public ImageButton zoomCutButton;
    public SeekBar paddingSeekBar;
    public LinearLayout panelLayout;
    public SeekBar radiusBar;
    public SeekBar opacitySeekBar;
    public SeekBar collageBlurSeekBar;
    public SeekBar sizeSeekBar;
    public StickerView activeSticker;
    public SeekBar blurCascadeSeekBar;
    public SeekBar cascadeNumberSeekBar;
    public RelativeLayout motionBlurLayout;
    public View cascadeOverlay;
    public LinearLayout blurLayout;
    public RelativeLayout borderPanel;
    public View overlayView;
    public View cascadeControl;
    public SeekBar motionBlurDistanceBar;
    public Animation slideInAnimation;
    public SeekBar angleSeekBar;
    public SeekBar blurSeekBar;
    public SeekBar focalZoomHorizontalBar;
    public SeekBar focalZoomVerticalBar;
    public ArrayList<CollageItem> collageItems = new ArrayList<>();
    public boolean isDrawing;
    public Activity hostActivity;
    public FragmentActivity hostActivity2;
    public boolean freeform;
    public int baseProgress;
    public Context appContext;
    public boolean hasChanged;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public float scaleFactor;
    public boolean cascadeOverlayShown;
    public boolean cascadeShown;

    /**
     * Field defaults. hostActivity, hostActivity2 and appContext all point at this activity.
     * baseProgress 14 is the base of the collage blur start value set in onActivityResult.
     */
    public CollageArtActivity() {
        isDrawing = false;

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

    /**
     * Adds one saved file to the media store. It connects on construction, scans once connected
     * and disconnects when the scan completes, so each instance serves a single file.
     */
    public final class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection scanner;
        public String mimeType;

        public FileScanner(Context context, File file, String mime) {
            filePath = file.getAbsolutePath();
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan can start only after the connection is up, so it is issued here and not in
            // the constructor.
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    /**
     * Dialog button listener that takes no action of its own.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    // Handles the result of the pattern picker and of the sticker store.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code -1 is Activity.RESULT_OK. Any other result for request 244 is ignored.
        if (requestCode == 244 && resultCode == -1) {
            // The pattern panel may not exist yet when a result arrives, so it is created here on
            // demand.
            if (this.bitmapHolder == null) {
                this.initPatternPanel();
            }

            // This is checked again after the init, so the result is skipped if no panel could be
            // made.
            if (this.bitmapHolder != null) {
                this.bitmapHolder.handleResult(resultCode, intent);
                View blurButton = this.findViewById(luxury.art.remove.background.photo.editor.R.id.button_collage_blur);
                // Only the first pattern result shows the blur button and sets its seek bar to
                // baseProgress * 4, which is 56 with the default 14. Once the button is visible,
                // later results keep the user's blur level.
                if (blurButton != null && blurButton.getVisibility() != View.VISIBLE) {
                    this.collageBlurSeekBar.setProgress(this.baseProgress * 4);
                    blurButton.setVisibility(View.VISIBLE);
                }

                this.showPanel(5);
            }
        } else if (requestCode == 2311) {
            // Cancelled results and a missing intent are ignored.
            if (resultCode == -1 && intent != null) {
                String name = intent.getStringExtra("is_use_sticker");
                boolean isDownloadCompleted = intent.getBooleanExtra("is_download_completed", false);
                if (isDownloadCompleted) {
                    if (this.binding != null) {
                        // The category index is read before the sticker list is reloaded and
                        // applied after the reload.
                        int index = this.binding.findStickerIndex(name);
                        this.binding.reloadStickers();
                        this.binding.selectCategory(index);
                    }
                } else if (name != null && !name.equals("")) {
                    if (this.binding != null) {
                        this.binding.openSticker(name);
                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back has two modes. While the eraser layer is shown, it closes the innermost sticker
        // edit panel. Otherwise it walks a fixed priority list and stops at the first step that
        // acts.
        if (!this.eraserLayer.isShown()) {
            // Both helpers are created on demand so they exist before the chain below consults
            // them.
            if (this.stickerManager == null) {
                this.stickerManager = new StickerManager();
            }

            if (this.backPressHandler == null) {
                this.backPressHandler = new BackPressHandler();
            }

            // Registered back handlers and the bottom panel get the first chance. Either one
            // returning true consumes the press.
            if (!this.backPressHandler.consumeBackPress(this.hostActivity2) && !BottomPanel.handleBackPress(this)) {
                if (this.cropFragment != null && this.cropFragment.h0()) {
                    this.cropFragment.dismissCrop();

                } else if (this.backPressHandler != null && this.backPressHandler.handleBackPress(this.hostActivity2)) {
                    Log.e("onBackPressed", "onBackPressed");

                } else {
                    if (this.stickerManager != null && this.stickerManager.handleBackPress()) {
                        return;
                    }
                    // If an overlay in the sticker container closes, the press ends here.
                    if (this.stickerContainer == null || !BackPressHandler.closeOverlay(this.stickerContainer)) {
                        // Each branch closes one layer, from the most transient outward: color
                        // palette, cascade control, cell selection, cascade overlay, a non-start
                        // flipper page, then the popup. Back leaves the screen only when none of
                        // these is open.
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
                        } else if (this.isDrawing) {
                            this.hostActivity.finish();

                        } else {
                            this.confirmDiscardChanges();

                        }
                    }
                }
            }
        } else {
            View panel;
            // Sub-panels make the option panel eraserPanel visible before hiding themselves, so
            // back always goes one level up.
            if (!this.panelLayout.isShown()) {
                // The eraser tools close through hideEraserView(false) rather than a plain
                // visibility change.
                if (this.editToolsLayout.isShown()) {
                    this.hideEraserView(false);
                    return;
                }

                // When only the option panel is left, back deselects the active sticker and keeps
                // the layer shown.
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
                    // The border panel is hidden here and returns early, with the same result as
                    // the shared hide at the end.
                    if (this.borderPanel.isShown()) {
                        this.eraserPanel.setVisibility(View.VISIBLE);
                        panel = this.borderPanel;
                        panel.setVisibility(View.GONE);
                        return;
                    }

                    // When no known panel is shown, the press does nothing.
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

    public void onClickPent(View v) {
        View target = null;
        int viewId = v.getId();
        // The transparent pen toggles. The first press shows the overlay and hides the color list,
        // and the next press hides the overlay.
        if (viewId == luxury.art.remove.background.photo.editor.R.id.btn_transparent_pen) {
            if (this.overlayView.getVisibility() != View.VISIBLE) {
                this.overlayView.setVisibility(View.VISIBLE);
                this.colorList.setVisibility(View.GONE);
                return;
            }

            target = this.overlayView;
        } else if (viewId == luxury.art.remove.background.photo.editor.R.id.btn_pen_color) {
            // The pen color button toggles the color list. Opening the list hides the overlay
            // instead.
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
        // 8 is View.GONE.
        if (target != null) target.setVisibility(8);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Screen sizes here are in pixels.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
        UiUtils.init(appContext);
        float density = getResources().getDisplayMetrics().density;
        // These are density-scaled sizes. At density 2.0 they come to 184 and 280 pixels.
        scaledSmallSize = 92.0F * density;
        scaledLargeSize = 140.0F * density;
        scaleFactor = density;
        Bundle extras = getIntent().getExtras();
        // The layout must be set before setupViews and before every findViewById below.
        setContentView(luxury.art.remove.background.photo.editor.R.layout.activity_collage_art);
        setupViews();
        FrameLayout layout = (FrameLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.fml_collage_sponsor);
        SponsorBanner.show(this, layout, 1, SponsorSettings.getInstance().get(this));
        // The sponsor frame is raised above its siblings after the banner is shown.
        layout.bringToFront();
        activityHelper = new ActivityHelper(this);
        // imageCount selects the row of CollageBuilder.gridLayouts used below, so it must be at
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
        // 0 is LinearLayoutManager.HORIZONTAL. The grid, pattern and color lists all scroll
        // sideways.
        manager.setOrientation(0);
        gridRecycler.setLayoutManager(manager);
        int[] layouts = CollageBuilder.gridLayouts[imageCount - 1];
        gridAdapter = new GridAdapter(layouts, new GridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a layout thumbnail applies the layout at that position in the row to the
                // collage.
                CollageArtActivity.this.collageView.selectGrid(position);
            }
        }, menuBackgroundColor, accentColor, false, true);
        gridRecycler.setAdapter(gridAdapter);
        gridRecycler.setItemAnimator(new DefaultItemAnimator());
        viewFlipper = (ViewFlipper) findViewById(luxury.art.remove.background.photo.editor.R.id.collage_view_flipper);
        // Child 9 is the starting page. onBackPressed treats any other child as a page to return
        // from.
        viewFlipper.setDisplayedChild(9);
        RecyclerView patternRecycler = (RecyclerView) findViewById(luxury.art.remove.background.photo.editor.R.id.recyclerView_pattern);
        LinearLayoutManager patternManager = new LinearLayoutManager(appContext);
        patternManager.setOrientation(0);
        colorContainer = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.color_container);
        patternRecycler.setLayoutManager(patternManager);
        // This must run before the adapter is set, because it creates bitmapHolder, whose adapter
        // is used on the next line.
        initPatternPanel();
        patternRecycler.setAdapter(bitmapHolder.adapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());
        colorRecycler = (RecyclerView) findViewById(luxury.art.remove.background.photo.editor.R.id.recyclerView_color);
        LinearLayoutManager colorManager = new LinearLayoutManager(appContext);
        colorManager.setOrientation(0);
        colorRecycler.setLayoutManager(colorManager);
        if (HintPreferences.shouldShowFooterHint(this)) {
            // Hint that the footer scrolls: jump to its end, then back to the start.
            HorizontalScrollView footerScroll = (HorizontalScrollView) findViewById(luxury.art.remove.background.photo.editor.R.id.collage_footer_scrollview);
            footerScroll.bringToFront();
            // The scroll is delayed so the footer has been measured. The first run scrolls by the
            // content width, which the view clamps to its right end.
            footerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView scrollView = footerScroll;
                    scrollView.scrollTo(scrollView.getChildAt(0).getMeasuredWidth(), 0);
                }
            }, 350L);
            footerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 17 is View.FOCUS_LEFT, which scrolls the footer back to its start.
                    footerScroll.fullScroll(17);
                }
            }, 1500L);
        }
        InitTask initTask = new InitTask();
        initTask.attach(this);
        // The intent extras and the saved state travel together. The saved bundle is null on a
        // fresh start.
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
        // The eraser defaults to size 25 and hardness 75, set before setupEraserSeekBars runs.
        eraserSizeBar.setProgress(25);
        eraserHardnessBar.setProgress(75);
        opacitySeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_opacity);
        blurSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_blur);
        circleSizePaint = (CircleSizePaint) findViewById(luxury.art.remove.background.photo.editor.R.id.circleSize);
        circleSizePaint.setShow(false);
        backButton = (ImageButton) findViewById(luxury.art.remove.background.photo.editor.R.id.btnBackEraser);
        eraserLayout = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.layout_eraser);
        redrawLayout = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.layout_redraw);
        zoomLayout = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.layout_zoom);
        zoomCutButton = (ImageButton) findViewById(luxury.art.remove.background.photo.editor.R.id.btn_zoom_cut);
        eraserCutButton = (ImageButton) findViewById(luxury.art.remove.background.photo.editor.R.id.btn_eraser_cut);
        // Eraser mode starts selected among the eraser, redraw and zoom tools.
        eraserCutButton.setSelected(true);
        redrawCutButton = (ImageButton) findViewById(luxury.art.remove.background.photo.editor.R.id.btn_redraw_cut);
        setupEraserButtons();
        setupEraserSeekBars();
        opacitySeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_opacity);
        UiUtils.styleSeekBar(this, opacitySeekBar);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        motionBlurLayout = (RelativeLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.ll_sticker_edit_motion_blur);
        blurLayout = (LinearLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.ll_sticker_edit_blur);
        borderPanel = (RelativeLayout) findViewById(luxury.art.remove.background.photo.editor.R.id.ll_sticker_edit_focal_zoom);
        motionBlurDistanceBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);
        angleSeekBar = (SeekBar) findViewById(luxury.art.remove.background.photo.editor.R.id.seekbar_sticker_motion_blur_angle);
        angleSeekBar.setOnSeekBarChangeListener(seekBarListener);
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
        // index is shared with the cell bitmap loop below.
        int index = 0;
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; i++) {
                if (bitmaps[i] != null) {
                    bitmaps[i].recycle();
                }
            }
        }
        if (collageView != null) {
            if (collageView.shapeLayouts != null) {
                for (int i = 0; i < collageView.shapeLayouts.size(); i++) {
                    // Shapes of every layout are released, not only those of the layout on screen.
                    for (int j = 0; j < collageView.shapeLayouts.get(i).shapes.length; j++) {
                        if (collageView.shapeLayouts.get(i).shapes[j] != null) {
                            collageView.shapeLayouts.get(i).shapes[j].release();
                        }
                    }
                }
            }
            if (collageView.cellBitmaps != null) {
                while (index < collageView.cellBitmaps.length) {
                    Bitmap[] cellBitmaps = collageView.cellBitmaps;
                    if (cellBitmaps[index] != null) {
                        // An entry that is already recycled is only cleared. Every slot ends as
                        // null, so the array holds no recycled bitmap afterwards.
                        if (!cellBitmaps[index].isRecycled()) {
                            collageView.cellBitmaps[index].recycle();
                        }
                        collageView.cellBitmaps[index] = null;
                    }
                    index++;
                }
            }
        }
        if (bitmapHolder != null) {
            Bitmap patternBitmap = bitmapHolder.bitmap;
            if (patternBitmap != null) {
                patternBitmap.recycle();
            }
        }
        if (collageView != null) {
            // The shape cache is cleared after the shapes and bitmaps are released.
            if (collageView.shapeCache != null) {
                collageView.shapeCache.clear();
            }
        }
    }

}
