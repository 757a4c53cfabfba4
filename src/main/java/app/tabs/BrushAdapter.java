package app.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.material.model.BrushItem;
import luxury.art.remove.background.photo.editor.R;
import media.picker.BrushBitmapLoader;

/**
 * A list of thumbnails (brush stamps, pip frames, stickers); the selected one is marked.
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemSelectListener {
        void onItemSelected(BrushItem item, int position);
    }

    public List<BrushItem> items;
    public Context context;
    public int layoutRes;
    public boolean selectable = true;
    public int selectedPosition = -1;
    public OnItemClickListener onItemClickListener;
    public ItemSelectListener itemSelectListener;

    public BrushAdapter(List<BrushItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /** false: a tap only reports the item; the host marks it with selectPosition. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        BrushItem item = items.get(position);
        holder.image.setImageBitmap(item.path != null ? BrushBitmapLoader.load(context, item.path, 128)
                : BrushBitmapLoader.loadFromResource(context, item.resourceId, 128));
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (selectable) {
                selectPosition(clicked);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, clicked);
            }
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(items.get(clicked), clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imv_brush_item);
        }
    }
}
