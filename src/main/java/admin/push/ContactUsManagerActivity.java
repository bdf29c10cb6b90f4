/*
 * Admin screen that lists contact-us messages, fetched page by page with POST requests and shown
 * in a RecyclerView with pull to refresh and load more. onCreate starts a fresh load of page 0
 * right away. Swiping resets page to 0, clears the adapter and loads again. The listener from
 * createResponseListener either builds a new adapter through showContacts (condition true) or
 * appends to the existing one (false). showContacts attaches a scroll helper whose load-more
 * increments page and requests the next page. Dialog clicks also reach this activity through
 * OnClickDialog.
 */
package admin.push;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;

import app.adapter.ContactUsAdapter;
import app.admin.data.ContactUsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.LoadingDialog;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.interfaces.setMyMatrialDialogClickListener;
import ir.dordanor.app.model.ContactUs;
import ir.dordanor.app.model.modelAdmin.Admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class ContactUsManagerActivity extends PermissionResultActivity implements setMyMatrialDialogClickListener {

    private RecyclerView contactList;
    private TextView emptyText;
    private SwipeRefreshLayout refreshLayout;
    private ContactUsAdapter adapter;
    private Admin admin;
    /**
     * Zero-based page sent as the Page parameter. The refresh, load-more and retry paths all share
     * it, and a confirmed retry reads it to choose between rebuilding (0) and appending.
     */
    private int page = 0;
    /**
     * Passed to setTag(...) and to AndroidNetworking.cancel in onDestroy, so both must get the same value.
     */
    private static final String TAG = CommentsManagerActivity.class.getSimpleName();
    private ProgressBar loadMoreProgress;

    private void initViews() {
        contactList = findViewById(R.id.recyclerManager);
        emptyText = findViewById(R.id.txtEmptyList);
        loadMoreProgress = findViewById(R.id.progressBarLoadMore);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
    }


    private void initialize() {
        // initViews must run first, because setupRefresh calls refreshLayout directly and would
        // otherwise find it null.
        initViews();
        setupToolbar();
        setupRefresh();
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and empties the list at once; the rows are rebuilt through
                // showContacts when the response arrives.
                page = 0;
                if (adapter != null)
                    adapter.clearItems();
                loadContacts(true);
            }
        });
    }


    /**
     * Sends the form-encoded POST tagged with TAG, which is what onDestroy cancels by. The
     * listener receives the body as a string.
     */
    private void requestContacts(String url, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(responseListener);
    }

    /**
     * Unlike the comments screen, there is no Filter parameter. Page is read when the request is
     * built: Page=0 from onCreate, then Page=1 after the first load-more.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (admin != null)
            params.put("uidAdmin", admin.getUnique_id());
        params.put("Page", String.valueOf(page));
        return params;
    }


    /**
     * condition true makes a successful response rebuild the list via showContacts; false appends
     * to adapter. Retry dialogs read page when they are confirmed, not when this listener was
     * created.
     */
    private StringRequestListener createResponseListener(boolean condition) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A request cancelled by tag recreates the activity, but only while it is neither
                // finishing nor destroyed; any exception from recreate is only logged.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "onError: ", ex);
                    }
                } else {
                    loadMoreProgress.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    Log.i(TAG, "onError: " + error.getResponse());


                    // Only connectionError gets a retry dialog. Any other error just stops both
                    // indicators and logs the response.
                    if (error.getErrorDetail() != null) {
                        if (error.getErrorDetail().equals("connectionError")) {
                            G.showRetryDialog(ContactUsManagerActivity.this, ContactUsManagerActivity.this.getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // Example: a failed load-more for Page=2 leaves page at 2, so
                                    // the retry resends Page=2 and appends.
                                    if (page == 0) {
                                        loadContacts(true);
                                    } else {
                                        loadContacts(false);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onResponse(String json) {
                Log.i(TAG, "onResponse: " + json);
                try {
                    // A response that arrives after the activity is destroyed is ignored.
                    if (!isDestroyed()) {
                        loadMoreProgress.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        ContactUsResponse parse = G.getGson().fromJson(json, ContactUsResponse.class);
                        if (!parse.getErrorContactUs()) {
                            contactList.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.INVISIBLE);
                            // A fresh load builds the list, a load-more appends to it
                            if (condition) {
                                showContacts(parse.getContactUsList());
                            } else {
                                if (adapter != null)
                                    adapter.addItems(parse.getContactUsList());
                            }

                        } else if (parse.getContactUsList().get(0).getError()) {
                            // This runs when the error flag is set and the first returned item
                            // reports an error; an empty or missing list throws instead and lands
                            // in the catch. Only page 0 replaces the list with the empty message,
                            // so a failed later page keeps the earlier rows.
                            if (page == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                contactList.setVisibility(View.INVISIBLE);
                                emptyText.setText("اطلاعاتی موجود نیست.");
                            }
                        }

                    }


                } catch (Exception ex) {
                    Log.e(TAG, " error onResponse : " + ex);
                    Toast.makeText(G.getContext(), "error onResponse " + ex, Toast.LENGTH_SHORT).show();
                    G.showRetryDialog(ContactUsManagerActivity.this, ContactUsManagerActivity.this.getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            if (page == 0) {
                                loadContacts(true);
                            } else {
                                loadContacts(false);
                            }
                        }
                    });

                }
            }
        };

    }


    /**
     * Starts the refresh indicator and requests the current page, so callers set page first.
     */
    private void loadContacts(boolean condition) {
        refreshLayout.setRefreshing(true);
        requestContacts("https://newsportal.example/api_portal/app-server/admin/readShowListContactUs", buildParams(), createResponseListener(condition));
    }

    @SuppressLint("WrongConstant")
    private void showContacts(List<ContactUs> commentsList) {
        this.contactList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ContactUsAdapter(this);
        adapter.addItems(commentsList);
        this.contactList.setAdapter(adapter);

        new LoadMoreScrollHelper().setupLoadMore(this.contactList, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is incremented before buildParams reads it, so the first load-more after
                // onCreate's page-0 load requests Page=1.
                page++;
                loadMoreProgress.setVisibility(View.VISIBLE);
                requestContacts("https://newsportal.example/api_portal/app-server/admin/readShowListContactUs", buildParams(), createResponseListener(false));
            }
        });

        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_contact_us);


        if (G.getPrefManager().isLoggedInAdmin()) {
            admin = G.getAdminDbHelper().getAdmin();
        }
        initialize();
        // Loads page 0 immediately, whereas the comments screen waits for a filter choice.
        loadContacts(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Also cancels requests from CommentsManagerActivity, since both activities use the same
        // tag string.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public void OnClickDialog(int position) {
        // Only position 1 reacts, by showing LoadingDialog with the label_setMessage_Dialog text;
        // other positions are ignored.
        if (position == 1) {
            LoadingDialog.show(this, getString(R.string.label_setMessage_Dialog), false);
        }
    }
}
