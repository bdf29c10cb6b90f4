/*
 * Shows a paged list of RSS categories that it fetches from a server endpoint with form-encoded
 * POST requests. loadFirstPage resets the paging state and the placeholder views, then asks for
 * page 0. The scroll listener built in setupRecyclerView raises pageNumber and calls loadNextPage.
 * Both paths use a callback from createResponseCallback, and its isRefresh flag decides whether
 * the adapter is rebuilt or appended to. The callback, the scroll listener and the swipe handler
 * share the flags loadingMore, lastPageReached and refreshing, and onDestroy cancels pending
 * requests by TAG.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.network.RssResponse;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.RssListAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.ModelRss;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

public class RssCategoryActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback {

    /**
     * Serves as both the log tag and the request tag, so onDestroy can cancel every request this
     * screen sent.
     */
    private static final String TAG = RssCategoryActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private RssListAdapter adapter;
    private TextView retryButton;
    private TextView toolbarTitle;
    private AppCompatImageView backImage;
    private ConstraintLayout networkErrorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ShimmerFrameLayout shimmerContainer;
    private ConstraintLayout emptyListLayout;
    private TextView refreshEmptyView;
    /**
     * loadingMore is set by loadMoreItems and cleared when a later page that is not the last
     * arrives. lastPageReached is set when the server reports the end and is reset by
     * loadFirstPage. The scroll listener reads both.
     */
    private boolean loadingMore = false, lastPageReached = false;
    /**
     * Comes from the "Level" intent extra and is handed to each new adapter. It stays null when
     * the intent has no extras.
     */
    private String level;
    /**
     * Zero-based page number sent as "Page". It is reset to 0 on a first load and raised by one
     * before each scroll load.
     */
    private int pageNumber = 0;
    /**
     * Keeps a second swipe reload from starting while one is pending. Both the response path and
     * the error path clear it.
     */
    private boolean refreshing;

    /**
     * Must run after setContentView and before anything else reads these view fields.
     */
    private void initViews() {
        retryButton = findViewById(R.id.btnRetry);
        backImage = findViewById(R.id.imgBack);
        toolbarTitle = findViewById(R.id.titelToolbar);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyView = findViewById(R.id.refreshEmpty);
    }

    /**
     * Sends params as the form body and tags the request with TAG so AndroidNetworking.cancel(TAG)
     * matches it. The body arrives at callback as a String.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener callback) {
        ANRequest.PostRequestBuilder onResponse = AndroidNetworking.post(url);
        onResponse.addBodyParameter(params);
        onResponse.setPriority(Priority.MEDIUM);
        onResponse.setTag(TAG);
        onResponse.build().getAsString(callback);
    }

    /**
     * Reads pageNumber when called, so the page must be set first. For example, after two scroll
     * loads "Page" is "2".
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(pageNumber));
        params.put("AndroidId", G.androidId);
        return params;
    }

    /**
     * Clears the old items first so they don't show beside the shimmer, and resets both flags so
     * scrolling can load again after an earlier last page.
     */
    private void loadFirstPage() {
        pageNumber = 0;

        if (adapter != null) {
            adapter.clearItems();
        }
        shimmerContainer.startShimmer();
        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        shimmerContainer.setVisibility(View.VISIBLE);

        lastPageReached = false;
        loadingMore = false;

        String url = "https://newsportal.example/api_newsportal/app-server/news/readListCategoryRss";
        sendRequest(url, buildRequestParams(), createResponseCallback(true));
    }

    /**
     * Sends the current pageNumber unchanged. loadMoreItems has already raised it, and
     * retryPageLoad asks for the same page again.
     */
    private void loadNextPage() {
        String url = "https://newsportal.example/api_newsportal/app-server/news/readListCategoryRss";
        sendRequest(url, buildRequestParams(), createResponseCallback(false));
    }

    /**
     * isRefresh is true only for loadFirstPage. Every outcome stops the shimmer and the swipe
     * indicator and clears refreshing, so the next pull can reload.
     */
    private StringRequestListener createResponseCallback(final boolean isRefresh) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {

                swipeRefresh.setRefreshing(false);
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
                refreshing = false;

                // When the request was cancelled, the screen is recreated, but not while it is
                // finishing or destroyed. This guard keeps the cancel in onDestroy from restarting
                // the screen.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                }

                // A failure on a later page, with a list already shown, sets the adapter's retry
                // state and shows a toast. A failure on page 0 swaps the list for the full-screen
                // error layout.
                if (adapter != null && pageNumber != 0) {
                    adapter.setRetryState(true, "");

                    // A non-zero code is shown inside the server-error toast. With code 0, only
                    // the "connectionError" detail gets a toast.
                    if (anError.getErrorCode() != 0) {
                        String errorCode = "onError errorCode : " + anError.getErrorCode();
                        String errorBody = "onError errorBody : " + anError.getErrorBody();
                        String errorDetail = "onError errorDetail : " + anError.getErrorDetail();
                        CustomToast.makeToast(G.getContext(), " خطا در سرور( خطا " + anError.getErrorCode() + ")", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    } else {
                        if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {

                            CustomToast.makeToast(G.getContext(), " خطا در اتصال اینترنت ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                        } else if (anError.getErrorDetail().equals("requestCancelledError")) {
                        }
                    }
                } else {
                    // The retry button reverses these visibility and alpha changes.
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    swipeRefresh.animate().alpha(0);
                    networkErrorLayout.animate().alpha(1);

                }

            }

            @Override
            public void onResponse(String response) {

                String onResponse = "onResponse: " + response;

                try {
                    // Skips all view work once the activity is destroyed.
                    if (!isDestroyed()) {

                        shimmerContainer.stopShimmer();
                        shimmerContainer.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        networkErrorLayout.setVisibility(View.GONE);
                        emptyListLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        refreshing = false;

                        // When getErrorRss is true, it is read as "no more pages". A parse failure
                        // or a null result throws into the catch below, which shows the error
                        // layout.
                        RssResponse rss = G.getGson().fromJson(response, RssResponse.class);
                        boolean isLastPage = rss.getErrorRss();

                        // A refresh rebuilds the adapter and a scroll load appends to it. The
                        // third branch builds an adapter only when none exists yet and pageNumber
                        // is 0.
                        if (!isLastPage) {
                            if (isRefresh) {
                                setupRecyclerView(rss.getRss());
                            } else if (adapter != null) {
                                adapter.addItems(rss.getRss());
                            } else if (!isRefresh && pageNumber == 0) {
                                setupRecyclerView(rss.getRss());
                            }

                            if (!isRefresh) {
                                loadingMore = false;
                            }
                            adapter.enableLoadMore();
                        } else {
                            // Stops further scroll loads. The load-more footer is finished only
                            // for pages after the first.
                            lastPageReached = true;
                            if (adapter != null && !isRefresh && pageNumber > 0) {
                                adapter.finishLoadMore();
                            }
                        }
                        // The empty layout appears only when the first page of a refresh already
                        // reports the end, as for a category with no items. Reaching the end while
                        // scrolling keeps the list.
                        if (isLastPage && pageNumber == 0 && isRefresh) {
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyListLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, parse errors included, ends in the same error layout as a
                    // failed first page, plus a toast naming the exception.
                    Log.e(TAG, "error onResponse : " + e);

                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    refreshing = false;
                    swipeRefresh.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    swipeRefresh.animate().alpha(0);
                    networkErrorLayout.animate().alpha(1);

                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Each call makes a new layout manager and adapter. Replacing the adapter drops every item
     * shown before.
     */
    private void setupRecyclerView(List<ModelRss> rsses) {
        RtlGridLayoutManager mLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // The activity is passed as the PaginationAdapterCallback, so a retry from the adapter
        // comes back to retryPageLoad.
        adapter = new RssListAdapter(this, this, level);
        adapter.onStatusChanged(null, null);
        adapter.addItems(rsses);
        recyclerView.setAdapter(adapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(this);
        builder.setOrientation(RecyclerView.VERTICAL);
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setHideLastDivider(true);
        DividerDecoration decoration = builder.build();

        // Removes existing decorations so repeated refreshes don't stack dividers.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(decoration);

        // Keeps exactly one pagination listener. It reads the activity's flags live rather than
        // copies of them.
        recyclerView.clearOnScrollListeners();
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
                return loadingMore;
            }

            @Override
            protected void loadMoreItems() {
                // loadingMore is set before the request so the listener doesn't fire twice.
                // pageNumber is raised first because buildRequestParams reads it.
                loadingMore = true;
                pageNumber++;
                loadNextPage();
            }
        });
    }

    /**
     * The swipe spinner is dismissed at once and the shimmer shows progress instead. While
     * refreshing is true, further pulls are ignored.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                if (!refreshing) {
                    refreshing = true;
                    loadFirstPage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restores the visibility and alpha that the error path faded out, then reloads from
            // page 0.
            case R.id.btnRetry:
                emptyListLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0);
                swipeRefresh.animate().alpha(1);
                shimmerContainer.animate().alpha(1);
                loadFirstPage();
                break;
            case R.id.imgBack:
                finish();
                break;
            // Reloads from page 0 after the empty state.
            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                loadFirstPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);
        initViews();
        retryButton.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // level must be read before loadFirstPage, because setupRecyclerView hands it to the
        // adapter.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            toolbarTitle.setText(extras.getString("TitelCat"));
            level = extras.getString("Level");
        }

        loadFirstPage();
        setupSwipeRefresh();
        refreshEmptyView.setOnClickListener(this);

        // Opens a warning dialog that shows fixed text.
        findViewById(R.id.imgSource).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog pDialog = new SweetAlertDialog(RssCategoryActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitle("توجه");
                pDialog.setContentText("مسولیت مطالب درج شده در این رسانه ها بر عهده ی مدیران رسانه ها می باشد و پایگاه خبری نوای شهر در خصوص مطالب درج شده در این وبسایت ها هیچگونه مسولیتی ندارد.");
                pDialog.setConfirmText("متوجه شدم");
                pDialog.show();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancels the requests sent with this screen's tag
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Called through PaginationAdapterCallback. It resends the current page without raising
     * pageNumber.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    @Override
    public void onPause() {
        // Pauses the shimmer animation while the screen is not in the foreground. onResume
        // restarts it.
        shimmerContainer.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerContainer.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
