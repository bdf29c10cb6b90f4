/*
 * Shows a paged list of replies for one talk, loaded by POST requests to a news server endpoint.
 * onCreate binds the views, reads the "ID" extra into talkId and calls refreshList, which resets
 * paging and asks for page zero. Each response goes through createResponseHandler, which either
 * rebuilds the adapter through showPeopleTalks or appends rows to it. Scrolling near the end
 * triggers the pagination listener, which increments pageNumber and calls loadNextPage. The fields
 * pageNumber, loading, lastPageReached and refreshing are shared by these paths and decide when
 * another page may be requested.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import app.dialog2.AddPeopleTalkDialog;
import app.network.PeopleTalkResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.PeopleTalkAdapter3;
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
import com.androidnetworking.common.Priority;

public class ReplyPeoplesAccountActivity extends AppCompatActivity implements
        View.OnClickListener
        , PaginationAdapterCallback
{
    /**
     * Besides logging, TAG labels every request so onDestroy can cancel all pending requests with
     * one call.
     */
    private static final String TAG = ReplyPeoplesAccountActivity.class.getSimpleName();

    /**
     * Set when a swipe refresh starts and cleared in both onResponse and onError, so a second
     * swipe during a request does not start another refresh.
     */
    private boolean refreshing;
    /**
     * loading and lastPageReached are read by the scroll listener through isLoading and isLastPage
     * to decide whether reaching the end should fetch another page.
     */
    private boolean loading = false;
    private boolean lastPageReached = false;
    /**
     * Zero-based page sent as "Page"; refreshList sets it to 0 and loadMoreItems increments it
     * before loadNextPage runs.
     */
    private int pageNumber = 0;

    private final Activity activity = this;

    private PeopleTalkAdapter3 adapter;

    private AppCompatImageView backImage;
    private RecyclerView recyclerView;
    private TextView retryButton, textViewMobileBold, errorText, refreshEmptyButton;
    private ShimmerFrameLayout shimmerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout emptyListLayout, networkErrorLayout;
    /**
     * Stays "0" unless the launching intent carries an "ID" extra; it is sent as the "ID"
     * parameter and parsed as an int for the add-comment dialog.
     */
    private String talkId = "0";

    /**
     * Must run after setContentView, since every findViewById here looks up the inflated layout.
     */
    private void bindViews() {
        textViewMobileBold = findViewById(R.id.myTextViewMobileBold);
        backImage = findViewById(R.id.imgBack);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);

        refreshEmptyButton = findViewById(R.id.refreshEmpty);
        retryButton = findViewById(R.id.btnRetry);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        errorText = findViewById(R.id.txtError);
        shimmerView = findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * The params map becomes the form body of the POST; the response body is delivered as a string
     * to the given listener.
     */
    private void requestReplies(String url, Map<String, String> params, StringRequestListener responseListener) {
        ANRequest.PostRequestBuilder network = AndroidNetworking.post(url);
        network.addBodyParameter(params);
        network.setPriority(Priority.MEDIUM);
        network.setTag(TAG);
        network.build().getAsString(responseListener);
    }

    /**
     * pageNumber is read when this is called, so the page must be set first; after loadMoreItems
     * moves it from 0 to 1, "Page" is sent as "1".
     */
    private Map<String, String> buildParams() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("Package", G.getContext().getPackageName());
        parameters.put("Page", String.valueOf(pageNumber));
        parameters.put("ID", talkId);
        parameters.put("AndroidId", G.androidId);
        return parameters;
    }

    /**
     * Clears the adapter, hides the empty and error views, shows the shimmer placeholder, then
     * requests page zero with a refresh handler.
     */
    private void refreshList() {
        pageNumber = 0;
        if (adapter != null) {
            adapter.resetTalks();
        }
        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);

        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        // Clearing both flags lets the scroll listener fetch pages again after an earlier list hit
        // its last page.
        lastPageReached = false;
        loading = false;
        requestReplies("https://news-app.example/api/app-server/news/readListReplyPeopleTalk", buildParams(), createResponseHandler(true));
    }

    /**
     * Sends the current pageNumber unchanged, so retryPageLoad re-requests the same page that
     * failed.
     */
    private void loadNextPage() {
        requestReplies("https://news-app.example/api/app-server/news/readListReplyPeopleTalk", buildParams(), createResponseHandler(false));
    }

    // isRefresh rebuilds the list from page zero; otherwise the page is appended to the adapter.
    private StringRequestListener createResponseHandler(final boolean isRefresh) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // A response that arrives after the activity is destroyed is ignored, so no
                    // views are touched.
                    if (!isDestroyed()) {
                        refreshing = false;
                        swipeRefreshLayout.setRefreshing(false);

                        shimmerView.stopShimmer();
                        shimmerView.setVisibility(View.GONE);

                        // A malformed body or a parse failure throws into the catch block, which
                        // shows the network error layout instead of the list.
                        PeopleTalkResponse peopleTalkResponse = G.getGson().fromJson(response, PeopleTalkResponse.class);
                        boolean error = peopleTalkResponse.isError();
                        if (!error) {
                            // A refresh throws away the old adapter and builds a new one from this
                            // page.
                            if (isRefresh) {
                                showPeopleTalks(peopleTalkResponse.getPeopleTalks());
                            } else if (!isRefresh && adapter != null) {
                                // Flattens the two-level data into list order: each non-null talk
                                // becomes a LEVEL_ONE row followed directly by its replies as
                                // LEVEL_TWO rows, so a talk with two replies adds three rows.
                                for (int i = 0; i < peopleTalkResponse.getPeopleTalks().size(); i++) {
                                    if (peopleTalkResponse.getPeopleTalks().get(i) != null) {
                                        adapter.addTalk(new DataModalPeopleTalks(Level.LEVEL_ONE, peopleTalkResponse.getPeopleTalks().get(i)));
                                        if (peopleTalkResponse.getPeopleTalks().get(i).getReply() != null) {
                                            for (int j = 0; j < peopleTalkResponse.getPeopleTalks().get(i).getReply().size(); j++) {
                                                adapter.addTalk(new DataModalPeopleTalks(Level.LEVEL_TWO, peopleTalkResponse.getPeopleTalks().get(i).getReply().get(j)));
                                            }
                                        }
                                    }
                                }

                                adapter.notifyTalksChanged();

                            } else if (peopleTalkResponse.getPeopleTalks() != null && !isRefresh && pageNumber == 0) {
                                showPeopleTalks(peopleTalkResponse.getPeopleTalks());
                            }

                            // Cleared only for appended pages, which lets the scroll listener ask
                            // for the next page.
                            if (!isRefresh) loading = false;
                            adapter.showLoadMore();
                        } else {
                            // The server's error flag is taken as the end of the data, so no
                            // further pages are requested; the load-more footer is closed only
                            // when an appended page brought it.
                            lastPageReached = true;
                            if (adapter != null && !isRefresh && pageNumber > 0) {
                                adapter.finishLoadMore();
                            }
                        }

                        // The empty view appears only when a page-zero refresh comes back with the
                        // error flag; for example error true, pageNumber 0 and isRefresh true make
                        // the condition false and show the empty layout.
                        if (!error || pageNumber != 0 || !isRefresh) {
                            emptyListLayout.setVisibility(View.GONE);
                        } else {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.GONE);
                            emptyListLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "Exception" + e, Toast.LENGTH_SHORT).show();
                    emptyListLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }

            @Override
            public void onError(ANError error) {
                swipeRefreshLayout.setRefreshing(false);

                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);

                refreshing = false;

                // A cancelled request, such as one cancelled by onDestroy, recreates the activity
                // only if it is neither finishing nor destroyed.
                if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onError: ", e);
                    }
                }


                // With pageNumber above zero the list is already on screen, so the failure becomes
                // a retry row in the adapter plus a toast; a page-zero failure replaces the whole
                // list with the network error layout.
                if (adapter != null && pageNumber != 0) {
                    adapter.setRetryState(true, "");
                    // A non-zero code means the server answered with an HTTP status, and that code
                    // is shown in the toast.
                    if (error.getErrorCode() != 0) {
                        String errorCode = "onError errorCode : " + error.getErrorCode();
                        String errorBody = "onError errorBody : " + error.getErrorBody();

                        String err = "خطا در سرور( خطا " + error.getErrorCode() + ")";
                        CustomToast.makeToast(G.getContext(), err, Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                    } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
                        CustomToast.makeToast(G.getContext(), "خطا در اتصال اینترنت", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
                    } else {
                        error.getErrorDetail().equals("requestCancelledError");
                    }
                } else {

                    emptyListLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);

                }
            }
        };
    }

    /**
     * Each call creates a new single-column RTL layout manager and adapter, fills it with the same
     * talk-then-replies order used for appended pages, and attaches a scroll listener.
     */
    private void showPeopleTalks(List<PeopleTalk> peopleTalkList) {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PeopleTalkAdapter3(activity, this);

        for (int i = 0; i < peopleTalkList.size(); i++) {
            if (peopleTalkList.get(i) != null) {
                adapter.addTalk(new DataModalPeopleTalks(Level.LEVEL_ONE, peopleTalkList.get(i)));
                if (peopleTalkList.get(i).getReply() != null) {
                    for (int j = 0; j < peopleTalkList.get(i).getReply().size(); j++) {
                        adapter.addTalk(new DataModalPeopleTalks(Level.LEVEL_TWO, peopleTalkList.get(i).getReply().get(j)));
                    }
                }
            }
        }
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // loading is set before the request goes out, so further scroll events do not
                // start a second request for the same page.
                loading = true;
                pageNumber += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return 0;
            }

            @Override
            public boolean isLastPage() {
                return lastPageReached;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        });
    }

    /**
     * The swipe indicator is hidden at once because the shimmer shows progress instead; the
     * refreshing flag blocks overlapping refreshes.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if (!refreshing) {
                    refreshing = true;
                    refreshList();
                }
            }
        });
    }

    @Override


    public void onClick(View v) {
        // The add-comment card and the fab act the same: a logged-in user gets the reply dialog,
        // anyone else gets a login prompt.
        switch (v.getId()) {

            case R.id.cardViewAddComment:
                if (G.getPrefManager().isLoggedIn()) {
                    // Integer.parseInt throws NumberFormatException if talkId is not a decimal
                    // integer.
                    AddPeopleTalkDialog addPeopleTalkDialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talkId), 1);
                    addPeopleTalkDialog.show();
                } else {
                    G.showLoginDialog(activity,"برای ارسال پیام باید وارد حساب کاربری خود شوید." );
                }
                break;

            case R.id.imgBack:
                activity.finish();
                break;

            case R.id.fab:
                if (G.getPrefManager().isLoggedIn()) {
                    AddPeopleTalkDialog addPeopleTalkDialog = new AddPeopleTalkDialog(activity, Integer.parseInt(talkId), 1);
                    addPeopleTalkDialog.show();
                } else {
                    G.showLoginDialog(activity,"برای ارسال پیام باید وارد حساب کاربری خود شوید." );
                }
                break;

            case R.id.refreshEmpty:
                emptyListLayout.setVisibility(View.GONE);
                refreshList();
                break;

            // The error path faded the list to alpha 0, so retry restores the alphas and shows the
            // list and shimmer before reloading.
            case R.id.btnRetry:
                networkErrorLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                shimmerView.setVisibility(View.VISIBLE);

                networkErrorLayout.animate().alpha(0.0f);
                swipeRefreshLayout.animate().alpha(1.0f);
                shimmerView.animate().alpha(1.0f);
                refreshList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before bindViews so the lookups find their views.
        setContentView(R.layout.activity_reply_account_comment);

        bindViews();

        errorText.setText("خطا در دریافت اطلاعات از سرور");
        textViewMobileBold.setText("نظری داده نشده است");

        retryButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null when there is no "ID" key, and that null then replaces
            // the "0" default.
            talkId = bundle.getString("ID");
        }

        backImage.setOnClickListener(this);


        // The first load starts here, before the empty-list button and swipe listeners are
        // attached.
        refreshList();

        refreshEmptyButton.setOnClickListener(this);
        setupSwipeRefresh();

    }

    @Override
    public void retryPageLoad() {
        loadNextPage();
    }

    @Override
    public void onDestroy() {
        pageNumber = 0;
        // Cancelled requests reach onError with "requestCancelledError", where isDestroyed keeps
        // them from recreating the activity.
        AndroidNetworking.cancel(TAG);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Shimmer runs only while the activity is in the foreground; onResume starts it again.
        shimmerView.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerView.startShimmer();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
