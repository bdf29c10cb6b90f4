/*
 * Network reply listener for the videos screen. It hands all view work to the main thread through
 * G's handler, and it treats a cancelled request as a reason to rebuild the activity rather than
 * to report an error.
 */
package ir.dordanor.app.activity;

import android.annotation.SuppressLint;
import android.util.Log;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;

class VideoResponseCallback implements StringRequestListener {
    final ShowItemVideos videos;
    final String action;
    final boolean loadMore;

    VideoResponseCallback(ShowItemVideos showItemVideos, String action, boolean loadMore) {
        this.videos = showItemVideos;
        this.action = action;
        this.loadMore = loadMore;
    }

    @Override
    public void onError(ANError error) {
        // A null detail counts as a real failure. The loading dialog closes and an error task
        // holding this listener is posted to the main handler.
        if (error.getErrorDetail() == null || !error.getErrorDetail().equals("requestCancelledError")) {
            LoadingDialog.dismiss();
            G.getMainHandler().post(new ErrorViewTask(this));
        } else {
            try {
                // recreate is skipped for an activity that is finishing or destroyed, and any
                // exception it throws is only logged.
                if (!this.videos.isFinishing() && !this.videos.isDestroyed()) {
                    this.videos.recreate();
                }
            } catch (Exception e) {
                Log.e(ShowItemVideos.TAG, "onError: ", e);
            }
        }
    }

    @Override
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void onResponse(String response) {
        // A reply that arrives after destroy is dropped. Otherwise the text goes to a task that
        // also receives this listener, and with it action and loadMore.
        if (this.videos.isDestroyed()) {
            return;
        }
        G.getMainHandler().post(new NewsResponseTask(this, response));
    }
}
