/*
 * Lists comments for the current user in a one-column paged list with pull-to-refresh, load-more
 * and an empty-state retry. loadComments turns on the refresh spinner and posts parameters built
 * from the shared page counter. Its listener builds a fresh adapter through showComments for a
 * first request and appends comments for later pages. Load-more raises page and posts directly
 * through sendRequest, so it shows only the bottom progress bar. Refresh and the empty-view retry
 * reset page to 0 and empty the adapter before a first request, and onDestroyView cancels pending
 * requests by TAG.
 */
package app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.ManagerAccountCommentAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.Comments;
import app.network.CommentsResponse;
import app.ui.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

public class NewsCommentsFragment extends Fragment implements View.OnClickListener {

    /**
     * Serves as both the log tag and the request tag cancelled in onDestroyView.
     */
    private static final String TAG = NewsCommentsFragment.class.getSimpleName();

    private View rootView;
    /**
     * Stays null until the first successful first-request response reaches showComments, so later
     * paths check it.
     */
    private ManagerAccountCommentAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar, loadMoreProgress;
    private ConstraintLayout emptyLayout;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout frameLayout;
    /**
     * Zero-based page sent as "Page". It is raised before each load-more request and reset to 0 on
     * refresh, on retry from the empty view, and in onDestroy, onDestroyView and onDetach.
     */
    private int page = 0;
    private TextView emptyText;

    public NewsCommentsFragment() {
    }


    /**
     * bind and initialize views
     */
    private void bindViews() {
        // Looks up the widgets in the inflated layout; initView calls this before any listener is
        // attached.
        emptyText = rootView.findViewById(R.id.refreshEmpty);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);

