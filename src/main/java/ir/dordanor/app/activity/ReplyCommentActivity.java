/*
 * Shows a paged list of replies to one comment, fetched from a server by POST and drawn as flat
 * rows in which each top-level comment is followed by its replies. onCreate reads the comment,
 * news and type ids from the intent extras and starts page zero through refreshComments. Later
 * pages come from the scroll listener, which bumps pageNumber and calls loadNextPage. Both paths
 * build the same form body from the current fields and share one response callback, whose
 * isRefresh flag chooses between rebuilding the adapter and appending to it. The loading flags,
 * page number and refresh guard are shared between the listeners, the callback and the swipe
 * gesture, and every request carries TAG so onDestroy can cancel them together.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import app.ui.toast.CustomToast;
import app.dialog2.AddCommentDialog;
import app.network.CommentsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.CommentsAdapter2;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

/**
 * Handles clicks for its own views and is handed to the adapter as its PaginationAdapterCallback,
 * so retryPageLoad can re-request a page.
 */
public class ReplyCommentActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback {

    /**
     * Serves both as the log tag and as the request tag that onDestroy cancels by.
     */
    private static final String TAG = ReplyCommentActivity.class.getSimpleName();

    private AppCompatImageView imgBack;
    private CardView cardViewAddComment;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView titleToolbar;
    private ConstraintLayout emptyListLayout;
    private TextView refreshEmpty;

    private ConstraintLayout networkErrorLayout;
    private TextView txtError;

    private TextView btnRetry;
    private ShimmerFrameLayout shimmerViewContainer;

    private TextView emptyCommentText;

    private CommentsAdapter2 commentAdapter;

    /**
     * Set true by the scroll listener before a page request and false when an appended page
     * arrives, so scrolling cannot start a second request for the same page.
     */
    private boolean isLoading = false;
    /**
     * Becomes true when the server flags an error, which is read as the end of the data, and stops
     * further page loads until a refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * Zero-based page index sent as "Page"; zero also marks the first screen in the error and
     * empty-list checks.
     */
    private int pageNumber = 0;
    /**
     * Blocks a swipe from starting a refresh while one is in flight; both callback branches clear
     * it.
     */
    private boolean refreshInProgress;

    /**
     * Defaults until onCreate reads the extras; if the extras exist but a key is missing,
     * Bundle.getString yields null and that null replaces the default.
     */
    private String idComment = "0" , idNews = "0" , typeComment = "0";

    /**
     * Passed to the adapter and the dialogs as their host.
     */
    private final Activity hostActivity = this;

    /**
     * Must run after setContentView, since every lookup needs the inflated layout.
     */
    private void bindViews() {
        emptyCommentText = findViewById(R.id.myTextViewMobileBold);
        imgBack = findViewById(R.id.imgBack);
        cardViewAddComment = findViewById(R.id.cardViewAddComment);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
        titleToolbar = findViewById(R.id.titelToolbar);
        refreshEmpty = findViewById(R.id.refreshEmpty);
        btnRetry = findViewById(R.id.btnRetry);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        txtError = findViewById(R.id.txtError);
        shimmerViewContainer = findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * Sends the params as a form-encoded POST body at medium priority and hands the raw response
     * string to the given listener.
     */
    private void requestComments(String url, Map<String,String> params, StringRequestListener callback) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(TAG);
        builder.build().getAsString(callback);
    }

    /**
     * Reads the fields at call time, so pageNumber must already be updated; after the scroll
     * listener raises it from 0 to 1, "Page" is sent as "1".
     */
    private Map<String,String> buildRequestParams(){
        Map<String,String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(pageNumber));
        params.put("IdCommend" , idComment);
        params.put("IdNews" , idNews);
        params.put("TypeComment" , typeComment);
        params.put("AndroidId" , G.androidId);

