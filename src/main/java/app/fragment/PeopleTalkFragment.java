/*
 * Shows a paged list of PeopleTalk items, fetched by POST and shown through PeopleTalkAdapter2,
 * with pull-to-refresh, a tap-to-retry empty view and load-more on scroll. onCreateView binds the
 * views, asks for page 0 through loadPage, wires the listeners and may switch two backgrounds to
 * black. Every request is built by requestList with fields from buildParams. Its answer reaches a
 * listener from createResponseListener, which rebuilds the list on a first page and appends
 * otherwise. The field page is read by buildParams and the retry callbacks, raised by load-more,
 * and zeroed by refresh, the empty-view tap and the teardown callbacks.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;

import app.network.PeopleTalkResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.PeopleTalkAdapter2;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.PeopleTalk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Listens for clicks only on emptyText, which onCreateView registers.
 */
public class PeopleTalkFragment extends Fragment implements View.OnClickListener {

    @NonNull
    private static final String TAG = PeopleTalkFragment.class.getSimpleName();
    /**
     * Created by showList on each successful first-page answer and null before that; the other
     * callers test for null.
     */
    @Nullable
    private PeopleTalkAdapter2 adapter;

    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private SwipeRefreshLayout swipeRefresh;
    @Nullable
    private ProgressBar progressBar,loadMoreBar;
    @Nullable
    private View rootView;
    @Nullable
    private ConstraintLayout emptyLayout;
    @Nullable
    private CoordinatorLayout coordinatorLayout;
    /**
     * Read only in onCreateView, where it may get a black background.
     */
    @Nullable
    private FrameLayout frameLayout;
    @Nullable
    private TextView emptyText;
    /**
     * Zero-based page sent as the Page field. Example: the initial load sends 0, and two load-more
     * events send 1 then 2. A retry after a failed page-2 request sends 2 again, since nothing
     * changes page on error.
     */
    private int page = 0;

    /**
     * Must run right after inflation: every later method reads these fields without null checks.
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
        emptyText = rootView.findViewById(R.id.refreshEmpty);
        frameLayout = rootView.findViewById(R.id.frameLayout);
    }

    /**
     * Requests carry TAG so that onDestroy can cancel all the ones still pending under that tag.
     */
    private void requestList(@NonNull String url, @NonNull Map<String, String> params, @NonNull StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(responseListener);
    }

