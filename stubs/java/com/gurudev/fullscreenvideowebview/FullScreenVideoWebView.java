// Stand-in for FullScreenVideoWebView (com.gurudev.fullscreenvideowebview), which no registry serves: a WebView
// whose page videos can go full screen over the Activity's window.
package com.gurudev.fullscreenvideowebview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class FullScreenVideoWebView extends WebView {

    public FullScreenVideoWebView(Context context) {
        this(context, null);
    }

    public FullScreenVideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new FullScreenClient());
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Puts the video's view over the whole window and takes it away again when the video leaves full screen. */
    private class FullScreenClient extends WebChromeClient {
        private View customView;
        private CustomViewCallback callback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            Activity activity = activity();
            if (customView != null || activity == null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            customView = view;
            callback = customViewCallback;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setVisibility(INVISIBLE);
        }

        @Override
        public void onHideCustomView() {
            Activity activity = activity();
            if (customView == null || activity == null) {
                return;
            }
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
            customView = null;
            setVisibility(VISIBLE);
            callback.onCustomViewHidden();
        }
    }
}
