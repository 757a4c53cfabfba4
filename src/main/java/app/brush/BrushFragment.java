/*
 * Lets the user paint over a photo. The supplied bitmap is scaled to the screen and wrapped in a
 * BrushView. Five tabs drive that view: brush textures from assets, eraser, solid colour, textured
 * colour and light with blur. A horizontal list shows either brush thumbnails or colours, and the
 * listeners on two seek bars are swapped on each tab change. onCreateView sets the call order:
 * views, listeners, canvas, colours, brushes, then buttons. A one-time layout pass builds the
 * Matrix that fits the bitmap into the free area, and save and back report through BrushCallback.
 */
package app.brush;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ColorListener;
import app.editor.model.ColorItem;
import app.tabs.BrushAdapter;
import app.tabs.ColorAdapter;
import app.core.material.model.BrushItem;
import app.core.util.TabStyler;
import app.editor.util.BitmapScaler;
import app.editor.util.TabColors;

import art.luxury.widgets.customview.CircleSizePaint;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import luxury.art.remove.background.photo.editor.R;
import media.picker.BrushBitmapLoader;

/**
 * Most state is held in public fields shared between the setup methods and the listener objects,
 * so each setup method relies on the fields that the earlier ones in onCreateView have already
 * filled.
 */
public class BrushFragment extends Fragment {
    public ArrayList<BrushItem> brushItems;
    public    ImageButton backButton;
    public    ImageButton saveButton;
    public ColorAdapter colorAdapter;
    /**
     * Both icon arrays are indexed by the logical tab index from getTabIndex (0 to 4), not by the
     * raw tab position, so they stay aligned after the brush tab is removed.
     */
    public int[] selectedTabIcons;
    public int[] unselectedTabIcons;
    /**
     * offsetX, offsetY and scale are computed once in the layout listener in bindViews, then read
     * by updateMatrix.
     */
    public float offsetX;
    public float offsetY;
    public float scale;
    /**
     * This one instance is handed to BrushView in setupBrushView and later reset and refilled in
     * place by updateMatrix.
     */
    public Matrix matrix;
    public int screenWidth;
    public int screenHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Canvas height is the screen height minus the header, the list and the tab bar, all measured
     * at the first layout pass.
     */
    public int canvasHeight;
    /**
     * Starts true so that the global layout listener fits the bitmap exactly once.
     */
    public boolean firstLayout;
    public OnGlobalLayoutListener fitListener;
    public Bitmap   sourceBitmap;
    public BrushView brushView;
    public    RelativeLayout    brushContainer;
    public    TabLayout tabLayout;
    public    RecyclerView      recyclerView;
    public    FrameLayout       headerFrame;
    public    List<ColorItem>   colorItems;
    public    CircleSizePaint   sizePreview;
    public BrushCallback    callback;

    public SeekBar  sizeSeekBar,eraserSeekBar,alphaSeekBar;

    /**
     * Holds asset folder names under "brushes"; a brush list position is used directly as an index
     * into this array.
     */
    public    String[]                  brushFolders;
    public    BrushView.OnBrushListener brushListener;
    public    ColorListener   colorListener;
    /**
     * Each tab pair (size, alpha or blur) is installed on sizeSeekBar and alphaSeekBar by the tab
     * listener, so only one pair is active at a time.
     */
    public    OnSeekBarChangeListener   sizeListener,alphaListener,solidSizeListener,solidAlphaListener,textureSizeListener,textureAlphaListener,lightSizeListener,blurListener;
    public    TextView                  sizeValueText,alphaValueText,eraserValueText;
    public    LinearLayout              customBrushesPanel, eraserPanel;
    public BrushAdapter brushAdapter;
    public boolean initialEraser;
    /**
     * Set by setupBrushList, and read by getTabIndex and the tab listener to decide whether tab
     * positions are shifted by one.
     */
    public boolean hasBrushes;
    /**
     * The icon arrays are taken from TabColors rather than copied, so TabColors.apply in bindViews
     * works on the same arrays this fragment indexes.
     */
    public BrushFragment() {
        selectedTabIcons = TabColors.selectedIcons;
        unselectedTabIcons = TabColors.unselectedIcons;
        matrix = new Matrix();
        initialEraser = true;
        firstLayout = true;

    }

