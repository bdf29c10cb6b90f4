/*
 * Shows a searchable, paginated list of notebook entries fetched by POST requests, with a shimmer
 * placeholder while loading, swipe-to-refresh, and separate empty and network-error panels.
 * reloadFirstPage resets paging state and sends a request marked "Start". The listener from
 * createResponseListener builds the RecyclerView from a first-page response, and the scroll
 * listener installed there bumps currentPage and calls loadNextPage, whose results are appended to
 * the adapter. The flags currentPage, isLoadingMore, isLastPage and isRefreshing are shared
 * between the request callbacks, the scroll listener and the click handlers. catList and cityList
 * come from responses and are passed as JSON extras to the screens opened from the login-gated
 * floating menu.
 */
package ir.dordanor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import app.network.NotebookResponse;
import app.ui.util.ViewAnimUtil;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.NotebookAdapter2;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.notebook.CatNotebook;
import ir.dordanor.app.model.notebook.CityNotebook;
import ir.dordanor.app.model.notebook.Notebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

public class NotebookActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback, TextView.OnEditorActionListener {
    /**
     * Serves as both the log tag and the request tag, so onDestroy can cancel every request this
     * screen started with one call.
     */
    private static final String TAG = NotebookActivity.class.getSimpleName();
    private NotebookAdapter2 adapter;
    private RecyclerView recyclerView;
    private AppCompatImageButton backButton;
    private AppCompatImageButton bookmarkNotebook;
    private ConstraintLayout networkErrorLayout;
    private TextView titelToolbarAllNews, refreshEmpty;
    private EditText searchEdt;
    private AppCompatImageView searchImg;
    private InputMethodManager imm;
    private ShimmerFrameLayout mShimmerViewContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Guards swipe-to-refresh against starting a second reload while one is pending; every
     * success, error and exception path of the response listener clears it.
     */
    private boolean isRefreshing;
    /**
     * The scroll listener reads both flags: isLoadingMore blocks a new page request until the
     * current one answers, and isLastPage stops paging once the server reports no more notebooks.
     */
    private boolean isLoadingMore = false, isLastPage = false;
    /**
     * Zero-based page index sent as the "Page" parameter; reloadFirstPage resets it to 0 and
     * loadMoreItems increments it before each next-page request.
     */
    private int currentPage = 0;
    /**
     * Replaced by the lists in first-page responses and serialized with Gson into the extras of
     * the manager and add screens.
     */
    public List<CatNotebook> catList = new ArrayList<>();
    public List<CityNotebook> cityList = new ArrayList<>();
    private ConstraintLayout emptyLayout;
    private FloatingActionButton fab;
    private View lyt_list;
    private View lyt_add;
    private View back_drop;
    /**
     * True while the floating menu is open; rotateFab, onBackPressed and the menu handlers toggle
     * it together with the icon rotation.
     */
    private boolean rotate = false;


    /**
     * Flips the open state, rotates the given icon to match, then slides both menu rows in and
     * shows the backdrop, or slides them out and hides it.
     */
    private void rotateFab(View v) {
        boolean b = !rotate;
        ViewAnimUtil.rotateIcon(v, b);
        rotate = b;
        if (rotate) {
            ViewAnimUtil.slideIn(lyt_list);
            ViewAnimUtil.slideIn(lyt_add);
            back_drop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimUtil.slideOut(lyt_list);
            ViewAnimUtil.slideOut(lyt_add);
            back_drop.setVisibility(View.GONE);
        }
    }


