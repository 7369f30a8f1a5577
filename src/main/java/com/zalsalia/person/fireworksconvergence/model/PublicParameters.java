/*
 * Holds relative folder paths for local pictures, videos, store info and brand publicity, each
 * ending in a slash so file names can be appended directly.
 */
package com.zalsalia.person.fireworksconvergence.model;

public class PublicParameters {
    public static final String LOCAL_PICTURE_PATH = "FireWorkEStation/pictures/";
    public static final String LOCAL_VIDEO_PATH = "FireWorkEStation/videos/";
    public final static String LOCAL_STORE_INFO_PATH = "FireWorkEStation/storeInfo/";
    public final static String LOCAL_STORE_BRAND_PUBLICITY = "FireWorkEStation/brandPublicity/";
}
