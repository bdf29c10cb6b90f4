/*
 * Retries a failed comment page load from the retry button that ErrorRunnable installs. It shows
 * the progress spinner, hides the button, and sends the comments list request again. The page
 * parameters and the new callback both reuse the failed request's first-page flag, so the result
 * returns through the same comment handling.
 */
package ir.dordanor.app.activity;

import android.view.View;

import java.util.Map;

class RetryClickListener implements View.OnClickListener {
    final ErrorRunnable errorRunnable;

    RetryClickListener(ErrorRunnable errorRunnable) {
        this.errorRunnable = errorRunnable;
    }

    @Override
    public void onClick(View v) {
        this.errorRunnable.listener.gallery.loadMoreProgress.setVisibility(View.VISIBLE);
        this.errorRunnable.listener.gallery.loadMoreRetry.setVisibility(View.GONE);
        ShowItemGallery gallery = this.errorRunnable.listener.gallery;
        Map<String, String> buildPageParams = gallery.buildPageParams(this.errorRunnable.listener.firstPage);
        ShowItemGallery callbackGallery = this.errorRunnable.listener.gallery;
        NetworkResponseListener responseListener = this.errorRunnable.listener;
        gallery.sendRequest("https://portal.example/api_portal/app-server/news/readListComments", buildPageParams, callbackGallery.createCallback(responseListener.firstPage, "getItemNewsComments"));
    }
}
