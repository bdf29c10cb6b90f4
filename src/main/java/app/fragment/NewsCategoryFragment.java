/*
 * Loads a paged news list for one category from a server and shows it with a loading shimmer,
 * pull-to-refresh, an empty view and a full-page network error panel. refreshData resets paging
 * and sends page 0, and a scroll listener installed by showNews calls loadNextPage with an
 * increasing pageIndex. The listener from createResponseListener either rebuilds the list or
 * appends to it, and decides between the empty view, a retry row and the error panel. The flags
 * isRefreshLoading, isPaginationLoading and isLastPage, plus requestGeneration, are shared between
 * these callbacks to stop overlapping loads and to drop stale responses.
 */
package app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.network.NewsResponse;
import app.ui.toast.CustomToast;
import ir.dordanor.app.R;
import ir.dordanor.app.adapter.AdapterNews;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCategoryFragment extends Fragment implements View.OnClickListener, PaginationAdapterCallback {

    /**
     * Also used as the network request tag, so onDestroyView can cancel this fragment's requests
     * together.
     */
    private static final String TAG = NewsCategoryFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private AdapterNews adapter;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout emptyListLayout;
    private TextView refreshEmptyView;
    /**
     * Set by the swipe listener and cleared by both response callbacks; while true, further
     * pull-to-refresh gestures do not start a new load.
     */
    private boolean isRefreshLoading;

    private ConstraintLayout networkErrorLayout;
    private LinearLayout mainLayout;
    private ShimmerFrameLayout shimmerView;

    // Pagination
    private boolean isPaginationLoading = false;
    /**
     * Set once the server reports no more pages; the scroll listener reads it to stop requesting.
     */
    private boolean isLastPage = false;
    /**
     * Zero-based page sent with each request; reset by refreshData and advanced by the scroll
     * listener before each next-page request.
     */
    private int pageIndex = 0;
    /**
     * Incremented by refreshData. Responses to requests sent before the latest refresh are ignored.
     */
    private int requestGeneration = 0;

    /**
     * Makes setUserVisibleHint load only the first time the page becomes visible; cleared in
     * onDestroyView so a rebuilt view loads again.
     */
    private boolean isDataLoaded = false;

    private void initViews() {

        //Network error panel
        networkErrorLayout = rootView.findViewById(R.id.layout_network_error);
        mainLayout = rootView.findViewById(R.id.layout_main);

        //Loading data with Shimmer
        shimmerView = rootView.findViewById(R.id.shimmer_view_container);


        recyclerView = rootView.findViewById(R.id.recyclerViewShowAllNews);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutShowAllNews);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        emptyListLayout = rootView.findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyView = rootView.findViewById(R.id.refreshEmpty);

    }


    /**
     * Query parameters come from the map, and the tag lets AndroidNetworking.cancel(TAG) find the
     * request. The listener receives the raw body as a string.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(url);

        requestBuilder.addQueryParameter(params);

        requestBuilder.setPriority(Priority.MEDIUM)
                .setTag(TAG);
        requestBuilder.build().getAsString(responseListener);
    }


    /**
     * The page index is read at call time, so callers must set pageIndex before calling. The
     * category id comes from the host activity's intent extras, not from this fragment's
     * arguments. With no extras at all, an empty IdCat is sent.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> map = new HashMap<>();
        map.put("Package", G.getContext().getPackageName());
        map.put("Page", String.valueOf(pageIndex));

        Bundle arguments = getActivity().getIntent().getExtras();

        if (arguments != null) {
            String log = "IdCat" + arguments.getString("IdCat");
            map.put("IdCat", arguments.getString("IdCat"));

        } else {
            map.put("IdCat", "");

        }

        return map;
    }

    /**
     * pageIndex is reset and requestGeneration incremented before the request is sent, so
     * responses to older requests still in flight are dropped by their listeners. Clearing the
     * adapter empties the list while the shimmer shows loading.
     */
    private void refreshData() {
        pageIndex = 0;
        requestGeneration++;

        if (adapter != null)
            adapter.clearNews();

        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);

        // Initial
        isLastPage = false;
        isPaginationLoading = false;

        // Request to server
        sendRequest("https://news.example/api/app-server/news/readListAllVisitedNewsCategory", buildRequestParams(), createResponseListener(true));
    }

    /**
     * Sends whatever pageIndex currently holds; the scroll listener has already advanced it.
     */
    private void loadNextPage() {

        // Request to server
        sendRequest("https://news.example/api/app-server/news/readListAllVisitedNewsCategory", buildRequestParams(), createResponseListener(false));

    }

    /**
     * The arguments bundle is left empty because the category id is read from the activity intent
     * instead.
     */
    public static NewsCategoryFragment newInstance() {
        Bundle args = new Bundle();

        NewsCategoryFragment fragment = new NewsCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isRefresh picks between rebuilding the list and appending a page. Both callbacks ignore
     * requests sent before the latest refresh; otherwise they stop the shimmer and the refresh
     * spinner before anything else, so the loading state is cleared on every outcome.
     */
    private StringRequestListener createResponseListener(final boolean isRefresh) {
        // Captured now and compared in both callbacks; a refresh in between makes this listener's
        // result stale.
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (generation != requestGeneration)
                    return;
                try {
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);

                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshLoading = false;
                    // The loading indicators are cleared first, so they stop even when the
                    // activity is going away.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    NewsResponse parserNews = G.getGson().fromJson(response, NewsResponse.class);

                    // The server's error flag is treated as end of data, meaning no news for this
                    // page.
                    boolean isLastedPage = parserNews.getErrorNews();

                    if (!isLastedPage) {

                        // A refresh builds a new adapter through showNews. A page load appends to
                        // the existing adapter, or builds one if none exists yet and this is still
                        // page 0.
                        if (isRefresh) {
                            showNews(parserNews.getNews());

                        } else {
                            if (adapter != null) {
                                adapter.addAllNews(parserNews.getNews());
                            } else if (!isRefresh && pageIndex == 0) {
                                showNews(parserNews.getNews());
                            }
                        }

                        // Clearing the flag lets the scroll listener ask for the next page.
                        if (!isRefresh) isPaginationLoading = false;


                        adapter.showLoadMore();
                    } else {
                        isLastPage = true;
                        // Past the first page, reaching the end adds the adapter's load-more item.
                        if (adapter != null && !isRefresh && pageIndex > 0) {
                            adapter.addLoadMoreItem();
                        }
                    }

                    // The empty view appears only when the first page of a refresh returns no
                    // data. For example, a refresh with pageIndex 0 and the flag set shows it,
                    // while the flag at pageIndex 3 hides it.
                    if (isLastedPage && pageIndex == 0 && isRefresh) {
                        emptyListLayout.setVisibility(View.VISIBLE);

                    } else {
                        emptyListLayout.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    // Any exception while parsing or updating views falls back to the full-page
                    // error panel.
                    Log.e(TAG, "error onResponse : " + e);

                    //Error page
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);

                    isRefreshLoading = false;
                    swipeRefreshLayout.setRefreshing(false);

                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    mainLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);

                }
            }

            @Override
            public void onError(ANError anError) {
                if (generation != requestGeneration)
                    return;
                //Error page
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);

                isRefreshLoading = false;
                swipeRefreshLayout.setRefreshing(false);


                // A failed later page keeps the list and shows a retry row. A failed refresh or
                // first page replaces the list with the error panel.
                if (adapter != null && pageIndex != 0 && !isRefresh) {
                    adapter.setShowRetry(true, "");


                    // A non-zero error code is shown in a centred toast; otherwise the detail
                    // string selects a connection message, and cancelled requests get none.
                    if (anError.getErrorCode() != 0) {

                        Toast toast = Toast.makeText(G.getContext(), "( خطا " + anError.getErrorCode() + ")", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {

                        CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT,
                                CustomToast.TYPE_ERROR, false).show();

                    } else if ("requestCancelledError".equals(anError.getErrorDetail())) {
                    }
                } else {
                    //Error page
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    mainLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
        };
    }

    /**
     * Each call replaces the adapter with a new one filled with this page. The divider is added
     * only when the view has none, so repeated refreshes do not stack dividers. Old scroll
     * listeners are removed first, so only one pagination listener is active.
     */
    private void showNews(List<News> news) {
//Single row
        RtlGridLayoutManager rtlGridLayoutManager = new RtlGridLayoutManager(getActivity(), 1, RtlGridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(rtlGridLayoutManager);

        adapter = new AdapterNews(getContext(), this);
        // set the header news
        adapter.setHeaderData(null, null);
        adapter.addAllNews(news);
        recyclerView.setAdapter(adapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(getActivity());
        builder.setOrientation(RecyclerView.VERTICAL);//orientation
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setRtl(true);

        DividerDecoration dividerDecoration = builder.build();

        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new PaginationScrollListener(rtlGridLayoutManager) {

            @Override
            public boolean isLastPage() {

                // Reads the fragment fields on each scroll, so changes made by the response
                // callbacks take effect at once.
                return isLastPage;
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLoading() {

                return isPaginationLoading;
            }

            // The flag is set before the request so further scrolling does not fire it again.
            // pageIndex is advanced first, so after page 0 the first scroll to the end requests
            // page 1.
            @Override
            protected void loadMoreItems() {
                isPaginationLoading = true;

                pageIndex += 1;

                loadNextPage();


            }
        });


    }

    /**
     * The gesture's spinner is hidden at once and the shimmer shows progress instead.
     * isRefreshLoading keeps a second pull from starting another refresh until a callback clears
     * it.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if (!isRefreshLoading) {
                    isRefreshLoading = true;
                    refreshData();
                }
            }
        });
    }

    public NewsCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Stops the shimmer animation while the fragment is not in the foreground; onResume starts it
     * again.
     */
    @Override
    public void onPause() {
        shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Continues only when the page becomes visible and has not loaded yet.
        if (!(isVisibleToUser && !isDataLoaded))
            return;

        // Posting runs refreshData later on the main thread's queue rather than inside this
        // callback.
        G.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshData();
                isDataLoaded = true;
            }
        });

    }

    @Override
    public void onResume() {
        shimmerView.startShimmer();
        super.onResume();
    }

    /**
     * Only the empty view's refresh control is handled; it is registered in onCreateView.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.refreshEmpty) {
            emptyListLayout.setVisibility(View.GONE);
            refreshData();
        }
    }

    /**
     * Re-requests the current pageIndex, which loadMoreItems already advanced, so the failed page
     * is asked for again.
     */
    @Override
    public void retryPageLoad() {

        loadNextPage();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_all_new_news_category, container, false);

        initViews();

        View btnRetry = rootView.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The error panel is swapped back for the list before reloading from page 0.
                networkErrorLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                mainLayout.animate().alpha(1.0f);

                refreshData();

            }
        });

        setupSwipeRefresh();
        refreshEmptyView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {


        super.onDestroy();
    }

    /**
     * Cancels in-flight requests carrying TAG and resets the paging state, so the next visibility
     * change loads from scratch.
     */
    @Override
    public void onDestroyView() {

        isDataLoaded = false;
        pageIndex = 0;
        if (adapter != null)
            adapter.clearNews();
        AndroidNetworking.cancel(TAG);
        super.onDestroyView();
    }

}
