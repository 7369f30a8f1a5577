/*
 * Shows goods as package tiles, each with a locally stored image, the goods name and a video
 * marker. Glide loads each image from the stored local path, showing a half-size thumbnail first
 * and then cross-fading to the full image. The list from the constructor is held by reference and
 * read on every bind.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;

import java.util.ArrayList;

public class PackageListAdapter extends BaseRecyclerViewAdapter {

  private Context context;
  private ArrayList<GoodsInfo> goodsInfos;

  public PackageListAdapter(Context context, ArrayList<GoodsInfo> goodsInfos) {
    this.context = context;
    this.goodsInfos = goodsInfos;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ContentViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_package, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    GoodsInfo goodsInfo = goodsInfos.get(position);
    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

    // thumbnail(0.5f) asks Glide to show a copy at half the target size while the full image
    // loads, and crossFade blends the two.
    Glide.with(context)
        .load(goodsInfo.getImageLocalPath())
        .thumbnail(0.5f)
        .transition(new DrawableTransitionOptions().crossFade())
        .into(contentViewHolder.iv_image);
    contentViewHolder.tv_title.setText(goodsInfo.getGoods_name());

    // The video marker is hidden with GONE, so it frees its space, whenever the video path is null
    // or empty. Otherwise it is shown. Only the path string is checked here, not whether the file
    // exists.
    if (TextUtils.isEmpty(goodsInfo.getVideoLocalPath())) {
      contentViewHolder.iv_isHasVideo.setVisibility(View.GONE);
    }
    else {
      contentViewHolder.iv_isHasVideo.setVisibility(View.VISIBLE);
    }

  }


  @Override
  public int getItemCount() {
    return goodsInfos.size();
  }

  class ContentViewHolder extends ViewHolder {

    ImageView iv_image, iv_isHasVideo;
    TextView tv_title;

    public ContentViewHolder(View itemView) {
      super(itemView);
      iv_image = findViewById(R.id.iv_image);
      tv_title = findViewById(R.id.tv_title);
      iv_isHasVideo = findViewById(R.id.iv_isHasVideo);

    }
  }
}
