package art.luxury.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;

import extras.common.app.support.action.ActivityHelper;
import extras.common.app.support.action.Callback;
import extras.common.app.support.model.decorate.DecorateData;
import extras.common.app.support.task.TaskBase;
import lib.core.collage.sticker.CollageCallbacks;
import lib.core.collage.sticker.EraserView;
import lib.core.collage.sticker.StickerManager;
import lib.core.collage.sticker.StickerView;
import lib.core.dialog.DialogHelper;
import app.filter.StickerPanel;
import lib.core.text.state.BackPressHandler;
import lib.core.util.TabStyler;
import luxury.art.remove.background.photo.editor.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.m.a.c_2 implements CollageCallbacks, View.OnClickListener {
    public int activePenIndex = -1;
    public ArrayList<CollageCell> collageItems = new ArrayList<>();
    public int selectedColor;
    public boolean isDrawing = false;
    public FrameLayout canvasLayout;
    public BackPressHandler backPressHandler;
    public Context appContext = this;
    public c.m.a.c_2 hostActivity2 = this;
    public int fragmentContainerId = R.id.collage_text_view_fragment_container;
    public LinearLayout opacityBar;
    public StickerPanel binding;
    public CollageCell stickerView;
    public CircleSizePaint circleSizePaint;
    public LinearLayout blurLayout;
    public LinearLayout panelLayout;
    public TextView percentText;

    public RelativeLayout motionBlurLayout;
    public StickerManager stickerManager;
    public FrameLayout stickerContainer;
    public int selectedIndex;
    public SeekBar cornerBar;
    public LinearLayout bottomBar;
    public ImageView previewImage;
    public static boolean gridLocked = false;
    public LinearLayout eraserPanel;
    public View overlayView;
    public c.b.k.b_2 dialog;
    public RelativeLayout focalZoomLayout;
    public StickerView activeSticker;
    public SeekBar motionBlurDistanceBar;
    public View cascadeControl;
    public int canvasSize;
    public SeekBar radiusBar;
    public SeekBar blurSeekBar2;
    public int screenHeight;
    public LinearLayout bottomToolsLayout;
    public SeekBar opacitySeekBar;
    public SeekBar alphaSeekBar;
    public CollageView collageView;
    public SeekBar collageBlurSeekBar;
    public ViewFlipper viewFlipper;
    public EraserView eraserView;
    public ViewGroup contextMenu;
    public SeekBar eraserHardnessBar;
    public TextView sizeCountText;
    public View cascadeOverlay;

    public Paint paint = new Paint();

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dlg, int which) {
        }
    }

    public class ApplyLayoutListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dlg, int which) {
            // The layout is rebuilt as a square, using canvasSize for both width and height.
            CollageView.rebuildLayout(CollageArtActivity.this.collageView, CollageArtActivity.this.collageView.activeCell, CollageArtActivity.this.canvasSize, CollageArtActivity.this.canvasSize);
            getClearButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sticker_motion_blur:
                eraserPanel.setVisibility(View.GONE);
                motionBlurLayout.setVisibility(View.VISIBLE);
                // The distance is scaled by 10 for the bar, so 2.5 becomes progress 25. setMax(50)
                // runs after setProgress, so any value above 50 ends up at 50.
                int distance = (int) (this.activeSticker.getMotionBlurDistance() * 10.0f);
                this.motionBlurDistanceBar.setProgress(distance);
                this.motionBlurDistanceBar.setMax(50);
                // The angle is scaled by 10 for the bar the same way, so 1.8 becomes progress 18.
                int angle = (int) (this.activeSticker.getMotionBlurAngle() * 10.0f);
                this.cornerBar.setProgress(angle);
                return;
            case R.id.btn_sticker_eraser:
                showEraserView();
                return;
            case R.id.btn_sticker_blur:
                eraserPanel.setVisibility(View.GONE);
                blurLayout.setVisibility(View.VISIBLE);
                alphaSeekBar.setProgress(TabStyler.toProgress(activeSticker.getBlurSticker()));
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
                radiusBar.setProgress(activeSticker.getBitmapAlpha());
                return;
            case R.id.btn_sticker_focal_zoom:
                eraserPanel.setVisibility(View.GONE);
                focalZoomLayout.setVisibility(View.VISIBLE);
                blurSeekBar2.setProgress(activeSticker.getFocalZoomHorizontal());
                collageBlurSeekBar.setProgress(activeSticker.getFocalZoomVertical());
                return;
            case R.id.btn_focal_zoom_sticker_done:
                eraserPanel.setVisibility(View.VISIBLE);
                focalZoomLayout.setVisibility(View.GONE);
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
        // commit() writes synchronously, so the flag is stored before onPause returns. gridLocked
        // is static, so every instance shares the one value.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("is_grid_locked2", gridLocked);
        editor.commit();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.backPressHandler == null) {
            this.backPressHandler = new BackPressHandler();
        }
        if (this.stickerManager == null) {
            this.stickerManager = new StickerManager();
        }
        // View setup runs only on the first restore, while stickerContainer is still unset. Each
        // bringToFront puts its view above those raised before it, so the last view raised here
        // (the filter control) ends up on top.
        if (this.stickerContainer == null) {
            this.stickerContainer = findViewById(R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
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
                // INVISIBLE keeps the control's layout space while hiding it until it is needed.
                this.cascadeControl.setVisibility(View.INVISIBLE);
            }

            this.cascadeOverlay = this.findViewById(R.id.select_image_filter);
            if (this.cascadeOverlay != null) {
                this.cascadeOverlay.bringToFront();
                this.cascadeOverlay.setVisibility(View.INVISIBLE);
            }

        }

        // Back-press state is read after super.onRestoreInstanceState. It is written into outState
        // before super.onSaveInstanceState, using the same container.
        if (this.backPressHandler != null) {
            this.backPressHandler.restore(this.hostActivity2, savedInstanceState, this.stickerContainer,
                    this.fragmentContainerId, null);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.backPressHandler != null) {
            this.backPressHandler.save(outState, this.stickerContainer, null);
        }

        super.onSaveInstanceState(outState);
    }

    public void showShopFragment() {
        if (this.binding == null) {
            // The panel tagged "ShopFragmentTab" is looked up first. A new one is created and
            // added under the same tag only when none is found.
            this.binding = (StickerPanel) this.o().a("ShopFragmentTab");
            if (this.binding == null) {
                this.binding = StickerPanel.newInstance(this.getIntent().getExtras(), true);
                c.m.a.n_2 transaction = this.o().a();
                transaction.a(R.id.fml_collage_sticker_shop_container, this.binding, "ShopFragmentTab");
                transaction.b();
            }
        }
    }

    public final void confirmDiscardChanges() {
        DialogHelper.show(this, null, this.getString(R.string.discard_unsave_change), this.getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing goes through ActivityHelper.runAfterCheck rather than calling finish()
                // directly.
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
        this.applyMode(10, -1);
        this.viewFlipper.setDisplayedChild(9);
        this.setActiveButton(-1);
    }

    // Keeps the pen views up to the current position and appends the new pen view after them.
    public final ArrayList<CollageCell> buildPenViewList() {
        // selectedIndex is clamped to the list size first, so the copy loop below never reads past
        // the end. Pen views at or after selectedIndex are left out of the returned list. Example:
        // 5 cells with selectedIndex 3 gives cells 0 to 2 plus the new cell, and selectedIndex
        // becomes 4.
        if (this.selectedIndex > this.collageItems.size()) {
            this.selectedIndex = this.collageItems.size();
        }
        ArrayList<CollageCell> penViews = new ArrayList<>();

        for (int index = 0; index < this.selectedIndex; ++index) {
            penViews.add(this.collageItems.get(index));
        }
        penViews.add(penViews.size(), this.stickerView);
        this.selectedIndex = selectedIndex + 1;
        return penViews;
    }


    public void confirmDeleteImage() {
        // The first layer group must keep at least one image, so deleting the last one shows a
        // message instead of the dialog.
        if (collageView.layerGroups.get(0).images.length == 1) {
            Toast toast = Toast.makeText(appContext, R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        } else {
            c.b.k.b_2.a_2 builder = new c.b.k.b_2.a_2(appContext);
            builder.a(R.string.delete_image_message);
            builder.a(true);
            builder.b(this.getString(R.string.positive_dialog_button), new ApplyLayoutListener());
            builder.a(this.getString(R.string.negative_dialog_button), new NoOpClickListener());
            dialog = builder.a();
            dialog.show();
        }

    }

    public final void addPenView() {
        this.stickerView = new CollageCell(this);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(selectedColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setStrokeWidth(12);

        // getPenScale() is 2.0, so progress 50 gives alpha 100. Paint alpha is only defined for 0
        // to 255, which this formula stays within only while progress is at most 127.
        int alpha = (int) (this.opacitySeekBar.getProgress() * this.getPenScale());

        paint.setAlpha(alpha);

        Log.e("pentouch", " int " + alpha);

        canvasLayout.addView(this.stickerView);
        collageItems.add(this.stickerView);
        // Pointing selectedIndex at the end means the next buildPenViewList keeps every existing
        // cell.
        this.selectedIndex = collageItems.size();
    }

    public final void replacePenView() {
        this.stickerView = new CollageCell(this);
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


        // The new view goes onto the canvas before buildPenViewList, which puts it into the list
        // at selectedIndex. Cells past that index leave collageItems but are not removed from
        // canvasLayout here.
        canvasLayout.addView(this.stickerView);
        ArrayList<CollageCell> penViews = buildPenViewList();
        collageItems.clear();
        collageItems.addAll(penViews);
    }

    /**
     * Always 0.20 × 10 = 2.0.
     */
    public final float getPenScale() {
        return 0.20f * 10.0f;
    }

    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorateData data) {
                    Matrix matrix = CollageArtActivity.this.getStickerMatrix();
                    // With no sticker matrix, the touch-up leaves the data untouched.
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

    public class CollageCell extends View {

        public int xLeft;
        public Path strokePath;
        public Paint bitmapPaint;
        public Paint circlePaint;
        public Bitmap bitmap;
        public Path cursorPath;
        public float lastX;
        public float lastY;
        public Canvas canvas;

        public CollageCell(Context context) {
            super(context);

            this.strokePath = new Path();
            this.bitmapPaint = new Paint(4);
            this.circlePaint = new Paint();
            this.cursorPath = new Path();

            this.circlePaint.setAntiAlias(true);
            this.circlePaint.setColor(Color.BLUE);
            this.circlePaint.setStyle(Paint.Style.STROKE);
            this.circlePaint.setStrokeJoin(Paint.Join.MITER);
            this.circlePaint.setStrokeWidth(4.0F);
        }

        /**
         * The stroke is baked into the backing bitmap and then cleared. Before onSizeChanged has
         * run, canvas is null and the finished stroke is dropped without being drawn.
         */
        public final void finishStroke() {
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

        /**
         * Moves under 4 pixels on both axes are ignored and lastX/lastY stay put, so small moves
         * add up until one axis reaches 4. The curve ends at the midpoint of the old and new
         * points, with the old point as control. Example: last (0,0), new (10,6) gives control
         * (0,0) and end (5,3).
         */
        public final void extendStroke(float x, float y) {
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
            return xLeft;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Order matters: baked strokes first, then the live stroke, then the cursor circle on
            // top.
            canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.bitmapPaint);

            canvas.drawPath(this.strokePath, CollageArtActivity.getPaint(CollageArtActivity.this));
            canvas.drawPath(this.cursorPath, this.circlePaint);
        }

        @Override
        public void onSizeChanged(int width, int height, int oldw, int oldh) {
            super.onSizeChanged(width, height, oldw, oldh);
            // Every resize makes a new blank bitmap, so strokes baked at the old size are gone.
            // Bitmap.createBitmap rejects a zero width or height.
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
        }

        public void setxLeft(int xLeft){
            this.xLeft = xLeft;
        }
    }

    public class SaveImageTask extends TaskBase<Object, Object, Object> {
        public int mode;
        public String outputPath;

        public SaveImageTask() {
            mode = 0;
            outputPath = null;

        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // Null params keep mode 0. Otherwise the first element must be an Integer.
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
            // Modes 0 and 4 show the saved message, and mode 4 also closes the activity. Mode 1
            // shares the file and mode 3 opens SaveAndShareActivity. Any other mode only hides the
            // loading view and scans the file.
            if (mode != 0 && mode != 4) {
                if (mode == 1) {
                    super.onPostExecute(param);

                    try {
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setType("image/jpeg");
                        // With no output path nothing is shared. Any exception from building or
                        // starting the share intent shows the no-app message.
                        if (outputPath != null) {
                            shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(outputPath)));
                            startActivity(shareIntent);
                        }
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(appContext, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                    }
                } else if (mode == 3) {

                    ActivityHelper.runAfterCheck(CollageArtActivity.this, new Callback() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(appContext, SaveAndShareActivity.class);
                            // The result screen opens with request code 1543 only when a path was
                            // produced.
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
                new FileScanner(getApplicationContext(), new File(outputPath), null);
                if (mode == 4) {
                    finish();
                }

            }

            // The scan runs for every mode, including 0 and 4, which already scanned above.
            new FileScanner(getApplicationContext(), new File(outputPath), null);

        }
    }

}
