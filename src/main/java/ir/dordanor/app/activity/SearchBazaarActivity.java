/*
 * Runs a paged search of bazaar listings against a server and shows the results in a RecyclerView.
 * A query is submitted from the search icon, the keyboard's search action, swipe-to-refresh, or
 * one of the two retry views; all of these go through startNewSearch. That method resets paging,
 * bumps searchId and posts Package, Page and Word. The first page builds the adapter and a
 * PaginationScrollListener in setupList; that listener increments page and calls loadSearchPage
 * for each later page, whose results are appended. page, isLoading, isLastPage, isRefreshing and
 * searchId are shared between the UI handlers and the response callbacks, and onDestroy cancels
 * every request by its TAG.
 */
package ir.dordanor.app.activity;

import android.content.Context;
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

import app.ui.toast.CustomToast;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

import app.network.BazaarResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.BazaarAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.MySwipeRefreshLayout;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.modelBazaar.Bazaar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;

public class SearchBazaarActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, PaginationAdapterCallback {
    /**
     * Zero-based page index sent as "Page". It is 0 for the first page of a search and is also how
     * onError tells a first-page failure from a later-page failure.
     */
    private int page;
    /**
     * Stops a second swipe refresh from starting while one is in flight. Response and error
     * handlers clear it.
     */
    private boolean isRefreshing;
    private BazaarAdapter adapter;
    private ShimmerFrameLayout shimmerLayout;
    private AppCompatImageView searchIcon;
    private EditText searchEditText;

    private InputMethodManager inputMethodManager;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout emptyListLayout;
    private ConstraintLayout networkErrorLayout;
    private TextView refreshEmptyText;

    private RecyclerView recyclerView;
    /**
     * True while a later page is being fetched, so the scroll listener does not ask again.
     * loadMoreItems sets it and onResponse clears it for non-first pages.
     */
    private boolean isLoading = false;
    /**
     * Set once the server flags an error, which is treated as the end of results. It makes the
     * scroll listener stop loading and is reset by every new search or refresh.
     */
    private boolean isLastPage = false;
    /**
     * Generation counter for searches. Each listener captures it, so results from an older search
     * are ignored. Example: search A runs with id 1, then the user starts B, which makes it 2;
     * when A's reply arrives, 1 != 2 and it is dropped.
     */
    private int searchId;
    private static final String TAG = SearchBazaarActivity.class.getSimpleName();

    private ImageButton backButton;

