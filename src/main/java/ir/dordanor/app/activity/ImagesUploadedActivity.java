/*
 * Shows uploaded images in a two-column staggered grid, fetched page by page by POST, with a
 * shimmer placeholder, pull-to-refresh, an empty view, a network-error view with retry and buttons
 * that open the upload screen. loadFirstPage resets page and the paging flags and requests page 0.
 * Its response builds the adapter in setupAdapter, whose PaginationScrollListener increments page
 * and calls loadNextPage while isLoading and isLastPage are both false. The fields page,
 * isLoading, isLastPage and isRefreshing are shared by the response listeners, the scroll listener
 * and the refresh paths. onActivityResult passes a cropped image to AddImageDialog through its
 * static fields.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;
import com.canhub.cropper.legacy.CropImage;
import com.canhub.cropper.CropImageView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import app.network.ImageUploadResponse;
import app.dialog2.AddImageDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.ImageUploadAdapter3;
import ir.dordanor.app.app.G;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.interfaces.PaginationScrollListener;
import ir.dordanor.app.model.ImageUpload;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

/**
 * Implements PaginationAdapterCallback so the adapter's retry footer can call retryPageLoad.
 */
public class ImagesUploadedActivity extends AppCompatActivity implements View.OnClickListener, PaginationAdapterCallback {

