/*
 * Shows brand publicity images, with Glide loading each row's image from its path. getImageView
 * lets the caller reach a bound row's ImageView through its holder. Row taps go through the base
 * class item listener.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zalsalia.person.fireworksconvergence.R;
import com.zalsalia.person.fireworksconvergence.model.BrandPublicity;

import java.util.ArrayList;

public class BrandPublicityAdapter extends BaseRecyclerViewAdapter {

    private Context context;
    private ArrayList<BrandPublicity> brandPublicities;

    public BrandPublicityAdapter(Context context, ArrayList<BrandPublicity> brandPublicities) {
        this.context = context;
        this.brandPublicities = brandPublicities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so layout_ attributes on the layout's root are
        // not applied and RecyclerView gives the row default layout params.
        return new contentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_brand_publicity, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        contentViewHolder viewHolder = (contentViewHolder) holder;
        BrandPublicity brandPublicity = brandPublicities.get(position);

        // Glide first shows a thumbnail at half the requested size, then cross-fades to the full
        // image.
        Glide.with(context)
                .load(brandPublicity.getImagePath())
                .transition(new DrawableTransitionOptions().crossFade())
                .thumbnail(0.5f)
                .into(viewHolder.iv_image);
    }

    @Override
    public int getItemCount() {
        return brandPublicities.size();
    }

    /**
     * The holder must come from this adapter, since it is cast to this adapter's holder type.
     */
    public ImageView getImageView(RecyclerView.ViewHolder holder) {
        contentViewHolder viewHolder = (contentViewHolder) holder;
        return viewHolder.iv_image;
    }

    class contentViewHolder extends ViewHolder {
        ImageView iv_image;

        public contentViewHolder(View view) {
            super(view);
            iv_image = findViewById(R.id.iv_image);
        }
    }

}
