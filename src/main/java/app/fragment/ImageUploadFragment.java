/*
 * Loads a paginated list of uploaded images from a server and shows them in a vertical
 * RecyclerView, with swipe-to-refresh, load-more on scroll and an empty-state screen. The shared
 * page counter drives the flow. A full reload, whether on creation, swipe or a tap on the empty
 * screen, resets it to 0 and rebuilds the list, while scrolling down increments it and appends the
 * next page. Every request goes through fetchImages, which posts the package name, user id and
 * page. A callback then renders or appends the reply, shows the empty screen, or offers a retry
 * dialog that repeats the request for the current page.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.ImageUploadAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.pagination.LoadMoreScrollHelper;
import ir.dordanor.app.interfaces.OnLoadMoreListener;
import ir.dordanor.app.model.ImageUpload;

import app.network.ImageUploadResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Acts as its own click listener, but only the empty-screen refresh view is registered with it.
 */
public class ImageUploadFragment extends Fragment implements View.OnClickListener {

    /**
     * Besides logging, this tag labels every request, so onDestroyView can cancel all of this
     * fragment's pending requests at once.
     */
    private static final String TAG = ImageUploadFragment.class.getSimpleName();

    // Views
    private View rootView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ProgressBar loadMoreProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private ConstraintLayout emptyLayout;
    private FrameLayout frameLayout;
    private TextView refreshEmptyView;

    // Data & State
    private ImageUploadAdapter adapter;
    /**
     * Zero-based page sent as the Page parameter. The reply callback also reads it to choose
     * between the empty screen and the retry mode.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before setupViews runs, because every lookup there reads
        // from rootView.
        rootView = inflater.inflate(R.layout.fragment_list_manager_account, container, false);
        setupViews();
        initializeFragment();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        page = 0;
    }

    @Override
    public void onDestroyView() {
        // Cancelling by tag before the view is torn down stops pending replies from reaching views
        // that are going away.
        AndroidNetworking.cancel(TAG);
        super.onDestroyView();
        page = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        page = 0;
    }

    @Override
    public void onClick(View v) {
        // Retrying from the empty screen hides it, shows the full-screen spinner and then reloads
        // from page 0, just as a swipe refresh does.
        if (v.getId() == R.id.refreshEmpty) {
            progressBar.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            page = 0;
            if (adapter != null) {
                adapter.clearItems();
            }
            fetchImages(true);
        }
    }

    private void setupViews() {
        initViews();
        setupRefresh();
    }

    private void initViews() {
        refreshEmptyView = rootView.findViewById(R.id.refreshEmpty);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // The pull-to-refresh spinner cycles through these three colors.
        swipeRefreshLayout.setColorSchemeResources(
                R.color.refresh_progress_1,
                R.color.refresh_progress_2,
                R.color.refresh_progress_3);
        progressBar = rootView.findViewById(R.id.progressBar);
        loadMoreProgressBar = rootView.findViewById(R.id.progressBarLoadMore);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        emptyLayout = rootView.findViewById(R.id.linerLayoutEmptyList);
        frameLayout = rootView.findViewById(R.id.frameLayout);
    }

    private void initializeFragment() {
        // Close the screen for users who are not logged in
        if (!G.getPrefManager().isLoggedIn()) {
            // Finishing here returns, so the listener and the first fetch below do not run.
            getActivity().finish();
            return;
        }

        refreshEmptyView.setOnClickListener(this);
        fetchImages(true);

        // When isMode is true, both container backgrounds are painted black once the first request
        // has been started.
        if (G.getPrefManager().isMode()) {
            coordinatorLayout.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.black)
            );
            frameLayout.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.black)
            );
        }
    }

    private void setupRefresh() {
        // Swipe refresh clears the old items first, so the page 0 reply builds a fresh list
        // instead of landing on stale items.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                if (adapter != null) {
                    adapter.clearItems();
                }
                fetchImages(true);
            }
        });
    }

    /**
     * Fetch images from the server with pagination support
     * @param isFirstPage true to show a fresh list, false to append the loaded page to the current list
     */
    private void fetchImages(boolean isFirstPage) {
        // The parameters are built at call time, so each request carries whatever page holds at
        // that moment.
        sendRequest("https://news-app.example/app-server/news/getListImageUpload", buildRequestParams(),
                createResponseCallback(isFirstPage));
    }

