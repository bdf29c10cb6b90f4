/*
 * Runs a keyword search over videos and galleries and shows the results in a paged list. Each
 * request posts the package name, a zero-based page number and the typed word, and the JSON reply
 * is parsed into news items. search() resets paging and raises a generation counter; every
 * response listener captures that counter, so replies from an older search are dropped. Scrolling
 * near the end calls loadPage() through a PaginationScrollListener, which advances page but keeps
 * the current generation. The shimmer, swipe-refresh, empty-list and network-error views are shown
 * or hidden after each reply or error.
 */
package ir.dordanor.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.AdapterVideosMain;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.MySwipeRefreshLayout;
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

/**
 * Acts as its own listener for text changes, clicks and keyboard actions, and for the adapter's
 * retry callback.
 */
public class SearchVideosActivity extends AppCompatActivity implements PaginationAdapterCallback, TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private static final String TAG = SearchVideosActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private AdapterVideosMain adapter;
    private EditText searchEdit;
    private ImageButton backButton;
    private AppCompatImageView searchIcon;
    private InputMethodManager inputMethodManager;
    /**
     * Zero-based page index sent as Page. search() and pull-to-refresh reset it to 0, and the
     * scroll listener increments it before each loadPage().
     */
    private int page;
    private ConstraintLayout networkErrorLayout;
    /**
     * Blocks pull-to-refresh from starting a second search while one is pending. It is cleared
     * when a reply or a general error arrives.
     */
    private boolean isRequesting;

    private MySwipeRefreshLayout swipeRefresh;
    private ShimmerFrameLayout shimmerView;
    private TextView emptyText;
    private ConstraintLayout emptyListLayout;

    /**
     * Read by the scroll listener. isLoading holds back further page loads until a successful page
     * reply clears it, and isLastPage stops them once the server sets its error flag.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Counts the searches started. A listener whose captured value differs from this field is
     * stale and ignores its reply. Example: search A captures 1, then search B raises the field to
     * 2, so A's late reply returns early.
     */
    private int searchGeneration;
    /**
     * These are kept so setupRecyclerView can remove the previous decoration and scroll listener
     * before adding new ones. Otherwise each new search would stack another divider and another
     * pager on the list.
     */
    private DividerDecoration dividerDecoration;
    private PaginationScrollListener scrollListener;


    private void initViews() {
        emptyListLayout = (ConstraintLayout) findViewById(R.id.linerLayoutEmptyList);
        emptyText = (TextView) findViewById(R.id.refreshEmpty);
        backButton = (ImageButton) findViewById(R.id.imgBack);
        networkErrorLayout = (ConstraintLayout) findViewById(R.id.layout_network_error);
        searchEdit = (EditText) findViewById(R.id.edtSearch);
        searchIcon = (AppCompatImageView) findViewById(R.id.imgSearch);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerSearch);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.gplus_color_1, R.color.gplus_color_2,
                R.color.gplus_color_3, R.color.gplus_color_4, R.color.deep_orange_A200);
        shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
    }


    /**
     * Posts params as form body fields at medium priority. The request is tagged with TAG so
     * onDestroy can cancel every request from this screen in one call, and the listener receives
     * the raw body as a string.
     */
    private void performRequest(String url, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(responseListener);
    }

    /**
     * Page and Word are read at call time, so the caller must set page first. loadPage relies on
     * the scroll listener having already incremented it.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(page));
        params.put("Word", searchEdit.getText().toString());
        return params;
    }


    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Starts a fresh first-page query. It empties the list, hides the error and empty views, and
     * shows the shimmer placeholder until the reply comes back.
     */
    private void search() {
        page = 0;
        if (adapter != null)
            adapter.clearNews();

        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.animate().alpha(1);
        swipeRefresh.setRefreshing(false);
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);

        isLastPage = false;
        isLoading = false;


        // The counter is raised before the listener is created, so the new listener captures the
        // new value and every listener from earlier searches becomes stale.
        searchGeneration++;
        performRequest("https://media.example/api/app-server/news/searchListVideosAndGallery", buildRequestParams(), createResponseListener(true));
    }

    /**
     * Fetches the next page for the current search. It leaves searchGeneration unchanged, so its
     * reply is accepted unless a new search has started since.
     */
    private void loadPage() {
        performRequest("https://media.example/api/app-server/news/searchListVideosAndGallery", buildRequestParams(), createResponseListener(false));
    }


    private StringRequestListener createResponseListener(final boolean firstPage) {
        // Captured once per request and compared against the live field in both callbacks.
        final int requestGeneration = searchGeneration;
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // An error from a superseded search is dropped before it touches any view.
                if (requestGeneration != searchGeneration)
                    return;
                // A cancelled request restarts the activity with recreate(), unless the activity
                // is already finishing or destroyed. Any exception from that call is only logged.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                } else {
                    // handle general errors.

                    swipeRefresh.setRefreshing(false);
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    isRequesting = false;
                    // A failure on the first page, or before any adapter exists, replaces the list
                    // with the network error layout. A failure on a later page keeps the loaded
                    // items and marks the adapter's load-more as failed.
                    if (adapter == null || page == 0) {
                        emptyListLayout.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        swipeRefresh.animate().alpha(0);
                        networkErrorLayout.animate().alpha(1);
                    } else {
                        if (adapter != null)
                            adapter.setLoadMoreFailed(true, "");

                        // A non-zero code means the server answered with an error status, and the
                        // toast includes that code. Code 0 with connectionError is reported as an
                        // internet connection problem.
                        if (error.getErrorCode() != 0) {
                            CustomToast.makeToast(G.getContext(), " خطا در سرور( خطا " + error.getErrorCode() + ")", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                        } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                            CustomToast.makeToast(G.getContext(), " خطا در اتصال اینترنت ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                        } else {
                            if (!"requestCancelledError".equals(error.getErrorDetail())) {
                                CustomToast.makeToast(G.getContext(), " requestCancelledError", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                            }
                        }
                        Log.d(TAG, "onError: " + error.getErrorBody());
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                // The stale check comes after logging, so replies from superseded searches still
                // appear in the log.
                if (requestGeneration != searchGeneration)
                    return;
                try {
                    // A reply that arrives after the activity is destroyed must not touch its
                    // views.
                    if (isDestroyed())
                        return;
                    isRequesting = false;
                    swipeRefresh.setRefreshing(false);
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);

                    // handle success
                    NewsResponse parse = G.getGson().fromJson(response, NewsResponse.class);
                    // The parsed error flag chooses the branch. False means news items came back.
                    // True is treated as the end of the results and sets isLastPage.
                    boolean error = parse.getErrorNews();
                    Log.d(TAG, "parse.getError(): " + parse.getError());
                    if (!error) {
                        // A first page builds a new adapter and layout, while later pages append
                        // to the existing adapter.
                        if (firstPage)
                            setupRecyclerView(parse.getNews());
                        else {
                            if (adapter != null)
                                adapter.addAllNews(parse.getNews());
                        }
                        if (!firstPage)
                            isLoading = false;
                        // This runs after both branches, so on a first page it uses the adapter
                        // that setupRecyclerView just created.
                        adapter.startLoadingMore();
                    } else {
                        isLastPage = true;
                        // Only a page after the first finishes the load-more; an error flag on the
                        // first page leaves the adapter as it is.
                        if (adapter != null && !firstPage && page > 0)
                            adapter.finishLoadingMore();
                    }


                    // The empty layout is shown only when page 0 returns a non-null but empty news
                    // list. In every other case it is hidden.
                    if (parse.getNews() != null && parse.getNews().isEmpty() && page == 0) {
                        swipeRefresh.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.GONE);
                        emptyListLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyListLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any exception while parsing or updating the views, such as a body Gson
                    // cannot map, falls back to the network error layout.
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    emptyListLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    swipeRefresh.animate().alpha(0);
                    networkErrorLayout.animate().alpha(1);
                }
            }
        };
    }

    /**
     * Runs for every first page, so it rebuilds the adapter and replaces the decoration and scroll
     * listener each time. A single-column RtlGridLayoutManager lays the items out as a vertical
     * list.
     */
    private void setupRecyclerView(final List<News> news) {
        // create layout manager. it works like ListView.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, RtlGridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // attach adapter to recyclerView.
        adapter = new AdapterVideosMain(this, this);
        adapter.addAllNews(news);
        adapter.setBanner(null, null);
        recyclerView.setAdapter(adapter);


        // add divider between items.
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this);
        builder.setOrientation(RecyclerView.VERTICAL);
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setShowLastDivider(true);
        DividerDecoration decoration = builder.build();

        if (dividerDecoration != null)
            recyclerView.removeItemDecoration(dividerDecoration);
        dividerDecoration = decoration;
        recyclerView.addItemDecoration(decoration);

        if (scrollListener != null)
            recyclerView.removeOnScrollListener(scrollListener);
        // loadMoreItems sets isLoading before incrementing page, so the listener stays idle until
        // a successful page reply clears the flag in onResponse.
        scrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                page += 1;
                loadPage();
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }


    /**
     * Focuses the field and toggles the soft keyboard, so the keyboard opens as the screen starts.
     */
    private void showKeyboard() {
        searchEdit.requestFocus();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Pull-to-refresh restarts from page 0, but only when no refresh is pending. With an empty
     * field it just clears the list and hides the shimmer; with text it calls search().
     */
    private void setupRefreshListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                if (!isRequesting) {
                    isRequesting = true;
                    shimmerView.startShimmer();
                    shimmerView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.GONE);
                    networkErrorLayout.animate().alpha(0);
                    page = 0;
                    if (adapter != null)
                        adapter.clearNews();

                    isLastPage = false;
                    isLoading = false;

                    if (searchEdit.getText().toString() == null || searchEdit.getText().toString().equals("")) {
                        isRequesting = false;
                        swipeRefresh.setRefreshing(false);
                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);
                    } else {
                        search();
                    }
                }
            }
        });
    }

    /**
     * Back closes the screen. The search icon hides the keyboard and searches, and tapping the
     * empty-list text reruns the search for the same word.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.imgSearch:
                hideKeyboard();
                if (adapter != null)
                    adapter.clearNews();
                page = 0;
                search();
                break;

            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                search();
                break;
        }
    }

    /**
     * Wires every listener before opening the keyboard. No request is sent until the user
     * searches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_gallery);

        initViews();

        searchEdit.addTextChangedListener(this);
        searchEdit.setHint("جستجو در چند رسانه ای");
        searchIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        emptyText.setOnClickListener(this);
        showKeyboard();

        // retry button of the network error layout
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error layout restores the list area and reruns the first-page
                // search with the current text.
                shimmerView.startShimmer();
                shimmerView.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0);
                swipeRefresh.animate().alpha(1);
                search();
            }
        });

        setupRefreshListener();
    }

    @Override
    public void onDestroy() {
        // Cancels every pending request tagged with TAG before the activity is torn down.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if (!searchEdit.getText().toString().equals("")) {
                    hideKeyboard();
                    if (adapter != null)
                        adapter.clearNews();
                    page = 0;
                    search();
                } else {
                    G.shakeView(findViewById(R.id.edtSearch));
                    Toast.makeText(G.getContext(), "لطفااز عبارات معتبر برای جستجو استفاده نمایید", Toast.LENGTH_LONG).show();
                }
                return true;
        }
        return true;
    }

    /**
     * Stops the shimmer animation and closes the keyboard while the screen is paused. onResume
     * restarts the animation.
     */
    @Override
    public void onPause() {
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the search icon only while the field contains text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (searchEdit.getText().toString().equals("")) {
            searchIcon.setVisibility(View.GONE);
        } else {
            searchIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called by the adapter's load-more retry. Page was already incremented before the failed
     * load, so this requests that same page again.
     */
    @Override
    public void retryPageLoad() {
        loadPage();
    }
}
