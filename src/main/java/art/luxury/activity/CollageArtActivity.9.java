package art.luxury.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.GestureDetector;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.common.actions.ActionBarHelper;
import app.common.adapters.ToolAdapter;
import app.common.dialogs.picker.PickerDialog;
import app.common.host.callbacks.CollageCallbacks;
import app.common.panels.BottomPanel;
import art.luxury.widgets.customview.CircleSizePaint;
import java.util.ArrayList;
import java.util.List;
import lib.collage.core.grid.model.builder.CollageBuilder;
import lib.collage.core.grid.model.cells.CollageCell;
import lib.collage.core.grid.model.cells.CollageHandle;
import lib.collage.core.grid.model.cells.CollageLayout;
import lib.collage.core.grid.model.cells.CollagePiece;
import lib.collage.core.grid.model.config.BorderConfig;
import lib.collage.core.grid.model.filters.CellFilter;
import luxury.art.remove.background.photo.editor.R;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.m.a.c_2 implements CollageCallbacks, View.OnClickListener {
    /**
     * Static, so the lock is shared by every instance; it is passed into each cell operation.
     */
    public static boolean gridLocked = false;
    public ActionBarHelper actionBarHelper;
    public Bitmap[] bitmaps;
    public float zoomX;
    public float zoomY;
    public ViewFlipper viewFlipper;
    public ToolAdapter toolAdapter;
    public int canvasSize;
    public RecyclerView recyclerView;
    public CollageView collageView;
    public c.b.k.b_2 dialog;
    // Bottom toolbar panels
    public LinearLayout bottomToolsLayout;
    public ViewGroup bottomContainer;
    public int screenHeight;
    public PickerDialog pickerDialog;
    public SeekBar borderSeekBar;
    public RelativeLayout mainLayout;
    public TextView percentText;
    public NinePatchDrawable frameDrawable;
    public CircleSizePaint circleSizePaint;
    public Button saveButton;
    public CellFilter[] stickerItems;
    public BottomPanel bitmapHolder;
    public LinearLayout colorContainer;
    public Button[] toolButtons;
    public SeekBar opacitySeekBar;
    public ImageButton closeButton;
    public SeekBar borderBar;
    public SeekBar angleSeekBar;
    public FrameLayout canvasLayout;
    public View cascadeOverlay;
    public View contentView;
    public View cascadeControl;
    public SeekBar sizeSeekBar;
    public Animation inAnimation;
    public TextView hardnessCountText;
    public Animation outAnimation;
    public ImageView previewImage;
    public Animation toolAnimation;
    public OverlayView overlayView;
    /**
     * -1 means no position selected.
     */
    public int selectedPosition = -1;
    public boolean panelOpen = false;
    public Paint paint = new Paint();
    public int borderThickness = 11;
    public c.m.a.c_2 hostActivity = this;
    public int defaultSize = 14;
    public Context appContext = this;
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmClickListener();
    public boolean freeform = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new CollageSeekBarListener();
    public float minScale = 1.0F;
    public float maxScale = 1.0F;
    public float scaleFactor = 1.0F;
    // Cascade overlay / fragment host
    public boolean cascadeOverlayShown = false;
    public int containerId = R.id.sticker_grid_fragment_container;
    public int lastToolIndex = -1;

    public class ApplyLayoutListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            CollageArtActivity mainActivity = CollageArtActivity.this;
            CollageView collageView = mainActivity.collageView;
            int activeCell = collageView.activeCell;
            int size = mainActivity.canvasSize;
            // The canvas size is used for both dimensions, so the layout is applied as a square.
            CollageView.applyLayout(collageView, activeCell, size, size);
            CollageArtActivity.getClearButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }

    public class CollageView extends View {
        public Bitmap frameBitmap;
        public RectF cropRect;
        public int sizeValue;
        public float touchStartX;
        public float touchStartY;
        public Bitmap[] bitmapSlots;
        public int offsetX;
        public int offsetY;
        public boolean dirty;
        public Bitmap overlayBitmap;
        public int dragIndex;
        public Matrix drawMatrix;
        public int maxRotation = 5;
        public RectF tempRect = new RectF();
        public int touchMode;
        public int activePoint;
        public int animationDuration;
        public int pointerIndex;
        public Runnable animRunnable;
        public int layoutMode;
        public RectF bounds;
        public Rect clipRect;
        public Paint borderPaint2;
        public RectF dragRect;
        public int activeIndex2;
        public float halfWidth;
        public float halfHeight;
        public RectF[] cellRects;
        public float cornerRadius;
        public int currentIndex;
        public RectF highlightRect;
        public Matrix transform;
        public RectF leftRect;
        public Paint borderPaint;
        public ArrayList<CollagePiece> pieces;
        public float rotation;
        public Matrix arrowMatrix;
        public float[] matrixValues;
        public int baseProgress;
        public boolean isRotationLocked;
        public float globalScale;
        public Paint bitmapPaint;
        public Paint fillPaint;
        public Paint circlePaint;
        public Paint backgroundPaint;
        public float circleRadius;
        public RectF canvasBounds;
        public int activeCell;
        public List<CollageLayout> layerGroups;
        public Matrix canvasMatrix;
        public ArrayList<Float> cellValues;
        public int mode;
        public float widthRatio;
        public float heightRatio;
        public PointF center;
        public int lastCellIndex;
        public float dragDistance;
        public int gridWidth;
        public int gridHeight;
        public Paint paint;
        public RectF bottomLeftRect;
        public c.i.m.c_2 gestureDetector;
        public Bitmap arrowBitmap;

        public class TapListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (!CollageView.this.interactive) {
                    // A single tap zooms in and a double tap zooms out, only while the view is not
                    // interactive.
                    CollageView.zoomAt(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                if (!CollageView.this.interactive) {
                    CollageView.zoomAt(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), false);
                }
                CollageView listener = CollageArtActivity.this.collageView;
                // With no current page the double tap is left unhandled.
                if (listener.currentIndex < 0) {
                    return false;
                }
                CollageView.spacingForIndex(listener, 1);
                return true;
            }
        }

        /**
         * Hit-tests from the last cell down, because later cells are drawn on top, so the topmost
         * cell under the point wins. A hit cell is then rotated to the end of the cells, bitmaps
         * and stickerItems arrays together, so all three stay index-aligned. Example: with 4 cells
         * and cell 1 hit, the order becomes 0, 2, 3, 1.
         */
        public final void selectCellAt(float x, float y, boolean toggle) {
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
            // Tapping the already dragged cell again with toggle set, or tapping empty space,
            // deselects instead of reordering.
            if (dragIndex == activeCell && toggle || !found) {
                clearSelection();
            } else if (activeCell >= 0 && activeCell < length) {
                CollageCell temp = layerGroups.get(currentIndex).cells[activeCell];
                CollageArtActivity activity = CollageArtActivity.this;
                Bitmap tempBitmap = activity.bitmaps[activeCell];
                CellFilter tempSticker = activity.stickerItems[activeCell];
                // Move the hit cell to the end so it is drawn on top
                for (int i = 0; i < length; i++) {
                    // Entries before the hit index keep their place; only the tail shifts left by
                    // one.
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
                // dragIndex must follow its cell through the shift. With 4 cells and cell 1 hit, a
                // dragIndex of 1 becomes 3, 2 becomes 1, and 0 stays 0.
                if (dragIndex == activeCell) {
                    dragIndex = last;
                } else if (dragIndex > activeCell) {
                    dragIndex--;
                }
                activeCell = last;
                // The bottom tool panel is shown only when page 0 has at least one cell.
                if (activeCell >= 0 && layerGroups.get(0).cells.length > 0) {
                    CollageArtActivity.this.bottomContainer.setVisibility(View.VISIBLE);
                    CollageArtActivity.this.applyMode(10, -1);
                }
            }
            if (activeCell >= 0) {
                // Refreshes the cached matrix values from the selected cell; rotation is taken
                // from the first of them.
                layerGroups.get(currentIndex).cells[activeCell].copyMatrixValues(matrixValues);
                rotation = matrixValues[0];
            }
            CollageView.this.postInvalidate();
        }

        public void setPage(int page) {
            currentIndex = page;
            // The page index wraps in both directions. With 3 pages, page 3 becomes 0 and page -1
            // becomes 2.
            if (currentIndex >= layerGroups.size()) {
                currentIndex = 0;
            }
            if (currentIndex < 0) {
                currentIndex = layerGroups.size() - 1;
            }
            applyCornerRadius(cornerRadius);
            moveSpacing(currentIndex, globalScale, false);
            // The last argument is true only when the size equals the default size resource.
            applyScaleMatrix(currentIndex, canvasMatrix, sizeValue, sizeValue == getResources().getInteger(R.integer.default_ssize_value));
            CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
        }

        /**
         * Both bitmaps are read from page 0 before any cell is overwritten, then written into
         * every page, so all pages show the same swapped images. The activity's bitmaps and
         * stickerItems are swapped too, to stay aligned with the cells.
         */
        public final void swapCells(int i, int i2) {
            Bitmap tempBitmap = layerGroups.get(0).cells[i].getBitmap();
            Bitmap tempBitmap2 = layerGroups.get(0).cells[i2].getBitmap();
            for (int layerIdx = 0; layerIdx < layerGroups.size(); layerIdx++) {
                layerGroups.get(layerIdx).cells[i].setBitmap(tempBitmap2, false, gridLocked);
                layerGroups.get(layerIdx).cells[i].applyFilter(1, gridLocked);
                layerGroups.get(layerIdx).cells[i2].setBitmap(tempBitmap, false, gridLocked);
                layerGroups.get(layerIdx).cells[i2].applyFilter(1, gridLocked);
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

        /**
         * Only the first cell of the current page is reset.
         */
        public final void resetCell() {
            layerGroups.get(currentIndex).cells[0].applyFilter(0, gridLocked);
            invalidate();
            CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
        }

        public void setCanvasColor(int i) {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            // The shader is cleared so the solid color replaces any earlier shader.
            backgroundPaint.setShader(null);
            backgroundPaint.setColor(i);
            CollageView.this.postInvalidate();
        }

        public final void rebuildLayout(int i, int i2) {
            // The cell count comes from page 0; every page is expected to hold that many cells.
            int cellCount = layerGroups.get(0).cells.length;
            PointF scale = computeScale();
            getClipRect();
            // The builder size is the first argument scaled per axis. Example: i = 1000 with scale
            // (1.0, 0.75) gives 1000 x 750.
            CollageBuilder builder = CollageBuilder.build(CollageArtActivity.this, cellCount, (int) (scale.x * i), (int) (scale.y * i), CollageArtActivity.this.freeform);
            // cellValues is rebuilt with one entry per page, so its index matches the page index.
            cellValues.clear();
            for (int i3 = 0; i3 < layerGroups.size(); i3++) {
                if (cellCount == 1) {
                    layerGroups.get(i3).cells[0].applyBuilderCell(builder.layers.get(i3).bitmaps.get(0), null, offsetX, offsetY, CollageArtActivity.this.freeform, 0, (int) (i * scale.x), (int) (i * scale.y), gridLocked);
                } else {
                    for (int i4 = 0; i4 < cellCount; i4++) {
                        layerGroups.get(i3).cells[i4].applyBuilderCell(builder.layers.get(i3).bitmaps.get(i4), null, offsetX, offsetY, CollageArtActivity.this.freeform, i4, (int) (i * scale.x), (int) (i * scale.y), gridLocked);
                    }
                }
                cellValues.add(computeCellValue(layerGroups.get(i3).cells));
                moveSpacing(i3, globalScale, false);
                if (!CollageArtActivity.this.freeform) {
                    for (CollageCell cell : layerGroups.get(i3).cells) {
                        cell.applyFilter(1, gridLocked);
                    }
                }
            }
            applyCornerRadius(cornerRadius);
            if (overlayBitmap != null) {
                fitOverlay((float) overlayBitmap.getWidth(), (float) overlayBitmap.getHeight());
            }
            if (!CollageArtActivity.this.freeform) {
                applyCellSize((int) (i * scale.x), (int) (i * scale.y));
            }
            // resetCell already invalidates and reapplies the sticker matrix, so mode 2 skips the
            // explicit calls.
            if (mode == 2) {
                resetCell();
            } else {
                postInvalidate();
                CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
            }
        }

        /**
         * Returns -1 when no cell is selected, otherwise the filter call's result for the selected
         * cell.
         */
        public final int indexToPosition(int i) {
            if (activeCell < 0) {
                return -1;
            }
            int position = layerGroups.get(currentIndex).cells[activeCell].applyFilter(i, gridLocked);
            invalidate();
            CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
            return position;
        }

        public final void refreshCells() {
            for (int i = 0; i < layerGroups.size(); i++) {
                for (CollageCell cell : layerGroups.get(i).cells) {
                    cell.refresh(gridLocked);
                }
            }
        }

        /**
         * Entering mode 1 saves the border width in dragDistance, the page in lastCellIndex and
         * the angle progress in baseProgress. Mode 0 restores all three. Mode 2 zeroes the shared
         * border width and returns to page 0.
         */
        public void onModeChanged() {
            int i = mode;
            if (i == 0) {
                BorderConfig.borderWidth = dragDistance;
                CollageArtActivity mainActivity = CollageArtActivity.this;
                mainActivity.minScale = 1.0f;
                mainActivity.maxScale = 1.0f;
                rebuildLayout(mainActivity.canvasSize, mainActivity.screenHeight);
                setPage(lastCellIndex);
                // The saved angle is restored only when the bar is still at 0, so a value picked
                // since then is kept.
                if (CollageArtActivity.this.angleSeekBar.getProgress() == 0) {
                    applyScaleMatrix(0, canvasMatrix, baseProgress, true);
                    CollageArtActivity.this.angleSeekBar.setProgress(baseProgress);
                }
            } else if (i == 1) {
                CollageArtActivity mainActivity2 = CollageArtActivity.this;
                // minScale becomes the aspect ratio of the first bitmap. Example: 1200 x 800 gives
                // 1.5. bitmaps[0] must be loaded before mode 1 is entered.
                mainActivity2.minScale = ((float) mainActivity2.bitmaps[0].getWidth()) / CollageArtActivity.this.bitmaps[0].getHeight();
                CollageArtActivity.this.maxScale = 1.0f;
                dragDistance = BorderConfig.borderWidth;
                lastCellIndex = currentIndex;
                rebuildLayout(CollageArtActivity.this.canvasSize, CollageArtActivity.this.screenHeight);
                baseProgress = CollageArtActivity.this.angleSeekBar.getProgress();
                applyScaleMatrix(0, canvasMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                CollageArtActivity.this.angleSeekBar.setProgress(0);
            } else if (i == 2) {
                // BorderConfig.borderWidth is static, so this zeroes the border for every reader,
                // not only this view.
                BorderConfig.borderWidth = 0.0f;
                applyBorder(CollageArtActivity.getTextSize(CollageArtActivity.this), false);
                CollageArtActivity mainActivity3 = CollageArtActivity.this;
                mainActivity3.minScale = 1.0f;
                mainActivity3.maxScale = 1.0f;
                rebuildLayout(mainActivity3.canvasSize, mainActivity3.screenHeight);
                applyScaleMatrix(0, canvasMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                CollageArtActivity.this.angleSeekBar.setProgress(0);
                setPage(0);
            }
            invalidate();
        }

        /**
         * Debounces redraws: any pending run is cancelled and rescheduled, so calls less than 150
         * ms apart lead to one run. The matrix is copied so the run starts from the matrix as it
         * was now.
         */
        public void scheduleRedraw() {
            SeekBar seekBar = CollageArtActivity.this.angleSeekBar;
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
            // 4 is View.INVISIBLE, so the panel keeps its layout space.
            CollageArtActivity.this.bottomContainer.setVisibility(4);
            activeCell = -1;
            CollageView.this.postInvalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Drawing happens only while maxRotation keeps its initial value of 5.
            if (maxRotation == 5) {
                int width = getWidth();
                int height = getHeight();
                // Both quarter extents are measured from the view width: the collage area is
                // width*widthRatio by width*heightRatio.
                halfWidth = ((float) width) * widthRatio / 4;
                halfHeight = ((float) width) * heightRatio / 4;
                canvas.save();
                if (layoutMode == 2) {
                    // Layout mode 2 draws activeIndex2 nested frames, stepping inward by a quarter
                    // of the area divided by activeIndex2 + 1. Example: area width 1000 and
                    // activeIndex2 = 4 give a step of 50, so insets run from 50 to 200. cellRects
                    // needs at least activeIndex2 entries.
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
                if (!(overlayBitmap == null || overlayBitmap.isRecycled())) {
                    if (layoutMode == 1 || layoutMode == 2) {
                        bounds.set(highlightRect);
                        canvas.drawBitmap(overlayBitmap, clipRect, bounds, bitmapPaint);
                        if (layoutMode == 2) {
                            for (int i2 = 0; i2 < activeIndex2; i2++) {
                                canvas.drawBitmap(overlayBitmap, clipRect, cellRects[i2], bitmapPaint);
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
                    // 31 is Canvas.ALL_SAVE_FLAG. The layer reaches one border width past both
                    // sides so edge borders are not clipped. Its handle is passed to each cell's
                    // draw.
                    clipLayer = canvas.saveLayer(-BorderConfig.borderWidth, 0.0f, ((float) width) + BorderConfig.borderWidth, (float) height, null, 31);
                }
                for (int idx = 0; idx < layerGroups.get(currentIndex).cells.length; idx++) {
                    boolean z = idx == layerGroups.get(currentIndex).getSelectedIndex();
                    if (freeform) {
                        layerGroups.get(currentIndex).cells[idx].draw(canvas, width, height, idx == activeCell, isRotationLocked);
                    } else {
                        layerGroups.get(currentIndex).cells[idx].draw(canvas, width, height, clipLayer, z, false, layerGroups.get(currentIndex).cells.length == 1);
                    }
                }
                // The selection outline is drawn only in grid mode with more than one cell.
                if (!freeform && activeCell >= 0 && layerGroups.get(0).cells.length > 1) {
                    canvas.drawRect(layerGroups.get(currentIndex).cells[activeCell].rect, borderPaint2);
                }
                if (!(frameBitmap == null || frameBitmap.isRecycled())) {
                    canvas.drawBitmap(frameBitmap, null, cropRect, bitmapPaint);
                }

                // Paint over everything outside the collage area
                if (freeform) {
                    // In freeform mode this restore undoes the earlier save, so the four strips
                    // around the collage are painted in view coordinates and hide anything dragged
                    // outside it.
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

                if (!freeform && pieces != null && pieces.get(currentIndex).handlesVisible) {
                    canvas.setMatrix(canvasMatrix);
                    // Handle centers are relative to the collage origin, so the offset is applied
                    // on top of the canvas matrix.
                    canvas.translate(((float) offsetX), ((float) offsetY));
                    ArrayList<CollageHandle> arrayList = pieces.get(currentIndex).handles;
                    if (arrayList != null && !arrayList.isEmpty()) {
                        for (int i3 = 0; i3 < arrayList.size(); i3++) {
                            if (!arrayList.get(i3).hidden) {
                                circlePaint.setColor(-1);
                                // The handle being dragged uses the selected color; all others are
                                // white.
                                if (pieces.get(currentIndex).activePoint == i3) {
                                    circlePaint.setColor(ContextCompat.getColor(CollageArtActivity.this.appContext, R.color.collage_double_arrow_selected));
                                }
                                canvas.drawCircle(arrayList.get(i3).center.x, arrayList.get(i3).center.y, circleRadius, circlePaint);
                                canvas.drawCircle(arrayList.get(i3).center.x, arrayList.get(i3).center.y, circleRadius, borderPaint);
                                arrowMatrix.reset();
                                // The arrow bitmap is centered on the handle, using integer halves
                                // of its size.
                                arrowMatrix.postTranslate((arrayList.get(i3).center.x) - (((float) (arrowBitmap.getWidth() / 2))), (arrayList.get(i3).center.y) - (((float) (arrowBitmap.getHeight() / 2))));
                                // The arrow is turned to lie across the divider. Example: slope 1
                                // gives atan(1) = 45 degrees, so a rotation of -45 about the
                                // handle center.
                                arrowMatrix.postRotate(-((float) Math.toDegrees(Math.atan(1 / arrayList.get(i3).slope))), arrayList.get(i3).center.x, arrayList.get(i3).center.y);
                                canvas.drawBitmap(arrowBitmap, arrowMatrix, circlePaint);
                            }
                        }
                    }
                }
            }
        }
    }
}
