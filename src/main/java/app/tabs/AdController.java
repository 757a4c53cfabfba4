/*
 * Shows a horizontal strip of template thumbnails from an array of drawable ids and keeps one
 * index selected. onCreateViewHolder builds each cell in code as a padded square frame around an
 * image. onBindViewHolder paints the rounded background, adds the accent border to the selected
 * cell when markSelected is set, and wires the tap. A tap moves selectedPosition, rebinds the old
 * and new cells, and then calls the listener, so the listener already reads the new selection.
 * setLayout swaps the array without rebinding, so refresh must follow it.
 */
package app.tabs;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.util.TabStyler;

/**
 * The collage's strip of layout-template thumbnails (drawable ids, one per template of the
 * photo count). Tapping a thumbnail selects it, marks it in the accent colour and reports its
 * position.
 */
public class AdController extends RecyclerView.Adapter<AdController.ThumbHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Drawable resource ids, one per thumbnail; null gives an empty strip.
     */
    public int[] currentLayout;
    /**
     * Index into currentLayout; it starts at 0, so the first thumbnail is marked before any tap.
     */
    public int selectedPosition;
    public OnItemClickListener listener;
    public int bgColor;
    public int accentColor;
    /** Whether a tap on the selected thumbnail is reported again. */
    public boolean reportReselect;
    /** Whether the selected thumbnail is marked. */
    public boolean markSelected;

    public AdController(int[] layouts, OnItemClickListener listener, int bgColor, int accentColor, boolean reportReselect, boolean markSelected) {
        this.currentLayout = layouts;
        this.listener = listener;
        this.bgColor = bgColor;
        this.accentColor = accentColor;
        this.reportReselect = reportReselect;
        this.markSelected = markSelected;
    }

    /** Shows the thumbnails of another photo count, with the first one selected. */
    public void setLayout(int[] layouts) {
        currentLayout = layouts;
        selectedPosition = 0;
    }

    /** Rebinds the strip after setLayout or a change of selectedPosition. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        // Cells are 64dp squares with 3dp margins and 4dp padding, so each takes 70dp of strip
        // length.
        int size = TabStyler.dpToPx(parent.getContext(), 64);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = TabStyler.dpToPx(parent.getContext(), 3);
        params.setMargins(margin, margin, margin, margin);
        frame.setLayoutParams(params);
        int padding = TabStyler.dpToPx(parent.getContext(), 4);
        frame.setPadding(padding, padding, padding, padding);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ThumbHolder(frame, image);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        holder.image.setImageResource(currentLayout[position]);
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        // Corner radius of 4dp converted to pixels by the display density, e.g. 12px at density 3.
        background.setCornerRadius(4 * holder.itemView.getResources().getDisplayMetrics().density);
        if (markSelected && position == selectedPosition) {
            background.setStroke(TabStyler.dpToPx(holder.itemView.getContext(), 2), accentColor);
        }
        holder.itemView.setBackground(background);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to a row. A tap on the already
            // selected cell is dropped unless reportReselect is set.
            if (clicked == RecyclerView.NO_POSITION || (clicked == selectedPosition && !reportReselect)) {
                return;
            }
            int previous = selectedPosition;
            selectedPosition = clicked;
            // Both cells rebind so the border moves from the old cell to the new one; when they
            // are the same cell, only that cell changes.
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            if (listener != null) {
                listener.onItemClick(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return currentLayout == null ? 0 : currentLayout.length;
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ThumbHolder(FrameLayout itemView, ImageView image) {
            super(itemView);
            this.image = image;
        }
    }
}
