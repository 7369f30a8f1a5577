/*
 * Builds the Fresco ImagePipelineConfig from a Context, enabling downsampling and keeping decoding
 * on Java heap memory without Fresco's native code.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Fresco图片管道配置
 */
public class ImageLoaderConfig {

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        // experiment() returns the experiments builder, whose setter hands back the main builder,
        // which is why build() can still end the chain.
        return ImagePipelineConfig.newBuilder(context)
                // 开启降采样，ResizeOptions对PNG等非JPEG图片也生效
                .setDownsampleEnabled(true)
                // 只用Java内存和系统解码，不依赖Fresco的本地库（libimagepipeline.so）
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
    }
}
