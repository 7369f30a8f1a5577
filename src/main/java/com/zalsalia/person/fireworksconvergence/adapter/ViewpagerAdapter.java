/*
 * Pages BrandPublicity images in a ViewPager, with one zoomable GestureImageView per page. Each
 * holder builds its own image view and links its gesture controller to the pager, so swipes can
 * still turn pages. On bind, the adapter hands the page's image path to GlideHelper. Clicks on any
 * page go to the one listener given at construction.
 */
package com.zalsalia.person.fireworksconvergence.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.zalsalia.person.fireworksconvergence.callback.AdapterItemClickListener;
import com.zalsalia.person.fireworksconvergence.model.BrandPublicity;
import com.zalsalia.person.fireworksconvergence.utils.GlideHelper;

import java.util.ArrayList;

public class ViewpagerAdapter extends RecyclePagerAdapter<ViewpagerAdapter.ViewHolder> {

    private ArrayList<BrandPublicity> brandPublicities;
    private AdapterItemClickListener  adapterItemClickListener;
    private final ViewPager viewPager;

    public ViewpagerAdapter(ViewPager vp, ArrayList<BrandPublicity> brandPublicities, AdapterItemClickListener  adapterItemClickListener){
        this.viewPager = vp;
        this.brandPublicities = brandPublicities;
        this.adapterItemClickListener = adapterItemClickListener;
    }

    @Override
    public int getCount() {
        return brandPublicities.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
        ViewHolder holder = new ViewHolder(container);
        // Links the image's gesture handling to the pager, so a drag can move the image or turn
        // the page.
        holder.image.getController().enableScrollInViewPager(viewPager);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GlideHelper.loadFull(holder.image,brandPublicities.get(position).getImagePath());
    }

    /**
     * Casts the holder, so it works only for holders created by this adapter.
     */
    public GestureImageView getImageView(RecyclePagerAdapter.ViewHolder holder) {
        return ((ViewHolder) holder).image;
    }

    public class ViewHolder extends RecyclePagerAdapter.ViewHolder {
        final GestureImageView image;

        ViewHolder(ViewGroup container) {
            super(new GestureImageView(container.getContext()));
            image = (GestureImageView) itemView;
            // Limits each page to at most six times zoom.
            image.getController().getSettings().setMaxZoom(6f);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives 0 as its argument for every page.
                    adapterItemClickListener.onclick(0);
                }
            });
        }
    }
}
