package admin.push;

import ir.dordanor.app.app.G;

/* Reloads the current filter; the first page starts a new list */
class RetryOnLoadError implements G.ConfirmCallback {
    final ResponseCallback callback;
    RetryOnLoadError(ResponseCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onConfirm() {
        // On page 0 it reloads and rebuilds the list; otherwise it re-requests the same page and
        // appends it.
        if (callback.manager.page == 0) {
            callback.manager.loadList(callback.filter, true);
        } else {
            callback.manager.loadList(callback.filter, false);
        }
    }
}
