/*
 * Receives the string reply of a notebook list request and applies it to the NotebookListActivity
 * that sent it. The start flag and filter fixed at construction decide whether a success rebuilds
 * the list through showNotebooks or appends to the existing adapter. The same handler is passed to
 * the three retry callbacks it gives to G.showRetryDialog on server, connection or parse failures,
 * and it reads and writes the activity's package-visible views and page directly.
 */
package admin.push;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.error.ANError;

import app.network.NotebookResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import com.androidnetworking.interfaces.StringRequestListener;

class NotebookResponseHandler implements StringRequestListener {
    final NotebookListActivity listActivity;
    /**
     * True for a fresh first-page load, false for a load-more append; fixed for the lifetime of
     * one request.
     */
    final boolean start;
    final String filter;

    NotebookResponseHandler(NotebookListActivity listActivity, boolean start, String filter) {
        this.listActivity = listActivity;
        this.start = start;
        this.filter = filter;
    }

    /**
     * Both progress indicators are hidden first. A nonzero anError.getErrorCode() gets a server-error dialog
     * showing that value. Otherwise only a "connectionError" gets a dialog, and any other error
     * just leaves the list as it is.
     */
    @Override
    public void onError(ANError anError) {
        listActivity.loadMoreProgress.setVisibility(View.GONE);
        listActivity.swipeRefresh.setRefreshing(false);
        if (anError.getErrorCode() != 0) {
            G.showRetryDialog(listActivity, "خطا در سرور" + "( خطا " + anError.getErrorCode() + ")", false,
                    new NotebookRetryAfterServerError(this));

        } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
            G.showRetryDialog(listActivity, listActivity.getString(R.string.error_conction_internet), false,
                    new NotebookRetryAfterConnectionError(this));
        }
    }

    @Override
    public void onResponse(String response) {
        // Both indicators are cleared because one handler class serves fresh loads, which show the
        // swipe indicator, and load-more requests, which show the bottom progress bar.
        listActivity.loadMoreProgress.setVisibility(View.GONE);
        listActivity.swipeRefresh.setRefreshing(false);
        try {
            // Any exception from here on, including a malformed body or the null that Gson returns
            // for an empty body, goes to the catch below and offers a retry.
            NotebookResponse parse = G.getGson().fromJson(response, NotebookResponse.class);
            if (!parse.getErrorNotebook()) {
                listActivity.recyclerView.setVisibility(View.VISIBLE);
                listActivity.emptyText.setVisibility(View.INVISIBLE);
                // A fresh load replaces the adapter; an append is dropped if no adapter exists
                // yet.
                if (start)
                    listActivity.showNotebooks(parse.getNotebooks(), filter);
                else {
                    if (listActivity.notebookAdapter != null) {
                        listActivity.notebookAdapter.addNotebooks(parse.getNotebooks());
                    }
                }
            } else {
                if (parse.getNotebooks().size() > 0) {
                    if (listActivity.page == 0) {
                        listActivity.emptyText.setVisibility(View.VISIBLE);
                        listActivity.recyclerView.setVisibility(View.INVISIBLE);
                        listActivity.emptyText.setText("اطلاعاتی موجود نیست.");

                    }
                }
            }
        } catch (Exception e) {
            Log.e(NotebookListActivity.TAG, " error onResponse : " + e);
            Toast.makeText(G.getContext(), "error onResponse " + e, Toast.LENGTH_SHORT).show();
            G.showRetryDialog(listActivity, listActivity.getString(R.string.error_conction_internet), true,
                    new NotebookRetryAfterParseError(this));
        }
    }
}
