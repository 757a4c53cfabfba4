/*
 * Hosts an editing screen built around an EchoView. setSource must hand over the source bitmap and
 * a StickerView before the view exists. onViewCreated then wires the back, save and mode buttons,
 * shows the source image, and builds the EchoView from the sticker's saved bitmap inside the
 * layout container. Save passes the EchoView's bitmap to the result listener through onEditDone,
 * and back reports onFinish(false). setResultListener must be called before either button is
 * pressed.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.base.BaseFragment;
import app.fensazo.FensaZoFragment;
import app.echo.EchoView;
import app.model.StickerView;
import app.util.ActionBarHelper;

import luxury.art.remove.background.photo.editor.R;

public class EchoFragment extends BaseFragment {

    /**
     * Created only by initEchoView at the end of onViewCreated, so it is null until then.
     */
    public EchoView echoView;
    public ActionBarHelper loadingHelper;
    public StickerView sticker;
    public FensaZoFragment.EditListener resultListener;

    public Bitmap bitmap;
    public RelativeLayout container;

    public ImageView sourceView;
    public ImageButton backButton;
    public ImageButton saveButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_echo;
    }

    @Override
    public void onFragmentStart() {
    }

    @Override
    public void onFragmentStop() {

    }

    @Override
    public void onViewCreated(View view) {
        sourceView = (ImageView) view.findViewById(R.id.imvSrc);
        backButton = (ImageButton) view.findViewById(R.id.btnBack);
        saveButton = (ImageButton) view.findViewById(R.id.btnSave);

        backButton.setOnClickListener(v -> cancelEcho());

        saveButton.setOnClickListener(v -> {
            // Sends whatever the EchoView currently renders; a null resultListener here throws a
            // NullPointerException.
            resultListener.onEditDone(echoView.getBitmap());
        });

        // When setSource was never called the ImageView keeps whatever the layout gave it.
        if (bitmap != null)
            sourceView.setImageBitmap(bitmap);


        container = (RelativeLayout) view.findViewById(R.id.layout);

        view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard skips the mode toggle and toast if the EchoView has not been built
                // yet.
                if (echoView != null) {
                    echoView.switchMode();
                    Toast.makeText(context, "mode : " + echoView.getMode(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Must exist before initEchoView, because it is passed into the EchoView constructor.
        loadingHelper = new ActionBarHelper(this.getActivity());
        initEchoView();
    }

    /**
     * Needs sticker from setSource and the container lookup first, so it runs last in
     * onViewCreated. The height leaves 112dp for the bars. For example, a 2000px screen at density
     * 2 gives 2000 - 224 = 1776px.
     */
    public final void initEchoView() {
        echoView = new EchoView(getContext(), sticker.getSavedStickerBitmap(), loadingHelper);
        echoView.setViewSize(getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, getResources().getDisplayMetrics())));
        container.addView(echoView);
    }

    public void cancelEcho() {
        resultListener.onFinish(false);
    }

    /**
     * Call this before the view is created, because onViewCreated reads both the bitmap and
     * sticker.
     */
    public void setSource(Bitmap bitmap, Matrix matrix, StickerView sticker){
        // Only references are kept; the bitmap and sticker are read later when the view is
        // created.
        this.bitmap = bitmap;
        this.sticker = sticker;
    }

    public void setResultListener(FensaZoFragment.EditListener resultListener) {
        this.resultListener = resultListener;
    }
}
