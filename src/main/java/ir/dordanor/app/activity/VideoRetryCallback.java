/*
 * Retry action for a failed video request. On confirm, reloadVideo shows the progress bar and
 * posts the getItemNews request again.
 */
package ir.dordanor.app.activity;

import ir.dordanor.app.app.G;

class VideoRetryCallback implements G.ConfirmCallback {
    final VideoResponseListener listener;

    VideoRetryCallback(VideoResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.activity.reloadVideo("getItemNews", "https://news-app.example/api/app-server/news/getItemVideo");
    }
}
