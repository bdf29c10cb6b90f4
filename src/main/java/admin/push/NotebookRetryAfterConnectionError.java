/*
 * Confirm callback for the connection-error dialog: reloads the handler's filter, as a fresh first
 * page when page is 0, otherwise appending the already advanced current page.
 */
package admin.push;

import ir.dordanor.app.app.G;

class NotebookRetryAfterConnectionError implements G.ConfirmCallback {
    final NotebookResponseHandler handler;

    NotebookRetryAfterConnectionError(NotebookResponseHandler handler) {
        this.handler = handler;
    }


    @Override
    public void onConfirm() {
        if (handler.listActivity.page == 0) {
            handler.listActivity.loadNotebooks(handler.filter, true);
        } else
            handler.listActivity.loadNotebooks(handler.filter, false);
    }
}
