/*
 * Shows a blur slider and a label with its number. The slider starts at the value given to
 * setStartValue, default 10. Each later change updates the label and is forwarded to the
 * BlurListener.
 */
package app.cut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import luxury.art.remove.background.photo.editor.R;

public class BlurFragment extends Fragment{

    public SeekBar blurSeekBar;
    public TextView blurCountText;
    public BlurListener listener;
    public View rootView;
    /**
     * Read only in onCreateView, so setting it after the view exists does not move the slider.
     */
    public int startValue = 10;


    /**
     * Sets the value the slider starts at when its view is made.
     */
    public void setStartValue(int blurValue) {
        startValue = blurValue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.cut_blur_fragment, container, false);
        blurSeekBar = (SeekBar)rootView.findViewById(R.id.seekbar_blur_cut);
        blurCountText = (TextView)rootView.findViewById(R.id.tvBlurCount);

        int defaultBlurValue = startValue;

        blurCountText.setText(String.valueOf(defaultBlurValue));
        // Set before the change listener is attached, so the starting value is not sent to the
        // listener.
        blurSeekBar.setProgress(defaultBlurValue);


        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether from a drag or from code, since fromUser
                // is not checked.
                blurCountText.setText(String.valueOf(progress));
                // Called without a check, so setListener must run before the slider can move.
                listener.onBlurChanged(seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return rootView;
    }

    public void setListener(BlurListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the slider's current progress on each step.
     */
    public interface BlurListener{
        void onBlurChanged(int blurSize);
    }

}
