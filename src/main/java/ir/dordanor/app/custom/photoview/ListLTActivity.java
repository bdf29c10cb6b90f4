/*
 * Shows a paged, searchable three-column grid of RSS items fetched from the address passed in the
 * launching intent, with RssTextAdapter drawing the items. reload() resets paging state, bumps
 * requestGeneration and asks for a first page; each listener from createCallback captures the
 * generation and drops replies that belong to an older reload. A successful first page builds a
 * new adapter and scroll listener in showList, whose loadMoreItems advances page and calls
 * loadNextPage; later pages are appended. Search, retry, swipe refresh and the empty-state refresh
 * all lead to reload().
 */
package ir.dordanor.app.custom.photoview;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.RssTextAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.ModelRss;
import app.network.RssResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

public class ListLTActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback, TextView.OnEditorActionListener {

    private static final String TAG = ListLTActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private RssTextAdapter adapter;
    /**
     * Set by a swipe refresh and cleared by either callback, so repeated pulls start only one
     * reload until the current request answers.
     */
    private boolean refreshing;
    private ConstraintLayout emptyLayout;
    private TextView emptyRefreshText;
    private ShimmerFrameLayout shimmerView;
    private ConstraintLayout networkErrorLayout;
    private TextView titleText;
    private EditText searchInput;
    private AppCompatImageView searchButton;
    private AppCompatImageButton backButton;
    private AppCompatImageButton bookmarkButton;
    private InputMethodManager inputManager;

    /**
     * True while a scroll-triggered page is in flight; returned by isLoading() to the scroll
     * listener and cleared only by a successful page or a reload.
     */
    private boolean loading = false;

    /**
     * Set once the server flags an error on a reply, so isLastPage() reports the end; reload
     * clears it.
     */
    private boolean lastPage = false;
    /**
     * Zero-based page number sent as "Page"; reload sets it to 0 and loadMoreItems increments it
     * before each scroll load.
     */
    private int page = 0;
    /**
     * Counts reload() calls, so responses to requests made before the latest reload are ignored.
     */
    private int requestGeneration = 0;
    /**
     * Word sent as "Word", taken from the search box when a first page is requested.
     */
    private String word = "";
    /**
     * Request address from the "Link" intent extra; it stays empty if the activity starts without
     * extras.
     */
    private String link = "";

    private void bindViews() {
        titleText = findViewById(R.id.titelToolbarAllNews);
        backButton = findViewById(R.id.imgBtnBack);
        bookmarkButton = findViewById(R.id.imgBookmark);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        searchInput = findViewById(R.id.edtSearch);
        searchButton = findViewById(R.id.imgSearch);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.gplus_color_1, R.color.gplus_color_2, R.color.gplus_color_3, R.color.gplus_color_4, R.color.deep_orange_A200);

