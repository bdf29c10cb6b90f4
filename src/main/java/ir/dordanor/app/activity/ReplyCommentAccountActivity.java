/*
 * Shows a paged list of replies to one comment, each fetched page arriving as a POST response,
 * with a shimmer placeholder, an empty view and a network error view. onCreate reads the comment,
 * news and type ids from the intent and calls refreshComments, which resets to page 0. Later pages
 * come from loadMoreComments when the scroll listener set up by showComments reaches the end. Each
 * response listener keeps the request generation current when it was made, so replies to requests
 * that a newer refresh has replaced are dropped. The flags, currentPage and requestGeneration are
 * shared by the swipe handler, the scroll listener and the response handlers.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import app.dialog2.AddCommentDialog;
import app.network.CommentsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.CommentsAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.DataModalComment;
import ir.dordanor.app.model.Level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

public class ReplyCommentAccountActivity extends AppCompatActivity implements OnClickListener, PaginationAdapterCallback {

    private static final String TAG = ReplyCommentAccountActivity.class.getSimpleName();



    private RecyclerView commentsList;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Set by the swipe handler and cleared when a response or error for the current generation
     * arrives; while it is true, further swipes start no new refresh.
     */
    private boolean isRefreshing;
    /**
     * isLoading is true from a scroll-triggered page request until a successful non-refresh
     * response, so the scroll listener does not ask for the same page twice. isLastPage turns true
     * once the server's error flag comes back, which stops further paging.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Bumped by every refreshComments. For example, if a refresh runs at generation 1 and the user
     * refreshes again, the count becomes 2; a late reply to the first request then sees 1 != 2 and
     * returns without touching any view.
     */
    private int requestGeneration = 0;

    /**
     * Zero-based page number sent as "Page". It is raised before each load-more request and reset
     * to 0 on refresh and in onDestroy.
     */
    private int currentPage = 0;
    private TextView emptyText , refreshEmptyText , errorText , retryButton ;

    private ConstraintLayout emptyLayout, networkErrorLayout;

    private ShimmerFrameLayout shimmerContainer;
    private final Activity activity = this ;
    /**
     * These "0" values are kept only when the intent has no extras; onCreate replaces all three
     * otherwise.
     */
    private String idComment = "0" ;
    private String idNews = "0" ;
    private String typeComment = "0" ;

    private AppCompatImageView backButton ;

    private CommentsAdapter adapter ;


    /**
     * Must run before anything else in onCreate, because every other method reads these view
     * fields.
     */
    private void bindViews() {

        emptyText = (TextView) findViewById(R.id.myTextViewMobileBold);
        backButton = (AppCompatImageView) findViewById(R.id.imgBack);
        commentsList = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);
        emptyLayout = (ConstraintLayout) findViewById(R.id.linerLayoutEmptyList);
        refreshEmptyText = (TextView) findViewById(R.id.refreshEmpty);
        retryButton = (TextView) findViewById(R.id.btnRetry);
        networkErrorLayout = (ConstraintLayout) findViewById(R.id.layout_network_error);
        errorText = (TextView) findViewById(R.id.txtError);
        shimmerContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

    }

    /**
     * Requests are tagged with TAG, the same value passed to AndroidNetworking.cancel in onDestroy.
     */
    private void requestComments(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        // The map is sent as form body parameters of the POST.
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(TAG);
        builder.build().getAsString(listener);
    }

    /**
     * Reads currentPage at the moment of the call, so callers must set the page first.
     * refreshComments zeroes it and loadMoreItems raises it before asking for params.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(currentPage));
        params.put("IdCommend", idComment);
        params.put("IdNews", idNews);
        params.put("TypeComment", typeComment);
        params.put("AndroidId", G.androidId);
        logRequestParams();
        return params;
    }

    private void logRequestParams() {
    }

    /**
     * The generation is bumped first so that every pending listener, including one for an
     * unfinished page load, becomes stale. Then the items are cleared, the error and empty views
     * are hidden, the shimmer is shown as the progress indicator, the paging flags are reset and
     * page 0 is requested as a refresh.
     */
    private void refreshComments() {
        requestGeneration++;
        currentPage = 0;
        if (adapter != null) {
            adapter.clearComments();
        }
        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        shimmerContainer.startShimmer();
        shimmerContainer.setVisibility(View.VISIBLE);
        isLastPage = false;
        isLoading = false;
        requestComments("https://news-app.example/api_news/app-server/news/readListReplyComment",
                buildRequestParams(), createResponseListener(true));
    }

    /**
     * Does not change the generation, so its response is dropped only if a refresh starts
     * meanwhile. It requests whatever currentPage now holds, which lets retryPageLoad ask again
     * for the same page after a failure.
     */
    private void loadMoreComments() {
        requestComments("https://news-app.example/api_news/app-server/news/readListReplyComment",
                buildRequestParams(), createResponseListener(false));
    }

    /**
     * The generation is captured when the listener is created, not when it runs. isRefresh decides
     * whether a success rebuilds the adapter through showComments or appends to the existing one.
     */
    private StringRequestListener createResponseListener(final boolean isRefresh) {
        final int generation = requestGeneration;
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (generation != requestGeneration) return;
                swipeRefresh.setRefreshing(false);
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
                isRefreshing = false;

                // A cancelled request (only onDestroy cancels) is ignored and shows no error.
                if (anError.getErrorDetail() != null) {
                    if (anError.getErrorDetail().equals("requestCancelledError")) {
                        return;
                    }
                }

                // A failure on the first page, or before any adapter exists, replaces the whole
                // list with the network error view. A failure on a later page keeps the loaded
                // items and marks a failed load in the adapter, with a toast.
                if (adapter == null || currentPage == 0) {
                    emptyLayout.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.animate().alpha(0f);
                    networkErrorLayout.animate().alpha(1f);
                    return;
                }

                adapter.setLoadFailed(true, "");

                // A nonzero error code is put into the toast text. With code 0, only the
                // "connectionError" detail produces a toast.
                if (anError.getErrorCode() != 0) {
                    CustomToast.makeToast(G.getContext(),
                            "\u062e\u0637\u0627 \u062f\u0631 \u0633\u0631\u0648\u0631( \u062e\u0637\u0627 " + anError.getErrorCode() + ")",
                            Toast.LENGTH_SHORT,
                            CustomToast.TYPE_ERROR, false).show();
                } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                    CustomToast.makeToast(G.getContext(),
                            "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a",
                            Toast.LENGTH_SHORT,
                            CustomToast.TYPE_ERROR, false).show();
                } else if (anError.getErrorDetail().equals("requestCancelledError")) {
                    // request cancelled
                }
            }

            @Override
            public void onResponse(String response) {
                if (generation != requestGeneration) return;
                try {
                    // Returns without touching views once the activity is destroyed, so a response
                    // that arrives late cannot update a torn-down screen.
                    if (isDestroyed()) return;

                    isRefreshing = false;
                    swipeRefresh.setRefreshing(false);

                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);

                    // Parsed with the shared Gson; a malformed body or a missing comment list
                    // throws, and the catch below then shows the network error view.
                    CommentsResponse commentsResponse = G.getGson().fromJson(response, CommentsResponse.class);

                    boolean isError = commentsResponse.getError();
                    if (!isError) {
                        // A refresh rebuilds the list. An append adds each non-null comment as a
                        // first-level item followed by its replies as second-level items, in the
                        // same order showComments uses, then refreshes the adapter. The third
                        // branch only runs for a non-refresh response that arrives while no
                        // adapter exists yet on page 0.
                        if (isRefresh) {
                            showComments(commentsResponse.getComments());
                        } else if (!isRefresh && adapter != null) {
                            for (int i = 0; i < commentsResponse.getComments().size(); i++) {
                                if (commentsResponse.getComments().get(i) != null) {
                                    adapter.addComment(new DataModalComment(Level.LEVEL_ONE, commentsResponse.getComments().get(i)));

                                    // دریافت reply ها
                                    if (commentsResponse.getComments().get(i).getReply() != null) {
                                        for (int j = 0; j < commentsResponse.getComments().get(i).getReply().size(); j++) {
                                            adapter.addComment(new DataModalComment(Level.LEVEL_TWO, commentsResponse.getComments().get(i).getReply().get(j)));
                                        }
                                    }
                                }
                            }
                            adapter.refresh();
                        } else if (commentsResponse.getComments() != null && !isRefresh && currentPage == 0) {
                            showComments(commentsResponse.getComments());
                        }

                        // Only load-more responses clear isLoading; refreshComments has already
                        // cleared it before a refresh.
                        if (!isRefresh) isLoading = false;

                        adapter.setLoadingMore();

                    } else {
                        // The server's error flag is treated as the end of the data, so the scroll
                        // listener asks for no more pages until the next refresh clears this flag.
                        isLastPage = true;

                        if (adapter != null && !isRefresh && currentPage > 0) {
                            adapter.onLoadedItemAdded();
                        }
                    }

                    // The empty view appears only when a refresh of page 0 reports the error flag;
                    // every other outcome hides it.
                    if (isError && currentPage == 0 && isRefresh) {
                        swipeRefresh.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    emptyLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    swipeRefresh.animate().alpha(0f);
                    networkErrorLayout.animate().alpha(1f);
                }
            }

        };
    }

    /**
     * Builds a new adapter on every call, using a single-column RTL grid, and flattens each
     * comment and its replies into one list. For example, two comments where the first has two
     * replies give the items C1, R1, R2, C2. Existing scroll listeners are cleared first, so
     * repeated refreshes leave only one pagination listener.
     */
    private void showComments(List<Comments> comment) {

        RtlGridLayoutManager mLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        commentsList.setLayoutManager(mLayoutManager);
        adapter = new CommentsAdapter(activity, ReplyCommentAccountActivity.this, typeComment);
        for (int i = 0; i < comment.size(); i++) {
            if (comment.get(i) != null) {
                    adapter.addComment(new DataModalComment(Level.LEVEL_ONE, comment.get(i)));

                // replies are added as second-level items
                if (comment.get(i).getReply()!=null){
                    for (int j = 0; j < comment.get(i).getReply().size(); j++) {
                        adapter.addComment(new DataModalComment(Level.LEVEL_TWO, comment.get(i).getReply().get(j)));
                    }
                }



            }
        }

        commentsList.setAdapter(adapter);
        commentsList.clearOnScrollListeners();
        // The overrides read the activity's fields live, so flag changes made by refreshes or
        // responses take effect at once.
        commentsList.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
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
                // isLoading is set before the page is raised and the request starts, so scroll
                // events that arrive meanwhile do not trigger another load.
                isLoading = true;
                ++currentPage;
                loadMoreComments();
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }
        });

    }

    /**
     * The spinner is stopped right away because the shimmer shows progress instead. A refresh only
     * starts when none is in flight, and the response or error handler clears isRefreshing again.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                if (!isRefreshing) {
                    isRefreshing = true;
                    refreshComments();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgBack: {

                activity.finish();

            } break;

            // The fab and the add-comment card share this logic: logged-out users get the login
            // dialog, and others get a comment dialog for the current news, comment and type ids.
            case R.id.fab:
                if (!G.getPrefManager().isLoggedIn()) {
                    G.showLoginDialog(activity, "\u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.");
                    break;
                }

                AddCommentDialog addCommentDialog = new AddCommentDialog(activity ,idNews , idComment , typeComment ) ;
                addCommentDialog.show();
                break;

            // Restores the visibility and alpha that the error handlers faded out, then starts a
            // full refresh from page 0.
            case R.id.btnRetry: {

                networkErrorLayout.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                shimmerContainer.setVisibility(View.VISIBLE);
                networkErrorLayout.animate().alpha(0f);
                swipeRefresh.animate().alpha(1f);
                shimmerContainer.animate().alpha(1f);
                refreshComments();

            } break;

            case R.id.refreshEmpty: {

                emptyLayout.setVisibility(View.GONE);
                refreshComments();

            } break;

            case R.id.cardViewAddComment: {

                if (!G.getPrefManager().isLoggedIn()) {
                    G.showLoginDialog(activity, "\u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.");
                    break;
                }
                AddCommentDialog c = new AddCommentDialog(activity, idNews, idComment, typeComment);
                c.show();

            } break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_account_comment);
        bindViews();
        errorText.setText("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0632 \u0633\u0631\u0648\u0631");
        emptyText.setText("\u0646\u0638\u0631\u06cc \u062f\u0627\u062f\u0647 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a");

        retryButton.setOnClickListener(this);

        // Extras replace the "0" defaults; a key missing from a non-null bundle gives null for
        // that id.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){

            idComment = bundle.getString("ID");
            idNews = bundle.getString("IdNews");
            typeComment = bundle.getString("TypeComment");

        }

        backButton.setOnClickListener(this);
        // Runs after bindViews and the extras have been read, because the request uses both the
        // views and the ids.
        refreshComments();
        refreshEmptyText.setOnClickListener(this);

        setupSwipeRefresh();

    }

    @Override
    public void retryPageLoad() {
        loadMoreComments();
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with TAG; the resulting cancelled errors are ignored by the
        // detail check in onError.
        currentPage = 0;
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Shimmer startShimmer() and stopShimmer() are called in pairs: startShimmer() when the shimmer
     * is shown or the screen resumes, stopShimmer() when it is hidden or the screen pauses.
     */
    @Override
    public void onPause() {
        shimmerContainer.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerContainer.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
