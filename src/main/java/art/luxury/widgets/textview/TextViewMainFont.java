/*
 * Sets FontHelper's shared typeface after the superclass has read the layout attributes, so it
 * overrides any font given in the layout.
 */
package art.luxury.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import photo.editor.ui.font.FontHelper;

/**
 * A TextView in the app's main font.
 */
public class TextViewMainFont extends AppCompatTextView {

    public TextViewMainFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontHelper.getInstance(context).typeface);
    }
}
