/*
 * Network listener for the news screen's string requests. It carries the activity, a request type
 * string and a loadMore flag, which the tasks it posts read back. Successful bodies are posted to
 * the main handler as NewsLoadedTask unless the activity has already been destroyed. Errors either
 * recreate the activity when the request was cancelled or dismiss the loading dialog and post
 * NewsErrorHandler.
 */
package ir.dordanor.app.activity;

import android.annotation.SuppressLint;
import android.util.Log;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;

class NewsResponseCallback implements StringRequestListener {
    final ShowItemNews activity;
    final String requestType;
    final boolean loadMore;

    NewsResponseCallback(ShowItemNews activity, String requestType, boolean loadMore) {
        this.activity = activity;
        this.requestType = requestType;
        this.loadMore = loadMore;
    }

    @Override
    public void onError(ANError anError) {
        // A cancelled request recreates the activity only while it is neither finishing nor
        // destroyed. Any exception from recreate is logged instead of being propagated.
        if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
            try {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.recreate();
                }
            } catch (Exception e) {
                Log.e(ShowItemNews.logTag, "onError: ", e);
            }
        } else {
            LoadingDialog.dismiss();
            G.getMainHandler().post(new NewsErrorHandler(this));

        }

    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onResponse(String response) {
        // The destroyed check happens only here, at the moment the response arrives, not when the
        // posted task later runs.
        if (!activity.isDestroyed()) {
            G.getMainHandler().post(new NewsLoadedTask(this, response));
        }
    }
}
