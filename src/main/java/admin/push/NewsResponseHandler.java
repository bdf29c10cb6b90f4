/*
 * Applies the string result of one news-list POST request to the owning NewsListActivity, reading
 * and writing its package-visible views, adapter and page field directly. The replace and filter
 * values fixed at construction decide whether a successful page rebuilds the list through showNews
 * or is appended through addNews. On failure it hides both progress indicators. For server,
 * connection or parse errors it passes itself to a retry class, which later calls loadNews again
 * with the same filter.
 */
package admin.push;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.error.ANError;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import app.network.NewsResponse;
import com.androidnetworking.interfaces.StringRequestListener;

class NewsResponseHandler implements StringRequestListener {
    final NewsListActivity activity;
    /**
     * True for a first page or a refresh, so the list is rebuilt; false for a load-more page, so
     * the items are appended.
     */
    final boolean replace;
    /**
     * Filter key sent with the request, kept so that showNews and the retry classes reuse the same
     * value.
     */
    final String filter;

    NewsResponseHandler(NewsListActivity activity, boolean replace, String filter) {
        this.activity = activity;
        this.replace = replace;
        this.filter = filter;
    }

    @Override
    public void onError(ANError error) {
        // When getErrorDetail() equals "requestCancelledError", the activity is recreated unless it is
        // finishing or destroyed, and no dialog is shown. Exceptions from recreate are only logged.
        if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
            try {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.recreate();
                }
            } catch (Exception ex) {
                Log.e(NewsListActivity.TAG, "onError: ", ex);
            }
        } else {
            activity.loadMoreProgress.setVisibility(View.GONE);
            activity.swipeRefresh.setRefreshing(false);
            // A nonzero getErrorCode() shows a server retry dialog that includes that code. Otherwise only
            // "connectionError" gets a dialog, and other failures just hide the progress
            // indicators.
            if (error.getErrorCode() != 0) {
                G.showRetryDialog(activity, "خطا در سرور( خطا " + error.getErrorCode() + ")", true, new NewsRetryOnServerError(this));
            } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                G.showRetryDialog(activity, activity.getString(R.string.error_conction_internet), true, new NewsRetryOnConnectionError(this));
            }
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // A response can arrive after the activity has been destroyed; in that case its views
            // are left untouched.
            if (activity.isDestroyed()) {
                return;
            }
            activity.loadMoreProgress.setVisibility(View.GONE);
            activity.swipeRefresh.setRefreshing(false);
            // If parsing throws, or the result is null (as it is for an empty body), the exception
            // reaches the catch below, which shows a retry dialog built on NewsRetryOnParseError.
            NewsResponse parse = G.getGson().fromJson(response, NewsResponse.class);
            boolean isError = parse.isError();
            if (!isError) {
                activity.recyclerView.setVisibility(View.VISIBLE);
                activity.emptyText.setVisibility(View.INVISIBLE);
                if (replace) {
                    activity.showNews(parse.getNews(), filter);
                } else {
                    // On the append path, items are dropped if no adapter exists yet, which
                    // happens when no first page has been shown.
                    if (activity.newsAdapter != null) {
                        activity.newsAdapter.addNews(parse.getNews());
                    }
                }
            } else {
                if (parse.getNews().size() > 0 && activity.page == 0) {
                    activity.emptyText.setVisibility(View.VISIBLE);
                    activity.recyclerView.setVisibility(View.INVISIBLE);
                    activity.emptyText.setText("اطلاعاتی موجود نیست.");
                }
            }
        } catch (Exception ex) {
            Log.e(NewsListActivity.TAG, " error onResponse : " + ex);
            Toast.makeText(G.getContext(), "error onResponse " + ex, Toast.LENGTH_SHORT).show();
            G.showRetryDialog(activity, activity.getString(R.string.error_conction_internet), true, new NewsRetryOnParseError(this));
        }
    }
}
