/*
 * Shows the user's notebooks as an editable, paged list fetched by POST from a search endpoint,
 * switching between shimmer, list, empty and network-error states after each response. onCreate
 * binds the views, starts loadFirstPage and wires the listeners. loadFirstPage resets paging and
 * bumps requestGeneration. The scroll listener installed by setupRecyclerView advances currentPage
 * and calls loadNextPage, and both loads share createResponseListener, which parses the body with
 * Gson and either rebuilds the adapter (first page) or appends to it. A local broadcast receiver,
 * registered in onResume and unregistered in onDestroy, patches one edited row, and onDestroy
 * cancels every request tagged with TAG.
 */
package ir.dordanor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import app.network.NotebookResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.NotebookEditAdapter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

public class NotebookManagerActivity extends AppCompatActivity implements
        View.OnClickListener, PaginationAdapterCallback, TextView.OnEditorActionListener
{
    /**
     * Serves both as the log tag and as the tag on every network request, which lets onDestroy
     * cancel all of this screen's requests in one call.
     */
    private static final String TAG = NotebookManagerActivity.class.getSimpleName();

    // --- Views ---
    private AppCompatImageButton backButton;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout shimmerView;
    private TextView refreshEmptyText;

    private ConstraintLayout emptyListLayout;
    private ConstraintLayout networkErrorLayout;
    /**
     * Created by initReceiver in onCreate, so it already exists when onResume registers it.
     */
    private android.content.BroadcastReceiver receiver;

    // --- Pagination ---
    private NotebookEditAdapter adapter;
    /**
     * True while a next-page request is outstanding; the scroll listener reads it through
     * isLoading(), so no further page is requested until a response clears it.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once the server flags a response as empty, which stops the scroll listener from asking
     * for more; loadFirstPage resets it.
     */
    private boolean isLastPage = false;
    /**
     * Incremented on every first-page load; each response listener captures the value at creation,
     * so a next-page response that arrives after a reload sees a different number and is
     * discarded.
     */
    private int requestGeneration = 0;
    /**
     * Zero-based page index sent as "Page"; loadMoreItems increments it before loadNextPage, so
     * the second request sends 1.
     */
    private int currentPage = 0;
    /**
     * Guards pull-to-refresh only: loadFirstPage sets it and every response or error clears it, so
     * a swipe during a load does nothing.
     */
    private boolean isLoading;

    /**
     * Replaced from each non-empty first-page response; on an empty first page they are replaced
     * only when both lists in the response are non-null.
     */
    public List<CatNotebook> catNotebooks;
    public List<CityNotebook> cityNotebooks;

    /**
     * Builds the receiver for edit-complete broadcasts: the extras carry the row position, title,
     * text and image list, which replace that row before the adapter refreshes. A broadcast
     * without extras changes nothing.
     */
    private void initReceiver() {
        receiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int position = bundle.getInt("Position");
                    String title = bundle.getString("Titel");
                    String text = bundle.getString("Text");
                    ArrayList<String> images = bundle.getStringArrayList("Image");

                    adapter.updateItem(position, title, text, images);

                    if (adapter != null) {
                        adapter.refreshItems();
                    }
                }
            }
        };
    }

    /**
     * Must run before loadFirstPage, which touches swipeRefreshLayout, shimmerView and both state
     * layouts.
     */
    private void initViews() {
        backButton = findViewById(R.id.imgBtnBack);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.gplus_color_1,
                R.color.gplus_color_2,
                R.color.gplus_color_3,
                R.color.gplus_color_4,
                R.color.deep_orange_A200
        );
        recyclerView = findViewById(R.id.recyclerView);
        shimmerView = findViewById(R.id.shimmer_view_container);

        refreshEmptyText = findViewById(R.id.refreshEmpty);
        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
    }

    /**
     * Sends params as a form body at medium priority with the TAG tag and delivers the raw
     * response string to the listener.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(TAG);
        builder.build().getAsString(listener);
    }

    /**
     * Page is read from currentPage at call time, so callers set currentPage first; only the
     * first-page body carries Start=True, and Word is always sent empty.
     */
    private Map<String, String> buildRequestParams(boolean isStart) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        params.put("AndroidId", G.androidId);

        if (isStart) {
            params.put("Start", "True");
        }

        params.put("IdUser", ""+G.getPrefManager().getId());
        params.put("Word", "");

        return params;
    }

    /**
     * Puts the screen into its loading state from page 0: the generation bump makes any in-flight
     * next-page response stale, existing rows are cleared, the error and empty layouts are hidden
     * and the shimmer shows; isLoading stays true until a response or error arrives.
     */
    private void loadFirstPage() {
        requestGeneration++;
        currentPage = 0;
        if (adapter != null) adapter.clearItems();

        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.animate().alpha(1.0f);
        swipeRefreshLayout.setRefreshing(false);
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        isLastPage = false;
        isLoadingMore = false;
        isLoading = true;

        sendRequest("https://news-app.example/api_app/app-server/news/searchListEditNotebook",
                buildRequestParams(true),
                createResponseListener(true)
        );
    }

    /**
     * Requests whatever page currentPage holds, without the Start flag; the scroll listener
     * advances the page first, while retryPageLoad calls this unchanged to repeat it.
     */
    private void loadNextPage() {
        sendRequest("https://news-app.example/api_app/app-server/news/searchListEditNotebook",
                buildRequestParams(false),
                createResponseListener(false)
        );
    }

    /**
     * The returned listener fixes isStart and a snapshot of requestGeneration, so one listener
     * type serves both first-page and next-page loads.
     */
    private StringRequestListener createResponseListener(boolean isStart) {
        final int generation = requestGeneration;
        return new StringRequestListener() {

            @Override
            public void onResponse(String response) {
                // Only next-page responses are dropped when a reload has happened since they were
                // requested.
                if (!isStart && generation != requestGeneration) return;
                Log.d(TAG, "onResponse: " + response);
                try {
                    // Once the activity is destroyed, its views are no longer updated.
                    if (isDestroyed()) return;

                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;

                    NotebookResponse parserNews =
                            G.getGson().fromJson(response, NotebookResponse.class);

                    // A true error flag means the request returned no notebooks; it is handled as
                    // the end of the list, not as a failure.
                    boolean isEmpty = parserNews.getErrorNotebook();
                    Log.d(TAG, "parserNews.getErrorNotebook(): " + parserNews.getErrorNotebook());
                    if (!isEmpty) {
                        // A first page builds a fresh adapter through setupRecyclerView; later
                        // pages append to the existing one.
                        if (isStart) {
                            catNotebooks = parserNews.getCatNotebooks();
                            cityNotebooks = parserNews.getCityNotebooks();
                            setupRecyclerView(parserNews.getNotebooks());
                        } else {
                            if (adapter != null) {
                                adapter.addItems(parserNews.getNotebooks());
                            } else if (!isStart && currentPage == 0) {
                                setupRecyclerView(parserNews.getNotebooks());
                            }
                        }

                        // Clearing isLoadingMore lets the scroll listener request the following
                        // page.
                        if (!isStart) isLoadingMore = false;
                        adapter.enableLoadMore();

                    } else {
                        // For example, if page 3 comes back flagged empty, isLastPage becomes
                        // true, the adapter's footer item is shown, and scrolling requests nothing
                        // more.
                        isLastPage = true;
                        if (adapter != null && !isStart && currentPage > 0) {
                            adapter.showLoadMoreItem();
                        }
                    }

                    // Only an empty very first page swaps the list for the empty-list layout; an
                    // empty later page keeps the rows already shown.
                    if (isEmpty && currentPage == 0 && isStart) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.GONE);
                        emptyListLayout.setVisibility(View.VISIBLE);
                        if (parserNews.getCatNotebooks() != null
                                && parserNews.getCityNotebooks() != null) {
                            catNotebooks = parserNews.getCatNotebooks();
                            cityNotebooks = parserNews.getCityNotebooks();
                        }
                    } else {
                        emptyListLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // A parse failure or missing field lands here; it toasts the exception and
                    // shows the same network-error layout as a failed first load.
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e,
                            Toast.LENGTH_SHORT).show();
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    emptyListLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }

            @Override
            public void onError(ANError anError) {
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);

                // A cancelled request (only onDestroy cancels) is ignored and shows no error.
                if (anError.getErrorDetail() != null &&
                        anError.getErrorDetail().equals("requestCancelledError")) {
                    Log.d(TAG, "onError: request cancelled");
                } else if (adapter != null && currentPage != 0 && !isStart) {
                    adapter.setRetryState(true, "");

                    // A non-zero error code is shown in a centred toast; a connection error gets
                    // its own toast instead.
                    if (anError.getErrorCode() != 0) {
                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        Toast t = Toast.makeText(G.getContext(),
                                "( خطا " + anError.getErrorCode() + ")",
                                Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    } else if (anError.getErrorDetail() != null &&
                            anError.getErrorDetail().equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(),
                                "خطا در اتصال اینترنت",
                                Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    } else if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                        // Any other later-page failure closes the screen.
                        finish();
                    }

                } else {
                    // A first-page failure, or one with no adapter yet, hides the list and shows
                    // the network-error layout, whose btnRetry calls loadFirstPage.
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
     * Rebuilds the layout manager, adapter, divider and scroll listener on each call, so every
     * first load starts from a clean list.
     */
    private void setupRecyclerView(List<Notebook> notbookList) {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(
                this,
                1,
                RecyclerView.VERTICAL,
                false
        );
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NotebookEditAdapter(this,this);
        adapter.onPageEvent(null, null);
        adapter.addItems(notbookList);

        recyclerView.setAdapter(adapter);

        // Removing the old decorations and scroll listeners first keeps exactly one divider and
        // one pagination listener after repeated reloads.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.clearOnScrollListeners();

        // 🎨 اضافه کردن خط جداکننده
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this);
        builder.setOrientation(RecyclerView.VERTICAL); // orientation خطوط
        builder.setThickness(getResources().getDimensionPixelSize(R.dimen.divider_height)); // ضخامت خط
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top)); // رنگ خط
        builder.setEnabled(true); // فعال کردن ویژگی
        DividerDecoration divider = builder.build(); // ساخت decoration
        recyclerView.addItemDecoration(divider); // افزودن decoration

        // Supplies isLastPage and isLoadingMore as the stop conditions; loadMoreItems marks a load
        // as running and advances the page before requesting, so the request carries the new page
        // number.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return NotebookManagerActivity.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return NotebookManagerActivity.this.isLoadingMore;
            }

            @Override
            protected void loadMoreItems() {
                NotebookManagerActivity.this.isLoadingMore = true;
                NotebookManagerActivity.this.currentPage++;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }
        });
    }

    private void initUi() {
        initViews();
    }

    /**
     * The swipe spinner is hidden at once and the shimmer shows progress instead; a swipe while
     * isLoading is set is ignored.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener
                (new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(false);
                        if (!isLoading) {
                            isLoading = true;
                            loadFirstPage();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The search, retry and empty-refresh branches all reload from page 0 through
        // loadFirstPage; back closes the screen and bookmark opens the favourites screen.
        switch (v.getId()) {
            case R.id.imgSearch:
                if (adapter != null) {
                    adapter.clearItems();
                }
                currentPage = 0;
                loadFirstPage();
                break;
            case R.id.btnRetry:
                networkErrorLayout.setVisibility(View.GONE);
                networkErrorLayout.animate().alpha(0.0f);
                loadFirstPage();
                break;
            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                loadFirstPage();
                break;
            case R.id.imgBtnBack:
                finish();
                break;
                case R.id.imgBookmark:
                startActivity(new Intent(this, FavNotebookActivity.class));
                break;
        }
    }

    /**
     * initUi runs before loadFirstPage because the load touches the views, and initReceiver runs
     * here so the receiver exists before onResume registers it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notebook_edit);

        initUi();
        loadFirstPage();
        findViewById(R.id.btnRetry).setOnClickListener(this);
        setupSwipeRefresh();
        refreshEmptyText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        initReceiver();
    }

    @Override
    public void onDestroy() {
        // Cancelling tagged requests delivers onError with "requestCancelledError", which the
        // listener ignores.
        AndroidNetworking.cancel(TAG);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The keyboard search action reloads from page 0; returning true consumes every editor action,
     * search or not.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (adapter != null) {
                adapter.clearItems();
            }
            currentPage = 0;
            loadFirstPage();
        }
        return true;
    }

    @Override
    public void onPause() {
        // Pairs with startShimmer in onResume so the animation runs only while the screen is in
        // the foreground.
        shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerView.startShimmer();
        super.onResume();
        // The receiver listens for "DordaNor.EditComplete" from onResume onward.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Because the unregister call comes first, a repeated onResume leaves a single
        // registration.
        LocalBroadcastManager.getInstance
                (this).registerReceiver(receiver, new IntentFilter("DordaNor.EditComplete"));
    }


    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Called after a later-page failure; it repeats the current page without incrementing
     * currentPage.
     */
    @Override
    public void retryPageLoad() {
        loadNextPage();
    }
}
