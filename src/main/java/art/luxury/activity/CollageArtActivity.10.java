package art.luxury.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;

import editor.core.collage.base.CollageCallbacks;
import editor.core.collage.base.StickerManager;
import editor.core.collage.tools.CollageHelper;
import editor.core.util.ActionBarHelper;
import editor.core.util.GeometryUtils;
import editor.core.widget.gesture.StickerEditor;
import photo.collage.model.layout.grid.decor.DecorateData;
import photo.collage.model.layout.grid.item.CollageCell;
import photo.collage.model.layout.grid.item.CollageHandle;
import photo.collage.model.layout.grid.item.CollageLayer;
import photo.collage.model.layout.grid.item.CollageLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen that hosts the collage view and its tool panels. Inner classes read and write
 * these fields directly, so renaming or narrowing them affects them too.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends c.m.a.c_2 implements CollageCallbacks, View.OnClickListener {
    /**
     * Static, so every instance shares it. It is passed to each cell's setFrame and translate
     * calls as their last argument.
     */
    public static boolean clampToBounds = false;
    public ActionBarHelper actionBarHelper;
    public StickerManager stickerManager;
    public int cellSize;
    public CollageView collageView;
    public LinearLayout mainLayout;
    public int screenWidth;
    public int screenHeight;
    public ViewGroup decorateContainer;
    public CollageHelper collageHelper;
    public int selectedIndex;
    public RelativeLayout mainContainer;
    public SeekBar spaceSeekBar;
    public RelativeLayout collageContainer;
    public NinePatchDrawable shadowDrawable;
    public CircleSizePaint circleSizePaint;
    public Button layoutButton;
    public ImageButton actionButton;
    public LinearLayout optionsLayout;
    public LinearLayout sliderLayout;
    public SeekBar cornerSeekBar;
    public SeekBar borderSeekBar;
    public SeekBar shadowSeekBar;
    public SeekBar opacitySeekBar;
    public View overlayView;
    public SeekBar blurSeekBar;
    public Animation animationIn;
    public TextView titleText;
    public Animation animationOut;
    public SeekBar sizeSeekBar;
    public ImageView previewImage;
    public Animation animationFade;
    public SeekBar rotateSeekBar;
    /**
     * -1 means no position is selected.
     */
    public int selectedPosition = -1;
    public int layoutCount = 11;
    public Activity activity = this;
    public boolean modified = false;
    public Bitmap sourceBitmap = null;
    public Bitmap resultBitmap = null;
    public Context context = this;
    /**
     * Only the positive dialog button triggers handleConfirm; see ConfirmClickListener.
     */
    public DialogInterface.OnClickListener confirmListener = new ConfirmClickListener();
    public boolean transformMode = false;
    public float scale = 1.0F;
    public boolean textEditing = false;
    public int textContainerId = luxury.art.remove.background.photo.editor.R.id.collage_text_view_fragment_container;

    /**
     * Scans one file into the media store. The connection opens in the constructor, and the only
     * disconnect is in onScanCompleted.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        public MediaScanClient(Context context, File file, String mimeType) {
            path = file.getAbsolutePath();
            this.mimeType = mimeType;
            // connect() returns before the service is bound, so the scan is started from
            // onMediaScannerConnected rather than here.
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

    /**
     * Draws the collage and handles touches. currentIndex selects the layout in layouts and the
     * layer in layers. selectedCell indexes that layout's cells, and a negative value means no
     * cell is selected.
     */
    public class CollageView extends View {
        public float lastTouchX;
        public float layerTouchX;
        public float lastTouchY;
        public float layerTouchY;
        public Bitmap[] bitmaps;
        public int offsetX;
        public int offsetY;
        public boolean animating;
        public Bitmap bitmap;
        public int previousSelected;
        public float[] center;
        public CollageCell currentCell;
        public Matrix targetMatrix;
        public int padding = 5;
        public float minScale = 0.1F;
        public int viewWidth;
        public int viewHeight;
        public int frame;
        public int frameDuration;
        public int frameCount;
        public int layoutCount;
        public Paint paint;
        public float posX;
        public float posY;
        public RectF[] handleRects;
        public int currentIndex;
        public float lastRotation;
        public int frameDelay;
        public boolean transformHandleTouched;
        public boolean closeHandleTouched;
        public Paint borderPaint;
        public ArrayList<CollageLayer> layers;
        /**
         * -1 means no pointer is being tracked.
         */
        public int activePointerId;
        public float scaleFactor;
        public boolean snapped;
        public float layoutSpacing;
        public float touchRadius;
        public Rect dirtyRect;
        public int selectedCell;
        public List<CollageLayout> layouts;
        public Matrix displayMatrix;
        public float startAngle;
        public long lastFrameTime;
        public float[] matrixValues;
        public PointF lastScalePoint;
        public c.i.m.c_2 gestureDetector;
        public ScaleGestureDetector scaleDetector;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors receive every event before any early return below, so pinch and tap
            // detection see the full stream.
            scaleDetector.onTouchEvent(event);
            gestureDetector.a(event);
            CollageArtActivity activity = CollageArtActivity.this;
            // The sticker editor gets touches only in transform mode.
            if (activity.transformMode) {
                CollageArtActivity.getStickerEditor(activity).onTouchEvent(event);
            }
            int action = event.getAction();
            // Masked actions are 0 down, 1 up, 2 move, 3 cancel and 6 pointer up.
            int maskedAction = action & 0xff;
            int index = 0;
            if (maskedAction != 0) {
                if (maskedAction != 1) {
                    if (maskedAction != 2) {
                        if (maskedAction != 3) {
                            if (maskedAction == 6) {
                                // Resets the rotation baseline so the next RotateListener gesture
                                // starts from zero.
                                lastRotation = 0.0F;
                                // Bits 8 to 15 hold the pointer index. For example, action 0x0106
                                // is a pointer-up for index 1.
                                int pointerIndex = (action & 0xff00) >> 8;
                                if (event.getPointerId(pointerIndex) == activePointerId) {
                                    // If the tracked finger lifted, tracking moves to the other
                                    // finger: index 0 hands over to 1, any other index to 0. The
                                    // last touch point is reset to it so the next move doesn't
                                    // jump.
                                    if (pointerIndex == 0) {
                                        index = 1;
                                    }
                                    lastTouchX = event.getX(index);
                                    lastTouchY = event.getY(index);
                                    activePointerId = event.getPointerId(index);
                                }
                            }
                        } else {
                            // Cancel clears the handle flags without calling onHandleReleased.
                            activePointerId = -1;
                            transformHandleTouched = false;
                            closeHandleTouched = false;
                        }
                    } else if (!closeHandleTouched) {
                        int findPointerIndex = event.findPointerIndex(activePointerId);
                        float x = event.getX(findPointerIndex);
                        float y = event.getY(findPointerIndex);
                        if (!CollageArtActivity.this.transformMode) {
                            ArrayList<CollageLayer> list = layers;
                            // A handle drag runs only when the layer has handles enabled and one
                            // was grabbed on down.
                            if (list != null && !list.isEmpty() && layers.get(currentIndex).handlesEnabled
                                    && layers.get(currentIndex).selectedHandle >= 0) {
                                ArrayList<CollageLayer> layerList = layers;
                                if (layerList != null && !layerList.isEmpty()) {
                                    if (layers.get(currentIndex).selectedHandle >= 0) {
                                        displayMatrix.getValues(matrixValues);
                                        // Passes only the movement since the previous event. The
                                        // stored point is updated right after, so each move is
                                        // incremental.
                                        layers.get(currentIndex).moveHandle(x - layerTouchX - this.offsetX, y - layerTouchY - this.offsetY);
                                        layerTouchX = x - this.offsetX;
                                        layerTouchY = y - this.offsetY;
                                        layers.get(currentIndex).refresh();
                                        // index is still 0 here. Every cell is re-fitted to its
                                        // frame after the handle moves.
                                        for (; index < layouts.get(currentIndex).cells.length; index++) {
                                            layouts.get(currentIndex).cells[index].setFrame(layouts.get(currentIndex).cells[index].frame, CollageArtActivity.clampToBounds);
                                            updateLayout(currentIndex, layoutSpacing, true);
                                        }
                                        invalidate();
                                    }
                                    // Returns before the sticker matrix sync at the end of the
                                    // method.
                                    return true;
                                }
                            }
                        }
                        // If nothing was selected on down, selection is tried again under the
                        // moving finger.
                        if (selectedCell < 0) {
                            selectItem(x, y, false);
                        }
                        if (selectedCell >= 0) {
                            if (CollageArtActivity.this.transformMode && transformHandleTouched) {
                                center = layouts.get(currentIndex).cells[selectedCell].getCenter();
                                float[] centerPoint = center;
                                // Negated the same way as startAngle on down, so both angles use
                                // the same sign convention.
                                float angle = -GeometryUtils.angleBetween(x, y, centerPoint[0], centerPoint[1]);
                                float cellAngle = normalizeAngle(layouts.get(currentIndex).cells[selectedCell].angle);
                                // Snap the rotation to a multiple of 90 degrees when it comes within 4 degrees of one.
                                if (cellAngle != 0.0F && cellAngle != 90.0F && cellAngle != 180.0F && cellAngle != -180.0F && cellAngle != -90.0F
                                        || !(Math.abs(startAngle - angle) < 4.0F)) {
                                    // cellAngle - startAngle + angle is the cell angle this move
                                    // would produce. For example, cellAngle 0, startAngle 10 and
                                    // angle 13 give 3, which is under 4. angle then becomes 10, so
                                    // rotate(0) is applied and the cell stays at 0.
                                    float target;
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
                                    layouts.get(currentIndex).cells[selectedCell].rotate(startAngle - angle);
                                    startAngle = angle;
                                } else {
                                    // The cell is already on a right angle and the finger turned
                                    // less than 4 degrees, so no rotation is applied.
                                    snapped = true;
                                }
                                float[] touchCenter = center;
                                // The scale ratio is the current finger distance from the cell
                                // center over the distance at lastScalePoint. For example, 120 /
                                // 100 scales by 1.2.
                                float distance = (float) Math.sqrt((x - touchCenter[0]) * (x - touchCenter[0]) + (y - touchCenter[1]) * (y - touchCenter[1]));
                                PointF start = lastScalePoint;
                                float startX = start.x;
                                float[] startCenter = center;
                                float startDxSquared = (startX - startCenter[0]) * (startX - startCenter[0]);
                                float startY = start.y;
                                float ratio = distance / (float) Math.sqrt(startDxSquared + (startY - startCenter[1]) * (startY - startCenter[1]));
                                float cellScale = layouts.get(currentIndex).cells[selectedCell].getScale();
                                float minScale = this.minScale;
                                // Below minScale only growth is allowed. lastScalePoint advances
                                // only when a scale is applied, so a rejected shrink is measured
                                // from the old point next time.
                                if (cellScale >= minScale || cellScale < minScale && ratio > 1.0F) {
                                    layouts.get(currentIndex).cells[selectedCell].scale(ratio, ratio);
                                    lastScalePoint.set(x, y);
                                }
                            } else {
                                // Moves the cell by the offset since the previous event, then
                                // stores the new point as the base.
                                layouts.get(currentIndex).cells[selectedCell].translate(x - lastTouchX, y - lastTouchY, CollageArtActivity.clampToBounds);
                                lastTouchX = x;
                                lastTouchY = y;
                            }
                            invalidate();
                        }
                    }
                } else {
                    // Finger up after a handle drag: the layer is refreshed, the cells are
                    // re-fitted and the handle is released.
                    if (!CollageArtActivity.this.transformMode) {
                        ArrayList<CollageLayer> list = layers;
                        if (list != null && !list.isEmpty() && layers.get(currentIndex).handlesEnabled && layers.get(currentIndex).selectedHandle >= 0) {
                            layers.get(currentIndex).refresh();
                            for (int cellIndex = 0; cellIndex < layouts.get(currentIndex).cells.length; cellIndex++) {
                                layouts.get(currentIndex).cells[cellIndex].setFrame(layouts.get(currentIndex).cells[cellIndex].frame, CollageArtActivity.clampToBounds);
                                updateLayout(currentIndex, layoutSpacing, true);
                            }
                            layers.get(currentIndex).selectedHandle = -1;
                        }
                    }
                    snapped = false;
                    activePointerId = -1;
                    // onHandleReleased fires only when the gesture began on the close handle. The
                    // flags are cleared after the call.
                    if (closeHandleTouched) {
                        CollageArtActivity.this.onHandleReleased();
                    }
                    transformHandleTouched = false;
                    closeHandleTouched = false;
                    invalidate();
                }
            } else {
                // Saved before selectItem below can change selectedCell.
                previousSelected = selectedCell;
                float x = event.getX();
                float y = event.getY();
                lastTouchX = x;
                lastTouchY = y;
                snapped = false;
                activePointerId = event.getPointerId(0);
                // With a selected cell in transform mode, down records the anchors for rotate and
                // scale instead of reselecting.
                if (CollageArtActivity.this.transformMode && selectedCell >= 0) {
                    lastScalePoint.set(x, y);
                    center = layouts.get(currentIndex).cells[selectedCell].getCenter();
                    float[] centerPoint = center;
                    // If the cell has no center, startAngle keeps its value from the previous
                    // gesture.
                    if (centerPoint != null) {
                        startAngle = -GeometryUtils.angleBetween(x, y, centerPoint[0], centerPoint[1]);
                    }
                    transformHandleTouched = layouts.get(currentIndex).cells[selectedCell].isOnTransformHandle(x, y);
                    closeHandleTouched = layouts.get(currentIndex).cells[selectedCell].isOnCloseHandle(x, y);
                } else {
                    selectItem(x, y, false);
                }
                if (!CollageArtActivity.this.transformMode) {
                    ArrayList<CollageLayer> list = layers;
                    if (list != null && !list.isEmpty() && layers.get(currentIndex).handlesEnabled) {
                        displayMatrix.getValues(matrixValues);
                        float[] values = matrixValues;
                        // Matrix values 0, 2 and 5 are scale x, translate x and translate y. For
                        // example, x 300, translate 100, scale 2 and offsetX 20 give layerX 130.
                        float matrixScale = values[0];
                        float translateX = values[2];
                        float translateY = values[5];
                        int left = this.offsetX;
                        layerTouchX = x - left;
                        int top = this.offsetY;
                        layerTouchY = y - top;
                        float layerX = (x - translateX) / matrixScale - left;
                        float layerY = (y - translateY) / matrixScale - top;
                        // The loop does not stop at the first hit, so the last matching enabled
                        // handle wins.
                        layers.get(currentIndex).selectedHandle = -1;
                        for (; index < layers.get(currentIndex).handles.size(); index++) {
                            CollageHandle handle = layers.get(currentIndex).handles.get(index);
                            // The hit radius is divided by the display scale so it stays the same
                            // size on screen. For example, touchRadius 20 at scale 2 gives 20
                            // layer units.
                            if (handle.contains(layerX, layerY, touchRadius * 2.0F / matrixScale) && !handle.disabled) {
                                layers.get(currentIndex).selectedHandle = index;
                            }
                        }
                        if (layers.get(currentIndex).selectedHandle >= 0) {
                            onHandleSelected();
                        }
                        // Returns before the sticker matrix sync below.
                        return true;
                    }
                }
            }
            // All other paths end here and resync the sticker overlay to the collage.
            CollageArtActivity owner = CollageArtActivity.this;
            owner.applyStickerMatrix(owner.getStickerMatrix());
            return true;
        }

        /**
         * Rotates the selected cell by the change in the editor's angle since the last call.
         * lastRotation holds the previous angle.
         */
        public class RotateListener implements StickerEditor.ToolPanelListener {
            @Override
            public void onRotate(StickerEditor editor) {
                if (CollageView.this.selectedCell >= 0) {
                    float angle = editor.getAngle();
                    CollageView view = CollageView.this;
                    CollageCell[] cells = view.layouts.get(view.currentIndex).cells;
                    view.currentCell = cells[view.selectedCell];
                    float cellAngle = view.normalizeAngle(view.currentCell.angle);
                    // Already on a right angle and the turn is under 4 degrees, so the cell holds
                    // its position and nothing is rotated.
                    if ((cellAngle == 0.0F || cellAngle == 90.0F || cellAngle == 180.0F || cellAngle == -180.0F || cellAngle == -90.0F)
                            && Math.abs(view.lastRotation - angle) < 4.0F) {
                        view.snapped = true;
                        return;
                    }
                    if (Math.abs(cellAngle - view.lastRotation + angle) < 4.0F) {
                        angle = view.lastRotation - cellAngle;
                        view.snapped = true;
                    }
                    if (Math.abs(90.0F - (cellAngle - view.lastRotation + angle)) < 4.0F) {
                        angle = view.lastRotation + 90.0F - cellAngle;
                        view.snapped = true;
                    }
                    if (Math.abs(180.0F - (cellAngle - view.lastRotation + angle)) < 4.0F) {
                        angle = view.lastRotation + 180.0F - cellAngle;
                        view.snapped = true;
                    }
                    if (Math.abs(-180.0F - (cellAngle - view.lastRotation + angle)) < 4.0F) {
                        angle = view.lastRotation - 0.024902344F - cellAngle;
                        view.snapped = true;
                    }
                    if (Math.abs(-90.0F - (cellAngle - view.lastRotation + angle)) < 4.0F) {
                        angle = view.lastRotation - 0.049804688F - cellAngle;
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
         * Pinch scaling of the selected cell. The factor is clamped per event to the range 0.1 to
         * 5; for example, 7 becomes 5.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {}

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                CollageView view = CollageView.this;
                if (view.selectedCell >= 0) {
                    view.scaleFactor = detector.getScaleFactor();
                    if (detector.isInProgress()) {
                        view.scaleFactor = Math.max(0.1F, Math.min(view.scaleFactor, 5.0F));
                        view.currentCell = view.layouts.get(view.currentIndex).cells[view.selectedCell];
                    } else {
                        view.scaleFactor = Math.max(0.1F, Math.min(view.scaleFactor, 5.0F));
                        view.currentCell = view.layouts.get(view.currentIndex).cells[view.selectedCell];
                    }
                    // In transform mode the cell's own scale is used; otherwise the cell scales
                    // around the center of its rect.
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

        public class TapListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                CollageView view = CollageView.this;
                if (!view.closeHandleTouched) {
                    CollageView.selectItemAt(view.getActivity().collageView, event.getX(), event.getY(), false);
                }
                CollageView current = CollageArtActivity.this.collageView;
                if (current.currentIndex < 0) {
                    return false;
                }
                CollageView.applyCellAction(current, 1);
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
                    // Same selection as double tap, but with the last argument true.
                    CollageView.selectItemAt(view.getActivity().collageView, event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        /**
         * One animation step of cell 0's matrix. It reposts itself until frame reaches frameCount,
         * then sets displayMatrix exactly to targetMatrix.
         */
        public class ScrollRunnable implements Runnable {
            @Override
            public void run() {
                long nanoTime = System.nanoTime();
                CollageView view = CollageView.this;
                // Frames to skip come from the elapsed milliseconds. For example, 50 ms at a
                // frameDuration of 16 gives 3. frameDuration must not be 0, because integer
                // division by 0 throws.
                int elapsedFrames = (int) ((nanoTime - view.lastFrameTime) / 1E06F) / view.frameDuration;
                boolean running = true;
                int step = elapsedFrames <= 0 ? 1 : elapsedFrames;
                int currentFrame = view.frame;
                // The first step from frame 0 always advances by exactly 1.
                view.frame = currentFrame == 0 ? currentFrame + 1 : currentFrame + step;
                CollageView.setCellMatrix(view, 0, view.displayMatrix, view.valueForFrame(view.frame), false);
                if (view.frame >= view.frameCount) {
                    view.animating = false;
                    running = false;
                }
                if (running) {
                    view.postDelayed(this, view.frameDelay);
                } else {
                    view.displayMatrix.set(view.targetMatrix);
                }
                // Only cell 0's bounds are redrawn.
                view.layouts.get(view.currentIndex).cells[0].bounds.roundOut(view.dirtyRect);
                view.invalidate(view.dirtyRect);
                // Taken after the work above, so the next elapsed time excludes this step.
                view.lastFrameTime = System.nanoTime();
            }
        }

        final CollageArtActivity getActivity() {
            return CollageArtActivity.this;
        }
    }

    /**
     * Applies cellSize as both dimensions to the selected cell, then clears the tool button's
     * selection.
     */
    public class ApplyLayoutListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CollageArtActivity activity = CollageArtActivity.this;
            CollageView view = activity.collageView;
            int selected = view.selectedCell;
            int size = activity.cellSize;
            CollageView.applyToCell(view, selected, size, size);
            CollageArtActivity.getToolButton(CollageArtActivity.this).setSelected(false);
        }
    }

    /**
     * Used for dialog buttons that only dismiss.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    }

    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -1 is DialogInterface.BUTTON_POSITIVE; every other button is ignored.
            if (which != -1) {
                return;
            }
            CollageArtActivity.this.handleConfirm();
        }
    }

    /**
     * Every child added must be a DecorateView, or the cast throws. When a touch on that child
     * ends, the current sticker matrix is applied to its data; a null matrix is skipped.
     */
    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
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
        public void onChildViewRemoved(View parent, View child) {}
    }
}
