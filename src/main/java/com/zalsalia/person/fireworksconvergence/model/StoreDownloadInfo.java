/*
 * Carries one store with its server text fields, the remote addresses of avatar, introduction
 * picture, video and account code, and the local paths of those files once downloaded. The remote
 * address fields have no setters, while the path fields do. StoreDownloadInfoDBHelper stores only
 * the text and path fields, so a copy read back from it has null remote addresses.
 */
package com.zalsalia.person.fireworksconvergence.model;

import java.io.Serializable;

/**
 * 店铺信息：store_*字段来自storeInfo.php，avatarPath、picPath、videoPath、gzhPath为下载后的本地路径
 */
public class StoreDownloadInfo implements Serializable {
    String store_id;
    String store_name;
    String store_phone;
    String store_description;
    String store_introduce;
    String store_label;             //店铺头像地址
    /**
     * Each remote address pairs with a local path below: store_label with avatarPath,
     * store_introduce_pic with picPath, store_introduce_video with videoPath, and
     * store_introduce_gzh with gzhPath.
     */
    String store_introduce_pic;
    String store_introduce_video;
    String store_introduce_gzh;     //公众号二维码地址
    String avatarPath;
    String picPath;
    String videoPath;
    String gzhPath;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public void setStore_phone(String store_phone) {
        this.store_phone = store_phone;
    }

    public String getStore_description() {
        return store_description;
    }

    public void setStore_description(String store_description) {
        this.store_description = store_description;
    }

    public String getStore_introduce() {
        return store_introduce;
    }

    public void setStore_introduce(String store_introduce) {
        this.store_introduce = store_introduce;
    }

    public String getStore_label() {
        return store_label;
    }

    public String getStore_introduce_pic() {
        return store_introduce_pic;
    }

    public String getStore_introduce_video() {
        return store_introduce_video;
    }

    public String getStore_introduce_gzh() {
        return store_introduce_gzh;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getGzhPath() {
        return gzhPath;
    }

    public void setGzhPath(String gzhPath) {
        this.gzhPath = gzhPath;
    }
}
