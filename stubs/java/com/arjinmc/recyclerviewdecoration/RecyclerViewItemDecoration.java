/*
 * Stand-in for com.arjinmc:recyclerviewdecoration, which no registry here serves: only the grid
 * mode the app uses (a GridLayoutManager with one-span cells), built through the same Builder
 * calls. Lines of one colour and thickness are drawn between cells and, where asked, on the
 * outer edges.
 */
package com.arjinmc.recyclerviewdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int thickness;
    private final boolean gridTopVisible;
    private final boolean gridBottomVisible;
    private final boolean gridLeftVisible;
    private final boolean gridRightVisible;
    private final Rect bounds = new Rect();

    private RecyclerViewItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        thickness = builder.thickness;
        gridTopVisible = builder.gridTopVisible;
        gridBottomVisible = builder.gridBottomVisible;
        gridLeftVisible = builder.gridLeftVisible;
        gridRightVisible = builder.gridRightVisible;
    }

    /**
     * Every cell of a row gets the same total horizontal offset, so the cells keep equal widths,
     * while each inner line is exactly one thickness wide.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int column = lookup.getSpanIndex(position, spanCount);
        int row = lookup.getSpanGroupIndex(position, spanCount);
        int lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);

        int leftEdge = gridLeftVisible ? thickness : 0;
        int rightEdge = gridRightVisible ? thickness : 0;
        int perCell = (leftEdge + (spanCount - 1) * thickness + rightEdge) / spanCount;
        outRect.left = leftEdge + column * thickness - column * perCell;
        outRect.right = perCell - outRect.left;
        outRect.top = row == 0 && gridTopVisible ? thickness : 0;
        outRect.bottom = row < lastRow || gridBottomVisible ? thickness : 0;
    }

    /**
     * Fills each cell's offset area, which is where the lines lie.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            c.drawRect(bounds.left, bounds.top, bounds.right, top, paint);
            c.drawRect(bounds.left, bottom, bounds.right, bounds.bottom, paint);
            c.drawRect(bounds.left, top, left, bottom, paint);
            c.drawRect(right, top, bounds.right, bottom, paint);
        }
    }

    public static class Builder {
        private int color;
        private int thickness;
        private boolean gridTopVisible;
        private boolean gridBottomVisible;
        private boolean gridLeftVisible;
        private boolean gridRightVisible;

        /**
         * The library's Builder takes a Context; the grid mode needs nothing from it.
         */
        public Builder(Context context) {
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder gridTopVisible(boolean visible) {
            this.gridTopVisible = visible;
            return this;
        }

        public Builder gridBottomVisible(boolean visible) {
            this.gridBottomVisible = visible;
            return this;
        }

        public Builder gridLeftVisible(boolean visible) {
            this.gridLeftVisible = visible;
            return this;
        }

        public Builder gridRightVisible(boolean visible) {
            this.gridRightVisible = visible;
            return this;
        }

        public RecyclerViewItemDecoration create() {
            return new RecyclerViewItemDecoration(this);
        }
    }
}
