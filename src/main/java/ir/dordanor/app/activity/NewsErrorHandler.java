/*
 * Runs on the main thread after a request fails and sets the screen to the error state that fits
 * the request type. It first makes sure the content layout has been inflated from the ViewStub and
 * then stops the refresh spinner and the shimmer. For a comments request it shows a retry control
 * wired to RetryCommentsListener. For the news request it fades in the network error layout.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.Toast;

import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

class NewsErrorHandler implements Runnable {
    final NewsResponseCallback callback;

    NewsErrorHandler(NewsResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.showContent();
        // A ViewStub has a parent only until it is inflated, so this branch runs the first time
        // only. Inflating it fills contentView and the view fields used below. On later calls the
        // stub is simply made visible again.
        if (callback.activity.viewStub.getParent() != null) {
            callback.activity.contentView = callback.activity.viewStub.inflate();
            callback.activity.swipeRefreshLayout = callback.activity.contentView.findViewById(R.id.swipeRefreshLayout);

            // The comment views are looked up only for comment requests. The comment branch
            // further down depends on these fields already being set, either here or earlier.
            if (callback.requestType.equals("getItemNewsComments")) {
                callback.activity.commentLoadMoreLayout = callback.activity.contentView.findViewById(R.id.frameLayout_loadmore_comment);
                callback.activity.commentLoadMoreProgress = callback.activity.contentView.findViewById(R.id.loadmore_progress_comment);
                callback.activity.commentRetryButton = callback.activity.contentView.findViewById(R.id.loadmore_retry_comment);
            }

        } else {
            callback.activity.viewStub.setVisibility(View.VISIBLE);
        }
        callback.activity.swipeRefreshLayout.setRefreshing(false);
        callback.activity.shimmerContainer.setVisibility(View.GONE);
        callback.activity.shimmerContainer.stopShimmer();

        if (callback.requestType.equals("getItemNewsComments")) {
            CustomToast.makeToast(G.getContext(), " خطا در بارگزاری نظرات ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
            callback.activity.commentLoadMoreLayout.setVisibility(View.VISIBLE);
            callback.activity.commentLoadMoreProgress.setVisibility(View.GONE);
            callback.activity.commentRetryButton.setVisibility(View.VISIBLE);

            // The listener keeps this handler so that it can reach the original callback's
            // loadMore flag and repeat the same comments request.
            callback.activity.commentRetryButton.setOnClickListener(new RetryCommentsListener(this));
        } else if (callback.requestType.equals("getItemNews")) {
            callback.activity.networkErrorLayout.setVisibility(View.VISIBLE);
            callback.activity.networkErrorLayout.animate().alpha(1f);
        }
    }
}
