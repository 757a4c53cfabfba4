/*
 * Shows an image crop screen. onCreateView inflates the layout and briefly scrolls its button
 * footer, and onStart builds a CropView around the bitmap given to setSourceBitmap, centres it in
 * a container and wires eleven mode buttons plus ok, apply and cancel to one shared click
 * listener. A mode tap sets the matching CropView mode and highlights that button. Ok and apply
 * send the crop view's edge positions to the CropCallback, and cancel sends onCancel.
 * setSourceBitmap should run before onStart, and setCallback before any ok, apply or cancel tap,
 * since those paths read the fields they set.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import lib.crop.CropView;
import luxury.art.remove.background.photo.editor.R;

public class ImageCropFragment extends Fragment {
	/**
	 * Set only through setCallback; applyCrop, cancelCrop and dismissCrop call it without a null
	 * check.
	 */
	public CropCallback callback;
	/**
	 * Reset to null on every onStart and passed to the CropView constructor.
	 */
	public String outputPath;
	public Bitmap sourceBitmap;
	/**
	 * False until onStart runs; applyCrop and cancelCrop do nothing while it is false.
	 */
	public boolean cropReady = false;
	/**
	 * One instance serves every button and routes each tap to myClickHandler by view id.
	 */
	public View.OnClickListener clickListener = new ClickHandler();
	/**
	 * Filled in onStart with eleven buttons, where index i is the button for CropView mode i.
	 */
	public Button modeButtons[];
	public Context context;
	public CropView cropView;

	/**
	 * Does nothing until onStart sets cropReady, so taps before the crop view exists are ignored.
	 */
	public final void cancelCrop() {
		if (cropReady) {
			callback.onCancel();
		}
	}

	public final void applyCrop() {
		if (cropReady) {
			// Reports the four edges in the order left, top, right, bottom, as CropView reports
			// them at the moment of the tap.
			callback.onCrop(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
		}
	}

	/**
	 * Unlike cancelCrop, it skips the cropReady check, so it reaches the callback even before
	 * onStart.
	 */
	public void dismissCrop() {
		callback.onCancel();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		final View rootView = inflater.inflate(R.layout.fragment_crop, container, false);

		final HorizontalScrollView scrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView);
		final LinearLayout footer = (LinearLayout) rootView.findViewById(R.id.ll_fragment_crop_footer);

		// Scroll past the first footer item, then back to the start.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// getMeasuredWidth is 0 until the first child has been measured, so this relies on
				// layout having run within the 500 ms delay.
				scrollView.scrollTo(footer.getChildAt(0).getMeasuredWidth(), 0);
			}
		}, 500);
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs one second after the scroll above and returns the footer to its left edge.
				scrollView.fullScroll(View.FOCUS_LEFT);
			}
		}, 1500);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the host activity, which onStart passes to the CropView constructor.
		context = getActivity();
	}

	public void setSourceBitmap(Bitmap sourceBitmap) {
		this.sourceBitmap = sourceBitmap;
	}

	public void setCallback(CropCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Resets every mode button to the plain colour, then highlights one. The index must be 0..10,
	 * and onStart must already have filled modeButtons.
	 */
	public void selectMode(int index) {
		// Colours are looked up through getActivity(), so this must run while the fragment is
		// attached.
		for (int i = 0; i < modeButtons.length; ++i) {
			modeButtons[i].setTextColor(ContextCompat.getColor(this.getActivity(), R.color.main_title_text));
		}

		modeButtons[index].setTextColor(ContextCompat.getColor(this.getActivity(), R.color.red_main));
	}

	public void myClickHandler(View view) {
		// Button n maps to mode n-1. For example, button4 sets CropView mode 3 and highlights
		// modeButtons[3], so the mode and the highlight stay in step. Ok and apply both run
		// applyCrop, and ids not listed are ignored.
		int id = view.getId();

		if (id == R.id.button1) {
			cropView.setMode(0);

			selectMode(0);
		} else if (id == R.id.button2) {
			cropView.setMode(1);

			selectMode(1);
		} else if (id == R.id.button3) {
			cropView.setMode(2);

			selectMode(2);
		} else if (id == R.id.button4) {
			cropView.setMode(3);

			selectMode(3);
		} else if (id == R.id.button5) {
			cropView.setMode(4);

			selectMode(4);
		} else if (id == R.id.button6) {
			cropView.setMode(5);

			selectMode(5);
		} else if (id == R.id.button7) {
			cropView.setMode(6);

			selectMode(6);
		} else if (id == R.id.button8) {
			cropView.setMode(7);

			selectMode(7);
		} else if (id == R.id.button9) {
			cropView.setMode(8);

			selectMode(8);
		} else if (id == R.id.button10) {
			cropView.setMode(9);

			selectMode(9);
		} else if (id == R.id.button11) {
			cropView.setMode(10);

			selectMode(10);
		} else if (id == R.id.button_ok) {
			applyCrop();
		} else if (id == R.id.button_apply_action) {
			applyCrop();
		} else if (id == R.id.button_cancel_action) {
			cancelCrop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		outputPath = null;
		// Set before the crop view is built, so ok, apply and cancel work from the first tap after
		// start.
		cropReady = true;

		// The crop area is the full screen width and the screen height less 156 pixels; on a 1080
		// by 2340 display that is 1080 by 2184.
		int widthPx = this.getResources().getDisplayMetrics().widthPixels;
		int heightPx = this.getResources().getDisplayMetrics().heightPixels - 156;
		cropView = new CropView(context, outputPath, widthPx, heightPx, sourceBitmap, 1);
		((RelativeLayout) getView().findViewById(R.id.crop_view_container)).addView(cropView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT) {
			{
				// The view keeps its own size and is centred both ways.
				addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			}
		});

		// The order must match myClickHandler: index i holds button(i+1), the button for mode i.
		modeButtons = new Button[11];
		modeButtons[0] = getView().findViewById(R.id.button1);
		modeButtons[1] = getView().findViewById(R.id.button2);
		modeButtons[2] = getView().findViewById(R.id.button3);
		modeButtons[3] = getView().findViewById(R.id.button4);
		modeButtons[4] = getView().findViewById(R.id.button5);
		modeButtons[5] = getView().findViewById(R.id.button6);
		modeButtons[6] = getView().findViewById(R.id.button7);
		modeButtons[7] = getView().findViewById(R.id.button8);
		modeButtons[8] = getView().findViewById(R.id.button9);
		modeButtons[9] = getView().findViewById(R.id.button10);
		modeButtons[10] = getView().findViewById(R.id.button11);

		for (Button b : modeButtons) {
			b.setOnClickListener(clickListener);
		}

		// Ok, apply and cancel share the same listener and are told apart by id in myClickHandler.
		getView().findViewById(R.id.button_ok).setOnClickListener(clickListener);
		getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
		getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

		// Every start begins in mode 0, with button1 highlighted.
		selectMode(0);
		cropView.setMode(0);
	}

	/**
	 * Non-static, so it can call the enclosing fragment's myClickHandler.
	 */
	public class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			myClickHandler(v);
		}
	}

	/**
	 * onCrop receives the CropView edge positions; onCancel is sent by cancelCrop and dismissCrop.
	 */
	public static interface CropCallback {
		public void onCrop(int left, int top, int right, int bottom);

		public void onCancel();
	}
}