        recyclerView = findViewById(R.id.recyclerView);
        shimmerView = findViewById(R.id.shimmer_view_container);
        emptyRefreshText = findViewById(R.id.refreshEmpty);
        emptyLayout = findViewById(R.id.linerLayoutEmptyList);
    }

    // GET request with the given query parameters, medium priority, tagged with this screen's TAG
    private void requestPage(String link, Map<String, String> params, StringRequestListener listener) {
        // Sends the parameters as body parameters of a POST; the TAG lets onDestroy cancel every
        // request of this screen in one call.
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(link);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(TAG);

        // getAsString runs the request asynchronously and passes either the raw body or an ANError
        // to the listener.
        builder.build().getAsString(listener);
    }

    /**
     * "Word" is the search box text taken for the first page, so every page of one search sends the same word.
     * After two scroll loads, "Page" is "2".
     */
    private Map<String, String> buildParams(boolean start) {
        // A fresh map on every call, so the "Start" key from a first-page request never leaks into
        // a scroll load.
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(page));
        params.put("AndroidId", G.androidId);
        // Only first-page requests carry "Start" and re-read the search box; scroll loads reuse
        // the stored word.
        if (start) {
            params.put("Start", "True");
            word = searchInput.getText().toString();
        }
        params.put("Word", word);
        return params;
    }

    private void hideKeyboard() {
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void reload() {
        page = 0;
        // adapter is null until the first successful page reaches showList.
        if (adapter != null) {
            adapter.clearItems();
        }
        shimmerView.startShimmer();

        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        shimmerView.setVisibility(View.VISIBLE);
        // Cleared so the new list can page again after an earlier list reached its end or was
        // mid-load.
        lastPage = false;
        loading = false;
        // Must be bumped before createCallback captures it, so this request's listener matches and
        // every listener from earlier requests turns stale.
        requestGeneration++;
        requestPage(link, buildParams(true), createCallback(true));
    }

    /**
     * Invoked through PaginationAdapterCallback, which the adapter receives as this in showList;
     * page is not rolled back after a failure, so a failed Page 3 is requested again as Page 3.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    /**
     * No generation bump here, so a reload started while this page is in flight makes its reply
     * stale.
     */
    private void loadNextPage() {
        requestPage(link, buildParams(false), createCallback(false));
    }

    private StringRequestListener createCallback(boolean start) {
        // Snapshot of the counter at request time; the listener compares it with the live field.
        final int generation = requestGeneration;
        return new StringRequestListener() {
            // Request failed
            @Override
            public void onError(ANError error) {
                // A reply to a request made before the latest reload is dropped without touching
                // any view.
                if (generation != requestGeneration) {
                    return;
                }
                // Stops every progress indicator and frees the swipe-refresh guard before the
                // error kind is examined.
                swipeRefresh.setRefreshing(false);
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                refreshing = false;

                // A cancelled request, such as one cut off by the cancel(TAG) in onDestroy,
                // recreates the activity unless it is already finishing or destroyed.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        Log.e(TAG, "recreate: ");
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                } else {
                    // Only a failed scroll load on an existing list is handled inside the list; a
                    // failed first page shows the full-screen error layout instead.
                    if (adapter != null && page != 0 && !start) {

                        // loading is not reset here, so isLoading() keeps reporting true until a
                        // retried page succeeds or a reload runs.
                        adapter.showRetry(true, "");

                        // A nonzero error code is shown in a centered toast.
                        if (error.getErrorCode() != 0) {

                            String errorCode = "onError errorCode : " + error.getErrorCode();
                            String errorBody = "onError errorBody : " + error.getErrorBody();
                            String errorDetail = "onError errorDetail : " + error.getErrorDetail();

                            Toast toast = Toast.makeText(G.getContext(), "( خطا " + error.getErrorCode() + ")", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                            CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                        } else {
                            // Any other code-0 failure on a scroll load closes the screen.
                            if (!"requestCancelledError".equals(error.getErrorDetail())) {
                                finish();
                            }
                        }
                    } else {
                        // Swaps the list out for the network error layout; the retry button fades
                        // them back.
                        emptyLayout.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        swipeRefresh.animate().alpha(0.0f);
                        networkErrorLayout.animate().alpha(1.0f);
                    }
                }
            }

            // Response body received
            @Override
            public void onResponse(String response) {

                if (generation != requestGeneration) {
                    return;
                }
                try {
                    // Skips view updates when the reply arrives after the activity is destroyed.
                    if (!isDestroyed()) {
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);

                        swipeRefresh.setVisibility(View.VISIBLE);
                        swipeRefresh.animate().alpha(1.0f);
                        swipeRefresh.setRefreshing(false);

                        refreshing = false;

                        // An empty body makes Gson return null, so the next line throws; that and
                        // malformed JSON both end in the catch below.
                        RssResponse rss = G.getGson().fromJson(response, RssResponse.class);
                        // The server's error flag means no more data, not a transport failure.
                        boolean error = rss.getErrorRss();

                        if (!error) {

                            // A first-page reply always goes through showList, replacing the
                            // adapter and the grid's items.
                            if (start) {
                                showList(rss.getRss());
                            } else {
                                if (adapter != null) {
                                    adapter.addItems(rss.getRss());
                                } else {
                                    if (!start && page == 0) {
                                        showList(rss.getRss());
                                    }
                                }
                            }

                            // Scroll loads clear loading here; reload already cleared it for a
                            // first page.
                            if (!start) {
                                loading = false;
                            }
                            // A footer follows every successful page, so the grid expects more
                            // until a reply carries the error flag.
                            adapter.addLoadingFooter();

                        } else {
                            // Stops further loadMoreItems calls; on a scroll load the footer added
                            // by the previous page is removed.
                            lastPage = true;
                            if (adapter != null && !start) {
                                if (page > 0) {
                                    adapter.removeLoadingFooter();
                                }
                            }
                        }
                        // The empty state appears only when the very first page is flagged; a
                        // flagged Page 4 just ends the list.
                        if (error && page == 0 && start) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling a reply shows its text and replaces the list
                    // with the network error layout, even if earlier pages were displayed.
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "error onResponse : " + e);
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    refreshing = false;
                    swipeRefresh.setRefreshing(false);

                    networkErrorLayout.setVisibility(View.VISIBLE);

                    swipeRefresh.setVisibility(View.GONE);
                    swipeRefresh.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
        };
    }

    private void showList(List<ModelRss> rss1) {

        // Three columns laid out vertically; the same manager instance drives the pagination
        // listener.
        final StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        // Clearing first keeps one pagination listener after a reload; two would increment page
        // twice per scroll.
        recyclerView.clearOnScrollListeners();
        recyclerView.setLayoutManager(staggeredGridLayoutManager1);

        // A new adapter per first page, with this passed both as context and as the
        // PaginationAdapterCallback for retries.
        adapter = new RssTextAdapter(this, this);
        adapter.showError(null, null);
        adapter.addItems(rss1);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new PaginationScrollListener(staggeredGridLayoutManager1) {
            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            protected void loadMoreItems() {
                // loading goes true before the request so the listener stops asking for more until
                // the reply; the first scroll load moves page from 0 to 1.
                loading = true;
                page++;

                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                // No total is tracked; lastPage alone marks the end here.
                return 0;
            }
        });
    }

    private void initViews() {
        bindViews();
    }

    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is hidden at once, leaving the shimmer as the progress
                // indicator.
                swipeRefresh.setRefreshing(false);
                if (!refreshing) {
                    refreshing = true;
                    reload();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Fades the swipe list back in, since the error path animated its alpha to 0 and hid
            // it.
            case R.id.btnRetry:

                emptyLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);

                shimmerView.setVisibility(View.VISIBLE);

                networkErrorLayout.animate().alpha(0.0f);
                swipeRefresh.animate().alpha(1.0f);
                shimmerView.animate().alpha(1.0f);

                reload();
                break;

            // The search text is read by buildParams(true) inside reload, and the stored word
            // changes only then.
            case R.id.imgSearch:

                hideKeyboard();
                if (adapter != null) {
                    adapter.clearItems();
                }
                page = 0;
                reload();
                break;
            // Retry from the empty state.
            case R.id.refreshEmpty:
                emptyLayout.setVisibility(View.GONE);
                reload();

                break;
            case R.id.imgBtnBack:

                finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_l_t);

        initViews();

        // "TitelCat" sets the toolbar title and "Link" the request address; without extras the
        // title keeps its layout text.
        Bundle extra = getIntent().getExtras();

        if (extra != null) {

            titleText.setText(extra.getString("TitelCat"));
            link = extra.getString("Link");
        }

        // The first page is requested as soon as the views and link are ready, with whatever the
        // search box holds.
        reload();

        findViewById(R.id.btnRetry).setOnClickListener(this);
        findViewById(R.id.imgBookmark).setOnClickListener(this);

        setupRefresh();
        emptyRefreshText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);

        hideKeyboard();
    }

    @Override
    public void onDestroy() {

        // Cancel pending requests tagged with this screen's TAG
        AndroidNetworking.cancel(TAG);

        super.onDestroy();

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action triggers a new search, yet true is returned for every action, so
        // all of them are consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            if (adapter != null) {
                adapter.clearItems();
            }
            page = 0;
            reload();
        }
        return true;
    }

    @Override
    public void onPause() {
        // The shimmer animation pauses off screen and onResume restarts it, even while the shimmer
        // is hidden.
        shimmerView.stopShimmer();
        super.onPause();
        hideKeyboard();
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
