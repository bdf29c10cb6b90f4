/*
 * Retries a failed comment-page request once the user confirms the retry dialog. It hides the
 * load-more spinner and resends the comment request, reusing the failed handler's start flag so
 * the reply is again treated as a first or a later page.
 */
package ir.dordanor.app.activity;

import android.view.View;

import ir.dordanor.app.app.G;

class CommentRetryListener implements G.ConfirmCallback {
    final ResponseHandler responseHandler;

    CommentRetryListener(final ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onConfirm() {
        responseHandler.activity.loadMoreProgress.setVisibility(View.GONE);
        responseHandler.activity.sendRequest(
                "https://news-portal.example/api_portal/app-server/news/readListCommentsImageUploadNew", responseHandler.activity.buildCommentParams(responseHandler.start),
                responseHandler.activity.createResponseHandler(responseHandler.start, "getItemComments")
        );
    }
}
