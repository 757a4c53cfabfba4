/*
 * Draws a TextItem through the matrix held in data and handles touches on it. setTextItem copies
 * the item's matrix into data, drags change only data's matrix, and getTextData writes it back
 * into the item, so the item's own matrix is stale until getTextData is called. Hit testing maps
 * the touch through the inverse matrix into text space and checks BackPressHandler.textBounds. The
 * selection frame is drawn with the same bounds, so what is outlined is what can be touched.
 */
package design.app.text.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.main.canvas.text.TextItem;
import art.luxury.widgets.textsticker.DecorateView;
import collage.lib.core.base.data.decor.DecorateData;
import lib.collage.ui.text.BackPressHandler;

/**
 * A text sticker in the sticker container. A finger on the text selects and drags it; a tap on
 * it asks for the text to be edited.
 */
public class TextStickerView extends DecorateView {

    public interface EditListener {
        void onEdit(TextStickerView view);
    }

    public TextItem textItem;
    public DecorateData data = new DecorateData();
    public EditListener editListener;
    public boolean viewSelected;
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float downX, downY, lastX, lastY;
    public boolean dragging;

    public TextStickerView(Context context, TextItem textItem) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // The frame stroke is 2 dp, converted to pixels with the display density.
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setTextItem(textItem);
    }

    /** Shows the item, at the place its matrix gives. */
    public void setTextItem(TextItem textItem) {
        this.textItem = textItem;
        // Matrix.set copies the values, so later drags leave the item's matrix alone until
        // getTextData copies them back.
        data.getStickerMatrix().set(textItem.getMatrix());
        invalidate();
    }

    /** The item, with the matrix it is shown with. */
    public TextItem getTextData() {
        textItem.getMatrix().set(data.getStickerMatrix());
        return textItem;
    }

    @Override
    public DecorateData getData() {
        return data;
    }

    public void setEditListener(EditListener listener) {
        editListener = listener;
    }

    public void setViewSelected(boolean selected) {
        viewSelected = selected;
        invalidate();
    }

    public boolean isViewSelected() {
        return viewSelected;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Concatenating the sticker matrix lets drawText and the frame work in text-space
        // coordinates, the same space that contains tests in.
        canvas.concat(data.getStickerMatrix());
        BackPressHandler.drawText(canvas, textItem, getWidth());
        if (viewSelected) {
            canvas.drawRect(BackPressHandler.textBounds(textItem, getWidth()), framePaint);
        }
        canvas.restore();
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        data.getStickerMatrix().invert(inverse);
        // The point is mapped through the inverse, so a moved, scaled or rotated text is
        // hit-tested against its own unrotated box.
        float[] point = {x, y};
        inverse.mapPoints(point);
        RectF bounds = BackPressHandler.textBounds(textItem, getWidth());
        return bounds.contains(point[0], point[1]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a miss lets the touch reach the views below, and this view
                // then gets no more events of that gesture.
                if (!contains(x, y)) {
                    return false;
                }
                downX = x;
                downY = y;
                dragging = false;
                setViewSelected(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the touch slop, the gesture counts as a drag and the
                // later up does not open the editor. The flag is reset only at the next down.
                if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                // Translates by the delta since the previous event. lastX and lastY are updated
                // after every handled event, so the first move measures from the down point, and
                // movement below the slop still shifts the text.
                data.getStickerMatrix().postTranslate(x - lastX, y - lastY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap (slop never exceeded) asks the listener to edit this view. With no
                // listener set, the tap only selects.
                if (!dragging && editListener != null) {
                    editListener.onEdit(this);
                }
                notifyTouchUp();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
