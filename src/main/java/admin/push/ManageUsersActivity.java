/*
 * Shows an admin a paged list of users, fetched by POST from a server endpoint and ordered by a
 * filter picked from a toolbar spinner. Picking a filter or pulling to refresh resets page to 0
 * and calls loadUsers as a first page, while scrolling to the list's end increments page and calls
 * it as a follow-on page. Each request carries a ResponseCallback that remembers its filter and
 * mode, and on success either rebuilds the adapter through showUsers or appends to the existing
 * adapter. The page counter is shared state, read by buildParams at send time and by the
 * callbacks' retry paths. Every request is tagged with TAG so onDestroy can cancel those still
 * pending.
 */
package admin.push;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;

import app.adapter.UserAdapter;
import app.admin.data.UsersResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.User;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Implements the dialog click listener so OnClickDialog receives the action chosen in a dialog.
 */
public class ManageUsersActivity extends PermissionResultActivity implements setMyMatrialDialogClickListener {
    /**
     * Serves as both the log tag and the network request tag; the cancel in onDestroy matches only
     * requests that sendRequest tagged with it.
     */
    static final String TAG = ManageUsersActivity.class.getSimpleName();
    /**
     * Stays null when no admin is logged in, and buildParams then sends no uidAdmin parameter.
     */
    private Admin admin;
    RecyclerView recyclerView;
    TextView emptyText;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    UserAdapter userAdapter;
    private Spinner filterSpinner;

    /**
     * Index order matches the switch cases in both listeners: position 1 loads "newUsers", 2 loads
     * "mostPost", 3 loads "mostComment", and 0 clears the list without loading.
     */
    private String[] filterOptions = new String[]{
            "لطفا انتخاب کنید",
            "جدیدترین کاربران",
            "بیشترین تصویر ارسالی",
            "پر نظرترین کاربران"
    };

    /**
     * Zero-based page index, reset to 0 before each first-page load and incremented before each
     * load-more request; after two load-mores on one filter it is 2.
     */
    int page = 0;

    /**
     * Must run before setupToolbar and setupRefresh, since both dereference swipeRefresh and
     * filterSpinner.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recyclerManagerStudent);
        emptyText = findViewById(R.id.txtEmptyListStudent);
        filterSpinner = findViewById(R.id.spinner);
        progressBar = findViewById(R.id.progressBarLoadMore);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);

        // Setup refresh colors
        swipeRefresh.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3
        );
    }

    /**
     * Sends every entry of params as a form body field and hands the raw response text to
     * callback; the tag lets the whole group be cancelled later.
     */
    private void sendRequest(String url,
                             Map<String, String> params,
                             StringRequestListener callback) {

        ANRequest.PostRequestBuilder builder =
                AndroidNetworking.post(url);

        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(TAG);

        builder.build().getAsString(callback);
    }

    /**
     * For filter "mostPost" on the second page the map holds Package, uidAdmin when an admin is
     * loaded, Page "1" and Filter "mostPost".
     */
    private Map<String, String> buildParams(String filter) {

        Map<String, String> map = new HashMap<>();

        map.put("Package",
                G
                        .getContext()
                        .getPackageName());

        if (admin != null)
            map.put("uidAdmin",
                    admin.getUnique_id());

        map.put("Page",
                String.valueOf(page));

        map.put("Filter",
                filter);

        return map;
    }


    /**
     * The recreate flag becomes ResponseCallback.refresh, which decides between rebuilding the
     * list and appending to it.
     */
    private StringRequestListener createCallback(
            String filter, boolean recreate) {

        return new ResponseCallback(
                this, recreate, filter);
    }



    /**
     * Does not change page, so callers set it first; the refresh indicator turned on here is
     * turned off by the callback's success or error paths.
     */
    final void loadUsers(
            String filter,
            boolean isFirstPage) {

        swipeRefresh.setRefreshing(true);

        sendRequest(
                "https://news-portal.example/api/app-server/admin/readShowListUsers",
                buildParams(filter),
                createCallback(
                        filter,
                        isFirstPage));
    }




