/*
 * Binds a row of effect thumbnails from drawable ids, each with a lock badge when premium. Cells
 * are square, a fifth of the screen width. A tap on a free item, or on any item while
 * FilterConfig.processing is true, selects it, tells the value listener and rebinds all cells.
 * Every tap, locked or not, then goes to the state listener.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.config.FilterConfig;
import luxury.art.remove.background.photo.editor.R;

/**
 * A row of texture or light thumbnails. Items past freeItemCount are premium: they are marked,
 * and a tap on one reports it without selecting it (unless FilterConfig.processing is set).
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ItemHolder> {

    public interface OnStateChangedListener {
        void onStateChanged(int index);
    }

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public Bitmap sourceBitmap;
    public int[] resIds;
    public OnStateChangedListener stateListener;
    public OnValueChangedListener valueListener;
    public int colorRes;
    public int selectedColorRes;
    public int size;
    public int itemSize;
    public Context context;
    /**
     * Highest free index: with freeItemCount 3, positions 0 to 3 are free and 4 onward show the
     * lock.
     */
    public int freeItemCount;
    /**
     * Starts at 0, so the first thumbnail is highlighted before any tap.
     */
    public int selectedPosition = 0;

    public EffectAdapter(Bitmap sourceBitmap, int[] resIds, OnStateChangedListener stateListener, int colorRes, int selectedColorRes,
                         int size, int screenWidth, Context context, int freeItemCount) {
        this.sourceBitmap = sourceBitmap;
        this.resIds = resIds;
        this.stateListener = stateListener;
        this.colorRes = colorRes;
        this.selectedColorRes = selectedColorRes;
        this.size = size;
        // Five cells span the screen, e.g. a screen 1080px wide gives 216px cells.
        this.itemSize = screenWidth / 5;
        this.context = context;
        this.freeItemCount = freeItemCount;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Marks position and rebinds every cell; it calls neither listener.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueListener = listener;
    }

    /**
     * Stores the bitmap and rebinds every cell.
     */
    public void updateThumbnail(Bitmap bitmap) {
        sourceBitmap = bitmap;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false);
        view.getLayoutParams().width = itemSize;
        view.getLayoutParams().height = itemSize;
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.thumb.setImageResource(resIds[position]);
        // colorRes and selectedColorRes are colour resource ids, resolved through the context on
        // each bind.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, position == selectedPosition ? selectedColorRes : colorRes));
        holder.locked.setVisibility(position > freeItemCount ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // A locked tap skips this block, so the previous selection stays marked.
            if (index <= freeItemCount || FilterConfig.processing) {
                selectedPosition = index;
                if (valueListener != null) {
                    valueListener.onValueChanged(index);
                }
                notifyDataSetChanged();
            }
            // Called without a null check, so stateListener must be given in the constructor.
            stateListener.onStateChanged(index);
        });
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public View locked;

        public ItemHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imv_effect_thumb);
            locked = itemView.findViewById(R.id.txt_effect_locked);
        }
    }
}
