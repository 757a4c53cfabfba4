/*
 * Binds ColorItem entries as oval swatches and keeps one index selected. Each entry's colour
 * string is parsed with Color.parseColor, except the "colorPicker" entry, which is drawn as a
 * rainbow sweep gradient and forwards taps to the custom colour listener. A tap on a colour swatch
 * stores its position and rebinds all swatches so only the new one has the white ring. It then
 * reports the position, not the colour, to ColorListener.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.callback.ColorListener;
import app.core.util.TabStyler;
import app.editor.model.ColorItem;
import luxury.art.remove.background.photo.editor.R;

/**
 * The colour palette. The "colorPicker" entry opens the custom colour picker and is never
 * reported as a colour; a tap on any other swatch selects it.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface OnCustomColorClickListener {
        void onCustomColorClick();
    }

    public ArrayList<ColorItem> items;
    public Context context;
    public ColorListener listener;
    public OnCustomColorClickListener customColorListener;
    /**
     * -1 means no swatch has the ring.
     */
    public int selectedPosition = -1;

    public ColorAdapter(ArrayList<ColorItem> items, Context context, ColorListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public void setOnCustomColorClickListener(OnCustomColorClickListener listener) {
        customColorListener = listener;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        ColorItem item = items.get(position);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        boolean picker = "colorPicker".equals(item.getColor());
        if (picker) {
            swatch.setColors(new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA});
            swatch.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        } else {
            // parseColor throws IllegalArgumentException for a colour string it cannot parse.
            swatch.setColor(Color.parseColor(item.getColor()));
        }
        if (position == selectedPosition) {
            // The 3dp white ring marks the selected swatch.
            swatch.setStroke(TabStyler.dpToPx(context, 3), Color.WHITE);
        }
        holder.swatch.setBackground(swatch);
        holder.itemView.setOnClickListener(v -> {
            if (picker) {
                if (customColorListener != null) {
                    customColorListener.onCustomColorClick();
                }
                // Returning here leaves selectedPosition alone, so the last chosen colour keeps
                // its ring while the picker opens.
                return;
            }
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            // listener has no null check, so it must be given in the constructor.
            listener.onColorSelected(selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public View swatch;

        public ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.view_color_swatch);
        }
    }
}
