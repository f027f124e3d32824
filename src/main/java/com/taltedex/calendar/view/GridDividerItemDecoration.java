/*
 * getItemOffsets reserves a gap to the right of and below each item, and onDraw paints rectangles
 * into those gaps underneath the items. Both use isLastColumn, so the right-hand gap and its line
 * are left out together.
 */
package com.taltedex.calendar.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines of the given width and colour between the cells of a grid: under every cell and to the
 * right of every cell but those in the last column.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerWidth;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int dividerWidth, int color) {
        this.dividerWidth = dividerWidth;
        paint.setColor(color);
    }

    private boolean isLastColumn(RecyclerView parent, View view) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any layout manager other than GridLayoutManager counts as one column, so every item is
        // in the last column and gets only a bottom line.
        int spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        // The column is the adapter position modulo the span count. With 3 spans, position 5 is
        // column 2, the last one. This holds only while every item takes one span.
        return parent.getChildAdapterPosition(view) % spanCount == spanCount - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, isLastColumn(parent, view) ? 0 : dividerWidth, dividerWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs dividerWidth past the right edge so it also fills the corner
            // where the vertical and horizontal gaps meet.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + dividerWidth,
                    child.getBottom() + dividerWidth, paint);
            if (!isLastColumn(parent, child)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerWidth,
                        child.getBottom(), paint);
            }
        }
    }
}
