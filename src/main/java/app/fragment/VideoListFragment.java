package app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.network.NewsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.AdapterVideosMain;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class VideoListFragment extends Fragment implements PaginationAdapterCallback {

private RecyclerView recyclerView;
private AdapterVideosMain adapter;
private ConstraintLayout errorLayout;
private ShimmerFrameLayout shimmerLayout;
private SwipeRefreshLayout swipeRefreshLayout;
private ConstraintLayout emptyLayout;

private View rootView;
private boolean isRefreshing;
private boolean isLoading = false;
private boolean isLastPage = false; // Set when the server reports no more pages
private int pageNumber = 0; // Index of the current page

private static final String TAG = VideoListFragment.class.getSimpleName();

// Flag for ensuring first load is not repeated
private boolean hasLoaded = false;

// Raised on each refresh so responses of earlier requests are ignored
private int requestGeneration = 0;


    /**
     * Finds and initializes UI component references.
     */
    private void findViews() {
        errorLayout = rootView.findViewById(R.id.layout_network_error);
        recyclerView = rootView.findViewById(R.id.recyclerViewListVideo);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutListVideo);
        swipeRefreshLayout.setColorSchemeResources(R.color.gplus_color_1,
                R.color.gplus_color_2,
                R.color.gplus_color_3,
                R.color.gplus_color_4,
                R.color.deep_orange_A200);
        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        emptyLayout = rootView.findViewById(R.id.linerLayoutEmptyList);
    }

    /**
     * Sends an API request to fetch the video/gallery list.
     *
     * @param url      the full API endpoint URL
     * @param params   query parameters for the request (e.g., page number, package)
     * @param listener callback listener to handle success or error responses
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        // Video requests use LOW priority.
        Priority priority = Priority.LOW;
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(priority);
        builder.setTag(TAG);
        builder.build().getAsString(listener);
    }

    /**
     * Builds the query parameters for the video list API request.
     *
     * @param isStart true when requesting the first page to reset pagination
     * @return map of request parameters
     */
    private Map<String, String> buildRequestParams(boolean isStart) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(pageNumber));
        // "Start" is sent for refresh requests and for any request at page 0. For example, refresh
        // sends Page=0 and Start=true, a later page 2 sends only Page=2, and a page-0 request with
        // isStart false sends Start=false.
        if (isStart || pageNumber == 0) {
            params.put("Start", String.valueOf(isStart));
        }
        return params;
    }

    /**
     * Refreshes the list by clearing data and requesting the first page again.
     */
    private void refresh() {
        // Pagination is reset before the params are built, so the request always asks for Page=0
        // with Start=true.
        pageNumber = 0;
        requestGeneration++;
        if (adapter != null) adapter.clearNews();
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        isLastPage = false;
        isLoading = false;
        sendRequest("https://news-portal.example/api_app/app-server/news/readListVideosAndGallery", buildRequestParams(true), createResponseListener(true));
    }

    /**
     * Loads the next page of videos and galleries from the server.
     */
    private void loadNextPage() {
        sendRequest("https://news-portal.example/api_app/app-server/news/readListVideosAndGallery", buildRequestParams(false), createResponseListener(false));
    }

    /**
     * Creates a response listener to handle API success and error events.
     *
     * @param isStart whether this call is for the first page (reset list) or not
     * @return a configured response listener instance
     */
    private StringRequestListener createResponseListener(boolean isStart) {
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (generation != requestGeneration) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                isRefreshing = false;
                // With an adapter present and past page 0, a failure is shown as a load-more
                // failure inside the list and the list stays visible. A first-page failure
                // replaces the whole list with the error layout.
                if (adapter != null && pageNumber != 0) {
                    adapter.setLoadMoreFailed(true, "");
                    // handle error errors.
                    if (anError.getErrorCode() !=0){
                        CustomToast.makeToast(G.getContext(), "\u062e\u0637\u0627 \u062f\u0631 \u0633\u0631\u0648\u0631( \u062e\u0637\u0627 " + anError.getErrorCode() +")", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    }else if ("connectionError".equals(anError.getErrorDetail())){
                        CustomToast.makeToast(G.getContext(), "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    }else if ("requestCancelledError".equals(anError.getErrorDetail())){
                        // cancelled requests need no message
                    }
                }else {
                    errorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    errorLayout.animate().alpha(1.0f);
                }
            }

            @Override
            public void onResponse(String response) {
                if (generation != requestGeneration) {
                    return;
                }
                try {
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);

                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }

                    boolean errorNews;
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);
                    errorNews = newsResponse.getErrorNews();

                    if (!errorNews) {

                        // create adapter at first page
                        if (isStart) {
                            setupAdapter(newsResponse.getNews(), newsResponse.getPicAdvertising(), newsResponse.getUrlAdvertising(), newsResponse.getActiveAdvertising());

                        } else if (!isStart && adapter != null) {
                            adapter.addAllNews(newsResponse.getNews());
                        } else if (!isStart && pageNumber == 0) {
                            setupAdapter(newsResponse.getNews(), newsResponse.getPicAdvertising(), newsResponse.getUrlAdvertising(), newsResponse.getActiveAdvertising());
                        }

                        if (!isStart) {
                            // isLoading is cleared only on a successful later page; refresh()
                            // clears it for first pages. While it stays true, the scroll listener
                            // requests nothing more.
                            isLoading = false;
                        }

                        adapter.startLoadingMore();

                    } else {
                        // An error flag in the news response is treated as the end of the list:
                        // isLastPage stops further scroll-triggered loads.
                        isLastPage = true;

                        if (adapter != null && !isStart && pageNumber > 0) {
                            adapter.finishLoadingMore();
                        }
                    }

                    // show the empty view when the first page has no news
                    if (errorNews && pageNumber == 0){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                }catch (Exception e){
                    Log.e(TAG, "error onResponse : " + e);
                    errorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    errorLayout.animate().alpha(1.0f);
                }
            }
        };
    }

    /**
     * Initializes the RecyclerView adapter with the first set of data and banner info,
     * and attaches a pagination scroll listener for loading more items.
     *
     * @param videos          the list of videos to display
     * @param picAdvertising  advertising image URL
     * @param urlAdvertising  advertising link URL
     * @param activeAdvertising whether advertising is active ("1" for active)
     */
    private void setupAdapter(List<News> videos, String picAdvertising, String urlAdvertising, String activeAdvertising) {
        RtlGridLayoutManager linearLayoutManager = new RtlGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AdapterVideosMain(getContext(), this);

        // show the banner only when advertising is active
        if (activeAdvertising != null && activeAdvertising.equals("1")){
            adapter.setBanner(picAdvertising,urlAdvertising);
        }else {
            adapter.setBanner(null,null);
        }

        adapter.addAllNews(videos);
        recyclerView.setAdapter(adapter);

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }
            @Override
            public boolean isLoading() {
                return isLoading;
            }
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // pageNumber is raised before the request so its params carry the new page: after
                // page 0 has loaded, scrolling requests Page=1.
                pageNumber += 1;
                loadNextPage();
            }
            @Override
            public int getTotalPageCount() {
                return 0;
            }
        });
    }

    /**
     * Configures SwipeRefreshLayout to refresh the video list when the user pulls down.
     */
    private void setRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                // A pull is ignored while a refresh is pending; isRefreshing is cleared by both
                // the success and error callbacks.
                if (!isRefreshing) {
                    isRefreshing = true;
                    refresh();
                }
            }
        });
    }

    @Override
    public void onPause() {
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    /**
    * {@inheritDoc}
    * Triggers loading the video list when the fragment first becomes visible.
    */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load runs once until onDestroyView clears hasLoaded.
        if (isVisibleToUser && !hasLoaded) {
            G.getMainHandler().post((new Runnable() {
                @Override
                public void run() {
                    refresh();
                    hasLoaded = true;
                }
            }));
        }
    }

    @Override
    public void onResume() {
        shimmerLayout.startShimmer();
        super.onResume();
    }

    @Override
    public void retryPageLoad() {
        // pageNumber already points at the page that failed, so a retry asks for the same page
        // again.
        loadNextPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_videos_news, container, false);
        findViews();

        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                errorLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                errorLayout.animate().alpha(0.0f);
                swipeRefreshLayout.animate().alpha(1.0f);

                // refresh all news
                refresh();

            }
        });

        rootView.findViewById(R.id.refreshEmpty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.setVisibility(View.GONE);
                // refresh list news
                refresh();
            }
        });

        setRefreshListener();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     * Resets paging state and clears the adapter.
     */
    @Override
    public void onDestroyView() {
        // Resetting paging here makes the next visible load start again from page 0 with an empty
        // list.
        hasLoaded = false;
        pageNumber = 0;
        if (adapter != null) adapter.clearNews();
        super.onDestroyView();
    }
}
