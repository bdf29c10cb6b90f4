package ir.dordanor.app.activity;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.toast.a;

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
        if (this.listener.gallery.contentStub.getParent() != null) {
            this.listener.gallery.contentView = this.listener.gallery.contentStub.inflate();
            this.listener.gallery.swipeRefreshLayout = (SwipeRefreshLayout) this.listener.gallery.contentView.findViewById(R.id.swipeRefreshLayout);
            if (this.listener.requestType.equals("getItemNewsComments")) {
                this.listener.gallery.loadMoreCommentLayout = (FrameLayout) this.listener.gallery.contentView.findViewById(R.id.frameLayout_loadmore_comment);
                this.listener.gallery.loadMoreCommentProgress = (ProgressBar) this.listener.gallery.contentView.findViewById(R.id.loadmore_progress_comment);
                this.listener.gallery.loadMoreCommentRetry = (ImageButton) this.listener.gallery.contentView.findViewById(R.id.loadmore_retry_comment);
            }
        } else {
            this.listener.gallery.contentStub.setVisibility(0);
        }
        this.listener.gallery.swipeRefreshLayout.setRefreshing(false);
        this.listener.gallery.loadingView.setVisibility(8);
        this.listener.gallery.loadingView.d();
        if (this.listener.requestType.equals("getItemNewsComments")) {
            a.a(G.getContext(), "خطا در بارگزاری نظرات", 0, a.c_3, false).show();
            this.listener.gallery.loadMoreCommentLayout.setVisibility(0);
            this.listener.gallery.loadMoreCommentProgress.setVisibility(8);
            this.listener.gallery.loadMoreCommentRetry.setVisibility(0);
            this.listener.gallery.loadMoreCommentRetry.setOnClickListener(new RetryClickListener(this));
        } else if (this.listener.requestType.equals("getItemNews")) {
            this.listener.gallery.errorView.setVisibility(0);
            this.listener.gallery.errorView.animate().alpha(1.0f);
        }
    }
}
