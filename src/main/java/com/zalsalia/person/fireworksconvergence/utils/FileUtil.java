/*
 * Builds the external storage root path as a string that always ends in "/", so a relative path
 * can be appended directly.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import android.os.Environment;

/**
 * 文件路径工具
 */
public class FileUtil {

    /**
     * 外部存储根目录，以"/"结尾，可直接拼接相对路径
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
