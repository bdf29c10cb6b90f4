// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: the static entry point,
// doing the work through OkHttp (see common.ANRequest). internal.BackendRedirect points every request at a local
// server when the "dordanor.backend" setting is given.
package com.androidnetworking;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.ConnectionQualityChangeListener;
import com.androidnetworking.internal.ANRequestQueue;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        ANRequestQueue.initialize(context);
    }

    /** Used by getAsBitmap when decoding. */
    public static void setBitmapDecodeOptions(BitmapFactory.Options options) {
        ANRequestQueue.bitmapDecodeOptions = options;
    }

    /** Logs every request and its answer under the tag "AndroidNetworking". */
    public static void enableLogging() {
        ANRequestQueue.logging = true;
    }

    public static void setConnectionQualityChangeListener(ConnectionQualityChangeListener listener) {
        ANRequestQueue.setConnectionQualityChangeListener(listener);
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Every request with this tag not yet delivered ends in onError with "requestCancelledError". */
    public static void cancel(Object tag) {
        ANRequestQueue.cancel(tag);
    }
}
