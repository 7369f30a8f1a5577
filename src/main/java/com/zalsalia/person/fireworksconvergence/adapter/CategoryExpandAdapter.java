/*
 * Feeds the two-level category menu. Groups are CategoryInfo items, and each group's children come
 * from its getChildren list. Rows are drawn through the animated list view's getRealChildView and
 * getRealChildrenCount, and views are reused through holders stored in the view tag. The screen
 * marks a selected group and a selected child separately with the notify methods; each stores
 * positions and redraws the whole list, and backgrounds are chosen from that state on the next
 * bind. defaultRotation sets a one-time flag that turns the first group's arrow on its next draw.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.CategoryInfo;
import com.zalsalia.person.fireworksconvergence.view.AnimatedExpandableListView;

import java.util.ArrayList;

/**
 * 分类列表二级菜单
 */
public class CategoryExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context context;
    private ArrayList<CategoryInfo> categoryLists;

    /**
     * The value -1 matches no group, so no group is highlighted until notifyGroupItemSelected is
     * called.
     */
    private int groupSelectedPosition = -1;

    public CategoryExpandAdapter(Context context, ArrayList<CategoryInfo> categoryLists) {
        this.context = context;
        this.categoryLists = categoryLists;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final CategoryInfo item = getChild(groupPosition, childPosition);
        ChildHolder holder = null;
        // A new view gets its holder stored as the tag and a reused view gets it back, so the
        // child views are looked up once per view.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_list_child, parent, false);

            holder.tv_CategoryName = convertView.findViewById(R.id.tv_CategoryName);
            holder.rl_view = convertView.findViewById(R.id.rl_view);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // A child is highlighted only when both the group index and the child index match. For
        // example, choosing child 0 in group 2 does not highlight child 0 in group 1.
        if (groupParentSelectedPosition == groupPosition && groupChildSelectedPosition == childPosition) {
            holder.rl_view.setBackgroundColor(context.getResources().getColor(R.color.category_bg));
        } else {
            holder.rl_view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        holder.tv_CategoryName.setText(item.getStcName());

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // An empty children list gives a count of zero for that group.
        return categoryLists.get(groupPosition).getChildren().size();
    }

    @Override
    public int getGroupCount() {
        return categoryLists.size();
    }

    @Override
    public CategoryInfo getGroup(int groupPosition) {
        return categoryLists.get(groupPosition);
    }

    @Override
    public CategoryInfo getChild(int groupPosition, int childPosition) {
        return categoryLists.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the group's position, and child ids are the child index alone, so children
        // in different groups share ids.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoryInfo item = getGroup(groupPosition);
        ParentHolder holder = null;

        if (convertView == null) {
            holder = new ParentHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_list, parent, false);

            holder.tv_CategoryName = convertView.findViewById(R.id.tv_CategoryName);
            holder.iv_expand = convertView.findViewById(R.id.iv_expand);
            holder.rl_view = convertView.findViewById(R.id.rl_view);

            convertView.setTag(holder);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }

        holder.tv_CategoryName.setText(item.getStcName());
        if (groupPosition == groupSelectedPosition) {
            holder.rl_view.setBackgroundColor(context.getResources().getColor(R.color.category_bg));
        } else {
            holder.rl_view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The flag is cleared on the first draw of group 0, so each defaultRotation call turns the
        // arrow 90 degrees only once.
        if (isNeedShow && groupPosition == 0) {
            isNeedShow = false;

            holder.iv_expand.setRotation(90);
        }

        int childSize = item.getChildren().size();
        // Groups with no children hide the arrow, but INVISIBLE keeps its space in the row.
        if (childSize == 0) {
            holder.iv_expand.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_expand.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ParentHolder {
        TextView tv_CategoryName;
        ImageView iv_expand;
        RelativeLayout rl_view;
    }

    private static class ChildHolder {
        TextView tv_CategoryName;
        RelativeLayout rl_view;
    }

    /**
     * 点击相应组
     */
    public void notifyGroupItemSelected(int position) {
        groupSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Both values stay at -1 until a child is chosen, so they match no child.
     */
    private int groupParentSelectedPosition = -1;
    private int groupChildSelectedPosition = -1;

    /**
     * 通知子类背景选中状态
     */
    public void notifyChildItemSelected(int groupPosition, int childPosition) {
        groupParentSelectedPosition = groupPosition;
        groupChildSelectedPosition = childPosition;
        notifyDataSetChanged();
    }

    private boolean isNeedShow = false;

    /**
     * 默认旋转第一组的展开箭头
     */
    public void defaultRotation(boolean b) {
        // While a rotation is still pending, further calls are ignored. Passing false when nothing
        // is pending only redraws the list.
        if (isNeedShow)
            return;

        isNeedShow = b;
        notifyDataSetChanged();
    }
}
