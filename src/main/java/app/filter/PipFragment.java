/*
 * Builds a picture-in-picture editor: a frame picked from a horizontal list is shown in a PipView
 * that combines a foreground and a background source inside that frame. Frame images and their
 * marks come from the asset folders pip/container and pip/mark and are paired by index, so both
 * lists must hold an entry for every adapter position. The frame rectangle is the box of pure
 * white pixels in the mark; it is computed once and cached as JSON in the "coordinate"
 * preferences. Images picked through the system picker replace one or both sources. Effects are
 * previewed on snapshots of each layer and applied by EffectTask to the layer of the selected tab.
 */
package app.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;
import app.config.EffectStore;
import app.core.material.model.BrushItem;
import app.core.util.TabStyler;
import app.model.EffectPreview;
import app.motion.ui.MotionFragment;
import app.tabs.BrushAdapter;
import app.tabs.EffectAdapter2;
import app.util.ActionBarHelper;
import app.util.ImageMatrix;
import app.widget.pip.PipView;

import com.google.gson.Gson;
import com.google.android.material.tabs.TabLayout;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import luxury.art.remove.background.photo.editor.R;

import media.picker.BrushBitmapLoader;
import media.picker.ImagePicker;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PipFragment extends Fragment {
    /**
     * Frame images in asset listing order; index i matches adapter position i and markBitmaps
     * index i.
     */
    public List<Bitmap> containerBitmaps = new ArrayList();
    public ActionBarHelper loader;
    public ImagePicker imagePicker;
    public RecyclerView moduleList;
    public RelativeLayout contentLayout;
    public BrushAdapter pipAdapter;
    public PipView pipView;
    public ImageButton saveButton;
    public ImageButton backButton;
    public MotionFragment.ActionListener callback;
    public String[] assetNames;
    public Bitmap backgroundSource;
    public Bitmap foregroundSource;
    public RecyclerView backgroundList;
    public RecyclerView foregroundList;
    /**
     * One mark per frame, scanned by saveCoordinates to find the frame rectangle.
     */
    public List<Bitmap> markBitmaps = new ArrayList();
    public ImageButton moduleButton;
    public LinearLayout foregroundButton;
    public LinearLayout backgroundButton;
    public ConstraintLayout moduleBottom;
    public ConstraintLayout foregroundBottom;
    public ConstraintLayout backgroundBottom;
    /**
     * Which picker button was pressed: 0 replaces both sources, 1 only the foreground, 2 only the
     * background. onPicked reads it, so it is set before each picker launch. It is separate from
     * the TabLayout position.
     */
    public int selectedTab = 0;
    public TabLayout tabLayout;
    public PipView.TouchListener touchListener;
    public ConstraintLayout blurLayout;
    public SeekBar blurSeekBar;
    public LinearLayout blurButton;
    public boolean blurVisible = false;
    /**
     * currentTab and previousTab are TabLayout positions. previousTab keeps the tab shown before
     * the latest selection, so animatePanel can slide the old panel out in the matching direction.
     */
    public int currentTab = 0;
    public int previousTab = currentTab;
    public long animDuration = 200;
    /**
     * Fit area for the frame matrix, which is the screen height minus 136dp. viewWidth is also the
     * slide distance for the panel animations.
     */
    public int viewHeight;
    public int viewWidth;
    /**
     * Layer snapshots taken when the PipView is built or its source is swapped. EffectTask filters
     * copies of these, so each chosen effect starts from the snapshot rather than stacking on the
     * last effect.
     */
    public Bitmap backgroundBitmap;
    public Bitmap foregroundBitmap;


    /**
     * Builds a new PipView from the current sources and the frame and mark at the selected
     * position. It fits the frame into viewWidth x viewHeight, attaches touchListener and loads
     * the frame rectangle. Callers that replace an existing view remove the old one first.
     */
    public final void addPipView() {
        int position = pipAdapter.getSelectedPosition();
        pipView = new PipView(getContext(), foregroundSource, backgroundSource, containerBitmaps.get(position), markBitmaps.get(position));
        contentLayout.addView(pipView);
        pipView.setMatrix(ImageMatrix.createFitMatrix(containerBitmaps.get(position), viewWidth, viewHeight));
        pipView.setOnTouchListener(touchListener);
        // Runs synchronously from the cache, or later from a background task on first use of this
        // frame.
        loadCoordinates(position);
        // Snapshots are refreshed here, so a rebuild drops any effect applied earlier.
        backgroundBitmap = pipView.getBackgroundBitmap();
        foregroundBitmap = pipView.getForegroundBitmap();
    }

    /**
     * Creates the frame list and the first PipView, then builds two effect lists. The foreground
     * and background preview batches go through EffectStore separately, and it is cleared before
     * each batch so they do not mix.
     */
    public final void initLists() {
        pipAdapter = new BrushAdapter(loadContainerItems(getContext()), getContext(), R.layout.item_pip);
        pipAdapter.setSelectable(false);
        pipAdapter.setItemSelectListener(new BrushAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(BrushItem brushItem, int position) {
                // The selection moves first because addPipView reads the selected position.
                pipAdapter.selectPosition(position);
                contentLayout.removeView(pipView);
                addPipView();
            }
        });
        LinearLayoutManager moduleLayoutManager = new LinearLayoutManager(getContext());
        moduleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moduleList.setLayoutManager(moduleLayoutManager);
        moduleList.setAdapter(pipAdapter);
        // Must come before the effect previews below, which read bitmaps from pipView.
        selectFirstItem();

//        Effect A.K.A Filter
        List<Filter> effects = FilterPack.getFilterPack(getContext());
        Filter original = new Filter();
        original.setName("None");
        original.addSubFilter(new BrightnessSubFilter(0));
        // A zero-brightness entry at index 0 gives the lists a "None" choice.
        effects.add(0, original);
        EffectStore.clear();
        if (effects != null && effects.size() > 0) {
            // The foreground list previews the effects on the foreground bitmap, and the
            // background list on the background bitmap, each with its own adapter.
            for (Filter effect : new ArrayList<Filter>(effects)) {
                EffectPreview effectPreview = new EffectPreview();
                effectPreview.bitmap = pipView.getForegroundBitmap();
                effectPreview.effect = effect;
                EffectStore.add(effectPreview);
            }

            // process turns the queued entries into preview items. The clear after it lets the
            // background batch start empty.
            List<EffectPreview> foregroundItems = EffectStore.process(getContext());
            EffectStore.clear();
            for (Filter effect : new ArrayList<Filter>(effects)) {
                EffectPreview effectPreview = new EffectPreview();
                effectPreview.bitmap = pipView.getBackgroundBitmap();
                effectPreview.effect = effect;
                EffectStore.add(effectPreview);
            }
            List<EffectPreview> backgroundItems = EffectStore.process(getContext());
            LinearLayoutManager llmEffects = new LinearLayoutManager(getContext());
            llmEffects.setOrientation(LinearLayoutManager.HORIZONTAL);
            foregroundList.setLayoutManager(llmEffects);

            // One callback serves both lists and ignores the preview and position. It only starts
            // EffectTask with the chosen filter.
            ResultCallback effectCallback = new ResultCallback() {
                @Override
                public void onResult(EffectPreview effectPreview, Filter effect, int position) {
                    new EffectTask().execute(effect);

                }
            };
            EffectAdapter2 adapterForeground = new EffectAdapter2(foregroundItems, getContext(), effectCallback);

            foregroundList.setAdapter(adapterForeground);
            foregroundList.setItemAnimator(new DefaultItemAnimator());
            adapterForeground.notifyDataSetChanged();

            LinearLayoutManager llmEffectsBg = new LinearLayoutManager(getContext());
            llmEffectsBg.setOrientation(LinearLayoutManager.HORIZONTAL);
            backgroundList.setLayoutManager(llmEffectsBg);

            // Both lists go through the same callback, and EffectTask picks the target bitmap
            // from the selected tab.
            backgroundList.setAdapter(new EffectAdapter2(backgroundItems, getContext(), effectCallback));
            backgroundList.setItemAnimator(new DefaultItemAnimator());
        }

    }

    /**
     * Appends every file under pip/container and then pip/mark to the two lists. Any exception,
     * including a failed listing, is swallowed, which can leave the lists partly filled. Each call
     * appends again, so it runs once from onCreateView.
     */
    public final void loadAssetBitmaps() {
        try {
            String[] imgContainerAssetName = (String[]) getActivity().getAssets().list("pip/container");
            for (int i = 0; i < imgContainerAssetName.length; i++) {
                Bitmap myBitmap = BrushBitmapLoader.load(getContext(), "pip/container/" + imgContainerAssetName[i], -1);
                containerBitmaps.add(myBitmap);
            }

            String[] imgMarkAssetName = (String[]) getActivity().getAssets().list("pip/mark");
            for (int i = 0; i < imgMarkAssetName.length; i++) {
                Bitmap myBitmap = BrushBitmapLoader.load(getContext(), "pip/mark/" + imgMarkAssetName[i], -1);
                markBitmaps.add(myBitmap);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Wires the buttons, the blur seek bar, the image picker and touchListener. It must run before
     * initLists, because addPipView attaches touchListener, which is only assigned at the end
     * here.
     */
    public final void bindListeners() {
        backButton.setOnClickListener((view) -> {
            cancel();
        });
        // The composed bitmap goes to the callback given through setCallback.
        saveButton.setOnClickListener((view) ->
                callback.onApply(pipView.getBitmap())
        );

        // Each picker button records its kind in selectedTab and also passes it as the request
        // code.
        moduleButton.setOnClickListener((v) -> {
            selectedTab = 0;
            pickImage(selectedTab);
        });
        foregroundButton.setOnClickListener((v) -> {
            selectedTab = 1;
            pickImage(selectedTab);
        });
        backgroundButton.setOnClickListener((v) -> {
            selectedTab = 2;
            pickImage(selectedTab);
        });

//        blur utils
        blurButton.setOnClickListener((v) -> {
            toggleBlurPanel();
        });
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Blur follows the progress directly. The setProgress(50) in onCreateView happens
                // before this listener exists, so that value does not reach pipView.
                pipView.setBlur(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Results other than request code 999 are routed to this picker in onActivityResult.
        imagePicker=new ImagePicker(getContext());
        imagePicker.setListener(new ImagePicker.Listener(){

            @Override
            public void onStarted() {
                loader.showLoading();
            }

            @Override
            public void onPicked() {
                // Tab 0 uses the picked image for both the background and the foreground source,
                // and updates the existing view in place (and the snapshots that effects start
                // from). Tabs 1 and 2 replace one source and rebuild the view, which also reloads
                // the coordinates.
                loader.hideLoading();
                switch (selectedTab) {
                    case 0:
                        // The view is updated in place, so the frame and its rectangle stay as
                        // they are, and only the snapshots are retaken.
                        Bitmap background = BitmapFactory.decodeFile(imagePicker.filePath);
                        setBitmaps(background);
                        pipView.setSourceBitmap(background);
                        backgroundBitmap = pipView.getBackgroundBitmap();
                        foregroundBitmap = pipView.getForegroundBitmap();
                        break;
                    case 1:
                        foregroundSource = BitmapFactory.decodeFile(imagePicker.filePath);
                        contentLayout.removeView(pipView);
                        // Rebuilding also reloads the frame rectangle, which then comes from the
                        // cache.
                        pipView = null;
                        addPipView();
                        break;
                    case 2:
                        backgroundSource = BitmapFactory.decodeFile(imagePicker.filePath);
                        contentLayout.removeView(pipView);
                        pipView = null;
                        addPipView();

                        break;
                }
            }

            @Override
            public void onCancelled() {
                loader.hideLoading();
            }
        });
        // Touching the PipView hides the blur panel and resets blurVisible, so toggleBlurPanel
        // stays in step with what is shown.
        touchListener = () -> {
            blurLayout.setVisibility(View.GONE);
            blurVisible = false;
        };

    }


    /**
     * Builds the first PipView at position 0, which needs at least one container bitmap and one
     * mark bitmap.
     */
    public final void selectFirstItem() {
        pipAdapter.selectPosition(0);
        addPipView();
    }

    /**
     * On each selection the new panel is shown, the previous one slides out and the new one slides
     * in from the side that matches the direction. For example, going from 0 to 2 gives
     * previousTab 0 < 2, so the module panel leaves to the left and the background panel enters
     * from the right. Tabs 0 and 1 also hide the blur panel, while tab 2 leaves it as it is.
     */
    public final void initTabs() {
        TabStyler.apply(tabLayout, getActivity());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                if (currentTab == 0) {
                    moduleBottom.setVisibility(View.VISIBLE);
                    // No tab has a lower index than 0, so this panel always enters from the left.
                    animatePanel(previousTab);
                    slideInFromLeft(moduleBottom);
                    blurLayout.setVisibility(View.GONE);
                    blurVisible = false;
                } else if (currentTab == 1) {
                    foregroundBottom.setVisibility(View.VISIBLE);
                    animatePanel(previousTab);
                    if (previousTab < currentTab) {
                        slideInFromRight(foregroundBottom);
                    } else {
                        slideInFromLeft(foregroundBottom);
                    }
                    blurLayout.setVisibility(View.GONE);
                    blurVisible = false;
                } else if (currentTab == 2) {
                    backgroundBottom.setVisibility(View.VISIBLE);
                    animatePanel(previousTab);
                    if (previousTab < currentTab) {
                        slideInFromRight(backgroundBottom);
                    } else {
                        slideInFromLeft(backgroundBottom);
                    }

                }
                previousTab = currentTab;
            }
        });
    }


    /**
     * Flips the blur panel and keeps blurVisible matching its visibility.
     */
    public final void toggleBlurPanel() {
        if (blurVisible) {
            blurLayout.setVisibility(View.GONE);
            blurVisible = false;
        } else {
            blurLayout.setVisibility(View.VISIBLE);
            blurVisible = true;
        }
    }

    /**
     * Uses the display density, so 136dp on a density of 2.0 becomes 272px.
     */
    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The order matters: asset bitmaps come before initLists indexes into them, and bindListeners
     * comes before initLists so the first PipView gets touchListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pip_fragment, container, false);
