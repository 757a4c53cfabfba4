/*
 * Lists font names for an adapter view, drawing each row's sample TextView in its own typeface.
 * All typefaces are loaded once in the constructor from the assets folder font_text. Entry i of
 * typefaces therefore always matches fontNames[i], and getView only applies them.
 */
package app.tabs;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lib.common.core.graphics.text.helper.FontLoader;
import luxury.art.remove.background.photo.editor.R;

/**
 * The fonts of assets/font_text, each shown as a sample in itself.
 */
public class FontListAdapter extends BaseAdapter {

    public Activity activity;
    public int layoutRes;
    public String[] fontNames;
    public List<Typeface> typefaces = new ArrayList<>();

    public FontListAdapter(Activity activity, int layoutRes, String[] fontNames) {
        this.activity = activity;
        this.layoutRes = layoutRes;
        // A null array becomes empty, giving a list with no rows.
        this.fontNames = fontNames != null ? fontNames : new String[0];
        for (String name : this.fontNames) {
            typefaces.add(FontLoader.loadTypeface(activity, "font_text/" + name));
        }
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout must contain a TextView with id txt_font_sample; its text comes from the
        // layout, and only the typeface is set here.
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(layoutRes, parent, false);
        TextView sample = view.findViewById(R.id.txt_font_sample);
        if (typefaces != null) {
            sample.setTypeface(typefaces.get(position));
        }
        return view;
    }
}