    /**
     * Reads page at call time. Unlike PayamNotifyFragment, it also adds AndroidId from G.androidId
     * and takes IdUser from getPrefManager().getId() directly.
     */
    private Map<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getId());
        params.put("Page", String.valueOf(page));
        params.put("AndroidId", G.androidId);
        return params;
    }

    /**
     * isFirstPage decides what a success does: true rebuilds the list through showList, and false
     * appends to the adapter. The retry callbacks created inside pick by page instead, so a retry
     * after a page-0 failure rebuilds and a retry after a later page appends.
     */
    @NonNull
    private StringRequestListener createResponseListener(boolean isFirstPage) {
        return new StringRequestListener() {

            // A non-zero getErrorCode() gets a retry dialog showing that number. Otherwise only a
            // "connectionError" getErrorDetail() shows a dialog; any other error only hides the progress views.
            @Override
            public void onError(@NonNull ANError anError) {
                progressBar.setVisibility(View.GONE);
                loadMoreBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Log.d(TAG, "onError: " + anError.getResponse());
                // Every callback passed to G.showRetryDialog in this listener does the same thing.
                // It turns the swipe spinner on and calls loadPage with true when page is 0 and
                // false otherwise, so the failed page is asked for again.
                if (anError.getErrorCode() != 0) {
                    G.showRetryDialog(getActivity(), "خطا در سرور( خطا " + anError.getErrorCode() + ")", false, new G.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            swipeRefresh.setRefreshing(true);
                            if (page == 0) {
                                loadPage(true);
                            } else {
                                loadPage(false);
                            }
                        }
                    });

                } else {
                    if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        G.showRetryDialog(getActivity(), getString(R.string.error_conction_internet), false, new G.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                swipeRefresh.setRefreshing(true);
                                if (page == 0) {
                                    loadPage(true);
                                } else {
                                    loadPage(false);
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                loadMoreBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // The spinners stop before parsing, so they clear even if parsing throws.
                swipeRefresh.setRefreshing(false);
                try {
                    // Gson's fromJson maps the body to PeopleTalkResponse. Any exception from
                    // parsing, or from reading its fields, goes to the catch below.
                    PeopleTalkResponse parse = G.getGson().fromJson(response, PeopleTalkResponse.class);
                    boolean isError = parse.getErrorPeopleTalk();
                    Log.d(TAG, "parse.getError(): " + parse.getError());
                    // On success both recyclerView and coordinatorLayout are made visible; on
                    // error both keep their current visibility.
                    if (!isError) {
                        recyclerView.setVisibility(View.VISIBLE);
                        if (isFirstPage) {
                            showList(parse.getPeopleTalks());
                        } else {
                            if (adapter != null) {
                                adapter.addItems(parse.getPeopleTalks());
                            }
                        }
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }

                    // The empty view shows only for an error on page 0. Example: an error answer
                    // to a page-3 request hides emptyLayout, so items already shown stay in view.
                    if (isError && page == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Unlike onError, a parse failure always toasts the exception text. It also
                    // calls G.showRetryDialog with true as the third argument where onError passes
                    // false, and its retry follows the same page rule.
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "error onResponse " + e, Toast.LENGTH_SHORT).show();
                    G.showRetryDialog(getActivity(), getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            swipeRefresh.setRefreshing(true);
                            if (page == 0) {
                                loadPage(true);
                            } else {
                                loadPage(false);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Turns the swipe spinner on before each request, and both callbacks turn it off. Load-more
     * bypasses this method and shows loadMoreBar instead.
     */
    private void loadPage(boolean isFirstPage) {
        swipeRefresh.setRefreshing(true);

        requestList("https://news-app.example/api/app-server/news/getListPeopleTalk", buildParams(), createResponseListener(isFirstPage));
    }

    /**
     * Replaces the layout manager and adapter with new ones that hold only peopleTalkList, then
     * attaches a new LoadMoreScrollHelper listener. It runs on every successful first-page answer,
     * including those after a refresh.
     */
    @SuppressLint("WrongConstant")
    private void showList(List<PeopleTalk> peopleTalkList) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new PeopleTalkAdapter2(getActivity());
        adapter.addItems(peopleTalkList);
        recyclerView.setAdapter(adapter);

        new LoadMoreScrollHelper().setupLoadMore(recyclerView, new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page rises before buildParams reads it, so this asks for the next page. The
                // listener is built with false, so its answer is appended.
                page = page + 1;
                loadMoreBar.setVisibility(View.VISIBLE);

                requestList("https://news-app.example/api/app-server/news/getListPeopleTalk", buildParams(), createResponseListener(false));

            }
        });
        swipeRefresh.setRefreshing(false);
    }

    /**
     * A pull zeroes page and empties the adapter before loadPage(true), so the answer rebuilds the
     * list.
     */
    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                if (adapter != null) {
                    adapter.clearItems();
                }
                loadPage(true);
            }
        });
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only emptyText is handled. A tap hides the empty view, shows progressBar and reloads
        // page 0, and loadPage also turns the swipe spinner on.
        if (v.getId() == R.id.refreshEmpty) {
            progressBar.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            page = 0;
            if (adapter != null) {
                adapter.clearItems();
            }
            loadPage(true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_manager_account, container, false);
        // bindViews must come first, since loadPage, the listener setup and the background change
        // all read the bound fields.
        bindViews();
        loadPage(true);
        emptyText.setOnClickListener(this);
        setupRefresh();
        // When G.getPrefManager().isMode() is true, coordinatorLayout and frameLayout get
        // R.color.black as their background. Otherwise the backgrounds stay as inflated.
        if (G.getPrefManager().isMode()) {
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
            frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // cancel pending requests tagged by this fragment
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
        page = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // page is zeroed here, in onDestroy and in onDetach, so a view recreated on this same
        // instance starts again by asking for page 0.
        page = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        page = 0;
    }
}
