// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: end of startDownload.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
