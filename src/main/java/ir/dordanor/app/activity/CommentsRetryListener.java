/*
 * Re-sends the comments request after a failed load when the retry button in the comments
 * load-more frame is tapped. It reuses the state kept by the failed request's callback.
 */
package ir.dordanor.app.activity;

import android.view.View;

import java.util.Map;

class CommentsRetryListener implements View.OnClickListener {
    final ErrorViewTask task;

    CommentsRetryListener(ErrorViewTask errorViewTask) {
        this.task = errorViewTask;
    }

    @Override
    public void onClick(View view) {
        this.task.callback.videos.loadMoreProgress.setVisibility(View.VISIBLE);
        this.task.callback.videos.loadMoreRetryButton.setVisibility(View.GONE);
        ShowItemVideos showItemVideos = this.task.callback.videos;
        // The failed request's loadMore flag goes to both buildCommentParams and the response
        // listener, so the retry repeats that request's parameters and reply handling.
        Map commentParams = showItemVideos.buildCommentParams(this.task.callback.loadMore);
        ErrorViewTask errorViewTask = this.task;
        showItemVideos.requestApi("https://newsportal.example/api_portal/app-server/news/readListComments", commentParams, errorViewTask.callback.videos.createResponseListener(this.task.callback.loadMore, "getItemNewsComments"));
    }
}
