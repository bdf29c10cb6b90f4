/*
 * Shows a paged list of the user's bookmarked notebooks, fetched page by page with form-encoded
 * POST requests. loadFirstPage resets the paging state and shows a shimmer placeholder. Each
 * request gets a listener from createResponseListener that records whether it is the first page
 * and which request generation it belongs to. A first-page response builds the adapter and scroll
 * listener through setupNotebookList. Later pages, triggered by that scroll listener, are appended
 * to the adapter. Failures show either a full-screen network error layout or a retry row inside
 * the list. Every request is tagged with TAG so that onDestroy can cancel all of them at once.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.network.NotebookResponse;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.NotebookAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.notebook.Notebook;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

public class FavNotebookActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback {
    /**
     * Also used as the request tag, so AndroidNetworking.cancel(TAG) in onDestroy reaches every
     * request this screen sends.
     */
    private static final String TAG = FavNotebookActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmerView;
    private ConstraintLayout networkErrorLayout;
    private LinearLayout mainLayout;
    private TextView refreshEmptyView;
    private ConstraintLayout emptyListLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatImageButton backButton;
    /**
     * Set by a swipe refresh and cleared when its response or error arrives, so a second pull
     * while a reload is pending starts nothing.
     */
    private boolean isRefreshing;
    /**
     * Set by the scroll listener before it requests the next page and cleared by loadFirstPage or
     * a successful later-page response; while true, no further page is requested.
     */
    private boolean isLoading = false;
    /**
     * Set when the server reports an empty page; reset only by loadFirstPage.
     */
    private boolean lastPageReached = false;
    private NotebookAdapter notebookAdapter;
    /**
     * Zero-based page number sent as "Page". The scroll listener advances it before loadNextPage,
     * so a retry resends the same page.
     */
    private int currentPage = 0;
    /**
     * Incremented on each first-page load; later-page listeners capture it. Example: page 2 is in
     * flight under generation 3, the user refreshes (now 4), and when page 2 arrives 3 != 4, so it
     * is dropped.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_notebook);
        initViews();
        // initViews must run first because loadFirstPage uses shimmerView and the other views.
        loadFirstPage();
        findViewById(R.id.btnRetry).setOnClickListener(this);
        setupSwipeRefresh();
        refreshEmptyView.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    private void initViews() {
        backButton = findViewById(R.id.imgBtnBack);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.gplus_color_1,
                R.color.gplus_color_2,
                R.color.gplus_color_3,
                R.color.gplus_color_4,
                R.color.deep_orange_A200);
        recyclerView = findViewById(R.id.recyclerView);
        shimmerView = findViewById(R.id.shimmer_view_container);
        refreshEmptyView = findViewById(R.id.refreshEmpty);
        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
        mainLayout = findViewById(R.id.layout_main);
    }

    /**
     * Clears the current rows right away so a refresh does not show stale items. The adapter
     * object is kept until setupNotebookList replaces it when the response arrives.
     */
    private void loadFirstPage() {
        currentPage = 0;
        requestGeneration++;
        if (notebookAdapter != null) {
            notebookAdapter.clearNotebooks();
        }
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        lastPageReached = false;
        isLoading = false;

        sendRequest(
                "https://news.example/api/app-server/news/readListBookMarkNotebook",
                buildRequestParams(),
                createResponseListener(true)
        );
    }

    /**
     * Changes no paging state itself and sends whatever currentPage already holds.
     */
    private void loadNextPage() {
        sendRequest(
                "https://news.example/api/app-server/news/readListBookMarkNotebook",
                buildRequestParams(),
                createResponseListener(false)
        );
    }

    /**
     * Adds each map entry as a POST body parameter and hands the raw response string to the
     * listener.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(listener);
    }

    /**
     * Built fresh for each request, so "Page" carries the value of currentPage at send time.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        params.put("AndroidId", G.androidId);
        return params;
    }

    /**
     * isFirstPage decides whether the result rebuilds the list or is appended to it. The
     * generation is copied at creation, before the request is sent.
     */
    private StringRequestListener createResponseListener(final boolean isFirstPage) {
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A destroyed activity may no longer have usable views. A cancelled request, such
                // as one cancelled in onDestroy, needs no UI change.
                if (isDestroyed() || "requestCancelledError".equals(error.getErrorDetail())) {
                    return;
                }
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
                // A requestCancelledError is ignored above without touching any view. If
                // recreate throws, the exception is only logged.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        Log.e(TAG, "recreate: ");
                        recreate();
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                } else {

                    // When the first page fails or no adapter exists yet, the whole list is
                    // swapped for the network error layout, whose btnRetry reloads page one.
                    // Otherwise the rows already loaded stay and the adapter shows a retry row.
                    if (notebookAdapter == null || currentPage == 0 || isFirstPage) {
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.animate().alpha(0);
                        networkErrorLayout.animate().alpha(1);
                    } else {
                        notebookAdapter.setRetryShown(true, "");
                        // A non-zero error.getErrorCode() is shown in a centered toast. Otherwise a
                        // connectionError gets its own toast, and any other error except a
                        // cancellation closes the activity.
                        if (error.getErrorCode() != 0) {
                            String errorDetail = "onError errorDetail : " + error.getErrorDetail();
                            Toast toast = Toast.makeText(G.getContext(), "( خطا " + error.getErrorCode() + ")", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                            CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                        } else if (!"requestCancelledError".equals(error.getErrorDetail())) {
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                // Only later pages are checked; a first-page response is always applied.
                if (!isFirstPage && generation != requestGeneration) {
                    return;
                }
                try {
                    if (!isDestroyed()) {
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                        // If parsing fails or leaves a null result, the exception drops into the
                        // catch below, which shows the network error layout.
                        NotebookResponse parserNotebook = G.getGson().fromJson(response, NotebookResponse.class);
                        // True is treated as "no items on this page".
                        boolean isEmptyList = parserNotebook.getErrorNotebook();
                        if (!isEmptyList) {
                            if (isFirstPage) {
                                setupNotebookList(parserNotebook.getNotebooks());
                            } else if (notebookAdapter != null) {
                                notebookAdapter.addNotebooks(parserNotebook.getNotebooks());
                            } else if (!isFirstPage && currentPage == 0) {
                                setupNotebookList(parserNotebook.getNotebooks());
                            }

                            if (!isFirstPage) {
                                isLoading = false;
                            }
                            notebookAdapter.startLoadMore();
                        } else {
                            // Stops the scroll listener from asking for more pages until the next
                            // loadFirstPage.
                            lastPageReached = true;
                            if (notebookAdapter != null && !isFirstPage && currentPage > 0)
                                notebookAdapter.finishLoadMore();
                        }
                        // The empty-list layout appears only when page one itself is empty; an
                        // empty later page just ends paging.
                        if (isEmptyList && currentPage == 0 && isFirstPage)
                            emptyListLayout.setVisibility(View.VISIBLE);
                        else emptyListLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or updating views lands here and replaces the
                    // main layout with the network error layout.
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    mainLayout.animate().alpha(0);
                    networkErrorLayout.animate().alpha(1);
                }
            }
        };
    }


    /**
     * Each first-page load creates a new layout manager and adapter, which discards the old
     * adapter's items.
     */
    private void setupNotebookList(List<Notebook> items) {
        // Span count 1, so the list is a single vertical column.
        RtlGridLayoutManager mLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        notebookAdapter = new NotebookAdapter(this, this);
        notebookAdapter.onItemEvent(null, null);
        notebookAdapter.addNotebooks(items);
        recyclerView.setAdapter(notebookAdapter);
        DividerDecoration.Builder topDividerBuilder = new DividerDecoration.Builder(this).setOrientation(RecyclerView.VERTICAL).setDividerHeight(this.getResources().getDimensionPixelSize(R.dimen.divider_height)).setDividerColor(this.getResources().getColor(R.color.color_news_detail_divider_top)).setShowLastDivider(true);
        DividerDecoration bottomHorizontalDivider = topDividerBuilder.build();
        // Existing decorations and scroll listeners are removed first. Otherwise each refresh
        // would stack another divider and another pagination listener, and several listeners could
        // each request the next page.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.clearOnScrollListeners();
        recyclerView.addItemDecoration(bottomHorizontalDivider);
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return FavNotebookActivity.this.isLoading;
            }

            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request so repeated scroll events do not request the
                // same page twice. currentPage must be advanced before loadNextPage because
                // buildRequestParams reads it.
                FavNotebookActivity.this.isLoading = true;
                currentPage++;
                loadNextPage();
            }
        });


    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; loadFirstPage shows the shimmer as the progress
                // indicator instead.
                swipeRefreshLayout.setRefreshing(false);

                if (!isRefreshing) {
                    isRefreshing = true;
                    loadFirstPage();
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnBack:
                finish();
                break;
            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                loadFirstPage();
                break;
            // Restores the visibility and alpha that the error paths changed before reloading page
            // one.
            case R.id.btnRetry:
                networkErrorLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0);
                mainLayout.animate().alpha(1);
                swipeRefreshLayout.animate().alpha(1);
                loadFirstPage();
                break;
        }
    }


    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    @Override
    public void onDestroy() {
        // Cancelled requests come back as requestCancelledError, which onError ignores.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shimmer animation runs only while the activity is in the foreground and restarts in
        // onResume.
        shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerView.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
