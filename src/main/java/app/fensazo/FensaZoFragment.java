/*
 * Runs a brush-based mask editor over a source bitmap, set up by the mode argument. onCreateView
 * inflates the layout and wires views, tabs and buttons, then scales the bitmaps to the display
 * width and builds a BlurEditor whose inputs depend on the mode. The brush tab passes size and
 * hardness to the editor, stores them in the "setting" SharedPreferences and shows a preview
 * circle in the container; the blur tab, kept only in "blur" mode, passes blur values. A one-shot
 * layout listener fits the editor into the space left by the bars. Save hands a bitmap to the
 * EditListener; in "eraser_sticker" mode it first maps the erase mask back onto the sticker and
 * clips the sticker with it.
 */
package app.fensazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cut.BlurFragment;
import app.cut.CollageItem;
import app.cut.EraserFragment;

import art.luxury.activity.FrameEditorActivity;

import com.google.android.material.tabs.TabLayout;

import app.model.StickerView;
import app.core.util.TabStyler;
import app.util.ImageMatrix;

import luxury.art.remove.background.photo.editor.R;

/**
 * Callers must set the source bitmap before the view is created, because onCreateView scales it at
 * once. For "eraser_sticker" they must also set the sticker view and offset, which setupEditor
 * reads in that same pass.
 */
public class FensaZoFragment extends Fragment {

    /**
     * Cleared in onDetach. The back button and finishEditing check it for null before calling it.
     */
    public EditListener listener;

    /**
     * scaleBitmaps replaces both bitmaps with copies scaled to the display width. maskBitmap may
     * be null and is passed to the editor only in the default eraser branch.
     */
    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;

    /**
     * Created in setupEditor and released in onDetach.
     */
    public BlurEditor editor;

    public BlurFragment blurSlider;
    public BlurFragment.BlurListener blurSliderListener;

    public EraserFragment brushController;
    public EraserFragment.EraserListener brushListener;

    /**
     * "blur", "colorSplash" and "eraser_sticker" each pick their own branch in setupEditor; any
     * other value opens the plain eraser.
     */
    public String mode;
    public Context context;

    public View rootView;
    public TextView headerText;
    public FrameLayout contentFrame;
    public ImageButton backButton;
    public ImageButton saveButton;
    public LinearLayout toggleButton;
    public RelativeLayout container;
    public ImageView imageView;
    public TabLayout tabLayout;
    /**
     * Set when the blur tab is selected, so that the next size or hardness callback is swallowed
     * once and then resets its flag.
     */
    public boolean skipStrokeUpdate = false;
    public boolean skipHardnessUpdate = false;

    public StickerView stickerView;
    /**
     * In eraser_sticker setup these offsets are subtracted from the sticker's translation before
     * the frame scale is applied.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Built only in the eraser_sticker branch and inverted on save, so the erase mask can be drawn
     * back in sticker space.
     */
    public Matrix stickerMatrix;
    /**
     * Cached in onCreate or onAttach; the toggle button uses it to send local broadcasts.
     */
    public FragmentActivity activity;

