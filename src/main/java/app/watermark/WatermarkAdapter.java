/*
 * Displays watermark items with BrushAdapter's row binding and then hides the imvEditText layout
 * in every row. Each bind hides that layout again, so recycled rows stay hidden.
 */
package app.watermark;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.tabs.BrushAdapter;
import app.core.material.model.BrushItem;

import java.util.List;

import luxury.art.remove.background.photo.editor.R;

public class WatermarkAdapter extends BrushAdapter {

    public WatermarkAdapter(List<BrushItem> items, Context context, int layoutRes) {
        super(items, context, layoutRes);
    }

    @Override
    public void onBindViewHolder(BrushAdapter.ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RelativeLayout relBrush = (RelativeLayout) holder.itemView.findViewById(R.id.imvEditText);
        // Applied after the base binding so that it overrides any visibility the superclass set.
        relBrush.setVisibility(View.GONE);
    }
}
