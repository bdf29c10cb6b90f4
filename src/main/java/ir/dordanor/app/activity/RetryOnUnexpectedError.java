/*
 * Retry callback for the unexpected-error dialog. Confirming repeats loadCustomFieldOptions with
 * the category key, id, parent id and title of the failed request.
 */
package ir.dordanor.app.activity;

import ir.dordanor.app.app.G;

class RetryOnUnexpectedError implements G.ConfirmCallback {

    final FieldsResponseListener listener;

    RetryOnUnexpectedError(FieldsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.editDivar.loadCustomFieldOptions(listener.categoryKey, listener.categoryId, listener.parentId, listener.categoryTitle);
    }
}