    /**
     * The mode travels in the arguments under "mode" and is read back in onCreate(Bundle).
     */
    public static FensaZoFragment newInstance(String mode) {
        FensaZoFragment fragment = new FensaZoFragment();

        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes the preview image only when it is currently a child of the container.
     */
    public final void detachImageView() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v == imageView) {
                removeFromContainer(imageView);
            }
        }
    }

    /**
     * Integer math, e.g. display 1920, tabs 100, footer 300, header 120, image 1000 gives 400
     * spare and returns 200; an odd 401 also gives 200. The result is negative when the image is
     * taller than the space.
     */
    public final float computeVerticalPadding() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        int tabHeight = tabLayout.getHeight();
        int footerHeight = contentFrame.getHeight();
        int headerHeight = rootView.findViewById(R.id.pip_header_cut).getHeight();
        int displayHeight = metric.heightPixels;
        int imgHeight = sourceBitmap.getHeight();

        int extraHeight = displayHeight - tabHeight - footerHeight - headerHeight - imgHeight;
        return (extraHeight / 2);
    }

    public final void setupEditor() {

        // Any unlisted mode, including the "null" default from onCreate(Bundle), takes the last branch
        // and uses maskBitmap as given.
        if (mode.equals("blur")) {
            // Blur mode keeps the layout's header text and the option row, and passes true where
            // colorSplash passes false.
            editor = new BlurEditor(getContext(), sourceBitmap, true);

        } else if (mode.equals("colorSplash")) {
            headerText.setText("Color Splash");
            editor = new BlurEditor(getContext(), sourceBitmap, false);
            View optionLayout = rootView.findViewById(R.id.optionLayout);
            optionLayout.setVisibility(View.GONE);
            saveButton.setImageResource(R.drawable.ic_save);
            saveButton.setColorFilter(Color.TRANSPARENT);

        } else if (mode.equals("eraser_sticker")) {
            headerText.setText(R.string.sticker_eraser);

            // The sticker is drawn into a bitmap the size of the source and becomes the editor's
            // mask. Its matrix is shifted by the negative offset and then scaled by the frame's
            // scale.
            Bitmap eraserStickers = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas can = new Canvas(eraserStickers);
            stickerMatrix = new Matrix();
            stickerMatrix.set(stickerView.getStickerData().getMatrix());

            stickerMatrix.postTranslate(-offsetX, -offsetY);
            // The cast requires the host activity to be a FrameEditorActivity; any other host
            // throws ClassCastException.
            float s = ImageMatrix.getScale(((FrameEditorActivity) getActivity()).frameView);
            // Mapping the origin {0,0} through the shifted matrix gives where the sticker's
            // top-left lands, and that point is the pivot for the scale.
            float[] pts = new float[] { 0, 0 };
            stickerMatrix.mapPoints(pts);
            stickerMatrix.postScale(s, s, pts[0], pts[1]);
            can.setMatrix(stickerMatrix);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            can.drawBitmap(stickerView.getSavedStickerBitmap(), stickerView.getStickerData().offsetX, stickerView.getStickerData().offsetY, paint);
            editor = new BlurEditor(getContext(), sourceBitmap, eraserStickers);
            View optionLayout = rootView.findViewById(R.id.optionLayout);
            optionLayout.setVisibility(View.GONE);
        } else {
            headerText.setText(R.string.eraser);
            View optionLayout = rootView.findViewById(R.id.optionLayout);
            optionLayout.setVisibility(View.GONE);

            editor = new BlurEditor(getContext(), sourceBitmap, maskBitmap);
        }

        // This links the editor and brushController in both directions, so brushController must
        // already exist: initViews creates it through setupTabs before scaleBitmaps calls this
        // method.
        editor.setOnUndoStateListener(brushController);
        // Saved size and hardness seed the brush; each defaults to 50 when nothing is stored.
        editor.setStrokeWidth(getSavedValue(0));
        editor.setBlurRadius(getSavedValue(1));
        brushController.setUndoRedoListener(editor.getOnUndoClick());
        // The editor is added as the container's latest child, so the preview image added later
        // sits above it.
        addToContainer(editor);
    }

    /**
     * Width becomes the display width and height keeps the aspect ratio: for 1000x500 on a
     * 1080-wide display, 1080 / 2.0 = 540. The cast truncates any fraction.
     */
    public final void scaleBitmaps() {
        int x_limit = sourceBitmap.getWidth();
        int y_limit = sourceBitmap.getHeight();
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, getActivity().getWindowManager().getDefaultDisplay().getWidth(), (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / (x_limit / (double) y_limit)), false);

        if (maskBitmap != null){
            x_limit = maskBitmap.getWidth();
            y_limit = maskBitmap.getHeight();
            // The mask is scaled with its own aspect ratio, so it lines up with the source only
            // when both share one ratio.
            maskBitmap = Bitmap.createScaledBitmap(maskBitmap, getActivity().getWindowManager().getDefaultDisplay().getWidth(), (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / (x_limit / (double) y_limit)), false);
        }

        // Runs after scaling so the editor is built from the scaled bitmaps.
        setupEditor();
    }

    public final void setupButtons() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap resultBitmap;
                if (mode.equals("eraser_sticker")) {

                    Bitmap eraseMask = editor.getMaskBitmap();
                    Bitmap  stickerBitmap = stickerView.getSavedStickerBitmap();

                    // reverse matrix
                    Matrix invertMat = new Matrix();
                    // The inverse takes points from source-bitmap space back to the sticker
                    // bitmap's own space.
                    stickerMatrix.invert(invertMat);

                    // m1 has the sticker's size. Drawing the erase mask through the inverse matrix
                    // lines erased pixels up with sticker pixels.
                    Bitmap m1 = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());
                    Canvas can = new Canvas(m1);
                    can.setMatrix(invertMat);
                    can.drawBitmap(eraseMask, 0, 0, null);

                    resultBitmap= Bitmap.createBitmap(m1.getWidth(), m1.getHeight(), m1.getConfig());
                    Canvas resultCanvas = new Canvas(resultBitmap);
                    resultCanvas.drawBitmap(m1, 0, 0, null);

                    Paint paint = new Paint();
                    // SRC_IN keeps the sticker's colour only where m1 already has alpha, so erased
                    // areas become transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    paint.setAntiAlias(true);
                    resultCanvas.drawBitmap(stickerView.getSavedStickerBitmap(), 0, 0, paint);

                    m1.recycle();
                } else {
                    // Every other mode returns the editor's original bitmap as the result.
                    resultBitmap = editor.getOriginalBitmap();
                }
                listener.onEditDone(resultBitmap);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFinish(false);
                }
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("toggle-broadcastintent");
                intent.setAction("toggle-broadcastintent");

                // Flips the editor between modes 1 and 2. isToggle is true when switching to 2 and
                // false when switching back to 1.
                if (editor.getMode() == 1) {
                    editor.setMode(2);
                    intent.putExtra("isToggle", true);
                } else {
                    editor.setMode(1);
                    intent.putExtra("isToggle", false);
                }
                // Sent through LocalBroadcastManager, so the intent stays inside the app process;
                // nothing is sent while activity is null.
                if (activity != null) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            }
        });
    }

    public final void initViews() {

        headerText = (TextView) rootView.findViewById(R.id.textView_header);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.content);
        backButton = (ImageButton) rootView.findViewById(R.id.btnBack);
        saveButton = (ImageButton) rootView.findViewById(R.id.btnSave);
        container = (RelativeLayout) rootView.findViewById(R.id.linear);
        imageView = (ImageView) rootView.findViewById(R.id.copedImage);
        tabLayout = rootView.findViewById(R.id.tablayout_cut);
        toggleButton = (LinearLayout) rootView.findViewById(R.id.btn_toggle);

        // createListeners must run before setupTabs, which hands brushListener and
        // blurSliderListener to the two panels; in the other order they would receive null.
        TabStyler.apply(tabLayout, context);
        createListeners();
        setupTabs(tabLayout);

        // The listener waits until contentFrame is laid out so the bar heights are real, then
        // removes itself so it runs only once. removeOnGlobalLayoutListener exists from JELLY_BEAN
        // on.
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int xSpace = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int ySpace = getActivity().getWindowManager().getDefaultDisplay().getHeight()
                        - contentFrame.getHeight()
                        - tabLayout.getHeight()
                        - headerText.getHeight();
                int imgHeight = sourceBitmap.getHeight();

                // For example, 1400 px of space and a 2000 px image give a scale of 0.7. A
                // 1080-wide image then becomes 756 wide, and a 162 px shift centres it.
                if (imgHeight > ySpace) {
                    float scaling = (float) ySpace / imgHeight;

                    editor.setScale(scaling);
                    float cntVScaledWidth = sourceBitmap.getWidth() * scaling;
                    float px = (xSpace - cntVScaledWidth) / 2;
                    editor.setTranslate(px);
                } else {
                    // When the image fits, only a vertical padding is passed to the editor.
                    float pY = computeVerticalPadding();
                    editor.setCavasMatrix(pY);
                }
            }
        });

        // Dropping the second tab in non-blur modes leaves onTabSelected's else branch, and so
        // blurSlider, reachable only in blur mode.
        if (!mode.equals("blur")) {
            tabLayout.removeTabAt(1);
        }
    }

    public final void createListeners() {
        brushListener = new EraserFragment.EraserListener() {
            @Override
            public void setEraserActive(boolean isActive) {
                // the eraser is off while the panel is in zoom mode
                editor.setStateZoom(!isActive);
            }

            @Override
            public void onViewAttached(CollageItem undoStateListener) {
            }

            @Override
            public void onSizeChangeFinished() {
                // The size preview is hidden once the drag ends; the hardness callback below does
                // the same.
                removeFromContainer(imageView);
            }

            @Override
            public void onHardnessChangeFinished() {
                removeFromContainer(imageView);
            }

            @Override
            public void onRedrawSelected() {
                editor.setRestore(true);
            }

            @Override
            public void onSizeChanged(int radius) {
                // Normally the new width goes to the editor, to the preferences and to the
                // preview. The first callback after the blur tab was selected is consumed without
                // effect and clears the flag.
                if (!skipStrokeUpdate) {
                    editor.setStrokeWidth(radius);
                    savePreference(0, radius);
                    showBrushPreview(0, radius);
                } else {
                    skipStrokeUpdate = false;
                }
            }

            @Override
            public void onHardnessChanged(int radius) {
                if (!skipHardnessUpdate) {
                    editor.setBlurRadius(radius);
                    savePreference(1, radius);
                    showBrushPreview(1, radius);
                } else {
                    skipHardnessUpdate = false;
                }
            }

            @Override
            public void onEraserSelected() {
                editor.setRestore(false);
            }
        };

        blurSliderListener = new BlurFragment.BlurListener() {
            @Override
            public void onBlurChanged(int value) {
                editor.setBlurBitmap(value);
            }
        };
    }

    public final void setupTabs(TabLayout tabLayout) {

        // The brush panel starts from the saved size and hardness, and the blur panel starts at
        // 100.
        brushController = EraserFragment.newInstance(getSavedValue(0),
                getSavedValue(1));
        brushController.setListener(brushListener);

        blurSlider = new BlurFragment();
        blurSlider.setStartValue(100);
        blurSlider.setListener(blurSliderListener);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Intentionally left blank
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Intentionally left blank
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Returning to tab 0 resets the editor to erase before the brush panel is shown.
                if (tab.getPosition() == 0) {
                    editor.setRestore(false);
                    replaceFragment(brushController);
                } else {
                    replaceFragment(blurSlider);
                    skipStrokeUpdate = true;
                    skipHardnessUpdate = true;
                }
                // The brush preview is hidden on every tab change.
                detachImageView();
            }

        });

        // Shows the brush panel at start, since adding the listener fires no selection.
        replaceFragment(brushController);
    }

    /**
     * Each panel goes into R.id.content under the same tag, replacing the previous one. commit
     * runs asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment, "fragmentBlur");
        transaction.commit();
    }

    public final void showBrushPreview(int brush, int value) {

        // The preview is removed first so it is never added twice; addView throws
        // IllegalStateException for a view that already has a parent. Re-adding also puts it on
        // top of the editor.
        removeFromContainer(imageView);
        Bitmap bitmap;
        if (brush == 0) {
            bitmap = createHardBrush(value);
        } else {
            bitmap = createSoftBrush(value);
        }
        imageView.setImageBitmap(bitmap);
        addToContainer(imageView);
    }

    public final void addToContainer(View view) {
        container.addView(view);
    }

    public final void removeFromContainer(View view) {
        container.removeView(view);
    }

    public final void savePreference(int type, int value) {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        // Type 0 writes "size" and any other type writes "hardness". apply writes to disk
        // asynchronously.
        prefsEditor.putInt((type == 0 ? "size" : "hardness"), value);
        prefsEditor.apply();
    }

    public final int getSavedValue(int type) {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);

        int def = 50;
        return settings.getInt((type == 0 ? "size" : "hardness"), def);
    }

    /**
     * The stroke width comes from the saved size, not from an argument.
     */
    public final Paint createEraserPaint(int hardness) {
        int size = getSavedValue(0);

        Paint curPaint = new Paint();
        curPaint.setAlpha(0);
        curPaint.setAntiAlias(true);
        curPaint.setStyle(Paint.Style.STROKE);
        curPaint.setStrokeJoin(Paint.Join.ROUND);
        curPaint.setStrokeCap(Paint.Cap.ROUND);
        curPaint.setStrokeWidth(size);
        // With the paint's alpha at 0, DST_IN scales the destination under the stroke by that
        // alpha.
        curPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // A blur is applied only when hardness is strictly between 0 and 100. For example, size 50
        // and hardness 60 give 50 * 40 * 1.8 / 200 = 18. At 0 or 100 the stroke has no mask
        // filter.
        if (hardness < 100 && hardness > 0) {
            if (hardness > 0) {
                float density = 1.8f;
                float blurAmount = size * (100 - hardness) * density / 200.0f;
                BlurMaskFilter filter = new BlurMaskFilter(blurAmount, BlurMaskFilter.Blur.NORMAL);

                curPaint.setMaskFilter(filter);
            } else {
                BlurMaskFilter filter = new BlurMaskFilter(size * 1.8f / 2.0f, BlurMaskFilter.Blur.NORMAL);
                curPaint.setMaskFilter(filter);
            }
        } else {
            curPaint.setMaskFilter(null);
        }

        return curPaint;
    }

    public Bitmap createHardBrush(int width) {
        // The width is clamped to at least 5, and the bitmap is 10 px wider than the circle. For
        // example, width 30 gives a 40x40 bitmap with radius 15 at its centre.
        width = Math.max(width, 5);
        int size = width + 10;
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(size, size, conf);
        Canvas canvas = new Canvas(bmp);

        Paint curPaint = new Paint();
        curPaint.setStrokeWidth(5f);
        curPaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(bmp.getWidth() / 2f, bmp.getHeight() / 2f, width / 2f, curPaint);

        // The clamped width is also written back as the saved size.
        savePreference(0, width);

        return bmp;
    }

    public Bitmap createSoftBrush(int width) {
        // For example, width 60 gives hardness 30 + 50 = 80 and strength 0.02. With a saved size
        // of 50, that is a 100 px bitmap and radius 50 - 1 = 49. Width 0 or 1 gives amount 0,
        // which becomes 4, so hardness is 54.
        int amount = width / 2;
        int hardness = amount >= 1 ? amount : 4;
        hardness += 50;

        float strength = (100 - hardness) * 0.001f;
        int size = getSavedValue(0) * 2;
        float radius = size / 2.0f - (size / 2.0f) * strength;

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(size, size, conf);
        Canvas canvas = new Canvas(bmp);

        Paint curPaint = new Paint();
        curPaint.setStrokeWidth(1f);
        curPaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(bmp.getWidth() / 2f, bmp.getHeight() / 2f, radius, curPaint);


        // The filled circle is copied into output, and the same circle's outline is then stroked
        // with the eraser paint to soften its edge.
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp
                .getHeight(), bmp.getConfig());

        Canvas can = new Canvas(output);

        Path path = new Path();
        path.addCircle(bmp.getWidth() / 2.0f, bmp.getHeight() / 2.0f, radius, Path.Direction.CW);

        final Paint paint = createEraserPaint(hardness);

        can.drawBitmap(bmp, 0, 0, null);
        can.drawPath(path, paint);

        // This stores twice the halved input, so width 60 and width 61 both save 60.
        savePreference(1, (hardness - 50) * 2);

        return output;
    }

    public void finishEditing() {
        if (listener != null) {
            // Sends true, where the back button sends false.
            listener.onFinish(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews creates brushController, setupButtons wires the clicks, and
        // scaleBitmaps then builds the editor. The layout listener, which reads editor, fires only
        // after that.
        rootView = inflater.inflate(R.layout.fragment_blur_eraser, container, false);
        // Context comes from the parent container, so it must be non-null here.
        context = container.getContext();

        initViews();
        setupButtons();
        scaleBitmaps();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives the string "null", which setupEditor treats as the default
            // eraser.
            mode = getArguments().getString("mode", "null");
        }

        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener and root view are dropped, and the editor's resources are released.
        listener = null;
        rootView = null;
        editor.release();
    }

    public void setEditListener(EditListener listener) {
        this.listener = listener;
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * onEditDone receives the result of the save button; onFinish gets false from the back button
     * and true from finishEditing.
     */
    public interface EditListener {

        void onEditDone(Bitmap bitmap);

        void onFinish(boolean close);

    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setMaskBitmap(Bitmap bitmap) {
        maskBitmap = bitmap;
    }

    /**
     * These static helpers each forward to the matching field or method of the given fragment.
     */
    public static TextView getHeaderText(FensaZoFragment fragment) {
        return fragment.headerText;
    }

    public static void saveSetting(FensaZoFragment fragment, int value1, int value2) {
        fragment.savePreference(value1, value2);
    }

    public static void detachView(FensaZoFragment fragment, View view) {
        fragment.removeFromContainer(view);
    }

    public static Bitmap getSourceBitmap(FensaZoFragment fragment) {
        return fragment.sourceBitmap;
    }

    public static void updatePreview(FensaZoFragment fragment, int value1, int value2) {
        fragment.showBrushPreview(value1, value2);
    }

    public static EraserFragment getBrushController(FensaZoFragment fragment) {
        return fragment.brushController;
    }

    public static BlurFragment getBlurSlider(FensaZoFragment fragment) {
        return fragment.blurSlider;
    }

    public static void clearImageView(FensaZoFragment fragment) {
        fragment.detachImageView();
    }

    public static BlurEditor getEditor(FensaZoFragment fragment) {
        return fragment.editor;
    }

    public static float getVerticalPadding(FensaZoFragment fragment) {
        return fragment.computeVerticalPadding();
    }

    public static Matrix getStickerMatrix(FensaZoFragment fragment) {
        return fragment.stickerMatrix;
    }

    public static EditListener getListener(FensaZoFragment fragment) {
        return fragment.listener;
    }

    /**
     * This overload returns the cached field, not the fragment's current host.
     */
    public static FragmentActivity getActivity(FensaZoFragment fragment) {
        return fragment.activity;
    }

    public static ImageView getImageView(FensaZoFragment fragment) {
        return fragment.imageView;
    }
}
