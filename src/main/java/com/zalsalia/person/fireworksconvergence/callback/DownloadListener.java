/*
 * Callbacks for a download's start, its progress as an int, its finish, and a failure with an
 * error message.
 */
package com.zalsalia.person.fireworksconvergence.callback;

public interface DownloadListener {
    void onStartDownload();
    void onProgress(int progress);
    void onFinishDownload();
    void onFail(String errorInfo);
}
