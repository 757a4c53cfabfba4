/*
 * Hosts a CropView over a scaled copy of the given bitmap and routes the tool's buttons to it.
 * onCreate keeps the activity, which onCreateView needs for the toast and the screen size, and
 * which the eraser and onActivityResult use for file and intent work. The seek bar sets the
 * CropView's image count. The eraser writes the current cut-out to a private file and starts
 * CutActivity with the drawn points, and onActivityResult reads that file back into the CropView.
 * onDestroyView drops the view and listener references, after which the guarded click and result
 * paths do nothing.
 */
package app.motion.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import art.luxury.activity.CutActivity;

import app.editor.util.BitmapScaler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import luxury.art.remove.background.photo.editor.R;

/**
 * Motion tool: the user draws on a CropView, can refine the cut-out in CutActivity, and the result
 * goes out through ActionListener. setBitmap must be called before the view is created, because
 * onCreateView scales and shows that bitmap.
 */
public class MotionFragment extends Fragment implements View.OnClickListener, CropView.CropListener {

    public View rootView;
    public Bitmap bitmap;

    public ActionListener actionListener;

    public ImageButton applyButton;

    public AppCompatSeekBar seekBar;

    public CropView cropView;

    public LinearLayout.LayoutParams layoutParams;

    public LinearLayout container;

    public FragmentActivity activity;

    public TextView countView;

    public LinearLayout footer;


    /**
     * Progress 0 and 1 both become 1, so progress 0 shows "1" and the count never drops below 1.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress <= 1) {
                countView.setText(String.valueOf(1));

                cropView.setImageCount(1);
            } else {
                countView.setText(String.valueOf(progress));

                cropView.setImageCount(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Fragment needs a public no-argument constructor so the framework can recreate it.
     */
    public MotionFragment() {

    }

