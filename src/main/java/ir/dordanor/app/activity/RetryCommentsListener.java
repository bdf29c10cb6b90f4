/*
 * Retry button for a failed comments request. It shows the progress indicator, hides itself, and
 * sends the comments request again with the loadMore flag of the failed callback, so the page
 * parameters and the way the result is handled match the original request.
 */
package ir.dordanor.app.activity;

import android.view.View;

class RetryCommentsListener implements View.OnClickListener {
    final NewsErrorHandler errorHandler;

    RetryCommentsListener(NewsErrorHandler handler) {
        this.errorHandler = handler;
    }

    @Override
    public void onClick(View v) {
        errorHandler.callback.activity.commentLoadMoreProgress.setVisibility(View.VISIBLE);
        errorHandler.callback.activity.commentRetryButton.setVisibility(View.GONE);
        errorHandler.callback.activity.fetchAsync("https://news-portal.example/api/app-server/news/readListComments",
                errorHandler.callback.activity.buildPageParams(errorHandler.callback.loadMore),
                errorHandler.callback.activity.createResponseListener(errorHandler.callback.loadMore, "getItemNewsComments"));
    }
}