        progressBar = rootView.findViewById(R.id.progressBar);
        loadMoreProgress = rootView.findViewById(R.id.progressBarLoadMore);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        emptyLayout = rootView.findViewById(R.id.linerLayoutEmptyList);
        frameLayout = rootView.findViewById(R.id.frameLayout);
    }

    /**
     * send request to server
     *
     * @param url                request url
     * @param params             parameters
     * @param responseListener   response listener
     */
    private void sendRequest(String url, Map<String, String> params, StringRequestListener responseListener) {
        // Posts params as form body fields and hands the raw body to responseListener as a string,
        // tagged so onDestroyView can cancel it.
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(NewsCommentsFragment.TAG);
        requestBuilder.build().getAsString(responseListener);
    }

    /**
     * Example: with a stored id on the first load this sends Package, IdUser, Page "0" and
     * AndroidId. Unlike a first-request flag, nothing here marks the request as first.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (G.getPrefManager().getId() != null)
            params.put("IdUser", G.getPrefManager().getId());
        params.put("Page", String.valueOf(page));
        params.put("AndroidId", G.androidId);
        return params;
    }

    /**
     * parameters for loading the next page
     *
     * @return request parameters
     */
    private Map<String, String> buildLoadMoreParams() {
        // Builds the same keys and values as buildParams, read after onLoadMore has already raised
        // page. Example: the first scroll sends Page "1".
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        if (G.getPrefManager().getId() != null)
            params.put("IdUser", G.getPrefManager().getId());
        params.put("Page", String.valueOf(page));
        params.put("AndroidId", G.androidId);
        return params;
    }

    private StringRequestListener createResponseListener(boolean firstRequest) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // Every failure first hides both progress bars and the refresh spinner.
                progressBar.setVisibility(View.GONE);
                loadMoreProgress.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                // A nonzero getErrorCode() shows a retry dialog with that value in its message. Otherwise
                // only "connectionError" from getErrorDetail() gets a dialog, and other failures hide the
                // progress indicators and step a raised load-more page back.
                if (anError.getErrorCode() != 0) {
                    // The retry goes back to a first request when page is 0. Otherwise it requests
                    // the current page again through loadComments(false), which sends the same
                    // parameters that load-more would.
                    G.showRetryDialog(getActivity(),
                            "خطا در سرور( خطا " + anError.getErrorCode() + ")", false, new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    swipeRefresh.setRefreshing(true);
                                    if (page == 0)
                                        loadComments(true);
                                    else
                                        loadComments(false);
                                }
                            });
                } else {
                    if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
                        G.showRetryDialog(getActivity(),
                                getString(R.string.error_conction_internet),
                                false,
                                new G.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        swipeRefresh.setRefreshing(true);
                                        if (page == 0)
                                            loadComments(true);
                                        else
                                            loadComments(false);
                                    }
                                });
                    } else if (!firstRequest && page > 0) {
                        // Example: a failed load of page 2 steps page back to 1, so the next
                        // scroll raises it to 2 and asks for that page again. The dialog paths
                        // above leave page raised because their retry requests it directly.
                        page--;
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                loadMoreProgress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);


                try {
                    CommentsResponse commentsResponse = G.getGson().fromJson(response, CommentsResponse.class);
                    // The response's own error flag, not the HTTP status, decides between showing
                    // comments and the empty state.
                    boolean isError = commentsResponse.getErrorComments();

                    if (!isError) {
                        // A first request rebuilds the list through showComments; later pages
                        // append only when an adapter already exists.
                        if (firstRequest)
                            showComments(commentsResponse.getComments());
                        else if (adapter != null)
                            adapter.addComments(commentsResponse.getComments());

                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }

                    // The empty view appears only for an error on the first page. Example: an
                    // error flag on page 3 hides the empty view and keeps the comments already
                    // listed.
                    if (isError && page == 0)
                        emptyLayout.setVisibility(View.VISIBLE);
                    else
                        emptyLayout.setVisibility(View.GONE);

                } catch (Exception e) {
                    // A parse or view failure is only logged and toasted. No retry dialog is
                    // offered, and the spinners were already hidden above.
                    Log.e(TAG, "error onResponse : " + e);
                    ToastUtil.showToast(getActivity(), "Exception" + e);
                }

            }
        };
    }


    /**
     * get comments
     *
     * @param firstRequest if first request
     */
    private void loadComments(boolean firstRequest) {
        // The spinner is turned on here, so the first load, refreshes and dialog retries all show
        // it until a response or error turns it off.
        swipeRefresh.setRefreshing(true);
        Map<String, String> params = buildParams();
        sendRequest("https://app-server.example/api_portal/app-server/news/showListComments", params, createResponseListener(firstRequest));
    }


    private void showComments(List<Comments> items) {

        // A grid with one column gives a single vertical list.
        RtlGridLayoutManager layoutManager =
                new RtlGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new ManagerAccountCommentAdapter(getActivity());

        // fill adapter with the first page
        adapter.addComments(items);

        recyclerView.setAdapter(adapter);

        //Setup LoadMoreScrollHelper
        LoadMoreScrollHelper loadMoreScrollHelper = new LoadMoreScrollHelper();
        loadMoreScrollHelper.setupLoadMore(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request so it names the next page. A failure without a
                // dialog steps it back in onError.
                page++;
                loadMoreProgress.setVisibility(View.VISIBLE);
                // Load-more bypasses loadComments, so only the bottom progress bar shows and not
                // the refresh spinner.
                sendRequest("https://app-server.example/api_portal/app-server/news/showListComments", buildLoadMoreParams(), createResponseListener(false));

            }
        });
    }

    /**
     * initialize views and implemented listeners
     */
    private void initView() {
        // The empty-view text gets its click listener here, right after binding, so it works as a
        // retry.
        bindViews();
        emptyText.setOnClickListener(this);
        setupRefreshListener();
    }

    /**
     * setup refresh implemented
     */
    private void setupRefreshListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                // The adapter is reset and page returned to 0 before a first request, so the
                // refreshed first page replaces the old comments.
                if (adapter != null) adapter.resetComments();
                page = 0;
                loadComments(true);
            }
        });
    }

    /**
     * Nothing is registered here; the fragment has no receiver to manage.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry from the empty view shows the main progress bar, hides the empty view and
            // starts again from page 0.
            case R.id.refreshEmpty:
                progressBar.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                page = 0;
                if (adapter != null) adapter.clearComments();
                loadComments(true);
                break;
        }
    }

    /**
     * creating views
     *
     * @param inflater           xml inflater
     * @param container          parent group
     * @param savedInstanceState saved state
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the first load, because loadComments uses the bound
        // swipeRefresh.
        rootView = inflater.inflate(R.layout.fragment_list_manager_account, container, false);
        initView(); // initializing
        loadComments(true); // load comment list

        /**
         * set the dark them for target view in enabled dark mode
         */
        if (G.getPrefManager().isMode()) {
            // In dark mode both containers get a black background.
            coordinatorLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.black));
            frameLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.black));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        page = 0;
    }

    @Override
    public void onDestroyView() {
        // Cancels every request tagged TAG before the view is torn down, since the listeners write
        // to this view's widgets.
        AndroidNetworking.cancel(NewsCommentsFragment.TAG);
        super.onDestroyView();
        page = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // page is reset here as well as in onDestroy and onDestroyView, so whichever of them runs
        // leaves the next view starting from page 0.
        page = 0;
    }

}
