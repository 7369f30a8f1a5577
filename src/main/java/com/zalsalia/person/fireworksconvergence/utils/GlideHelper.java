/*
 * Loads local image paths into ImageViews through Glide, either decoded to the view's size for
 * thumbnails or at full resolution for the zoomable full-screen view.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 用Glide加载本地图片
 */
public class GlideHelper {

    /**
     * 缩略图：按ImageView的大小解码
     */
    public static void loadThumb(ImageView imageView, String path) {
        // dontTransform skips the crop or fit transformation Glide would pick from the ImageView's
        // scaleType, leaving scaling to the view itself.
        Glide.with(imageView)
                .load(path)
                .apply(new RequestOptions().dontTransform())
                .into(imageView);
    }

    /**
     * 原图：用于可缩放的全屏图片(GestureImageView)，按原始尺寸解码；
     * 加载完成前继续显示当前图片（例如从缩略图复制过来的图）
     */
    public static void loadFull(ImageView imageView, String path) {
        // SIZE_ORIGINAL stops Glide from downsampling to the view, so large photos cost full
        // memory; the current drawable is read before the request starts, so it stays visible
        // until the full image arrives.
        Glide.with(imageView)
                .load(path)
                .apply(new RequestOptions()
                        .dontTransform()
                        .override(Target.SIZE_ORIGINAL)
                        .placeholder(imageView.getDrawable()))
                .into(imageView);
    }
}
