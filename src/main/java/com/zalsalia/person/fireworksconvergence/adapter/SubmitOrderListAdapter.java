/*
 * Lists GoodsInfo entries in a RecyclerView, one item_submit_goods_list row each, showing an
 * image, a name and a count. The image is loaded from the entry's local path through Glide with a
 * cross-fade. The count is shown after the text of R.string.x. The item count and the bound data
 * are read straight from the caller's list at the time the RecyclerView asks.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class SubmitOrderListAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<GoodsInfo> goodsInfos;
    public SubmitOrderListAdapter(Context context, ArrayList<GoodsInfo> goodsInfos){
        this.context = context;
        this.goodsInfos = goodsInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_submit_goods_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsInfo goodsInfo = goodsInfos.get(position);
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        // Glide loads into the holder's own ImageView on every bind, so a recycled row gets the
        // image for its new position.
        Glide.with(context)
                .load(goodsInfo.getImageLocalPath())
                .thumbnail(0.5f)
                .thumbnail( 0.5f )
                .transition(new DrawableTransitionOptions().crossFade())
                .into( contentViewHolder.iv_product );
        contentViewHolder.tv_title.setText(goodsInfo.getGoods_name());
        // The text is the string resource followed directly by the count, joined by string
        // concatenation.
        contentViewHolder.tv_count.setText(context.getString(R.string.x)+goodsInfo.getCount());
    }

    @Override
    public int getItemCount() {
        return goodsInfos.size();
    }

    /**
     * The lookups in the field initializers run after the super constructor has received the row
     * view.
     */
    class ContentViewHolder extends ViewHolder{
        TextView tv_count = findViewById(R.id.tv_count);
        ImageView iv_product = findViewById(R.id.iv_product);
        TextView  tv_title = findViewById(R.id.tv_title);
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
