/*
 * Lists the cities in a three-level region picker and puts a check mark on at most one row. The
 * screen calls notifyItemSelected with the tapped position to move the mark, and restIndex to
 * forget the choice. Rows show only the area name, and taps arrive through the base class item
 * listener.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.RegionInfo;

import java.util.ArrayList;

/**
 * 三级联动适配器之市
 */

public class CityAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<RegionInfo> regions;
    /**
     * The value -1 means no row is selected, because no bound position equals it.
     */
    private int mSelectedPosition = -1;//默认值

    public CityAdapter(Context context, ArrayList<RegionInfo> regions) {
        this.context = context;
        this.regions = regions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new contentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_selection, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        contentViewHolder viewHolder = (contentViewHolder) holder;
        RegionInfo region = regions.get(position);
        viewHolder.tv_region.setText(region.getArea_name());
        // Every bind sets the mark explicitly, since a reused holder may still show it from
        // another row.
        viewHolder.iv_CheckMark.setVisibility(mSelectedPosition == position ? View.VISIBLE : View.GONE);
    }

    public void notifyItemSelected(int position) {
        int oldPosition = this.mSelectedPosition;
        this.mSelectedPosition = position;

        // Only the old and new rows are rebound. With row 2 selected, selecting 5 redraws row 2
        // without the mark and row 5 with it.
        notifyItemChanged(oldPosition);
        notifyItemChanged(mSelectedPosition);
    }

    /**
     * Clears the selection with no notify call, so rows already on screen keep their mark until
     * they are rebound.
     */
    public void restIndex() {
        this.mSelectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    class contentViewHolder extends ViewHolder {
        TextView tv_region;
        ImageView iv_CheckMark;

        public contentViewHolder(View view) {
            super(view);
            tv_region = findViewById(R.id.tv_region);
            iv_CheckMark = findViewById(R.id.iv_CheckMark);
        }
    }
}
