/*
 * Shows a list of regions by area name, with at most one selected row marked by a check mark. The
 * selection is a single index, mSelectedPosition, which starts at -1 for none. notifyItemSelected
 * moves the index and refreshes only the old and new rows. restIndex clears the index without
 * refreshing anything.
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

public class ProvinceAdapter extends BaseRecyclerViewAdapter {

  private Context context;
  private ArrayList<RegionInfo> regions;
  /**
   * A value of -1 means nothing is selected. It matches no position, so every row binds
   * unselected.
   */
  private int mSelectedPosition = -1;

  public ProvinceAdapter(Context context, ArrayList<RegionInfo> regions) {
    this.context = context;
    this.regions = regions;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    return new contentViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_address_selection, null, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    final contentViewHolder contentViewHolder = (contentViewHolder) holder;
    RegionInfo region = regions.get(position);
    contentViewHolder.tv_region.setText(region.getArea_name());

    // Both the selected state and the check mark come from the single index, so only one row can
    // appear selected at a time.
    contentViewHolder.itemView.setSelected(mSelectedPosition == position);
    contentViewHolder.iv_CheckMark.setVisibility(
        mSelectedPosition == position ? View.VISIBLE : View.GONE);

  }

  /**
   * 用于记录用户选择的position，并更新新旧item的选择状态
   */
  public void notifyItemSelected(int position) {
    int old = mSelectedPosition;
    mSelectedPosition = position;
    // The previous row is refreshed so it loses its mark, and then the new row is refreshed so it
    // gains the mark.
    notifyItemChanged(old);
    notifyItemChanged(mSelectedPosition);
  }

  /**
   * Only resets the index. The caller has to refresh the list before rows drop their mark.
   */
  public void restIndex() {
   mSelectedPosition = -1;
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
