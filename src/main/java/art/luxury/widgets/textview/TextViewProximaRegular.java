/*
 * Sets the same FontHelper typeface as TextViewMainFont, after the layout attributes are read, so
 * font settings in the layout do not apply.
 */
package art.luxury.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import photo.editor.ui.font.FontHelper;

/**
 * A TextView in the app's regular text font.
 */
public class TextViewProximaRegular extends AppCompatTextView {

    public TextViewProximaRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontHelper.getInstance(context).typeface);
    }
}
