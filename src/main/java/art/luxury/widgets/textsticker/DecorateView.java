/*
 * Base for decoration views whose placement lives in the DecorateData that a subclass returns from
 * getData. setMatrix copies a StickerMatrix into that data and redraws. Subclasses call
 * notifyTouchUp when a gesture ends, and the one registered listener receives the same data object
 * that getData returns.
 */
package art.luxury.widgets.textsticker;

import android.content.Context;
import android.view.View;

import collage.lib.core.base.data.decor.DecorateData;
import lib.collage.kit.canvas.drawing.decor.StickerMatrix;

/**
 * A decoration (sticker or text) in the sticker container; when a finger leaves it, it reports
 * its data.
 */
public abstract class DecorateView extends View {

    public interface OnTouchUpListener {
        void onTouchUp(DecorateData data);
    }

    public OnTouchUpListener touchUpListener;

    public DecorateView(Context context) {
        super(context);
    }

    public void setOnDecorateViewTouchUp(OnTouchUpListener listener) {
        touchUpListener = listener;
    }

    public abstract DecorateData getData();

    public void setMatrix(StickerMatrix matrix) {
        getData().getStickerMatrix().set(matrix);
        invalidate();
    }

    public final void notifyTouchUp() {
        if (touchUpListener != null) {
            touchUpListener.onTouchUp(getData());
        }
    }
}
