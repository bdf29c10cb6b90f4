/*
 * Shows a paged list of news for the category named by the launching intent's "IdCat" extra. Each
 * page is fetched by a POST request. refreshNews resets paging and asks for page 0. A successful
 * refresh response goes through showNews, which builds the adapter and a PaginationScrollListener;
 * that listener bumps currentPage and calls loadNextPage to append further pages. Every request
 * gets its listener from createCallback, which snapshots refreshCount so that a load-more response
 * started before a later refresh is dropped. The scroll listener, callbacks and click handlers
 * share the paging flags and the loading guard. All requests are tagged with LOG_TAG so onDestroy
 * can cancel them.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.network.NewsResponse;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.AdapterNews;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

public class SpecialNewsActivity extends AppCompatActivity implements
        View.OnClickListener, PaginationAdapterCallback {

    /**
     * Serves both as the log tag and as the network request tag; onDestroy cancels every request
     * carrying it.
     */
    private static final String LOG_TAG = SpecialNewsActivity.class.getSimpleName();

    private ShimmerFrameLayout shimmerView;
    private RecyclerView newsList;
    private ConstraintLayout emptyLayout;
    private ConstraintLayout networkErrorLayout;
    private TextView refreshEmptyText;
    private AdapterNews adapter;
    private AppCompatImageView backImage;
    private SwipeRefreshLayout swipeRefresh;


    /**
     * Zero-based page number sent as "Page". refreshNews resets it to 0, and the scroll listener
     * increments it before loadNextPage; retryPageLoad resends whatever value it holds.
     */
    private int currentPage = 0;

    /**
     * Set when the scroll listener asks for another page, and reported through isLoading so no
     * second page is requested meanwhile; a successful load-more response or refreshNews clears
     * it.
     */
    private boolean isLoadingMore = false;
    /**
     * Set when the server reports errorNews, telling the scroll listener there are no more pages;
     * refreshNews clears it.
     */
    private boolean isLastPage = false;
    /**
     * Counts refreshNews calls; each callback captures the value current when its request is made
     * and compares it on response.
     */
    private int refreshCount = 0;
    /**
     * Kept so showNews can remove the previous divider before adding a new one; otherwise each
     * refresh would stack another divider under every item.
     */
    private RecyclerView.ItemDecoration newsDivider;
    /**
     * Kept so showNews can detach the old pagination listener; without this, each refresh would
     * add a listener that requests pages too.
     */
    private RecyclerView.OnScrollListener newsScrollListener;
    /**
     * Guards swipe-to-refresh against overlapping refreshes; set by the swipe handler and cleared
     * when a callback handles a response or an error.
     */
    private boolean loading;

    /**
     * Must run before refreshNews, because refreshNews and the callbacks use shimmerView,
     * swipeRefresh and the layouts looked up here.
     */
    private void initViews() {
        backImage = findViewById(R.id.imgBack);
        networkErrorLayout = findViewById(R.id.layout_network_error);

        shimmerView = findViewById(R.id.shimmer_view_container);
        newsList = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        emptyLayout = findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyText = findViewById(R.id.refreshEmpty);
    }


    /**
     * Posts params as form body fields at medium priority; the listener receives the body as a
     * string or an ANError.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(LOG_TAG);
        builder.build().getAsString(listener);
    }

    /**
     * Reads currentPage at call time, so callers must update the page first. For example, page 2
     * with IdCat "5" gives Package=<app package>, Page="2", IdCat="5"; with no extras at all,
     * IdCat is sent as an empty string.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String idcat = "IdCat" + bundle.getString("IdCat");
            params.put("IdCat", bundle.getString("IdCat"));
        } else {
            params.put("IdCat", "");
        }
        return params;
    }

    /**
     * Increments refreshCount first so any load-more still in flight becomes stale. It then resets
     * paging, empties the adapter, shows the shimmer placeholder and requests page 0 in refresh
     * mode.
     */
    private void refreshNews() {
        refreshCount++;
        currentPage = 0;
        if (adapter != null) {
            adapter.clearNews();
        }
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);

        isLastPage = false;
        isLoadingMore = false;

        // Start a new requst
        sendRequest("https://news.example/api/app-server/news/readListSpeciaNews", buildParams(), createCallback(true));
    }


    /**
     * Leaves currentPage unchanged; the scroll listener increments it beforehand, and
     * retryPageLoad calls this to fetch the same page again.
     */
    private void loadNextPage() {
        sendRequest("https://news.example/api/app-server/news/readListSpeciaNews", buildParams(), createCallback(false));
    }

    /**
     * isRefresh picks whether a successful page replaces the list (showNews) or is appended to it.
     * requestRefresh freezes refreshCount as it was when this request was made.
     */
    private StringRequestListener createCallback(final boolean isRefresh) {
        final int requestRefresh = refreshCount;
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // Placeholder, loading guard and refresh spinner are reset for every error,
                // cancellations included.
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                loading = false;
                swipeRefresh.setRefreshing(false);
                // A request that ends as "requestCancelledError" (the screen is being destroyed)
                // is ignored.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    Log.d(LOG_TAG, "onError: request cancelled");
                } else {
                    // A failed load-more keeps the list and switches the adapter to its retry row.
                    // A failed refresh or first page instead swaps the list for the network error
                    // layout.
                    if (adapter != null && currentPage != 0 && !isRefresh) {
                        adapter.setShowRetry(true, "");
                        // A non-zero error code is shown to the user in a short centred toast.
                        if (error.getErrorCode() != 0) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("onError errorCode : ").append(error.getErrorCode());
                            builder.append("onError errorBody : ").append(error.getErrorBody());
                            builder.append("onError errorDetail : ").append(error.getErrorDetail());
                            Toast toast = Toast.makeText(G.getContext(), "( خطا " + error.getErrorCode() + ")", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                            CustomToast.makeToast(G.getContext(), " خطا در اتصال اینترنت ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                        } else if (!"requestCancelledError".equals(error.getErrorDetail())) {
                            finish();
                        }
                    } else {
                        // Visibility and alpha are both changed here because the retry button
                        // reverses both.
                        networkErrorLayout.setVisibility(View.VISIBLE);

                        swipeRefresh.setVisibility(View.GONE);


                        swipeRefresh.animate().alpha(0.0f);
                        networkErrorLayout.animate().alpha(1.0f);
                    }
                }

            }

            @Override
            public void onResponse(String response) {
                Log.d(LOG_TAG, "onResponse: " + response);
                try {
                    // Refresh responses are always applied; load-more responses only when no
                    // refresh has happened since. Example: load-more sent with refreshCount 1,
                    // user refreshes (count 2), old response arrives: 1 != 2 and not a refresh, so
                    // it is ignored rather than appended to the new list.
                    if (!isDestroyed() && (isRefresh || requestRefresh == refreshCount)) {
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        loading = false;
                        // getErrorNews true means the server returned no news for this page, which
                        // is treated as the end of the list.
                        NewsResponse parserVersion = G.getGson().
                                fromJson(response, NewsResponse.class);
                        Log.d(LOG_TAG, "parserNews.getErrorUpdate(): " + parserVersion.getErrorNews());

                        if (!parserVersion.getErrorNews()) {
                            if (isRefresh) {
                                showNews(parserVersion.getNews());
                            } else {
                                if (adapter != null) {
                                    adapter.addAllNews(parserVersion.getNews());
                                } else if (!isRefresh && currentPage == 0) {
                                    // No adapter yet: build the list from this first page
                                    showNews(parserVersion.getNews());
                                }
                            }
                            if (!isRefresh) {
                                isLoadingMore = false;
                            }

                            adapter.showLoadMore();

                        } else {
                            // No more pages: the scroll listener stops asking, and a load-more
                            // past page 0 adds the adapter's load-more item.
                            isLastPage = true;
                            if (adapter != null && !isRefresh && currentPage > 0) {
                                adapter.addLoadMoreItem();
                            }


                        }
                        // The empty layout appears only when a refresh of page 0 returns no news;
                        // every other handled response hides it.
                        if (parserVersion.getErrorNews() && currentPage == 0 && isRefresh) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    // Any failure while parsing or applying the response shows the exception in a
                    // toast and falls back to the same network error layout as a failed first
                    // load.
                    Log.e(LOG_TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.VISIBLE);

                    swipeRefresh.setVisibility(View.GONE);


                    swipeRefresh.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
        };
    }

    /**
     * Rebuilds everything for a fresh first page: a new single-column vertical
     * RtlGridLayoutManager, a new adapter holding mListNews, the divider and the pagination
     * listener. The adapter gets this activity as its PaginationAdapterCallback.
     */
    private void showNews(List<News> mListNews) {
        RtlGridLayoutManager mLinearLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        newsList.setLayoutManager(mLinearLayoutManager);
        adapter = new AdapterNews(this, this);
        adapter.setHeaderData(null, null);
        adapter.addAllNews(mListNews);
        newsList.setAdapter(adapter);
        DividerDecoration.Builder dividerBuilder = new DividerDecoration.Builder(this);
        dividerBuilder.setOrientation(RecyclerView.VERTICAL);
        dividerBuilder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        dividerBuilder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        dividerBuilder.setEnabled(true);
        DividerDecoration dividerDecoration = dividerBuilder.build();

        if (newsDivider != null) {
            newsList.removeItemDecoration(newsDivider);
        }
        newsDivider = dividerDecoration;
        newsList.addItemDecoration(dividerDecoration);
        if (newsScrollListener != null) {
            newsList.removeOnScrollListener(newsScrollListener);
        }
        // loadMoreItems sets isLoadingMore before bumping currentPage, so the listener stops
        // requesting while buildParams sends the new page number.
        newsScrollListener = new PaginationScrollListener(mLinearLayoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLoading() {
                return isLoadingMore;
            }

            @Override
            protected void loadMoreItems() {
                isLoadingMore = true;
                currentPage++;
                loadNextPage();
            }
        };
        newsList.addOnScrollListener(newsScrollListener);
    }

    /**
     * The swipe spinner is dismissed at once and the shimmer shows progress instead; the loading
     * flag drops a swipe made while a refresh is already pending.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);

                if (!loading) {
                    loading = true;
                    // reload the list
                    refreshNews();
                }
            }
        });

    }


    /**
     * Retry restores the list container (visibility and alpha) before refreshing; the empty-list
     * text hides the empty layout and refreshes; back closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRetry:
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);

                networkErrorLayout.animate().alpha(0.0f);
                swipeRefresh.animate().alpha(1.0f);
                refreshNews();
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.refreshEmpty:
                emptyLayout.setVisibility(View.GONE);
                refreshNews();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_news);

        initViews();
        // Starts the first page load once the views exist; the click and swipe listeners are
        // attached afterwards.
        refreshNews();
        findViewById(R.id.btnRetry).setOnClickListener(this);
        backImage.setOnClickListener(this);

        setupSwipeRefresh();

        refreshEmptyText.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        // Cancelled requests reach onError as requestCancelledError, which is only logged there.
        AndroidNetworking.cancel(LOG_TAG);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // The placeholder animation runs only while the screen is in the foreground.
        shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerView.startShimmer();
        super.onResume();
    }

    /**
     * Called through PaginationAdapterCallback to resend the current page as a load-more.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }


}
