/*
 * Receives the string result of a gallery request and moves the handling onto the main handler.
 * Successes go to ResponseRunnable and failures to ErrorRunnable, both carrying this listener's
 * request type and first-page flag.
 */
package ir.dordanor.app.activity;

import android.annotation.SuppressLint;
import android.util.Log;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;

class NetworkResponseListener implements StringRequestListener {
    final boolean firstPage;
    final ShowItemGallery gallery;
    final String requestType;

    NetworkResponseListener(ShowItemGallery gallery, String requestType, boolean firstPage) {
        this.gallery = gallery;
        this.requestType = requestType;
        this.firstPage = firstPage;
    }

    @Override
    public void onError(ANError anError) {
        // A cancelled request is not shown as an error; instead the activity is recreated when it
        // is still alive, and any exception from that is only logged.
        if (anError.getErrorDetail() == null || !anError.getErrorDetail().equals("requestCancelledError")) {
            LoadingDialog.dismiss();
            G.getMainHandler().post(new ErrorRunnable(this));
            return;
        }
        try {
            if (!this.gallery.isFinishing() && !this.gallery.isDestroyed()) {
                this.gallery.recreate();
            }
        } catch (Exception e) {
            Log.e(ShowItemGallery.TAG, "onError: ", e);
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void onResponse(String json) {
        // Responses that arrive after the activity is destroyed are dropped, so no view work runs
        // on dead views.
        if (!this.gallery.isDestroyed()) {
            G.getMainHandler().post(new ResponseRunnable(this, json));
        }
    }
}
