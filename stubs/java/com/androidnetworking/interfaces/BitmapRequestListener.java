// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: callback of getAsBitmap.
package com.androidnetworking.interfaces;

import android.graphics.Bitmap;

import com.androidnetworking.error.ANError;

public interface BitmapRequestListener {
    void onResponse(Bitmap response);

    void onError(ANError anError);
}
