/*
 * Loads a searchable, paged list from a POST endpoint and shows it in a three-column staggered
 * grid. reload() clears the list, resets paging, raises generation and requests page 0 with Start
 * and the current search text. Scrolling near the end raises page and requests the next page,
 * using the word captured at the last reload. Each response listener keeps the generation it was
 * created for and ignores results from older loads. The retry, empty-refresh, search and swipe
 * controls all go through reload(), and onDestroy cancels outstanding requests by TAG.
 */
package ir.dordanor.app.custom.photoview;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.network.RssResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.RssLinkAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.ModelRss;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home grid key "ListLHActivity" {IdCat, TitelCat, Link}: the searchable, paged list posted from
 * "Link" (the same request and RssResponse as ListLTActivity); an entry opens ShowLHActivity.
 */
public class ListLHActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback, TextView.OnEditorActionListener {

    /**
     * Tag on every request, so reload() and onDestroy() can cancel them together.
     */
    private static final String TAG = ListLHActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private RssLinkAdapter adapter;
    private View emptyLayout, networkErrorLayout;
    private ShimmerFrameLayout shimmerView;
    private EditText searchInput;
    private InputMethodManager inputManager;
    /**
     * refreshing blocks a second swipe reload until a response or error arrives. loading is set
     * when a next page is asked for and cleared on success. lastPage is set by the end flag and
     * stops the scroll listener from asking again.
     */
    private boolean refreshing, loading, lastPage;
    /**
     * Zero-based page sent as "Page"; raised before a next-page request.
     */
    private int page = 0;
    /**
     * Endpoint taken from the "Link" extra; stays "" when the intent has no extras.
     */
    private String link = "";
    /**
     * Example: a reload at generation 1 posts page 0, then the user searches, making it 2. The
     * late generation-1 response sees 1 != 2 and returns before touching any view.
     */
    private int generation;
    /**
     * The search text snapshotted on a start request. Later pages resend it, so every page of one
     * search uses the same word.
     */
    private String word = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_l_t);

        TextView titleText = findViewById(R.id.titelToolbarAllNews);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        emptyLayout = findViewById(R.id.linerLayoutEmptyList);
        searchInput = findViewById(R.id.edtSearch);
        recyclerView = findViewById(R.id.recyclerView);
        shimmerView = findViewById(R.id.shimmer_view_container);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without extras, the toolbar keeps its layout text.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            titleText.setText(extra.getString("TitelCat"));
            link = extra.getString("Link");
        }

        findViewById(R.id.btnRetry).setOnClickListener(this);
        findViewById(R.id.refreshEmpty).setOnClickListener(this);
        findViewById(R.id.imgBtnBack).setOnClickListener(this);
        findViewById(R.id.imgSearch).setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The shimmer shows progress; refreshing blocks overlapping reloads.
                swipeRefresh.setRefreshing(false);
                if (!refreshing) {
                    refreshing = true;
                    reload();
                }
            }
        });
        reload();
    }

    /**
     * Reads the current page, so callers must set page first. Example: type "x" and search, so
     * word becomes "x". Edit the field to "y" without searching and scroll; the next page still
     * sends "x".
     */
    private Map<String, String> buildParams(boolean start) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(page));
        params.put("AndroidId", G.androidId);
        if (start) {
            params.put("Start", "True");
            word = searchInput.getText().toString();
        }
        params.put("Word", word);
        return params;
    }

    /**
     * The listener is created here, so it captures the generation current at send time.
     */
    private void requestPage(boolean start) {
        AndroidNetworking.post(link)
                .addBodyParameter(buildParams(start))
                .setPriority(Priority.MEDIUM)
                .setTag(TAG)
                .build()
                .getAsString(createListener(start));
    }

    /**
     * Cancelling and then raising generation means even a response already in flight is dropped.
     * page must be reset before requestPage, which reads it.
     */
    private void reload() {
        AndroidNetworking.cancel(TAG);
        generation++;
        page = 0;
        lastPage = false;
        loading = false;
        // The old adapter is emptied but kept; the start response replaces it through showList.
        if (adapter != null) adapter.clearItems();
        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();
        requestPage(true);
    }

    /**
     * Re-sends the page already raised by loadMoreItems, without Start. loading stays true until
     * that page succeeds.
     */
    @Override
    public void retryPageLoad() {
        requestPage(false);
    }

    private void showNetworkError() {
        emptyLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    private StringRequestListener createListener(final boolean start) {
        final int gen = generation;
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Also guards views after the activity is gone.
                if (isDestroyed() || gen != generation) return;
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                refreshing = false;
                try {
                    RssResponse rss = G.getGson().fromJson(response, RssResponse.class);
                    if (!rss.getErrorRss()) {
                        // A start response, or the first response with no adapter yet, builds a
                        // fresh adapter and scroll listener. Any other response appends to the
                        // current list.
                        if (start || adapter == null) showList(rss.getRss());
                        else adapter.addItems(rss.getRss());
                        loading = false;
                        // Every successful page ends with a loading row, shown until the next page
                        // arrives or the end flag removes it.
                        adapter.addLoadingFooter();
                    } else {
                        // The error flag marks the end of the list; on the first page it is empty.
                        lastPage = true;
                        if (adapter != null) adapter.removeLoadingFooter();
                        // page 0 means the first request returned nothing, so the empty view
                        // appears. At the end of a longer list, the list is kept.
                        if (page == 0) emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error onResponse : " + e);
                    showNetworkError();
                }
            }

            @Override
            public void onError(ANError error) {
                if (isDestroyed() || gen != generation) return;
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                refreshing = false;
                // A cancelled request only stops the progress views and shows no error.
                if ("requestCancelledError".equals(error.getErrorDetail())) return;
                // A failed later page keeps the list and shows the retry row.
                if (adapter != null && page != 0 && !start) {
                    adapter.showRetry(true);
                    if (error.getErrorCode() != 0)
                        Toast.makeText(G.getContext(), "( خطا " + error.getErrorCode() + ")", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT).show();
                } else {
                    // A failed first page or start request replaces the grid with the error
                    // layout. Its retry button reloads from page 0.
                    showNetworkError();
                }
            }
        };
    }

    private void showList(List<ModelRss> rss) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RssLinkAdapter(this, this);
        adapter.addItems(rss);
        recyclerView.setAdapter(adapter);
        // Clears the previous pagination listener, so each reload leaves exactly one on the grid.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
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
                // loading is set before sending so the listener does not fire again, and page is
                // raised first so the new number is sent. Example: once page 0 is shown, scrolling
                // near the end sets page to 1 and posts Page=1.
                loading = true;
                page++;
                requestPage(false);
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }
        });
    }

    private void search() {
        // The keyboard is hidden first; reload() then snapshots the field text.
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRetry:
            case R.id.refreshEmpty:
                reload();
                break;
            case R.id.imgSearch:
                search();
                break;
            case R.id.imgBtnBack:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for every action, so other editor actions are consumed as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) search();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops requests before the views are torn down.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }
}
