/*
 * Shows a paged list of gallery news items fetched by POST from one server endpoint, with
 * pull-to-refresh, a footer progress bar for later pages and retry dialogs on failure. onCreate
 * sets up the views and calls loadGalleryList. The first-page response builds the adapter and
 * scroll helper in setupList, and that helper's load-more callback advances page and appends each
 * later page. The page field is shared by buildParams, the load-more callback, the two reset paths
 * and the empty-list check in onResponse. requestGeneration lets later-page responses left over
 * from an older list be dropped.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.NewsAdapter2;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

/**
 * Acts as its own click listener for two views only, the back button and the empty-list refresh
 * view, which onCreate registers.
 */
public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String logTag = GalleryActivity.class.getSimpleName();
    private TextView titleToolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsAdapter2 adapter;
    private ProgressBar showMoreProgress;
    private ProgressBar progressBar;
    private ConstraintLayout emptyListLayout;
    private TextView refreshEmptyView;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout frameLayout;
    private AppCompatImageButton backButton;
    /**
     * Zero-based page index sent as the Page body parameter; 0 marks the first page, so both reset
     * paths set it back to 0 before building params.
     */
    private int page = 0;
    /**
     * Counter captured by every listener; only createResponseListener(true) increments it, so a
     * load-more listener created before a refresh holds a smaller value than the current one.
     */
    private int requestGeneration = 0;
    /**
     * Outer-activity reference that the anonymous listeners pass to the retry dialogs and use for
     * finish().
     */
    private Activity activity = this;

    /**
     * Must run after setContentView and before any listener setup, because every field it fills is
     * null until then; the FAB and toolbar go into locals and are not kept.
     */
    private void initViews() {
        titleToolbar = findViewById(R.id.titelToolbar);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

        showMoreProgress = findViewById(R.id.progressShowMore);
        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        FloatingActionButton fab = findViewById(R.id.fab);
        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
        Toolbar toolBar = findViewById(R.id.toolBar);
        backButton = findViewById(R.id.imgBtnBack);
        frameLayout = findViewById(R.id.FrameLayout);
        refreshEmptyView = findViewById(R.id.refreshEmpty);

    }

    // Builds the request with the given params, tags it and hands the result to the listener
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        // This tag is what AndroidNetworking.cancel(logTag) in onDestroy matches, so every request
        // sent here is covered by that cancel.
        builder.setTag(logTag);
        builder.build().getAsString(listener);
    }

    /**
     * Reads page at call time, so callers must update page first; after one load-more, page is 1
     * and the body carries Page=1.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(page));
        params.put("AndroidId", G.androidId);
        return params;
    }

    private StringRequestListener createResponseListener(boolean isFirstPage) {
        // Bumping before capturing means two refreshes after launch leave first-page listeners at
        // 1, 2 and 3; a load-more listener made while the value was 2 is discarded once 3 exists.
        if (isFirstPage) requestGeneration++;
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // A cancelled request (only onDestroy cancels) is ignored and shows no dialog.
                if ((anError.getErrorDetail() != null) && (anError.getErrorDetail().equals("requestCancelledError"))) {
                    Log.d(logTag, "onError: request cancelled");
                } else {
                    // Every non-cancelled error clears all three loading indicators before its
                    // dialog appears, so no spinner is left running behind the dialog.
                    showMoreProgress.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // A nonzero getErrorCode() takes priority over the getErrorDetail() checks below,
                    // and its value is shown in the message.
                    if (anError.getErrorCode() != 0) {
                        G.showRetryDialog(activity, "خطا در سرور( خطا " + anError.getErrorCode() + ")", true, new G.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // The retry resends the current page and keeps isFirstPage, so a
                                // failed later page is appended rather than replacing the list.
                                swipeRefreshLayout.setRefreshing(true);
                                sendRequest("https://news-portal.example/api_portal/app-server/news/readListGallery", buildParams(), createResponseListener(isFirstPage));
                            }
                        });
                    } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        G.showRetryDialog(activity, getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // Unlike the server-error retry, this retry shows the center
                                // progress bar rather than the swipe spinner.
                                progressBar.setVisibility(View.VISIBLE);
                                sendRequest("https://news-portal.example/api_portal/app-server/news/readListGallery", buildParams(), createResponseListener(isFirstPage));
                            }
                        });
                    } else if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                        G.showRetryDialog(activity, "خطای غیر منتظره رخ داد", true, new G.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                progressBar.setVisibility(View.VISIBLE);
                                sendRequest("https://news-portal.example/api_portal/app-server/news/readListGallery", buildParams(), createResponseListener(isFirstPage));
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                // Only later-page responses are checked: a first-page response always proceeds,
                // while a load-more response whose generation predates the newest first-page
                // request is ignored so it cannot append to a rebuilt list.
                if (!isFirstPage && generation != requestGeneration) return;
                try {
                    // Once the activity is destroyed, every view update in this block is skipped.
                    if (!isDestroyed()) {
                        progressBar.setVisibility(View.GONE);
                        showMoreProgress.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        NewsResponse responseNews = G.getGson().fromJson(response, NewsResponse.class);
                        final boolean errorNews = responseNews.getErrorNews();
                        if (!errorNews) {
                            // A first page replaces the adapter through setupList; a later page is
                            // appended to the existing adapter, or dropped if none exists yet.
                            if (isFirstPage) {
                                setupList(responseNews.getNews());
                            } else if (adapter != null) {
                                adapter.addNews(responseNews.getNews());
                            }
                            coordinatorLayout.setVisibility(View.VISIBLE);

                        }
                        // The empty view shows only when the server flags an error while page is
                        // 0; an error flag on a later page leaves the list as it is.
                        if ((errorNews) && (page == 0)) {
                            emptyListLayout.setVisibility(View.VISIBLE);
                            coordinatorLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyListLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(logTag, "error onResponse : " + ex);
                    Toast.makeText(G.getContext(), "Exception" + ex, Toast.LENGTH_SHORT).show();
                    G.showRetryDialog(activity, getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            sendRequest("https://news-portal.example/api_portal/app-server/news/readListGallery", buildParams(), createResponseListener(isFirstPage));
                        }
                    });
                }
            }

        };
    }

    /**
     * Requests whatever page currently holds, as a first-page load, so the response rebuilds the
     * list; onClick resets page to 0 first, and in onCreate it is still 0.
     */
    private void loadGalleryList() {
        Map<String, String> params = buildParams();
        StringRequestListener listener = createResponseListener(true);
        sendRequest("https://news-portal.example/api_portal/app-server/news/readListGallery", params, listener);
    }

    /**
     * Runs on every first-page response and creates a new one-column RTL layout manager, adapter
     * and load-more helper each time, so a refresh replaces the adapter rather than reusing it.
     */
    private void setupList(List<News> newsList) {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, RtlGridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter2(activity);
        adapter.addNews(newsList);
        recyclerView.setAdapter(adapter);
        LoadMoreScrollHelper loadMoreScrollHelper = new LoadMoreScrollHelper();
        loadMoreScrollHelper.setupLoadMore(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before buildParams so the request asks for the next page, e.g. page
                // 0 becomes 1 and Page=1 is sent.
                page++;
                showMoreProgress.setVisibility(View.VISIBLE);
                Map<String, String> params = buildParams();
                sendRequest("https://news-portal.example/api_portal/app-server/news/readListGallery", params, createResponseListener(false));
            }
        });
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets page and clears the shown items immediately, then requests page 0 as a
                // first page; the spinner is stopped by onResponse or onError.
                page = 0;
                if (adapter != null) adapter.clearNews();
                Map<String, String> params = buildParams();
                StringRequestListener listener = createResponseListener(true);
                sendRequest("https://news-portal.example/api_portal/app-server/news/readListGallery", params, listener);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgBtnBack) {
            activity.finish();
        } else if (id == R.id.refreshEmpty) {
            // Performs the same reset as a swipe refresh, but shows the center progress bar
            // instead of the swipe spinner.
            emptyListLayout.setVisibility(View.GONE);
            page = 0;
            if (adapter != null) adapter.clearNews();

            progressBar.setVisibility(View.VISIBLE);
            loadGalleryList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        initViews();
        setupSwipeRefresh();
        refreshEmptyView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The isMode preference chooses between two background colors, applied to both containers.
        if (G.getPrefManager().isMode()) {
            frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
        } else {
            frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackgrand));
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackgrand));
        }
        
        // The title comes from the TitelCat extra whenever any extras exist; if the bundle lacks
        // that key, getString returns null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleToolbar.setText(bundle.getString("TitelCat"));
        } else {
            titleToolbar.setText("گالری");
        }
        
        // Called last, so every view and listener is ready before the first load starts.
        loadGalleryList();
    }

    @Override
    public void onDestroy() {
        page = 0;
        // Cancels every request this activity sent, since sendRequest tags all of them with
        // logTag.
        AndroidNetworking.cancel(logTag);
        super.onDestroy();
    }
}
