/*
 * Calls loadNews again with the handler's filter, leaving page at its current value: page 0
 * rebuilds the list, and any later page is appended.
 */
package admin.push;

import ir.dordanor.app.app.G;

class NewsRetryOnConnectionError implements G.ConfirmCallback {
    final NewsResponseHandler handler;
    NewsRetryOnConnectionError(NewsResponseHandler handler) { this.handler = handler; }
    @Override
    public void onConfirm() {
        if (handler.activity.page == 0) {
            handler.activity.loadNews(handler.filter, true);
        } else {
            handler.activity.loadNews(handler.filter, false);
        }
    }
}
