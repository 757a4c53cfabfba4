/*
 * Provides the eraser tool panel: size and hardness sliders, eraser, redraw and zoom selectors,
 * and undo and redo buttons, passing each action to an EraserListener. newInstance stores size and
 * hardness as arguments, onCreate reads them back, and onCreateView seeds the sliders with them
 * before bindSliders attaches the slider listeners. Undo and redo taps go to a CollageView. Other
 * code can enable those buttons and reset the zoom icon through the overridden setUndoEnabled,
 * setRedoEnabled and resetZoomIcon. A local broadcast, registered per view and removed in
 * onDestroyView, can swap which callback the eraser and redraw controls send.
 */
package app.cut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import luxury.art.remove.background.photo.editor.R;

public class EraserFragment extends Fragment implements CollageItem, DialogClickListener {

    /**
     * Needed before onCreateView, because selectEraser there reaches setEraserActive through
     * clearSelections; most taps also call it with no null check.
     */
    public EraserListener listener;
    /**
     * Optional: undo and redo taps are ignored while it is null.
     */
    public CollageView undoRedoListener;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    public TextView hardnessText;
    public TextView sizeText;

    public ImageView redoButton, undoButton;

    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;

    /**
     * The selected state marks the current tool. After any select method, exactly one of the three
     * is selected.
     */
    public ImageButton eraserButton, redrawButton,zoomButton;

    /**
     * A new receiver is made on each onCreateView and unregistered in onDestroyView.
     */
    public ToggleReceiver toggleReceiver;
    public View rootView;
    /**
     * Captured in onCreate and used for both registering and unregistering the receiver, so both
     * calls go to the same LocalBroadcastManager.
     */
    public FragmentActivity context;

    /**
     * Zero when the fragment was made without arguments, because getInt defaults to 0.
     */
    public int size;
    public int hardness;

    /**
     * The "size" and "hardness" keys must match the ones read back in onCreate().
     */
    public static EraserFragment newInstance(int size, int hardness) {
        EraserFragment fragment = new EraserFragment();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        fragment.setArguments(args);
        return fragment;
    }

    public void selectEraser() {
        // Through clearSelections, this also sends setEraserActive(true).
        clearSelections();
        eraserButton.setSelected(true);
    }

