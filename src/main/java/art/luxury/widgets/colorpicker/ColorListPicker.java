/*
 * Draws colors as equal stripes across the width and marks selectedIndex with a white outline
 * around a black one. A touch maps its x position to a stripe, and the listener fires only when
 * the selection actually changes. setColors and setSelectedColor move the selection without
 * telling the listener.
 */
package art.luxury.widgets.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import photo.editor.tools.color.OnColorChangedListener;

/**
 * A horizontal row of colours sharing the view's width. A finger on it (tap or slide) picks the
 * colour under it, which is marked and reported to the listener.
 */
public class ColorListPicker extends View {

    /**
     * Starts with one colour, so colors is not empty before setColors is called. That keeps the
     * stripe division in onDraw and the lookup in getSelectedColor valid.
     */
    public int[] colors = {Color.WHITE};
    public int selectedIndex;
    public OnColorChangedListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // Pulls the old selection into the new list. With index 7 and a new list of 5 colours, the
        // index becomes 4.
        selectedIndex = Math.min(selectedIndex, colors.length - 1);
        invalidate();
    }

    /** Marks the colour when it is in the list (without telling the listener). */
    public void setSelectedColor(int color) {
        // When a colour appears twice, the first match wins. An absent colour leaves the selection
        // and the drawing as they were.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedIndex = i;
                invalidate();
                return;
            }
        }
    }

    public int getSelectedColor() {
        return colors[selectedIndex];
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 32 dp, which is 96 px at density 3. resolveSize uses an exact spec as given and
        // caps the height at an at-most spec.
        int height = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A float width lets the stripes fill the view with no gap. For example, 300 px split
        // among 21 colours gives 14.29 px each.
        float cell = getWidth() / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
        // The white rectangle sits one stroke in and the black one two strokes in, so the mark
        // shows on both light and dark stripes.
        float inset = markPaint.getStrokeWidth();
        markPaint.setColor(Color.WHITE);
        canvas.drawRect(selectedIndex * cell + inset, inset, (selectedIndex + 1) * cell - inset, getHeight() - inset, markPaint);
        markPaint.setColor(Color.BLACK);
        canvas.drawRect(selectedIndex * cell + 2 * inset, 2 * inset, (selectedIndex + 1) * cell - 2 * inset, getHeight() - 2 * inset, markPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // At x 150 of 300 with 21 colours, 150 / 300 * 21 = 10.5, truncated to stripe 10. The
            // clamp below covers a slide that leaves the view, with negative x or x at or past the
            // width.
            int index = (int) (event.getX() / getWidth() * colors.length);
            index = Math.max(0, Math.min(colors.length - 1, index));
            // Sliding within one stripe does not notify the listener again.
            if (index != selectedIndex) {
                selectedIndex = index;
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(colors[index]);
                }
            }
            // Consuming ACTION_DOWN is what makes the following MOVE and UP events reach this
            // view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
