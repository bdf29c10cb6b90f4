/*
 * WebView client for the article body on the video page, reached through the NewsResponseTask that
 * loaded it. It shows a loading text while the page loads. When the page finishes, it sends the
 * body height to the AndroidFunction bridge, hides the text and fades the WebView in. Link taps
 * are routed by the ending of the URL.
 */
package ir.dordanor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

class VideoPageWebViewClient extends WebViewClient {
    final NewsResponseTask task;

    VideoPageWebViewClient(NewsResponseTask newsResponseTask) {
        this.task = newsResponseTask;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Runs script in the page that passes document.body.scrollHeight to the bridge's resize
        // method.
        webView.loadUrl("javascript:AndroidFunction.resize(document.body.scrollHeight)");
        this.task.callback.videos.loadWebText.setVisibility(View.GONE);
        this.task.callback.videos.fadeInView(webView);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        this.task.callback.videos.loadWebText.setVisibility(View.VISIBLE);
    }

    // Images open full screen, mp4 links go to the download flow, other links open in an app or in the WebView
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The match is on the raw URL ending and is case-sensitive, so a query string or an
        // upper-case extension goes to the generic branch.
        if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg")) {
            ArrayList pictures = new ArrayList();
            pictures.add(url);
            Intent intent = new Intent(this.task.callback.videos, FullScreenViewActivity.class);
            // The full-screen activity gets a one-item list under "pic" and an empty title under
            // "titel".
            intent.putExtra("pic", pictures);
            intent.putExtra("titel", "");
            this.task.callback.videos.startActivity(intent);
        } else if (url.endsWith("mp4")) {
            ShowItemVideos showItemVideos = this.task.callback.videos;
            showItemVideos.downloadVideo(url, showItemVideos.titleText.getText().toString());
        } else {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(url));
            // When no installed app handles the URL, it loads inside this WebView instead.
            if (viewIntent.resolveActivity(this.task.callback.videos.getPackageManager()) != null) {
                this.task.callback.videos.startActivity(viewIntent);
            } else {
                webView.loadUrl(url);
            }
        }
        // Returning true on every path keeps the WebView from navigating by itself. The only
        // in-place load is the explicit one above.
        return true;
    }
}