    /**
     * Runs after onCreateView seeds the sliders, so the initial progress triggers no listener calls.
     * onProgressChanged fires on every step; the Finished callbacks fire once, when a drag ends.
     */
    public final void bindSliders() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(String.valueOf(progress));
                listener.onSizeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSizeChangeFinished();
            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessText.setText(String.valueOf(progress));
                listener.onHardnessChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onHardnessChangeFinished();
            }
        });
    }

    public void selectRedraw() {
        this.clearSelections();
        redrawButton.setSelected(true);
    }

    public final void registerToggleReceiver() {
        toggleReceiver = new ToggleReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("toggle-broadcastintent");
        LocalBroadcastManager.getInstance(context).registerReceiver(toggleReceiver, intentFilter);
    }

    /**
     * Always sends setEraserActive(true), so eraser and redraw both leave erasing active;
     * selectZoom overrides that afterwards.
     */
    public void clearSelections() {
        redrawButton.setSelected(false);
        eraserButton.setSelected(false);
        zoomButton.setSelected(false);
        listener.setEraserActive(true);
    }

    public void selectZoom() {
        clearSelections();
        zoomButton.setSelected(true);
        // Comes after clearSelections, so the listener gets true and then false, and zoom ends
        // with erasing off. Undo and redo are disabled here, and no select method shown re-enables
        // them.
        listener.setEraserActive(false);
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);
        hardnessText = (TextView)rootView.findViewById(R.id.tvHardnessCount);
        sizeText = (TextView)rootView.findViewById(R.id.tvSizeCount);
        sizeSeekBar = (SeekBar)rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar)rootView.findViewById(R.id.seekbar_hardness_cut);
        // Seeded before bindSliders attaches listeners, so these values reach no callback.
        sizeSeekBar.setProgress(this.size);
        hardnessSeekBar.setProgress(this.hardness);
        sizeText.setText(String.valueOf(this.size));
        hardnessText.setText(String.valueOf(this.hardness));
        undoButton = rootView.findViewById(R.id.btn_eraser_undo_cut);
        redoButton = rootView.findViewById(R.id.btn_eraser_redo_cut);

        eraserLayout = rootView.findViewById(R.id.layout_eraser);
        redrawLayout = rootView.findViewById(R.id.layout_redraw);
        zoomLayout = rootView.findViewById(R.id.layout_zoom);
        zoomButton = rootView.findViewById(R.id.btn_zoom_cut);
        eraserButton = rootView.findViewById(R.id.btn_eraser_cut);
        redrawButton = rootView.findViewById(R.id.btn_redraw_cut);

        TextView eraserTextView = rootView.findViewById(R.id.tvEraser);
        TextView redrawTextView = rootView.findViewById(R.id.tvRedraw);
        // Sends setEraserActive(true) through clearSelections, which is why listener must already
        // be set.
        selectEraser();

        // Both start disabled until outside code calls setUndoEnabled or setRedoEnabled.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (undoRedoListener != null) {
                        undoRedoListener.a();
                    }
                }
            });
        redoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (undoRedoListener != null) {
                        undoRedoListener.b();
                    }
                }
            });
        // Also called by setListener, so the listener can be told twice: once when set and again
        // each time the view is created.
        if (listener != null) {
            listener.onViewAttached(this);
        }
        // The row and its icon button get the same action, so tapping either selects the tool.
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEraserSelected();
                selectEraser();
            }
        });
        redrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRedrawSelected();
                selectRedraw();
            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEraserSelected();
                selectEraser();
            }
        });
        redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRedrawSelected();
                selectRedraw();
            }
        });
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zoom sends no select callback to the listener, only setEraserActive(false).
                selectZoom();
            }
        });
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectZoom();
            }
        });
        bindSliders();
        // Registered once per created view, which pairs each registration with the unregister in
        // onDestroyView.
        registerToggleReceiver();
        return rootView;
    }

    public void setListener(EraserListener listener) {
        this.listener = listener;
        // Dereferences the argument at once, so passing null throws.
        this.listener.onViewAttached(this);
    }

    public void setUndoRedoListener(CollageView undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    @Override
    public void setRedoEnabled(boolean redoEnabled) {
        // Null until onCreateView runs, so calls that arrive earlier are ignored rather than
        // failing.
        if (this.redoButton != null) {
            this.redoButton.setEnabled(redoEnabled);
        }
    }

    @Override
    public void setUndoEnabled(boolean undoEnabled) {
        if (this.undoButton != null) {
            this.undoButton.setEnabled(undoEnabled);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the same keys newInstance wrote; a missing key gives 0.
            size = getArguments().getInt("size");
            hardness = getArguments().getInt("hardness");
        }
        // Set here, before onCreateView registers the receiver with it.
        this.context = getActivity();
    }

    @Override
    public void onDestroyView() {
        // Uses the same context and receiver instance that registerToggleReceiver used.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(toggleReceiver);
        super.onDestroyView();
    }

    @Override
    public void resetZoomIcon()
    {
        // Ignored before the view exists; nothing in this class sets any other icon.
        if (zoomButton != null)
            zoomButton.setImageResource(R.drawable.ic_zoom_in);
    }

    /**
     * With swapped true, the two modes swap callbacks: the redraw controls call onEraserSelected
     * and the eraser controls call onRedrawSelected, while each still highlights its own button.
     * With false, the normal pairing is restored.
     */
    public void switchMode(boolean swapped) {

        if (swapped) {
            redrawButton.setOnClickListener((View v) -> {
                listener.onEraserSelected();
                selectRedraw();
            });
            redrawLayout.setOnClickListener((View v) -> {
                listener.onEraserSelected();
                selectRedraw();
            });
            eraserButton.setOnClickListener((View v) -> {
                listener.onRedrawSelected();
                selectEraser();
            });
            eraserLayout.setOnClickListener((View v) -> {
                listener.onRedrawSelected();
                selectEraser();
            });
        }else {
            eraserLayout.setOnClickListener((View v) -> {
                listener.onEraserSelected();
                selectEraser();
            });
            redrawLayout.setOnClickListener((View v) -> {
                listener.onRedrawSelected();
                selectRedraw();
            });
            eraserButton.setOnClickListener((View v) -> {
                listener.onEraserSelected();
                selectEraser();
            });
            redrawButton.setOnClickListener((View v) -> {
                listener.onRedrawSelected();
                selectRedraw();
            });
        }

        // Clicking the highlighted tool makes its new listener run at once, so the EraserListener
        // hears the mode under the new pairing. For example, with eraser highlighted and swapped
        // true, onRedrawSelected is sent and eraser stays highlighted. If zoom was selected,
        // neither button is selected, so redraw is clicked.
        final ImageButton selectedButton = (eraserButton.isSelected()) ? eraserButton : redrawButton;
        selectedButton.performClick();
    }

    /**
     * Size and hardness send a value on each slider step and a Finished call when a drag ends.
     * setEraserActive is true for eraser and redraw and false for zoom.
     */
    public interface EraserListener {
        void setEraserActive(boolean isActive);

        void onViewAttached(CollageItem undoStateListener);

        void onHardnessChanged(int hardness);

        void onHardnessChangeFinished();

        void onSizeChanged(int size);

        void onRedrawSelected();

        void onEraserSelected();

        void onSizeChangeFinished();


    }

    public class ToggleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is checked again even though the filter already limits it.
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("toggle-broadcastintent")) {
               // Defaults to false, so a broadcast without the extra restores the normal pairing.
               final boolean swapped =  intent.getBooleanExtra("isToggle", false);
              switchMode(swapped);
           }
        }
    }
}
