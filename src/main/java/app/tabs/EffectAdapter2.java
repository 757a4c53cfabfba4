/*
 * Binds EffectPreview entries as thumbnail-and-name cells from item_filter. The selected cell gets
 * red_main as its background and the rest get the menu background colour. A tap stores the cell's
 * current adapter position and rebinds every cell so the highlight moves. It then passes the
 * preview, its effect and the new position to ResultCallback.
 */
package app.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.callback.ResultCallback;
import app.model.EffectPreview;
import luxury.art.remove.background.photo.editor.R;

/**
 * A row of filter thumbnails with their names; a tap selects one and hands it to the callback.
 */
public class EffectAdapter2 extends RecyclerView.Adapter<EffectAdapter2.ItemHolder> {

    public List<EffectPreview> previews;
    public Context context;
    public ResultCallback callback;
    /**
     * Starts at 0, so the first filter is highlighted before any tap.
     */
    public int selectedPosition = 0;

    public EffectAdapter2(List<EffectPreview> previews, Context context, ResultCallback callback) {
        this.previews = previews;
        this.context = context;
        this.callback = callback;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        EffectPreview preview = previews.get(position);
        holder.thumb.setImageBitmap(preview.bitmap);
        holder.name.setText(preview.effect.getName());
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.red_main : R.color.main_bottom_menu_background));
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder at tap time, not taken from the bind-time
            // position, which can be stale after the list changes.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            // preview was captured at bind time. callback has no null check, so it must be given
            // in the constructor.
            callback.onResult(preview, preview.effect, selectedPosition);
        });
    }

    @Override
    public int getItemCount() {
        return previews.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView name;

        public ItemHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imv_filter_thumb);
            name = itemView.findViewById(R.id.txt_filter_name);
        }
    }
}
