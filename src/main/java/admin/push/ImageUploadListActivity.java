/*
 * Admin screen that lists uploaded images under one of two filters picked from a spinner, and
 * loads them page by page by POST. Choosing a filter or pulling to refresh resets page to 0 and
 * calls loadImages with replace true. The load-more listener, which showImages sets up, increments
 * page and requests with replace false. Each request is answered by an ImageResponseHandler that
 * works directly on this activity's package-visible views, adapter and page, so these fields are
 * state shared with the handler and retry classes. In-flight requests are cancelled by tag in
 * onDestroy.
 */
package admin.push;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.ImageUpload;
import ir.dordanor.app.model.modelAdmin.Admin;
import app.adapter.ImageUploadAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class ImageUploadListActivity extends PermissionResultActivity {
    /**
     * Used both as the log tag and as the request tag that onDestroy cancels.
     */
    static final String TAG = ImageUploadListActivity.class.getSimpleName();
    RecyclerView recyclerView;
    TextView emptyText;
    private ImageView backButton;
    private Spinner filterSpinner;
    ProgressBar loadMoreProgress;
    SwipeRefreshLayout swipeRefresh;

    ImageUploadAdapter imageAdapter;
    private Admin admin;

    /**
     * Spinner positions 1 and 2 map to the filter keys imageUploadPublic and imageUploadNotPublic
     * in the selection listener; position 0 requests nothing.
     */
    private String[] filterTitles = {"لطفا انتخاب کنید", " تصاویر منتشر شده", "تصاویر منتظر تایید"};
    /**
     * Zero-based page index sent as the Page parameter; the handlers and retry classes read it to
     * choose between rebuild and append.
     */
    int page = 0;

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerManager);
        emptyText = findViewById(R.id.txtEmptyList);
        filterSpinner = findViewById(R.id.spinner);
        backButton = findViewById(R.id.imgBack);
        loadMoreProgress = findViewById(R.id.progressBarLoadMore);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
    }

    /**
     * Each request is tagged with TAG, the same value onDestroy passes to AndroidNetworking.cancel.
     */
    private void requestList(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(TAG);
        builder.build().getAsString(listener);
    }

    /**
     * For example, with page 2 and filter imageUploadPublic the body holds Package, Page=2 and
     * Filter=imageUploadPublic, plus uidAdmin only when onCreate loaded an admin.
     */
    private Map<String, String> buildParams(String filter) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (admin != null) {
            params.put("uidAdmin", admin.getUnique_id());
        }
        params.put("Page", String.valueOf(page));
        params.put("Filter", filter);
        return params;
    }

    private StringRequestListener createCallback(final String filter, final boolean replace) {
        return new ImageResponseHandler(this, replace, filter);
    }
    /**
     * The page is read when buildParams runs, so callers must set page before calling. The refresh
     * indicator is switched on here, and the handler turns it off.
     */
    final void loadImages(final String filter, final boolean replace) {
        swipeRefresh.setRefreshing(true);
        Map<String, String> params = buildParams(filter);
        StringRequestListener callback = createCallback(filter, replace);
        requestList("https://news-portal.example/api/app-server/admin/getListImageUpload", params, callback);
    }


@SuppressLint("WrongConstant")
final void showImages(List<ImageUpload> images, String filter) {
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    imageAdapter = new ImageUploadAdapter(this, filter);
    imageAdapter.addItems(images);
    recyclerView.setAdapter(imageAdapter);
    new LoadMoreScrollHelper().setupLoadMore(recyclerView, new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page is incremented before the request so that the next page is sent. If the
            // request fails, page stays incremented, so a retry asks for that same page again and
            // appends it.
            page++;
            loadMoreProgress.setVisibility(View.VISIBLE);
            // Unlike loadImages, this path leaves the swipe indicator off and shows the load-more
            // bar, which the handler hides when the request completes.
            requestList("https://news-portal.example/api/app-server/admin/getListImageUpload", buildParams(filter), createCallback(filter, false));
        }
    });
    swipeRefresh.setRefreshing(false);
}

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupFilterSpinner();
    }

    /**
     * Order matters: initViews must assign the views before setupToolbar, which fills the spinner,
     * and before setupRefresh.
     */
    private void initUi() {
        initViews();
        setupToolbar();
        setupRefresh();
    }


    private void setupFilterSpinner() {
        swipeRefresh.setRefreshing(true);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.row_spinner, filterTitles);
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection, including position 0, restarts paging and clears any shown
                // items before the chosen filter is loaded.
                page = 0;
                switch (i) {
                    case 0:
                        if (imageAdapter != null) {
                            imageAdapter.clear();
                        }
                        break;
                    case 1:
                        if (imageAdapter != null) {
                            imageAdapter.clear();
                        }
                        loadImages("imageUploadPublic", true);
                        break;
                    case 2:
                        if (imageAdapter != null) {
                            imageAdapter.clear();
                        }
                        loadImages("imageUploadNotPublic", true);
                        break;
                    default:
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupRefresh() {
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads only for positions 1 and 2, resetting page to 0 first in each
                // case.
                switch (filterSpinner.getSelectedItemPosition()) {
                    case 1:
                        if (imageAdapter != null) {
                            imageAdapter.clear();
                        }
                        page = 0;
                        loadImages("imageUploadPublic", true);
                        break;
                    case 2:
                        if (imageAdapter != null) {
                            imageAdapter.clear();
                        }
                        page = 0;
                        loadImages("imageUploadNotPublic", true);
                        break;
                    default:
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
        // admin stays null when no admin is logged in, and buildParams then leaves out uidAdmin.
        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();
        }
        initUi();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Switches off the refresh indicator that setupFilterSpinner and setupRefresh turned on
        // during initUi.
        swipeRefresh.setRefreshing(false);
    }


    @Override
    protected void onDestroy() {
        // Cancels every list request tagged with TAG; this activity's requests all carry that tag
        // through requestList.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The sync item is consumed without any action.
        if (id == R.id.action_sync) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
