/*
 * Shows a paginated list of replies to one people-talk comment, identified by the "ID" extra, and
 * opens AddPeopleTalkDialog for logged-in users. onCreate wires the views and calls
 * refreshFirstPage, which resets paging state and posts page 0. The listener from
 * createResponseListener then either builds a fresh adapter through setupRecyclerView or appends
 * rows to the existing one. The scroll listener installed there bumps pageNumber and calls
 * loadPage, while the shared fields loading, loadingMore, lastPage and requestGeneration keep
 * refreshes and page loads from colliding. onDestroy cancels every request carrying the class tag.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

import app.network.PeopleTalkResponse;

import app.dialog2.AddPeopleTalkDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.PeopleTalkAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.DataModalPeopleTalks;
import ir.dordanor.app.model.Level;
import ir.dordanor.app.model.PeopleTalk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;

public class ReplyPeoplesActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback {

    /**
     * The tag labels log lines and is attached to every request from executeRequest, so onDestroy
     * can cancel them as a group.
     */
    private static final String tag = ReplyPeoplesActivity.class.getSimpleName();


    private final Activity activity = ReplyPeoplesActivity.this;

    private PeopleTalkAdapter adapter;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * True while a load started by pull-to-refresh is outstanding; onRefresh checks it to avoid
     * stacking refreshes, and both listener callbacks clear it.
     */
    private boolean loading;

    private CardView addCommentCard;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView toolbarTitle;
    private TextView errorText;
    private TextView retryButton;
    private ConstraintLayout networkErrorLayout;
    private AppCompatImageView backImage;
    private ConstraintLayout emptyLayout;
    private TextView emptyRefreshView;
    private ShimmerFrameLayout shimmerLayout;

    /**
     * Sent as the "ID" parameter of every request and parsed as an int for the add dialog;
     * onCreate overwrites the "0" default whenever intent extras exist.
     */
    private String talkId = "0";

    private TextView mobileText;

    /**
     * Must run after setContentView and before any other method touches these fields, since they
     * all assume non-null views.
     */
    private void initViews() {
        mobileText = findViewById(R.id.myTextViewMobileBold);
        backImage = findViewById(R.id.imgBack);
        addCommentCard = findViewById(R.id.cardViewAddComment);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3
        );

        emptyLayout = findViewById(R.id.linerLayoutEmptyList);
        toolbarTitle = findViewById(R.id.titelToolbar);
        emptyRefreshView = findViewById(R.id.refreshEmpty);
        retryButton = findViewById(R.id.btnRetry);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        errorText = findViewById(R.id.txtError);
        shimmerLayout = findViewById(R.id.shimmer_view_container);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Reported to the scroll listener as isLoading, so it blocks a second page request while one
     * is pending; set in loadMoreItems and cleared by a successful non-refresh response or by
     * refreshFirstPage.
     */
    private boolean loadingMore = false;
    /**
     * Bumped on each refresh; listeners remember the value they were created with, so page
     * responses from before a refresh can be recognised and dropped.
     */
    private int requestGeneration = 0;
    /**
     * Set once the server reports no more data; the scroll listener then stops asking for pages
     * until refreshFirstPage clears it.
     */
    private boolean lastPage = false;
    /**
     * Zero-based page index sent as "Page"; loadMoreItems increments it before loadPage, so the
     * first scroll-triggered load asks for page 1.
     */
    private int pageNumber = 0;

    /**
     * Posts params as form fields and delivers the body to listener as a string; the shared tag is
     * what lets onDestroy's cancel reach the request.
     */
    private void executeRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(tag);
        builder.build().getAsString(listener);
    }

    /**
     * Reads pageNumber and talkId at call time, so callers must update pageNumber before building
     * the map.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(pageNumber));
        params.put("ID", talkId);
        params.put("AndroidId", G.androidId);
        return params;
    }

    /**
     * Full reload: state is reset before the request so the shimmer placeholder shows instead of
     * old rows, the error view or the empty view.
     */
    private void refreshFirstPage() {
        // Invalidates any page listener already in flight; for example, if page 2 was requested
        // under generation 3, this makes it 4 and that response is discarded when it arrives.
        requestGeneration++;
        pageNumber = 0;
        if (adapter != null) adapter.clearTalks();
        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        lastPage = false;
        loadingMore = false;

        executeRequest("https://news-app.example/api/app-server/news/readListReplyPeopleTalk", buildRequestParams(), createResponseListener(true));
    }

    /**
     * Requests whatever page pageNumber currently holds, without resetting anything; both scroll
     * paging and retryPageLoad use it, so a retry after page 1 failed resends Page=1.
     */
    private void loadPage() {
        executeRequest("https://news-app.example/api/app-server/news/readListReplyPeopleTalk", buildRequestParams(), createResponseListener(false));
    }

    /**
     * isRefresh picks how a successful body is applied: true rebuilds the adapter, false appends
     * to the current one. The generation is captured here, when the listener is created, not when
     * the response arrives.
     */
    private StringRequestListener createResponseListener(boolean isRefresh) {
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onResponse(final String data) {
                // Only page loads are filtered; a refresh response is always applied, since each
                // refresh rebuilds the list anyway.
                if (!isRefresh && generation != requestGeneration) return;
                try {
                    // Responses arriving after the activity is destroyed are ignored, so no views
                    // of a finished activity are touched.
                    if (!isDestroyed()) {
                        loading = false;
                        swipeRefresh.setRefreshing(false);
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        // A parse failure or null data from here on falls into the catch below,
                        // which swaps the list for the network error layout.
                        PeopleTalkResponse result = G.getGson().fromJson(data, PeopleTalkResponse.class);

                        // True means the server has nothing for this page; false means the data
                        // list holds talks to show.
                        boolean ended = result.getErrorPeopleTalk();

                        if (!ended) {
                            if (isRefresh) {
                                setupRecyclerView(result.getData());
                            } else if (!isRefresh && adapter != null) {
                                // each talk is followed by its replies as second-level items
                                for (int i = 0; i < result.getData().size(); i++) {
                                    // Null talks are skipped. For example, talks A with two
                                    // replies and B with none become four rows: A, A's two
                                    // replies, then B.
                                    if (result.getData().get(i) != null) {
                                        adapter.addTalk(new DataModalPeopleTalks(Level.LEVEL_ONE, result.getData().get(i)));
                                        if (result.getData().get(i).getReply() != null) {
                                            for (int j = 0; j < result.getData().get(i).getReply().size(); j++) {
                                                adapter.addTalk(new DataModalPeopleTalks(Level.LEVEL_TWO, result.getData().get(i).getReply().get(j)));
                                            }
                                        }
                                    }
                                }
                                // Called once after the whole page has been appended rather than
                                // after each row.
                                adapter.refresh();
                            } else if (result.getData() != null && !isRefresh && pageNumber == 0) {
                                setupRecyclerView(result.getData());
                            }
                            // Only a page load clears loadingMore here; a refresh already cleared
                            // it in refreshFirstPage.
                            if (!isRefresh) {
                                loadingMore = false;
                            }
                            adapter.enableLoadMore();
                        } else {
                            // lastPage alone stops further paging; finishLoadMore is only sent for
                            // a later page of a page load, when the adapter already holds earlier
                            // rows.
                            lastPage = true;
                            if (adapter != null && !isRefresh && pageNumber > 0) {
                                adapter.finishLoadMore();
                            }
                        }
                        // The empty layout replaces the list only when the first page of a refresh
                        // comes back empty; otherwise it is hidden, so an empty later page leaves
                        // existing rows visible.
                        if (ended && pageNumber == 0 && isRefresh) {
                            swipeRefresh.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    // The raw exception text is shown in a toast as well as logged.
                    Log.e(tag, "error onResponse : " + ex);
                    Toast.makeText(G.getContext(), "Exception" + ex, Toast.LENGTH_SHORT).show();
                    emptyLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    swipeRefresh.animate().alpha(0);
                    networkErrorLayout.animate().alpha(1);
                }
            }

            @Override
            public void onError(final ANError errorResponse) {
                // Spinner, shimmer and the loading flag are reset before the cancel check, so even
                // a cancelled request leaves the screen out of its loading state.
                swipeRefresh.setRefreshing(false);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                loading = false;
                if (errorResponse.getErrorDetail() != null) {
                    // A cancelled request (only onDestroy cancels) is ignored and shows no error.
                    if (errorResponse.getErrorDetail().equals("requestCancelledError")) {
                        return;
                    }
                }
                // A failure on a later page keeps existing rows and asks the adapter to show a
                // retry; the adapter holds this activity as its PaginationAdapterCallback, whose
                // retryPageLoad resends the page. A failure on page 0, or with no adapter, swaps
                // the list for the full-screen error with its retry button.
                if (adapter != null && pageNumber != 0) {
                    adapter.updateRetry(true, "");
                    // A non-zero error code is shown in a server-error toast; with code 0, only
                    // the "connectionError" detail produces a connection toast.
                    if (errorResponse.getErrorCode() != 0) {
                        CustomToast.makeToast(G.getContext(), "خطا در سرور( خطا " + errorResponse.getErrorCode() + ")",
                                Toast.LENGTH_SHORT,
                                CustomToast.TYPE_ERROR,
                                false)
                                .show();
                    } else if (errorResponse.getErrorDetail() != null && errorResponse.getErrorDetail().equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت",
                                Toast.LENGTH_SHORT,
                                CustomToast.TYPE_ERROR,
                                false)
                                .show();
                    } else if (errorResponse.getErrorDetail().equals("requestCancelledError")) {
                        // a cancelled request shows no message
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.animate().alpha(0);
                    networkErrorLayout.animate().alpha(1);
                }
            }
        };
    }

    /**
     * Replaces the adapter outright, so it only suits a first page; rows are flattened in the same
     * talk-then-replies order used when pages are appended.
     */
    private void setupRecyclerView(List<PeopleTalk> category) {
        final RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PeopleTalkAdapter(activity, this);
        for (int i = 0; i < category.size(); i++) {
            if (category.get(i) != null) {
                adapter.addTalk(new DataModalPeopleTalks(Level.LEVEL_ONE, category.get(i)));
                if (category.get(i).getReply() != null) {
                    for (int j = 0; j < category.get(i).getReply().size(); j++) {
                        adapter.addTalk(new DataModalPeopleTalks(Level.LEVEL_TWO, category.get(i).getReply().get(j)));
                    }
                }

            }
        }
        recyclerView.setAdapter(adapter);
        // Removing the previous listener first keeps exactly one listener attached, so after
        // several refreshes one scroll still fires only one page load.
        if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // loadingMore is raised before the request so scroll events during the call see
                // isLoading as true.
                loadingMore = true;
                pageNumber += 1;
                loadPage();
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * A pull while a refresh is outstanding only hides the spinner; otherwise it marks loading and
     * reloads page 0.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once because the shimmer started by refreshFirstPage
                // serves as the progress indicator.
                swipeRefresh.setRefreshing(false);
                if (!loading) {
                    loading = true;
                    refreshFirstPage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btnRetry:
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                shimmerLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0);
                swipeRefresh.animate().alpha(1);
                shimmerLayout.animate().alpha(1);
                // The list container is restored before reloading so the shimmer is visible; the
                // reload itself resets paging.
                refreshFirstPage();
                break;
            case R.id.cardViewAddComment:
                if (!G.getPrefManager().isLoggedIn()) {
                    G.showLoginDialog(activity, "برای ارسال پیام باید وارد حساب کاربری خود شوید.");
                } else {
                    // Integer.parseInt throws NumberFormatException if talkId is null or not a
                    // decimal integer string.
                    AddPeopleTalkDialog dialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talkId), 1);
                    dialog.show();
                }
                break;
            case R.id.refreshEmpty:
                emptyLayout.setVisibility(View.GONE);
                refreshFirstPage();
                break;
            case R.id.fab:
                if (!G.getPrefManager().isLoggedIn()) {
                    G.showLoginDialog(activity, "برای ارسال پیام باید وارد حساب کاربری خود شوید.");
                } else {
                    AddPeopleTalkDialog dialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talkId), 1);
                    dialog.show();
                }
                break;
            case R.id.imgBack:
                activity.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_comment);
        initViews();
        errorText.setText("خطا در دریافت اطلاعات از سرور");
        mobileText.setText("نظری داده نشده است");
        retryButton.setOnClickListener(this);
        // When extras exist but lack "ID", getString returns null and replaces the "0" default of
        // talkId.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            this.talkId = bundle.getString("ID");
            String nameUser = bundle.getString("NameUser");
            if (nameUser != null) {
                this.toolbarTitle.setText(" پاسخ به نظر " + nameUser);
            }
        }

        backImage.setOnClickListener(this);
        addCommentCard.setOnClickListener(this);
        // The first load starts only after talkId is set, since buildRequestParams reads it.
        refreshFirstPage();
        emptyRefreshView.setOnClickListener(this);
        setupSwipeRefresh();
    }

    @Override
    public void onDestroy() {
        pageNumber = 0;
        // Cancelling makes in-flight requests end in onError with the cancel detail, which that
        // callback ignores after resetting its indicators.
        AndroidNetworking.cancel(tag);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shimmer animation stops while the activity is paused and restarts in onResume,
        // whether or not the shimmer layout is currently visible.
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerLayout.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void retryPageLoad() {
        loadPage();
    }

}