    private static final String logTag = ImagesUploadedActivity.class.getSimpleName();
    private TextView titleToolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout emptyListLayout;
    private AppCompatImageButton backButton;
    private LinearLayout sendLayout;
    private ImageUploadAdapter3 adapter;
    private FloatingActionButton fab;
    /**
     * Guards swipe refreshes: set when a pull starts and cleared in every response and error path,
     * so a second pull during a load does nothing.
     */
    private boolean isRefreshing;
    private int page = 0;
    private final Activity activity = this;
    private ShimmerFrameLayout shimmerContainer;
    /**
     * While true, the scroll listener does not request another page; only a later-page response
     * clears it.
     */
    private boolean isLoading = false;
    /**
     * Set when the server flags an error, which this code treats as the end of the list;
     * loadFirstPage clears it so paging can restart.
     */
    private boolean isLastPage = false;
    private ConstraintLayout networkErrorLayout;
    private TextView retryButton, errorText, refreshEmptyView;

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        fab = findViewById(R.id.fab);
        emptyListLayout = findViewById(R.id.linerLayoutEmptyList);
        backButton = findViewById(R.id.imgBtnBack);
        titleToolbar = findViewById(R.id.titelToolbar);
        sendLayout = findViewById(R.id.layoutSend);
        refreshEmptyView = findViewById(R.id.refreshEmpty);
        retryButton = findViewById(R.id.btnRetry);
        networkErrorLayout=findViewById(R.id.layout_network_error);
        errorText=findViewById(R.id.txtError);
        shimmerContainer=findViewById(R.id.shimmer_view_container);
    }

    // Builds the request with the given params, tags it and hands the result to the listener
    private void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(logTag);
        builder.build().getAsString(listener);
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Page", String.valueOf(page));
        params.put("AndroidId", G.androidId);
        return params;
    }

    /**
     * Resets the whole list state before requesting page 0: clears the adapter, hides the empty
     * and error views, brings the list back to full alpha and starts the shimmer. Clearing
     * isLastPage and isLoading lets paging start again after an earlier end or failure.
     */
    private void loadFirstPage() {
        page = 0;
        if (adapter != null) {
            adapter.clearUploads();
        }
        networkErrorLayout.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.animate().alpha(1.0f);
        // The swipe spinner is hidden here; the shimmer shows progress during this load instead.
        swipeRefreshLayout.setRefreshing(false);
        shimmerContainer.startShimmer();
        shimmerContainer.setVisibility(View.VISIBLE);
        isLastPage = false;
        isLoading = false;
        Map<String, String> params = buildParams();
        StringRequestListener listener = createResponseListener(true);
        sendRequest("https://news-portal.example/api_portal/app-server/news/readListImageUploaedNew", params, listener);
    }

    /**
     * Uses page exactly as the caller left it: the scroll listener increments it first, while
     * retryPageLoad sends the same page again.
     */
    private void loadNextPage() {
        Map<String, String> params = buildParams();
        StringRequestListener listener = createResponseListener(false);
        sendRequest("https://news-portal.example/api_portal/app-server/news/readListImageUploaedNew", params, listener);
    }

    /**
     * isFirstPage decides whether a response rebuilds or appends, and whether an error goes to the
     * footer retry or to the full-screen error view.
     */
    private StringRequestListener createResponseListener(boolean isFirstPage) {
        return new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
                // A cancelled request recreates the activity, but only when it is neither
                // finishing nor destroyed.
                if ((anError.getErrorDetail() != null) && (anError.getErrorDetail().equals("requestCancelledError"))) {
                    try {
                        Log.e(logTag, "recreate: " );
                        if (!isFinishing() && !isDestroyed()) {
                            recreate();
                        }
                    } catch (Exception ex) {
                        Log.e(logTag, "onError: ", ex);
                    }
                }  else if ((adapter!=null)&&(page != 0)&&(!isFirstPage)) {
                    adapter.showRetry(true, "");
                    if (anError.getErrorCode() != 0) {
                            Toast toast = Toast.makeText(G.getContext(), "( خطا " + anError.getErrorCode()+ ")", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                    } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {

                        CustomToast.makeToast(G.getContext(), " خطا در اتصال اینترنت ", Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();

                    } else if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                        finish();
                    }
                } else {
                    // First-page errors, and errors arriving before any adapter exists, replace
                    // the list with the network error view.
                    emptyListLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    // Alpha is animated as well as visibility; btnRetry animates the error layout
                    // back to 0, and loadFirstPage the list back to 1.
                    swipeRefreshLayout.animate().alpha(0.0f);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    if (!isDestroyed()) {
                        shimmerContainer.stopShimmer();
                        shimmerContainer.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                        ImageUploadResponse responseImageUpload = G.getGson().fromJson(response, ImageUploadResponse.class);
                        final boolean errorImageUpload = responseImageUpload.getErrorImageUpload();
                        // A first page builds a new adapter; a later page appends to the current
                        // adapter, or builds one when there is none and page is still 0.
                        if (!errorImageUpload) {
                            fab.setVisibility(View.VISIBLE);
                            if (isFirstPage) {
                                setupAdapter(responseImageUpload.getImageUploads());
                            } else if (!isFirstPage&&adapter != null) {
                                adapter.addUploads(responseImageUpload.getImageUploads());
                            }else if ((responseImageUpload.getImageUploads()!=null)&&(!isFirstPage)&&(page==0)){
                                setupAdapter(responseImageUpload.getImageUploads());
                            }
                            // Only next-page responses clear isLoading, which lets the scroll
                            // listener request again; the loading footer is then shown for the
                            // following page.
                            if (!isFirstPage)isLoading = false;
                            adapter.showLoadingFooter();
                        } else {
                            // The server's error flag ends paging, and on a later page the loading
                            // footer is removed as well.
                            isLastPage = true;
                            if ((adapter!=null) &&(!isFirstPage) && (page > 0)  )adapter.removeLoadingFooter();
                        }
                        // The empty view replaces the list only when a first-page load for page 0
                        // comes back flagged.
                        if ((errorImageUpload) && (page == 0)&&(isFirstPage)) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.GONE);
                            emptyListLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyListLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(logTag, "error onResponse : " + ex);
                    Toast.makeText(G.getContext(), "Exception" + ex, Toast.LENGTH_SHORT).show();
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    emptyListLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    networkErrorLayout.animate().alpha(1.0f);
                }
            }
        };
    }

    /**
     * Each call installs a new two-column vertical layout manager and adapter, then attaches a
     * PaginationScrollListener bound to that layout manager.
     */
    private void setupAdapter(List<ImageUpload> imageUploads) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ImageUploadAdapter3(activity, this);
        adapter.addUploads(imageUploads);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Marks the load as in flight and advances page before loadNextPage reads it, e.g.
                // page 2 becomes 3 and Page=3 is sent.
                isLoading = true;
                page++;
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
            // The built-in spinner is turned off at once because the shimmer from loadFirstPage
            // shows progress; the FAB stays hidden until a successful response shows it again.
            swipeRefreshLayout.setRefreshing(false);
            if (!isRefreshing) {
                isRefreshing = true;
                fab.setVisibility(View.GONE);
                loadFirstPage();
                           }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the cropper's request code. On success the cropped URI is decoded to a
        // bitmap and shown in AddImageDialog's static image view, with the label changed and
        // imageSelected set; an IOException is only printed.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUriContent();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AddImageDialog.imgChooseImage.setImageBitmap(bitmap);
                AddImageDialog.txtChooseImage.setText("تغییر تصویر");
                AddImageDialog.imageSelected = true;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e(logTag, "onActivityResult: " + error);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // layoutSend and fab act the same way: they open AddImageUploadActivity when logged in and
        // otherwise show a login dialog.
        switch (view.getId()) {
            case R.id.imgBtnBack: {
                activity.finish();
                break;
            }
            case R.id.layoutSend: {
                if (G.getPrefManager().isLoggedIn()) {
                    startActivity(new Intent(this, AddImageUploadActivity.class));
                } else {
                    G.showLoginDialog(activity, "برای ارسال تصاویر باید وارد حساب کاربری خود شوید.");
                }
                break;
            }
            case R.id.refreshEmpty: {
                emptyListLayout.setVisibility(View.GONE);
                loadFirstPage();
                break;
            }
            case R.id.fab: {
                if (G.getPrefManager().isLoggedIn()) {
                    startActivity(new Intent(this, AddImageUploadActivity.class));
                } else {
                    G.showLoginDialog(activity, "برای ارسال تصاویر باید وارد حساب کاربری خود شوید.");
                }
                break;
            }
            case R.id.btnRetry: {
                networkErrorLayout.setVisibility(View.GONE);
                networkErrorLayout.animate().alpha(0);
                // Reloads from page 0; loadFirstPage restores the list and starts the shimmer.
                loadFirstPage();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_uploaded);
        initViews();
        // This text is set once and is shared by every display of the network error view.
        errorText.setText("خطا در دریافت اطلاعات از سرور");
        retryButton.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleToolbar.setText(bundle.getString("TitelCat"));
        }
        backButton.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        fab.setOnClickListener(this);
        // The first load starts before the refresh and empty-view listeners are set; those
        // listeners only react to later user actions, so this ordering does not affect the initial
        // request.
        loadFirstPage();
        refreshEmptyView.setOnClickListener(this);
        setupSwipeRefresh();
    }



    @Override
    public void onDestroy() {
        page = 0;
        // Cancels every request this activity sent, since sendRequest tags all of them with
        // logTag.
        AndroidNetworking.cancel(logTag);
        super.onDestroy();
    }

    /**
     * stopShimmer() is called on pause and startShimmer() on resume, matching the startShimmer()
     * before showing and stopShimmer() on hiding in the load paths.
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

    @Override
    public void retryPageLoad() {
        // Sends the current page again without changing page or isLoading, so a failed page 3 is
        // requested again as page 3.
        loadNextPage();
    }

}
