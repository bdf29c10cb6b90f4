/*
 * Retry action for a failed comments request. On confirm it resends the comments request, using
 * the original listener's start flag both for the params and for the new response listener.
 */
package ir.dordanor.app.activity;

import ir.dordanor.app.app.G;

class CommentsRetryCallback implements G.ConfirmCallback {
    final VideoResponseListener listener;

    CommentsRetryCallback(VideoResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.activity.sendRequest("https://news-app.example/api/app-server/news/readListComments", listener.activity.buildParams(listener.start), listener.activity.createResponseListener(listener.start, "getItemNewsComments"));
    }
}
