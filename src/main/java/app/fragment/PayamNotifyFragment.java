/*
 * Shows a paged list of PayamNotify items, fetched by POST and rendered through NotifyAdapter,
 * with pull-to-refresh, a tap-to-retry empty view and load-more on scroll. onCreateView binds the
 * views, fires the page-0 request and wires the listeners. Each request goes through requestList
 * with fields from buildParams, and its answer comes back to a listener from
 * createResponseListener. The field page is shared state: buildParams reads it, load-more raises
 * it by one before asking, and refresh, the empty-view tap and the teardown callbacks set it back
 * to 0. A first-page answer rebuilds the adapter via showList, and later pages are appended to it.
 */
package app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;

import app.network.MessagesResponse;
import app.ui.util.ToastUtil;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.NotifyAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.PayamNotify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Implements View.OnClickListener only for the empty view's retry text, which onCreateView
 * registers.
 */
public class PayamNotifyFragment extends Fragment implements View.OnClickListener {

    /**
     * Built from NewsCommentsFragment, not this class. onDestroy cancels every pending request carrying
     * that name, whichever fragment made it.
     */
    @NonNull
    private static final String TAG = NewsCommentsFragment.class.getSimpleName();
    /**
     * Null until the first successful page-0 answer reaches showList; the refresh paths and
     * later-page answers check for null before using it.
     */
    @Nullable
    private NotifyAdapter adapter;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private SwipeRefreshLayout swipeRefresh;
    /**
     * progressBar covers the first load and the empty-view retry, while loadMoreBar is shown only
     * while a next-page request is pending. Either callback hides both.
     */
    @Nullable
    private ProgressBar progressBar,loadMoreBar;
    @Nullable
    private View rootView;
    @Nullable
    private CoordinatorLayout coordinatorLayout;
    @Nullable
    private ConstraintLayout emptyLayout;
    @Nullable
    private TextView emptyRefreshText,messageText;
    /**
     * Zero-based page number sent as the Page body field. Example: the first load sends 0, the
     * first and second load-more events send 1 and 2, and a refresh returns it to 0.
     */
    private int page = 0;

    /**
     * Must run after rootView is inflated and before anything touches the view fields, because
     * every later method dereferences them without null checks.
     */
    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);

        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);

        progressBar = rootView.findViewById(R.id.progressBar);
        loadMoreBar = rootView.findViewById(R.id.progressBarLoadMore);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        emptyLayout = rootView.findViewById(R.id.linerLayoutEmptyList);
        emptyRefreshText = rootView.findViewById(R.id.refreshEmpty);
        messageText = rootView.findViewById(R.id.myTextViewMobileBold);

    }
    /**
     * Sends url as a POST with params as form body fields, at MEDIUM priority and tagged with TAG.
     * The body is handed to responseListener as a String once the request ends.
     */
    private void requestList(@NonNull String url, @NonNull Map<String, String> params, @NonNull StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(responseListener);
    }

    /**
     * Builds a fresh map on each call, so Page holds the value of page at request time. Callers
     * change page first and then call this.
     */
    private Map<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getUser().getId());
        params.put("Page", String.valueOf(page));
        return params;
    }

    /**
     * isFirstPage is fixed for the listener's life: true makes a successful answer replace the
     * list via showList, and false appends to the current adapter.
     */
    @NonNull
    private StringRequestListener createResponseListener(boolean isFirstPage) {
        return new StringRequestListener() {

            @Override
            public void onError(@NonNull ANError anError) {
                // Only a "connectionError" getErrorDetail() is reported, as a toast. Other errors just hide the
                // progress views.
                progressBar.setVisibility(View.GONE);
                loadMoreBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Log.d(TAG, "onError: " + anError.getResponse());
                if (!(anError.getErrorDetail() == null) && anError.getErrorDetail().equals("connectionError")){
                    ToastUtil.showToast(getActivity(), getString(R.string.error_conction_internet));
                }
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                // Both progress views and the swipe spinner are cleared before parsing, so they
                // stop even when parsing throws.
                loadMoreBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                try {
                    // Gson's fromJson maps the body to MessagesResponse. A malformed body, or a
                    // null field read below, throws into the catch, which only logs.
                    MessagesResponse parserNews = G.getGson().fromJson(response, MessagesResponse.class);
                    boolean isError = parserNews.getErrorMessage();
                    Log.d(TAG, "parserNews.getErrorUpdate(): " + parserNews.getErrorMessage());
                    Log.d(TAG, "parserNews: " + parserNews.getMessages());
                    // getErrorMessage() being false marks a usable answer. When it is true, the
                    // list and coordinatorLayout are left as they were.
                    if (!isError) {
                        if (isFirstPage) {
                            showList(parserNews.getMessages());
                        } else {
                            if (adapter != null) {
                                adapter.addItems(parserNews.getMessages());
                            }
                        }
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }

                    // The empty view appears only when the first message carries its own error
                    // flag and page is 0. Example: a page-2 answer flagged this way keeps
                    // emptyLayout hidden, so items already loaded stay visible. If getMessages()
                    // is empty, get(0) throws and the catch leaves emptyLayout as it was.
                    if (parserNews.getMessages().get(0).getError() && page == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    Log.e(TAG, "error onResponse : " + e);
                }
            }
        };
    }

    private void loadNotifications() {
        requestList("https://news-app.example/api/app-server/news/readListPayamNotiy", buildParams(), createResponseListener(true));
    }

    /**
     * Replaces the layout manager and adapter with new ones that hold only notifies, in one
     * vertical column. It then attaches a new LoadMoreScrollHelper listener to the RecyclerView,
     * and it runs on every first-page answer.
     */
    private void showList(List<PayamNotify> notifies) {

        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(G.getCurrentActivity(), 1, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new NotifyAdapter(getActivity());
        adapter.addItems(notifies);
        recyclerView.setAdapter(adapter);

        new LoadMoreScrollHelper().setupLoadMore(recyclerView, new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page is raised before buildParams runs, so this request asks for the next page.
                // The listener is built with false, so its answer is appended.
                page = page + 1;
                loadMoreBar.setVisibility(View.VISIBLE);
                requestList("https://news-app.example/api/app-server/news/readListPayamNotiy", buildParams(), createResponseListener(false));
            }
        });
    }

    /**
     * A pull resets page to 0 and empties the adapter before asking again, so the first-page
     * answer rebuilds the list from scratch.
     */
    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                if (adapter != null) {
                    adapter.clearItems();
                }
                loadNotifications();
            }
        });
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the empty view's retry text is handled. It shows the full-screen progressBar
        // instead of the swipe spinner, then reloads page 0 as a pull-to-refresh would.
        if (v.getId() == R.id.refreshEmpty) {
            progressBar.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            page = 0;
            if (adapter != null) {
                adapter.clearItems();
            }
            loadNotifications();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_payam_notify, container, false);
        // bindViews has to run before loadNotifications and the listener setup, since each of them
        // reads the bound fields. The request is asynchronous, so its callbacks run after this
        // method returns.
        bindViews();
        loadNotifications();
        emptyRefreshText.setOnClickListener(this);
        messageText.setText("\u0627\u0639\u0644\u0627\u0646\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a");
        setupRefresh();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // cancel pending requests tagged by this fragment
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
        // Zeroed again after super.onDestroy(), for the same reason as in onDestroyView.
        page = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // page is set back to 0 here, in onDestroy and in onDetach. If this instance later gets a
        // new view, onCreateView's first request then sends Page 0.
        page = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        page = 0;
    }
}
