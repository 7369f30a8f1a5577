/*
 * A RecyclerView that measures to the full height of all its items, for use inside another
 * scrolling container that does the scrolling.
 */
package com.zalsalia.person.fireworksconvergence.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在滚动容器里的RecyclerView：测量时给出全部条目的高度，自身不再滚动。
 */
public class NoScrollRecyclerView extends RecyclerView {

    public NoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, which leave the top two for
        // the mode; AT_MOST with it lets the layout report its whole content height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
