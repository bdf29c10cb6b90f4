/*
 * Shows an admin a paged list of notebooks fetched from the server, filtered by a status chosen in
 * a spinner. Picking a spinner entry or pulling to refresh resets page to 0, clears the adapter
 * and calls loadNotebooks, which POSTs form parameters and hands the reply to a
 * NotebookResponseHandler. That handler calls back into showNotebooks for a first page or appends
 * to notebookAdapter for later pages, while scrolling to the end increments page and requests the
 * next page with the same filter. A local broadcast receiver registered in onResume patches one
 * edited item in place, and the page, adapter and view fields are package-visible because the
 * handler and retry classes read and write them.
 */
package admin.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.NotebookAdapter;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.notebook.Notebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class NotebookListActivity extends PermissionResultActivity {

    static final String TAG = NotebookListActivity.class.getSimpleName();
    /**
     * Built in onCreate by initEditReceiver; onResume registers it and onDestroy unregisters it,
     * so it must exist before the first onResume.
     */
    private BroadcastReceiver editReceiver;
    /**
     * Spinner labels where the index, not the text, picks the filter: 0 is a placeholder that
     * loads nothing, and 1 to 4 map to PUBLIC, NOT_PUBLIC, REJECT and DELETE in both the selection
     * and refresh listeners, so reordering entries means changing both switches.
     */
    private String[] data = {"لطفا انتخاب کنید", "مشاغل منتشر شده",
            "مشاغل منتظر تایید",
            "مشاغل رد شده",
            "مشاغل حذف شده",};
    RecyclerView recyclerView;
    /**
     * Null until the first successful fresh load reaches showNotebooks and replaced on each later
     * one, hence the null checks before clearItems, updateItem and appends.
     */
    NotebookAdapter notebookAdapter;
    ProgressBar loadMoreProgress;
    TextView emptyText;
    SwipeRefreshLayout swipeRefresh;
    private ImageView backImage;
    private Spinner statusSpinner;
    /**
     * Zero-based page index sent as the Page parameter; reset to 0 before each fresh load and
     * incremented before each load-more request, and the retry callbacks read it to choose between
     * a fresh load and an append.
     */
    int page = 0;


    /**
     * The broadcast carries Position, Titel, Text and Image extras, and the item at that position
     * is overwritten and the adapter refreshed; a broadcast without extras, or one arriving before
     * any list is shown, changes nothing.
     */
    private void initEditReceiver() {
        editReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int position = bundle.getInt("Position");
                    String titel = bundle.getString("Titel");
                    String text = bundle.getString("Text");
                    ArrayList<String> image = bundle.getStringArrayList("Image");
                    if (notebookAdapter != null) {
                        notebookAdapter.updateItem(position, titel, text, image);
                        notebookAdapter.refresh();
                    }
                }
            }
        };
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerManager);
        emptyText = (TextView) findViewById(R.id.txtEmptyList);
        statusSpinner = (Spinner) findViewById(R.id.spinner);
        backImage = (ImageView) findViewById(R.id.imgBack);
        loadMoreProgress = (ProgressBar) findViewById(R.id.progressBarLoadMore);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2
                , R.color.refresh_progress_3);

    }

    /**
     * POSTs params as a form body at medium priority and delivers the raw string body to listener;
     * every request from this screen carries the TAG tag, which is what a cancel by tag would
     * match.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {

        ANRequest.PostRequestBuilder requestBuilder2 = AndroidNetworking.post(url);
        requestBuilder2.addBodyParameter(params);
        requestBuilder2.setPriority(Priority.MEDIUM);
        requestBuilder2.setTag(TAG);
        requestBuilder2.build().getAsString(listener);
    }

    /**
     * Reads page at call time, so callers set or increment page first. uidAdmin is added only for
     * a logged-in admin, and Start only for a fresh load, with the value "true"; a load-more on
     * the second page of published items sends Package, optional uidAdmin, Page=1 and
     * Filter=PUBLIC.
     */
    private Map<String, String> buildParams(String orderFilter, boolean start) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (G.getPrefManager().isLoggedInAdmin()) {
            params.put("uidAdmin", G.getAdminDbHelper().getAdmin().getUnique_id());
        }
        if (start) {
            params.put("Start", String.valueOf(start));
        }
        params.put("Page", String.valueOf(page));
        params.put("Filter", orderFilter);
        return params;
    }

    private StringRequestListener createResponseHandler(String orderFilter, boolean start) {
        return new NotebookResponseHandler(this, start, orderFilter);
    }


    /**
     * Used for fresh loads and for retries: start=true makes the reply rebuild the list through
     * showNotebooks, start=false makes it append to the current adapter. The handler turns the
     * refresh indicator off again on both success and error.
     */
    final void loadNotebooks(String orderFilter, boolean start) {
        swipeRefresh.setRefreshing(true);
        sendRequest("https://newsportal.example/api_portal/app-server/admin/getListNotebookForAdmin",
                buildParams(orderFilter, start),
                createResponseHandler(orderFilter, start));
    }

    /**
     * Replaces the layout manager, adapter and load-more hook on every fresh load, so earlier
     * items are dropped. The load-more listener captures filter, so further pages keep the filter
     * of the load that built this adapter.
     */
    @SuppressLint("WrongConstant")
    final void showNotebooks(List<Notebook> notebooks, String filter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        notebookAdapter = new NotebookAdapter(this);
        notebookAdapter.addNotebooks(notebooks);
        recyclerView.setAdapter(notebookAdapter);
        LoadMoreScrollHelper loadMoreScrollHelper = new LoadMoreScrollHelper();
        loadMoreScrollHelper.setupLoadMore(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before buildParams reads it; if this request fails, page stays
                // advanced, and the retry callbacks resend that same page as an append.
                page++;
                loadMoreProgress.setVisibility(View.VISIBLE);
                sendRequest("https://newsportal.example/api_portal/app-server/admin/getListNotebookForAdmin",
                        buildParams(filter, false),
                        createResponseHandler(filter, false));

            }
        });

        swipeRefresh.setRefreshing(false);

    }

    /**
     * Also installs the status spinner, which uses swipeRefresh and statusSpinner, so bindViews
     * has to run before this.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupStatusSpinner();
    }

    private void initViews() {

        bindViews();
        setupToolbar();
        setupSwipeRefresh();
    }


    private void setupStatusSpinner() {
        swipeRefresh.setRefreshing(true);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.row_spinner, data);

        statusSpinner.setAdapter(adapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Every selection starts again from the first page, and the adapter is cleared
                // first so items of the previous filter are not shown while the new request is
                // pending.
                page = 0;
                switch (position) {
                    case 0:
                        if (notebookAdapter != null) {
                            notebookAdapter.clearItems();
                        }
                        break;

                    case 1:
                        if (notebookAdapter != null) {
                            notebookAdapter.clearItems();
                        }
                        loadNotebooks("PUBLIC", true);
                        break;
                    case 2:
                        if (notebookAdapter != null) {
                            notebookAdapter.clearItems();
                        }
                        loadNotebooks("NOT_PUBLIC", true);
                        break;
                    case 3:
                        if (notebookAdapter != null) {
                            notebookAdapter.clearItems();
                        }
                        loadNotebooks("REJECT", true);
                        break;
                    case 4:
                        if (notebookAdapter != null) {
                            notebookAdapter.clearItems();
                        }
                        loadNotebooks("DELETE", true);
                        break;


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void setupSwipeRefresh() {
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads the filter currently selected in the spinner from page 0; the
                // placeholder position sends nothing.
                switch (statusSpinner.getSelectedItemPosition()) {

                    case 0:
                        break;

                    case 1:
                        if (notebookAdapter != null) {
                            notebookAdapter.clearItems();
                        }
                        page = 0;
                        loadNotebooks("PUBLIC", true);
                        break;
                    case 2:
                        if (notebookAdapter != null) {
                            notebookAdapter.clearItems();
                        }
                        page = 0;
                        loadNotebooks("NOT_PUBLIC", true);
                        break;
                    case 3:
                        if (notebookAdapter != null) {
                            notebookAdapter.clearItems();
                        }
                        page = 0;
                        loadNotebooks("REJECT", true);
                        break;
                    case 4:
                        if (notebookAdapter != null) {
                            notebookAdapter.clearItems();
                        }
                        page = 0;
                        loadNotebooks("DELETE", true);
                        break;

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
        setContentView(R.layout.activity_manager_news);
        initViews();
        // setupStatusSpinner and setupSwipeRefresh both turn the indicator on, so it is switched
        // off here until a real load starts.
        swipeRefresh.setRefreshing(false);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created after the views are ready; onResume, which runs after onCreate, registers it.
        initEditReceiver();

    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in onResume; editReceiver is always set by then because
        // onCreate built it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);
        super.onDestroy();
        page = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens on the local broadcast bus for the "DordaNor.EditComplete" action.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);
        // The unregister just before this keeps a single registration when onResume runs again,
        // since only onDestroy otherwise removes the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver((editReceiver),
                new IntentFilter("DordaNor.EditComplete")
        );
    }


}
