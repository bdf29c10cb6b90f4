package ir.dordanor.app.activity;

import android.annotation.SuppressLint;
import android.util.Log;

import com.androidnetworking.error.ANError;

import f.a.g.p;

import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;

class NewsResponseCallback implements p {
    final ShowItemNews activity;
    final String requestType;
    final boolean loadMore;

    NewsResponseCallback(ShowItemNews activity, String requestType, boolean loadMore) {
        this.activity = activity;
        this.requestType = requestType;
        this.loadMore = loadMore;
    }

    @Override
    public void a(ANError anError) {
        if (anError.c() != null && anError.c().equals("requestCancelledError")) {
            try {
                activity.recreate();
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
    public void b(String response) {
        if (!activity.isDestroyed()) {
            G.getMainHandler().post(new NewsLoadedTask(this, response));
        }
    }
}
