/*
 * Loads an image URI into a Fresco SimpleDraweeView for list rows, asking the pipeline to decode
 * it at no more than 300 by 300 pixels instead of at full size.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 用Fresco显示列表缩略图
 */
public class FrescoHelper {

    /**
     * 缩略图解码尺寸(px)，列表中的图片不需要按原图解码
     */
    private static final int THUMB_SIZE = 300;

    public static void showThumb(Uri uri, SimpleDraweeView draweeView) {
        // ResizeOptions caps the decoded size; for PNG and other non-JPEG images it takes effect
        // only when downsampling is enabled in the pipeline config, as ImageLoaderConfig does.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(THUMB_SIZE, THUMB_SIZE))
                .build();
        // Passing the view's current controller lets the builder reuse it, which saves an
        // allocation when a recycled list row gets a new image.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
        // Setting the controller starts the request and replaces whatever the view was showing.
        draweeView.setController(controller);
    }
}
