/*
 * Retry after a server error status: shows the progress bar again and repeats the request with the
 * same ids and extra value, through a new FieldsResponseCallback.
 */
package app.fragment;

import android.view.View;

import ir.dordanor.app.app.G;

class RetryOnServerErrorAction implements G.ConfirmCallback {
    final FieldsResponseCallback callback;

    RetryOnServerErrorAction(FieldsResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.fragment.progressBar.setVisibility(View.VISIBLE);
        callback.fragment.contentScroll.setVisibility(View.INVISIBLE);

        callback.fragment.fetchCustomFields(callback.category, callback.subCategory,callback.parentSubCategory,callback.extra);
    }
}
