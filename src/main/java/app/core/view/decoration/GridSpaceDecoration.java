/*
 * Sets each grid cell's offsets so that every gap between cells is spacing wide. With includeEdge
 * the outer edges also get spacing; without it they get none. The column is taken from the adapter
 * position, so each item is counted as filling one span.
 */
package app.core.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space between the cells of a grid of spanCount columns, and at its edges when
 * includeEdge.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpaceDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // Left and right split the spacing by column: with spanCount 3 and spacing 30 the
            // columns get (30,10), (20,20) and (10,30), so each inner gap is 10+20 or 20+10, which
            // is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // With the same 3 and 30 the columns get (0,20), (10,10) and (20,0), which gives inner
            // gaps of 30 and no outer ones.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
