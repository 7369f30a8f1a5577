/*
 * Adds fade animations to an ExpandableListView. Expanding opens the group first and fades its
 * rows in on the next pre-draw, once they exist; collapsing fades the visible rows out and
 * collapses only after the same delay. Both paths find rows through getChildRows, which maps each
 * on-screen view to a packed position. The nested adapter sends the base child methods to abstract
 * getReal versions that subclasses supply.
 */
package com.zalsalia.person.fireworksconvergence.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * 带动画的二级列表：展开时子项淡入，收起时子项先淡出再收起。
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Milliseconds, used both as fade length and as the collapse delay, so collapsing waits
     * exactly one fade.
     */
    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 展开分组，子项在下一次绘制前出现后淡入
     */
    public void expandGroupWithAnimation(final int groupPosition) {
        expandGroup(groupPosition);
        // The group's rows are laid out only after the next layout pass, so the lookup waits for
        // the pre-draw callback rather than running straight after expandGroup.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on first call so the fade runs once and not on every later frame.
                getViewTreeObserver().removeOnPreDrawListener(this);
                for (View child : getChildRows(groupPosition)) {
                    // Alpha drops to 0 before the frame is drawn, so the new rows never flash
                    // fully opaque.
                    child.setAlpha(0f);
                    child.animate().alpha(1f).setDuration(ANIMATION_DURATION);
                }
                // Returning true lets the current frame go ahead and draw.
                return true;
            }
        });
    }

    /**
     * 子项淡出后收起分组，并还原子项透明度，以便复用
     */
    public void collapseGroupWithAnimation(final int groupPosition) {
        // The rows are collected now, so rows scrolled into view during the delay neither fade nor
        // get their alpha reset.
        final ArrayList<View> rows = getChildRows(groupPosition);
        for (View child : rows) {
            child.animate().alpha(0f).setDuration(ANIMATION_DURATION);
        }
        // Collapsing waits one fade length so the rows finish fading before they disappear.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPosition);
                for (View child : rows) {
                    // The list recycles these row views for other positions, so any running fade
                    // is stopped and alpha restored to 1; otherwise a reused row would show blank.
                    child.animate().cancel();
                    child.setAlpha(1f);
                }
            }
        }, ANIMATION_DURATION);
    }

    /**
     * 当前显示的属于该分组的子项
     */
    private ArrayList<View> getChildRows(int groupPosition) {
        ArrayList<View> rows = new ArrayList<>();
        // getChildAt counts from the first visible row, so view i is flat position first + i; e.g.
        // with first 5, view 2 is flat position 7.
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            // Group headers and other groups' children are left out by checking both the packed
            // type and the group.
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPosition)
                rows.add(getChildAt(i));
        }
        return rows;
    }

    /**
     * 子类实现 getRealChildView / getRealChildrenCount 提供子项
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Final, so subclasses supply rows and counts only through the getReal methods.
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
