/*
 * Manages load state and link handling for the article WebView. When a page starts loading it
 * shows the loading text and removes the shimmer. When the page finishes it asks the page for its
 * body height through the JavaScript bridge and fades the view in. Tapped links are sent to an
 * image viewer, the video handler or an outside app, depending on their ending.
 */
package ir.dordanor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

class NewsWebViewClient extends WebViewClient {
    final NewsLoadedTask loadedTask;

    NewsWebViewClient(NewsLoadedTask task) {
        this.loadedTask = task;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Calls the "AndroidFunction" bridge that NewsLoadedTask registered, passing
        // document.body.scrollHeight so the activity can resize the view to fit the content.
        view.loadUrl("javascript:AndroidFunction.resize(document.body.scrollHeight)");
        loadedTask.callback.activity.webLoadingText.setVisibility(View.GONE);
        loadedTask.callback.activity.fadeInWebView(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadedTask.callback.activity.webLoadingText.setVisibility(View.VISIBLE);
        loadedTask.callback.activity.shimmerContainer.stopShimmer();
        loadedTask.callback.activity.shimmerContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The suffix checks are case-sensitive, so "a.JPG" does not match here and falls through
        // to the generic branch. Image links open FullScreenViewActivity with a one-element list
        // under "pic" and an empty "titel".
        if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg")) {
            ArrayList<String> imageUrl = new ArrayList<>();
            imageUrl.add(url);
            Intent intent = new Intent(loadedTask.callback.activity, FullScreenViewActivity.class);
            intent.putExtra("pic", imageUrl);
            intent.putExtra("titel", "");
            loadedTask.callback.activity.startActivity(intent);
        } else if (url.endsWith("mp4")) {
            // Video links use the article title currently shown as the download label.
            loadedTask.callback.activity.downloadOrOpenVideo(url, loadedTask.callback.activity.titleText.getText().toString());
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Other links open in an outside app when one can handle the VIEW intent, and
            // otherwise load inside this WebView.
            if (intent.resolveActivity(loadedTask.callback.activity.getPackageManager()) != null) {
                loadedTask.callback.activity.startActivity(intent);
            } else {
                view.loadUrl(url);
            }
        }
        // Returning true for every URL stops the WebView from navigating on its own. The only load
        // inside the view is the explicit loadUrl above.
        return true;
    }
}
