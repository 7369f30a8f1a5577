/*
 * Describes one publicity image: a database id, the class name it is grouped under, its remote url
 * and its local file path. Plain getters and setters, with no checks.
 */
package com.zalsalia.person.fireworksconvergence.model;

/**
 * 品牌宣传图片；aclass_name保存在brandPublicity表的class_name列，imagePath为本地图片路径
 */
public class BrandPublicity {
    int id;
    String aclass_name;
    String url;
    String imagePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAclass_name() {
        return aclass_name;
    }

    public void setAclass_name(String aclass_name) {
        this.aclass_name = aclass_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
