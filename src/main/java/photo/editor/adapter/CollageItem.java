/*
 * Adapter for the tool menu list: it binds each ToolItem's icon and title and keeps the one
 * highlighted row in selected. A tap first passes the tapped position to the listener, then marks
 * that row selected and rebinds every row. clearSelection returns to the state where no row is
 * highlighted.
 */
package photo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import luxury.art.remove.background.photo.editor.R;
import photo.editor.model.ToolItem;

/**
 * The slim body tool menu: icon and title per tool, the selected one with its selected icon.
 */
public class CollageItem extends RecyclerView.Adapter<CollageItem.ToolHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public List<ToolItem> items;
    public Context context;
    public OnItemSelectedListener listener;
    /**
     * NO_POSITION (-1) matches no row, so every row draws its normal icon.
     */
    public int selected = RecyclerView.NO_POSITION;

    public CollageItem(List<ToolItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        selected = RecyclerView.NO_POSITION;
        // Rebinds everything because both the old and the new highlighted rows change.
        notifyDataSetChanged();
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolHolder(LayoutInflater.from(context).inflate(R.layout.item_slim_tool, parent, false));
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        ToolItem item = items.get(position);
        // The two icons are swapped rather than tinted, so each ToolItem must supply both drawable
        // ids.
        holder.icon.setImageResource(position == selected ? item.selectedIconRes : item.iconRes);
        holder.title.setText(item.title);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, because the position the row was bound with can
            // be stale after the list changes.
            int clicked = holder.getAdapterPosition();
            // the listener closes the open tool first, which clears the old highlight
            if (listener != null) {
                listener.onItemSelected(clicked);
            }
            // Set after the listener returns, so a listener that calls clearSelection during the
            // tap still ends with the tapped row highlighted.
            selected = clicked;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ToolHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ToolHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imv_slim_tool_icon);
            title = itemView.findViewById(R.id.txt_slim_tool_title);
        }
    }
}