    /**
     * An empty arguments Bundle is attached; the bitmap and callback must still be given through
     * setSourceBitmap and setCallback before the view is created.
     */
    public static BrushFragment newInstance() {
        BrushFragment fragment = new BrushFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Fills the horizontal list with one thumbnail per brush folder, or, when no brush assets
     * exist, removes the brush tab and starts on the next usable one. It needs brushView already
     * built, because loadBrushBitmaps pushes bitmaps into it.
     */
    public void setupBrushList() {
        List<BrushItem> brushItems = this.loadBrushItems();
        this.hasBrushes = brushItems.size() > 0;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (this.hasBrushes) {
            this.brushAdapter = new BrushAdapter(brushItems, this.getContext(), R.layout.item_brush);
            // Selection is driven by hand through selectPosition in the click handler and in
            // loadBrushBitmaps.
            this.brushAdapter.setSelectable(false);
            // Clicking a thumbnail loads every asset file in that folder as a bitmap and gives the
            // whole set to the BrushView, then reapplies the current size bar value so the new
            // bitmaps are drawn at the chosen size.
            this.brushAdapter.setOnItemClickListener((view, position) -> {
                BrushFragment.this.brushAdapter.selectPosition(position);
                List<Bitmap> bitmaps = new ArrayList<>();
                try {
                    String[] assets = BrushFragment.this.getActivity().getAssets().list("brushes/" + brushFolders[position]);
                    for (int i = 0; i < assets.length; i++) {
                        BrushItem brushItem = new BrushItem(-1, "brushes/" + brushFolders[position] + "/" + assets[i]);
                        bitmaps.add(BrushBitmapLoader.load(BrushFragment.this.getContext(), brushItem.path, -1));
                    }
                    BrushFragment.this.brushView.setBitmaps(bitmaps);
                    // The size is taken from the seek bar rather than stored state, so it matches
                    // what the user last set on the brush tab.
                    BrushFragment.this.brushView.setSizeBitmap(BrushFragment.this.sizeSeekBar.getProgress());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

            this.recyclerView.setAdapter(this.brushAdapter);
            this.loadBrushBitmaps();
        } else {
            // Runs after bindViews has set icons on all five tabs. Removing position 0 shifts the
            // rest down, so getTabAt(1) is the solid colour tab; getTabIndex maps its position 1
            // back to index 2, and the tab listener switches to mode 2 with the colour list.
            tabLayout.removeTab(tabLayout.getTabAt(0));
            tabLayout.getTabAt(1).select();
        }
    }

    /**
     * Needs screenWidth and screenHeight from bindViews and brushListener from setupListeners. The
     * width and height are read from the scaled bitmap, because the fit in the layout listener
     * must use the size actually drawn.
     */
    public final void setupBrushView() {
        sourceBitmap = BitmapScaler.scale(this.sourceBitmap, this.screenWidth, this.screenHeight);
        this.bitmapWidth = this.sourceBitmap.getWidth();
        this.bitmapHeight = this.sourceBitmap.getHeight();
        this.brushView = new BrushView(this.getContext(), this.sourceBitmap);
        this.brushView.setOnBrushListener(this.brushListener);
        this.brushView.setMatrix(this.matrix);
        this.brushContainer.addView(this.brushView);
    }

    /**
     * Appends to the list created in bindViews, so it must run after bindViews, and each call adds
     * the colours again. Because the picker entry is inserted at 0, a colour from resource index i
     * ends up at list position i + 1.
     */
    public final List<ColorItem> buildColorItems() {

        String[] colors = this.getResources().getStringArray(R.array.list_colors);

        for (int i = 0; i < colors.length; i++) {
            this.colorItems.add(new ColorItem(colors[i], false));
        }

        // The first entry opens the free colour picker
        this.colorItems.add(0, new ColorItem("colorPicker", false));
        return this.colorItems;
    }

    /**
     * Builds one thumbnail item per folder under "brushes", using the first file listed in each
     * folder, and stores the folder names in brushFolders. An IOException skips only that folder.
     * Any other exception, including one from listFolder, ends the scan and the items gathered so
     * far are returned, so an empty list means the brush tab is dropped.
     */
    public final List<BrushItem> loadBrushItems() {
        this.brushItems = new ArrayList<>();

        try {
            this.brushFolders = BrushBitmapLoader.listFolder(this.getActivity(), "brushes");
            if (this.brushFolders != null && this.brushFolders.length > 0) {

                for (int i = 0; i < this.brushFolders.length; i++) {
                    try {
                        String[] assets = this.getActivity().getAssets().list("brushes/" + this.brushFolders[i]);
                        BrushItem brushItem = new BrushItem(-1, "brushes/" + this.brushFolders[i] + "/" + assets[0]);
                        // Type 3 is given to every asset thumbnail built here.
                        brushItem.setType(3);
                        this.brushItems.add(brushItem);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return this.brushItems;
    }

    /**
     * Called from the eraser seek bar on each progress change; apply() writes the value
     * asynchronously.
     */
    public final void saveEraserSize(int size) {
        // The eraser size is stored under "setting"/"size".
        Editor editor = this.getContext().getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putInt("size", size);
        editor.apply();
    }

    /**
     * Returns 50 when nothing has been saved yet; showEraserPanel and bindViews both read it to
     * restore the eraser bar.
     */
    public final int getSavedEraserSize() {
        SharedPreferences preferences = this.getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        return preferences.getInt("size", 50);
    }

    /**
     * This class only reads the "brush"/"width" value, with 50 as the default, and uses it as the
     * starting bitmap size in loadBrushBitmaps.
     */
    public final int getSavedBrushWidth() {
        SharedPreferences preferences = this.getContext().getSharedPreferences("brush", Context.MODE_PRIVATE);
        return preferences.getInt("width", 50);
    }

    /**
     * Both handlers call callback without a null check, and onDetach clears the callback, so they
     * depend on setCallback having been called while the fragment is attached.
     */
    public final void setupButtons() {
       saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap handed back is the photo with the paint merged in.
                Bitmap bitmap = BrushFragment.this.brushView.getSourceBitmap();
                BrushFragment.this.callback.onSave(bitmap);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BrushFragment.this.callback.onFinish();
            }
        });
    }

    /**
     * Needs colorListener from setupListeners and colorItems from bindViews. The custom colour
     * entry opens the picker dialog instead of going through colorListener.
     */
    public final void setupColorAdapter() {
        this.colorAdapter = new ColorAdapter((ArrayList) this.buildColorItems(), this.getContext(), this.colorListener);
        this.colorAdapter.setOnCustomColorClickListener(() -> {
            BrushFragment.this.showColorPicker();
        });
    }

    /**
     * Builds listener objects only. They are attached later by onCreateView and by the tab
     * listener, and they read brushView, sizePreview and the value labels when fired, so those
     * fields must be set by then.
     */
    public final void setupListeners() {

        this.brushListener = new BrushView.OnBrushListener() {
            @Override
            public void onBrushChanged() {
            }
        };


        this.colorListener = new ColorListener() {
            @Override
            public void onColorSelected(int colorPosition) {

                BrushFragment.this.showBrushPanel();

                // The stored colour string is parsed at selection time; position is a list
                // position, which already includes the picker entry at 0.
                int color = Color.parseColor(BrushFragment.this.colorItems.get(colorPosition).getColor());
                BrushFragment.this.brushView.setColor(color);
            }
        };


        // Brush tab size bar: it sets the bitmap stamp size and shows the size preview circle
        // while dragging. Progress set from code is ignored because of the fromUser check, so the
        // tab listener can position the bar without changing the brush.
        this.sizeListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    BrushFragment.this.sizeValueText.setText(progress + "");
                    BrushFragment.this.brushView.setSizeBitmap(progress);
                    BrushFragment.this.sizePreview.setShow(true);
                    BrushFragment.this.sizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides the preview once the finger lifts; each of these listeners does the same.
                BrushFragment.this.sizePreview.setShow(false);
            }
        };

        // The 0 to 100 bar value is scaled to 0 to 255 before it reaches the paint. For example,
        // progress 40 gives 40 * 2.55 = 102.0, and the preview gets (int) 102; progress 100 gives
        // 255.
        this.alphaListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    BrushView v = brushView;
                    v.setAlphaPaint(progress*2.55F);
                    alphaValueText.setText(progress+"");
                    sizePreview.setShow(true);
                    sizePreview.setAlphaPaint((int)(progress * 2.55F));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);

            }
        };

        // Solid colour tab size bar: it changes the stroke width instead of the bitmap size. The
        // texture and light tabs use the same setter.
        this.solidSizeListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeValueText.setText(progress+"");
                    brushView.setStrokeWidthSolid(progress);
                    sizePreview.setShow(true);
                    sizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);

            }
        };

        this.solidAlphaListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizePreview.setShow(true);
                    BrushView v = brushView;
                    v.setAlphaPaint(progress*2.55F);
                    sizePreview.setAlphaPaint((int)(progress*2.55F));
                    alphaValueText.setText(progress+"");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);

            }
        };

        // Texture tab size bar. It writes setStrokeWidthSolid the same way the solid tab does, so
        // the two tabs share one width.
        this.textureSizeListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeValueText.setText(progress+"");
                    brushView.setStrokeWidthSolid(progress);
                    sizePreview.setShow(true);
                    sizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);

            }
        };

        this.textureAlphaListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizePreview.setShow(true);
                    BrushView v = brushView;
                    v.setAlphaPaint(progress*2.55F);
                    alphaValueText.setText(progress+"");
                    sizePreview.setAlphaPaint((int)(progress*2.55F));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);

            }
        };

        // Light tab size bar, also writing the shared solid stroke width.
        this.lightSizeListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeValueText.setText(progress+"");
                    brushView.setStrokeWidthSolid(progress);
                    sizePreview.setShow(true);
                    sizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        };

        // On the light tab the second bar sets the blur radius directly from progress and shows
        // the raw value. The preview still scales it as if it were alpha, so progress 40 sets
        // radius 40 but shows the preview at alpha 102.
        this.blurListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizePreview.setShow(true);
                    BrushView v = brushView;
                    v.setBlurRadiusLight(progress);
                    alphaValueText.setText(progress+"");
                    sizePreview.setAlphaPaint((int)(progress*2.55F));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);


            }
        };
    }

    public void finishEditing() {
        this.callback.onFinish();
    }

    /**
     * Chooses between two layouts of the bitmap. When it is taller than the free canvas, it is
     * scaled down by scale and centred horizontally by offsetX. Otherwise it keeps its size and is
     * moved down by offsetY. reset() comes first so that the post-calls do not stack on an earlier
     * transform.
     */
    public final void updateMatrix() {
        this.matrix.reset();

        if (this.bitmapHeight > this.canvasHeight) {
            this.matrix.postScale(this.scale, this.scale);
            this.matrix.postTranslate(this.offsetX, 0.0F);
        } else {
            this.matrix.postTranslate(0.0F, this.offsetY);
        }
    }

    /**
     * Preselects the first folder and loads all of its files into BrushView, then restores the
     * eraser stroke width and bitmap size from preferences. It is called only when hasBrushes is
     * true, so brushFolders[0] exists.
     */
    public final void loadBrushBitmaps() {
        this.brushAdapter.selectPosition(0);
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] assets = this.getActivity().getAssets().list("brushes/" + this.brushFolders[0]);

            for (int i = 0; i < assets.length; i++) {
                BrushItem brushItem = new BrushItem(-1, "brushes/" + this.brushFolders[0] + "/" + assets[i]);

                bitmaps.add(BrushBitmapLoader.load(this.getContext(), brushItem.path, -1));
            }
            this.brushView.setBitmaps(bitmaps);
            this.brushView.setStrokeWidth(getSavedEraserSize());
            this.brushView.setSizeBitmap(getSavedBrushWidth());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a colour wheel dialog starting at white. The colour is applied to BrushView only when
     * OK is pressed, so live selection and Cancel leave the brush unchanged.
     */
    public void showColorPicker() {
        final ColorPickerDialogBuilder createColorPickerDialog = ColorPickerDialogBuilder.with(this.getContext());
        createColorPickerDialog.setTitle("Choose color");
        createColorPickerDialog.initialColor(Color.WHITE);
        createColorPickerDialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        createColorPickerDialog.density(12);
        createColorPickerDialog.setOnColorSelectedListener(color -> {
        });
        createColorPickerDialog.setPositiveButton("OK", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int color, Integer[] colors) {
                BrushFragment.this.brushView.setColor(color);
            }
        });

        createColorPickerDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        createColorPickerDialog.build().show();
    }

    // Without brush assets the first tab is removed, so positions are shifted by one
    public final int getTabIndex(TabLayout.Tab tab) {
        // Example without brushes: the eraser tab, now at position 0, returns 1, and the light tab
        // at position 3 returns 4.
        int tabIndex = tab.getPosition();
        if (!BrushFragment.this.hasBrushes) {
            tabIndex++;
        }
        return tabIndex;
    }


    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup calls below depend on each other's fields in this exact order.
        View view = inflater.inflate(R.layout.fragment_brushes, container, false);

        bindViews(view);
        setupListeners();
        setupBrushView();
        setupColorAdapter();
        setupBrushList();
        setupButtons();

        // Starts in texture bitmap mode (mode 1) with the brush tab's listeners. Without brushes,
        // the tab selected in setupBrushList has already set up the solid colour mode.
        if (this.hasBrushes) {
            this.brushView.setMode(1);
            this.sizeSeekBar.setOnSeekBarChangeListener(this.sizeListener);
            this.alphaSeekBar.setOnSeekBarChangeListener(this.alphaListener);
            this.sizeValueText.setText(this.brushView.getSizeBitmap() + "");
            this.alphaValueText.setText(this.brushView.getAlphaPaint() + "");
            this.sizeSeekBar.setProgress(this.brushView.getSizeBitmap());
            // getAlphaPaint already gives the 0-100 scale that the alpha listeners write.
            this.alphaSeekBar.setProgress(this.brushView.getAlphaPaint());
        }

        return view;
    }

    /**
     * Must be called before onCreateView, because setupBrushView reads this field at once.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    /**
     * Only tabs with a custom view that contains an android.R.id.text1 view are recoloured; the
     * rest are left as they are.
     */
    public final void setTabTextColor(TabLayout.Tab tab, int colorRes) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView textView = tabView.findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setTextColor(ContextCompat.getColor(this.getContext(), colorRes));
            }
        }
    }

    /**
     * The callback is cleared again in onDetach.
     */
    public void setCallback(BrushCallback callback) {
        this.callback = callback;
    }

    /**
     * Looks up every view and reads the screen size in pixels. It also registers the tab, eraser
     * and first-layout listeners, so setupBrushView and the layout fit can use these values.
     */
    public void bindViews(final View parent) {

        this.brushContainer = parent.findViewById(R.id.linear_brushes);
        this.tabLayout = parent.findViewById(R.id.tablayout_brushes);
        this.recyclerView = parent.findViewById(R.id.listBrushes);
        this.customBrushesPanel = parent.findViewById(R.id.custom_brushes);
        this.eraserPanel = parent.findViewById(R.id.eraser_brushes);
        this.backButton = parent.findViewById(R.id.btnBack_brush);
        this.headerFrame = parent.findViewById(R.id.pip_header_cut);
        this.sizeSeekBar = parent.findViewById(R.id.sizeBitmap);
        this.eraserSeekBar = parent.findViewById(R.id.sizeEraser);
        this.alphaSeekBar = parent.findViewById(R.id.alphaBitmap);
        this.eraserValueText = parent.findViewById(R.id.txtEraser);
        this.alphaValueText = parent.findViewById(R.id.txtAlpha);
        this.sizeValueText = parent.findViewById(R.id.txtSizeBitmap);
        // The bar is positioned before its listener is attached further down, so this does not
        // trigger a save or touch brushView, which does not exist yet.
        this.eraserValueText.setText(this.getSavedEraserSize() + "");
        this.eraserSeekBar.setProgress(this.getSavedEraserSize());
        this.saveButton = parent.findViewById(R.id.btnSave_brush);
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        ImageView imvCircle = parent.findViewById(R.id.imvCircle);
        this.colorItems = new ArrayList<>();
        this.sizePreview = parent.findViewById(R.id.circleSize);
        this.sizePreview.setShow(false);

        TabStyler.apply(this.tabLayout, this.getActivity());
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Without brushes, the smallest logical index is 1, which is the eraser tab.
                int i = !BrushFragment.this.hasBrushes ? 1 : 0;
                if (BrushFragment.getTabIndexOf(BrushFragment.this,tab) >= i) {
                    tab.setIcon(BrushFragment.this.unselectedTabIcons[BrushFragment.getTabIndexOf(BrushFragment.this,tab)]);
                    BrushFragment.applyTabTextColor(BrushFragment.this,tab, R.color.main_title_text);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The icon array is indexed by the logical index, so for the solid colour tab at
                // position 1 without brushes, selectedTabIcons[2] is used.
                tab.setIcon(BrushFragment.this.selectedTabIcons[BrushFragment.getTabIndexOf(BrushFragment.this,tab)]);
               BrushFragment.applyTabTextColor(BrushFragment.this,tab, R.color.red_main);

                // Each case sets the panel, the BrushView mode, the list adapter and the seek bar
                // listener pair, then shows the current values. Cases 0 and 1 return early. Cases
                // 2 to 4 break so that the shared setProgress calls at the end run.
                switch (BrushFragment.getTabIndexOf(BrushFragment.this,tab)) {
                    case 0:
                        // Brush tab: the list shows asset thumbnails, and the size bar reflects
                        // the bitmap size rather than the stroke width.
                        BrushFragment.this.showBrushPanel();
                        if (BrushFragment.getBrushView(BrushFragment.this) != null) {
                            BrushFragment.getBrushView(BrushFragment.this).setEraserMode(false);
                        }
                        BrushFragment.getRecyclerView(BrushFragment.this).setAdapter(BrushFragment.this.brushAdapter);

                        BrushFragment.getBrushView(BrushFragment.this).setMode(1);

                        BrushFragment.this.sizeSeekBar.setOnSeekBarChangeListener(BrushFragment.this.sizeListener);
                        BrushFragment.this.alphaSeekBar.setOnSeekBarChangeListener(BrushFragment.this.alphaListener);
                        BrushFragment.this.sizeSeekBar.setProgress(BrushFragment.getBrushView(BrushFragment.this).getSizeBitmap());
                        BrushFragment.this.sizeValueText.setText(BrushFragment.getBrushView(BrushFragment.this).getSizeBitmap() + "");
                        BrushFragment.this.alphaValueText.setText(BrushFragment.getBrushView(BrushFragment.this).getAlphaPaint() + "");
                        return;
                    case 1:
                        // Eraser tab: only the eraser panel is shown. Its bar keeps the listener
                        // set in bindViews, so no listener swap is needed.
                        BrushFragment.this.showEraserPanel();
                        BrushFragment.getBrushView(BrushFragment.this).setEraserMode(true);
                        return;
                    case 2:
                        BrushFragment.this.showBrushPanel();
                        BrushFragment.getBrushView(BrushFragment.this).setMode(2);
                        BrushFragment.getBrushView(BrushFragment.this).setEraserMode(false);
                        BrushFragment.getRecyclerView(BrushFragment.this).setAdapter(BrushFragment.this.colorAdapter);

                        BrushFragment.this.sizeSeekBar.setOnSeekBarChangeListener(BrushFragment.this.solidSizeListener);
                        BrushFragment.this.alphaSeekBar.setOnSeekBarChangeListener(BrushFragment.this.solidAlphaListener);
                        BrushFragment.this.sizeValueText.setText(((int) BrushFragment.getBrushView(BrushFragment.this).getStrokeWidthSolid()) + "");
                        BrushFragment.this.alphaValueText.setText(BrushFragment.getBrushView(BrushFragment.this).getAlphaPaint() + "");
                        break;
                    case 3:
                        BrushFragment.this.showBrushPanel();
                        BrushFragment.getBrushView(BrushFragment.this).setMode(3);
                        BrushFragment.getBrushView(BrushFragment.this).setEraserMode(false);
                        BrushFragment.getRecyclerView(BrushFragment.this).setAdapter(BrushFragment.this.colorAdapter);

                        BrushFragment.this.sizeSeekBar.setOnSeekBarChangeListener(BrushFragment.this.textureSizeListener);
                        BrushFragment.this.alphaSeekBar.setOnSeekBarChangeListener(BrushFragment.this.textureAlphaListener);
                        BrushFragment.this.sizeValueText.setText(((int) BrushFragment.getBrushView(BrushFragment.this).getStrokeWidthSolid()) + "");
                        BrushFragment.this.alphaValueText.setText(BrushFragment.getBrushView(BrushFragment.this).getAlphaPaint() + "");
                        break;
                    case 4:
                        BrushFragment.this.showBrushPanel();
                        BrushFragment.getBrushView(BrushFragment.this).setMode(4);
                        BrushFragment.getBrushView(BrushFragment.this).setEraserMode(false);
                        BrushFragment.getRecyclerView(BrushFragment.this).setAdapter(BrushFragment.this.colorAdapter);

                        BrushFragment.this.sizeSeekBar.setOnSeekBarChangeListener(BrushFragment.this.lightSizeListener);
                        BrushFragment.this.alphaSeekBar.setOnSeekBarChangeListener(BrushFragment.this.blurListener);
                        BrushFragment.this.sizeValueText.setText(((int) BrushFragment.getBrushView(BrushFragment.this).getStrokeWidthSolid()) + "");
                        BrushFragment.this.alphaValueText.setText(BrushFragment.getBrushView(BrushFragment.this).blurRadiusLight + "");
                        break;
                    default:
                        return;
                }
                // The new listeners are already in place, but they ignore changes not made by the
                // user, so positioning the bars here does not feed back into brushView.
                BrushFragment.this.sizeSeekBar.setProgress((int) BrushFragment.getBrushView(BrushFragment.this).getStrokeWidthSolid());
                // On the light tab the second bar is the blur radius.
                BrushFragment.this.alphaSeekBar.setProgress(BrushFragment.getTabIndexOf(BrushFragment.this, tab) == 4 ? BrushFragment.getBrushView(BrushFragment.this).blurRadiusLight : BrushFragment.getBrushView(BrushFragment.this).getAlphaPaint());
            }
        });

        // Set up before the per-tab icons below; tabs 0 to 4 are assumed to exist at this point
        // because no tab has been removed yet.
        TabColors.apply(this.unselectedTabIcons, this.selectedTabIcons, this.tabLayout);

        this.tabLayout.getTabAt(0).setIcon(this.selectedTabIcons[0]);
        this.tabLayout.getTabAt(1).setIcon(this.unselectedTabIcons[1]);
        this.tabLayout.getTabAt(2).setIcon(this.unselectedTabIcons[2]);
        this.tabLayout.getTabAt(3).setIcon(this.unselectedTabIcons[3]);
        this.tabLayout.getTabAt(4).setIcon(this.unselectedTabIcons[4]);

        // Unlike the other bars, this listener has no fromUser check. showEraserPanel's
        // setProgress also sets the eraser width, re-saves the size and shows the preview whenever
        // the value differs.
        this.eraserSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BrushFragment.this.eraserValueText.setText(progress + "");
                BrushFragment.getBrushView(BrushFragment.this).setStrokeWidth(progress);
                // Each move writes the size to preferences, so the eraser panel and the next
                // session start from the last value.
                BrushFragment.saveEraserSizeOf(BrushFragment.this,progress);
                if (BrushFragment.this.initialEraser) {
                    BrushFragment.this.initialEraser = false;
                }
                sizePreview.setShow(true);
                sizePreview.setSize(progress);
                sizePreview.setAlphaPaint(255);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePreview.setShow(false);
            }
        });

        // On the first layout pass, fit the bitmap into the space left between header, list and tabs
        this.tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.fitListener = new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (BrushFragment.this.firstLayout) {

                    // Example: with a 2340 px screen, a 150 px header, a 200 px list and 150 px
                    // tabs, canvasHeight is 1840.
                    BrushFragment.this.canvasHeight = BrushFragment.getScreenHeight(BrushFragment.this) - BrushFragment.this.headerFrame.getHeight() - BrushFragment.getRecyclerView(BrushFragment.this).getHeight() - BrushFragment.getTabLayout(BrushFragment.this).getHeight();
                    // With a bitmap 2000 px tall, scale is 1840 / 2000 = 0.92. With a 1080 px wide
                    // screen and bitmap, offsetX = (1080 - 1080 * 0.92) / 2 = 43.2.
                    BrushFragment.this.scale = (float) BrushFragment.getCanvasHeight(BrushFragment.this) / (float) BrushFragment.getBitmapHeight(BrushFragment.this);
                    BrushFragment.this.offsetX = ((float) BrushFragment.getScreenWidth(BrushFragment.this) - (BrushFragment.getBitmapWidth(BrushFragment.this) * BrushFragment.getScale(BrushFragment.this))) / 2.0F;
                    // This works out to (canvasHeight - bitmapHeight) / 2. For a 1000 px tall
                    // bitmap and a canvas of 1840, offsetY = 420, which updateMatrix uses because
                    // the bitmap fits.
                    BrushFragment.this.offsetY = ((float) BrushFragment.getScreenHeight(BrushFragment.this) - BrushFragment.this.headerFrame.getHeight() - BrushFragment.getRecyclerView(BrushFragment.this).getHeight() - BrushFragment.getTabLayout(BrushFragment.this).getHeight() - BrushFragment.getBitmapHeight(BrushFragment.this)) / 2.0F;
                    BrushFragment.refreshMatrix(BrushFragment.this);
                    // The listener stays registered until the view is destroyed and fires on
                    // every layout pass, so this flag keeps the fit from being recomputed and
                    // overwriting the matrix.
                    BrushFragment.this.firstLayout = false;
                }
            }
        });
    }









    /**
     * Writes the "alpha"/"alpha" preference with apply(); this class only writes it, from
     * onDestroy.
     */
    public final void saveAlpha(int alpha) {
        Editor editor = this.getContext().getSharedPreferences("alpha", Context.MODE_PRIVATE).edit();
        editor.putInt("alpha", alpha);
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the stored alpha back to fully opaque, 255, whenever the fragment is destroyed.
        this.saveAlpha(255);
    }

    @Override
    public void onDestroyView() {
        // The window's observer outlives this view, so the fit listener is taken off it here.
        this.getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.fitListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the save and back handlers would find no callback until setCallback is
        // called again.
        this.callback = null;
    }

    /**
     * Shows the list and the brush bars and clears eraser mode, so switching from the eraser tab
     * back to any paint tab stops erasing.
     */
    public void showBrushPanel() {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.customBrushesPanel.setVisibility(View.VISIBLE);
        // View.INVISIBLE keeps the list's space. The canvas height measured
        // once from the list height therefore stays valid.
        this.eraserPanel.setVisibility(View.INVISIBLE);
        this.brushView.setEraserMode(false);
    }

    /**
     * Reloads the saved eraser size into the label and bar each time the eraser tab is opened. The
     * list is made invisible rather than gone, for the same layout reason given in showBrushPanel.
     */
    public void showEraserPanel() {
        this.eraserValueText.setText(this.getSavedEraserSize() + "");
        this.eraserSeekBar.setProgress(this.getSavedEraserSize());
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.customBrushesPanel.setVisibility(View.INVISIBLE);
        this.eraserPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The host receives the edited bitmap through onSave, and onFinish when the user backs out.
     */
    public interface BrushCallback {
        void onSave(Bitmap bitmap);

        void onFinish();
    }

    /**
     * These static helpers only forward to fields or methods of the given fragment; the listener
     * classes above reach the fragment's state through them.
     */
    private static int getBitmapWidth(BrushFragment brushFragment) {
        return brushFragment.bitmapWidth;
    }

    private static int getBitmapHeight(BrushFragment brushFragment) {
        return brushFragment.bitmapHeight;
    }

    private static int getScreenWidth(BrushFragment brushFragment) {
        return brushFragment.screenWidth;
    }

    private static int getScreenHeight(BrushFragment brushFragment) {
        return brushFragment.screenHeight;
    }

    private static int getCanvasHeight(BrushFragment brushFragment) {
        return brushFragment.canvasHeight;
    }

    private static float getScale(BrushFragment brushFragment) {
        return brushFragment.scale;
    }

    /**
     * Rebuilds the shared Matrix from the values just computed in the layout listener.
     */
    private static void refreshMatrix(BrushFragment brushFragment) {
        brushFragment.updateMatrix();
    }

    private static BrushView getBrushView(BrushFragment brushFragment) {
        return brushFragment.brushView;
    }

   private static RecyclerView getRecyclerView(BrushFragment brushFragment) {
        return brushFragment.recyclerView;
    }

    private static TabLayout getTabLayout(BrushFragment brushFragment) {
        return brushFragment.tabLayout;
    }

    private static void applyTabTextColor(BrushFragment brushFragment,TabLayout.Tab tab, int colorRes) {
        brushFragment.setTabTextColor(tab,colorRes);
    }

    /**
     * Same mapping as getTabIndex, so the icon arrays and the tab switch see the shifted index
     * when the brush tab is missing.
     */
    private static int getTabIndexOf(BrushFragment brushFragment,TabLayout.Tab tab) {
        return brushFragment.getTabIndex(tab);
    }

    /**
     * Used by the eraser bar on each progress change.
     */
    private static void saveEraserSizeOf(BrushFragment brushFragment,int size) {
        brushFragment.saveEraserSize(size);
    }



}
