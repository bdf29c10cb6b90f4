/*
 * Shows an admin list of bazaar entries fetched from a backend by POST, with pull-to-refresh and
 * more pages loaded on scroll. onCreate wires the views and calls loadBazaar with start true;
 * buildParams, createListener and sendRequest build and fire the request, tagged with TAG so
 * onDestroy can cancel it. BazaarResponseListener handles the reply: a start reply replaces
 * locations and categories and rebuilds the list through showList, while a later page is appended
 * to the existing adapter. The page field is shared state: refresh resets it to 0, the load-more
 * listener raises it, and buildParams and the retry callbacks read it.
 */
package admin.push;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ANRequest.PostRequestBuilder;
import com.androidnetworking.interfaces.StringRequestListener;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;
import app.adapter.BazaarAdapter;
import app.network.BazaarResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BazaarAdminActivity extends PermissionResultActivity  {

    /**
     * Used both as the log tag and as the request tag, so AndroidNetworking.cancel(TAG) in
     * onDestroy reaches every request sent here.
     */
    static final String TAG = BazaarAdminActivity.class.getSimpleName();
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    TextView emptyListText;
    private Spinner filterSpinner;
    private ImageView backImage;
    ProgressBar loadMoreProgress;
    /**
     * Zero-based index of the last page requested; it is sent as the Page parameter and decides
     * whether a retry restarts the list or repeats a page.
     */
    int page = 0;

    /**
     * Both lists are handed to the adapter in showList; a start reply swaps in the lists parsed
     * from that reply.
     */
    List<LocationBaazar> locations= new ArrayList<>();
    List<CategoryBaazar> categories= new ArrayList<>();
    BazaarAdapter adapter;

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerManager);
        emptyListText = findViewById(R.id.txtEmptyList);
        filterSpinner =  findViewById(R.id.spinner);
        backImage =  findViewById(R.id.imgBack);
        loadMoreProgress = findViewById(R.id.progressBarLoadMore);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
    }

    /**
     * Every request shares one path: form-encoded POST body, medium priority, tagged for
     * cancellation, with the body delivered as a string to the given listener.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(listener);
    }

    /**
     * Package is always sent, and uidAdmin only while an admin is logged in, so a non-admin
     * request simply lacks that key.
     */
    private Map<String, String> buildParams(String filter, boolean start) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (G.getPrefManager().isLoggedInAdmin())
            params.put("uidAdmin", G.getAdminDbHelper().getAdmin().getUnique_id());
        // Start is added only for a first load, and then always carries the text "true"; later
        // pages omit the key.
        if (start) {
            params.put("Start", String.valueOf(start));
        }
        params.put("Page", String.valueOf(page));
        params.put("Filter", filter);
        return params;
    }

    private StringRequestListener createListener(String filter, boolean start) {
        return new BazaarResponseListener(this, start, filter);
    }

    /**
     * Static nested class holding the activity, the start flag and the filter of one request, so
     * its reply and any retry know which kind of load they belong to.
     */
    static class BazaarResponseListener implements StringRequestListener {
        final BazaarAdminActivity activity;
        final boolean start;
        final String filter;
        BazaarResponseListener(BazaarAdminActivity activity, boolean start, String filter) {
            this.activity = activity;
            this.start = start;
            this.filter = filter;
        }
        @Override
        public void onError(ANError error) {
            // A cancelled request is told apart by its error detail; the activity is recreated
            // only when it is neither finishing nor destroyed, so the cancel in onDestroy does not
            // trigger a recreate.
            if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                try {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.recreate();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onError: ", e);
                }
            } else {
                activity.loadMoreProgress.setVisibility(View.GONE);
                activity.swipeRefresh.setRefreshing(false);
                // A nonzero code means the server answered with an error status, and the dialog
                // shows that code; a zero code with a connection error gets the internet message
                // instead, and any other error only stops the spinners.
                if (error.getErrorCode() != 0) {
                    G.showRetryDialog(activity, "خطا در سرور( خطا " + error.getErrorCode() + ")", false, new RetryLoadTwo(this));
                } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                    G.showRetryDialog(activity, activity.getString(R.string.error_conction_internet), false, new RetryLoadThree(this));
                }
            }
        }
        @Override
        public void onResponse(String response) {
            activity.loadMoreProgress.setVisibility(View.GONE);
            activity.swipeRefresh.setRefreshing(false);
            try {
                // Parsing or any later failure in this block lands in the catch, which shows a
                // toast and a cancelable retry dialog.
                BazaarResponse bazaar = G.getGson().fromJson(response, BazaarResponse.class);
                if (!bazaar.getErrorBazaar()) {
                    activity.recyclerView.setVisibility(View.VISIBLE);
                    activity.emptyListText.setVisibility(View.INVISIBLE);
                    // A start reply resets the shared lists and rebuilds the adapter; a later page
                    // is appended only if an adapter already exists, otherwise the items are
                    // dropped.
                    if (start) {
                        activity.locations.clear();
                        activity.categories.clear();
                        // The cleared lists are replaced by the parsed ones, so showList passes
                        // the new lists to the new adapter.
                        activity.categories= bazaar.getCategories();
                        activity.locations= bazaar.getLocations();
                        activity.showList(bazaar.getBazaars(), filter);
                    } else
                        if (activity.adapter != null)
                        activity.adapter.addItems(bazaar.getBazaars());
                } else {
                    // When the server flags an error, the empty message is shown only on the first
                    // page and only if the parsed list is not empty.
                    if (bazaar.getBazaars().size() > 0 && activity.page == 0) {
                        activity.emptyListText.setVisibility(View.VISIBLE);
                        activity.recyclerView.setVisibility(View.INVISIBLE);
                        activity.emptyListText.setText("اطلاعاتی موجود نیست.");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, " error onResponse : " + e);
                Toast.makeText(G.getContext(), "error onResponse " + e, Toast.LENGTH_SHORT).show();
                G.showRetryDialog(activity, activity.getString(R.string.error_conction_internet), true, new RetryLoadOne(this));
            }
        }

        /**
         * Each retry callback repeats the load: with page at 0 it restarts with start true;
         * otherwise it asks again for the current page, for example page 2 after a failed
         * load-more that had already raised page from 1 to 2.
         */
        static class RetryLoadOne implements G.ConfirmCallback {
            final BazaarResponseListener listener;
            RetryLoadOne(BazaarResponseListener listener) {
                this.listener = listener;
            }
            @Override
            public void onConfirm() {
                if (listener.activity.page == 0) {
                    listener.activity.loadBazaar(listener.filter, true);
                } else {
                    listener.activity.loadBazaar(listener.filter, false);
                }
            }
        }

        /**
         * Same retry rule as RetryLoadOne, used for server error codes.
         */
        static class RetryLoadTwo implements G.ConfirmCallback {
            final BazaarResponseListener listener;
            RetryLoadTwo(BazaarResponseListener listener) {
                this.listener = listener;
            }
            @Override
            public void onConfirm() {
                if (listener.activity.page == 0) {
                    listener.activity.loadBazaar(listener.filter, true);
                } else {
                    listener.activity.loadBazaar(listener.filter, false);
                }
            }
        }

        /**
         * Same retry rule again, used for connection errors.
         */
        static class RetryLoadThree implements G.ConfirmCallback {
            final BazaarResponseListener listener;
            RetryLoadThree(BazaarResponseListener listener) {
                this.listener = listener;
            }
            @Override
            public void onConfirm() {
                if (listener.activity.page == 0) {
                    listener.activity.loadBazaar(listener.filter, true);
                } else {
                    listener.activity.loadBazaar(listener.filter, false);
                }
            }
        }
    }

    /**
     * Shows the refresh spinner, then sends a request for the current page; callers set page
     * first, as the refresh listener sets it to 0.
     */
    final void loadBazaar(String filter, boolean start) {
        swipeRefresh.setRefreshing(true);
        String url = "https://app-backend.example/api_app/api_bazar/admin/getListBazaarForAdmin";
        Map<String, String> params = buildParams(filter, start);
        StringRequestListener listener = createListener(filter, start);
        sendRequest(url, params, listener);
    }

    @SuppressLint("WrongConstant")
    final void showList(List<Bazaar> bazaarList, String filter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new BazaarAdapter(this, locations, categories);
        adapter.addItems(bazaarList);
        recyclerView.setAdapter(adapter);
        // Each scroll to the end raises page before the request, so with page 0 the first
        // load-more asks for page 1; the filter is the one captured when the list was built.
        new LoadMoreScrollHelper().setupLoadMore(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page += 1;
                loadMoreProgress.setVisibility(View.VISIBLE);
                String url = "https://app-backend.example/api_app/api_bazar/admin/getListBazaarForAdmin";
                Map<String, String> params = buildParams(filter, false);
                StringRequestListener listener = createListener(filter, false);
                sendRequest(url, params, listener);
            }
        });
        // Stops the refresh spinner once the first page is on screen.
        swipeRefresh.setRefreshing(false);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initialize() {
        initViews();
        setupToolbar();
        setupRefresh();
        // Hiding the spinner makes the refresh condition in setupRefresh true, since nothing shown
        // here makes it visible again.
        filterSpinner.setVisibility(View.GONE);
    }


    private void setupRefresh(){
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the spinner hidden, or its second entry selected, a pull clears the list,
                // restarts at page 0 and reloads the PUBLIC filter from the start.
                if (filterSpinner.getVisibility() == View.GONE || filterSpinner.getSelectedItemPosition() == 1) {
                    if (adapter != null)
                        adapter.clearItems();
                    page = 0;
                    loadBazaar("PUBLIC", true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize runs after setContentView, since initViews looks the views up in this layout.
        setContentView(R.layout.activity_manager_news);
        initialize();
        swipeRefresh.setRefreshing(true);
        loadBazaar("PUBLIC", true);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here makes pending requests report a cancelled error, which onError ignores
        // because the activity is now being destroyed.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
