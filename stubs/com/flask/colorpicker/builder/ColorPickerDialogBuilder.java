/*
 * Stand-in for the QuadFlask colour picker (not served here): a dialog with a grid of colours;
 * only the members the app calls.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds a dialog of density x density colours (hues across, lightness down, greys in the last
 * row); a tap selects one, and the positive button hands it on.
 */
public class ColorPickerDialogBuilder {

    public Context context;
    public String title;
    public int selectedColor = Color.WHITE;
    public int density = 8;
    public OnColorSelectedListener colorSelectedListener;
    public CharSequence positiveText;
    public ColorPickerClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public View selectedSwatch;

    public static ColorPickerDialogBuilder with(Context context) {
        ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder();
        builder.context = context;
        return builder;
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    /**
     * The wheel type is ignored in this stub, which always shows a square grid, unlike the
     * library, which draws a colour wheel of the chosen type.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(2, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /** The colour of a cell of the grid. */
    public int colorAt(int row, int column) {
        if (row == density - 1) {
            int grey = Math.round(255f * column / (density - 1));
            return Color.rgb(grey, grey, grey);
        }
        float lightness = 0.3f + 0.6f * row / Math.max(1, density - 2);
        return Color.HSVToColor(new float[]{360f * column / density, 1 - lightness / 2, 0.5f + lightness / 2});
    }

    /**
     * Returns a dialog holding a density by density grid of swatches, where the library shows a
     * colour wheel; tapping a swatch calls select.
     */
    public AlertDialog build() {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(density);
        int size = Math.round(28 * context.getResources().getDisplayMetrics().density);
        for (int row = 0; row < density; row++) {
            for (int column = 0; column < density; column++) {
                int color = colorAt(row, column);
                View swatch = new View(context);
                swatch.setTag(color);
                swatch.setBackground(swatchDrawable(color, false));
                swatch.setOnClickListener(v -> select(v, color));
                grid.addView(swatch, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(grid)
                .setPositiveButton(positiveText, (dialog, which) -> positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor}))
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    public void select(View swatch, int color) {
        if (selectedSwatch != null) {
            selectedSwatch.setBackground(swatchDrawable((Integer) selectedSwatch.getTag(), false));
        }
        selectedSwatch = swatch;
        swatch.setBackground(swatchDrawable(color, true));
        selectedColor = color;
        if (colorSelectedListener != null) {
            colorSelectedListener.onColorSelected(color);
        }
    }

    public GradientDrawable swatchDrawable(int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (selected) {
            drawable.setStroke(Math.round(3 * context.getResources().getDisplayMetrics().density), Color.BLACK);
        }
        return drawable;
    }
}
