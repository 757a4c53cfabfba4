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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import app.tabs.AdController;
import design.app.panel.BottomPanel;
import design.app.sticker.core.CollageCallbacks;
import design.app.sticker.core.StickerPosition;
import design.app.sticker.core.StickerView;
import design.app.text.view.BackPressHandler;
import design.app.text.view.TextItem;
import design.app.text.view.TextStickerView;
import design.app.util.ActionBarHelper;
import design.app.util.TabStyler;
import frames.collage.app.core.kit.decor.DecorateData;
import frames.collage.app.core.kit.effect.BitmapBuilder;
import frames.collage.app.core.kit.effect.CellFilter;
import frames.collage.app.core.kit.effect.files.BrushBitmapLoader;
import frames.collage.app.core.kit.layout.CellPlacement;
import frames.collage.app.core.kit.layout.CollageBuilder;
import frames.collage.app.core.kit.shape.CellCommon;
import frames.collage.app.core.kit.shape.CollageLayout;
import luxury.art.remove.background.photo.editor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements CollageCallbacks, View.OnClickListener {
    /**
     * This is static, so every instance of the activity shares this lock state.
     */
    public static boolean gridLocked = false;
    public ActionBarHelper actionBarHelper;
    public FrameLayout stickerContainer;
    public Bitmap[] bitmaps;
    public float zoomX;
    public float zoomY;
    public ViewFlipper viewFlipper;
    public AdController bannerController;
    public CollageView collageView;
    public ViewGroup toolContainer;
    public SeekBar borderSeekBar;
    public RelativeLayout mainLayout;
    public TextView hardnessCountText;
    public NinePatchDrawable ninePatch;
    public CircleSizePaint circleSizePaint;
    public Button saveButton;
    public CellFilter[] stickerItems;
    public BottomPanel bitmapHolder;
    public LinearLayout toolbarLayout;
    public SeekBar collageBlurSeekBar;
    public LinearLayout optionsLayout;
    public SeekBar angleSeekBar;
    public View overlayView;
    public View cascadeControl;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public ImageView previewImage;
    public CollageCell stickerView;
    public Animation fadeOutAnimation;
    public SeekBar eraserSizeBar;
    public Bitmap originalBitmap = null;
    public Bitmap resultBitmap = null;
    public Context appContext = this;
    public DialogInterface.OnClickListener confirmListener = new ConfirmClickListener();
    public boolean freeform = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new CollageSeekBarListener();
    public float minScale = 1.0f;
    public float maxScale = 1.0f;
    public float scaleFactor = 1.0f;
    public boolean cascadeOverlayShown = false;
    public int containerId = R.id.sticker_grid_fragment_container;
    public boolean cascadeShown = false;

    public final class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        public SingleMediaScanner(Context context, File file, String type) {
            path = file.getAbsolutePath();
            // The connection is opened here and scanFile runs only from the connected callback.
            // The connection is closed once that one scan completes.
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(path, mimeType);
        }

        @Override
        public void onScanCompleted(String scannedPath, Uri uri) {
            connection.disconnect();
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
        }
    }

    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUp() {
                @Override
                public void onTouchUp(DecorateData decorateData) {
                    Matrix matrix = CollageArtActivity.this.getStickerMatrix();
                    // On touch up, the sticker data takes the current sticker matrix. It is left
                    // as is when that matrix is null.
                    if (matrix != null) {
                        decorateData.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public class CollageView extends View {
        public RectF bounds;
        public int frameDuration;
        public float dragOffsetX;
        public float dragOffsetY;
        public Bitmap[] bitmapSlots;
        public int offsetX;
        public int offsetY;
        public boolean dirty;
        public Bitmap backgroundBitmap2;
        public int cellIndex;
        public BitmapBuilder bitmapBuilder;
        public int maxRotation = 5;
        public int spacing;
        public int spacing2;
        public Runnable animRunnable;
        public int layoutMode;
        public RectF cropRect;
        public Rect clipRect;
        public Paint borderPaint;
        public int activeIndex2;
        public RectF[] cellRects;
        public int currentIndex;
        public boolean animating;
        public boolean interactive;
        public Paint borderPaint2;
        public float dividerWidth;
        public float[] matrixValues2;
        public int gridStyle;
        public boolean isRotationLocked;
        public float globalScale;
        public Paint bitmapPaint;
        public Paint borderPaint3;
        public Paint backgroundPaint;
        public RectF canvasBounds;
        public int activeCell;
        public List<CollageLayout> layerGroups;
        public Matrix canvasMatrix;
        public float baseRotation;
        public ArrayList<Float> cellValues;
        public long lastTapTime;
        public int mode;
        public float widthRatio;
        public float heightRatio;
        public int gridWidth;
        public Paint fillPaint;
        public RectF dirtyRect;
        public ScaleGestureDetector scaleDetector;

        public class TapListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Single tap passes true and double tap passes false. Zooming only happens while
                // not interactive.
                if (!CollageView.this.interactive) {
                    CollageView.zoomAt(CollageArtActivity.this.collageView, e.getX(), e.getY(), true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!CollageView.this.interactive) {
                    CollageView.zoomAt(CollageArtActivity.this.collageView, e.getX(), e.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView;
                // With no current layout index the double tap is not consumed and no zoom step is
                // taken.
                if (current.currentIndex < 0) {
                    return false;
                }
                CollageView.stepZoom(current, 1);
                return true;
            }
        }

        public void refreshCollage(int blur, boolean newGroup) {
            // Mode 2 always takes the single-background path, whatever the caller passes.
            if (CollageArtActivity.this.collageView.mode == 2) {
                newGroup = false;
            }
            if (CollageView.this.bitmapBuilder == null) {
                CollageView.this.bitmapBuilder = new BitmapBuilder();
            }
            if (newGroup) {
                CollageView.this.layoutMode = 2;
                // Entering cascade outside freeform and mode 2 pushes the angle bar to its
                // maximum.
                if (!CollageArtActivity.this.freeform && CollageView.this.mode != 2) {
                    CollageArtActivity.this.angleSeekBar.setProgress(CollageArtActivity.this.angleSeekBar.getMax());
                }
            } else {
                CollageView.this.layoutMode = 1;
            }
            // A blurred background is rebuilt when the panel has no usable image or blur is
            // non-zero. It falls back to the first source bitmap, so bitmaps must hold at least
            // one entry.
            if (CollageArtActivity.this.bitmapHolder == null || CollageArtActivity.this.bitmapHolder.image == null || CollageArtActivity.this.bitmapHolder.image.isRecycled() || blur != 0) {
                if (CollageArtActivity.this.bitmapHolder == null || CollageArtActivity.this.bitmapHolder.image == null || CollageArtActivity.this.bitmapHolder.image.isRecycled()) {
                    CollageView.this.backgroundBitmap2 = CollageView.this.bitmapBuilder.buildBitmap(CollageArtActivity.this, CollageArtActivity.this.bitmaps[0], blur);
                } else {
                    CollageView.this.backgroundBitmap2 = CollageView.this.bitmapBuilder.buildBitmap(CollageArtActivity.this, CollageArtActivity.this.bitmapHolder.image, blur);
                }
                CollageArtActivity.setTextSize(CollageArtActivity.this, CollageView.this.bitmapBuilder.getTextSize());
            } else {
                // The panel image is used unchanged, and the text size is reset to 0.
                CollageView.this.backgroundBitmap2 = CollageArtActivity.this.bitmapHolder.image;
                CollageArtActivity.setTextSize(CollageArtActivity.this, 0);
            }
            if (CollageView.this.backgroundBitmap2 != null) {
                fitToBounds((float) CollageView.this.backgroundBitmap2.getWidth(), (float) CollageView.this.backgroundBitmap2.getHeight());
            }
            postInvalidate();
        }

        // Renders the collage with its stickers at export size and saves it as a JPEG; returns the file path.
        public final String formatLabel(int pageNo, int text) {
            float tsize = (float) pageNo;
            CollageView collage = CollageArtActivity.this.collageView;
            int scaleW = (int) (tsize * collage.widthRatio);
            int scaleH = (int) (tsize * collage.heightRatio);
            // The longer side is scaled to 1500 dp in pixels. For pageNo 1000 with ratios 0.8 and
            // 1.0, the base size is 800×1000. If toPixels returns 3000, scale is 3.0 and the
            // bitmap is 2400×3000.
            float scale = ((float) TabStyler.toPixels(appContext, 1500.0f)) / ((float) Math.max(scaleW, scaleH));
            // width and height stay in unscaled units; the canvas preScale maps them to the full
            // bitmap.
            float width = (float) scaleW;
            int scaledW = (int) (width * scale);
            float height = (float) scaleH;
            int scaledH = (int) (height * scale);
            // A scaled side that truncates to 0 falls back to its unscaled size, so createBitmap
            // never gets a zero dimension from this step.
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
            if (layoutMode == 0) {
                canvas.drawRect(0.0f, 0.0f, width, height, backgroundPaint);
            }

            if (backgroundBitmap2 != null && !backgroundBitmap2.isRecycled()) {
                if (layoutMode == 1 || layoutMode == 2) {
                    if (layoutMode == 2) {
                        int count = activeIndex2;
                        // Cascade insets: with width 800, height 1000 and count 3, each step is 50
                        // horizontally and 62.5 vertically. The rects are (50,62.5,750,937.5),
                        // (100,125,700,875) and (150,187.5,650,812.5). The total inset stays under
                        // a quarter of each side, so no rect inverts. cellRects must hold at least
                        // activeIndex2 entries.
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
            // baseRotation is applied around the bitmap centre, then the view offset is removed.
            // The cells are drawn in view coordinates after this.
            matrix.postScale(baseRotation, baseRotation, ((float) scaleW) / 2.0f, ((float) scaleH) / 2.0f);
            matrix.preTranslate((float) (-offsetX), (float) (-offsetY));
            canvas.setMatrix(matrix);
            // Cells and stickers are drawn into one offscreen layer. The layer is merged back by
            // restoreToCount after the last sticker.
            int originalSaveCount = canvas.saveLayer(
                    -(((float) pageNo) / baseRotation),
                    -(((float) text) / baseRotation),
                    (tsize / baseRotation) + ((float) offsetX),
                    (((float) text) / baseRotation) + ((float) offsetY),
                    null,
                    Canvas.ALL_SAVE_FLAG
            );
            int i = 0;
            while (i < layerGroup.cells.length) {
                CellCommon collageCells = layerGroup.cells[i];
                boolean isSelected = i == layerGroup.getSelectedIndex();
                // Freeform cells use the short drawTo. Grid cells also get the layer save count,
                // whether they are selected, and whether they are the only cell.
                if (freeform) {
                    collageCells.drawTo(canvas, scaleW, scaleH, false, false);
                } else {
                    collageCells = layerGroup.cells[i];
                    collageCells.drawTo(canvas, scaleW, scaleH, originalSaveCount, isSelected, true, layerGroup.cells.length == 1);
                }
                i++;
            }
            if (stickerContainer != null) {
                int childIndex = 0;
                while (childIndex < stickerContainer.getChildCount()) {
                    // Each sticker starts from a fresh matrix. The view offset is subtracted
                    // before the export scale is applied, because offsets are in view pixels.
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
                    } else if (sticker instanceof CollageCell) {
                        CollageCell collageCellShape = (CollageCell) sticker;
                        collageCellShape.setDrawingCacheEnabled(true);
                        matrix1.postTranslate((float) (-offsetX), (float) (-offsetY));
                        matrix1.postScale(scale, scale);
                        canvas.setMatrix(matrix1);
                        canvas.drawBitmap(collageCellShape.getDrawingCache(), collageCellShape.getxLeft(), 0.0f, collageCellShape.bitmapPaint);

                        Log.e("position", "left " + collageCellShape.getxLeft() + " top " + collageCellShape.getLeft());

                    } else if (sticker instanceof TextStickerView) {
                        TextItem textPosition = ((TextStickerView) sticker).getTextData();
                        // A disabled text item keeps the identity matrix and gets only the offset
                        // and scale.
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
            if (CollageArtActivity.getCanvasLayout(CollageArtActivity.this) != null) {
                int childIndex = 0;
                while (childIndex < CollageArtActivity.getCanvasLayout(CollageArtActivity.this).getChildCount()) {
                    Matrix matrix1 = new Matrix();
                    View child = CollageArtActivity.getCanvasLayout(CollageArtActivity.this).getChildAt(childIndex);
                    if (child instanceof CollageCell) {
                        CollageCell collageCellShape = (CollageCell) child;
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
            // The file name is the current time in milliseconds, so two exports within the same
            // millisecond share one path.
            String filePath = outputDir + String.valueOf(currentTime) + ".jpg";
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            try {
                // On a write failure the trace is printed and the path is still returned. The
                // bitmap is recycled either way, so callers must not reuse it.
                FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            newBitmap.recycle();
            return filePath;
        }

        public void cycleMode() {
            // Cycles 0 → 1 → 2 → 0. Entering mode 2 also resets the cell.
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
            int oldSelected = this.activeCell;
            // When hit rects overlap, the highest-index cell containing the point wins. A miss
            // leaves activeCell unchanged.
            for (int i = 0; i < CollageView.this.layerGroups.get(CollageView.this.currentIndex).cells.length; i++) {
                if (CollageView.this.layerGroups.get(CollageView.this.currentIndex).cells[i].hitRect.contains((int) x, (int) y)) {
                    CollageView.this.activeCell = i;
                }
            }
            // In swap mode, one swap happens between the previous and the new selection. Swap mode
            // then turns off, so each activation swaps once.
            if (CollageArtActivity.this.cascadeShown) {
                if (oldSelected != this.activeCell && oldSelected > -1 && this.activeCell > -1) {
                    swapCells(this.activeCell, oldSelected);
                    CollageArtActivity.this.cascadeShown = false;
                }
            } else if (CollageView.this.cellIndex == CollageView.this.activeCell && allowSwap) {
                clearSelection();
            } else if (this.activeCell >= 0 && CollageView.this.layerGroups.get(0).cells.length > 0) {
                CollageArtActivity.this.toolContainer.setVisibility(0);
                CollageArtActivity.this.applyMode(10, -1);
            }
            if (this.activeCell >= 0) {
                // The selected cell's matrix values are copied out. Element 0 becomes
                // dividerWidth.
                CollageView.this.layerGroups.get(CollageView.this.currentIndex).cells[this.activeCell].copyValues(this.matrixValues2);
                CollageView.this.dividerWidth = this.matrixValues2[0];
            }
            postInvalidate();
        }

        public final void setMode(int mode) {
            // The mode is stored before onModeChanged runs. Stickers are then re-transformed with
            // the current sticker matrix.
            CollageView.this.mode = mode;
            CollageView.this.onModeChanged();
            CollageArtActivity.this.applyMatrixToStickers(CollageArtActivity.this.getStickerMatrix());
        }

        public final void moveSpacing(int layerIndex, float size, boolean updatePx) {
            globalScale = size;
            for (int i = 0; i < CollageView.this.layerGroups.get(layerIndex).cells.length; i++) {
                CellCommon cell = CollageView.this.layerGroups.get(layerIndex).cells[i];
                // The cell border is proportional to the layout's stored minimum border. A stored
                // 40 with size 250 gives 40 / 500 × 250 = 20, and size 0 gives 0.
                float sizePx = CollageView.this.cellValues.get(layerIndex).floatValue() / 500.0f * size;
                cell.resize(sizePx, CollageView.this.gridWidth, CollageView.this.gridWidth);
                // Border and shadow are updated only in grid mode. Freeform cells are only
                // resized.
                if (!CollageArtActivity.this.freeform) {
                    CollageView.this.layerGroups.get(layerIndex).cells[i].applyBorder(updatePx, CollageArtActivity.gridLocked);
                    CollageView.this.layerGroups.get(layerIndex).cells[i].applyShadow(updatePx, CollageArtActivity.gridLocked);
                }
            }

            postInvalidate();
        }

        public final void buildPieces(int selectedIndex, int gridWidth, int effectDistance) {
            int i;
            CellCommon[] currentLayerCells = CollageView.this.layerGroups.get(0).cells;
            // Removes the tile at selectedIndex and rebuilds every layout for one tile fewer. An
            // index outside the first layout's cells leaves everything unchanged.
            if (selectedIndex >= 0 && selectedIndex < CollageView.this.layerGroups.get(0).cells.length) {
                int numTiles = CollageView.this.layerGroups.get(0).cells.length - 1;
                Bitmap[] compareBitmaps = new Bitmap[numTiles];
                Bitmap[] updatedBitmaps = new Bitmap[numTiles];
                int count = 0;
                int j = 0;
                // Walks every old cell index and skips the removed one, so the survivors keep
                // their order. With 4 cells and selectedIndex 1, compareBitmaps gets cells 0, 2
                // and 3, and numTiles is 3.
                while (j < compareBitmaps.length + 1) {
                    if (j != selectedIndex) {
                        compareBitmaps[count] = CollageView.this.layerGroups.get(0).cells[j].getBitmap();
                        updatedBitmaps[count] = CollageArtActivity.this.bitmaps[j];
                        count++;
                    }
                    j++;
                }
                // The removed tile's source bitmap and cell bitmap are recycled before the layouts
                // are cleared, because nothing keeps a reference to them after the rebuild.
                CollageArtActivity.this.bitmaps[selectedIndex].recycle();
                CollageView.this.layerGroups.get(0).cells[selectedIndex].getBitmap().recycle();
                CollageView.this.layerGroups.clear();
                CollageView.this.cellValues.clear();
                CollageBuilder collageBuilder = CollageBuilder.create(CollageArtActivity.this, numTiles, gridWidth, gridWidth, CollageArtActivity.this.freeform);
                // Every new cells array is sized from the first layout's point group count, while
                // the loop below fills only compareBitmaps.length entries.
                i = collageBuilder.layoutSpecs.get(0).pointGroups.size();
                CollageArtActivity.this.bitmaps = updatedBitmaps;
                for (int l = 0; l < collageBuilder.layoutSpecs.size(); l++) {
                    int primaryCellIndex;
                    CellCommon[] cells = new CellCommon[i];
                    for (int m = 0; m < compareBitmaps.length; m++) {
                        boolean found = false;
                        primaryCellIndex = -1;
                        if (!(collageBuilder.layoutSpecs.get(l).placements == null || (collageBuilder.layoutSpecs.get(l).placements.isEmpty()))) {
                            for (CellPlacement move : collageBuilder.layoutSpecs.get(l).placements) {
                                if (m == move.cellIndex) {
                                    primaryCellIndex = move.targetIndex;
                                    found = true;
                                }
                            }
                        }
                        // A cell named by a CellPlacement is built from the compacted source
                        // bitmap and its placement target. Any other cell uses the compacted cell
                        // bitmap and that layout's borders.
                        if (found) {
                            PointF[] points = collageBuilder.layoutSpecs.get(l).pointGroups.get(m);
                            cells[m] = new CellCommon(points, CollageArtActivity.this.bitmaps[m], null, this.offsetX, this.offsetY,
                                    CollageArtActivity.this.freeform, m, false, CollageArtActivity.this.originalBitmap,
                                    CollageArtActivity.this.resultBitmap, this.gridWidth, collageBuilder.layoutSpecs.get(l).isMasked(),
                                    primaryCellIndex, gridWidth, gridWidth, CollageArtActivity.gridLocked);
                            if (CollageArtActivity.this.freeform) {
                                cells[m].setNinePatch(CollageArtActivity.this.ninePatch);
                            }
                        } else {
                            // The layout's primary cell is built with point group type 4. Every
                            // other unplaced cell uses type 1.
                            int typeOfPointGroup = 1;
                            if (m == collageBuilder.layoutSpecs.get(l).getPrimaryCell()) {
                                typeOfPointGroup = 4;
                            }
                            PointF[] points2 = collageBuilder.layoutSpecs.get(l).pointGroups.get(m);
                            int[] borders = collageBuilder.layoutSpecs.get(l).getCellBorders(m);
                            cells[m] = new CellCommon(points2, compareBitmaps[m], borders, this.offsetX, this.offsetY,
                                    CollageArtActivity.this.freeform, m, true, CollageArtActivity.this.originalBitmap,
                                    CollageArtActivity.this.resultBitmap, this.gridWidth, typeOfPointGroup,
                                    collageBuilder.layoutSpecs.get(l).isMasked(), gridWidth, gridWidth, CollageArtActivity.gridLocked);
                            if (CollageArtActivity.this.freeform) {
                                cells[m].setNinePatch(CollageArtActivity.this.ninePatch);
                            }
                        }
                    }
                    if (CollageArtActivity.this.freeform) {
                        // In freeform mode each surviving cell keeps its old transform. Cells
                        // after the removed one shift down by one: removing index 1 maps old 0→0,
                        // 2→1 and 3→2.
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
                    group.layoutMatrix = collageBuilder.layoutSpecs.get(l).layoutMatrix;
                    group.setSelectedIndex(collageBuilder.layoutSpecs.get(l).getPrimaryCell());

                    CollageView.this.layerGroups.add(group);
                    // cellValues is kept parallel to layerGroups, one minimum border per layout.
                    // moveSpacing reads it by the same index.
                    CollageView.this.cellValues.add(Float.valueOf(minimumBorder(cells)));
                }
                CollageView.this.currentIndex = 0;
                CollageArtActivity.this.bannerController.selectedPosition = 0;
                // CollageBuilder.layouts is indexed by tile count minus one, so three tiles use
                // entry 2.
                CollageArtActivity.this.bannerController.setItems(CollageBuilder.layouts[numTiles - 1]);
                CollageArtActivity.this.bannerController.refresh();
                if (!CollageArtActivity.this.freeform) {
                    rebuildLayout(gridWidth, effectDistance);
                }
                clearSelection();
                invalidate();
                if (compareBitmaps.length == 1) {
                    CollageArtActivity.resetPanels(CollageArtActivity.this);
                }
                // Once a single tile is left, spacing drops to 0. An unscaled grid also gets the
                // default size applied.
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

        public PointF computeScale() {
            heightRatio = widthRatio = 1.0f;
            // The aspect ratio is maxScale over minScale. Outside freeform it is capped at 1.25
            // and the width shrinks to match. Ratio 2.0 gives width 0.625 and height 1.25; ratio
            // 1.2 gives width 1.0 and height 1.2.
            float aspectRatio = maxScale / minScale;
            heightRatio = aspectRatio;
            if (!freeform && aspectRatio > 1.25f) {
                heightRatio = 1.25f;
                widthRatio = heightRatio / aspectRatio;
            }
            return new PointF(widthRatio, heightRatio);
        }

    }
}
