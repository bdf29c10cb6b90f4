/*
 * Shows one category's news as a paged vertical list, with the category id read from the host
 * activity's intent extras and each page fetched by a POST request tagged with TAG. The first load
 * comes from setUserVisibleHint, after onCreateView has bound the views. refreshList restarts from
 * page 0, and loadNextPage fetches whatever page currentPage holds. Each request's listener either
 * rebuilds the list through showNews or appends to the adapter, and showNews installs the scroll
 * listener that advances currentPage.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import app.network.NewsResponse;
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
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class MostCommentNewsCategoryFragment extends Fragment implements View.OnClickListener, PaginationAdapterCallback {

    private static final String TAG = MostCommentNewsCategoryFragment.class.getSimpleName();
    private View rootView;
    /**
     * True from the moment the scroll listener asks for the next page until a successful answer
     * for that page arrives. While it is true the scroll listener does not ask again, and
     * refreshList also clears it.
     */
    private boolean isPageLoading = false;
    /**
     * Set once the server marks an answer with its error flag, which ends paging. refreshList
     * clears it so a new list can page again.
     */
    private boolean isLastPage = false;
    /**
     * Zero-based page number sent as the Page parameter. The scroll listener raises it before each
     * next-page request, and refreshList and onDestroyView put it back to 0.
     */
    private int currentPage = 0;
    /**
     * Set by a swipe refresh and cleared by the next callback of any request, so further pulls are
     * ignored until then.
     */
    private boolean isRefreshing;
    /**
     * Makes the first visible setUserVisibleHint call load only once. onDestroyView sets it false again.
     */
    private boolean hasAutoRefreshed = false;

    private ShimmerFrameLayout shimmerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AdapterNews adapter;
    private ConstraintLayout emptyListLayout;
    private TextView refreshEmptyText;
    private LinearLayout mainLayout;
    private ConstraintLayout networkErrorLayout;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Raised by every refreshList. Each listener keeps the value from when it was made and drops
     * its callbacks once the value has moved on. Example: a refresh at 1 is still loading and a
     * second refresh makes it 2, so the late answer carrying 1 is ignored.
     */
    private int requestGeneration = 0;



    private void initViews() {
        networkErrorLayout = (ConstraintLayout) rootView.findViewById(R.id.layout_network_error);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.layout_main);
        shimmerView = rootView.findViewById(R.id.shimmer_view_container);
        recyclerView = rootView.findViewById(R.id.recyclerViewShowAllNews);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutShowAllNews);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3
        );
        emptyListLayout = rootView.findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyText = rootView.findViewById(R.id.refreshEmpty);
    }


    /**
     * Every request is tagged with TAG, and onDestroyView passes the same TAG to
     * AndroidNetworking.cancel. Change both together.
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder requestBuilder2 = AndroidNetworking.post(url);
        requestBuilder2.addBodyParameter(params);
        requestBuilder2.setPriority(Priority.MEDIUM);
        requestBuilder2.setTag(TAG);
        requestBuilder2.build().getAsString(responseListener);
    }

    /**
     * Reads currentPage when it runs, so a caller must set the page first. IdCat comes from the
     * activity intent's extras, or is an empty string when there are none; getActivity() must not
     * be null here.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        Bundle bundle = this.getActivity().getIntent().getExtras();
        if (bundle != null) {
            String IdCatString = "IdCat" + bundle.getString("IdCat");
            params.put("IdCat", bundle.getString("IdCat"));
        } else {
            params.put("IdCat", "");
        }
        return params;
    }

    private void refreshList() {
        currentPage = 0;
        if (adapter != null) adapter.clearNews();

        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);

        isLastPage = false;
        isPageLoading = false;
        // This must come before createResponseListener below, so the new listener captures the new
        // value and every earlier listener becomes stale.
        requestGeneration++;

        String url = "https://news-app.example/api/app-server/news/readListAllMostCommentNewsCategory";
        Map<String, String> params = buildRequestParams();
        StringRequestListener listener = createResponseListener(true);

        sendRequest(url, params, listener);
    }

    /**
     * Requests the page currentPage already holds without changing it or requestGeneration, so a
     * retry after a failure asks for the same page again.
     */
    private void loadNextPage() {
        String url = "https://news-app.example/api/app-server/news/readListAllMostCommentNewsCategory";
        Map<String, String> params = buildRequestParams();
        StringRequestListener listener = createResponseListener(false);

        sendRequest(url, params, listener);
    }


    public static MostCommentNewsCategoryFragment newInstance() {
        Bundle bundle = new Bundle();
        MostCommentNewsCategoryFragment mostCommentNews = new MostCommentNewsCategoryFragment();
        mostCommentNews.setArguments(bundle);
        return mostCommentNews;
    }

    /**
     * isRefresh is true for a page-0 reload from refreshList and false for an appended page. Both
     * callbacks first compare the captured generation with requestGeneration and do nothing when
     * they differ.
     */
    private StringRequestListener createResponseListener(boolean isRefresh) {
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onError(ANError e) {
                if (generation != requestGeneration) return;
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);

                // a failed later page shows a retry item; anything else shows the error layout
                if (adapter != null && currentPage != 0 && !isRefresh) {
                    // Example: page 3 fails while items are shown, so a retry item appears and a
                    // toast may follow. A failed refresh, or any failure while currentPage is 0,
                    // hides the list behind the error layout instead.
                    adapter.setShowRetry(true, "");

                    // A nonzero e.getErrorCode() wins and is shown in the toast. Only when it is zero does
                    // e.getErrorDetail() choose the connection message or no message.
                    if (e.getErrorCode() != 0) {
                        Toast toast = Toast.makeText(G.getContext(), "( خطا " + e.getErrorCode() + ")", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (e.getErrorDetail() != null && e.getErrorDetail().equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(), " خطا در اتصال اینترنت", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    } else if ("requestCancelledError".equals(e.getErrorDetail())) {
                        // a cancelled request needs no message
                    }
                } else {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    mainLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }

            @Override
            public void onResponse(String response) {
                if (generation != requestGeneration) return;
                try {
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;

                    // The loading indicators are reset before this check, so they stop even when
                    // the host activity is gone and nothing else is updated.
                    if (getActivity() == null || getActivity().isDestroyed()) return;

                    NewsResponse parserNews = G.getGson().fromJson(response, NewsResponse.class);
                    // A true flag is read as no more data: an empty list on a refresh, or the end
                    // of paging on a later page.
                    boolean errorUpdate = parserNews.getErrorNews();

                    if (!errorUpdate) {
                        // A refresh always builds a new adapter through showNews, and a later page
                        // is appended to the existing one. The last branch is only reached for a
                        // non-refresh answer with no adapter while currentPage is 0.
                        boolean shouldShowNews = isRefresh;

                        if (shouldShowNews) {
                            showNews(parserNews.getNews());
                        } else if (adapter != null) {
                            adapter.addAllNews(parserNews.getNews());
                        } else if (!isRefresh && currentPage == 0) {
                            showNews(parserNews.getNews());
                        }

                        if (!isRefresh) isPageLoading = false;

                        adapter.showLoadMore();
                    } else {
                        // isLastPage makes the scroll listener stop asking; a later page also gets
                        // the adapter's load-more item.
                        isLastPage = true;
                        if (adapter != null && !isRefresh && currentPage > 0) {
                            adapter.addLoadMoreItem();
                        }
                    }

                    // Only a refresh answered with the flag at page 0 shows the empty layout.
                    // Every other answer, including a flagged later page, hides it.
                    if (errorUpdate && currentPage == 0 && isRefresh) {
                        emptyListLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyListLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A parse failure or any other exception in the handling above ends in the
                    // same full error layout as a failed refresh.
                    Log.e(TAG, "error onResponse : " + e);
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    mainLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
        };
    }


    /**
     * Called for each refresh answer. It replaces the layout manager and adapter with new ones
     * holding just this page, then attaches a divider if none is present and swaps in a new scroll
     * listener.
     */
    private void showNews(List<News> news) {
        final RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this.getActivity(), 1, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterNews(this.getContext(), this);
        adapter.setHeaderData(null, null);
        adapter.addAllNews(news);
        recyclerView.setAdapter(adapter);


        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.getActivity());
        builder.setOrientation(RecyclerView.VERTICAL);
        builder.setHeight(this.getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(this.getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setHideLastDivider(true);
        final DividerDecoration dividerItem = builder.build();
        // The count test keeps repeated refreshes from stacking dividers, and it skips the add
        // when any decoration at all is present.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dividerItem);

        // The old listener is removed first; otherwise each refresh would leave one more listener,
        // each triggering its own next-page request.
        if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isPageLoading;
            }

            @Override
            protected void loadMoreItems() {
                // Order matters: isPageLoading blocks repeat triggers, and currentPage must rise
                // before loadNextPage because buildRequestParams reads it. Example: with page 0
                // shown, reaching the end sets currentPage to 1 and sends Page=1.
                isPageLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);


    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once because the shimmer stands in for it, and
                // isRefreshing drops further pulls until a callback arrives.
                swipeRefreshLayout.setRefreshing(false);
                if (isRefreshing) return;
                isRefreshing = true;
                refreshList();
            }
        });
    }


    @Override
    public void onPause() {
        shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible) {
            if (!hasAutoRefreshed) {
                // The load is posted rather than run inline, so it runs after this call returns.
                // hasAutoRefreshed is only set inside the posted runnable, after refreshList has
                // run.
                G.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                        hasAutoRefreshed = true;
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        shimmerView.startShimmer();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.refreshEmpty) {
            emptyListLayout.setVisibility(View.GONE);
            refreshList();
        }
    }

    @Override
    public void retryPageLoad() {
        // A failed later page leaves currentPage at that page, so this resends it unchanged.
        loadNextPage();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_new_news_category, container, false);
        // Must run before the listeners below, which use the fields it sets. No load starts here;
        // the first one comes from setUserVisibleHint.
        initViews();
        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0.0f);
                mainLayout.animate().alpha(1.0f);
                refreshList();
            }
        });
        setupSwipeRefresh();

        refreshEmptyText.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Resetting these lets the next visible setUserVisibleHint call load again from page 0.
        hasAutoRefreshed = false;
        currentPage = 0;
        if (adapter != null) adapter.clearNews();
        AndroidNetworking.cancel(TAG);
        super.onDestroyView();
    }


}
