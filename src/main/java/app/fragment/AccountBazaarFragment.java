/*
 * Shows the signed-in user's bazaar listings in a paged list with pull-to-refresh, load-more and
 * an empty-state retry. loadBazaars builds POST parameters from the shared page counter and the
 * stored user, then sends them tagged with TAG. Its listener builds a fresh adapter through
 * showBazaars on a first request and appends items for later pages. Refresh and the empty-view
 * retry clear the adapter and reset page before asking for a first request again. A local
 * broadcast receiver, created in onCreateView and registered in onResume, writes edits made
 * elsewhere into the adapter by position, and onDestroyView cancels in-flight requests by tag.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.BazaarAccountAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;
import app.network.BazaarResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class AccountBazaarFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Zero-based page index sent as "Page". Load-more raises it before requesting, so the second
     * request sends "1". Refresh, the empty-view retry and onDestroy, onDestroyView and onDetach
     * set it back to 0.
     */
    private int page = 0;
    /**
     * Serves both as the log tag and as the request tag that onDestroyView cancels by. The simple
     * class name is the same for every instance of this fragment, so one cancel reaches requests
     * from all of them.
     */
    private static final String TAG = AccountBazaarFragment.class.getSimpleName();

    private View rootView;
    /**
     * Replaced from each successful first-request response; load-more responses leave this list
     * and categories as they are.
     */
    private List<LocationBaazar> locations = new ArrayList<>();
    private List<CategoryBaazar> categories = new ArrayList<>();
    /**
     * Stays null until the first successful first-request response reaches showBazaars, which is
     * why the receiver, refresh, retry and append paths all check it.
     */
    private BazaarAccountAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar, loadMoreProgress;
    private ConstraintLayout emptyLayout;
    private TextView emptyText;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout frameLayout;
    // receives the details of an edited item
    private BroadcastReceiver editReceiver;

    public AccountBazaarFragment() {
    }


    /**
     * create edit item receiver
     */
    private void createEditReceiver() {
        // onResume registers whatever this field holds, so it must be assigned before then.
        editReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without extras is ignored, so no item is touched.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    // get item info
                    int position = bundle.getInt("Position");
                    // These keys, including the spelling "Titel", must match the extras the sender
                    // puts in. A missing string key yields null, and the position read above falls
                    // back to 0 when absent, so such a broadcast updates the first item.
                    String itemTitle = bundle.getString("Titel");
                    String itemPrice = bundle.getString("Price");
                    String itemCat = bundle.getString("Category");
                    String itemSubCat = bundle.getString("SubCategory");
                    ArrayList<String> images = bundle.getStringArrayList("Image");

                    // update item in adapter and refresh it
                    if (adapter != null) {
                        // The item data is changed first and the list is redrawn after, so the
                        // redraw shows the new values.
                        adapter.updateItemDetails(position, itemTitle, itemCat, itemSubCat, itemPrice, images);
                        adapter.refreshItems();
                    }
                }
            }
        };
    }

    /**
     * bind view with initializing
     */
    private void bindViews() {
        emptyText = rootView.findViewById(R.id.refreshEmpty);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);

        progressBar = rootView.findViewById(R.id.progressBar);
        loadMoreProgress = rootView.findViewById(R.id.progressBarLoadMore);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        emptyLayout = rootView.findViewById(R.id.linerLayoutEmptyList);
        frameLayout = rootView.findViewById(R.id.frameLayout);

    }

    /**
     * send request to server with Network package
     * @param url request url
     * @param params contains parameter will send
     * @param responseListener response listener
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener responseListener) {
        // Posts params as form body fields and hands the raw response body as a string to
        // responseListener. The TAG tag is what lets onDestroyView cancel it.
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(AccountBazaarFragment.TAG);
        requestBuilder.build().getAsString(responseListener);
    }

    /**
     * Example: a first load with a stored id sends Package, Page "0", IdUser, Tel, Email and Start
     * "1". The first load-more then sends the same keys with Page "1" and no Start.
     */
    private Map<String, String> buildParams(boolean start) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(page));

        // IdUser is left out entirely when no bazaar id is stored, rather than sent empty.
        if ((G.getPrefManager().getIdBazaar() != null))
            params.put("IdUser", G.getPrefManager().getIdBazaar());

        /*new account params*/
        if (G.getPrefManager().getUser().getPhone() != null)
            params.put("Tel", G.getPrefManager().getUser().getPhone());
        else
            params.put("Tel", "");
        // Tel above and Email here are always sent, as an empty string when the user has no value,
        // so the request always carries both keys.
        if (G.getPrefManager().getUser().getEmail() != null)
            params.put("Email", G.getPrefManager().getUser().getEmail());
        else
            params.put("Email", "");

        // Only first requests carry Start, so the server can tell a fresh list from a later page.
        if (start)
            params.put("Start", "1");

        return params;
    }

    private StringRequestListener createResponseListener(boolean firstRequest) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Both progress indicators and the refresh spinner are hidden for every kind of
                // failure before any dialog is chosen.
                progressBar.setVisibility(View.GONE);
                loadMoreProgress.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                // A nonzero getErrorCode() shows a retry dialog with that value in its message. Otherwise
                // only a getErrorDetail() equal to "connectionError" gets a dialog, and any other failure just
                // hides the progress indicators.
                if (anError.getErrorCode() != 0) {
                    // The retry reloads from scratch when page is 0, rebuilding the adapter.
                    // Otherwise it requests the current page again, because a failed load-more
                    // leaves page raised. Example: a failure on page 2 retries page 2 without
                    // Start.
                    G.showRetryDialog(getActivity(),
                            "خطا در سرور( خطا " + anError.getErrorCode() + ")", false, new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    swipeRefresh.setRefreshing(true);
                                    if (page == 0)
                                        loadBazaars(true);
                                    else
                                        loadBazaars(false);
                                }
                            });
                } else {
                    // The null check guards the equals call, since a failure may carry no detail
                    // text.
                    if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        G.showRetryDialog(getActivity(),
                                getString(R.string.error_conction_internet),
                                false,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        swipeRefresh.setRefreshing(true);
                                        if (page == 0)
                                            loadBazaars(true);
                                        else
                                            loadBazaars(false);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                loadMoreProgress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);


                try {
                    // A body that cannot be parsed throws here and lands in the catch below, which
                    // offers a retry.
                    BazaarResponse bazaarResponse = G.getGson().fromJson(response, BazaarResponse.class);

                    if (!bazaarResponse.hasError()) {
                        recyclerView.setVisibility(View.VISIBLE);

                        // A first request replaces the adapter, layout manager and scroll listener
                        // through showBazaars, while later pages only append.
                        if (firstRequest) {
                            /*this categories and locations get from first request*/
                            categories = bazaarResponse.getCategories();
                            locations = bazaarResponse.getLocations();
                            showBazaars(bazaarResponse.getBazaars());
                        } else {
                            if (adapter != null) {
                                adapter.addItems(bazaarResponse.getBazaars());
                            }
                        }

                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }

                    // The empty view appears only when the first page reports an error. An error
                    // on a later page hides the empty view and keeps the list already shown.
                    // Example: hasError on page 3 leaves the recycler view as it was.
                    if (bazaarResponse.hasError() && page == 0) {
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any exception while parsing or updating views is logged and toasted, then
                    // offers the same page-based retry as onError.
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "error onResponse " + e, Toast.LENGTH_SHORT).show();
                    G.showRetryDialog(getActivity(), getString(R.string.error_conction_internet), true, new G.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            swipeRefresh.setRefreshing(true);
                            if (page == 0)
                                loadBazaars(true);
                            else
                                loadBazaars(false);
                        }
                    });
                }
            }
        };
    }

    /**
     * load bazaars which user created
     * @param firstRequest for determine, is first request or not
     */
    private void loadBazaars(boolean firstRequest) {
        // The firstRequest flag decides both whether Start is sent and how the response is
        // applied.
        Map<String, String> params = buildParams(firstRequest);
        sendRequest("https://app-server.example/api_portal/api_bazar/service/readListBazaarAccount", params, createResponseListener(firstRequest));
    }

    @SuppressLint("WrongConstant")
    private void showBazaars(List<Bazaar> items) {
        // A new vertical layout manager and a new adapter are created on each first request, so a
        // refreshed list fully replaces the old one.
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(
                getActivity(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false));

        adapter = new BazaarAccountAdapter(getActivity());

        // fill adapter with the first page
        adapter.addItems(items);

        recyclerView.setAdapter(adapter);

        // page is raised before the request so it carries the next index. Example: after the first
        // page (0), the first scroll sends Page "1" and its items are appended.
        new LoadMoreScrollHelper().setupLoadMore(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadBazaars(false);
            }
        });
        // Stops the pull-to-refresh spinner once the first page is on screen.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * initialize views and implemented listeners
     */
    private void initView() {
        // bindViews must run first, because the refresh listener is attached to the swipeRefresh
        // it finds.
        bindViews();
        setupRefreshListener();
    }

    /**
     * setup refresh implemented
     */
    private void setupRefreshListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                // page goes back to 0 before the request so it asks for the first page again, and
                // the old items are cleared while it loads.
                page = 0;
                if (adapter != null) adapter.clearItems();
                loadBazaars(true);
            }
        });
    }

    /**
     * register edit item receiver
     */
    @Override
    public void onResume() {
        super.onResume();

        // The action string must match the one the edit screen broadcasts. onDestroy removes this same
        // editReceiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(editReceiver);
        // The receiver is removed before it is added, so repeated resumes keep one registration
        // instead of stacking a second one.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                (editReceiver), new IntentFilter("DordaNor.EditComplete"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The empty-view text acts as a retry: it shows the main progress bar, hides the empty
            // view and starts over from page 0 as a first request.
            case R.id.refreshEmpty:
                progressBar.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                page = 0;
                if (adapter != null) adapter.clearItems();
                loadBazaars(true);
                break;
        }
    }

    /**
     * creating views
     * @param inflater xml inflater
     * @param container parent group
     * @param savedInstanceState saved state
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before anything below touches the bound views.
        rootView = inflater.inflate(R.layout.fragment_list_manager_account, container, false);
        initView(); // initializing
        // finish() does not return from this method, so the view setup and first load below still
        // run.
        if (!G.getPrefManager().isLoggedIn())
            getActivity().finish();

        emptyText.setOnClickListener(this);
        // The first load starts before the receiver exists, which holds because the receiver is
        // only registered later, in onResume.
        loadBazaars(true); // load bazaar list
        createEditReceiver();

        /**
         * set the dark theme for target view in enabled dark mode
         */
        if (G.getPrefManager().isMode()) {
            // In dark mode both containers get a black background.
            coordinatorLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.black));
            frameLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.black));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // unregister receivers
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(editReceiver);

        // editReceiver is removed before super.onDestroy(), and page is reset so a new view starts again
        // from page 0.
        super.onDestroy();

        page = 0;
    }

    @Override
    public void onDestroyView() {
        // Cancels every request tagged TAG before the view is torn down, since the listeners write
        // to this view's widgets.
        AndroidNetworking.cancel(AccountBazaarFragment.TAG);
        super.onDestroyView();
        // page is reset here and again in onDetach and onDestroy, so whichever of them runs leaves
        // the next view starting from page 0.
        page = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        page = 0;
    }
}
