/*
 * Retry action for the server-error dialog: on confirm it repeats the custom-field request with
 * the key, category ids and label kept in the failed FieldsResponseHandler.
 */
package ir.dordanor.app.activity;

import ir.dordanor.app.app.G;

class ServerErrorRetryCallback implements G.ConfirmCallback {
    final FieldsResponseHandler handler;

    ServerErrorRetryCallback(FieldsResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        handler.activity.loadCustomFields(handler.key, handler.categoryId, handler.subCategoryId, handler.categoryText);
    }
}
