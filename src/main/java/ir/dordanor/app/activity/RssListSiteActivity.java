/*
 * Shows a paged, pull-to-refresh list of RSS site entries for the category passed in the launching
 * intent, fetched by POST and parsed from JSON. refreshList restarts from page 0 and builds a
 * fresh adapter through showList, while the scroll listener installed there advances currentPage
 * and calls loadPage to append further pages. Both paths share one callback factory that toggles
 * the shimmer, error, empty and list views and drops responses from superseded refreshes by
 * comparing a captured generation counter. Pending requests share one tag, so onDestroy can cancel
 * them together.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.view.Gravity;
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

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

import app.network.RssResponse;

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

public class RssListSiteActivity extends AppCompatActivity implements View.OnClickListener,
        PaginationAdapterCallback {

    private static final String TAG = RssListSiteActivity.class.getSimpleName();

    private TextView retryButton;
    private AppCompatImageView backImage;
    private TextView toolbarTitle;
    private ConstraintLayout networkErrorLayout;
    private ShimmerFrameLayout shimmerContainer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView refreshEmptyView;
    private ConstraintLayout emptyListLayout;
    /**
     * Set by the swipe gesture and cleared by every response or error path, so a second pull does
     * nothing while a refresh is pending.
     */
    private boolean refreshing;
    private RecyclerView recyclerView;
    private RssListAdapter adapter;
    /**
     * Launch extras, read in onCreate; may be null, in which case the request sends an empty IdCat
     * and no title or level is set.
     */
    private Bundle intentExtras;
    private String level;
    /**
     * True while a load-more request is pending; the scroll listener reads it through isLoading to
     * avoid requesting the same page twice.
     */
    private boolean loadingMore = false;
    /**
     * Set once the server flags a page as the last; reset only by refreshList.
     */
    private boolean lastPage = false;
    /**
     * Page index sent to the server; 0 is the first page, and loadMoreItems increments it before
     * each loadPage.
     */
    private int currentPage = 0;
    /**
     * Bumped by each refreshList; a callback remembers the value at creation and onResponse
     * ignores it if the value has since changed.
     */
    private int requestGeneration = 0;
    /**
     * Kept so showList can remove the previous divider before adding a new one; otherwise every
     * refresh would stack another decoration.
     */
    private DividerDecoration listDivider;
    private RecyclerView.OnScrollListener pageScrollListener;

    private void bindViews() {
        retryButton = findViewById(R.id.btnRetry);
        backImage = findViewById(R.id.imgBack);
        toolbarTitle = findViewById(R.id.titelToolbar);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyView = findViewById(R.id.refreshEmpty);
    }

    // ===================== PAGINATION HELPERS =====================

    private void fetchPage(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder r = AndroidNetworking.post(url);
        r.addBodyParameter(params);
        r.setPriority(Priority.MEDIUM);
        r.setTag(TAG);
        r.build().getAsString(listener);
    }

    /**
     * Built at call time, so Page reflects currentPage at the moment of the request; for example,
     * after two scroll loads it sends Page=2.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        if (intentExtras != null) {
            String items = "IdCat" + intentExtras.getString("IdCat");
            params.put("IdCat", intentExtras.getString("IdCat"));
        } else {
            params.put("IdCat", "");
        }
        return params;
    }

    private void refreshList() {
        // Invalidates any in-flight response: a page-2 load-more created under generation 3 is
        // ignored once this makes it 4.
        requestGeneration++;
        currentPage = 0;
        if (adapter != null) {
            // Old rows are cleared right away so stale items do not remain under the shimmer while
            // page 0 loads.
            adapter.clearItems();
        }

        shimmerContainer.startShimmer();
        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        shimmerContainer.setVisibility(View.VISIBLE);
        lastPage = false;
        loadingMore = false;

        String url = "https://api.example/api_server/app-server/news/readListSiteRss";
        fetchPage(url, buildRequestParams(), createResponseCallback(true));
    }

    /**
     * Requests currentPage without changing it or the generation, so the caller decides which page
     * is fetched; retryPageLoad relies on this to resend the failed page.
     */
    private void loadPage() {
        String url = "https://api.example/api_server/app-server/news/readListSiteRss";
        fetchPage(url, buildRequestParams(), createResponseCallback(false));
    }

    private StringRequestListener createResponseCallback(boolean refresh) {
        // Captured once per request; see requestGeneration.
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!isDestroyed() && generation == requestGeneration) {
                        shimmerContainer.stopShimmer();
                        shimmerContainer.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        networkErrorLayout.setVisibility(View.GONE);
                        emptyListLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        refreshing = false;

                        RssResponse rss = G.getGson().fromJson(response, RssResponse.class);
                        // The server's error flag is treated as "no more data": false means items
                        // were returned, true means this page is past the end.
                        boolean isLastPage = rss.getErrorRss();

                        if (!isLastPage) {
                            // A refresh always rebuilds the adapter and listeners through showList
                            // instead of appending to the old list.
                            if (refresh) {
                                showList(rss.getRss());
                            } else {
                                if (adapter != null) {
                                    adapter.addItems(rss.getRss());
                                } else if (!refresh && currentPage == 0) {
                                    showList(rss.getRss());
                                }
                            }
                            if (!refresh) {
                                loadingMore = false;
                            }
                            adapter.enableLoadMore();
                        } else {
                            lastPage = true;
                            // The footer is finished only for load-more pages; on page 0 there are
                            // no appended rows to close.
                            if (adapter != null && !refresh && currentPage > 0) {
                                adapter.finishLoadMore();
                            }
                        }

                        // The empty-list view appears only when the first page of a refresh comes
                        // back flagged as empty.
                        if (isLastPage && currentPage == 0 && refresh) {
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyListLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error onResponse : " + e);
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    refreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.VISIBLE);

                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // A cancelled request recreates the activity unless it is already finishing or
                // destroyed, which keeps the cancel issued in onDestroy from restarting the
                // screen.
                if (anError.getErrorDetail() != null &&
                        (anError.getErrorDetail().equals("requestCancelledError"))) {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                } else {
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    refreshing = false;
                    swipeRefreshLayout.setRefreshing(false);

                    // A failed load-more keeps the rows already shown and switches the adapter
                    // footer to a retry state; failures of the first page or a refresh replace the
                    // list with the error view.
                    if (adapter != null && currentPage != 0 && !refresh) {
                        adapter.setRetryState(true, "");
                        // A non-zero code means the server answered, so the toast shows that
                        // status code; a zero code is checked for a connection failure instead.
                        if (anError.getErrorCode() != 0) {
                            String errorCode = "onError errorCode : " + anError.getErrorCode();
                            String errorBody = "onError errorBody : " + anError.getErrorBody();
                            String errorDetail = "onError errorDetail : " + anError.getErrorDetail();
                            Toast toast = Toast.makeText(G.getContext(), "( خطا " + anError.getErrorCode() + ")", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                                CustomToast.makeToast(G.getContext(), " خطا در اتصال اینترنت ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                            } else if (anError.getErrorDetail().equals("requestCancelledError")) {
                            }
                        }
                    } else {
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.animate().alpha(0.0f);
                        networkErrorLayout.animate().alpha(1.0f);
                    }
                }
            }
        };
    }

    /**
     * Each call creates a new single-column RTL layout manager and adapter; the adapter receives
     * this activity as its pagination callback so its retry footer can reach retryPageLoad.
     */
    private void showList(List<ModelRss> items) {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RssListAdapter(this, this, level);
        adapter.onStatusChanged(null, null);
        adapter.addItems(items);
        recyclerView.setAdapter(adapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(this);
        builder.setOrientation(RecyclerView.VERTICAL);
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setShowLastDivider(true);
        if (listDivider != null) {
            recyclerView.removeItemDecoration(listDivider);
        }
        listDivider = builder.build();
        recyclerView.addItemDecoration(listDivider);

        // Removing the previous listener prevents several listeners from triggering loadMoreItems
        // for the same scroll after repeated refreshes.
        if (pageScrollListener != null) {
            recyclerView.removeOnScrollListener(pageScrollListener);
        }
        pageScrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public int getTotalPageCount() {
                // No total page count is known; the end of paging is signalled only through
                // isLastPage.
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            protected void loadMoreItems() {
                loadingMore = true;
                currentPage++;
                loadPage();
            }
        };
        recyclerView.addOnScrollListener(pageScrollListener);
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once because the shimmer serves as the loading
                // indicator during refreshList.
                swipeRefreshLayout.setRefreshing(false);
                if (!refreshing) {
                    refreshing = true;
                    refreshList();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                refreshList();
                break;
            // Error paths fade the list out and the error view in, so retry restores those alphas
            // before reloading; onResponse makes the list visible again.
            case R.id.btnRetry:
                emptyListLayout.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                swipeRefreshLayout.animate().alpha(1.0f);
                shimmerContainer.animate().alpha(1.0f);
                refreshList();
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);
        bindViews();
        retryButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // Extras supply the toolbar title, the Level handed to each adapter, and the IdCat sent
        // with every request.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            toolbarTitle.setText(intentExtras.getString("TitelCat"));
            level = intentExtras.getString("Level");
        }
        // The first page is requested before the refresh and click listeners are attached; its
        // callback only touches views already bound above.
        refreshList();

        setupRefresh();
        refreshEmptyView.setOnClickListener(this);
        // Shows a warning dialog with a notice about the content of the listed sources.
        findViewById(R.id.imgSource).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SweetAlertDialog pDialog = new SweetAlertDialog(RssListSiteActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitle("توجه");
                pDialog.setContentText("مسولیت تمامی مطالب درج شده در این رسانه ها بر عهده ی مدیران رسانه ها می باشد و پایگاه خبری نمونه در خصوص مطالب درج شده در این وبسایت ها هیچگونه مسولیتی ندارد.");
                pDialog.setConfirmText("متوجه شدم");
                pDialog.show();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy delivers a cancel error to pending callbacks, which
        // the isFinishing and isDestroyed checks in onError keep from recreating the screen.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shimmer animation is stopped while paused and restarted in onResume, whether or not
        // it is currently visible.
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

    @Override
    public void retryPageLoad() {
        loadPage();
    }
}
