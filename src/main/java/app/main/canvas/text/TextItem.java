/*
 * Holds one text sticker's text, look and placement, and can be copied with set or serialized by
 * hand. The transient Paint and Matrix are rebuilt in readObject from the values that writeObject
 * writes after the default fields. The two methods must therefore keep the same values in the same
 * order: nine matrix floats, the colour, the text size and the alignment's ordinal.
 * getBackgroundColor joins the stored colour's RGB with backgroundAlpha, and setTextColor keeps
 * the paint's alpha across a colour change.
 */
package app.main.canvas.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import lib.common.core.graphics.text.helper.FontLoader;

/**
 * One text sticker: its text, paint (colour, alpha, size, alignment, font), background colour
 * and alpha, and where it sits (x, y under its matrix). The paint and matrix are written out by
 * their values, since they are not Serializable; the font is loaded again from its path.
 */
public class TextItem implements Serializable {

    /**
     * Each new item's field initializer reads this value, so changing it affects only items
     * created afterwards.
     */
    public static int defaultBackgroundColor = Color.TRANSPARENT;

    public transient Paint paint;
    public transient Matrix matrix = new Matrix();
    public float x;
    public float y;
    public String text = "";
    public String fontPath;
    public int backgroundColor = defaultBackgroundColor;
    public int backgroundAlpha = 255;
    public boolean disabled;

    public TextItem() {
        this(48f);
    }

    public TextItem(float size) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size);
    }

    public void set(TextItem other) {
        // New Paint and Matrix copies, so later edits to this item do not change the other item's
        // paint or matrix.
        paint = new Paint(other.paint);
        matrix = new Matrix(other.matrix);
        x = other.x;
        y = other.y;
        text = other.text;
        fontPath = other.fontPath;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
        disabled = other.disabled;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFont(String assetPath, Context context) {
        fontPath = assetPath;
        paint.setTypeface(FontLoader.loadTypeface(context, assetPath));
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    /** The background colour with its alpha; transparent while none is chosen. */
    public int getBackgroundColor() {
        // A fully transparent stored colour means no background, whatever backgroundAlpha is.
        // Otherwise the RGB is kept and the alpha byte is replaced: colour 0xFF336699 with alpha
        // 128 gives 0x80336699.
        if (Color.alpha(backgroundColor) == 0) {
            return Color.TRANSPARENT;
        }
        return (backgroundColor & 0xFFFFFF) | backgroundAlpha << 24;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Sets the text colour, keeping the text's alpha, and returns the colour to show. */
    public int setTextColor(int color) {
        // Paint.setColor also sets the alpha, so the alpha is saved and put back: alpha 128 and
        // opaque red give 0x80FF0000.
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        return paint.getColor();
    }

    public boolean isDisabled() {
        return disabled;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        float[] values = new float[9];
        matrix.getValues(values);
        out.writeObject(values);
        out.writeInt(paint.getColor());
        out.writeFloat(paint.getTextSize());
        // The ordinal is used as an index into Paint.Align.values() on reading.
        out.writeInt(paint.getTextAlign().ordinal());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // matrix and paint are transient and field initializers are not run on deserialization, so
        // both are null here and must be built before use.
        matrix = new Matrix();
        matrix.setValues((float[]) in.readObject());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(in.readInt());
        paint.setTextSize(in.readFloat());
        paint.setTextAlign(Paint.Align.values()[in.readInt()]);
    }
}
