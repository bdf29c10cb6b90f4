/*
 * Builds the failure UI for a request on the main thread, using the views and state held by the
 * gallery activity. It first makes sure the content stub is inflated or visible, then stops the
 * refresh spinner and shimmer. It then branches on the request type: comment failures show a toast
 * and a retry button wired to RetryClickListener, news failures fade in the network error layout,
 * and any other type gets only the common steps.
 */
package ir.dordanor.app.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

class ErrorRunnable implements Runnable {
    final NetworkResponseListener listener;

    ErrorRunnable(NetworkResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.gallery.setupContent();
        // A ViewStub has a parent only until it is inflated, so inflation and the view lookups
        // happen once; later errors just make it visible again.
        if (this.listener.gallery.viewStub.getParent() != null) {
            this.listener.gallery.inflatedView = this.listener.gallery.viewStub.inflate();
            this.listener.gallery.swipeRefresh = (SwipeRefreshLayout) this.listener.gallery.inflatedView.findViewById(R.id.swipeRefreshLayout);
            // The load-more views are looked up only for comment requests, because only the
            // comment branch below uses them.
            if (this.listener.requestType.equals("getItemNewsComments")) {
                this.listener.gallery.loadMoreCommentFrame = (FrameLayout) this.listener.gallery.inflatedView.findViewById(R.id.frameLayout_loadmore_comment);
                this.listener.gallery.loadMoreProgress = (ProgressBar) this.listener.gallery.inflatedView.findViewById(R.id.loadmore_progress_comment);
                this.listener.gallery.loadMoreRetry = (ImageButton) this.listener.gallery.inflatedView.findViewById(R.id.loadmore_retry_comment);
            }
        } else {
            this.listener.gallery.viewStub.setVisibility(View.VISIBLE);
        }
        this.listener.gallery.swipeRefresh.setRefreshing(false);
        this.listener.gallery.shimmerContainer.setVisibility(View.GONE);
        this.listener.gallery.shimmerContainer.stopShimmer();
        if (this.listener.requestType.equals("getItemNewsComments")) {
            CustomToast.makeToast(G.getContext(), "خطا در بارگزاری نظرات", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
            this.listener.gallery.loadMoreCommentFrame.setVisibility(View.VISIBLE);
            this.listener.gallery.loadMoreProgress.setVisibility(View.GONE);
            this.listener.gallery.loadMoreRetry.setVisibility(View.VISIBLE);
            this.listener.gallery.loadMoreRetry.setOnClickListener(new RetryClickListener(this));
        } else if (this.listener.requestType.equals("getItemNews")) {
            this.listener.gallery.networkErrorLayout.setVisibility(View.VISIBLE);
            this.listener.gallery.networkErrorLayout.animate().alpha(1.0f);
        }
    }
}
