/*
 * Lets an admin browse listings by publication status in a paged list with pull-to-refresh.
 * Choosing a filter or refreshing clears the adapter, resets page to 0 and calls loadList with a
 * status code. sendRequest posts the form, and a ResponseCallback either builds a fresh adapter
 * through showList or appends a page to the current one. Scrolling to the end increments page and
 * posts again without Start. The page counter, the adapter and the location and category lists are
 * shared with ResponseCallback and the retry classes, which read and replace them directly.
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

import app.adapter.BazaarAdapter;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BazaarManagerActivity extends PermissionResultActivity {


    /**
     * Replaced by a new instance on every first-page response. It is null until the first
     * successful load, which is why every clearItems call checks it first.
     */
    BazaarAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    TextView emptyListText;
    RecyclerView recyclerView;
    ProgressBar loadMoreProgress;

    private Spinner filterSpinner;
    private ImageView backButton;
    static final String TAG = BazaarManagerActivity.class.getSimpleName();
    /**
     * Index 0 is a placeholder. Selecting it only clears the list, and a refresh on it just stops
     * the spinner. Indexes 1 to 4 map to PUBLIC, NOT_PUBLIC, REJECT and EXPIR in both switches
     * below.
     */
    private String[] filterLabels = {"لطفا انتخاب کنید", "آگهی های منتشر شده",
            "آگهی های منتظر تایید", "آگهی های رد شده", "آگهی های منقضی شده"};

    /**
     * Zero-based page number sent with each request. It is reset to 0 on filter change and refresh
     * and incremented by load-more. The retry classes read it to decide whether to restart the
     * list or request this page again.
     */
    int page = 0;


    /**
     * Replaced by the first-page response in ResponseCallback and handed to each new
     * BazaarAdapter.
     */
    List<LocationBaazar> locations = new ArrayList<>();
    List<CategoryBaazar> categories = new ArrayList<>();


    private BroadcastReceiver editReceiver;


    /*  Creates the receiver that applies an edited item to the list; it is registered in onResume  */
    private void registerEditReceiver() {
        editReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                Bundle bundleExtra = intent.getExtras();
                if (bundleExtra != null) {


                    // A missing Position key reads as 0 from Bundle.getInt.
                    int positionEdit = bundleExtra.getInt("Position");
                    String titleEdit = bundleExtra.getString("Titel");
                    String price = bundleExtra.getString("Price");

                    String catogory = bundleExtra.getString("Category");
                    String subCatogory = bundleExtra.getString("SubCategory");

                    ArrayList<String> imageUrlNews = bundleExtra.getStringArrayList("Image");

                    // An edit that arrives before any list has loaded is dropped, because there is
                    // no adapter to apply it to.
                    if (adapter != null) {
                        adapter.updateItem(positionEdit, titleEdit, catogory, subCatogory, price, imageUrlNews);
                        adapter.refresh();
                    }


                }


            }
        };

    }

    /**
     * Must run before setupToolbar and setupRefreshLayout, which use the refreshLayout and
     * filterSpinner found here.
     */
    private void bindViews() {

        recyclerView = findViewById(R.id.recyclerManager);
        emptyListText = findViewById(R.id.txtEmptyList);
        filterSpinner = findViewById(R.id.spinner);
        backButton = findViewById(R.id.imgBack);
        loadMoreProgress = findViewById(R.id.progressBarLoadMore);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

    }

    /**
     * Posts params as form fields. Tagging with TAG gives all of this activity's list requests one
     * shared tag in AndroidNetworking.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest request = AndroidNetworking.post(url)
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .setTag(TAG)
                .build();


        request.getAsString(responseListener);
    }

    /**
     * Builds the form for one page: the package name, the admin id when an admin is logged in,
     * Page and Filter. Start is sent only on a reset, as the string true. For example, filter
     * REJECT on a reset gives Start=true, Page=0 and Filter=REJECT, while the next load-more gives
     * Page=1 with no Start.
     */
    private Map<String, String> buildRequestParams(String statusValue, boolean resetPage) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (G.getPrefManager().isLoggedInAdmin()) {
            params.put("uidAdmin", G.getAdminDbHelper().getAdmin().getUnique_id());
        }

        if (resetPage)
            params.put("Start", String.valueOf(resetPage));
        params.put("Page", String.valueOf(page));
        params.put("Filter", statusValue);

        return params;
    }

    /**
     * resetPage travels into the callback as start, deciding whether the reply rebuilds the list
     * or appends to it.
     */
    private StringRequestListener createResponseCallback(String statusValue, boolean resetPage) {
        return new ResponseCallback(this, resetPage, statusValue);
    }

    /*  Load List      */
    final void loadList(String statusValue, boolean resetPage) {
        // ResponseCallback hides this spinner again on both success and error.
        refreshLayout.setRefreshing(true);
        sendRequest(
                "https://bazaar-app.example/api/api_bazar/admin/getListBazaarForAdmin",
                buildRequestParams(statusValue, resetPage),
                createResponseCallback(statusValue, resetPage)
        );
    }

    /*  Show List      */
    @SuppressLint("WrongConstant")
    final void showList(List<Bazaar> bazaarList, String statusValue) {
        // Called only for first-page replies. It builds a new layout manager and adapter over the
        // current locations and categories and attaches a fresh load-more listener, so the
        // previous adapter and its items are discarded.
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );
        adapter = new BazaarAdapter(this, locations, categories);
        adapter.addItems(bazaarList);
        recyclerView.setAdapter(adapter);
        new LoadMoreScrollHelper().setupLoadMore(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before the form is built, so buildRequestParams sends the
                // next page number. statusValue is captured, so later pages keep the filter that
                // built this list.
                page++;
                loadMoreProgress.setVisibility(View.VISIBLE);
                sendRequest(
                        "https://bazaar-app.example/api/api_bazar/admin/getListBazaarForAdmin",
                        buildRequestParams(statusValue, false),
                        createResponseCallback(statusValue, false)
                );
            }
        });

        refreshLayout.setRefreshing(false);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so getSupportActionBar returns this toolbar's
        // action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupFilterSpinner();
    }

    private void initViews() {
        bindViews();
        setupToolbar();
        setupRefreshLayout();
    }

    private void setupFilterSpinner() {
        // Shows the spinner while setting up. onCreate turns it off after initViews returns.
        refreshLayout.setRefreshing(true);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                getApplicationContext(),
                R.layout.row_spinner,
                filterLabels);
        filterSpinner.setAdapter(spinnerAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Every selection restarts paging, including the placeholder.
                page = 0;
                switch (i) {
                    case 1:
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        loadList("PUBLIC", true);
                        break;
                    case 2:
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        loadList("NOT_PUBLIC", true);
                        break;
                    case 3:
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        loadList("REJECT", true);
                        break;
                    case 4:
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        loadList("EXPIR", true);
                        break;
                    // The placeholder empties the list and sends no request.
                    default:
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        return;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private void setupRefreshLayout() {
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                // Refresh reloads whatever filter is currently selected, starting again from page
                // 0.
                int selectedItem = filterSpinner.getSelectedItemPosition();
                switch (selectedItem) {
                    case 1:
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        page = 0;
                        loadList("PUBLIC", true);
                        break;

                    case 2:
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        page = 0;
                        loadList("NOT_PUBLIC", true);
                        break;

                    case 3:
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        page = 0;
                        loadList("REJECT", true);
                        break;

                    case 4:
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        page = 0;
                        loadList("EXPIR", true);
                        break;

                    default:
                        // With the placeholder selected there is nothing to reload, so the spinner
                        // started by the pull gesture is stopped at once.
                        refreshLayout.setRefreshing(false);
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


        // Turns off the spinner left on by initViews, since no request has been sent yet.
        refreshLayout.setRefreshing(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        registerEditReceiver();

    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops edit broadcasts from reaching an activity
        // that is being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);
        super.onDestroy();
        page=0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the receiver first means repeated onResume calls leave one registration, not
        // several.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editReceiver);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(editReceiver, new IntentFilter("DordaNor.EditComplete"));
    }


}
