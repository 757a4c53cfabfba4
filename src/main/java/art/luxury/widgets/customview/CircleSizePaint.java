/*
 * Draws a preview circle centred in the view while show is true. size is the diameter in pixels,
 * and the paint's alpha comes from setAlphaPaint. Below hardness 100, onDraw installs a radial
 * gradient from opaque to transparent; at 100 it clears the shader for a flat fill.
 */
package art.luxury.widgets.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * While a size or alpha slider is dragged, a circle of the brush's size and alpha in the middle;
 * below hardness 100 its edge fades out, as the eraser's does.
 */
public class CircleSizePaint extends View {

    public boolean show;
    public int size = 50;
    public int hardness = 100;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /** The edge of the circle: 100 hard, lower values fade out over more of the radius. */
    public void setHardness(int hardness) {
        // The clamp keeps the gradient stop in onDraw between 0.01 and 1.
        this.hardness = Math.max(0, Math.min(100, hardness));
        invalidate();
    }

    public void setAlphaPaint(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (show) {
            // The floor of 1 keeps the radius positive, as RadialGradient requires, even for size
            // 0 or 1.
            float radius = Math.max(1, size / 2f);
            if (hardness < 100) {
                // The gradient colours are made fully opaque. The alpha from setAlphaPaint still
                // applies to the shaded circle through the paint, so it takes effect once, not
                // twice.
                int color = paint.getColor() | 0xFF000000;
                // Hardness 60 at size 100 stays solid out to 30 px and fades to transparent at 50
                // px. The 0.01 floor keeps the first two stops apart at hardness 0.
                paint.setShader(new RadialGradient(getWidth() / 2f, getHeight() / 2f, radius,
                        new int[]{color, color, color & 0x00FFFFFF}, new float[]{0, Math.max(0.01f, hardness / 100f), 1}, Shader.TileMode.CLAMP));
            } else {
                paint.setShader(null);
            }
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
        }
    }
}
