/*
 * Adds a fixed pixel gap before every list item except the first.
 */
package app.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space between the items of a list: 1 across (horizontal), 2 down (vertical).
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int space;
    public int orientation;

    public SpacingItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and detached views (-1) get no offset, so the gap appears only between items.
        if (parent.getChildAdapterPosition(view) > 0) {
            // Orientation 1 puts the gap on the left; any other value puts it on top.
            if (orientation == 1) {
                outRect.left = space;
            } else {
                outRect.top = space;
            }
        }
    }
}
