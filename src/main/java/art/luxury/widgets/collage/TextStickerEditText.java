/*
 * Adds nothing to AppCompatEditText; its only constructor is the (Context, AttributeSet) one used
 * when inflating from a layout.
 */
package art.luxury.widgets.collage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text editor's input.
 */
public class TextStickerEditText extends AppCompatEditText {

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
