/*
 * Runs a paginated news search, either on free text typed into the field or on a tag passed in the
 * launch extras ("tagText" and "tagID"). A first load (startSearch or searchByTag) advances
 * searchGeneration and posts a form request. Later pages come from loadNextPage, driven by the
 * scroll listener that displayNews installs. Every response goes through createResponseListener,
 * which drops results from an older generation, parses the JSON, and then either builds a new
 * adapter or appends to the current one, switching between the list, the empty view and the
 * network error view. The fields pageNumber, loading, lastPage and refreshing are shared by the UI
 * handlers, the scroll listener and the response listener, and every request carries TAG so
 * onDestroy can cancel them together.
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
import ir.dordanor.app.adapter.AdapterNews;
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
 * Activity for displaying news search results.
 */
public class SearchNewsActivity extends AppCompatActivity implements PaginationAdapterCallback,
    TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Used both as the log tag and as the request tag that onDestroy cancels by, so every request
     * sent through sendRequest is covered by that cancel.
     */
    private static final String TAG = SearchNewsActivity.class.getSimpleName();

    /**
     * Stays null until the first successful first-load response, and displayNews replaces it with
     * a fresh instance on every first load, which is why the clearing code checks for null first.
     */
    private AdapterNews newsAdapter;
    private EditText searchEdit;
    private AppCompatImageView searchIcon;
    private RecyclerView recyclerView;
    private ImageButton backButton;
    private ConstraintLayout networkErrorLayout;
    private InputMethodManager inputMethodManager;
    private MySwipeRefreshLayout swipeRefresh;
    private TextView refreshEmptyText;
    private ConstraintLayout emptyLayout;
    /**
     * Launch extras; the presence of "tagText" switches the initial load, retry, refresh,
     * empty-view refresh and pagination all to the tag endpoint.
     */
    private Bundle extras;
    private ShimmerFrameLayout shimmerContainer;
    /**
     * Stops a second swipe refresh from starting another load while one is in flight; it is
     * cleared when a response or non-cancel error arrives, or at once when there is nothing to
     * search.
     */
    private boolean refreshing;

    // Pagination variables
    private int pageNumber;
    /**
     * Set by the scroll listener just before a page request and reported back through isLoading();
     * only a non-final later-page response sets it false again.
     */
    private boolean loading = false;
    /**
     * Set once the server's error flag marks the end of results, reported through isLastPage(),
     * and reset to false by every first load.
     */
    private boolean lastPage = false;
    /**
     * Advanced for every first load, so responses from earlier searches can be told apart.
     */
    private int searchGeneration;
    /**
     * Kept so displayNews can remove the previous divider before adding a new one; without this,
     * each new search would stack another divider on the same RecyclerView.
     */
    private DividerDecoration dividerDecoration;
    /**
     * Kept for the same reason as the divider, so that old pagination listeners from earlier
     * searches do not keep firing page loads.
     */
    private PaginationScrollListener scrollListener;

    // ==================== Lifecycle Methods ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);

        bindViews();
        searchEdit.addTextChangedListener(this);
        searchEdit.setHint("جستجو در خبرها");
        searchIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        refreshEmptyText.setOnClickListener(this);

        // In tag mode the field shows the tag text and cannot be focused, and the search icon is
        // hidden, so the user cannot edit the query; paging is reset and the tag search starts at
        // once, while without a tag the field gets focus and the keyboard.
        extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("tagText")) {
            String text = extras.getString("tagText");
            if (text != null) {
                searchEdit.setText(text);
                searchIcon.setVisibility(View.GONE);
                searchEdit.setFocusable(false);
                pageNumber = 0;
                if (newsAdapter != null) {
                    newsAdapter.clearNews();
                }
                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);
                lastPage = false;
                loading = false;
                searchByTag();
            }
        } else {
            focusSearchInput();
        }

        // The retry button swaps the network error view back for the list and shimmer, then
        // repeats the first load in whichever mode the screen is in.
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                swipeRefresh.animate().alpha(1.0f);

                if (extras != null && extras.containsKey("tagText")) {
                    searchByTag();
                } else {
                    startSearch();
                }
            }
        });

        setupSwipeRefresh();
    }

    @Override
    public void onDestroy() {
        // Cancel requests still pending for this screen
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shimmer is stopped while the screen is paused and restarted in onResume, whether or
        // not it is currently visible.
        shimmerContainer.stopShimmer();
        super.onPause();
        hideKeyboard();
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

    // ==================== TextWatcher Methods ====================

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Unused
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than the s argument; the icon is visible only while the
        // field holds text, and because it is hidden when the field is empty it cannot trigger an
        // empty search.
        if (searchEdit.getText().toString().equals("")) {
            searchIcon.setVisibility(View.GONE);
        } else {
            searchIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Unused
    }

    // ==================== PaginationAdapterCallback Methods ====================

    @Override
    public void retryPageLoad() {
        // Sends the current pageNumber again without advancing it, so the page that failed is the
        // one requested, with a listener that is not a first load.
        loadNextPage();
    }

    // ==================== OnEditorActionListener ====================

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A search action with text clears the list and starts a page-0 search; empty text shakes
        // the field and shows a toast instead. Every action, search or not, returns true.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!searchEdit.getText().toString().equals("")) {
                hideKeyboard();
                if (newsAdapter != null) {
                    newsAdapter.clearNews();
                }
                pageNumber = 0;
                startSearch();
            } else {
                G.shakeView(findViewById(R.id.edtSearch));
                Toast.makeText(G.getContext(),
                    "لطفااز عبارات معتبر برای جستجو استفاده نمایید", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return true;
    }

    // ==================== Click Handlers ====================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In tag mode the list container is made visible here because searchByTag sets no view
            // state itself, whereas startSearch sets the list, empty and error views on its own.
            case R.id.refreshEmpty:
                emptyLayout.setVisibility(View.GONE);
                if (extras != null && extras.containsKey("tagText")) {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    searchByTag();
                } else {
                    startSearch();
                }
                break;
            // Same reset-and-search as the keyboard search action, minus the empty check, which
            // the icon's visibility rule already covers.
            case R.id.imgSearch:
                hideKeyboard();
                if (newsAdapter != null) {
                    newsAdapter.clearNews();
                }
                pageNumber = 0;
                startSearch();
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    // ==================== Private Helper Methods ====================

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void setupSwipeRefresh() {
        // The spinner is dismissed at once because the shimmer serves as the loading indicator; a
        // pull while refreshing is true is ignored. In text mode with an empty field nothing is
        // requested, and refreshing is cleared immediately so the next pull works.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);

                if (refreshing) {
                    return;
                }

                refreshing = true;
                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                networkErrorLayout.setVisibility(View.GONE);
                networkErrorLayout.animate().alpha(0.0f);
                pageNumber = 0;
                if (newsAdapter != null) {
                    newsAdapter.clearNews();
                }
                lastPage = false;
                loading = false;

                if (extras != null && extras.containsKey("tagText")) {
                    searchByTag();
                } else if (searchEdit.getText().toString() == null
                    || searchEdit.getText().toString().equals("")) {
                    refreshing = false;
                    swipeRefresh.setRefreshing(false);
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                } else {
                    startSearch();
                }
            }
        });
    }

    private void bindViews() {
        refreshEmptyText = findViewById(R.id.refreshEmpty);
        emptyLayout = findViewById(R.id.linerLayoutEmptyList);
        backButton = findViewById(R.id.imgBack);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        searchEdit = findViewById(R.id.edtSearch);
        searchIcon = findViewById(R.id.imgSearch);
        // Kept for both forcing the keyboard open in focusSearchInput and hiding it in
        // hideKeyboard.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        recyclerView = findViewById(R.id.recyclerSearch);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(
            R.color.gplus_color_1,
            R.color.gplus_color_2,
            R.color.gplus_color_3,
            R.color.gplus_color_4,
            R.color.deep_orange_A200
        );
        shimmerContainer = findViewById(R.id.shimmer_view_container);
    }

    /**
     * Builds a POST whose params become form body fields, at medium priority and tagged with TAG,
     * and delivers the raw response string to the listener.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder requestBuilder;
        requestBuilder = AndroidNetworking.post(url);

        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(listener);
    }

    // ==================== Search Methods ====================

    private Map<String, String> buildSearchParams() {
        // Body for a text search: the app's package name, the current pageNumber as a decimal
        // string and the field's text. For example, the first scroll-triggered load after page 0
        // sends Page "1".
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(pageNumber));
        params.put("Word", searchEdit.getText().toString());
        return params;
    }

    /**
     * Body for a tag search, which has no "Word"; "tagID" is added only when the extras contain
     * it, otherwise the body carries just Package and Page.
     */
    private Map<String, String> buildTagParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(pageNumber));
        if (extras != null && extras.containsKey("tagID")) {
            params.put("tagID", extras.getString("tagID"));
        }
        return params;
    }

    private void focusSearchInput() {
        // Forces the soft keyboard up for the focused field; this is only used when the screen
        // opens without a tag.
        searchEdit.requestFocus();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void displayNews(List<News> newsList) {
        // Called only for first-load responses. A new single-column layout manager and a new
        // adapter are created each time, so items from a previous search leave along with the old
        // adapter.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        newsAdapter = new AdapterNews(SearchNewsActivity.this, this);
        newsAdapter.addAllNews(newsList);
        newsAdapter.setHeaderData(null, null);
        recyclerView.setAdapter(newsAdapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(this);
        builder.setOrientation(RecyclerView.VERTICAL);
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setShowLastDivider(true);

        // The old divider is removed before the new one is added, so only one divider is ever
        // attached.
        if (dividerDecoration != null) {
            recyclerView.removeItemDecoration(dividerDecoration);
        }
        DividerDecoration decoration = builder.build();
        dividerDecoration = decoration;
        recyclerView.addItemDecoration(decoration);

        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // loadMoreItems marks loading and advances pageNumber before calling loadNextPage, so the
        // request carries the next page, for example Page "1" after page 0. The listener is
        // assigned to the field inside the call so the next displayNews can remove it.
        recyclerView.addOnScrollListener(
            scrollListener = new PaginationScrollListener(layoutManager) {
                @Override
                protected void loadMoreItems() {
                    loading = true;
                    pageNumber += 1;
                    loadNextPage();
                }

                @Override
                public int getTotalPageCount() {
                    return 0;
                }

                @Override
                public boolean isLastPage() {
                    return lastPage;
                }

                @Override
                public boolean isLoading() {
                    return loading;
                }
            }
        );
    }

    private void startSearch() {
        // Resets paging, clears the old list and shows the shimmer while hiding the error and
        // empty views, so a text search can be started from any screen state.
        pageNumber = 0;

        if (newsAdapter != null) {
            newsAdapter.clearNews();
        }

        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.animate().alpha(1);
        swipeRefresh.setRefreshing(false);
        shimmerContainer.startShimmer();
        shimmerContainer.setVisibility(View.VISIBLE);
        lastPage = false;
        loading = false;

        // Must be advanced before createResponseListener captures it, so that any response still
        // pending from the previous search compares unequal and is dropped.
        searchGeneration++;
        sendRequest("https://newsportal.example/api/app-server/news/searchListNews", buildSearchParams(), createResponseListener(true));
    }

    private void loadNextPage() {
        // Does not change searchGeneration, so page responses count as part of the current search;
        // the endpoint follows the mode, and the page comes from whatever pageNumber holds now.
        if (extras != null && extras.containsKey("tagText")) {
            sendRequest("https://newsportal.example/api/app-server/news/searchNewsTag", buildTagParams(), createResponseListener(false));
        } else {
            sendRequest("https://newsportal.example/api/app-server/news/searchListNews", buildSearchParams(), createResponseListener(false));
        }
    }

    private StringRequestListener createResponseListener(boolean firstLoad) {
        // The generation is captured when the listener is created. firstLoad decides whether a
        // response replaces the adapter through displayNews or appends to the existing one.
        final int generation = searchGeneration;
        return new StringRequestListener() {

            @Override
            public void onError(ANError error) {
                // A result of an earlier search is ignored.
                if (generation != searchGeneration) {
                    return;
                }
                // A cancelled request is ignored instead of showing any error view.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    Log.d(TAG, "onError: request cancelled");
                } else {
                    // Any non-cancel error ends the loading state, so the shimmer stops and a new
                    // refresh is allowed.
                    swipeRefresh.setRefreshing(false);
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    refreshing = false;
                    
                    // If nothing has been shown yet, or page 0 failed, the full network error view
                    // replaces the list; otherwise the list stays and the adapter shows its retry
                    // row, with a toast or dialog as well.
                    if (newsAdapter == null || pageNumber == 0) {
                        emptyLayout.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        swipeRefresh.animate().alpha(0.0f);
                        networkErrorLayout.animate().alpha(1.0f);
                    } else {
                        newsAdapter.setShowRetry(true, "");
                        // A non-zero getErrorCode() is put into the toast text. Only when it is zero does the
                        // getErrorDetail() string choose between the connection toast and the dialog.
                        if (error.getErrorCode() != 0) {
                            CustomToast.makeToast(G.getContext(),
                                    "خطا در سرور( خطا " + error.getErrorCode() + ")",
                                    Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                        } else {
                            if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                                CustomToast.makeToast(G.getContext(),
                                        "خطا در اتصال اینترنت",
                                        Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                            } else if (!"requestCancelledError".equals(error.getErrorDetail())) {
                                G.showInfoDialog(SearchNewsActivity.this,
                                        "خطای غیر منتظره رخ داد");
                            }
                        }
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                // A response from an earlier search is ignored, as in onError.
                if (generation != searchGeneration) {
                    return;
                }
                try {
                    // Callbacks that arrive after the activity is destroyed change no views.
                    if (!SearchNewsActivity.this.isDestroyed()) {
                        refreshing = false;
                        swipeRefresh.setRefreshing(false);
                        shimmerContainer.stopShimmer();
                        shimmerContainer.setVisibility(View.GONE);
                        
                        NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);

                        // A true error flag is read as the end of results. lastPage is set and
                        // nothing is appended, and addLoadMoreItem is called only for a later page
                        // with an existing adapter.
                        boolean isLastPage = newsResponse.getErrorNews();

                        if (isLastPage) {
                            lastPage = true;
                            if (newsAdapter != null && !firstLoad && pageNumber > 0) {
                                newsAdapter.addLoadMoreItem();
                            }
                        } else {
                            if (firstLoad) {
                                displayNews(newsResponse.getNews());
                            } else {
                                if (newsAdapter != null) {
                                    newsAdapter.addAllNews(newsResponse.getNews());
                                }
                            }
                            // Only page loads clear loading, because a first load has already set
                            // it to false before the request.
                            if (!firstLoad) {
                                loading = false;
                            }
                            newsAdapter.showLoadMore();
                        }

                        // The empty view appears only when page 0 returns a non-null empty list; a
                        // null list or any later page leaves it hidden. For example, Page 0 with
                        // an empty array hides the list and shows the empty view.
                        if (newsResponse.getNews() != null && newsResponse.getNews().isEmpty() && pageNumber == 0) {
                            swipeRefresh.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            networkErrorLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or updating views lands here and shows
                    // the full network error view, whatever page was being loaded.
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    emptyLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    swipeRefresh.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
        };
    }

    private void searchByTag() {
        // This is the tag-mode first load. Unlike startSearch, it resets neither paging nor views
        // and sends whatever pageNumber holds; onCreate and the swipe refresh set pageNumber to 0
        // before calling it.
        searchGeneration++;
        sendRequest("https://newsportal.example/api/app-server/news/searchNewsTag", buildTagParams(), createResponseListener(true));
    }
}
