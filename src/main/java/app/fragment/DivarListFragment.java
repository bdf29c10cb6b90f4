/*
 * Shows a paged, filterable list of classified ads loaded by POST requests, with filter bars for
 * location, category and plan type, pull-to-refresh and a night-mode background switch.
 * reloadFirstPage resets paging, bumps requestGeneration and picks the filter endpoint when any
 * filter id or planType is set, or the default endpoint otherwise; loadNextPage does the same for
 * later pages. Each response listener keeps the generation it was created with and drops results
 * once a newer reload has started. handleSuccess rebuilds the list through setupList or appends to
 * the adapter. The location and category lists from start responses are cached for the picker
 * sheets and the add-ad screen.
 */
package app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.dialog.CategoryPickerSheet2;
import app.dialog.LocationPickerSheet;
import app.network.BazaarResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.AddDivarActivity;
import ir.dordanor.app.adapter.BazaarAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.helper.ScrollVisibilityListener;
import ir.dordanor.app.interfaces.OnSelectItemCategoryBaazar;
import ir.dordanor.app.interfaces.OnSelectItemLocationBaazar;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Acts as its own click listener for the filter bars, the add button and the empty-state text, and
 * as the callback target for both picker sheets and for the adapter's retry footer.
 */
public class DivarListFragment extends Fragment implements View.OnClickListener,
        OnSelectItemLocationBaazar, OnSelectItemCategoryBaazar, PaginationAdapterCallback {

    /**
     * Used as the log tag and as the tag on every request this fragment sends.
     */
    private static final String TAG = DivarListFragment.class.getSimpleName();

    /**
     * Checked in setUserVisibleHint before it posts a first-page load.
     */
    private boolean initialLoadDone = false;
    /**
     * Kept so setupList can remove the old divider before adding a new one; without that, each
     * rebuild would stack another divider on the list.
     */
    private RecyclerView.ItemDecoration listDivider;
    /**
     * Kept for the same reason as listDivider: each rebuild would otherwise leave the old listener
     * attached, and one scroll to the end would request several pages.
     */
    private RecyclerView.OnScrollListener paginationListener;
    /**
     * Incremented only by reloadFirstPage, never by loadNextPage. Listeners compare it with their
     * captured copy, so responses to requests sent before the latest reload, next-page requests
     * included, are ignored.
     */
    private int requestGeneration;

    private View rootView;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private BroadcastReceiver nightModeReceiver;
    private LinearLayoutCompat topFilterLayout, secondFilterLayout;
    private ConstraintLayout stateLayout, categoryLayout, typeLayout;
    private TextView locationTextView, categoryTextView, typeTextView, addBazaarButton;
    /**
     * Replaced as a whole by the lists in start responses; onClick casts it to ArrayList, so it
     * must hold an ArrayList when the add button is tapped.
     */
    private List<LocationBaazar> locations = new ArrayList<>();
    private List<CategoryBaazar> categories = new ArrayList<>();
    /**
     * True while the top filter bar is shown and its three buttons are clickable.
     */
    private boolean filtersEnabled = true;

    private ConstraintLayout networkErrorLayout;
    private ConstraintLayout emptyListLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView refreshEmptyText;
    private BazaarAdapter adapter;
    /**
     * Zero means no filter for each id. onSelectCategory leaves at most one of the three category
     * ids nonzero, and onSelectLocation at most one of stateId and cityId.
     */
    private int stateId, cityId, subCategoryId, parentSubCategoryId, categoryId;
    /**
     * Empty means no plan filter. Any nonempty value, "all" included, sends requests to the filter
     * endpoint with a Plan parameter.
     */
    private String planType = "";
    /**
     * Set by the pagination listener before a page request and cleared only when a later page
     * succeeds or reloadFirstPage runs. A failed page therefore keeps further pages from loading
     * until it is retried.
     */
    private boolean isLoading = false;
    /**
     * Set when the server reports an empty result, which stops the pagination listener; reset by
     * reloadFirstPage.
     */
    private boolean isLastPage = false;
    /**
     * Blocks repeated pull-to-refresh reloads until handleSuccess or handleError clears it.
     */
    private boolean isRefreshing;
    private ShimmerFrameLayout shimmerView;

    private static final int INITIAL_PAGE = 0;
    /**
     * Advanced before each next-page request, so the request carries the new number.
     */
    private int currentPage = INITIAL_PAGE;

    public DivarListFragment() {
    }

    /**
     * Builds a fresh one-column layout manager and adapter on each call, so previous items are
     * dropped. It also replaces the divider and the pagination listener, whose callbacks read this
     * fragment's isLoading and isLastPage fields.
     */
    private void setupList(List<Bazaar> list, String type, String picAdvertising, String urlAdvertising, String activeAdvertising) {
        RtlGridLayoutManager lLayout = new RtlGridLayoutManager(getActivity(),1 , RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(lLayout);
        adapter = new BazaarAdapter(getActivity(), this);
        // The ad banner is set only for the exact string "1"; null or any other value clears it.
        if (activeAdvertising!=null && activeAdvertising.equals("1"))
            adapter.setAdData(picAdvertising,urlAdvertising);
        else adapter.setAdData(null,null);

        adapter.addItems(list);
        recyclerView.setAdapter(adapter);

        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height))
                .setColor(getResources().getColor(R.color.color_news_detail_divider_top))
                .setShowLastDivider(true)
                .build();

        if (listDivider != null) recyclerView.removeItemDecoration(listDivider);
        listDivider = divider;
        recyclerView.addItemDecoration(divider);

        if (paginationListener != null) recyclerView.removeOnScrollListener(paginationListener);
        paginationListener = new PaginationScrollListener(lLayout) {
            @Override
            protected void loadMoreItems() {

                // Marks loading before sending so further scrolling does not queue another page
                // while this one is pending. The page advances first: after page 0, the first
                // scroll to the end sends Page=1.
                isLoading = true;
                currentPage += 1;
                loadNextPage();

            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                // Reads the field live, so the resets in reloadFirstPage and the end flag from
                // handleSuccess take effect without rebuilding the listener.
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        };
        recyclerView.addOnScrollListener(paginationListener);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; reloadFirstPage shows the shimmer as the progress
                // indicator instead.
                swipeRefreshLayout.setRefreshing(false);
                if(!isRefreshing){
                    isRefreshing = true;
                    reloadFirstPage();
                }
            }
        });
    }

    private void registerNightModeReceiver() {
        // Created in onCreateView and registered in onResume. On the night action it uses black
        // when the preference mode is on and the theme background color otherwise, then asks the
        // adapter to redraw its rows.
        nightModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("DordaNor.setNight")) {
                    if (G.getPrefManager().isMode()) {
                        recyclerView.setBackgroundColor(Color.BLACK);
                        coordinatorLayout.setBackgroundColor(Color.BLACK);
                    } else {
                        recyclerView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
                        coordinatorLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgrand));
                    }
                    if (adapter != null)
                        adapter.refresh();
                }
            }
        };
    }

    /**
     * Must run right after rootView is inflated, since every later setup step and handler uses
     * these fields.
     */
    private void bindViews() {
        shimmerView = rootView.findViewById(R.id.shimmer_view_container);
        networkErrorLayout = rootView.findViewById(R.id.layout_network_error);
        addBazaarButton = (TextView) rootView.findViewById(R.id.fabAddBaazar);
        locationTextView = (TextView) rootView.findViewById(R.id.myTextViewLight3);
        categoryTextView = (TextView) rootView.findViewById(R.id.myTextViewLight7);
        typeTextView = (TextView) rootView.findViewById(R.id.myTextViewLight8);
        stateLayout = (ConstraintLayout) rootView.findViewById(R.id.constraintLayoutState);
        typeLayout = (ConstraintLayout) rootView.findViewById(R.id.constraintLayoutType);
        categoryLayout = (ConstraintLayout) rootView.findViewById(R.id.constraintLayoutCategory);
        topFilterLayout = (LinearLayoutCompat) rootView.findViewById(R.id.linearLayout);
        secondFilterLayout = (LinearLayoutCompat) rootView.findViewById(R.id.linearLayout2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewListBaazae);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutListVideo);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.CoordinatorLayout);

        emptyListLayout = rootView.findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyText = rootView.findViewById(R.id.refreshEmpty);
        swipeRefreshLayout.setColorSchemeResources(R.color.gplus_color_1,
                R.color.gplus_color_2, R.color.gplus_color_3, R.color.gplus_color_4,
                R.color.deep_orange_A200);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
    }

    /**
     * Hides the refresh spinner, posts params as form fields at low priority and delivers the body
     * as a String to listener.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        swipeRefreshLayout.setRefreshing(false);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        request.addBodyParameter(params);
        request.setPriority(Priority.LOW);
        request.setTag(TAG);
        request.build().getAsString(listener);
    }

    /**
     * Page is always sent. Start is sent with its boolean value only on a start request or while
     * the page is 0: a first load sends Page=0 and Start=true, and the next page sends Page=1 with
     * no Start. Each filter id is added only when positive, and Plan only when nonempty.
     */
    private Map<String, String> buildFilterParams(boolean isStart) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        if (isStart || currentPage == 0) params.put("Start", String.valueOf(isStart));

        if (parentSubCategoryId > 0) params.put("ParentSubcategory", String.valueOf(parentSubCategoryId));
        if (categoryId > 0) params.put("Category", String.valueOf(categoryId));
        if (subCategoryId > 0) params.put("SubCategory", String.valueOf(subCategoryId));
        if (cityId > 0) params.put("City", String.valueOf(cityId));
        if (stateId > 0) params.put("State", String.valueOf(stateId));
        if (!planType.equals("")) params.put("Plan", planType);

        return params;
    }

    /**
     * Same paging fields as buildFilterParams, with no filters.
     */
    private Map<String, String> buildDefaultParams(boolean isStart) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        if (isStart || currentPage == 0) params.put("Start", String.valueOf(isStart));
        return params;
    }

    // ───────────────────────────────────────────────
    // Load states
    // ───────────────────────────────────────────────

    private void reloadFirstPage() {
        // The page reset and generation bump come before the request, so responses still in flight
        // from older requests are discarded. Clearing isLastPage and isLoading below lets
        // pagination start again on the new list.
        currentPage = INITIAL_PAGE;
        requestGeneration++;
        if (adapter != null) adapter.clearItems();
        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        isLastPage = false;
        isLoading = false;

        // The type string passed here decides in handleSuccess whether the cached picker data is
        // replaced. Only unfiltered start responses replace it.
        if (parentSubCategoryId > 0 || categoryId > 0 || subCategoryId > 0
                || cityId > 0 || stateId > 0 || !planType.equals("")) {
            sendRequest("https://api.example/api_app/api_bazar/service/getFilterList",
                    buildFilterParams(true), createResponseListener(true, "filter"));
        } else {
            sendRequest("https://api.example/api_app/api_bazar/service/readAllDivarList",
                    buildDefaultParams(true), createResponseListener(true, "defult"));
        }
    }

    /**
     * Uses the current filter state and currentPage as already set by the caller, and leaves
     * requestGeneration alone, so it stays valid until the next reload.
     */
    private void loadNextPage() {
        if (parentSubCategoryId > 0 || categoryId > 0 || subCategoryId > 0
                || cityId > 0 || stateId > 0 || !planType.equals("")) {
            sendRequest("https://api.example/api_app/api_bazar/service/getFilterList",
                    buildFilterParams(false), createResponseListener(false, "filter"));
        } else {
            sendRequest("https://api.example/api_app/api_bazar/service/readAllDivarList",
                    buildDefaultParams(false), createResponseListener(false, "defult"));
        }
    }

    private StringRequestListener createResponseListener(final boolean isStart, final String type) {
        // Captured when the listener is built, which happens as the request is sent. For example,
        // a reload sets generation 3, then a filter change raises it to 4, and a late response to
        // the generation-3 request is dropped.
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                if (generation != requestGeneration) return;
                handleError(error);
            }

            @Override
            public void onResponse(String response) {
                if (generation != requestGeneration) return;
                handleSuccess(response, isStart, type);
            }
        };
    }

    // ───────────────────────────────────────────────
    // Lifecycle
    // ───────────────────────────────────────────────

    @Override
    public void onPause() {
        // Paired with the restart in onResume so the shimmer does not animate while the fragment
        // is paused.
        shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs once per view lifetime. onDestroyView resets initialLoadDone, so the next visible state loads
        // again. The reload is posted rather than run inline, and the flag is set only when the
        // posted task runs.
        if (isVisibleToUser && !initialLoadDone) {
            G.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    reloadFirstPage();
                    initialLoadDone = true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Restarts the shimmer stopped in onPause, even when it is hidden.
        shimmerView.startShimmer();
        super.onResume();
        // The receiver registered here is removed before registering again and in onDestroyView.
        // Each registration needs a matching unregister.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(nightModeReceiver);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(nightModeReceiver, new IntentFilter("DordaNor.setNight"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAddBaazar:
                // Without a login a login dialog is shown; otherwise the add-ad screen gets the
                // cached category and location lists as parcelable extras.
                if (!G.getPrefManager().isLoggedIn()) {
                    G.showLoginDialog(getActivity(), "برای ارسال آگهی باید وارد حساب کاربری خود شوید.");
                } else {
                    Intent intent = new Intent(getActivity(), AddDivarActivity.class);
                    intent.putParcelableArrayListExtra("Category", (ArrayList<? extends Parcelable>) categories);
                    intent.putParcelableArrayListExtra("Location", (ArrayList<? extends Parcelable>) locations);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.constraintLayoutState:
                // The picker opens only after a response has filled the list; a null or empty list
                // makes the tap do nothing.
                if (locations != null && !locations.isEmpty()) {
                    LocationPickerSheet locationPicker = new LocationPickerSheet();
                    locationPicker.setLocations(locations, this);
                    locationPicker.show(getActivity().getSupportFragmentManager(), locationPicker.getTag());
                }
                break;
            case R.id.constraintLayoutCategory:
                // Same rule as the location picker. This sheet is shown through a new transaction
                // from the fragment manager.
                if (categories != null && !categories.isEmpty()) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    CategoryPickerSheet2 newFragment = new CategoryPickerSheet2();
                    newFragment.setCategories(categories, this);
                    newFragment.show(ft, newFragment.getTag());
                }
                break;
            case R.id.constraintLayoutType:
                // The chosen title is shown in the type bar and planType is set from the item id;
                // an unmatched id leaves planType as it was, but the list still reloads.
                PopupMenu popupMenu = new PopupMenu(getContext(), typeLayout);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        typeTextView.setText(menuItem.getTitle());
                        switch (menuItem.getItemId()) {
                            case R.id.action_type_all:
                                planType = "all";
                                break;
                            case R.id.action_type_specials:
                                planType = "specials";
                                break;
                            case R.id.action_type_text:
                                planType = "text";
                                break;
                        }
                        reloadFirstPage();
                        return true;
                    }
                });
                popupMenu.inflate(R.menu.popup_menu_type_baazar);
                popupMenu.show();
                break;
            case R.id.refreshEmpty:
                reloadFirstPage();
                break;
        }
    }

    @Override
    public void onSelectCategory(String layoutName, String title, int id, int index) {
        // layoutName "all" selects the category level, "parent_subcategory" the parent-subcategory
        // level, and any other value the subcategory level. Exactly one id is set and the other
        // two are zeroed, so a pick with id 7 at the "all" level sends only Category=7.
        categoryTextView.setText(title);
        if (layoutName.equals("all")) {
            categoryId = id;
            subCategoryId = 0;
            parentSubCategoryId = 0;
        } else if (layoutName.equals("parent_subcategory")) {
            parentSubCategoryId = id;
            subCategoryId = 0;
            categoryId = 0;
        } else {
            subCategoryId = id;
            categoryId = 0;
            parentSubCategoryId = 0;
        }
        reloadFirstPage();
    }

    @Override
    public void onSelectLocation(String layoutName, String title, int id) {
        // "all" clears both ids, "state" and "city" set one and zero the other; any other
        // layoutName only changes the label before the reload.
        locationTextView.setText(title);
        switch (layoutName) {
            case "all":
                stateId = 0;
                cityId = 0;
                break;
            case "state":
                stateId = id;
                cityId = 0;
                break;
            case "city":
                cityId = id;
                stateId = 0;
                break;
        }
        reloadFirstPage();
    }

    @Override
    public void retryPageLoad() {
        // Requests currentPage again, which loadMoreItems already advanced, so the failed page is
        // retried rather than skipped.
        loadNextPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rest of the setup needs the inflated root, since bindViews and every listener below
        // read views from it.
        rootView = inflater.inflate(R.layout.fragment_main_divar, container, false);
        bindViews();
        setupSwipeRefresh();
        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeRefreshLayout.setRefreshing(false);
                reloadFirstPage();
            }
        });
        registerNightModeReceiver();
        // The top filter bar stays hidden and the second bar unclickable until handleSuccess shows
        // them after a response.
        G.slideOut(topFilterLayout);
        topFilterLayout.setVisibility(View.GONE);
        secondFilterLayout.setClickable(false);
        // Filters hide while scrolling down and come back while scrolling up
        recyclerView.addOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                // Acting only on a state change keeps the slide animation from restarting on every
                // scroll event; the three filter buttons are disabled while the bar is hidden.
                if (filtersEnabled) {
                    G.slideOut(topFilterLayout);
                    stateLayout.setClickable(false);
                    categoryLayout.setClickable(false);
                    typeLayout.setClickable(false);
                    filtersEnabled = false;
                }
            }

            @Override
            public void onShow() {
                if (!filtersEnabled) {
                    G.slideIn(topFilterLayout);
                    stateLayout.setClickable(true);
                    categoryLayout.setClickable(true);
                    typeLayout.setClickable(true);
                    filtersEnabled = true;
                }
            }

        });
        stateLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        refreshEmptyText.setOnClickListener(this);
        addBazaarButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(nightModeReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Resets filters, plan and page so a recreated view starts unfiltered from page 0 and
        // loads again when next visible.
        initialLoadDone = false;
        currentPage = 0;
        stateId = 0;
        cityId = 0;
        subCategoryId = 0;
        parentSubCategoryId = 0;
        categoryId = 0;
        planType = "";
        if (adapter != null) adapter.clearItems();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(nightModeReceiver);
        super.onDestroyView();
    }

    /**
     * Refresh and shimmer state are cleared before anything else, so they end even when the
     * activity is gone or parsing fails. Any exception in parsing or view updates falls to the
     * catch block and shows the network error layout.
     */
    private void handleSuccess(String response, boolean isStart, String type) {
        try {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            shimmerView.stopShimmer();
            shimmerView.setVisibility(View.GONE);
            if (getActivity() != null && !getActivity().isDestroyed()) {
                BazaarResponse bazaarResponse = G.getGson().fromJson(response, BazaarResponse.class);
                // A true value is treated as an empty result, meaning this page has no items.
                boolean isEmpty = bazaarResponse.getErrorBazaar();

                if (!isEmpty) {
                    if (isStart) {
                        // Only unfiltered start responses replace the cached picker lists, so a
                        // filtered result does not narrow the choices the pickers offer.
                        if (!type.equals("filter")) {
                            topFilterLayout.setVisibility(View.VISIBLE);
                            secondFilterLayout.setClickable(true);
                            G.slideIn(topFilterLayout);
                            locations.clear();
                            categories.clear();
                            categories = bazaarResponse.getCategories();
                            locations = bazaarResponse.getLocations();
                        }
                        setupList(bazaarResponse.getItems(), type,
                                bazaarResponse.getPicAdvertising(), bazaarResponse.getUrlAdvertising(),
                                bazaarResponse.getActiveAdvertising());
                    } else if (!isStart && adapter != null) {
                        adapter.addItems(bazaarResponse.getItems());
                    } else if (!isStart && currentPage == 0) {
                        setupList(bazaarResponse.getItems(), type,
                                bazaarResponse.getPicAdvertising(), bazaarResponse.getUrlAdvertising(),
                                bazaarResponse.getActiveAdvertising());
                    }
                    if (!isStart) {
                        isLoading = false;
                    }
                    // The footer shows after each non-empty page to signal more may follow; an
                    // empty later page hides it again below.
                    adapter.showLoadingFooter();
                } else {
                    // Stops pagination. The footer is hidden only for a later page; an empty first
                    // page is handled by the empty layout instead.
                    isLastPage = true;
                    if (adapter != null && !isStart && currentPage > 0) {
                        adapter.hideLoadingFooter();
                    }
                }

                // An empty first page still fills the picker data when both lists are present and
                // shows the filter bar, so the user can change filters from the empty screen.
                if (isEmpty && currentPage == 0) {
                    if (bazaarResponse.getCategories() != null && bazaarResponse.getLocations() != null) {
                        categories = bazaarResponse.getCategories();
                        locations = bazaarResponse.getLocations();
                    }
                    topFilterLayout.setVisibility(View.VISIBLE);
                    secondFilterLayout.setClickable(true);
                    G.slideIn(topFilterLayout);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.GONE);
                    emptyListLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyListLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure here leaves the list hidden and the full network error layout visible,
            // whose retry button reloads page 0.
            Log.e(TAG, "error onResponse : " + e);
            shimmerView.stopShimmer();
            shimmerView.setVisibility(View.GONE);
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
            emptyListLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.animate().alpha(1.0f);
        }
    }

    private void handleError(ANError error) {
        // Clearing isRefreshing lets pull-to-refresh work again after a failure.
        swipeRefreshLayout.setRefreshing(false);
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
        isRefreshing = false;
        // A failure with no adapter or on page 0 replaces the list with the full error layout,
        // whose retry button reloads from the start. A failure on a later page keeps the loaded
        // items and puts the adapter's footer in retry state, which calls retryPageLoad.
        if (adapter == null || currentPage == 0) {
            emptyListLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            swipeRefreshLayout.animate().alpha(0.0f);
            networkErrorLayout.animate().alpha(1.0f);
        } else {
            adapter.setRetryState(true, "");
            int errorCode = error.getErrorCode();
            String errorDetail = error.getErrorDetail();
            // A nonzero error code means a server error, and its code is put into the toast text.
            // With code 0, the detail string separates connection failures from cancelled
            // requests.
            if (errorCode != 0) {
                CustomToast.makeToast(G.getContext(),
                        " خطا در سرور( خطا " + errorCode + ")",
                        Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
            } else if (errorDetail != null && errorDetail.equals("connectionError")) {
                CustomToast.makeToast(G.getContext(),
                        " خطا در اتصال اینترنت ",
                        Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
            } else if ("requestCancelledError".equals(errorDetail)) {
                // cancelled requests show no message
            }
        }
    }
}
