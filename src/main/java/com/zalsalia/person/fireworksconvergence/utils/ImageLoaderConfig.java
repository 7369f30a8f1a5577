package com.zalsalia.person.fireworksconvergence.utils;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco图片管道配置
 */
public class ImageLoaderConfig {

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context)
                // 开启降采样，ResizeOptions对PNG等非JPEG图片也生效
                .setDownsampleEnabled(true)
                .build();
    }
}