    private void sendRequest(String url, Map<String, String> params, StringRequestListener callback) {
        // Parameters go in the POST body. The reply is read as a raw string and parsed later with
        // Gson in the callback.
        ANRequest.PostRequestBuilder networkClient = AndroidNetworking.post(url);
        networkClient.addBodyParameter(params);
        networkClient.setPriority(Priority.MEDIUM);
        networkClient.setTag(TAG);
        networkClient.build().getAsString(callback);
    }

    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdUser", G.getPrefManager().getId());
        // For example, after two load-more scrolls page is 2, so the body carries Page=2.
        params.put("Page", String.valueOf(page));
        return params;
    }

    /**
     * isFirstPage is captured for each request, so every reply is handled in the mode its request
     * was sent with, even if page has changed since.
     */
    private StringRequestListener createResponseCallback(boolean isFirstPage) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // All three loading indicators are cleared before parsing, so they stop even when
                // parsing throws.
                loadMoreProgressBar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                try {
                    ImageUploadResponse imageUploadResponse = G
                            .getGson()
                            .fromJson(response, ImageUploadResponse.class);

                    // A failed or empty page is marked by the server's error flag in the body, not
                    // by a failed request. When the flag is false, the list is made visible.
                    final boolean error = imageUploadResponse.getErrorImageUpload();

                    if (!error) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // A first-page reply replaces the adapter through showImages. Later pages
                        // are appended only if an adapter already exists; otherwise they are
                        // dropped.
                        if (isFirstPage) {
                            showImages(imageUploadResponse.getImageUploads());
                        } else if (adapter != null) {
                            adapter.addItems(imageUploadResponse.getImageUploads());
                        }
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }

                    // The empty screen appears only when the first page reports an error. An error
                    // on, say, page 2 leaves the loaded items on screen and just keeps the empty
                    // layout hidden.
                    if (error && page == 0) {
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or rendering lands here, including a null
                    // parsed response. The user gets a toast and a retry dialog.
                    Log.e(TAG, "error onResponse : " + e);
                    Toast.makeText(G.getContext(), "error onResponse " + e, Toast.LENGTH_SHORT).show();
                    G.showRetryDialog(getActivity(),
                            getString(R.string.error_conction_internet),
                            true,
                            new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    swipeRefreshLayout.setRefreshing(true);
                                    // Retry reuses the current page: page 0 rebuilds the list,
                                    // while any later page is appended. Load-more has already
                                    // incremented page, so a failed page 3 is requested again as
                                    // page 3.
                                    if (page == 0) {
                                        fetchImages(true);
                                    } else {
                                        fetchImages(false);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onError(ANError anError) {
                progressBar.setVisibility(View.GONE);
                loadMoreProgressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                // A nonzero error code gets a server-error dialog that includes the code. Code 0
                // with the connectionError detail gets the connection dialog. Any other failure
                // only clears the indicators.
                if (anError.getErrorCode() != 0) {
                    G.showRetryDialog(getActivity(),
                            "خطا در سرور( خطا " + anError.getErrorCode() + ")",
                            false,
                            new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    swipeRefreshLayout.setRefreshing(true);
                                    if (page == 0) {
                                        fetchImages(true);
                                    } else {
                                        fetchImages(false);
                                    }
                                }
                            });
                } else if (anError.getErrorDetail() != null &&
                        anError.getErrorDetail().equals("connectionError")) {
                    G.showRetryDialog(getActivity(),
                            getString(R.string.error_conction_internet),
                            false,
                            new G.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    swipeRefreshLayout.setRefreshing(true);
                                    if (page == 0) {
                                        fetchImages(true);
                                    } else {
                                        fetchImages(false);
                                    }
                                }
                            });
                }
            }
        };
    }

    /**
     * Called only for first-page replies. Each call creates a new layout manager, adapter and
     * load-more helper, so the previous list is replaced as a whole.
     */
    @SuppressLint("WrongConstant")
    private void showImages(List<ImageUpload> imageUploads) {
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        );
        adapter = new ImageUploadAdapter(getActivity());
        adapter.addItems(imageUploads);
        recyclerView.setAdapter(adapter);

        // Setup load more
        new LoadMoreScrollHelper().setupLoadMore(
                recyclerView,
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // page is advanced before fetching so the request asks for the next page.
                        // Its reply then goes through the append branch, because isFirstPage is
                        // false.
                        page++;
                        loadMoreProgressBar.setVisibility(View.VISIBLE);
                        fetchImages(false);
                    }
                }
        );

        // This also stops the swipe spinner when the list was rebuilt by a pull-to-refresh.
        swipeRefreshLayout.setRefreshing(false);
    }
}