    /**
     * Looks up the views that are in activity_search_divar, so it must run after setContentView,
     * as onCreate does.
     */
    private void initViews() {
        refreshEmptyText = findViewById(R.id.refreshEmpty);
        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
        backButton = findViewById(R.id.imgBack);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        searchEditText = findViewById(R.id.edtSearch);
        searchIcon = findViewById(R.id.imgSearch);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        recyclerView = findViewById(R.id.recyclerSearch);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.gplus_color_1, R.color.gplus_color_2,
                R.color.gplus_color_3, R.color.gplus_color_4, R.color.deep_orange_A200);
        shimmerLayout = findViewById(R.id.shimmer_view_container);
    }

    /**
     * Every request is tagged with TAG, the same value passed to AndroidNetworking.cancel in onDestroy.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(responseListener);
    }

    /**
     * Reads page and the current box text at call time, so a later page is requested with whatever
     * text the box holds at that moment.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(page));
        params.put("Word", searchEditText.getText().toString());
        return params;
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Resets paging and the views for a fresh query. searchId is incremented before
     * createResponseListener(true) is evaluated, so the new listener captures the new generation
     * and any earlier in-flight reply becomes stale.
     */
    private void startNewSearch() {
        page = 0;
        if (adapter != null) {
            adapter.clearItems();
        }

        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.animate().alpha(1);
        swipeRefreshLayout.setRefreshing(false);
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);

        isLastPage = false;
        isLoading = false;

        searchId++;
        sendRequest("https://news-portal.example/api_news/api_bazar/service/searchListBazaar", buildParams(), createResponseListener(true));
    }

    /**
     * Fetches the page that loadMoreItems or retryPageLoad has chosen. searchId is left unchanged,
     * so this reply belongs to the current search.
     */
    private void loadSearchPage() {
        sendRequest("https://news-portal.example/api_news/api_bazar/service/searchListBazaar", buildParams(), createResponseListener(false));
    }

    /**
     * isFirstPage decides whether a successful reply rebuilds the list through setupList or
     * appends to the existing adapter.
     */
    private StringRequestListener createResponseListener(boolean isFirstPage) {
        final int requestSearchId = searchId;
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // A cancelled request restarts the activity
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("requestCancelledError")) {
                        try {
                            if (!isFinishing() && !isDestroyed()) {
                                recreate();
                            }
                        } catch (Exception e3) {
                            Log.e(TAG, "onError: ", e3);
                        }
                        return;
                    }
                }
                // This stale check comes after the cancellation branch, so a cancelled request
                // still reaches recreate() whatever search it belonged to.
                if (requestSearchId != searchId) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                isRefreshing = false;

                // With an adapter and page > 0, a later page failed: the loaded items stay and the
                // adapter shows its retry state. Otherwise the whole list is swapped for the
                // network-error layout. Example: page 2 fails with code 500, and the toast shows
                // that number.
                if (adapter != null && page != 0) {
                    adapter.setRetryState(true, "");
                    // A non-zero getErrorCode() is shown as a server error with that number. Otherwise only
                    // "connectionError" gets the internet message.
                    if (anError.getErrorCode() != 0) {
                        CustomToast.makeToast(G.getContext(), "خطا در سرور( خطا " + anError.getErrorCode() + ")", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    } else if (!"requestCancelledError".equals(anError.getErrorDetail())){
                        G.showInfoDialog(SearchBazaarActivity.this ,"خطای غیر منتظره رخ داد");
                    }
                } else {
                    emptyListLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The isDestroyed check keeps a reply from touching views after the activity
                    // is gone. The searchId check drops replies from superseded searches.
                    if (!isDestroyed() && requestSearchId == searchId) {
                        isRefreshing = false;
                        swipeRefreshLayout.setRefreshing(false);
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);

                        BazaarResponse respons = G.getGson().fromJson(response, BazaarResponse.class);
                        // The server's error flag ends paging rather than showing an error.
                        boolean isError = respons.getErrorBazaar();

                        if (!isError) {
                            if (isFirstPage) {
                                setupList(respons.getBazaars());
                            } else {
                                if (adapter != null) {
                                    adapter.addItems(respons.getBazaars());
                                }
                            }
                            // Only later pages set isLoading in loadMoreItems, so only they need
                            // to clear it here.
                            if (!isFirstPage) {
                                isLoading = false;
                            }
                            // On a first page, setupList has just assigned adapter. The footer is
                            // then shown after every successful page.
                            adapter.showLoadingFooter();
                        } else {
                            isLastPage = true;
                            if (adapter != null) {
                                // The footer is removed only when a later page ends the results.
                                if (!isFirstPage && page > 0) {
                                    adapter.hideLoadingFooter();
                                }
                            }
                        }
                        // An empty list on page 0 means no matches, so the list gives way to the
                        // empty layout. A later empty page keeps the list visible.
                        if (respons.getBazaars() != null && (respons.getBazaars().isEmpty() && page == 0)) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            emptyListLayout.setVisibility(View.VISIBLE);
                            networkErrorLayout.setVisibility(View.GONE);

                        } else {
                            emptyListLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    emptyListLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
        };
    }

    /**
     * Runs for each first page, replacing the layout manager and adapter each time. The divider is
     * added only when the RecyclerView has no decorations, because decorations survive adapter
     * swaps. Old scroll listeners are cleared so only one listener, bound to the new layout
     * manager, drives paging.
     */
    private void setupList(List<Bazaar> filmList) {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, RtlGridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BazaarAdapter(this, this);
        adapter.addItems(filmList);
        adapter.setAdData(null, null);

        recyclerView.setAdapter(adapter);
        DividerDecoration dividerDecoration;
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this);
        builder.setOrientation(RecyclerView.VERTICAL);
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setEnabled(true);
        dividerDecoration = builder.build();
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(dividerDecoration);
        }

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is raised before the request so further scrolling does not trigger
                // another load until this page answers.
                isLoading = true;
                page++;
                loadSearchPage();
            }

            @Override
            public boolean isLastPage() {
                return SearchBazaarActivity.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return SearchBazaarActivity.this.isLoading;
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }
        });
    }

    /**
     * Focuses the box and toggles the soft keyboard so typing can start right after onCreate.
     */
    private void showKeyboard() {
        searchEditText.requestFocus();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * A pull-to-refresh repeats the search only when the box has text. With empty text it undoes
     * the shimmer and clears isRefreshing at once. In the other case, isRefreshing stays true
     * until the reply or error handler clears it.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);

                if (!isRefreshing) {
                    isRefreshing = true;
                    shimmerLayout.startShimmer();
                    shimmerLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.GONE);
                    networkErrorLayout.animate().alpha(0.0f);
                    page = 0;
                    if (adapter != null) {
                        adapter.clearItems();
                    }
                    isLastPage = false;
                    isLoading = false;

                    if (searchEditText.getText().toString() != null && !searchEditText.getText().toString().equals("")) {
                        startNewSearch();
                    } else {
                        isRefreshing = false;
                        swipeRefreshLayout.setRefreshing(false);
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Handles the search icon, the back button and the refresh link of the empty layout. The icon
     * is visible only while the box has text (see onTextChanged), so this path has no empty-text
     * check of its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSearch:
                hideKeyboard();
                if (adapter != null) {
                    adapter.clearItems();
                }
                page = 0;
                startNewSearch();
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                startNewSearch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_divar);
        initViews();
        searchEditText.addTextChangedListener(this);
        searchEditText.setHint("جستجو در آگهی ها و نیازمندیها");
        searchIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(this);
        refreshEmptyText.setOnClickListener(this);

        showKeyboard();
        // Restores the list container and hides the error layout before starting the same query
        // again as a new search.
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                swipeRefreshLayout.animate().alpha(1.0f);
                startNewSearch();
            }
        });
        // The refresh listener is attached only after initViews has found swipeRefreshLayout.
        setupSwipeRefresh();
    }

    @Override
    public void onDestroy() {
        // Tagged requests are cancelled before super.onDestroy(). The cancellation branch in
        // onError checks isFinishing and isDestroyed before calling recreate().
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action triggers a search, and an empty box shakes the field
        // instead. The method returns true for every action, consuming it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!searchEditText.getText().toString().equals("")) {
                hideKeyboard();
                if (adapter != null) {
                    adapter.clearItems();
                }
                page = 0;
                startNewSearch();
            } else {
                G.shakeView(findViewById(R.id.edtSearch));
                Toast.makeText(G.getContext(), "لطفااز عبارات معتبر برای جستجو استفاده نمایید", Toast.LENGTH_LONG).show();
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        // The shimmer animation is stopped while paused and restarted in onResume.
        shimmerLayout.stopShimmer();
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        shimmerLayout.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the search icon hidden for an empty query, so onClick never searches with no text.
        if (searchEditText.getText().toString().equals("")) {
            searchIcon.setVisibility(View.GONE);
        } else {
            searchIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void retryPageLoad() {
        // Called by the adapter's retry footer. It fetches the page number already set by
        // loadMoreItems, with a non-first-page listener bound to the current searchId.
        loadSearchPage();
    }
}
