package art.luxury.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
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
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.widgets.customview.CircleSizePaint;
import editor.common.collage.state.CollageCallbacks;
import editor.common.collage.state.StickerManager;
import editor.common.helper.ActionBarHelper;
import editor.common.panel.BottomPanel;
import editor.common.tools.adjust.StickerEditor;
import editor.common.tools.filter.BackPressHandler;
import frames.core.collage.layout.parts.image.BitmapUtil;
import frames.core.collage.layout.parts.image.CellFilter;
import frames.core.collage.layout.parts.shape.CollageCell;
import frames.core.collage.layout.parts.shape.CollageLayer;
import frames.core.collage.layout.parts.shape.CollageLayout;
import frames.core.collage.layout.parts.template.CellBinding;
import frames.core.collage.layout.parts.template.CollageBuilder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends c.m.a.c_2 implements CollageCallbacks, View.OnClickListener {

    public ActionBarHelper actionBarHelper;
    public StickerManager stickerManager;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public Bitmap[] bitmaps;
    public BackPressHandler backPressHandler;
    public float zoomX;
    public float zoomY;
    public ViewFlipper viewFlipper;
    public int canvasSize;
    public RecyclerView recyclerView;
    public CollageView collageView;
    public c.b.k.b_2 dialog;
    public LinearLayout colorContainer;
    public int selectedIndex;
    public ViewGroup toolContainer;
    public int screenHeight;
    public StickerEditor effectSettings;
    public SeekBar borderBar;
    public RelativeLayout mainLayout;
    public NinePatchDrawable ninePatch;
    public CircleSizePaint circleSizePaint;
    public Button saveButton;
    public CellFilter[] stickerItems;
    public BottomPanel bitmapHolder;
    public Button[] bottomButtons;
    public SeekBar opacitySeekBar;
    public SeekBar angleSeekBar;
    public SeekBar blurSeekBar;
    public SeekBar cascadeSeekBar;
    public FrameLayout canvasLayout;
    public View cascadeOverlay;
    public View overlayView;
    public View overlayView2;
    public SeekBar eraserSizeBar;
    public Animation slideOutAnimation;
    public TextView percentText;
    public Animation slideInAnimation;
    public ImageView previewImage;
    public CollageItem stickerView;
    public Animation fadeOutAnimation;
    public int activePenIndex = -1;
    public ArrayList<CollageItem> collageItems = new ArrayList<>();
    public boolean isDrawing = false;
    public Paint paint = new Paint();
    public int brushSize = 11;
    public Activity hostActivity = this;
    public boolean hasChanged = false;
    public int baseProgress = 14;
    public Bitmap originalBitmap = null;
    public Bitmap resultBitmap = null;
    public Context appContext = this;
    public DialogInterface.OnClickListener dialogListener = new DialogClickListener();
    public boolean freeform = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new CollageSeekBarListener();
    public float minScale = 1.0f;
    public float maxScale = 1.0f;
    public float scaleFactor = 1.0f;
    public boolean cascadeShown = false;
    public int containerId = luxury.art.remove.background.photo.editor.R.id.sticker_grid_fragment_container;
    public boolean cascadeOverlayShown = false;
    public int fragmentContainerId = luxury.art.remove.background.photo.editor.R.id.collage_text_view_fragment_container;
    public int lastCellIndex = -1;

    /**
     * Rebuilds the pieces of the active cell at a square size of canvasSize on both sides, then
     * clears the selected state of the clear button.
     */
    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView;
            int cell = view.activeCell;
            int size = activity.canvasSize;
            view.buildPieces(cell, size, size);
            CollageArtActivity.getClearButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    /**
     * Draws the collage. layerGroups holds one CollageLayout per template, and cellValues and
     * pieces are kept in the same order, so index i means the same template in all three.
     */
    public class CollageView extends View {
        public RectF selectionRect;
        public float startRotation;
        public Bitmap[] cellBitmaps;
        public int offsetX;
        public int offsetY;
        public Bitmap swapBitmap;
        public int maxRotation = 5;
        public int frameDuration;
        public int activePoint;
        public int spacing;
        public int animationDuration;
        public int cellSize;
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
        public float rotation;
        public int currentIndex;
        public RectF highlightRect;
        public float rotation2;
        public int animationInterval;
        public Matrix arrowMatrix;
        public boolean animating;
        public boolean interactive;
        public RectF leftRect;
        public Paint borderPaint;
        public ArrayList<CollageLayer> pieces;
        public int activeIndex;
        public float touchScale;
        public Matrix aTransform;
        public float[] matrixValues;
        public int touchMode;
        public boolean startedDragging;
        public float globalScale;
        public Paint bitmapPaint;
        public Paint fillPaint;
        public Paint circlePaint;
        public Paint backgroundPaint;
        public float circleRadius;
        public Rect invalidateRect;
        public RectF canvasBounds;
        public StickerEditor.ToolPanelListener pieceListenerHolder;
        public int activeCell;
        public List<CollageLayout> layerGroups;
        public Matrix canvasMatrix;
        public float baseRotation;
        public ArrayList<Float> cellValues;
        public float dragDistance;
        public long previousClickTime;
        public float[] aPoints;
        public float[] bPoints;
        public int dragIndex2;
        public float widthRatio;
        public float heightRatio;
        public PointF center;
        public int menuWidth;
        public float startAngle;
        public int gridWidth;
        public int gridHeight;
        public Paint markerPaint;
        public RectF topLeftRect;
        public RectF topRightRect;
        public RectF bottomLeftRect;
        public RectF bottomRightRect;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap arrowBitmap;

        public class TapListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.interactive) {
                    CollageArtActivity.this.collageView.zoomAt(event.getX(), event.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView;
                if (current.currentIndex < 0) {
                    return false;
                }
                current.indexToPosition(1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.interactive) {
                    CollageArtActivity.this.collageView.zoomAt(event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        @SuppressLint("NewApi")
        public CollageView(Context context, int width, int height) {
            super(context);
            frameDuration = cellSize / 2 + 1;
            activePoint = 0;
            spacing = 0;
            animationDuration = 50;
            cellSize = 31;
            animRunnable = new ScrollRunnable();
            layoutMode = 0;
            bounds = new RectF();
            clipRect = new Rect();
            borderPaint2 = new Paint(1);
            dragRect = new RectF();
            activeIndex2 = 4;
            halfWidth = 120.0f;
            halfHeight = 120.0f;
            cellRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF()};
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
            center = new PointF();
            menuWidth = 0;
            startAngle = 0.0f;
            // Stroke width and marker radius scale with the grid width. For a width of 1080 the
            // stroke is 7.5 px and the radius is about 37.2 px.
            borderPaint2.setColor(ContextCompat.getColor(context, luxury.art.remove.background.photo.editor.R.color.red_main));
            borderPaint2.setStyle(Paint.Style.STROKE);
            this.gridWidth = width;
            this.gridHeight = height;
            borderPaint2.setStrokeWidth(this.gridWidth / 144.0f);
            circleRadius = this.gridWidth / 29.0f;
            markerPaint = new Paint();
            // -65536 is opaque red (0xFFFF0000).
            markerPaint.setColor(-65536);
            arrowMatrix.reset();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(ContextCompat.getColor(CollageArtActivity.this, luxury.art.remove.background.photo.editor.R.color.black_30));
            // 1080 / 240 gives a 4.5 px border for a 1080-wide grid.
            borderPaint.setStrokeWidth(this.gridWidth / 240.0f);
            float left;
            float fullWidth;
            float midX;
            float fullHeight;
            float midY;
            // Splits the grid into four equal quadrants that meet at (width/2, height/2).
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
            // Must run before rebuildLayout. Each CollageCell takes offsetX and offsetY when it is
            // created, so later offset changes do not reach cells that already exist.
            centerContent();
            backgroundPaint = new Paint(1);
            // -1 is opaque white (0xFFFFFFFF).
            backgroundPaint.setColor(-1);
            rebuildLayout(CollageArtActivity.this.bitmaps.length, width, height);
            this.fillPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    luxury.art.remove.background.photo.editor.R.color.main_background));
            // Restores the saved background only when the holder's bitmap still exists and is not
            // recycled. The flag is cleared afterwards so the restore happens once.
            if (CollageArtActivity.this.hasChanged) {
                BottomPanel holder = CollageArtActivity.this.bitmapHolder;
                if (holder != null) {
                    Bitmap holderBitmap = holder.bitmap;
                    if (holderBitmap != null && !holderBitmap.isRecycled()) {
                        refreshCollage(CollageArtActivity.getBackgroundIndex(CollageArtActivity.this), false);
                        layoutMode = 1;
                        invalidate();
                        CollageArtActivity.this.hasChanged = false;
                    }
                }
            }
            arrowBitmap = BitmapFactory.decodeResource(getResources(),
                    luxury.art.remove.background.photo.editor.R.drawable.bg_button_move);
        }

        // Scale for a layout: spaced layouts shrink relative to the smallest cell size.
        public float computeScale(int index, float value, boolean spaced) {
            // Without spacing the value shrinks linearly: a value of 20 gives 1 - 20/200 = 0.9.
            if (!spaced) {
                return 1.0f - value / 200.0f;
            }
            // The spaced result reduces to size / (size + space). For value 10, a smallest cell
            // size of 250 and canvasSize 1000, space = 10 and the scale is 1000/1010, about 0.990.
            // canvasSize must not be zero.
            float space = value * 2.0f * (cellValues.get(index).floatValue() / 500.0f);
            int size = CollageArtActivity.this.canvasSize;
            return (size - size * space / (size + space)) / size;
        }

        public float getRotationAngle(Matrix imageMatrix) {
            // Writes into the shared bPoints buffer and overwrites what it held.
            imageMatrix.getValues(bPoints);
            float[] values = bPoints;
            // Reads MSKEW_X (index 1) against MSCALE_X (index 0) and converts radians to whole
            // degrees; 57.29... is 180/π. For a rotation by θ with uniform scale, MSKEW_X is
            // -s·sin θ, so the result is -θ.
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        /**
         * Needs at least one element and no null entries, because every entry is asked for its
         * size.
         */
        public float minimumBorder(CollageCell[] pieceArr) {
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
            int step = index >= frameDuration ? cellSize - index : index;
            return activePoint + Math.round(step * 2);
        }

        public final void centerContent() {
            // Centers a canvas of ratio·canvasSize. For canvasSize 1000 and ratio.x 0.8, offsetX
            // is 100. offsetY is also shifted down by zoomX and centered in the screen height that
            // remains after zoomY.
            PointF ratio = getLayoutRatio();
            CollageArtActivity activity = CollageArtActivity.this;
            int size = activity.canvasSize;
            offsetX = (int) ((size - ratio.x * size) / 2.0f);
            offsetY = (int) (activity.zoomX + (activity.screenHeight - activity.zoomY - ratio.y * size) / 2.0f);
        }

        public final void applyCornerRadius(float radius) {
            // Stores the radius in rotation. Only the cells of the current layout get the new
            // corner effect.
            rotation = radius;
            CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
            CollageCell[] cells = layerGroups.get(currentIndex).cells;
            for (CollageCell collageCell : cells) {
                collageCell.setCornerEffect(cornerPathEffect);
            }
            postInvalidate();
        }

        /**
         * Fits the largest rectangle with a width to height ratio of minScale : maxScale, centered
         * in the given area. For 1:1 in a 1000×800 area the result is 800×800 at left 100, top 0.
         */
        public void fitToBounds(float width, float height) {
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

        public final void zoomAt(float x, float y, boolean adjustZoom) {
            // Freeform collages are hit-tested per cell, and grid collages per tile.
            if (CollageArtActivity.this.freeform) {
                selectCellAt(x, y, adjustZoom);
            } else {
                selectTileAt(x, y, adjustZoom);
            }
        }

        public void rebuildPieces(int width, int height) {
            if (pieces == null) {
                pieces = new ArrayList<>();
            }
            pieces.clear();
            for (int i = 0; i < layerGroups.size(); i++) {
                CollageLayout collageLayout = layerGroups.get(i);
                // Copies each cell's polygon points into its own list, in cell order, for
                // CollageLayer.
                ArrayList allPoints = new ArrayList<>();
                for (int j = 0; j < collageLayout.cells.length; j++) {
                    allPoints.add(new ArrayList());
                    for (PointF point : collageLayout.cells[j].points) {
                        ((ArrayList) allPoints.get(j)).add(point);
                    }
                }
                CollageLayer collageLayer = new CollageLayer(CollageArtActivity.this, allPoints, width, height, layerGroups.get(i).extra);
                collageLayer.build();
                // Uses the smallest cell size recorded for the same template index by
                // rebuildLayout, so cellValues must already be filled for every layout.
                collageLayer.halfMinSize = cellValues.get(i).floatValue() / 2.0f;
                pieces.add(collageLayer);
            }
        }

        public final void rebuildLayout(int count, int width, int height) {
            layerGroups.clear();
            cellValues.clear();
            CollageArtActivity activity = CollageArtActivity.this;
            // The width is passed for both dimensions, so the templates are built square.
            CollageBuilder collageBuilder = CollageBuilder.create(activity, count, width, width, activity.freeform);
            // Every template gets an array sized by the first template's point count. Only the
            // first count entries are filled, one per image.
            int totalPoints = collageBuilder.templates.get(0).cellPoints.size();
            for (int i = 0; i < collageBuilder.templates.size(); i++) {
                CollageCell[] layerCells = new CollageCell[totalPoints];
                for (int j = 0; j < count; j++) {
                    int matchedImageIndex = -1;
                    boolean isMatched = false;
                    if (collageBuilder.templates.get(i).bindings != null && !collageBuilder.templates.get(i).bindings.isEmpty()) {
                        // When several bindings name the same cell, the last one wins.
                        for (CellBinding cellBinding : collageBuilder.templates.get(i).bindings) {
                            if (j == cellBinding.cellIndex) {
                                matchedImageIndex = cellBinding.targetIndex;
                                isMatched = true;
                            }
                        }
                    }
                    if (isMatched) {
                        PointF[] currentPoints = collageBuilder.templates.get(i).cellPoints.get(j);
                        // Cell j always takes image j, so bitmaps needs at least count entries.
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
                        // The template's main cell gets type 4 and every other unbound cell gets
                        // type 1.
                        int type = j == collageBuilder.templates.get(i).getMainIndex() ? 4 : 1;
                        PointF[] currentPoints = collageBuilder.templates.get(i).cellPoints.get(j);
                        Bitmap currentBitmap = CollageArtActivity.this.bitmaps[j];
                        int[] cellIndices = collageBuilder.templates.get(i).getCellIndices(j);
                        int newCanvasOffsetX = this.offsetX;
                        int newCanvasOffsetY = this.offsetY;
                        boolean isFreeform = CollageArtActivity.this.freeform;
                        Bitmap firstBitmap = CollageArtActivity.this.originalBitmap;
                        Bitmap secondBitmap = CollageArtActivity.this.resultBitmap;
                        int cellWidth = this.gridWidth;
                        boolean shaped = collageBuilder.templates.get(i).isShaped();
                        boolean locked = CollageArtActivity.gridLocked;
                        layerCells[j] = new CollageCell(currentPoints, currentBitmap, cellIndices, newCanvasOffsetX, newCanvasOffsetY, isFreeform, j, false, firstBitmap, secondBitmap, cellWidth, type, shaped, width, width, locked);
                        if (CollageArtActivity.this.freeform) {
                            layerCells[j].setFrameDrawable(CollageArtActivity.this.ninePatch);
                        }
                    }
                }
                // Records each template's smallest cell size. computeScale and rebuildPieces read
                // it back by template index.
                cellValues.add(Float.valueOf(minimumBorder(layerCells)));
                CollageLayout collageLayout = new CollageLayout(layerCells);
                collageLayout.extra = collageBuilder.templates.get(i).extra;
                collageLayout.setMainIndex(collageBuilder.templates.get(i).getMainIndex());
                layerGroups.add(collageLayout);
            }
            // Grid layouts with several images get the default spacing on every template and a
            // spaced scale based on template 0. A single image gets the unspaced scale. Freeform
            // layouts skip both and keep no pieces.
            if (!activity.freeform) {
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
            if (activeCell < 0) {
                return;
            }
            Bitmap currentBitmap = CollageArtActivity.this.bitmaps[activeCell];
            // The cell holds its own bitmap once that bitmap differs from the source image. In
            // that case the source is cropped first, then the cell's bitmap is fetched and cropped
            // to the same rectangle.
            boolean isProcessed = currentBitmap != layerGroups.get(0).cells[activeCell].getBitmap();
            if (isProcessed) {
                cropBitmap(left, top, right, bottom, currentBitmap, false, false);
                currentBitmap = layerGroups.get(0).cells[activeCell].getBitmap();
            }
            cropBitmap(left, top, right, bottom, currentBitmap, isProcessed, true);
            // A new version number is assigned to the cell's filter entry after a processed crop.
            if (isProcessed && CollageArtActivity.this.stickerItems != null && CollageArtActivity.this.stickerItems[activeCell] != null) {
                CollageArtActivity.this.stickerItems[activeCell].setVersion(CellFilter.counter.getAndIncrement());
            }
            invalidate();
        }

        /**
         * Only right and bottom are clamped to the bitmap; left and top are used as given. When
         * the resulting width or height is not positive, nothing changes and nothing is recycled.
         */
        public void cropBitmap(int left, int top, int right, int bottom, Bitmap bitmap, boolean areAllBitmapsIdentical, boolean isCropApplied) {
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
                // Bitmap.createBitmap can return the source itself when the region covers all of
                // it, so the input is recycled only when a new bitmap came back. Callers must not
                // use the input afterwards.
                if (bitmap != croppedBitmap) {
                    bitmap.recycle();
                }
                // When the flag is false the crop replaces the source image in bitmaps. When true,
                // the source array is left alone.
                if (!areAllBitmapsIdentical) {
                    CollageArtActivity.this.bitmaps[activeCell] = croppedBitmap;
                }
                if (isCropApplied) {
                    // Pushes the cropped bitmap into this cell position in every template, so
                    // switching layouts keeps the crop.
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
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(1);
                backgroundPaint.setColor(-1);
            }
            // -1 means no pattern: the shader is removed and the paint goes back to white.
            if (patternIndex == -1) {
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(-1);
            } else {
                // A null or recycled pattern leaves the current background in place and triggers
                // no redraw.
                if (patternBitmap == null || patternBitmap.isRecycled()) {
                    return;
                }
                this.backgroundBitmap = patternBitmap;
                backgroundPaint.setShader(new BitmapShader(this.backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            postInvalidate();
        }

        public final void applyScaleMatrix(int pieceIndex, Matrix targetMatrix, int sizeFactor, boolean isScaling) {
            gridStyle = sizeFactor;
            // The matrix is reset first, so the scale never builds on an earlier one.
            targetMatrix.reset();
            float scaleFactor = computeScale(pieceIndex, sizeFactor, isScaling);
            baseRotation = scaleFactor;
            int size = CollageArtActivity.this.canvasSize;
            // Scales about the center of the canvas area. With offsetX 0, canvasSize 1000 and
            // widthRatio 1, centerX is 500.
            float centerX = (offsetX + offsetX + size * widthRatio) / 2.0f;
            float centerY = (offsetY + offsetY + size * heightRatio) / 2.0f;
            targetMatrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            // Stickers get the new sticker matrix so they stay aligned with the scaled collage.
            activity.applyMatrixToStickers(activity.getStickerMatrix());
        }
    }
}
