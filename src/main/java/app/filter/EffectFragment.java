/*
 * Runs a blur editor over a BlurEffectView with three modes: focal (0), motion (1) and radial (2).
 * Before the view is created, setSourceBitmap must supply the image and setListener the receiver
 * of back and save. onCreateView looks up the widgets, then calls setupListeners, setupBlurView,
 * loadPreviews and setDefaults in that order. Each seek bar maps its progress linearly into a blur
 * parameter. All bars share one timestamp that throttles live updates to one per 250 ms, and
 * releasing a bar always applies its final value. Save hands the blurred bitmap to onApply, and
 * the eraser passes both bitmaps to the host activity.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.feature.cut.BlurEffectView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.motion.ui.MotionFragment;
import app.util.ImageMatrix;

import luxury.art.remove.background.photo.editor.R;

public class EffectFragment extends Fragment
{
    public TextView distanceFocalValueText;
    public TextView sizeFocalValueText;
    public TextView hardnessValueText;
    public TextView fadeValueText;
    public TextView motionValueText;
    public TextView motionAngleValueText;
    public TextView motionFadeValueText;
    public TextView radialValueText;
    public TextView fadeRadialValueText;
    /**
     * Built in setupBlurView; the buttons and every seek bar drive it, and it supplies the result
     * bitmap.
     */
    public BlurEffectView blurView;
    /**
     * Set by setSourceBitmap and read by setupBlurView, loadPreviews and the eraser button, so it
     * must be non-null before onCreateView.
     */
    public Bitmap sourceBitmap;
    public RoundedImageView focalImage;
    public RoundedImageView motionImage;
    public RoundedImageView focalMask;
    public RoundedImageView motionMask;
    public RoundedImageView radialMask;
    public RoundedImageView radiusImage;
    public LinearLayout focalOptions;
    public LinearLayout motionOptions;
    public LinearLayout radialOptions;

    public SeekBar motionFadeSeek;
    public SeekBar distanceFocalSeek;
    public SeekBar fadeFocalSeek;
    public SeekBar sizeFocalSeek;
    public SeekBar hardnessSeek;
    public SeekBar motionSeek;
    public SeekBar motionAngleSeek;
    public SeekBar radialSeek;
    public SeekBar fadeRadialSeek;
    public MotionFragment.ActionListener listener;
    public ImageButton backButton;
    public ImageButton saveButton;
    public ImageButton eraserButton;
    public RelativeLayout container;
    /**
     * Created in onCreateView on the thread that runs it, and used only to defer preview building.
     */
    public Handler handler;

    public EffectFragment()
    {
    }

    public static EffectFragment newInstance()
    {
        return new EffectFragment();
    }
    /**
     * One timestamp in milliseconds shared by all seek bars, so moving any bar also resets the
     * throttle window for the others.
     */
    public long lastProgressUpdate = 0;

    public static long getLastUpdate(EffectFragment fragment)
    {
        return fragment.lastProgressUpdate;
    }

    /**
     * Returns the value it stores, so a caller can stamp and read the time in one call.
     */
    public static long setLastUpdate(EffectFragment fragment, long time)
    {
        fragment.lastProgressUpdate = time;
        return time;
    }

    /**
     * Works at the bitmap's own size and fits it on screen with a matrix. The preview area
     * reserves 112 + 44 = 156 dp for the bars. For example, a 2000 px tall screen at density 2
     * leaves 2000 - 312 = 1688 px. The matrix comes from ImageMatrix.createFitMatrix for the full
     * screen width and that height.
     */
    public final void setupBlurView()
    {
        blurView = new BlurEffectView(this.getContext(), sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        int realHeight = getResources().getDisplayMetrics().heightPixels;
        int realWidht = getResources().getDisplayMetrics().widthPixels;
        int offset = 112;
        offset += 44;
        int previewHeight = (int) (realHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, getResources().getDisplayMetrics()));
        Matrix matrix = ImageMatrix.createFitMatrix(sourceBitmap, realWidht, previewHeight);
        blurView.setMatrixSetup(matrix);
        container.addView(blurView);
    }

    /**
     * Uses INVISIBLE rather than GONE because the thumbnail listeners compare against INVISIBLE to
     * decide whether to open a panel.
     */
    public final void hideOptionPanels()
    {
        focalOptions.setVisibility(View.INVISIBLE);
        motionOptions.setVisibility(View.INVISIBLE);
        radialOptions.setVisibility(View.INVISIBLE);
    }

    public void onBackClicked()
    {
        listener.onClose(true);
    }

    public final void setupListeners()
    {
        // eraser listener
        eraserButton.setOnClickListener(view -> {
            // The cast requires the host activity to be FrameEditorActivity, otherwise a
            // ClassCastException is thrown. The eraser gets the "effect" tag, the unblurred source
            // and the current blurred bitmap.
            FrameEditorActivity mainActivity = (FrameEditorActivity) getActivity();
            mainActivity.openEraser("effect", sourceBitmap, blurView.getBitmap());
        });
        // back listenter
        backButton.setOnClickListener(view -> onBackClicked());
        // save listenter
        saveButton.setOnClickListener(view -> listener.onApply(blurView.getBitmap()));
        // focal image listener
        focalImage.setOnClickListener(view -> {
            hideMaskViews();
            // The visibility is read before all panels are hidden. Tapping the thumbnail of the
            // panel already open closes it, and tapping another thumbnail opens that one.
            int visibility = focalOptions.getVisibility();
            hideOptionPanels();
            if (visibility == View.INVISIBLE)
            {
                focalOptions.setVisibility(View.VISIBLE);
            }
            // The mode switches and the mask shows even when the tap only closed the panel.
            blurView.setModeView(0);
            focalMask.setVisibility(View.VISIBLE);
        });
        // radial image listener
        radiusImage.setOnClickListener(view -> {
            hideMaskViews();
            int visibility = radialOptions.getVisibility();
            hideOptionPanels();
            if (visibility == View.INVISIBLE)
            {
                radialOptions.setVisibility(View.VISIBLE);
            }
            // Mode 2 selects the radial blur.
            blurView.setModeView(2);
            radialMask.setVisibility(View.VISIBLE);
        });
        // motion image listener
        motionImage.setOnClickListener(view -> {
            hideMaskViews();
            int visibility = motionOptions.getVisibility();
            hideOptionPanels();
            if (visibility == View.INVISIBLE)
            {
                motionOptions.setVisibility(View.VISIBLE);
            }
            motionMask.setVisibility(View.VISIBLE);
            // Mode 1 selects the motion blur.
            blurView.setModeView(1);
        });
        // seekbar listener para o fade focal
        fadeFocalSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                fadeValueText.setText("" + progress);
                // This throttles live updates. If any bar was stamped 100 ms ago, this change only
                // updates the label. The stamp is refreshed even when fromUser is false, so
                // programmatic changes also consume the window.
                if (System.currentTimeMillis() - getLastUpdate(EffectFragment.this) > 250)
                {
                    setLastUpdate(EffectFragment.this, System.currentTimeMillis());
                    // The fade maps into 0..255; for example, progress 70 gives 70 * 255 / 100 =
                    // 178.5.
                    if (fromUser) blurView.setFadeFocal(scaleProgress(progress, 0f, 255f));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Stamping at touch start means changes in the first 250 ms of a drag only move
                // the label.
                setLastUpdate(EffectFragment.this, System.currentTimeMillis());
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                // Applied without the throttle, so a final value that was skipped during the drag
                // still reaches the view.
                blurView.setFadeFocal(scaleProgress(progress, 0f, 255f));
                fadeValueText.setText("" + progress);
            }
        });
        // seekbar listener para o fadeRadial
        fadeRadialSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                fadeRadialValueText.setText("" + progress);
                if (System.currentTimeMillis() - getLastUpdate(EffectFragment.this) > 250)
                {
                    setLastUpdate(EffectFragment.this, System.currentTimeMillis());
                    // The radial fade uses the same 0..255 range as the focal fade.
                    if (fromUser) blurView.setFadeRadial(scaleProgress(progress, 0f, 255f));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {
                setLastUpdate(EffectFragment.this, System.currentTimeMillis());
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                blurView.setFadeRadial(scaleProgress(progress, 0f, 255f));
                fadeRadialValueText.setText("" + progress);
            }
        });
        // seekbar listener para o sizeFocal
        sizeFocalSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                sizeFocalValueText.setText("" + progress);
                if (System.currentTimeMillis() - getLastUpdate(EffectFragment.this) > 250)
                {
                    setLastUpdate(EffectFragment.this, System.currentTimeMillis());
                    // The size range starts at 1, not 0; progress 25 gives 1 + 25 * 299 / 100 =
                    // 75.75.
                    if (fromUser) blurView.setSizeFocal(scaleProgress(progress, 1f, 300f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                setLastUpdate(EffectFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                blurView.setSizeFocal(scaleProgress(progress, 1f, 300f));
                sizeFocalValueText.setText("" + progress);
            }
        });
        // seekbar listener para o hardness
        hardnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                hardnessValueText.setText("" + progress);
                if (System.currentTimeMillis() - getLastUpdate(EffectFragment.this) > 250)
                {
                    setLastUpdate(EffectFragment.this, System.currentTimeMillis());
                    // With the range 0..100, the hardness equals the progress as a float.
                    if (fromUser) blurView.setHardness(scaleProgress(progress, 0f, 100f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                setLastUpdate(EffectFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                blurView.setHardness(scaleProgress(progress, 0f, 100f));
                hardnessValueText.setText("" + progress);
            }
        });
        // seekbar listener para o distanceFocal
        distanceFocalSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                distanceFocalValueText.setText("" + progress);
                if (System.currentTimeMillis() - getLastUpdate(EffectFragment.this) > 250)
                {
                    setLastUpdate(EffectFragment.this, System.currentTimeMillis());
                    // The focal blur uses a very small range; progress 25 gives 0.0005 and
                    // progress 100 gives 0.002.
                    if (fromUser) blurView.setBlurFocal(scaleProgress(progress, 0f, 0.002f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                setLastUpdate(EffectFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                blurView.setBlurFocal(scaleProgress(progress, 0f, 0.002f));
                distanceFocalValueText.setText("" + progress);
            }
        });
        // seekbar listener para o motionfade
        motionFadeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                motionFadeValueText.setText("" + progress);
                if (System.currentTimeMillis() - getLastUpdate(EffectFragment.this) > 250)
                {
                    setLastUpdate(EffectFragment.this, System.currentTimeMillis());
                    // The motion fade shares the 0..255 fade range.
                    if (fromUser) blurView.setFadeMotion(scaleProgress(progress, 0f, 255f));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {
                setLastUpdate(EffectFragment.this, System.currentTimeMillis());
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                blurView.setFadeMotion(scaleProgress(progress, 0f, 255f));
                motionFadeValueText.setText("" + progress);
            }
        });
        // seekbar listener para o distance do motion
        motionSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                motionValueText.setText("" + progress);
                if (System.currentTimeMillis() - getLastUpdate(EffectFragment.this) > 250)
                {
                    setLastUpdate(EffectFragment.this, System.currentTimeMillis());
                    // Passes both the fraction, such as progress 25 giving 0.25, and the raw
                    // progress.
                    if (fromUser) blurView.setDistanceMotion(normalizeProgress(progress, 0f, 1f), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                setLastUpdate(EffectFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                blurView.setDistanceMotion(normalizeProgress(progress, 0f, 1f), progress);
                motionValueText.setText("" + progress);
            }
        });
        // seekbar listener para o radialSeek
        radialSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBarMotionAngle, final int progress, boolean fromUser)
            {
                radialValueText.setText("" + progress);
                if (System.currentTimeMillis() - getLastUpdate(EffectFragment.this) > 250)
                {
                    setLastUpdate(EffectFragment.this, System.currentTimeMillis());
                    // The radius maps into 0..0.1; progress 50 gives 0.05.
                    if (fromUser) blurView.setValueBlurRadius(scaleProgress(progress, 0f, 0.1f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarMotionAngle)
            {
                setLastUpdate(EffectFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarMotionAngle)
            {
                int progress = seekBarMotionAngle.getProgress();
                blurView.setValueBlurRadius(scaleProgress(progress, 0f, 0.1f));
                radialValueText.setText("" + progress);
            }
        });
        // The angle listener is set up separately, but it follows the same throttle pattern.
        setupAngleListener();
    }

    /**
     * The angle's upper bound is half the BlurEffectView's current motion distance. The same angle
     * progress therefore gives a different value after the motion distance changes.
     */
    public final void setupAngleListener(){
        motionAngleSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBarMotionAngle, int progress, boolean fromUser)
            {
                motionAngleValueText.setText("" + progress);
                if (System.currentTimeMillis() - getLastUpdate(EffectFragment.this) > 250)
                {
                    setLastUpdate(EffectFragment.this, System.currentTimeMillis());
                    // For example, if getDistanceMotion returns 0.5 and progress is 40, the angle
                    // is 40 * 0.25 / 100 = 0.1.
                    if (fromUser)
                        blurView.setAngleMotion(scaleProgress(progress, 0f, blurView.getDistanceMotion() / 2f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBarMotionAngle)
            {
                setLastUpdate(EffectFragment.this, System.currentTimeMillis());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBarMotionAngle)
            {
                int progress = seekBarMotionAngle.getProgress();
                // Reads the motion distance again at release, so the value applied matches the
                // distance at that moment.
                blurView.setAngleMotion(scaleProgress(progress, 0f, blurView.getDistanceMotion() / 2f));
                motionAngleValueText.setText("" + progress);
            }
        });
    }

    public final void loadPreviews()
    {
        // Posted to the Handler's looper, so the thumbnails are built after onCreateView returns
        // rather than while the view is inflating.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Quarter-size copy for thumbnails using integer division; for example, 1203x801
                // becomes 300x200.
                Bitmap bit = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 4, sourceBitmap.getHeight() / 4, false);
                // A single preview view is reused. Each thumbnail is taken right after switching
                // its mode, setting a mid-range value of 50 and invalidating.
                BlurEffectView view = new BlurEffectView(EffectFragment.this.getContext(), bit, bit.getWidth(), bit.getHeight());
                view.setMatrixSetup(new Matrix());
                //setup and invalidate de preview
                view.setModeView(0);
                // Progress 50 maps to 0.001 in the focal range.
                view.setBlurFocal(scaleProgress(50, 0f, 0.002f));
                view.invalidate();
                focalImage.setImageBitmap(view.getBitmap());
                //setup and invalidate de preview
                view.setModeView(1);
                // Progress 50 gives a motion fraction of 0.5.
                view.setDistanceMotion(normalizeProgress(50, 0f, 1f), 50);
                view.invalidate();
                motionImage.setImageBitmap(view.getBitmap());
                //setup and invalidate de preview
                view.setModeView(2);
                // Progress 50 gives a radius of 0.05.
                view.setValueBlurRadius(scaleProgress(50, 0f, 0.1f));
                view.invalidate();
                radiusImage.setImageBitmap(view.getBitmap());
            }
        });
        // Runs before the posted thumbnails are built and marks focal as the selected mode at
        // start.
        hideMaskViews();
        focalMask.setVisibility(View.VISIBLE);
    }

    public final void hideMaskViews()
    {
        focalMask.setVisibility(View.INVISIBLE);
        radialMask.setVisibility(View.INVISIBLE);
        motionMask.setVisibility(View.INVISIBLE);
    }

    /**
     * Each bar is set and its value is also pushed to blurView directly. When the value changes,
     * setProgress reaches the listeners with fromUser false, which only update labels and the
     * timestamp.
     */
    public final void setDefaults()
    {
        // set motion params
        motionSeek.setProgress(25);
        // The motion distance must be set before the angle, because the angle's bound reads
        // getDistanceMotion.
        blurView.setDistanceMotion(normalizeProgress(25, 0f, 1f), 25);
        motionValueText.setText("25");
        // set motion fade
        motionFadeSeek.setProgress(70);
        blurView.setFadeMotion(scaleProgress(70, 0f, 255f));
        motionFadeValueText.setText("70");
        // set motion angle
        motionAngleSeek.setProgress(0);
        // An angle progress of 0 gives 0 whatever the motion distance is.
        blurView.setAngleMotion(scaleProgress(0, 0f, blurView.getDistanceMotion() / 2f));
        motionAngleValueText.setText("0");
        // set radial
        radialSeek.setProgress(50);
        blurView.setValueBlurRadius(scaleProgress(50, 0f, 0.1f));
        radialValueText.setText("50");
        // set radial fade
        fadeRadialSeek.setProgress(70);
        blurView.setFadeRadial(scaleProgress(70, 0f, 255f));
        fadeRadialValueText.setText("70");
        // set blur focal
        distanceFocalSeek.setProgress(25);
        blurView.setBlurFocal(scaleProgress(25, 0f, 0.002f));
        distanceFocalValueText.setText("25");
        // set fade focal
        fadeFocalSeek.setProgress(70);
        blurView.setFadeFocal(scaleProgress(70, 0f, 255f));
        fadeValueText.setText("70");
        // set size focal
        sizeFocalSeek.setProgress(25);
        blurView.setSizeFocal(scaleProgress(25, 1f, 300f));
        sizeFocalValueText.setText("25");
        // set size hardness
        hardnessSeek.setProgress(25);
        blurView.setHardness(scaleProgress(25, 0f, 100f));
        hardnessValueText.setText("25");
    }

    /**
     * The divisor 100 treats progress 100 as max and 0 as min, for example scaleProgress(50, 1f,
     * 300f) = 1 + 50 * 299 / 100 = 150.5. The division is done in float because (max - min) is a
     * float.
     */
    public float scaleProgress(int progress, float min, float max)
    {
        return min + progress * (max - min) / 100;
    }


    // lifecycle das fragments
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState)
    {
        // Uses the root's context, so a null root throws here.
        View view = LayoutInflater.from(root.getContext()).inflate(R.layout.effect_fragment, root, false);
        container = (RelativeLayout) view.findViewById(R.id.layout);
        distanceFocalSeek = (SeekBar) view.findViewById(R.id.DistanceFocal);
        fadeFocalSeek = (SeekBar) view.findViewById(R.id.fadeFocal);
        sizeFocalSeek = (SeekBar) view.findViewById(R.id.sizeFocal);
        hardnessSeek = (SeekBar) view.findViewById(R.id.hardnessFocal);
        motionSeek = (SeekBar) view.findViewById(R.id.seekBarMotion);
        motionFadeSeek = (SeekBar) view.findViewById(R.id.seekBarMotionFade);
        motionAngleSeek = (SeekBar) view.findViewById(R.id.seekBarMotionAngle);
        radialSeek = (SeekBar) view.findViewById(R.id.seekBarRadial);
        fadeRadialSeek = (SeekBar) view.findViewById(R.id.fadeRadial);
        focalImage = (RoundedImageView) view.findViewById(R.id.imvFocal);
        motionImage = (RoundedImageView) view.findViewById(R.id.imvMotion);
        radiusImage = (RoundedImageView) view.findViewById(R.id.imvRadius);
        focalMask = (RoundedImageView) view.findViewById(R.id.maskFocal);
        motionMask = (RoundedImageView) view.findViewById(R.id.maskMotion);
        radialMask = (RoundedImageView) view.findViewById(R.id.maskRadial);
        focalOptions = (LinearLayout) view.findViewById(R.id.optionFocal);
        motionOptions = (LinearLayout) view.findViewById(R.id.optionMotion);
        radialOptions = (LinearLayout) view.findViewById(R.id.optionRadial);
        distanceFocalValueText = (TextView) view.findViewById(R.id.textValueDistanceFocal);
        sizeFocalValueText = (TextView) view.findViewById(R.id.textValuesizeFocal);
        hardnessValueText = (TextView) view.findViewById(R.id.textValuehardnessFocal);
        fadeValueText = (TextView) view.findViewById(R.id.textValueFade);
        motionValueText = (TextView) view.findViewById(R.id.textValueseekBarMotion);
        motionAngleValueText = (TextView) view.findViewById(R.id.textValueseekBarMotionAngle);
        motionFadeValueText = (TextView) view.findViewById(R.id.textValueseekBarMotionFade);
        radialValueText = (TextView) view.findViewById(R.id.textValueseekBarRadial);
        fadeRadialValueText = (TextView) view.findViewById(R.id.textValuefadeRadial);
        backButton = (ImageButton)view.findViewById(R.id.btnBack);
        saveButton = (ImageButton)view.findViewById(R.id.btnSave);
        eraserButton = (ImageButton)view.findViewById(R.id.btnEraser);
        // The no-argument Handler binds to the looper of the thread running onCreateView.
        handler = new Handler();
        // The listeners go in before setDefaults, so its setProgress calls pass through them.
        // setupBlurView must come before setDefaults, which calls into blurView.
        setupListeners();
        setupBlurView();
        loadPreviews();
        setDefaults();

        return view;
    }

    public void setSourceBitmap(Bitmap bitmap)
    {
        // Scales to the bitmap's own width and height; a null bitmap throws.
        sourceBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
    }

    public void setListener(MotionFragment.ActionListener edit)
    {
        this.listener = edit;
    }

    /**
     * Uses the same linear formula as scaleProgress, mapping 0..100 into min..max.
     */
    public float normalizeProgress(int p, float min, float max)
    {
        return min + p * (max - min) / 100;
    }
}