        return params;
    }

    /**
     * Starts over from page zero: clears existing rows, hides both error and empty screens, shows
     * the shimmer placeholder, and clears both loading flags so paging works again after an
     * earlier end of data.
     */
    private void refreshComments(){
        pageNumber = 0;
        if (commentAdapter != null){
            commentAdapter.clear();
        }
        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        shimmerViewContainer.startShimmer();
        shimmerViewContainer.setVisibility(View.VISIBLE);
        isLastPage = false;
        isLoading = false;
        requestComments(
                "https://news.example/api_app/app-server/news/readListReplyComment",
                buildRequestParams(),
                createCommentCallback(true)
        );
    }

    /**
     * Does not change pageNumber; the scroll listener raises it first, while retryPageLoad reuses
     * it to fetch the failed page again.
     */
    private void loadNextPage(){
        requestComments(
                "https://news.example/api_app/app-server/news/readListReplyComment",
                buildRequestParams(),
                createCommentCallback(false)
        );
    }

    /**
     * One listener shape for both request kinds; isRefresh says whether the rows replace the list
     * or are appended to it.
     */
    private StringRequestListener createCommentCallback(final boolean isRefresh){
        return new StringRequestListener(){
            @Override
            public void onError(ANError error) {
                // Indicators and the refresh guard are reset before anything else so the screen
                // never stays in a loading state after a failure.
                swipeRefreshLayout.setRefreshing(false);
                shimmerViewContainer.stopShimmer();
                shimmerViewContainer.setVisibility(View.GONE);
                refreshInProgress=false;

                // A cancelled request recreates the activity if it is still alive; the try keeps
                // an exception from recreate out of the callback.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                }

                // A failure on the first page, or before any adapter exists, replaces the list
                // with the full-screen error layout; a failure on a later page keeps the rows
                // shown and turns the adapter footer into a retry state.
                if (commentAdapter == null || pageNumber == 0) {
                    emptyListLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.animate().alpha(0);
                    networkErrorLayout.animate().alpha(1);
                }else {
                    commentAdapter.setRetryState(true,"");

                    // A non-zero code is the HTTP status the server answered with, for example 500
                    // appears in the toast; zero means no response arrived, so the detail string
                    // is checked for a connection failure instead.
                    if (error.getErrorCode() != 0) {


                        CustomToast.makeToast(G.getContext(), "خطا در سرور( خطا " + error.getErrorCode() + ")", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                    } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {

                        CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                    } else if(error.getErrorDetail().equals("requestCancelledError")) {
                        // cancelled requests show no message
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    refreshInProgress=false;
                    swipeRefreshLayout.setRefreshing(false);
                    shimmerViewContainer.stopShimmer();
                    shimmerViewContainer.setVisibility(View.GONE);
                    // The indicators are reset first, then nothing else is touched once the
                    // activity is destroyed.
                    if (ReplyCommentActivity.this.isDestroyed()) return;
                    CommentsResponse commentsResponse = G.getGson().fromJson(response, CommentsResponse.class);
                    // The server's error flag marks that no more comments are available; the else
                    // branch treats it as the last page.
                    boolean hasError = commentsResponse.getErrorComments();
                    if (!hasError){

                        // A refresh rebuilds the adapter; an appended page adds rows to the
                        // existing one; the third branch builds the adapter when a non-refresh
                        // page zero arrives with none in place.
                        if (isRefresh){

                            setupRecyclerView(commentsResponse.getComments());

                        }else if (!isRefresh && commentAdapter != null){

                            // Flattens the page: each non-null comment adds a LEVEL_ONE row
                            // followed by a LEVEL_TWO row per reply, so a comment with two replies
                            // becomes three rows in that order.
                            for (int index = 0; index < commentsResponse.getComments().size(); index ++){
                                if (commentsResponse.getComments().get(index) != null) {
                                    commentAdapter.addComment(new DataModalComment(Level.LEVEL_ONE, commentsResponse.getComments().get(index)));
                                    if (commentsResponse.getComments().get(index).getReply() != null) {
                                        for (int z = 0; z < commentsResponse.getComments().get(index).getReply().size(); z++) {
                                            commentAdapter.addComment(new DataModalComment(Level.LEVEL_TWO, commentsResponse.getComments().get(index).getReply().get(z)));
                                        }
                                    }
                                }
                            }
                            // Called once after all rows are added rather than per row.
                            commentAdapter.refresh();

                        } else if (commentsResponse.getComments() != null && !isRefresh && pageNumber == 0){

                            setupRecyclerView(commentsResponse.getComments());

                        }

                        // Only appended pages release the flag; refreshComments already cleared it
                        // before a refresh.
                        if (!isRefresh) {
                            isLoading = false;
                        }
                        // The footer is shown after every successful page so the list end can
                        // trigger the next load.
                        commentAdapter.showLoadingFooter();

                    }else {

                        // End of data stops the scroll listener; the footer is hidden only for
                        // later pages, since page zero has no appended footer to remove.
                        isLastPage = true;
                        if (commentAdapter != null){
                            if (!isRefresh && pageNumber > 0){
                                commentAdapter.hideLoadingFooter();
                            }
                        }

                    }
                    // The empty-list screen appears only when a refresh of page zero reports no
                    // comments; any other outcome keeps it hidden.
                    if (hasError && pageNumber == 0 && isRefresh){

                        swipeRefreshLayout.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.GONE);
                        emptyListLayout.setVisibility(View.VISIBLE);

                    } else {
                        emptyListLayout.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    // Any failure while parsing or applying the response falls back to the same
                    // full-screen error layout as a failed first page.
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    emptyListLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0);
                    networkErrorLayout.animate().alpha(1);
                }




            }
        };
    }

    /**
     * Builds a single-column vertical grid, a new adapter filled with the same
     * comment-then-replies flattening, and a scroll listener that reads the activity's flags live
     * on each check.
     */
    private void setupRecyclerView(List<Comments> comments) {
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        commentAdapter = new CommentsAdapter2(hostActivity, this, typeComment);
        for (int index = 0; index < comments.size(); index ++){
            if (comments.get(index) != null) {
                commentAdapter.addComment(new DataModalComment(Level.LEVEL_ONE, comments.get(index)));
                if (comments.get(index).getReply() != null) {
                    for (int z = 0; z < comments.get(index).getReply().size(); z++) {
                        commentAdapter.addComment(new DataModalComment(Level.LEVEL_TWO, comments.get(index).getReply().get(z)));
                    }
                }
            }
        }

        recyclerView.setAdapter(commentAdapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag is raised before the request so the listener does not fire again while
                // it is in flight; after page 0 is shown, the first trigger requests page 1.
                isLoading = true;
                pageNumber++;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    private void setupRefreshListener() {
        // The swipe spinner is hidden at once because the shimmer shows progress; the guard lets
        // only one refresh run until a callback clears it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(false);
                if (!refreshInProgress){
                    refreshInProgress =true;
                    refreshComments();
                }

                      }

        });
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id; each case ends with break so only one action runs.
        switch (view.getId()){
            // Reverses the error screen's visibility and alpha changes before refreshing, so the
            // list and placeholder are visible again while the request runs.
            case R.id.btnRetry:{
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                shimmerViewContainer.setVisibility(View.VISIBLE);

                networkErrorLayout.animate().alpha(0);
                swipeRefreshLayout.animate().alpha(1);
                shimmerViewContainer.animate().alpha(1);

                refreshComments();
            }
            break;

            case R.id.refreshEmpty :{
                emptyListLayout.setVisibility(View.GONE);
                refreshComments();
            }
                break;

            case R.id.imgBack:{
                hostActivity.finish();
            }
            break;

            // Both the card and the fab id open the same flow; logged-in users get the add dialog
            // with the ids this list was loaded with, others get the login prompt.
            case R.id.cardViewAddComment:
            case R.id.fab: {

                if (G.getPrefManager().isLoggedIn()){
                    new AddCommentDialog(hostActivity, idNews, idComment, typeComment).show();
                }else {
                    G.showLoginDialog(hostActivity, "برای ارسال پیام باید وارد حساب کاربری خود شوید." );
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view binding come first, and the extras are read before refreshComments,
        // because the request params are built from those ids.
        setContentView(R.layout.activity_reply_comment);
        bindViews();
        txtError.setText("خطا در دریافت اطلاعات از سرور");
        emptyCommentText.setText("نظری داده نشده است");
        btnRetry.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            idComment = extras.getString("ID");
            idNews = extras.getString("IdNews");
            typeComment = extras.getString("TypeComment");
            String userName = extras.getString("NameUser");
            // The toolbar title changes only when a user name was passed; otherwise the layout's
            // title stays.
            if (userName != null){
                titleToolbar.setText(" پاسخ به نظر "+userName);
            }
        }

        imgBack.setOnClickListener(this);

        cardViewAddComment.setOnClickListener(this);

        refreshComments();

        refreshEmpty.setOnClickListener(this);

        setupRefreshListener();
    }

    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    @Override
    public void onDestroy() {
        pageNumber =0;
        // Cancels every request tagged with TAG, which covers all requests this screen sends.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shimmer animation is stopped while paused and restarted in onResume.
        shimmerViewContainer.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerViewContainer.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
