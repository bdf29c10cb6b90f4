/*
 * Retry callback for the connection-error dialog. Confirming repeats loadCustomFieldOptions with
 * the category key, id, parent id and title the failed request used.
 */
package ir.dordanor.app.activity;

import ir.dordanor.app.app.G;

class RetryOnConnectionError implements G.ConfirmCallback {

    final FieldsResponseListener listener;

    RetryOnConnectionError(FieldsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.editDivar.loadCustomFieldOptions(listener.categoryKey, listener.categoryId, listener.parentId, listener.categoryTitle);
    }
}
