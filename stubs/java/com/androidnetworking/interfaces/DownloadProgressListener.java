// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: download progress.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    /** totalBytes is -1 when the server sends no length. */
    void onProgress(long bytesDownloaded, long totalBytes);
}
