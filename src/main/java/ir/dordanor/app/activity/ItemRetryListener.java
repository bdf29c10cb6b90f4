/*
 * Reloads the whole item through loadItem with the getItem action once the user confirms the retry
 * dialog, which shows the progress bar again.
 */
package ir.dordanor.app.activity;

import ir.dordanor.app.app.G;

class ItemRetryListener implements G.ConfirmCallback {
    final ResponseHandler responseHandler;

    ItemRetryListener(final ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onConfirm() {
        responseHandler.activity.loadItem("getItem", "https://news-portal.example/api_portal/app-server/news/getItemImageUploadNew");
    }
}
