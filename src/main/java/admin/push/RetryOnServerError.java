package admin.push;

import ir.dordanor.app.app.G;

/**
 * Retry action for a server error code. It reloads the same filter, restarting at page 0 or
 * re-requesting the current page number unchanged.
 */
class RetryOnServerError implements G.ConfirmCallback {
    final ResponseCallback callback;

    RetryOnServerError(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        if (callback.manager.page == 0) {
            callback.manager.loadList(callback.filter, true);
        } else {
            callback.manager.loadList(callback.filter, false);
        }
    }
}
