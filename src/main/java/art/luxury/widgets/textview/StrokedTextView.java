/*
 * Sets FontHelper's shared typeface and a white shadow with no offset and a blur radius of 4 dp
 * (12 px at density 3), so the glow spreads evenly around the glyphs.
 */
package art.luxury.widgets.textview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import photo.editor.ui.font.FontHelper;

/**
 * Title text in the main font, outlined by a white halo around the letters.
 */
public class StrokedTextView extends AppCompatTextView {

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontHelper.getInstance(context).typeface);
        setShadowLayer(4 * getResources().getDisplayMetrics().density, 0, 0, Color.WHITE);
    }
}