    private void findViews() {
        back_drop = findViewById(R.id.back_drop);
        titelToolbarAllNews = findViewById(R.id.titelToolbarAllNews);
        backButton = findViewById(R.id.imgBtnBack);
        bookmarkNotebook = findViewById(R.id.imgBookmark);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        searchEdt = findViewById(R.id.edtSearch);
        searchImg = findViewById(R.id.imgSearch);
        // Kept so hideKeyboard can dismiss the soft keyboard from the search field's window token.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.gplus_color_1,
                R.color.gplus_color_2,
                R.color.gplus_color_3,
                R.color.gplus_color_4,
                R.color.deep_orange_A200
        );
        recyclerView = findViewById(R.id.recyclerView);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        refreshEmpty = findViewById(R.id.refreshEmpty);
        emptyLayout = findViewById(R.id.linerLayoutEmptyList);
    }


    // Sends a medium-priority request tagged with this activity's tag
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        // getAsString runs the request asynchronously and hands the raw body or an ANError to the
        // listener; the tag set above is what AndroidNetworking.cancel(TAG) matches.
        requestBuilder.build().getAsString(listener);
    }

    /**
     * Reads currentPage and the search text at call time, so callers must set currentPage first.
     * Example: after two scroll loads currentPage is 2, giving Page "2" with no Start key; a
     * reload sends Page "0" plus Start "True". Word is always sent, even when empty.
     */
    private Map<String, String> buildSearchParams(boolean isFirstPage) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        params.put("AndroidId", G.androidId);

        if (isFirstPage) {
            params.put("Start", "True");
        }

        params.put("Word", searchEdt.getText().toString());
        return params;
    }

    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
    }

    /**
     * Clears the list and shows only the shimmer before the request, so a stale list, empty panel
     * or error panel never shows beside the loading state.
     */
    private void reloadFirstPage() {
        currentPage = 0;

        if (adapter != null)
            adapter.clearItems();

        mShimmerViewContainer.startShimmer();

        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        mShimmerViewContainer.setVisibility(View.VISIBLE);

        // Resetting both flags lets the scroll listener page again after an earlier response
        // marked the last page.
        isLastPage = false;
        isLoadingMore = false;

        sendRequest(
                "https://dordanor.ir/api_dordanor/app-server/news/searchListNotebook",
                buildSearchParams(true),
                createResponseListener(true)
        );
    }

    /**
     * Leaves currentPage unchanged: loadMoreItems increments it before calling here, while
     * retryPageLoad calls here directly to resend the same page.
     */
    private void loadNextPage() {
        sendRequest(
                "https://dordanor.ir/api_dordanor/app-server/news/searchListNotebook",
                buildSearchParams(false),
                createResponseListener(false)
        );
    }

    /**
     * isFirstPage is captured per request, so a first-page and a next-page response are handled
     * differently even when both are in flight.
     */
    private StringRequestListener createResponseListener(boolean isFirstPage) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Every error first stops both refresh indicators and clears isRefreshing, so a
                // later swipe can start a new reload.
                mSwipeRefreshLayout.setRefreshing(false);
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                isRefreshing = false;

                // An error whose getErrorDetail() is "requestCancelledError" recreates the activity instead of
                // showing an error. If recreate throws, the exception is only logged.
                if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        Log.e(TAG, "recreate: ");
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                } else {
                    // Errors while loading a later page keep the list and switch the adapter into
                    // its retry state; first-page errors, or errors while currentPage is still 0,
                    // fall to the full-screen network error panel below.
                    if (adapter != null && currentPage != 0 && !isFirstPage) {
                        adapter.setRetryState(true, "");
                        // A non-zero getErrorCode() shows a toast with that code. With getErrorCode() zero,
                        // "connectionError" shows a custom toast, and any other detail closes the
                        // activity.
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            Toast toast = Toast.makeText(G.getContext(), "( \u062e\u0637\u0627 " + anError.getErrorCode() + ")", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                                CustomToast.makeToast(
                                        G.getContext(),
                                        "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a",
                                        Toast.LENGTH_SHORT,
                                        CustomToast.TYPE_ERROR,
                                        false
                                ).show();
                            } else if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                                finish();
                            }
                        }
                    } else {
                        // Hides the list and shows the error panel, fading them so the btnRetry
                        // handler can fade them back.
                        emptyLayout.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        mSwipeRefreshLayout.animate().alpha(0);
                        networkErrorLayout.animate().alpha(1);
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    // Skips all view work when the response arrives after the activity is
                    // destroyed.
                    if (!isDestroyed()) {
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;

                        // A malformed body, or a parse that yields null, throws inside this try
                        // and lands in the catch, which shows the network error panel.
                        NotebookResponse parserNews = G.getGson()
                                .fromJson(response, NotebookResponse.class);

                        // A true value is read as "no notebooks for this request", marking the
                        // last page rather than a failure.
                        boolean isErrorNotebook = parserNews.getErrorNotebook();
                        Log.d(TAG, "parserNews.getErrorNotebook(): " + parserNews.getErrorNotebook());

                        if (!isErrorNotebook) {
                            // First pages rebuild the adapter and refresh the category and city
                            // lists; later pages append to the existing adapter.
                            if (isFirstPage) {
                                catList = parserNews.getCatNotebooks();
                                cityList = parserNews.getCityNotebooks();
                                setupRecyclerView(parserNews.getNotebooks());
                            } else if (adapter != null) {
                                adapter.addItems(parserNews.getNotebooks());
                            } else if (!isFirstPage && currentPage == 0) {
                                setupRecyclerView(parserNews.getNotebooks());
                            }

                            // Only next-page responses clear isLoadingMore, since loadMoreItems is
                            // the only place that sets it.
                            if (!isFirstPage)
                                isLoadingMore = false;

                            // Re-enables the adapter's load-more footer after each page that
                            // returned notebooks.
                            adapter.enableLoadMore();
                        } else {
                            // Stops further scroll-triggered loads; for a later page the adapter
                            // is told to show its load-more item instead.
                            isLastPage = true;
                            if (adapter != null && !isFirstPage && currentPage > 0) {
                                adapter.showLoadMoreItem();
                            }
                        }

                        // The empty panel is shown only when the very first page of a search or
                        // reload has no results. Example: searching a word with no match returns
                        // true on page 0 and shows it. The category and city lists are still taken
                        // when both are present, so the menu screens get them even with an empty
                        // list.
                        if (isErrorNotebook && currentPage == 0 && isFirstPage) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            if (parserNews.getCatNotebooks() != null && parserNews.getCityNotebooks() != null) {
                                catList = parserNews.getCatNotebooks();
                                cityList = parserNews.getCityNotebooks();
                            }
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response shows a toast, resets the refresh
                    // state and falls back to the same network error layout as a failed first
                    // page.
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "error onResponse : " + e);
                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    isRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mSwipeRefreshLayout.animate().alpha(0);
                    networkErrorLayout.animate().alpha(1);
                }
            }
        };
    }

    /**
     * Each call builds a new layout manager, adapter, divider and scroll listener, and the divider
     * replaces the one before. It runs for first-page responses, including every reload.
     */
    private void setupRecyclerView(List<Notebook> list) {
        // A grid with one column, laid out vertically.
        RtlGridLayoutManager mLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new NotebookAdapter2(this, this);
        adapter.onPageEvent(null, null);
        adapter.addItems(list);
        recyclerView.setAdapter(adapter);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this);
        builder.setOrientation(RecyclerView.VERTICAL);
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setShowLastDivider(true);
        DividerDecoration dividerItemDecoration = builder.build();
        // Removing every decoration first keeps repeated reloads from stacking dividers.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Setting isLoadingMore before the request makes isLoading() report true, so
                // further scrolling triggers nothing until the response clears it.
                isLoadingMore = true;
                currentPage++;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                // Delegates to the activity fields so the listener always sees the values the
                // response callbacks set.
                return NotebookActivity.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return NotebookActivity.this.isLoadingMore;
            }
        });
    }

    private void initViews() {
        findViews();
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dropped at once because reloadFirstPage shows the shimmer as the
                // loading indicator instead.
                mSwipeRefreshLayout.setRefreshing(false);
                if (isRefreshing)
                    return;
                isRefreshing = true;
                reloadFirstPage();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Flips rotate first: with the menu closed it becomes true and the default back action
        // runs; with the menu open it becomes false and the menu rows and backdrop slide out,
        // keeping the activity open.
        if (fab != null) {
            boolean b = !rotate;
            ViewAnimUtil.rotateIcon(fab, b);
            rotate = b;

            if (rotate) {
                super.onBackPressed();
            } else {
                ViewAnimUtil.slideOut(lyt_list);
                ViewAnimUtil.slideOut(lyt_add);
                back_drop.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRetry:
                // Undoes the error-panel fade from the error path (error alpha 0, list and shimmer
                // alpha 1) before reloading.
                emptyLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0);
                mSwipeRefreshLayout.animate().alpha(1);
                mShimmerViewContainer.animate().alpha(1);
                reloadFirstPage();
                break;
            case R.id.imgBtnBack:
                finish();
                break;
            // Unlike the keyboard search action, this button reloads even with an empty search
            // field, which sends an empty Word.
            case R.id.imgSearch:
                hideKeyboard();
                if (adapter != null)
                    adapter.clearItems();
                currentPage = 0;
                reloadFirstPage();
                break;
            case R.id.refreshEmpty:
                emptyLayout.setVisibility(View.GONE);
                reloadFirstPage();
                break;
            case R.id.imgBookmark:
                startActivity(new Intent(this, FavNotebookActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notebook);
        initViews();
        Bundle bundle = getIntent().getExtras();
        // The toolbar title comes from the optional "TitelCat" extra; without extras it keeps the
        // layout's text.
        if (bundle != null) {
            titelToolbarAllNews.setText(bundle.getString("TitelCat"));
        }
        // Starts the first request before the listeners are attached; the response arrives
        // asynchronously, so this order leaves no gap for lost results.
        reloadFirstPage();
        findViewById(R.id.btnRetry).setOnClickListener(this);
        setupSwipeRefresh();
        refreshEmpty.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        bookmarkNotebook.setOnClickListener(this);
        searchEdt.setOnEditorActionListener(this);
        hideKeyboard();

        ImageButton fab1 = findViewById(R.id.fab_list);
        ImageButton fab2 = findViewById(R.id.fab_add);

        fab = findViewById(R.id.fab);
        lyt_list = findViewById(R.id.lyt_list);
        lyt_add = findViewById(R.id.lyt_add);

        // Starts with the menu hidden and the backdrop gone, matching rotate's initial false.
        ViewAnimUtil.hideWithoutAnimation(lyt_list);
        ViewAnimUtil.hideWithoutAnimation(lyt_add);
        back_drop.setVisibility(View.GONE);

        // Main FAB: requires a logged-in user before opening the menu
        fab.setOnClickListener(view -> {
            // Logged-out users get the login dialog and the menu stays closed.
            if (!G.getPrefManager().isLoggedIn()) {
                G.showLoginDialog(this, "\u0628\u0631\u0627\u06cc \u062b\u0628\u062a \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.");
            } else {
                rotateFab(view);
            }
        });

        back_drop.setOnClickListener(view -> {
            if (fab != null) rotateFab(fab);
        });

        // fab1 and the lyt_list row both open the manager screen and fab2 and lyt_add both open
        // the add screen; each closes the menu first, then passes the current lists.
        fab1.setOnClickListener(view -> {
            rotateFab(fab);
            Intent i = new Intent(this, NotebookManagerActivity.class);
            Gson gson = G.getGson();
            // Before any first-page response these are the initial empty lists, so the opened
            // screen gets empty JSON arrays.
            String catListStr = gson.toJson(catList);
            String cityListStr = gson.toJson(cityList);
            i.putExtra("IdCat", catListStr);
            i.putExtra("City", cityListStr);
            startActivity(i);
        });

        lyt_list.setOnClickListener(view -> {
            rotateFab(fab);
            Intent i = new Intent(this, NotebookManagerActivity.class);
            Gson gson = G.getGson();
            String catListStr = gson.toJson(catList);
            String cityListStr = gson.toJson(cityList);
            i.putExtra("IdCat", catListStr);
            i.putExtra("City", cityListStr);
            startActivity(i);
        });

        lyt_add.setOnClickListener(view -> {
            rotateFab(fab);
            Intent i = new Intent(this, AddNotebookActivity.class);
            Gson gson = G.getGson();
            String catListStr = gson.toJson(catList);
            String cityListStr = gson.toJson(cityList);
            i.putExtra("IdCat", catListStr);
            i.putExtra("City", cityListStr);
            startActivity(i);
        });

        fab2.setOnClickListener(view -> {
            rotateFab(fab);
            Intent i = new Intent(this, AddNotebookActivity.class);
            Gson gson = G.getGson();
            String catListStr = gson.toJson(catList);
            String cityListStr = gson.toJson(cityList);
            i.putExtra("IdCat", catListStr);
            i.putExtra("City", cityListStr);
            startActivity(i);
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the pending requests tagged by sendRequest before the activity is torn down.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is acted on; empty text shakes the field and shows a
        // toast instead of reloading.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!searchEdt.getText().toString().equals("")) {
                hideKeyboard();
                if (adapter != null)
                    adapter.clearItems();
                currentPage = 0;
                reloadFirstPage();
            } else {
                G.shakeView(findViewById(R.id.edtSearch));
                Toast.makeText(G.getContext(), "\u0644\u0637\u0641\u0627\u0627\u0632 \u0639\u0628\u0627\u0631\u0627\u062a \u0645\u0639\u062a\u0628\u0631 \u0628\u0631\u0627\u06cc \u062c\u0633\u062a\u062c\u0648 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        // Returning true for every action consumes all editor events on the search field.
        return true;
    }

    @Override
    public void onPause() {
        // The shimmer animation stops while paused and onResume restarts it, so it runs even when
        // the shimmer view is hidden.
        mShimmerViewContainer.stopShimmer();
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        mShimmerViewContainer.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void retryPageLoad() {
        // Called by the adapter's retry item; resends the page at the current currentPage without
        // incrementing it.
        loadNextPage();
    }
}
