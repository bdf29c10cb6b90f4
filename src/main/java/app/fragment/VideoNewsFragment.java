/*
 * Shows a paged list of news items fetched by POST from the URL given to the constructor, with a
 * shimmer placeholder, pull-to-refresh, an empty-list view and a network-error view. onCreateView
 * wires the views and calls reload, which resets paging and asks for page 0 with Start=true. That
 * response builds a fresh adapter and scroll listener, and each scroll to the end raises
 * currentPage and posts the next page through loadNextPage. Responses are parsed with the shared
 * Gson into NewsResponse, and its error-news flag marks the end of the list. Each listener
 * captures a generation counter, so responses to requests sent before the latest reload are
 * dropped.
 */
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
import ir.dordanor.app.adapter.NewsAdapter3;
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

/**
 * Implements the pagination callback so the adapter can ask for the failed page again from its
 * retry footer.
 */
public class VideoNewsFragment extends Fragment implements PaginationAdapterCallback {
    private static final String TAG = VideoNewsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout networkErrorLayout;
    private ConstraintLayout emptyListLayout;

    private ShimmerFrameLayout shimmerView;

    private NewsAdapter3 adapter;

    /**
     * isLoading is set by the scroll listener before a page request and cleared when that page
     * arrives or on reload; with isLastPage it decides whether another page may be requested.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Blocks a second swipe reload until a response or error for the current one has arrived.
     */
    private boolean isRefreshing;
    /**
     * Zero-based page index; 0 means the first page, which decides how errors and empty results
     * are shown.
     */
    private int currentPage = 0;
    /**
     * Raised on every reload; listeners compare their captured copy against it to ignore outdated
     * responses.
     */
    private int requestGeneration = 0;

    private View rootView;
    private final String url;

    public VideoNewsFragment(String url) {
        this.url = url;
    }


    private void initViews() {
        networkErrorLayout = rootView.findViewById(R.id.layout_network_error);
        recyclerView = rootView.findViewById(R.id.recyclerViewListVideo);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutListVideo);

        swipeRefreshLayout.setColorSchemeResources(
                R.color.gplus_color_1,
                R.color.gplus_color_2,
                R.color.gplus_color_3,
                R.color.gplus_color_4,
                R.color.deep_orange_A200
        );

