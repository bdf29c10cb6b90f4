/*
 * Shows an admin a paged list of people-talk entries filtered by a spinner status, in the same
 * flow as the notebook list. A selection or pull-to-refresh resets page and clears the adapter,
 * loadPeopleTalks POSTs the parameters, and a PeopleTalkResponseHandler either rebuilds the list
 * through showPeopleTalks or appends a later page. Scrolling to the end advances page and requests
 * the next page with the captured filter. The admin record is read once in onCreate and reused for
 * every request, and onDestroy cancels requests tagged with TAG, which the handler receives as a
 * cancellation error.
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

import app.adapter.PeopleTalkAdapter;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.PeopleTalk;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class PeopleTalkListActivity extends PermissionResultActivity {

    static final String TAG = PeopleTalkListActivity.class.getSimpleName();
    /**
     * Index 0 is a placeholder that loads nothing; 1 and 2 map to peopelTalkPublic and
     * peopelTalkNotPublic in both the selection and refresh listeners.
     */
    private String[] data = {"لطفا انتخاب کنید", " حرف مردم منتشر شده",
            "حرف مردم منتظر تایید"};

    private ImageView backImage;
    RecyclerView recyclerView;
    /**
     * Null until the first successful fresh load reaches showPeopleTalks and replaced on each
     * later one, hence the null checks before clearing or appending.
     */
    PeopleTalkAdapter peopleTalkAdapter;
    ProgressBar loadMoreProgress;
    TextView emptyText;
    SwipeRefreshLayout swipeRefresh;
    private Spinner statusSpinner;
    /**
     * Set in onCreate only for a logged-in admin and before initViews, since the spinner listener
     * installed there can start requests that read it; when null, uidAdmin is left out of the
     * parameters.
     */
    private Admin admin;
    /**
     * Zero-based page index sent as Page; reset to 0 for fresh loads, incremented before each
     * load-more, and read by the retry callbacks to choose between a fresh load and an append.
     */
    int page = 0;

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
     * Every request is tagged with TAG so that onDestroy can cancel all requests still in flight
     * for this screen.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {

        ANRequest.PostRequestBuilder requestBuilder2 = AndroidNetworking.post(url);
        requestBuilder2.addBodyParameter(params);
        requestBuilder2.setPriority(Priority.MEDIUM);
        requestBuilder2.setTag(TAG);
        requestBuilder2.build().getAsString(listener);
    }

    /**
     * No Start parameter is sent here, and page is read at call time; the third page of published
     * entries sends Page=2 and Filter=peopelTalkPublic.
     */
    private Map<String, String> buildParams(String orderFilter) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (admin != null) {
            params.put("uidAdmin", admin.getUnique_id());
        }
        params.put("Page", String.valueOf(page));
        params.put("Filter", orderFilter);
        return params;
    }


    private StringRequestListener createResponseHandler(String orderFilter, boolean start) {
        return new PeopleTalkResponseHandler(this, start, orderFilter);
    }

    /**
     * start=true makes the reply rebuild the list, start=false makes it append; the handler turns
     * the refresh indicator off again on both success and error.
     */
    final void loadPeopleTalks(String orderFilter, boolean start) {
        swipeRefresh.setRefreshing(true);
        sendRequest("https://newsportal.example/api_portal/app-server/admin/getListPeopleTalk",
                buildParams(orderFilter), createResponseHandler(orderFilter,
                start));
    }

    /**
     * Rebuilds the adapter, passing it filter, and installs a new load-more hook on every fresh
     * load; the hook captures filter, so further pages keep the filter of this load.
     */
    @SuppressLint("WrongConstant")
    final void showPeopleTalks(List<PeopleTalk> peopleTalks, String filter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        peopleTalkAdapter = new PeopleTalkAdapter(this, filter);
        peopleTalkAdapter.addTalks(peopleTalks);
        recyclerView.setAdapter(peopleTalkAdapter);
        LoadMoreScrollHelper loadMoreScrollHelper = new LoadMoreScrollHelper();
        loadMoreScrollHelper.setupLoadMore(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before buildParams reads it; if the request fails, page stays
                // advanced and the retry callbacks resend that page as an append.
                page++;
                loadMoreProgress.setVisibility(View.VISIBLE);
                sendRequest("https://newsportal.example/api_portal/app-server/admin/getListPeopleTalk",
                        buildParams(filter),
                        createResponseHandler(filter, false));
            }
        });
        swipeRefresh.setRefreshing(false);
    }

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
                // first so items of the other filter do not stay visible while loading.
                page = 0;
                switch (position) {
                    case 0:
                        if (peopleTalkAdapter != null) {
                            peopleTalkAdapter.clearItems();
                        }
                        break;

                    case 1:
                        if (peopleTalkAdapter != null) {
                            peopleTalkAdapter.clearItems();
                        }
                        loadPeopleTalks("peopelTalkPublic", true);


                        break;
                    case 2:
                        if (peopleTalkAdapter != null) {
                            peopleTalkAdapter.clearItems();
                        }
                        loadPeopleTalks("peopelTalkNotPublic", true);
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
                // Reloads the selected filter from page 0. For the placeholder no request is sent,
                // so the indicator the pull turned on is switched off directly.
                switch (statusSpinner.getSelectedItemPosition()) {

                    case 0:
                        swipeRefresh.setRefreshing(false);
                        break;

                    case 1:
                        if (peopleTalkAdapter != null) {
                            peopleTalkAdapter.clearItems();
                        }
                        page = 0;
                        loadPeopleTalks("peopelTalkPublic", true);

                        break;
                    case 2:
                        if (peopleTalkAdapter != null) {
                            peopleTalkAdapter.clearItems();
                        }
                        page = 0;
                        loadPeopleTalks("peopelTalkNotPublic", true);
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
        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();
        }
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
    }


    @Override
    protected void onDestroy() {
        // Pending requests end in the handler's onError with requestCancelledError, where recreate
        // is guarded by the isFinishing and isDestroyed checks.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sync item is reported as handled with no further action; every other item goes to
        // the superclass.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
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
