/*
 * Moves the video page into its failed-load state after a request fails. It first makes sure the
 * content view exists, either by inflating the stub or by showing a stub that is already inflated.
 * It then stops the refresh and shimmer indicators. A failed comments request shows an error toast
 * and a retry button wired to CommentsRetryListener. A failed item request fades in the network
 * error layout.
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

class ErrorViewTask implements Runnable {
    final VideoResponseCallback callback;

    ErrorViewTask(VideoResponseCallback newsResponseCallback) {
        this.callback = newsResponseCallback;
    }

    @Override
    public void run() {
        this.callback.videos.setupContent();
        // A ViewStub has a parent only until it is inflated, so the inflation and the view lookups
        // run on the first failure only. Later runs reuse the fields set here.
        if (this.callback.videos.viewStub.getParent() != null) {
            this.callback.videos.contentView = this.callback.videos.viewStub.inflate();
            this.callback.videos.swipeRefresh = (SwipeRefreshLayout) this.callback.videos.contentView.findViewById(R.id.swipeRefreshLayout);
            // The comment load-more views are looked up only on this path, and the comments branch
            // below depends on those fields being set.
            if (this.callback.action.equals("getItemNewsComments")) {
                this.callback.videos.loadMoreCommentFrame = (FrameLayout) this.callback.videos.contentView.findViewById(R.id.frameLayout_loadmore_comment);
                this.callback.videos.loadMoreProgress = (ProgressBar) this.callback.videos.contentView.findViewById(R.id.loadmore_progress_comment);
                this.callback.videos.loadMoreRetryButton = (ImageButton) this.callback.videos.contentView.findViewById(R.id.loadmore_retry_comment);
            }
        } else {
            this.callback.videos.viewStub.setVisibility(View.VISIBLE);
        }
        // Both indicators are cleared for every action, including the visit counter, before the
        // branches below.
        this.callback.videos.swipeRefresh.setRefreshing(false);
        this.callback.videos.shimmerContainer.setVisibility(View.GONE);
        this.callback.videos.shimmerContainer.stopShimmer();
        if (this.callback.action.equals("getItemNewsComments")) {
            CustomToast.makeToast(G.getContext(), " خطا در بارگزاری نظرات ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
            this.callback.videos.loadMoreCommentFrame.setVisibility(View.VISIBLE);
            this.callback.videos.loadMoreProgress.setVisibility(View.GONE);
            this.callback.videos.loadMoreRetryButton.setVisibility(View.VISIBLE);
            this.callback.videos.loadMoreRetryButton.setOnClickListener(new CommentsRetryListener(this));
            return;
        }
        // Any other action, such as the visit update, gets only the indicator reset above.
        if (this.callback.action.equals("getItemNews")) {
            this.callback.videos.networkErrorLayout.setVisibility(View.VISIBLE);
            this.callback.videos.networkErrorLayout.animate().alpha(1.0f);
        }
    }
}
