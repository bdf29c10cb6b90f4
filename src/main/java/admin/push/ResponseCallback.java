/*
 * Handles the reply to one list request for BazaarManagerActivity, and always hides both progress
 * indicators first. A successful reply either rebuilds the list and its lookup data or appends a
 * page, depending on start. HTTP errors and connection errors open a retry dialog whose action
 * reloads the same filter. A failure while handling the reply logs it, shows a toast and offers a
 * retry.
 */
package admin.push;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import app.network.BazaarResponse;

class ResponseCallback implements StringRequestListener {
    final BazaarManagerActivity manager;
    final boolean start;
    final String filter;

    ResponseCallback(BazaarManagerActivity manager, boolean start, String filter) {
        this.manager = manager;
        this.start = start;
        this.filter = filter;
    }

    @Override
    public void onError(ANError anError) {

        manager.loadMoreProgress.setVisibility(View.GONE);
        manager.refreshLayout.setRefreshing(false);

        // A nonzero code means the server answered with an error status. Code 0 with the detail
        // connectionError means no response arrived. Any other error only stops the indicators.
        if (anError.getErrorCode() != 0) {
            G.showRetryDialog(manager, "خطا در سرور( خطا " + anError.getErrorCode() + ")", false, new RetryOnServerError(this));
        } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
            G.showRetryDialog(manager, manager.getString(R.string.error_conction_internet), false, new RetryOnConnectionError(this));
        }
    }

    @Override
    public void onResponse(String response) {

        manager.loadMoreProgress.setVisibility(View.GONE);
        manager.refreshLayout.setRefreshing(false);

        try {

            BazaarResponse model = G.getGson().fromJson(response, BazaarResponse.class);

            if (!model.isError()) {
                manager.recyclerView.setVisibility(View.VISIBLE);
                manager.emptyListText.setVisibility(View.INVISIBLE);
                // On a first page, the lists are replaced rather than refilled, so the new adapter
                // built by showList gets the lookup data from this response.
                if (start) {
                    manager.locations.clear();
                    manager.categories.clear();
                    manager.categories = model.getCategories();
                    manager.locations = model.getLocations();
                    manager.showList(model.getBazaarList(), filter);

                } else {
                    // A later page that arrives with no adapter is dropped.
                    if (manager.adapter != null) {
                        manager.adapter.addItems(model.getBazaarList());
                    }
                }
            } else {

                if (model.getBazaarList().size() > 0 && manager.page == 0) {
                    manager.emptyListText.setVisibility(View.VISIBLE);
                    manager.recyclerView.setVisibility(View.INVISIBLE);
                    manager.emptyListText.setText("اطلاعاتی موجود نیست.");
                }
            }
        } catch (Exception exception) {
            Log.e(BazaarManagerActivity.TAG, " error onResponse : " + exception);
            Toast.makeText(G.getContext(), "error onResponse " + exception, Toast.LENGTH_SHORT).show();
            G.showRetryDialog(manager, manager.getString(R.string.error_conction_internet), true, new RetryOnLoadError(this));
        }
    }
}
