/*
 * Supplies round colour swatches, built in code, to an adapter view. The constructor reads the
 * string array list_colors, parses each entry and places it after defaultColor. Index 0 is
 * therefore always the default, and palette entry i sits at i + 1. getView reuses the given view
 * when there is one and restyles it on every call.
 */
package app.tabs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.core.util.TabStyler;
import luxury.art.remove.background.photo.editor.R;

/**
 * A grid of colours: the default colour first, then the palette.
 */
public class ColorGridAdapter extends BaseAdapter {

    public Activity activity;
    public int[] colors;

    public ColorGridAdapter(Activity activity, int defaultColor) {
        this.activity = activity;
        String[] palette = activity.getResources().getStringArray(R.array.list_colors);
        colors = new int[palette.length + 1];
        colors[0] = defaultColor;
        for (int i = 0; i < palette.length; i++) {
            colors[i + 1] = Color.parseColor(palette[i]);
        }
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Integer getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : new View(activity);
        int size = TabStyler.dpToPx(activity, 36);
        // Each swatch is a 36dp square; the 1-pixel grey stroke below is in raw pixels, not dp.
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colors[position]);
        swatch.setStroke(1, Color.GRAY);
        view.setBackground(swatch);
        return view;
    }
}
