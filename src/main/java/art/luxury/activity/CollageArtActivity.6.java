package art.luxury.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import art.luxury.widgets.colorpicker.ColorListPicker;
import art.luxury.widgets.textsticker.DecorateView;

import collage.lib.core.base.data.border.BorderConfig;
import collage.lib.core.base.data.color.ColorPalette;
import collage.lib.core.base.data.decor.DecorateData;
import collage.lib.core.base.data.filter.BitmapBuilder;
import collage.lib.core.base.data.filter.CellFilter;
import collage.lib.core.base.data.layout.CollageBuilder;
import collage.lib.core.base.data.shape.CollageCell;
import collage.lib.core.base.data.shape.CollageLayer;
import collage.lib.core.base.data.shape.CollageLayout;
import collage.lib.core.base.task.BackgroundTask;
import app.tabs.AdController;
import photo.editor.picker.BottomPanel;
import photo.editor.sticker.panel.CollageCallbacks;
import photo.editor.sticker.panel.StickerManager;
import photo.editor.tools.color.OnColorChangedListener;
import photo.editor.tools.edit.StickerEditor;
import photo.editor.tools.text.BackPressHandler;
import photo.editor.util.ActionBarHelper;
import photo.editor.util.ScreenUtils;
import photo.editor.util.TabStyler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import luxury.art.remove.background.photo.editor.R;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements CollageCallbacks, View.OnClickListener {

    /**
     * Static, so the lock state is shared by every instance. It is read from the "is_grid_locked2"
     * preference when photos load outside scrap-book mode.
     */
    public static boolean gridLocked = false;
    public ActionBarHelper bitmapSource;
    public StickerManager stickerManager;
    public FrameLayout stickerContainer;
    public Bitmap[] bitmaps;
    public BackPressHandler backPressHandler;
    public ViewFlipper viewFlipper;
    public AdController bannerController;
    public int canvasSize;
    public CollageView collageView;
    public LinearLayout bottomToolsLayout;
    public int selectedIndex;
    public ViewGroup contextMenu;
    public int screenHeight;
    public ColorListPicker colorPicker;
    public RelativeLayout editToolsLayout;
    public SeekBar radiusBar;
    public RelativeLayout mainLayout;
    public SeekBar eraserSizeBar;
    public NinePatchDrawable ninePatch;
    public CellFilter[] stickerItems;
    public LinearLayout colorContainer;
    public ImageButton closeButton;
    public SeekBar eraserHardnessBar;
    public FrameLayout canvasLayout;
    public View cascadeOverlay;
    public View cascadeControl;
    public Animation slideInAnimation;
    public ImageView previewImage;
    /**
     * -1 means no pen is active.
     */
    public int activePenIndex = -1;
    public Activity hostActivity = this;
    public FragmentActivity hostActivity2 = this;
    public boolean hasChanged = false;
    public Bitmap originalBitmap = null;
    public Bitmap resultBitmap = null;
    public Context appContext = this;
    public boolean freeform = false;
    public boolean fitEnabled = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new CollageSeekBarListener();
    public int containerId = R.id.sticker_grid_fragment_container;
    public int fragmentContainerId = R.id.collage_text_view_fragment_container;

	public class ApplyLayoutListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			// Re-initialises the collage from the active cell on a square canvasSize by canvasSize
			// area, then deselects the clear button.
			collageView
                    .init(
                            CollageArtActivity.this.collageView.activeCell,
                            CollageArtActivity.this.canvasSize,
                            CollageArtActivity.this.canvasSize);
            CollageArtActivity.getClearButton(CollageArtActivity.this).setSelected(false);
		}
	}

	public class NoOpClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorateData data) {
                    // On touch up, the sticker data takes the current sticker matrix when there is
                    // one. A null matrix leaves the data unchanged.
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

	/**
	 * Decodes the selected photos off the main thread, then builds the collage UI in
	 * onPostExecute. The progress helper is shown before loading and dismissed after it.
	 */
	public class LoadPhotosTask
			extends BackgroundTask<Bundle, Void, Void> {

		public View.OnClickListener clickListener;
		public int loadedCount;
		public Bundle params;
		public Bundle extras;

		/**
		 * Returns this so it can be chained; the listener is attached to collageView once it is
		 * created.
		 */
		public LoadPhotosTask setClickListener(
				View.OnClickListener paramOnClickListener) {
			clickListener = paramOnClickListener;
			return this;
		}

		@Override
		public Void doInBackground(Bundle... bundleArray) {
			int i = 0;
			// Two bundles are expected: the first holds the launch parameters and the second may
			// be null. extras is only used to restore text and stickers when it is non-null.
			this.params = bundleArray[0];
			this.extras = bundleArray[1];
			// These activity fields are written on the background thread and read later in
			// onPostExecute on the main thread.
			CollageArtActivity.this.freeform = this.params.getBoolean("is_scrap_book", false);
			CollageArtActivity.this.fitEnabled = this.params.getBoolean("is_shape", false);
			long[] photoIds = this.params.getLongArray("photo_id_list");
			int[] orientations = this.params.getIntArray("photo_orientation_list");
			this.loadedCount = 0;
			if (photoIds != null) {
				this.loadedCount = photoIds.length;
				CollageArtActivity.this.bitmaps = new Bitmap[this.loadedCount];
				int j = this.loadedCount;
				// The count passed to getMaxSize is never below 3, so one or two photos get the
				// same size limit as three. Five photos pass 5.
				if (j < 3) {
					j = 3;
				}
				int size = TabStyler.getMaxSize(CollageArtActivity.this.appContext, j, 1500.0F);
				int loadFailures = 0;
				for (j = 0; j < this.loadedCount; j++) {
					// orientations is read at the same index as photoIds, so it must be non-null
					// and at least as long whenever photoIds is present.
					Bitmap bitmap = TabStyler.decodeFromMediaId(CollageArtActivity.this.appContext,
                            photoIds[j], orientations[j], size, CollageArtActivity.this.freeform);
					if (bitmap != null) {
						CollageArtActivity.this.bitmaps[j] = bitmap;
					} else {
						loadFailures++;
					}
				}
				// Keeps only the photos that decoded, in their original order, and shrinks
				// loadedCount to match. For example, 4 ids with 1 failure give an array of 3. If
				// every decode fails, loadedCount becomes 0 and onPostExecute shows the error
				// toast and finishes the activity.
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
				// Without a photo id list, a single image is loaded from a file path. If that path
				// is also absent, loadedCount stays 0.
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
					// Rotation is applied only when an orientation list was passed, using its
					// first entry.
					if (orientations != null) {
						CollageArtActivity.this.bitmaps[0] = TabStyler.rotateBitmap(CollageArtActivity.this.bitmaps[0],
                                selectedImagePath, orientations[0]);
					}
				}
			}
			// One CellFilter per loaded bitmap. The array has length zero when nothing loaded.
			CollageArtActivity.this.stickerItems = new CellFilter[this.loadedCount];
			for (i = 0; i < CollageArtActivity.this.stickerItems.length; i++) {
				CollageArtActivity.this.stickerItems[i] = new CellFilter();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			CollageArtActivity.getCollageHelper(CollageArtActivity.this).dismiss();
			// With no photos loaded, the UI is not built; the user gets a centered toast and the
			// activity closes.
			if (this.loadedCount > 0) {
                if (!CollageArtActivity.this.freeform) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CollageArtActivity.this.appContext);
                    // The saved grid lock is read only outside scrap-book mode. If the preference
                    // is absent, the current static value is kept.
                    gridLocked = prefs.getBoolean("is_grid_locked2", gridLocked);
                    updateLockIcon();
                }
				// Layouts are indexed by photo count minus one, so there must be an entry for
				// every count that can load. bitmaps.length is at least 1 here because loadedCount
				// > 0. The layout is set and refreshed only when it differs from the current one.
				if (CollageBuilder.layouts[CollageArtActivity.this.bitmaps.length
                        - 1] != CollageArtActivity.this.bannerController.currentLayout) {
					CollageArtActivity.this.bannerController.setLayout(
                            CollageBuilder.layouts[CollageArtActivity.this.bitmaps.length - 1]);
                    CollageArtActivity.this.bannerController.refresh();
				}
				// The delete and zoom bitmaps and the shadow nine-patch are only loaded in
				// scrap-book mode.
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
				CollageArtActivity.this.collageView = CollageArtActivity.this.new CollageView(
                        CollageArtActivity.this.appContext, CollageArtActivity.this.canvasSize, CollageArtActivity.this.screenHeight);
				CollageArtActivity.this.mainLayout = (RelativeLayout) CollageArtActivity.this
                        .findViewById(R.id.collage_main_layout);
				CollageArtActivity.setCanvasLayout(CollageArtActivity.this, new FrameLayout(CollageArtActivity.this.appContext));
				// The canvas layout uses canvasSize as its width and screenHeight as its height,
				// matching the size given to CollageView.
				CollageArtActivity.getCanvasLayout(CollageArtActivity.this).setLayoutParams(
						new FrameLayout.LayoutParams(CollageArtActivity.this.canvasSize,
                                CollageArtActivity.this.screenHeight));
				CollageArtActivity.getCanvasLayout(CollageArtActivity.this).setDrawingCacheEnabled(true);
                CollageArtActivity.getCanvasLayout(CollageArtActivity.this).bringToFront();
				// collageView is added before the canvas layout, so the canvas layout draws above
				// it.
				CollageArtActivity.this.mainLayout.addView(CollageArtActivity.this.collageView);
				CollageArtActivity.this.mainLayout
                        .addView(CollageArtActivity.getCanvasLayout(CollageArtActivity.this));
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
				// A single photo gets its own layout setup; any other count resets the text size
				// to 0.
				if (this.loadedCount == 1) {
					CollageArtActivity.applySinglePhotoLayout(CollageArtActivity.this);
				} else {
					CollageArtActivity.setTextSize(CollageArtActivity.this, 0);
				}
				if (CollageArtActivity.this.freeform) {
					CollageArtActivity.setupScrapBookMode(CollageArtActivity.this);
				}
				FrameLayout shopContainer = (FrameLayout) CollageArtActivity.this
                        .findViewById(R.id.fml_collage_sticker_shop_container);
				ViewGroup.LayoutParams layoutParams = shopContainer.getLayoutParams();
				layoutParams.height = ScreenUtils.getPanelHeight();
				// -1 is MATCH_PARENT, so the shop container fills the width and its height comes
				// from getPanelHeight.
				layoutParams.width = -1;
				shopContainer.setLayoutParams(layoutParams);
                CollageArtActivity.this.showShopFragment();
				CollageArtActivity.this.stickerContainer = ((FrameLayout) CollageArtActivity.this
                        .findViewById(R.id.sticker_view_container));
				// bringToFront calls run in order and each later call ends up above the earlier
				// ones. The header, decoration, context menu, swap controls, text container and
				// sticker grid container finish topmost in that order, so reordering these lines
				// changes what covers what.
				CollageArtActivity.this.stickerContainer.bringToFront();
				CollageArtActivity.this.findViewById(R.id.collage_footer_container)
						.bringToFront();
				// The flipper is looked up only if it was not already set.
				if (CollageArtActivity.this.viewFlipper == null) {
                    CollageArtActivity.this.viewFlipper = ((ViewFlipper) CollageArtActivity.this
                            .findViewById(R.id.collage_view_flipper));
                }
                CollageArtActivity.this.viewFlipper.bringToFront();
				CollageArtActivity.this.findViewById(R.id.collage_header)
						.bringToFront();
				CollageArtActivity.this.findViewById(R.id.rlt_collage_decoration)
						.bringToFront();
                CollageArtActivity.this.contextMenu = ((ViewGroup) CollageArtActivity.this
                        .findViewById(R.id.collage_context_menu));
                CollageArtActivity.this.contextMenu.bringToFront();
                CollageArtActivity.this.cascadeControl = CollageArtActivity.this
                        .findViewById(R.id.select_image_swap);
                CollageArtActivity.this.cascadeControl.bringToFront();
                // The swap and filter selectors start hidden and are brought to front so they sit
                // above the collage once shown.
                CollageArtActivity.this.cascadeControl.setVisibility(View.INVISIBLE);
                CollageArtActivity.this.cascadeOverlay = CollageArtActivity.this
                        .findViewById(R.id.select_image_filter);
                CollageArtActivity.this.cascadeOverlay.bringToFront();
                CollageArtActivity.this.cascadeOverlay.setVisibility(View.INVISIBLE);
				CollageArtActivity.this.stickerContainer.setOnHierarchyChangeListener(
						new LoadedHierarchyListener());
                CollageArtActivity.this.colorPicker = (ColorListPicker) CollageArtActivity.this.findViewById(R.id.line_color_picker);
                CollageArtActivity.this.colorPicker.setColors(ColorPalette.colors);
                CollageArtActivity.this.colorPicker.setSelectedColor(Color.WHITE);
                CollageArtActivity.this.colorPicker.setOnColorChangedListener(new ColorChangeListener());
                CollageArtActivity.this.findViewById(CollageArtActivity.this.fragmentContainerId).bringToFront();
                CollageArtActivity.this.backPressHandler = new BackPressHandler();
                CollageArtActivity.this.findViewById(CollageArtActivity.this.containerId).bringToFront();
                CollageArtActivity.this.stickerManager = new StickerManager();
				// Restore runs only when a second bundle was supplied. Both restores need
				// stickerContainer and the fragment container ids set above.
				if (this.extras != null) {
                    CollageArtActivity.this.backPressHandler.restore(CollageArtActivity.this.hostActivity2, CollageArtActivity.this.stickerContainer, CollageArtActivity.this.fragmentContainerId);
                    CollageArtActivity.this.stickerManager.restore(CollageArtActivity.this.hostActivity2, CollageArtActivity.this.stickerContainer);
				}
				return;
			}
			Toast toast = Toast.makeText(CollageArtActivity.this.appContext,
					R.string.collage_loading_error_message,
					Toast.LENGTH_LONG);
			// Halving the default offsets moves the toast closer to the center.
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
            CollageArtActivity.this.finish();
		}

		@Override
		public void onPreExecute() {
			CollageArtActivity.getCollageHelper(CollageArtActivity.this).show();
		}

	    public class ColorChangeListener implements OnColorChangedListener {

		    @Override
		    public void onColorChanged(int color) {
			    // BorderConfig.color is static, so the picked color applies to all borders. A
			    // redraw happens only once collageView exists.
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
                // Only DecorateView children get the touch-up hook; other views are added without
                // it.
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

	public class PhotoPickCallback implements BottomPanel.Callback {

		@Override
		public void onReset() {
			// Resetting the panel returns the collage to layout mode 0.
			CollageArtActivity.this.collageView.layoutMode = 0;
		}

		@Override
		public void onItemSelected(int index) {
			CollageArtActivity.this.collageView.selectItem(index);
		}

		@Override
		public void onItemBitmapChanged(int index, Bitmap bitmap) {
			CollageArtActivity.this.collageView.setItemBitmap(index, bitmap);
		}

		@Override
		public void onBackgroundChanged(Bitmap paramBitmap) {
			// A null background bitmap is ignored.
			if (paramBitmap != null) {
				// hasChanged is set to true only when the background arrives before collageView
				// exists. Otherwise it is reset to false.
				if (CollageArtActivity.this.collageView == null) {
                    CollageArtActivity.this.hasChanged = true;
                } else {
                    CollageArtActivity.this.hasChanged = false;
                }
				if (CollageArtActivity.this.collageView != null) {
					// The previous background bitmap is recycled before the new background is
					// applied.
					Bitmap bitmap = CollageArtActivity.this.collageView.backgroundBitmap;
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				if (CollageArtActivity.this.collageView != null) {
                    CollageArtActivity.this.collageView.applyBackground(CollageArtActivity.getTextSize(CollageArtActivity.this), false);
                    // layoutMode 1 marks a background as applied; onReset sets it back to 0.
                    CollageArtActivity.this.collageView.layoutMode = 1;
                    CollageArtActivity.this.collageView.invalidate();
				}
			}
		}
	}

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String path;
        public MediaScannerConnection connection;

        /**
         * The connection opens in the constructor. The scan starts once the service is connected,
         * and the connection closes after the scan completes.
         */
        public MediaScanClient(Context context, File file, String mime) {
            path = file.getAbsolutePath();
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

	public class CollageView extends View {
        public Bitmap overlayBitmap;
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
		public CollageCell selectedCell;
        public Matrix arrowMatrix;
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
		public RectF dirtyRect;
		public int currentIndex;
		public float widthRatio;
		public float heightRatio;
		public RectF[] cellRects;
		public float globalScale;
		public int gestureMode;
        public RectF cropRect;
        public float dragDistance;
		public int dividerWidth;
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
		public int activeCell;
		public List<CollageLayout> layerGroups;
        public Matrix transformMatrix;
		public float halfHeight;
		public ArrayList<Float> cellValues;
		public float baseRotation;
		public long lastTapTime;
		public float[] matrixValues2;
		public float[] matrixValues3;
		public int activePoint;
        public float dragStartX;
        public float dragStartY;
        public PointF center;
        public int mode;
		public float animationDuration;
		public int frameDuration;
        public int animationInterval;
        public Paint highlightPaint;
		public RectF bottomLeftRect;
		public RectF bottomRightRect;
		public RectF topRect;
		public RectF rightRect;
		public c.i.m.c_2 gestureDetector;
		public ScaleGestureDetector scaleDetector;
        public Bitmap sourceBitmap;
	}
}