//        Load bitmaps
        loadAssetBitmaps();

        loader = new ActionBarHelper(getActivity());
        moduleList = view.findViewById(R.id.rcyPip_module);
        foregroundList = view.findViewById(R.id.rcyPip_foreground);
        backgroundList = view.findViewById(R.id.rcyPip_background);
        contentLayout = view.findViewById(R.id.layoutContent);
        saveButton = view.findViewById(R.id.btnSave_pip);
        backButton = view.findViewById(R.id.btnBack_pip);

//        Panel bottom
        ImageButton btnCameraForeground = view.findViewById(R.id.camera_foreground);
        blurButton = view.findViewById(R.id.blur_foreground);
        moduleButton = view.findViewById(R.id.imvChose_module);
        foregroundButton = view.findViewById(R.id.imvChose_foreground);
        backgroundButton = view.findViewById(R.id.imvChose_background);
        moduleBottom = view.findViewById(R.id.bottom_module);
        foregroundBottom = view.findViewById(R.id.bottom_foreground);
        backgroundBottom = view.findViewById(R.id.bottom_background);
        blurLayout = view.findViewById(R.id.layoutBlur);
        tabLayout = view.findViewById(R.id.tablayout_pip);
        blurSeekBar = view.findViewById(R.id.seekbarBlur_pip);
        blurSeekBar.setProgress(50);
        initTabs();


        // For example, a 1920px-tall screen at density 3 gives 1920 - 408 = 1512.
        viewHeight = (int) (getActivity().getResources().getDisplayMetrics().heightPixels - (dpToPx(136f)));
        viewWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        bindListeners();

        initLists();
        return view;
    }


    /**
     * Request code 999 carries a frame position in the "position" extra, defaulting to 0. It
     * decodes an image from the app's private file into both sources and rebuilds the view. Any
     * other code is handed to imagePicker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 999) {
                FileInputStream input = null;
                try {
                    int positi=data.getIntExtra("position",0);
                    // The selection moves before the file is read. If reading throws, the adapter
                    // shows the new position but the view is not rebuilt.
                    pipAdapter.selectPosition(positi);

                    input = getActivity().openFileInput("tmp191119");
                    Bitmap backgroundBitmap = BitmapFactory.decodeStream(input);
                    input.close();

                    backgroundSource = Bitmap.createBitmap(backgroundBitmap);
                    foregroundSource = Bitmap.createBitmap(backgroundBitmap);

                    contentLayout.removeView(pipView);
                    addPipView();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                imagePicker.handleResult(data,0);

            }
        }
    }

    /**
     * Both sources come from the same image, so the foreground and background start out identical.
     */
    public void setBitmaps(Bitmap bitmaps) {
        backgroundSource = Bitmap.createBitmap(bitmaps);
        foregroundSource = Bitmap.createBitmap(bitmaps);
    }

    /**
     * Must be set before the save or back buttons are used, since both call it.
     */
    public void setCallback(MotionFragment.ActionListener pipFragmentCallback) {
        this.callback = pipFragmentCallback;
    }

    /**
     * Closes the editor through the callback with false.
     */
    public void cancel() {
        callback.onClose(false);
    }


    /**
     * Makes one BrushItem of type 3 per asset in pip/container. It lists the same folder as
     * loadAssetBitmaps, so adapter positions line up with containerBitmaps. It returns an empty
     * list if the listing fails.
     */
    public final List<BrushItem> loadContainerItems(Context context) {
        List<BrushItem> brushList = new ArrayList();

        try {
            assetNames = context.getAssets().list("pip/container");
            if (assetNames != null && assetNames.length > 0) {
                for (int i = 0; i < assetNames.length; i++) {
                    try {
                        BrushItem cb;

                        cb = new BrushItem(-1, "pip/container/" + assetNames[i]);
                        cb.setType(3);
                        brushList.add(cb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return brushList;
    }

    /**
     * Uses the cached JSON under "coor" + position when present. Otherwise a background task scans
     * the mark, stores the result and reads it back. For example, the first use of frame 2
     * computes and stores "coor2", and later selections of that frame read it directly.
     */
    public void loadCoordinates(int position) {
        AsyncTask<Integer, Void, float[]> coordinatesTask = new AsyncTask<Integer, Void, float[]>() {
            @Override
            public void onPostExecute(float[] coordinates) {
                super.onPostExecute(coordinates);
                // The rectangle goes to whatever PipView is current when the task finishes.
                pipView.setCoorOfRecthCover(coordinates);
                loader.hideLoading();
            }

            @Override
            public float[] doInBackground(Integer... integers) {
                // The scan writes with commit, so the read on the next line sees the new value.
                saveCoordinates(integers[0]);
                Gson gson1 = new Gson();
                return gson1.fromJson(getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE).getString("coor" + position, ""), float[].class);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loader.showLoading();
            }
        };
        Gson gson = new Gson();
        String coorJS = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE).getString("coor" + position, "");
        if (coorJS.equals("")) {
            coordinatesTask.execute(position);
        } else {
            float[] coordinates = gson.fromJson(coorJS, float[].class);
            pipView.setCoorOfRecthCover(coordinates);
        }
    }

    /**
     * Opens the system content picker for any image type. The result arrives in onActivityResult
     * and goes to imagePicker.
     */
    public final void pickImage(int requestCode) {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(photoPickerIntent, requestCode);
    }


    /**
     * Applies one filter to the layer of the selected tab, with a loading indicator shown while it
     * runs. The tab is read again after filtering to decide which layer receives the result.
     */
    public class EffectTask extends AsyncTask<Filter, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Filter... params) {
            Bitmap edited = null;
            if (tabLayout.getSelectedTabPosition() == 1) {
                edited = foregroundBitmap;
                // A mutable ARGB_8888 copy is filtered, so the snapshot stays unfiltered for the
                // next effect.
                edited = edited.copy(Bitmap.Config.ARGB_8888, true);

            } else if (tabLayout.getSelectedTabPosition() == 2) {
                edited = backgroundBitmap;
                edited = edited.copy(Bitmap.Config.ARGB_8888, true);

            }

            return params[0].processFilter(edited);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (tabLayout.getSelectedTabPosition() == 1) {
                pipView.setForeground(bitmap);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                pipView.setBackground(bitmap);
            }
            loader.hideLoading();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loader.showLoading();
        }

    }

    /**
     * If the old tab sits left of the new one, its panel slides out to the left, otherwise to the
     * right. Indexes other than 0 to 2 are ignored.
     */
    public final void animatePanel(int lastTabIndex) {
        if (lastTabIndex < currentTab) {
            if (lastTabIndex == 0) {
                slideOutToLeft(moduleBottom);
            } else if (lastTabIndex == 1) {
                slideOutToLeft(foregroundBottom);
            } else if (lastTabIndex == 2) {
                slideOutToLeft(backgroundBottom);
            }
        } else {
            if (lastTabIndex == 0) {
                slideOutToRight(moduleBottom);
            } else if (lastTabIndex == 1) {
                slideOutToRight(foregroundBottom);
            } else if (lastTabIndex == 2) {
                slideOutToRight(backgroundBottom);
            }
        }
    }

    // Finds the bounding box of the pure white pixels in the mark bitmap and stores it as JSON
    public final void saveCoordinates(int p) {
        // The scan is column by column. The first pure white pixel sets all four edges, and later
        // ones only widen the box. The result is [left, top, right, bottom] in mark pixel
        // coordinates. For example, white pixels at (10,5) and (40,30) give [10,5,40,30].
        float left, top, right, bottom;
        boolean firstWhitePixel = true;
        float coord[] = new float[4];
        Bitmap mark = markBitmaps.get(p);
        // These starting values survive only when the mark has no pure white pixel.
        left = 0;
        top = 100;
        right = 0;
        bottom = 11;
        for (int j = 0; j < mark.getWidth(); j++) {
            for (int k = 0; k < mark.getHeight(); k++) {
                int pixel = mark.getPixel(j, k);
                int redValue = Color.red(pixel);
                int blueValue = Color.blue(pixel);
                int greenValue = Color.green(pixel);
                // Alpha is not checked, so a transparent pixel with white RGB also counts.
                if (redValue == 255 && blueValue == 255 && greenValue == 255) {
//                    check pixel in edge
                    if (firstWhitePixel) {
//                        accept this pixel as an border pixel
                        left = j;
                        right = left;
                        top = k;
                        bottom = top;
                        firstWhitePixel = false;
                    }
                    // After the first pixel sets left equal to right, a column cannot be below
                    // left and above right at the same time, so else-if is enough.
                    if (j < left) {
                        left = j;
                    } else if (j > right) {
                        right = j;
                    }
                    if (k < top) {
                        top = k;
                    } else if (k > bottom) {
                        bottom = k;
                    }
                }
            }
        }
        coord[0] = left;
        coord[1] = top;
        coord[2] = right;
        coord[3] = bottom;
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE).edit();
        String chERJS = new Gson().toJson(coord);
        editor.putString("coor" + p, chERJS);
        // commit writes synchronously, which loadCoordinates relies on when it reads right after
        // this call.
        editor.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the current PipView's resources when the fragment is destroyed.
        pipView.release();
    }

    /**
     * Each slide helper first snaps to its start position with zero duration, then animates by
     * viewWidth over animDuration milliseconds. slideOutToLeft moves from 0 to -viewWidth.
     */
    public final void slideOutToLeft(View view) {
        view.animate().translationX(0).setDuration(0).start();
        view.animate().translationX(-viewWidth).setDuration(animDuration).start();
    }

    /**
     * Moves from 0 to viewWidth, off the right edge.
     */
    public final void slideOutToRight(View view) {
        view.animate().translationX(0).setDuration(0).start();
        view.animate().translationX(viewWidth).setDuration(animDuration).start();
    }

    /**
     * Starts off the right edge and moves to 0.
     */
    public final void slideInFromRight(View view) {
        view.animate().translationX(viewWidth).setDuration(0).start();
        view.animate().translationX(0).setDuration(animDuration).start();
    }

    /**
     * Starts off the left edge and moves to 0.
     */
    public final void slideInFromLeft(View view) {
        view.animate().translationX(-viewWidth).setDuration(0).start();
        view.animate().translationX(0).setDuration(animDuration).start();
    }
}
