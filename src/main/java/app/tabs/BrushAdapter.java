/*
 * Binds a list of BrushItem thumbnails into cells inflated from a caller-given layout, which must
 * hold an ImageView with id imv_brush_item. Each bind sizes the cell when itemWidth is set and
 * fills it with the sticker colour when useCustomColor is set. It then loads the image either from
 * the server through Picasso (preview mode) or through BrushBitmapLoader from a file path or a
 * resource id. A tap updates the selection when selectable is true, then calls the click listener
 * and the select listener. The setters only store values; changes show after the next bind, e.g.
 * via selectPosition.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.core.material.model.BrushItem;
import luxury.art.remove.background.photo.editor.R;
import media.picker.BrushBitmapLoader;

/**
 * A list of thumbnails (brush stamps, pip frames, stickers); the selected one is marked. In
 * preview mode the thumbnails are a shop pack's files on the content server, on cells of the
 * sticker colour.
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
    /**
     * -1 means no thumbnail is marked.
     */
    public int selectedPosition = -1;
    public OnItemClickListener onItemClickListener;
    public ItemSelectListener itemSelectListener;
    public boolean clickEnabled = true;
    public boolean previewMode;
    public boolean useCustomColor;
    /**
     * Cell size in pixels; 0 keeps the layout's own size.
     */
    public float itemWidth, itemHeight;
    protected int stickerColor = Color.LTGRAY;

    public BrushAdapter(List<BrushItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /** false: a tap only reports the item; the host marks it with selectPosition. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setUseCustomColor(boolean useCustomColor) {
        this.useCustomColor = useCustomColor;
    }

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItems(List<BrushItem> items) {
        this.items = items;
    }

    /**
     * Marks position and rebinds every cell so the old mark clears; -1 clears the mark.
     */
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
        // The height is applied only together with the width, so setting itemHeight alone has no
        // effect.
        if (itemWidth > 0) {
            holder.itemView.getLayoutParams().width = Math.round(itemWidth);
            holder.itemView.getLayoutParams().height = Math.round(itemHeight);
        }
        if (useCustomColor) {
            holder.itemView.setBackgroundColor(stickerColor);
        }
        if (previewMode) {
            // The URL is the API base, then "shop/packs/", then the item's path as the pack folder
            // and its name as the file.
            Picasso.get().load(context.getString(R.string.api_base_url) + "shop/packs/" + item.path + "/" + item.name).into(holder.image);
        } else {
            // A non-null path takes precedence; resourceId is used only when path is null.
            holder.image.setImageBitmap(item.path != null ? BrushBitmapLoader.load(context, item.path, 128)
                    : BrushBitmapLoader.loadFromResource(context, item.resourceId, 128));
        }
        // With clicks disabled, the cell gets no selected state and no tap handler.
        if (!clickEnabled) {
            return;
        }
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            // The selection is updated before the listeners run, so they see the new
            // getSelectedPosition.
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
