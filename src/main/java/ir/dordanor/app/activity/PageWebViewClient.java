/*
 * Drives the article WebView that ResponseRunnable fills. It swaps the shimmer for a loading text
 * when a page starts and reports the page height to the gallery's JavaScript bridge when it
 * finishes. It also routes every clicked link by its ending to the full-screen image viewer, the
 * video download flow or an outside app.
 */
package ir.dordanor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

class PageWebViewClient extends WebViewClient {
    final ResponseRunnable responseRunnable;

    PageWebViewClient(ResponseRunnable responseRunnable) {
        this.responseRunnable = responseRunnable;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs script in the page that passes document.body.scrollHeight to the object registered
        // as AndroidFunction, so the gallery can size the view to its content.
        view.loadUrl("javascript:AndroidFunction.resize(document.body.scrollHeight)");
        this.responseRunnable.listener.gallery.loadWebText.setVisibility(View.GONE);
        this.responseRunnable.listener.gallery.fadeInView(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.responseRunnable.listener.gallery.loadWebText.setVisibility(View.VISIBLE);
        this.responseRunnable.listener.gallery.shimmerContainer.stopShimmer();
        this.responseRunnable.listener.gallery.shimmerContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The suffix checks are case-sensitive, so a link ending in .JPG falls through to the last
        // branch.
        if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg")) {
            ArrayList<String> singlePic = new ArrayList<>();
            singlePic.add(url);
            Intent onFullScreen = new Intent(this.responseRunnable.listener.gallery, FullScreenViewActivity.class);
            onFullScreen.putExtra("pic", singlePic);
            onFullScreen.putExtra("titel", "");
            this.responseRunnable.listener.gallery.startActivity(onFullScreen);
        } else if (url.endsWith("mp4")) {
            this.responseRunnable.listener.gallery.checkAndDownload(url, this.responseRunnable.listener.gallery.titleText.getText().toString());
        } else {
            Intent goUrl = new Intent("android.intent.action.VIEW");
            goUrl.setData(Uri.parse(url));
            if (goUrl.resolveActivity(this.responseRunnable.listener.gallery.getPackageManager()) != null) {
                this.responseRunnable.listener.gallery.startActivity(goUrl);
            } else {
                // When no app can open the link, it loads inside this WebView instead.
                view.loadUrl(url);
            }
        }
        // Returning true means the WebView never follows a link on its own; only the fallback
        // above loads anything here.
        return true;
    }
}
