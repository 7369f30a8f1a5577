/*
 * One row of download progress: a title plus the current index and total count.
 */
package com.zalsalia.person.fireworksconvergence.model;

/**
 * 下载列表中的一行：currentIndex与totalCount都为-1时表示等待下载
 */
public class DownloadDetails {
    String title;
    /**
     * Both counts start at -1, so a row built from a title alone reads as waiting until the
     * setters give real values.
     */
    int currentIndex = -1;
    int totalCount = -1;

    public DownloadDetails() {
    }

    public DownloadDetails(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