        shimmerView = rootView.findViewById(R.id.shimmer_view_container);
        emptyListLayout = rootView.findViewById(R.id.linerLayoutEmptyList);
    }

    /**
     * Sends params as form fields in the POST body at low priority, tagged with TAG, and hands the
     * string body or the error to listener.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        final ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.LOW);
        builder.setTag(TAG);
        builder.build().getAsString(listener);
    }

    /**
     * Start is added only for a reload or for page 0. For example, reload sends Page=0 and
     * Start=true, a scroll load at page 2 sends Page=2 with no Start, and a retry at page 0 sends
     * Page=0 and Start=false.
     */
    private Map<String, String> buildParams(boolean start) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        if (start || currentPage == 0) {
            params.put("Start", String.valueOf(start));
        }
        return params;
    }

    private void reload() {
        // Raising the generation before anything else makes listeners of requests still in flight
        // discard their results, so an older page cannot be appended to the new list.
        requestGeneration++;
        // currentPage must be reset before buildParams so the request asks for page 0.
        currentPage = 0;
        if (adapter != null) adapter.clearItems();
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        isLastPage = false;
        isLoading = false;

        Map<String, String> params = buildParams(true);
        sendRequest(url, params, createResponseListener(true)); // بار اول با Start=true
    }

    private void loadNextPage() {
        Map<String, String> params = buildParams(false);
        sendRequest(url, params, createResponseListener(false));
    }

    /**
     * The start flag chooses whether a successful response builds a new adapter or appends to the
     * existing one.
     */
    private StringRequestListener createResponseListener(boolean start) {
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // The response belongs to a request made before the latest reload, so it must not
                // touch the views.
                if (generation != requestGeneration) return;
                swipeRefreshLayout.setRefreshing(false);
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                isRefreshing = false;

                // A later page that fails keeps the shown list and adds a retry footer with a
                // toast; a failure on the first page swaps the whole list for the network-error
                // layout.
                if (adapter != null && currentPage != 0) {
                    adapter.showRetry(true, "");
                    // A nonzero code means the server answered with an error status; with code 0
                    // the detail string tells a connection failure from a cancelled request, and a
                    // cancellation shows no toast.
                    if (anError.getErrorCode() != 0) {
                        String errorCode = "onError errorCode : " + anError.getErrorCode();
                        String errorBody = "onError errorBody : " + anError.getErrorBody();
                        String errorDetail = "onError errorDetail : " + anError.getErrorDetail();
                        CustomToast.makeToast(G.getContext(), "خطا در سرور( خطا " + anError.getErrorCode() + ")", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    } else if ("requestCancelledError".equals(anError.getErrorDetail())) {
                        // درخواست لغو شده
                    }
                } else {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }

            @Override
            public void onResponse(String response) {
                if (generation != requestGeneration) return;
                try {
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);

                    // Parsing and view updates are skipped once the activity is gone or destroyed.
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        NewsResponse model = G.getGson().fromJson(response, NewsResponse.class);
                        // True means this page holds no items, so it is treated as the end of the
                        // list.
                        boolean isEmptyList = model.getErrorNews();

                        if (isEmptyList) {
                            isLastPage = true;
                            // The loading footer is removed only when a later page was requested,
                            // since a start request has no list with a footer yet.
                            if (adapter != null && !start && currentPage > 0) adapter.removeLoadingFooter();
                        } else {
                            // اگر بار اول (Start=true) لیست برگشت
                            if (start) {
                                // A start response replaces any earlier adapter and scroll
                                // listener with new ones holding this first page.
                                setupAdapter(
                                        model.getNews(),
                                        model.getPicAdvertising(),
                                        model.getUrlAdvertising(),
                                        model.getActiveAdvertising()
                                );
                            }
                            // برای صفحات بعدی (Start=false)
                            else if (!start && adapter != null) {
                                // Later pages are appended to the adapter that already holds the
                                // earlier pages.
                                adapter.addItems(model.getNews());
                            }
                            // fallback اگر کاربر refresh بدون Start
                            else if (!start && currentPage == 0) {
                                setupAdapter(
                                        model.getNews(),
                                        model.getPicAdvertising(),
                                        model.getUrlAdvertising(),
                                        model.getActiveAdvertising()
                                );
                            }

                            // Clearing isLoading lets the scroll listener request the next page;
                            // after a start response it is already false from reload. The footer
                            // then shows a loading row at the end of the list.
                            if (!start) isLoading = false;
                            adapter.addLoadingFooter();
                        }

                        // The empty view appears only when the first page is empty; an empty later
                        // page just ends paging.
                        if (isEmptyList && currentPage == 0) {
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyListLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing or updating the list shows the same network-error
                    // layout as a failed first page.
                    Log.e(TAG, "error onResponse : " + e);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
        };
    }

    private void setupAdapter(List<News> list, String adBannerSrc, String adBannerUrl, String adBannerShow) {
        // A single-column grid laid out right to left, vertical and not reversed.
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new NewsAdapter3(getContext(), this);

        // Only the value "1" shows the banner; its image source and link go to the adapter, and
        // any other value passes nulls.
        if (adBannerShow != null && adBannerShow.equals("1")) {
            adapter.showError(adBannerSrc, adBannerUrl);
        } else {
            adapter.showError(null, null);
        }

        adapter.addItems(list);
        recyclerView.setAdapter(adapter);

        // اضافه کردن PaginationScrollListener
        recyclerView.clearOnScrollListeners();
        // The previous listeners were cleared just before, so only this one remains and each
        // scroll to the end starts one page load.
        recyclerView.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the page is raised and the request sent, so the listener
                // does not fire again while it is in flight. For example, with page 0 shown,
                // reaching the end sets currentPage to 1 and posts Page=1.
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }
        });
    }


    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is hidden at once, and the shimmer shows progress instead.
                swipeRefreshLayout.setRefreshing(false);
                if (!isRefreshing) {
                    isRefreshing = true;
                    reload();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Stops the shimmer animation while the fragment is not visible; onResume starts it again.
        shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerView.startShimmer();
        super.onResume();
    }

    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_videos_news, container, false);
        initViews();

        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes what the error state set up, showing the list container and shimmer again
                // and hiding the error layout, before reloading.
                shimmerView.startShimmer();
                shimmerView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                swipeRefreshLayout.animate().alpha(1.0f);
                reload();
            }
        });

        rootView.findViewById(R.id.refreshEmpty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the empty view before reloading; the response shows it again if the first
                // page is still empty.
                emptyListLayout.setVisibility(View.GONE);
                reload();
            }
        });

        setupSwipeRefresh();
        // Every new view starts from a fresh first-page request.
        reload();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The page and items are cleared with the view, so the next onCreateView starts again from
        // page 0.
        currentPage = 0;
        if (adapter != null) adapter.clearItems();
        super.onDestroyView();
    }
}
