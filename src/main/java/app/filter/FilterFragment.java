/*
 * Builds a photo-effects panel whose three tabs pick a beauty filter, a texture or a light
 * overlay, and turns each pick into a bitmap for the host. Texture and overlay picks go from the
 * two EffectAdapters into effectParams, and applyParams then starts a FilterTask. That task copies
 * sourceBitmap into workingBitmap, draws the overlay and then the texture on it, and passes the
 * result to bitmapListener.onBitmapReady. Beauty filters take a separate path: each pick runs a
 * FilterPack filter on a fresh copy of the source and goes to onBitmapPreview. The host must
 * supply the activity, the source bitmap and the listener before onActivityCreated, and
 * defaultParams holds a snapshot that cancel restores.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import app.callback.ResultCallback;
import app.config.EffectStore;
import app.config.FilterConfig;
import app.core.util.TabStyler;
import app.model.EffectPreview;
import app.tabs.EffectAdapter;
import app.tabs.EffectAdapter2;

import luxury.art.remove.background.photo.editor.R;

import photoeditor.model.effect.CellFilter;
import photoeditor.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment {

    /**
     * Only child 0 shows the control flipper. showPage always switches to child 0, while
     * onActivityCreated and the ok and cancel buttons switch to child 1.
     */
    public ViewSwitcher mySwitcher;
    /**
     * Holds the pages that showPage selects: child 2 for light overlays, 3 for textures, 5 for
     * beauty filters, and 4 for page requests 4 and 6 to 12.
     */
    public ViewFlipper myFlipper;

    /**
     * Loaded in onActivityCreated; showPage pairs them so a move to a higher child slides one way
     * and a move to a lower child slides the other way.
     */
    public Animation slideInNext, slideOutNext, slideInPrev, slideOutPrev;
    /**
     * Set by updateLabel to the text of one of filterButtons.
     */
    public TextView current_label;

    public LinearLayout btn_toggle_reset;
    /**
     * Filled lazily by updateLabel, with index 0 for light, 1 for texture and 2 for beauty;
     * getTabTitle reads it too, so updateLabel must have run before getTabTitle is called.
     */
    public Button[] filterButtons;
    public Button btn_filter_change_style;
    public RelativeLayout rlt_filter_change_style;
    public TabLayout tabLayoutFilter;

    /**
     * The unmodified input image: every render and every preview starts from a copy of it, and
     * setSourceBitmap records its size.
     */
    public Bitmap sourceBitmap;
    /**
     * Cleared here only by replaceSourceBitmap, which recycles it first.
     */
    public Bitmap cachedBitmap;

    /**
     * Built in setupAdapters; for both strips, selected position 0 means nothing is applied.
     */
    public EffectAdapter textureAdapter;
    public EffectAdapter overlayAdapter;
    /**
     * Built in loadBeautyFilters, where position 0 is the inserted "None" filter.
     */
    public EffectAdapter2 filterAdapter;

    /**
     * Called once each at the end of onActivityCreated, load before ready.
     */
    public FilterConfig.OnLoadListener mOnLoadListener;
    public FilterConfig.OnReadyListener mOnReadyListener;
    /**
     * Fired by notifyFinished when an adapter pick passes freeItemCount while
     * FilterConfig.processing is false.
     */
    public FilterConfig.OnFinishListener mOnFinishListener;
    /**
     * Receives each page index that showPage opens, except while isFirstTime is still true.
     */
    public EffectController.OnStateChangedListener mOnStateChangedListener;

    /**
     * Controls the overlay paint alpha; the texture bar below controls the texture paint, and the
     * beauty bar only fades the current preview.
     */
    public SeekBar seekBarTrans;
    public SeekBar seekBarTrans_beauty;
    public SeekBar seekBarTransTexture;

    /**
     * The overlay, beauty and texture panels, each shown only while its own selection is non-zero.
     */
    public LinearLayout linearLayoutOverlay;
    public LinearLayout linearLayoutBeauty;
    public LinearLayout linearLayoutBeautyTexture;

    public Context context;
    public Activity activity;

    /**
     * Holds the current texture and overlay indexes. onActivityCreated loads it from saved state
     * or arguments, and setHostActivity replaces it.
     */
    public CellFilter effectParams;
    /**
     * A snapshot taken by onButtonClick for every button except cancel, so cancel returns to the
     * state at the last other button press.
     */
    public CellFilter defaultParams = new CellFilter();

    /**
     * The page that onActivityCreated opens first; page 2 is the light overlay page.
     */
    public int mInitPage = 2;

    /**
     * The drawable that serves as the overlay while isUseResourceOverlay is set, both set through
     * setOverlayState.
     */
    public int resourceId;

    /**
     * The source size; both overlay loaders compare it with the decoded overlay to decide whether
     * to rotate it.
     */
    public int mBitmapWidth, mBitmapHeight;

    /**
     * Stays true through the showPage calls made during onActivityCreated, so the state listener
     * hears only later page changes.
     */
    public boolean isFirstTime = true;

    public FilterIndexListener mFilterListener;
    public BitmapListener bitmapListener;
    public int DEFAULT_SIZE = 1000;

    /**
     * Static, so all instances share them; each call to initColorPaints rebuilds them.
     */
    public static Paint sepiaPaint;
    public static Paint grayPaint;
    /**
     * Checked in onCreate(Bundle); when true, FilterConfig.reset runs there.
     */
    public static boolean neededReset = false;
    /**
     * The paints keep their alpha between renders, so a seek bar value persists across later
     * re-renders; each blend call sets the xfermode again.
     */
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean showOverlay = true;

    /**
     * All three seek bars share this timestamp, so moving one of them restarts the throttle window
     * for the others.
     */
    public long lastTimeUpdate = 0;
    /**
     * Throttle intervals in milliseconds: 400 for the texture bar and 350 for the overlay and
     * beauty bars. onStopTrackingTouch always applies the final value.
     */
    private static final int TIME_DELAY_FILTERS = 400;
    private static final int TIME_DELAY_TRANS = 350;

    /**
     * The most recent render task; applyParams checks its status to decide whether to start a new
     * task or mark a pending re-render.
     */
    public FilterTask mFilterTask;

    /**
     * Sets no arguments, so unless there is saved state, onActivityCreated falls back to a new
     * CellFilter.
     */
    public static FilterFragment newInstance() {
        FilterFragment fragment = new FilterFragment();


        return fragment;
    }

    /**
     * Maps overlay index 2 to paint mode 2, which applyOverlay draws with no xfermode (plain
     * source-over), and maps every other index to 1, which is SCREEN. It never returns 0.
     */
    public static int toPaintMode(int effectID) {
        if (effectID == 2) {
            return 2;
        }
        return 1;
    }

    /**
     * Create special color paint
     */
    public static void initColorPaints() {
        //Construct a sepia paint.
        sepiaPaint = new Paint();
        // Rows one to three give the output R, G and B as weighted sums of the input R, G and B;
        // the fourth row keeps alpha.
        ColorMatrix sepiaMatrix = new ColorMatrix();
        sepiaMatrix.set(new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f,
                0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1});
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(sepiaMatrix);
        sepiaPaint.setColorFilter(colorFilter);

        //Construct a gray paint.
        grayPaint = new Paint();
        ColorMatrix grayMatrix = new ColorMatrix();
        // A saturation of 0 drops all colour and leaves grey luminance.
        grayMatrix.setSaturation(0);
        ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(grayMatrix);
        grayPaint.setColorFilter(grayColorFilter);
    }

    /**
     * Called by both adapter state callbacks: it copies the strips' current selections into
     * effectParams and then requests a render.
     */
    public void syncParamsFromAdapters() {
        if (textureAdapter != null) {
            effectParams.textureIndex = textureAdapter.getSelectedPosition();
        }
        if (overlayAdapter != null) {
            effectParams.overlayIndex = overlayAdapter.getSelectedPosition();
        }

        applyParams();
    }

    /**
     * Restores the snapshot for cancel and renders again only when something changed. Unlike
     * applyAdapterParams, it needs both adapters to exist.
     */
    public final void resetIfChanged() {
        if (effectParams.differsFrom(defaultParams)) {
            effectParams.copyFrom(defaultParams);
            textureAdapter.setSelectedPosition(effectParams.textureIndex);
            overlayAdapter.setSelectedPosition(effectParams.overlayIndex);

            applyParams();
        }
    }

    public void applyParams() {
        // Only one render task runs at a time. A request made while one is running is rendered
        // once that task has finished, so the last value is not lost.
        if (mFilterTask == null || mFilterTask.getStatus() != BackgroundTask.Status.RUNNING) {
            mFilterTask = new FilterTask();
            try {
                mFilterTask.execute();
            } catch (Exception e) {

            }

        } else {
            renderAgain = true;
        }
    }

    /**
     * Renders in doInBackground and reports in onPostExecute; onPreExecute and onPostExecute set
     * and clear taskRunning.
     */
    public class FilterTask extends BackgroundTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... sUrl) {

            // Rendering proceeds while the fragment is attached, or while setLayerEnabled(true) is
            // in effect even if it is detached.
            if (isAdded() || hasLayer) {

                // The working bitmap is made once as a mutable ARGB_8888 copy, since Canvas can
                // only draw into a mutable bitmap. Later runs clear it and paint the source back,
                // so layers from the previous run do not pile up or show through transparent
                // pixels.
                if (workingBitmap == null) {
                    workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    workingBitmap.eraseColor(Color.TRANSPARENT);
                    Canvas canvas = new Canvas(workingBitmap);
                    canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
                }
                // Checked again after the copy, since the fragment may have detached in the
                // meantime; if so, the task cancels itself without drawing layers.
                if (isAdded() || hasLayer) {
                    applyLayers(workingBitmap);
                    return null;
                }
                cancel(true);

            }

            taskRunning = false;

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            taskRunning = false;

            // The listener gets workingBitmap itself, not a copy, and the next render erases and
            // redraws that same object. A receiver that keeps it will see it change.
            if (isAdded() || hasLayer) {

                bitmapListener.onBitmapReady(workingBitmap);
            }
            // However many requests came in during the run, they cause a single re-render, which
            // reads effectParams as they stand now.
            if (renderAgain) {
                renderAgain = false;
                applyParams();
            }

        }


        @Override
        public void onPreExecute() {
            taskRunning = true;
        }

        /**
         * Draws the overlay first and the texture on top of it. A null overlay, from
         * no_pattern_frame or from overlay index 0 or out of range, skips the overlay step only.
         */
        public void applyLayers(Bitmap image) {

            Bitmap overlay = null;
            if (isUseResourceOverlay) {
                overlay = loadResourceBitmap(resourceId);
            } else {
                overlay = loadOverlayBitmap(effectParams.overlayIndex);
            }

            // The paint mode comes from effectParams.overlayIndex, so overlay index 2 is drawn
            // plainly and every other index is screen-blended.
            if (overlay != null && !overlay.isRecycled()) {
                if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) || (toPaintMode(overlayAdapter.getSelectedPosition()) != 0)) {
                    applyOverlay(overlay, image, toPaintMode(effectParams.overlayIndex), isFitMode);

                }
            }

            // fullSize is false, so when memory is low the texture is decoded at half size before
            // it is stretched over the image.
            applyTextureBlend(image, effectParams.textureIndex, false);

            Canvas canvas = new Canvas(image);
            canvas.drawBitmap(image, 0, 0, new Paint());
        }

    }

    /**
     * Needs getView(), activity, sourceBitmap and effectParams to be set, which is why
     * onActivityCreated calls it after effectParams is resolved. Both strips use sourceBitmap for
     * their thumbnails.
     */
    public final void setupAdapters() {
        textureAdapter = new EffectAdapter(
                sourceBitmap,
                FilterConfig.textureResIds,
                new EffectAdapter.OnStateChangedListener() {
                    @Override
                    public void onStateChanged(int index) {

                        // Index 0 means no texture, so all three panels are hidden; any other
                        // index shows the texture alpha panel.
                        if (index == 0) {
                            linearLayoutBeauty.setVisibility(View.INVISIBLE);
                            linearLayoutOverlay.setVisibility(View.INVISIBLE);

                            linearLayoutBeautyTexture.setVisibility(View.INVISIBLE);
                        } else {
                            linearLayoutBeautyTexture.setVisibility(View.VISIBLE);
                        }

                        // When processing is false, an index past freeItemCount calls
                        // notifyFinished and applies nothing. With freeItemCount 5, index 6 calls
                        // notifyFinished while index 5 renders.
                        if (!FilterConfig.processing && index > textureAdapter.freeItemCount) {
                            notifyFinished();
                        } else {
                            syncParamsFromAdapters();


                        }
                    }
                },
                R.color.main_bottom_menu_background,
                R.color.red_main, DEFAULT_SIZE, FilterConfig.getScreenWidth(activity), getContext(), 10);


        // Only records the index; the render is started through onStateChanged.
        textureAdapter.setOnValueChangedListener(new EffectAdapter.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                effectParams.textureIndex = value;
            }
        });

        overlayAdapter = new EffectAdapter(
                sourceBitmap,
                FilterConfig.overlayResIds,
                new EffectAdapter.OnStateChangedListener() {
                    @Override
                    public void onStateChanged(int index) {
                        if (index == 0) {
                            linearLayoutBeauty.setVisibility(View.INVISIBLE);
                            linearLayoutOverlay.setVisibility(View.INVISIBLE);
                            linearLayoutBeautyTexture.setVisibility(View.INVISIBLE);

                        } else {
                            linearLayoutOverlay.setVisibility(View.VISIBLE);
                        }


                        if (!FilterConfig.processing && index > overlayAdapter.freeItemCount) {
                            notifyFinished();
                        } else {
                            syncParamsFromAdapters();


                        }
                    }
                },
                R.color.main_bottom_menu_background,
                R.color.red_main, DEFAULT_SIZE, FilterConfig.getScreenWidth(activity), getContext(), 20);


        overlayAdapter.setOnValueChangedListener(new EffectAdapter.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                effectParams.overlayIndex = value;


            }
        });

        RecyclerView listView = (RecyclerView) getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager mLLManager = new LinearLayoutManager(context);
        mLLManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(mLLManager);
        listView.setAdapter(textureAdapter);
        listView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView listViewOverlay = (RecyclerView) getView().findViewById(R.id.overlay_RecyclerView);
        LinearLayoutManager mLLManager2 = new LinearLayoutManager(context);
        mLLManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        listViewOverlay.setLayoutManager(mLLManager2);
        listViewOverlay.setAdapter(overlayAdapter);
        listViewOverlay.setItemAnimator(new DefaultItemAnimator());

        // Brings the strips in line with effectParams, for example after they were restored from
        // saved state.
        textureAdapter.setSelectedPosition(effectParams.textureIndex);
        overlayAdapter.setSelectedPosition(effectParams.overlayIndex);


    }

    /**
     * Opens the beauty page (5) and hides the fit/scale row, which belongs to the light page only.
     * Selection 0 ("None") or -1 (none) hides all panels.
     */
    public final void updateBeautyVisibility() {
        rlt_filter_change_style.setVisibility(View.GONE);
        showPage(5);

        if (filterAdapter != null) {
            if (filterAdapter.getSelectedPosition() == 0 || filterAdapter.getSelectedPosition() == -1) {
                linearLayoutOverlay.setVisibility(View.INVISIBLE);
                linearLayoutBeauty.setVisibility(View.INVISIBLE);
                linearLayoutBeautyTexture.setVisibility(View.INVISIBLE);
            } else {
                linearLayoutBeauty.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Unlike resetAll, this also renders again through refreshAll.
     */
    public void resetParams() {
        effectParams.reset();
        refreshAll();

    }

    /**
     * Resets the indexes and the strips but starts no render.
     */
    public void resetAll() {
        effectParams.reset();
        applyAdapterParams();

        onRefreshCache();
    }

    /**
     * Order: cache hook, then strip selections, then a render, so the strips already match
     * effectParams when the task reads it.
     */
    public void refreshAll() {
        onRefreshCache();
        applyAdapterParams();

        applyParams();
    }

    /**
     * Does nothing here; refreshAll calls it first and resetAll calls it last.
     */
    public void onRefreshCache() {
    }

    public void applyAdapterParams() {
        if (textureAdapter != null) {
            textureAdapter.setSelectedPosition(effectParams.textureIndex);
        }
        if (overlayAdapter != null) {
            overlayAdapter.setSelectedPosition(effectParams.overlayIndex);
        }
    }


    /**
     * Does nothing when no finish listener is set.
     */
    public void notifyFinished() {

        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish();
        }
    }


    /**
     * Returns a new ARGB_8888 bitmap on a transparent background with the original drawn at the
     * given alpha (0 to 255). Progress 128 gives about half opacity. It allocates on every call,
     * and the seek throttle limits how often that happens.
     */
    public Bitmap withAlpha(Bitmap originalImage, int alpha) {
        Bitmap transparentBitmap = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBitmap);
        canvas.drawARGB(0, 0, 0, 0);

        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(originalImage, 0, 0, paint);
        return transparentBitmap;
    }


    /**
     * Toggled by the style button: fit stretches the overlay to exactly the image size, and scale
     * enlarges it uniformly until it covers the image.
     */
    public boolean isFitMode;


    public boolean taskRunning;
    /**
     * Set by applyParams while a task is running and consumed in onPostExecute.
     */
    public boolean renderAgain;
    /**
     * Shared by the render task, the beauty previews and the beauty alpha bar; setSourceBitmap
     * sets it to null so that the next use makes a fresh copy.
     */
    public Bitmap workingBitmap;
    /**
     * Set through setLayerEnabled; lets rendering and texture blending proceed while the fragment
     * is detached.
     */
    public boolean hasLayer;


    /**
     * Uses the context field that onAttach set; the seek bars and tabs wired here call back into
     * the render and preview paths.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getResources().getDimension(R.dimen.thumb_save_size);
        View rootView = inflater.inflate(R.layout.horizontal_fragment_filter, container, false);
        LinearLayout ll_fragment_effect_navigation = (LinearLayout) rootView.findViewById(R.id.ll_fragment_effect_navigation);
        // navEnabled is read only here, so setNavEnabled must be called before the view is
        // created.
        ll_fragment_effect_navigation.setVisibility(navEnabled ? View.VISIBLE : View.GONE);
        btn_filter_change_style = (Button) rootView.findViewById(R.id.btn_filter_change_style);
        rlt_filter_change_style = (RelativeLayout) rootView.findViewById(R.id.rlt_filter_change_style);

        tabLayoutFilter = (TabLayout) rootView.findViewById(R.id.tabLayoutFilter);
        TabStyler.apply(tabLayoutFilter, context);
        setupTabs(tabLayoutFilter);
        btn_toggle_reset = (LinearLayout) rootView.findViewById(R.id.btn_toggle_reset);
        // The reset row and the style button both go through onButtonClick, so they share its
        // snapshot step.
        btn_toggle_reset.setOnClickListener(v -> onButtonClick(R.id.button_filter_reset));
        btn_filter_change_style.setOnClickListener(v -> onButtonClick(R.id.btn_filter_change_style));

        seekBarTrans = (SeekBar) rootView.findViewById(R.id.skb_filter_transparent);
        seekBarTrans_beauty = (SeekBar) rootView.findViewById(R.id.beauty_filter_transparent);
        seekBarTransTexture = (SeekBar) rootView.findViewById(R.id.texture_filter_transparent);
        linearLayoutOverlay = (LinearLayout) rootView.findViewById(R.id.llOverlay);
        linearLayoutBeauty = (LinearLayout) rootView.findViewById(R.id.llBeauty);
        linearLayoutBeautyTexture = (LinearLayout) rootView.findViewById(R.id.llTexture);
        TabStyler.styleSeekBar(activity, seekBarTrans);
        seekBarTrans.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress,
                                          boolean fromUser) {
                // With the last update at t=1000 ms, a change at 1300 is ignored and a change at
                // 1400 (more than 350 later) is applied.
                if ((System.currentTimeMillis() - lastTimeUpdate) > TIME_DELAY_TRANS) {
                    lastTimeUpdate = System.currentTimeMillis();
                    int position = seek.getProgress();
                    setOverlayAlpha(position);

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stamping the time on touch makes moves within the first interval wait; the final
                // value arrives in onStopTrackingTouch.
                lastTimeUpdate = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                int position = seek.getProgress();
                setOverlayAlpha(position);


            }
        });


        // Starts the button label in agreement with isFitMode.
        btn_filter_change_style.setText(isFitMode ? "Fit" : "Scale");

        TabStyler.styleSeekBar(activity, seekBarTransTexture);
        seekBarTransTexture.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress,
                                          boolean fromUser) {
                if ((System.currentTimeMillis() - lastTimeUpdate) > TIME_DELAY_FILTERS) {
                    lastTimeUpdate = System.currentTimeMillis();
                    int position = seek.getProgress();
                    setTextureAlpha(position);

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastTimeUpdate = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                int position = seek.getProgress();
                setTextureAlpha(position);


            }
        });
        TabStyler.styleSeekBar(activity, seekBarTrans_beauty);
        seekBarTrans_beauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress,
                                          boolean fromUser) {
                if ((System.currentTimeMillis() - lastTimeUpdate) > TIME_DELAY_TRANS) {
                    lastTimeUpdate = System.currentTimeMillis();
                    // Starts no render; it only fades workingBitmap, which must already exist from
                    // a render or a beauty pick.
                    bitmapListener.onBitmapPreview(withAlpha(workingBitmap, progress));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastTimeUpdate = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                bitmapListener.onBitmapPreview(withAlpha(workingBitmap, seek.getProgress()));


            }
        });

        // All panels start hidden until a selection is made.
        linearLayoutOverlay.setVisibility(View.INVISIBLE);
        linearLayoutBeauty.setVisibility(View.INVISIBLE);
        linearLayoutBeautyTexture.setVisibility(View.INVISIBLE);
        return rootView;
    }

    /**
     * Tab 0 opens beauty, tab 1 texture and tab 2 light, each through onButtonClick. Reselecting a
     * tab does nothing.
     */
    public final void setupTabs(TabLayout tabLayoutFilter) {
        tabLayoutFilter.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        onButtonClick(R.id.button_beauty_filter);

                        break;
                    case 1:
                        onButtonClick(R.id.button_texture);
                        break;
                    case 2:
                        onButtonClick(R.id.button_light);
                        break;

                }
            }
        });
    }

    /**
     * Index -1 means "None" and any index below that is ignored. A preview happens only when both
     * texture and overlay indexes are 0; otherwise nothing is shown.
     */
    public void previewFilter(int index, CellFilter params) {
        if (index < -1) return;
        if (params.overlayIndex == 0 && params.textureIndex == 0) {
            if (index == -1) {

                bitmapListener.onBitmapPreview(sourceBitmap);

            } else {
                // The filter runs in place, on a fresh copy of the source, so it does not stack
                // on an earlier result.
                workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The index refers to the list from FilterPack.getFilterPack, which is why callers
                // pass the adapter position minus one.
                Bitmap filtered = ((Filter) FilterPack.getFilterPack(context).get(index)).processFilter(workingBitmap);

                bitmapListener.onBitmapPreview(filtered);

            }


        }
    }

    /**
     * context and activity both hold the hosting activity from here on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.activity = getActivity();
    }

    /**
     * Builds the beauty filter strip from image. The work is posted to a Handler on the calling
     * thread's looper, so it runs after the current message finishes.
     */
    public void loadBeautyFilters(Bitmap image) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<Filter> filters = FilterPack.getFilterPack(context);

                // A "None" entry with brightness 0 goes in at position 0, so every real filter
                // sits one position further on in the strip.
                Filter filter0 = new Filter();

                filter0.setName("None");
                filter0.addSubFilter(new BrightnessSubFilter(0));
                filters.add(0, filter0);

                // Clears the store so that thumbnails from an earlier call are not mixed in. Each
                // entry shares the same image, and process turns the entries into the list the
                // adapter shows.
                EffectStore.clear();

                if (filters != null) {
                    if (filters.size() > 0) {
                        List<Filter> CloneList = new ArrayList<Filter>(filters);

                        for (Filter filter : CloneList) {
                            EffectPreview eP = new EffectPreview(); // one instance per list item thumbnail
                            eP.bitmap = image;
                            eP.effect = filter;
                            EffectStore.add(eP);

                        }


                        List<EffectPreview> filtesList = EffectStore.process(context);

                        LinearLayoutManager mLLManager = new LinearLayoutManager(context);
                        mLLManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        RecyclerView lv = (RecyclerView) getView().findViewById(R.id.beauty_RecyclerView);
                        lv.setLayoutManager(mLLManager);

                        ResultCallback mResultCallback = new ResultCallback() {
                            @Override
                            public void onResult(EffectPreview effectPreview, Filter item, int poisition) {

                                // Position 0 hides the panels. Any other position clears the
                                // texture and overlay selections, so a beauty pick replaces the
                                // layers, but no render is started.
                                if (poisition == 0) {

                                    linearLayoutBeauty.setVisibility(View.INVISIBLE);
                                    linearLayoutOverlay.setVisibility(View.INVISIBLE);
                                    linearLayoutBeautyTexture.setVisibility(View.INVISIBLE);
                                } else {
                                    linearLayoutBeauty.setVisibility(View.VISIBLE);
                                    effectParams.overlayIndex = 0;
                                    effectParams.textureIndex = 0;
                                    textureAdapter.setSelectedPosition(effectParams.textureIndex);
                                    overlayAdapter.setSelectedPosition(effectParams.overlayIndex);
                                }

                                // Resets the fade to full opacity before showing the new filter.
                                seekBarTrans_beauty.setProgress(255);
                                workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

                                bitmapListener.onBitmapPreview(item.processFilter(workingBitmap));
                                if (mFilterListener != null) {
                                    // Shifted by one, so "None" reports -1 and the first real
                                    // filter reports 0.
                                    mFilterListener.onFilterSelected(poisition - 1);
                                }


                            }
                        };


                        filterAdapter = new EffectAdapter2(filtesList, context, mResultCallback);

                        lv.setAdapter(filterAdapter);
                        lv.setItemAnimator(new DefaultItemAnimator());


                        // Shows the current selection: selected 0 leads to previewFilter(-1) and
                        // the source, while selected -1 leads to -2, which is ignored.
                        if (filterAdapter != null) {
                            filterAdapter.notifyItemChanged(filterAdapter.getSelectedPosition());
                            previewFilter(filterAdapter.getSelectedPosition() - 1, effectParams);
                        }

                        filterAdapter.notifyDataSetChanged();


                    }


                }
            }
        });


    }


    /**
     * Apply a texture blend effect over this bitmap
     *
     * @param image       The bitmap to apply the effect over
     * @param lightEffect The effect index
     * @param fullSize decode the effect bitmap without down-sampling
     */
    @SuppressLint("NewApi")
    public void applyTextureBlend(Bitmap image, int lightEffect, boolean fullSize) {
        // Index 0 means no texture. Nothing is drawn either when isAdded() and hasLayer are both false.
        if (lightEffect == 0 || (!isAdded() && !hasLayer)) {
            // no effect
        } else {


            // The blendModes entry for the index picks the mode: multiply, overlay (which falls
            // back to multiply at API level 10 and below), or screen for anything else.
            PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SCREEN; // SCREEN is default for api level > 10
            if (FilterConfig.blendModes[lightEffect] == FilterConfig.modeMultiply) {
                porterDuffMode = PorterDuff.Mode.MULTIPLY;
            } else if (FilterConfig.blendModes[lightEffect] == FilterConfig.modeOverlay) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    porterDuffMode = PorterDuff.Mode.OVERLAY;
                } else {
                    porterDuffMode = PorterDuff.Mode.MULTIPLY;
                }
            }

            texturePaint.setXfermode(new PorterDuffXfermode(porterDuffMode));
            // Draw the texture
            Matrix matrix = new Matrix();
            float scaleWidth = 1;
            float scaleHeight = 1;
            Bitmap bitmap;
            if (fullSize) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), FilterConfig.textureResIds[lightEffect]);
            } else {
                BitmapFactory.Options bfo = new BitmapFactory.Options();

                // Above 1.024E07 the texture is decoded at full resolution; otherwise an
                // inSampleSize of 2 halves each dimension.
                double memory = FilterConfig.getAvailableMemory();
                if (memory > 1.024E07) {
                    bfo.inSampleSize = 1;
                } else {
                    bfo.inSampleSize = 2;
                }
                bitmap = BitmapFactory.decodeResource(activity.getResources(), FilterConfig.textureResIds[lightEffect], bfo);
            }

            // Stretches the texture to the exact image size: for a 1000x800 image and a 500x500
            // texture, the scales are 2.0 and 1.6.
            scaleWidth = image.getWidth() / (float) bitmap.getWidth();
            scaleHeight = image.getHeight() / (float) bitmap.getHeight();
            matrix.reset();
            Canvas canvas = new Canvas(image);

            matrix.postScale(scaleWidth, scaleHeight);
            canvas.drawBitmap(bitmap, matrix, texturePaint);

            // The decoded texture is local to this call and is recycled once drawn.
            if (bitmap != null && image != bitmap)
                bitmap.recycle();
        }
    }

    /**
     * Apply overlay on this bitmap cache image
     *
     * @param srcBitmap the overlay bitmap
     * @param image     the bitmap the overlay is drawn onto
     * @param paintMode the blend and erase paint mode
     * @param fitScreen stretch the overlay to the image instead of scaling it uniformly
     */
    @SuppressLint("NewApi")
    public void applyOverlay(Bitmap srcBitmap, Bitmap image, int paintMode, boolean fitScreen) {
        // Filtering smooths the overlay when it is scaled.
        overlayPaint.setFilterBitmap(true);
        PorterDuff.Mode m = PorterDuff.Mode.SCREEN;

        // Mode 0 is OVERLAY, mode 2 clears the xfermode to get a plain draw, and any other mode is
        // SCREEN.
        if (paintMode == 0) {
            m = PorterDuff.Mode.OVERLAY;
        }

        PorterDuffXfermode porterDuffMode = new PorterDuffXfermode(m);
        if (paintMode == 2) {
            porterDuffMode = null;
        }

        overlayPaint.setXfermode(porterDuffMode);

        Matrix matrix = new Matrix();

        float scaleWidth = image.getWidth() / (float) srcBitmap.getWidth();
        float scaleHeight = image.getHeight() / (float) srcBitmap.getHeight();
        matrix.reset();

        Canvas canvas = new Canvas(image);
        // For a 1000x800 image and a 500x500 overlay, fit scales by 2.0 and 1.6. Scale mode uses
        // 2.0 for both, drawing 1000x1000 from the top-left so the bottom 200 rows fall off the
        // canvas.
        if (fitScreen) {


            matrix.postScale(scaleWidth, scaleHeight);

        } else {
            scaleWidth = Math.max(scaleWidth, scaleHeight);
            scaleHeight = scaleWidth;

            matrix.postScale(scaleWidth, scaleHeight);

        }

        canvas.drawBitmap(srcBitmap, matrix, overlayPaint);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state takes precedence over the bundle from getArguments(). A missing value from either
        // source falls back to default parameters.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                effectParams = bundle.getParcelable(getString(R.string.effect_parameter_bundle_name));
            }
        } else {
            effectParams = savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
        }
        if (effectParams == null) {
            effectParams = new CellFilter();
        }

        // context and activity are set again from getActivity, which replaces what setHostActivity
        // stored.
        context = getActivity();
        activity = getActivity();

        // Paints and adapters are created before the flipper lookups; showPage needs mySwitcher
        // and myFlipper, so those are found before it runs.
        initColorPaints();
        setupAdapters();

        mySwitcher = (ViewSwitcher) getView().findViewById(R.id.viewswitcher);
        myFlipper = (ViewFlipper) getView().findViewById(R.id.control_container);

        slideInNext = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_start);
        slideOutNext = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_exit);

        slideInPrev = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_start);
        slideOutPrev = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_exit);


        current_label = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);

        showPage(mInitPage);

        // updateBeautyVisibility below calls showPage(5), which switches back to child 0 and
        // leaves the beauty page showing.
        mySwitcher.setDisplayedChild(1);

        if (mOnLoadListener != null) {
            mOnLoadListener.onLoad();

        }
        if (mOnReadyListener != null) {
            mOnReadyListener.onReady();

        }

        // isFirstTime is cleared only after this call, so the opening page changes do not reach
        // the state listener.
        updateBeautyVisibility();
        isFirstTime = false;


    }


    /**
     * Swaps the source and drops the cached bitmap. setSourceBitmap also sets workingBitmap to
     * null, so the next render copies at the new size.
     */
    public void replaceSourceBitmap(final Bitmap newBitmap) {
        setSourceBitmap(newBitmap);

        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();

        }
        cachedBitmap = null;
    }


    /**
     * neededReset is static, so a reset requested once applies to every instance created while it
     * stays true.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (neededReset) {

            FilterConfig.reset(getActivity());
        }
    }


    /**
     * Refreshes the strip thumbnails only and starts no render.
     */
    public void updateBitmaps(Bitmap srcBitmap) {
        if (overlayAdapter != null) {
            overlayAdapter.updateThumbnail(srcBitmap);
        }
        if (textureAdapter != null) {
            textureAdapter.updateThumbnail(srcBitmap);
        }
    }


    /**
     * onBitmapReady receives full layer renders; onBitmapPreview receives the source, beauty
     * filter results and alpha fades.
     */
    public interface BitmapListener {
        void onBitmapReady(Bitmap srcBitmap);
        void onBitmapPreview(Bitmap srcBitmap);

    }

    /**
     * Types 2 and 5 map to button 0 (light), type 3 maps to button 1 (texture), and other values
     * index the array directly. So only 0, 1, 2, 3 and 5 land inside the three buttons, and a
     * negative type gives "Effect".
     */
    public String getTabTitle(int effectType) {
        if (effectType >= 0) {
            if (effectType == 3) {
                effectType = 1;
            } else if ((effectType == 2) || (effectType == 5)) {
                effectType = 0;
            }
            return filterButtons[effectType].getText().toString();
        } else {
            return "Effect";
        }
    }

    /**
     * Stored under the same key that onActivityCreated reads, so a recreated fragment keeps its
     * indexes.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putParcelable(getString(R.string.effect_parameter_bundle_name), effectParams);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * @param id drawable resource id
     * @return overlay bitmap
     */
    public Bitmap loadResourceBitmap(int id) {
        // no_pattern_frame returns null, so applyLayers skips the overlay.
        if (id == R.drawable.no_pattern_frame)
            return null;
        Bitmap bitmap;
        BitmapFactory.Options bfo = new BitmapFactory.Options();

        bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        double memory = FilterConfig.getAvailableMemory();
        if (memory > 1.024E07) {
            bfo.inSampleSize = 1;
        } else {
            bfo.inSampleSize = 2;
        }
        bitmap = BitmapFactory.decodeResource(activity.getResources(), id, bfo);
        Bitmap.Config c = bitmap.getConfig();
        // The decoder may ignore the preferred config, so the result is converted to ARGB_8888
        // here, and the old copy is recycled only when a new object was made.
        if (c != Bitmap.Config.ARGB_8888) {
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (newBitmap != bitmap) {
                bitmap.recycle();
                bitmap = newBitmap;
            }
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rotates by 90 degrees when the orientation differs from the source: a 1200x800 overlay
        // on an 800x1200 source becomes 800x1200. A square image on either side is never rotated.
        if ((mBitmapHeight > mBitmapWidth && height < width)
                || (mBitmapHeight < mBitmapWidth && height > width)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap temp = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true
            );
            if (temp != bitmap) {
                bitmap.recycle();
                bitmap = temp;
            }
        }
        return bitmap;
    }

    /**
     * @param position
     * @return overlay bitmap
     */
    public Bitmap loadOverlayBitmap(int position) {
        // Returns null for index 0 or any index outside overlayResIds, and applyLayers treats null
        // as no overlay.
        Bitmap bitmap = null;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        double memory = FilterConfig.getAvailableMemory();
        if (memory > 1.024E07) {
            bfo.inSampleSize = 1;
        } else {
            bfo.inSampleSize = 2;
        }
        if ((position > 0) && (position < FilterConfig.overlayResIds.length)) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    FilterConfig.overlayResIds[position], bfo);
            Bitmap.Config c = bitmap.getConfig();
            if (c != Bitmap.Config.ARGB_8888) {
                Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (newBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = newBitmap;
                }
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if ((mBitmapHeight > mBitmapWidth && height < width)
                    || (mBitmapHeight < mBitmapWidth && height > width)) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap temp = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        matrix,
                        true
                );
                if (temp != bitmap) {
                    bitmap.recycle();
                    bitmap = temp;
                }
            }
        }
        return bitmap;
    }

    /**
     * Every button except cancel takes a new snapshot and resets the beauty fade to 255, so cancel
     * restores the state at the last press.
     */
    public void onButtonClick(int buttonId) {
        if (buttonId != R.id.button_lib_cancel) {
            defaultParams.copyFrom(effectParams); // Sets the default parameter to the one in use when the UI was started

            seekBarTrans_beauty.setProgress(255);
        }

        // The light page shows the fit/scale row and opens the overlay panel only if an overlay is
        // selected.
        if (buttonId == R.id.button_light) {
            rlt_filter_change_style.setVisibility(View.VISIBLE);

            showPage(2);

            if (overlayAdapter != null) {

                if (overlayAdapter.getSelectedPosition() == 0) {
                    linearLayoutOverlay.setVisibility(View.INVISIBLE);
                    linearLayoutBeauty.setVisibility(View.INVISIBLE);
                    linearLayoutBeautyTexture.setVisibility(View.INVISIBLE);
                } else {

                    linearLayoutOverlay.setVisibility(View.VISIBLE);
                }
            }

            showOverlay = false;
        } else if (buttonId == R.id.button_texture) {
            rlt_filter_change_style.setVisibility(View.GONE);

            showPage(3);

            if (textureAdapter != null) {

                if (textureAdapter.getSelectedPosition() == 0) {
                    linearLayoutOverlay.setVisibility(View.INVISIBLE);
                    linearLayoutBeauty.setVisibility(View.INVISIBLE);
                    linearLayoutBeautyTexture.setVisibility(View.INVISIBLE);
                } else {

                    linearLayoutBeautyTexture.setVisibility(View.VISIBLE);
                }
            }


        } else if (buttonId == R.id.button_beauty_filter) {
            updateBeautyVisibility();

        } else if (buttonId == R.id.button_filter_reset) {
            // Renders again through resetParams, then sets the beauty fade back to full.
            resetParams();

            seekBarTrans_beauty.setProgress(255);
        } else if (buttonId == R.id.button_lib_cancel) {

            // Restores the snapshot and renders only if something changed, then leaves the control
            // pages.
            resetIfChanged();
            mySwitcher.setDisplayedChild(1);
        } else if (buttonId == R.id.button_lib_ok) {
            mySwitcher.setDisplayedChild(1);
        } else if (buttonId == R.id.btn_filter_change_style) {
            // Flips between fit and scale and renders again so the overlay is redrawn at the new
            // scale.
            if (isFitMode) {
                isFitMode = false;
                btn_filter_change_style.setText("Scale");
            } else {
                isFitMode = true;
                btn_filter_change_style.setText("Fit");

            }
            refreshAll();

        }

    }


    /**
     * Switches the control flipper to the given page
     *
     * @param pageIndex index of the page to load
     */
    public void showPage(final int pageIndex) {
        // The branches are exclusive, so their early returns only skip checks that would fail
        // anyway. On a move to page 2 from a lower child, the animations from the previous switch
        // stay in place.
        if (!isFirstTime && mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(pageIndex);
        }
        mySwitcher.setDisplayedChild(0);
        int currentFlipper = myFlipper.getDisplayedChild();
        if (pageIndex == 0) {
            updateLabel(pageIndex);
            if (currentFlipper != 0) {
                myFlipper.setInAnimation(slideInNext);
                myFlipper.setOutAnimation(slideOutPrev);
                myFlipper.setDisplayedChild(0);
            } else {
                return;
            }
        }

        if (pageIndex == 1) {
            updateLabel(pageIndex);
            if (currentFlipper != 1) {
                if (currentFlipper == 0) {
                    myFlipper.setInAnimation(slideInPrev);
                    myFlipper.setOutAnimation(slideOutNext);
                } else {
                    myFlipper.setInAnimation(slideInNext);
                    myFlipper.setOutAnimation(slideOutPrev);
                }
                myFlipper.setDisplayedChild(1);
            } else {
                return;
            }
        }

        if (pageIndex == 2) {
            updateLabel(0);
            if (currentFlipper != 2) {
                if (currentFlipper > 2) {
                    myFlipper.setInAnimation(slideInPrev);
                    myFlipper.setOutAnimation(slideOutPrev);
                }
                myFlipper.setDisplayedChild(2);
            } else {
                return;
            }
        }
        if (pageIndex == 3) {
            updateLabel(1);
            if (currentFlipper != 3) {
                if (currentFlipper > 3) {
                    myFlipper.setInAnimation(slideInPrev);
                    myFlipper.setOutAnimation(slideOutPrev);
                } else if (currentFlipper < 3) {
                    myFlipper.setInAnimation(slideInNext);
                    myFlipper.setOutAnimation(slideOutNext);
                }
                myFlipper.setDisplayedChild(3);
            }

        }

        if (pageIndex == 5) {
            updateLabel(2);
            if (currentFlipper != 5) {
                if (currentFlipper > 5) {
                    myFlipper.setInAnimation(slideInPrev);
                    myFlipper.setOutAnimation(slideOutPrev);
                } else if (currentFlipper < 5) {
                    myFlipper.setInAnimation(slideInNext);
                    myFlipper.setOutAnimation(slideOutNext);
                }
                myFlipper.setDisplayedChild(5);
            } else {
                return;
            }
        }

        if ((pageIndex == 4) || (pageIndex == 6) || (pageIndex == 7) || (pageIndex == 8) || (pageIndex == 9) || (pageIndex == 10) || (pageIndex == 11) || (pageIndex == 12)) {
            updateLabel(pageIndex);
            if (currentFlipper != 4) {
                myFlipper.setInAnimation(slideInPrev);
                myFlipper.setOutAnimation(slideOutNext);


                myFlipper.setDisplayedChild(4);
            } else {
                return;
            }
        }
    }

    /**
     * The buttons are looked up only once, which needs the view to exist by the first call. A
     * negative labelId leaves the label unchanged.
     */
    public final void updateLabel(int labelId) {

        if (filterButtons == null) {
            filterButtons = new Button[3];

            filterButtons[0] = (Button) getView().findViewById(R.id.button_light);


            filterButtons[1] = (Button) getView().findViewById(R.id.button_texture);

            filterButtons[2] = (Button) getView().findViewById(R.id.button_beauty_filter);

        }

        if (labelId >= 0) {

            current_label.setText(filterButtons[labelId].getText());
        }
    }

    /**
     * The alpha stays on overlayPaint, and refreshAll renders again with it.
     */
    public void setOverlayAlpha(int Alpha) {
        overlayPaint.setAlpha(Alpha);
        refreshAll();

    }

    /**
     * Works like setOverlayAlpha but on texturePaint, which is used only when the texture index is
     * not 0.
     */
    public void setTextureAlpha(int Alpha) {
        texturePaint.setAlpha(Alpha);
        refreshAll();
    }


    public void setFilterIndexListener(FilterIndexListener listener) {
        this.mFilterListener = listener;
    }

    public void setBitmapListener(BitmapListener listener) {
        this.bitmapListener = listener;
    }

    public void setUpdateListener(EffectController.OnUpdateListener updateListener) {
    }

    public void setOnStateChangedListener(EffectController.OnStateChangedListener stateListener) {
        mOnStateChangedListener = stateListener;
    }


    /**
     * Copies all fields of filter into effectParams, then syncs the strips and renders through
     * refreshAll.
     */
    public void applyLightFilter(CellFilter filter) {
        effectParams.copyFrom(filter);
        refreshAll();
    }

    public boolean isUseResourceOverlay;

    /**
     * While useResourceOverlay is true, the drawable resourceId replaces the overlay strip's pick
     * in each render.
     */
    public void setOverlayState(
            final boolean useResourceOverlay,
            final int resourceId
    ) {
        isUseResourceOverlay = useResourceOverlay;
        this.resourceId = resourceId;
    }

    /**
     * Replaces effectParams with a new CellFilter; onActivityCreated may later replace it again
     * from saved state or arguments.
     */
    public void setHostActivity(Activity activity) {
        this.activity = activity;
        context = activity;
        effectParams = new CellFilter();
    }

    /**
     * Setting workingBitmap to null makes the next render copy the new source instead of drawing
     * it into a bitmap sized for the old one.
     */
    public void setSourceBitmap(final Bitmap bitmap) {
        sourceBitmap = bitmap;

        mBitmapWidth = sourceBitmap.getWidth();
        mBitmapHeight = sourceBitmap.getHeight();

        workingBitmap = null;
    }


    /**
     * A static flag shared by all instances: while it is true, picks past freeItemCount render
     * instead of calling notifyFinished.
     */
    public void setProcessing(boolean fg) {
        FilterConfig.processing = fg;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * With this enabled, FilterTask and applyTextureBlend still draw while the fragment is
     * detached.
     */
    public void setLayerEnabled(boolean enabled) {
        hasLayer = enabled;
    }

    public boolean navEnabled;

    public void setNavEnabled(boolean enabled) {
        navEnabled = enabled;
    }

    /**
     * Receives the index of the selected beauty filter
     */
    public static interface FilterIndexListener {
        /**
         * The index is the beauty strip position minus one, so -1 means "None".
         */
        public void onFilterSelected(int index);
    }


}