    /**
     * Runs for each first page and installs a new layout manager, adapter and load-more helper
     * each time, so items from an older adapter are dropped.
     */
    final void showUsers(
            List<User> users,
            final String filter) {

        recyclerView.setLayoutManager(
                new LinearLayoutManager(
                        this,
                        LinearLayoutManager.VERTICAL,
                        false));

        userAdapter =
                new UserAdapter(this, users);

        recyclerView.setAdapter(userAdapter);

        new LoadMoreScrollHelper()
                .setupLoadMore(
                        recyclerView,
                        new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Incremented before the call so buildParams sends the next page,
                                // for example 0 becomes 1.
                                page++;
                                progressBar.setVisibility(
                                        View.VISIBLE);
                                loadUsers(
                                        filter,
                                        false);
                            }
                        });

        // Turns off the indicator set by loadUsers or setupFilterSpinner once the new adapter is
        // in place.
        swipeRefresh.setRefreshing(false);
    }


    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupFilterSpinner();
    }

    /**
     * Order matters: views are looked up first, then the toolbar sets up the spinner, then the
     * refresh listener is attached.
     */
    private void setupViews() {
        initViews();
        setupToolbar();
        setupRefresh();
    }

    private void setupFilterSpinner() {
        // Turned on before the spinner listener is attached; onCreate turns it off again right
        // after setupViews returns.
        swipeRefresh.setRefreshing(true);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.row_spinner, filterOptions);
        filterSpinner.setAdapter(spinnerAdapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int itemPositionOfAdapter, long l) {
                // A changed filter always restarts from the first page so the new request asks for
                // page 0.
                page = 0;
                switch (itemPositionOfAdapter) {
                    // Position 0 only empties the list and sends no request.
                    case 0: {
                        if (userAdapter != null)
                            userAdapter.clearItems();

                        break;
                    }
                    case 1: {
                        if (userAdapter != null)
                            userAdapter.clearItems();

                        loadUsers("newUsers", true);
                        break;
                    }
                    case 2: {
                        if (userAdapter != null)
                            userAdapter.clearItems();

                        loadUsers("mostPost", true);
                        break;
                    }
                    case 3: {
                        if (userAdapter != null)
                            userAdapter.clearItems();

                        loadUsers("mostComment", true);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                // Refresh repeats the filter currently selected in the spinner rather than one
                // stored from the last request.
                switch (filterSpinner.getSelectedItemPosition()) {
                    case 0: {
                        if (userAdapter != null)
                            userAdapter.clearItems();
                        // No request is sent for position 0, so the indicator started by the swipe
                        // has to be stopped here.
                        swipeRefresh.setRefreshing(false);
                        break;
                    }
                    case 1: {
                        if (userAdapter != null)
                            userAdapter.clearItems();
                        loadUsers("newUsers", true);
                        break;
                    }
                    case 2: {
                        if (userAdapter != null)
                            userAdapter.clearItems();
                        loadUsers("mostPost", true);

                        break;
                    }
                    case 3: {
                        if (userAdapter != null)
                            userAdapter.clearItems();
                        loadUsers("mostComment", true);

                        break;
                    }
                }
            }
        });
    }


    @Override
    public void OnClickDialog(int toInt) {
        switch (toInt) {
            case 1:
                LoadingDialog.show(this,
                        getString(R.string.label_setMessage_Dialog)
                        , false);
                PermissionHelper permissionHelper = new PermissionHelper();
                permissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied() {
                                LoadingDialog.dismiss();
                                Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override public void onBackPressed() { super.onBackPressed(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_user);
        // The admin is read from the local database only when preferences report an admin login,
        // otherwise it stays null.
        if (G.getPrefManager().isLoggedInAdmin())
            this.admin = G.getAdminDbHelper().getAdmin();

        setupViews();
        swipeRefresh.setRefreshing(false);
    }




    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops tagged requests; the callback's cancelled branch
        // checks isFinishing and isDestroyed before recreating the activity.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Static so it holds the activity only through the explicit owner field; filter and refresh
     * are fixed for the one request it serves.
     */
    private static class ResponseCallback
            implements StringRequestListener {

        final ManageUsersActivity owner;
        final boolean refresh;
        final String filter;


        ResponseCallback(
                ManageUsersActivity owner,
                boolean refresh,
                String filter) {

            this.owner = owner;
            this.refresh = refresh;
            this.filter = filter;
        }

        @Override
        public void onError(ANError error) {

            // A cancelled request recreates the activity only if it is still live; any exception
            // thrown by recreate is logged and swallowed.
            if (error.getErrorDetail() != null &&
                    error.getErrorDetail()
                            .equals("requestCancelledError")) {

                try {
                    if (!owner.isFinishing() && !owner.isDestroyed()) {
                        owner.recreate();
                    }
                } catch (Exception e) {
                    Log.e(TAG,"onError: ",e);
                }

            } else {

                // Any other error stops both progress indicators, but only a connectionError
                // offers a retry dialog; other error details end without a message.
                owner.progressBar.setVisibility(View.GONE);
                owner.swipeRefresh.setRefreshing(false);

                if (error.getErrorDetail() != null &&
                        error.getErrorDetail()
                                .equals("connectionError")) {

                    G.showRetryDialog(
                            owner,
                            owner.getString(R.string.error_conction_internet),
                            true,
                            new RetryOnConnectionError(this));
                }
            }
        }

        @Override
        public void onResponse(String response) {
            try {
                // Skips all view updates once the activity is destroyed, since the response can
                // arrive after that.
                if (!owner.isDestroyed()) {

                    owner.progressBar.setVisibility(View.GONE);
                    owner.swipeRefresh.setRefreshing(false);

                    final UsersResponse parse = G.getGson().fromJson(response, UsersResponse.class);
                    // A false error flag means success; a first-page response rebuilds the list
                    // and a follow-on page is appended, and is dropped if no adapter exists yet.
                    if (!parse.getErrorUsers()) {
                        owner.recyclerView.setVisibility(View.VISIBLE);
                        owner.emptyText.setVisibility(View.INVISIBLE);

                        if (refresh) {
                            owner.showUsers(parse.getUsers(), filter);
                        }else{
                            if (owner.userAdapter != null)
                                owner.userAdapter.addUsers(parse.getUsers());
                        }

                    } else {

                        // The empty-state message replaces the list only while page is 0 and only
                        // under the size check shown; on later pages the current list stays
                        // visible.
                        if (parse.getUsers().size() > 0 && owner.page == 0) {
                            owner.emptyText.setVisibility(View.VISIBLE);
                            owner.recyclerView.setVisibility(View.INVISIBLE);
                            owner.emptyText.setText("اطلاعاتی موجود نیست.");
                        }


                    }
                }
            } catch (Exception e) {
                // Parse failures and null fields in the response land here. The retry then reloads
                // the current page in the same mode as the failed request.
                Log.e(TAG, " error onResponse : " + e);
                // The toast shows the exception text, and the retry dialog reuses the connection
                // error message.
                Toast.makeText(G.getContext(), "error onResponse " + e, Toast.LENGTH_SHORT).show();
                G.showRetryDialog(
                        owner,
                        owner.getString(R.string.error_conction_internet),
                        true,
                        new ReloadOnFailure(this));
            }
        }

        /**
         * Inner class of ResponseCallback that picks the reload mode from the activity's current
         * page; a failure while loading page 3 keeps page 3 and appends that page on retry, while
         * page 0 rebuilds the list.
         */
        class RetryOnConnectionError
                implements G.ConfirmCallback {

            private final ResponseCallback callback;

            RetryOnConnectionError(
                    ResponseCallback callback) {

                this.callback = callback;
            }

            @Override
            public void onConfirm() {

                if (callback.owner.page == 0) {

                    callback.owner
                            .loadUsers(
                                    callback.filter,
                                    true);

                } else {

                    callback.owner
                            .loadUsers(
                                    callback.filter,
                                    false);
                }
            }
        }

        /**
         * Unlike RetryOnConnectionError, the reload mode comes from the failed request's own
         * refresh flag rather than from the page value.
         */
        class ReloadOnFailure
                implements G.ConfirmCallback {

            private final ResponseCallback callback;

            ReloadOnFailure(
                    ResponseCallback callback) {

                this.callback = callback;
            }

            @Override
            public void onConfirm() {

                // Rebuilds the list when the failed request was a first page, otherwise appends,
                // and keeps the current page value.
                callback.owner
                        .loadUsers(
                                callback.filter,
                                callback.refresh);
            }
        }


    }
}
