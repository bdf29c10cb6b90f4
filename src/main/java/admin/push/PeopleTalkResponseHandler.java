/*
 * Applies the reply of a people-talk list request to the PeopleTalkListActivity that sent it,
 * using the start flag and filter fixed at construction to either rebuild the list or append a
 * page. Server, connection and parse failures open G.showRetryDialog with one of three retry
 * callbacks that reuse this handler's filter. A cancelled request instead recreates the activity
 * if it is still alive, leaving the progress views untouched.
 */
package admin.push;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.error.ANError;

import app.network.PeopleTalkResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import com.androidnetworking.interfaces.StringRequestListener;

class PeopleTalkResponseHandler implements StringRequestListener {
    final PeopleTalkListActivity listActivity;
    /**
     * True for a fresh first-page load, false for a load-more append; fixed for one request.
     */
    final boolean start;
    final String filter;

    PeopleTalkResponseHandler(PeopleTalkListActivity listActivity, boolean start, String filter) {
        this.listActivity = listActivity;
        this.start = start;
        this.filter = filter;
    }

    @Override
    public void onError(ANError error) {
        // A cancellation comes from AndroidNetworking.cancel(TAG) in onDestroy; the screen is
        // recreated only if it is neither finishing nor destroyed, and an exception from recreate
        // is only logged.
        if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
            try {
                if (!listActivity.isFinishing() && !listActivity.isDestroyed()) {
                    listActivity.recreate();
                }
            } catch (Exception e) {
                Log.e(PeopleTalkListActivity.TAG, "onError: ", e);
            }

        } else {
            listActivity.loadMoreProgress.setVisibility(View.GONE);
            listActivity.swipeRefresh.setRefreshing(false);
            // A nonzero error.getErrorCode() is shown in the server-error dialog. Otherwise only a
            // "connectionError" gets a dialog.
            if (error.getErrorCode() != 0) {
                G.showRetryDialog(listActivity, "خطا در سرور" + "( خطا " + error.getErrorCode() + ")", false,
                        new PeopleTalkRetryAfterServerError(this));

            } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                G.showRetryDialog(listActivity, listActivity.getString(R.string.error_conction_internet), false,
                        new PeopleTalkRetryAfterConnectionError(this));
            }
        }
    }

    @Override
    public void onResponse(String response) {
        listActivity.loadMoreProgress.setVisibility(View.GONE);
        listActivity.swipeRefresh.setRefreshing(false);
        try {
            // A reply that arrives after the activity is destroyed leaves its views alone; the
            // indicators above are reset either way.
            if (!listActivity.isDestroyed()) {
                // A malformed body, or the null that Gson returns for an empty body, raises an
                // exception that the catch below turns into a retry dialog.
                PeopleTalkResponse parse = G.getGson().fromJson(response, PeopleTalkResponse.class);
                boolean error = parse.isError();
                if (!error) {
                    listActivity.recyclerView.setVisibility(View.VISIBLE);
                    listActivity.emptyText.setVisibility(View.INVISIBLE);
                    // A fresh load replaces the adapter; an append is dropped if no adapter exists
                    // yet.
                    if (start)
                        listActivity.showPeopleTalks(parse.getPeopleTalks(), filter);
                    else {
                        if (listActivity.peopleTalkAdapter != null) {
                            listActivity.peopleTalkAdapter.addTalks(parse.getPeopleTalks());
                        }
                    }
                } else {
                    if (parse.getPeopleTalks().size() > 0) {
                        if (listActivity.page == 0) {
                            listActivity.emptyText.setVisibility(View.VISIBLE);
                            listActivity.recyclerView.setVisibility(View.INVISIBLE);
                            listActivity.emptyText.setText("اطلاعاتی موجود نیست.");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(PeopleTalkListActivity.TAG, " error onResponse : " + e);
            Toast.makeText(G.getContext(), "error onResponse " + e, Toast.LENGTH_SHORT).show();
            G.showRetryDialog(listActivity, listActivity.getString(R.string.error_conction_internet), true,
                    new PeopleTalkRetryAfterParseError(this));
        }
    }
}
