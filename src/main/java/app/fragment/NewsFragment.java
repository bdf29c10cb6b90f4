/*
 * Shows a paged news list under a banner slider, with both filled from POST requests to a news
 * server. The first time the fragment becomes visible, setUserVisibleHint posts reloadNews, which
 * resets the paging state and asks for page 0. That request's listener builds the RecyclerView
 * adapter and starts the slider. Scrolling near the end then raises page and calls loadNextPage,
 * whose items are appended. The fields page, loading, lastPage, refreshing and requestGeneration
 * are shared by the listeners, the scroll listener and the pull-to-refresh and retry handlers, and
 * the views must already exist from onCreateView before any load runs.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.potyvideo.slider.library.SliderLayout;

import app.network.NewsResponse;
import ir.dordanor.app.R;
import ir.dordanor.app.adapter.AdapterNews;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.MySwipeRefreshLayout;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.helper.NewsSliderTask;
import ir.dordanor.app.interfaces.AppBarStateChangeListener;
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

public class NewsFragment extends Fragment implements PaginationAdapterCallback {
    /**
     * Used both as the log tag and as the tag set on every request this fragment sends.
     */
    private static final String TAG = NewsFragment.class.getSimpleName();

    private ConstraintLayout networkErrorLayout;
    private RecyclerView recyclerView;
    private AdapterNews adapter;

    private View rootView;
    private SliderLayout slider;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout shimmerLayout;

    /**
     * Set when a pull-to-refresh starts a reload and cleared by the next current answer or error,
     * so a second pull in between does nothing; the retry button reloads without touching it.
     */
    private boolean refreshing;
    /**
     * True from loadMoreItems until a later-page answer succeeds; the scroll listener reads it so
     * the same page is not requested twice while one is in flight.
     */
    private boolean loading = false;
    /**
     * Set when the server flags its answer with getErrorNews; the scroll listener stops paging
     * while it is true, and reloadNews clears it.
     */
    private boolean lastPage = false;
    /**
     * Zero-based page number sent as the "Page" body field; loadMoreItems raises it before the
     * request is built.
     */
    private int page = 0;
    // Raised on each reload so answers to requests sent before it are ignored
    private int requestGeneration = 0;
    private boolean initialLoadDone = false;

    // -----------------------------------------------------------------------------
    // Init
    // -----------------------------------------------------------------------------

    private void initViews() {
        networkErrorLayout = (ConstraintLayout) rootView.findViewById(R.id.layout_network_error);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        slider = (SliderLayout) rootView.findViewById(R.id.slider);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.gplus_color_1, R.color.gplus_color_2, R.color.gplus_color_3, R.color.gplus_color_4, R.color.deep_orange_A200);

        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
    }

    // -----------------------------------------------------------------------------
    // Load Data
    // -----------------------------------------------------------------------------

    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        // Sends params as a form-encoded POST body at medium priority and hands the body, read as
        // a string, to listener.
        ANRequest.PostRequestBuilder rb = AndroidNetworking.post(url);
        rb.addBodyParameter(params);
        rb.setPriority(Priority.MEDIUM);
        rb.setTag(TAG);
        rb.build().getAsString(listener);
    }

    /**
     * "Start" is sent as "true" on a reload, and as "false" on a later request only while page is
     * still 0; for example, a next-page request with page 2 carries just Package and Page=2.
     */
    private Map<String, String> buildParams(boolean isFirstRequest) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(page));
        if (isFirstRequest || page == 0) {
            params.put("Start", String.valueOf(isFirstRequest));
        }
        return params;
    }

    /**
     * The generation is raised before the request is sent, so the new listener captures the new
     * value and every listener from an earlier load drops its answer. Clearing loading here keeps
     * an unfinished page request from blocking paging after the reload.
     */
    private void reloadNews() {
        page = 0;
        requestGeneration++;
        if (adapter != null) adapter.clearNews();
        if (slider != null) slider.removeAllSliders();
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);

        lastPage = false;
        loading = false;

        // buildParams reads page after it was reset above, so this request always carries Page=0
        // and Start=true.
        sendRequest("https://news-server.example/api/app-server/news/readListNews", buildParams(true), createResponseListener(true));
    }

    /**
     * Sends whatever page currently holds, so callers must set page first; loadMoreItems does this
     * before calling.
     */
    private void loadNextPage() {
        sendRequest("https://news-server.example/api/app-server/news/readListNews", buildParams(false), createResponseListener(false));
    }

    private StringRequestListener createResponseListener(boolean isFirstPageListener) {
        // Each listener keeps the generation it was created in. For example, a reload at
        // generation 3 creates a listener holding 3; a second reload raises the field to 4, so
        // when the first answer arrives, 3 differs from 4 and the answer is ignored.
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (generation != requestGeneration) return;
                swipeRefreshLayout.setRefreshing(false);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                refreshing = false;

                // A failure before any adapter exists, or while still on page 0, swaps the whole
                // screen for the error layout; on later pages the list stays and the adapter shows
                // a retry row instead.
                if (adapter == null || page == 0) {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                    return;
                }

                adapter.showRetry(true, "");

                // Only one toast is shown, and a nonzero getErrorCode() takes precedence over the
                // connectionError check.
                if (anError.getErrorCode() != 0) {
                    String errorCode = "onError errorCode : " + anError.getErrorCode();
                    String errorBody = "onError errorBody : " + anError.getErrorBody();
                    String errorDetail = "onError errorDetail : " + anError.getErrorDetail();
                    CustomToast.makeToast(G.getContext(), "خطا در سرور( خطا " + anError.getErrorCode() + ")",
                                    Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false)
                            .show();
                }
                else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                }
                else if ("requestCancelledError".equals(anError.getErrorDetail())) {
                    // a cancelled request needs no message
                }
            }

            @Override
            public void onResponse(String response) {
                if (generation != requestGeneration) return;
                try {
                    refreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);

                    // The indicators are reset before this check, so they stop even when the
                    // answer is dropped because the host activity is gone.
                    if (getActivity() == null || getActivity().isDestroyed()) return;

                    // A body that Gson cannot map, or a parsed result that throws on the getters
                    // below, ends in the catch block.
                    NewsResponse newsResponse = G.getGson().fromJson(response, NewsResponse.class);

                    // getErrorNews being false means the answer carries news; true is read as "no
                    // more pages".
                    if (!newsResponse.getErrorNews()) {
                        // A first-page answer builds a fresh adapter and, if banners came back,
                        // fills the slider.
                        if (isFirstPageListener) {
                            if (newsResponse.getNews() != null) {
                                setupRecyclerView(newsResponse.getNews(), newsResponse.getActiveAdvertising(), newsResponse.getPicAdvertising(), newsResponse.getUrlAdvertising());
                            }
                            if (newsResponse.getBanners() != null) {
                                NewsSliderTask newsSliderTask = new NewsSliderTask(getContext(), slider, newsResponse.getBanners());
                                newsSliderTask.start();
                            }
                        }
                        else {
                            // Later pages are appended to the existing adapter; the two fallbacks
                            // below only run when no adapter exists yet and page is still 0.
                            if (adapter != null) {
                                adapter.addAll(newsResponse.getNews());
                            }
                            else if (newsResponse.getNews() != null && !isFirstPageListener && page == 0) {
                                setupRecyclerView(newsResponse.getNews(), newsResponse.getActiveAdvertising(), newsResponse.getPicAdvertising(), newsResponse.getUrlAdvertising());
                            }
                            else if (newsResponse.getBanners() != null && !isFirstPageListener && page == 0) {
                                NewsSliderTask newsSliderTask = new NewsSliderTask(getContext(), slider, newsResponse.getBanners());
                                newsSliderTask.start();
                            }

                        }
                        // Only later-page requests set loading, so only their answers clear it.
                        if (!isFirstPageListener) loading = false;

                        // Called after the items are added, so the adapter updates its footer
                        // state with the new rows in place.
                        if (adapter != null) adapter.onPageLoaded();
                    }
                    else {
                        // The adapter is told only for a later page; a first page flagged this way
                        // leaves the screen without a list, and paging stays off until the next
                        // reload.
                        lastPage = true;
                        if (adapter != null && !isFirstPageListener && page > 0) {
                            adapter.onLastPageLoaded();
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception from parsing or from setting up the list or slider shows the
                    // full-screen error layout, whatever the page.
                    Log.e(TAG, "error onResponse : " + e);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
        };
    }

    /**
     * Each call creates a new adapter, which replaces the earlier one, so a reload starts from an
     * empty list. Advertising is set only when activeAdvertising equals "1"; otherwise it is
     * cleared with nulls.
     */
    private void setupRecyclerView(List<News> newsList, String activeAdvertising, String picAdvertising, String urlAdvertising) {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterNews(getContext(), this);

        if (activeAdvertising != null && activeAdvertising.equals("1")) adapter.setAdvertising(picAdvertising, urlAdvertising);
        else adapter.setAdvertising(null, null);

        adapter.addAll(newsList);
        recyclerView.setAdapter(adapter);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(getActivity());
        builder.setOrientation(RecyclerView.VERTICAL);
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setHideLastDivider(true);
        DividerDecoration dividerDecoration = builder.build();

        while (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        // The loop above removes every earlier decoration first, so repeated reloads keep exactly
        // one divider decoration instead of stacking them.
        recyclerView.addItemDecoration(dividerDecoration);

        // Earlier pagination listeners are removed so only the one built for this layout manager
        // drives paging.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return NewsFragment.this.lastPage;
            }

            @Override
            public boolean isLoading() {
                return NewsFragment.this.loading;
            }

            @Override
            protected void loadMoreItems() {
                // loading is set first, so further scroll events skip while this request is out,
                // and page is raised before loadNextPage because buildParams reads it.
                NewsFragment.this.loading = true;
                NewsFragment.this.page = NewsFragment.this.page + 1;
                loadNextPage();
            }
        });
    }

    /**
     * The built-in spinner is hidden at once, since the shimmer shows progress during the reload;
     * refreshing keeps repeated pulls from starting overlapping reloads.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if (!refreshing) {
                    refreshing = true;
                    reloadNews();
                }
            }
        });
    }

    // -----------------------------------------------------------------------------
    // Life Cycle
    // -----------------------------------------------------------------------------

    @Override
    public void onPause() {
        // onResume restarts both the shimmer and the slider cycling that are stopped here.
        shimmerLayout.stopShimmer();
        slider.stopAutoCycle();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // the news list is loaded the first time the fragment becomes visible
        if (isVisibleToUser && !initialLoadDone) {
            // Posted to the main handler so the load runs on the main thread after this call
            // returns; reloadNews uses shimmerLayout without a null check, so onCreateView must
            // have run by then.
            G.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    reloadNews();
                    initialLoadDone = true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        shimmerLayout.startShimmer();
        super.onResume();
        slider.startAutoCycle();
    }

    @Override
    public void onStop() {
        slider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void retryPageLoad() {
        // page was already raised by loadMoreItems before the failed request, so this sends the
        // same page again.
        loadNextPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);

        initViews();

        // While a finger drags on the slider, pull-to-refresh is disabled so the drag is not taken
        // as a pull; it is re-enabled on up or cancel. Returning false leaves the event for the
        // slider itself.
        slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_MOVE) {
                    swipeRefreshLayout.setEnabled(false);
                    return false;
                } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    swipeRefreshLayout.setEnabled(true);
                    return false;
                }
                return false;
            }
        });

        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Pull-to-refresh is enabled only while the app bar is fully expanded; collapsed
                // and in-between states both turn it off.
                switch (state) {
                    case EXPANDED:
                        if (!swipeRefreshLayout.isEnabled()) {
                            swipeRefreshLayout.setEnabled(true);
                        }
                        break;
                    case COLLAPSED:
                        if (swipeRefreshLayout.isEnabled()) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                    case IDLE:
                        if (swipeRefreshLayout.isEnabled()) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                }
            }
        });

        setupSwipeRefresh();
        G.getPrefManager().isShow();

        // Switches back from the error layout to the list with the shimmer showing, then reloads
        // from page 0 with a new generation.
        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shimmerLayout.startShimmer();
                shimmerLayout.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(false);
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                swipeRefreshLayout.animate().alpha(1.0f);

                reloadNews();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing initialLoadDone and page makes the next visible call to setUserVisibleHint load
        // the list again from the first page.
        initialLoadDone = false;
        page = 0;
        // The adapter and slider cleared here are filled again by the reload that the next visible
        // hint posts.
        if (adapter != null) {
            adapter.clearNews();
            slider.stopAutoCycle();
        }
        if (slider != null) slider.stopAutoCycle();
        super.onDestroyView();
    }
}
