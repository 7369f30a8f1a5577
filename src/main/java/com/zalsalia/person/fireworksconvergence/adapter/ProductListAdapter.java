/*
 * Shows goods as product tiles with an image, name, price and a video marker. The image goes
 * through FrescoHelper.showThumb using a file URI built from the local image path. The marker
 * appears only when a video path is set and that file exists on disk. The list is held by
 * reference and read on each bind.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.utils.FrescoHelper;

import java.io.File;
import java.util.ArrayList;

public class ProductListAdapter extends BaseRecyclerViewAdapter {

  private Context context;
  private ArrayList<GoodsInfo> goodsInfos;

  public ProductListAdapter(Context context, ArrayList<GoodsInfo> goodsInfos) {
    this.context = context;
    this.goodsInfos = goodsInfos;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    return new ContentViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_product, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    GoodsInfo goodsInfo = goodsInfos.get(position);
    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

    FrescoHelper.showThumb(Uri.parse("file://" + goodsInfo.getImageLocalPath()), contentViewHolder.iv_image);
    contentViewHolder.tv_title.setText(goodsInfo.getGoods_name());
    // The price is the currency string resource followed by the raw price value, with no number
    // formatting.
    contentViewHolder.tv_price.setText(context.getString(R.string.rmb) + goodsInfo.getGoods_price());

    // INVISIBLE keeps the marker's space, so every tile has the same layout whether or not it has
    // a video.
    if (TextUtils.isEmpty(goodsInfo.getVideoLocalPath())) {
      contentViewHolder.iv_isHasVideo.setVisibility(View.INVISIBLE);
    }
    else {
      // The existence check runs on every bind, so a path that is set but whose file is gone still
      // hides the marker.
      File file=new File(goodsInfo.getVideoLocalPath());
      if (file.exists()){
        contentViewHolder.iv_isHasVideo.setVisibility(View.VISIBLE);
      }else {
        contentViewHolder.iv_isHasVideo.setVisibility(View.INVISIBLE);
      }

    }

  }


  @Override
  public int getItemCount() {
    return goodsInfos.size();
  }

  class ContentViewHolder extends ViewHolder {

    SimpleDraweeView iv_image;
    ImageView iv_isHasVideo;
    TextView tv_title, tv_price;

    public ContentViewHolder(View itemView) {
      super(itemView);
      iv_image = findViewById(R.id.iv_image);
      tv_title = findViewById(R.id.tv_title);
      tv_price = findViewById(R.id.tv_price);
      iv_isHasVideo = findViewById(R.id.iv_isHasVideo);
    }
  }
}