    /**
     * The arguments are empty, so the bitmap and listener arrive only through the setters.
     */
    public static MotionFragment newInstance() {
        MotionFragment fragment = new MotionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void notifyDismiss() {
        if (actionListener != null) {
            // forced is true only here; the buttons pass false.
            actionListener.onClose(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_motion, container, false);
        applyButton = (ImageButton) rootView.findViewById(R.id.button_apply_action);

        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        rootView.findViewById(R.id.btnEraser).setOnClickListener(this);

        this.container = (LinearLayout) rootView.findViewById(R.id.linear);

        FrameLayout headerLayout = (FrameLayout) rootView.findViewById(R.id.apply_header);

        footer = (LinearLayout) rootView.findViewById(R.id.footer);
        seekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seekBar);
        countView = (TextView) rootView.findViewById(R.id.tvCount);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        applyButton.setOnClickListener(this);

        Toast.makeText(activity, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();

        // The screen size in pixels sets the box the bitmap is fitted into.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int headerHeight = (int) getResources().getDimension(R.dimen.header_height);
        // Fit the bitmap into the screen area between header and footer, then center it there
        bitmap = BitmapScaler.scale(bitmap, screenWidth, screenHeight - headerHeight * 2);
        // Example: a 1080x1920 screen with a 150 px header gives a 1080x1620 box. If the scaled
        // bitmap is 1080x810, offsetY is (1620 - 810) / 2 = 405 and offsetX is 0.
        int offsetY = (screenHeight - headerHeight * 2 - bitmap.getHeight()) / 2;
        int offsetX = (screenWidth - bitmap.getWidth()) / 2;
        // The CropView must exist before setProgress(5) below, because the seek bar listener calls
        // it.
        cropView = new CropView(getContext(), bitmap, this);

        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        // The header height is added to both vertical margins, so in the example each is 555. That
        // leaves a 1920 - 1110 = 810 px tall CropView in a screen-sized container.
        layoutParams.setMargins(offsetX, offsetY + headerHeight, offsetX, offsetY + headerHeight);

        this.container.addView(cropView, layoutParams);

        headerLayout.bringToFront();

        // INVISIBLE, unlike GONE, keeps the footer's space, so showing it later does not shift the
        // layout.
        footer.setVisibility(View.INVISIBLE);


        // A change made in code still calls onProgressChanged, with fromUser false, which sets the
        // CropView count to 5.
        seekBar.setProgress(5);

        // The text is set directly because no callback fires if the bar already stood at 5.
        countView.setText("5");
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code must match the eraser branch. The CropView must still exist, since
        // onDestroyView clears it. The intent data is only checked, never read.
        if (requestCode == 2312 && resultCode == Activity.RESULT_OK && data != null && cropView != null) {
            try {
                FileInputStream fileInputStream = activity.openFileInput(CutActivity.MOTION_FILE);
                // decodeStream returns null for a file it cannot decode, and that null reaches
                // setCroppedBitmap.
                Bitmap result = BitmapFactory.decodeStream(fileInputStream);
                fileInputStream.close();

                cropView.setCroppedBitmap(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // onCreateView replaces this with the scaled copy.
        this.bitmap = bitmap;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here because onCreateView and the click handlers use it.
        activity = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is gone the click and result handlers find null and skip their work. A
        // recreated view needs setActionListener again.
        actionListener = null;
        cropView = null;
        rootView = null;
    }

    /**
     * CropListener callback. btnReset hides the footer and the eraser button again.
     */
    @Override
    public void showControls() {
        rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_apply_action: {
                if (cropView == null) {
                    return;
                }
                // Pressing apply before the CropView is finished closes the tool the same way as
                // cancel.
                if (cropView.isFinished()) {
                    Bitmap bitmap = cropView.getResultBitmap();
                    if (actionListener != null) {
                        actionListener.onApply(bitmap);
                    }
                } else {
                    if (actionListener != null) {
                        actionListener.onClose(false);
                    }
                }
            }
            return;
            case R.id.button_cancel_action: {
                if (actionListener != null) {
                    actionListener.onClose(false);
                }
            }
            return;
            case R.id.btnEraser: {
                if (cropView != null) {
                    Bitmap cutout = cropView.getCroppedBitmap();
                    // putParcelableArrayListExtra takes an ArrayList, hence the cast; it throws if
                    // getPointsList returns another kind of List.
                    ArrayList<Point> points = (ArrayList<Point>) cropView.getPointsList();

                    // The cropped bitmap is handed to CutActivity through a private file
                    // The same file name is read back in onActivityResult after CutActivity
                    // returns with request code 2312. PNG is lossless, so the quality value
                    // 100 has no effect.
                    try (FileOutputStream fos = activity.openFileOutput(CutActivity.MOTION_FILE, Context.MODE_PRIVATE)) {
                        cutout.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } catch (Exception e) {
                        // without the file CutActivity has nothing to refine
                        return;
                    }

                    Intent iCutActivity = new Intent(activity, CutActivity.class);
                    // Extras travel by string key, so these names must stay identical in the
                    // receiving activity.
                    iCutActivity.putParcelableArrayListExtra("crop_path", points);
                    iCutActivity.putExtra("from", 999);
                    iCutActivity.putParcelableArrayListExtra("points", cropView.getListPoint());
                    iCutActivity.putExtra("boundLeft", cropView.getBoundLeft());
                    iCutActivity.putExtra("boundTop", cropView.getBoundTop());

                    startActivityForResult(iCutActivity, 2312);
                }
            }
            break;
            case R.id.btnReset: {
                if (cropView != null) {
                    // After a reset the footer and eraser stay hidden until the CropView calls
                    // showControls again.
                    cropView.reset();
                    rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.btnEraser).setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    public interface ActionListener {
        /**
         * onApply receives the CropView's result bitmap. onClose's forced flag is true only from
         * notifyDismiss.
         */
        void onApply(Bitmap bitmap);

        void onClose(boolean forced);
    }
}
