/*
 * Shows one uploaded image item with its details, a grid of further images and a paged comment
 * list. onCreate binds the views, reads the item id from the launch extras, logs an analytics
 * event and calls loadItem. ResponseHandler then fills the package-private views and fields, sends
 * a visit request and fetches the first comment page. Scrolling to the bottom raises page and
 * requests the next comment page. Swipe-to-refresh resets page, isFirstLoad, picUrls and both
 * adapters, then reloads the item. Every request is tagged with TAG so that onDestroy can cancel
 * them all at once.
 */
package ir.dordanor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.dialog2.AddCommentDialog;
import app.dialog2.ReportNewsDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.ImageUploadAdapter2;
import ir.dordanor.app.adapter.CommentsAdapter3;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.helper.FixAppBarLayoutBehavior;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.DataModalComment;
import ir.dordanor.app.model.ImageUpload;
import ir.dordanor.app.model.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShowItemImageUploadActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Serves both as the log tag and as the request tag that sendRequest sets, which lets
     * AndroidNetworking.cancel(TAG) stop every pending request of this screen.
     */
    static final String TAG = ShowItemImageUploadActivity.class.getSimpleName();
    /*--------------------------------------------------RecyclerView-----------------------------------------------------------------*/
    private RecyclerView commentRecyclerView, imageRecyclerView;
    /*--------------------------------------------------Adapter*/
    private ImageUploadAdapter2 imageAdapter;
    /*--------------------------------------------------CoordinatorLayout-----------------------------------------------------------------*/
    CoordinatorLayout coordinatorLayout;
    /*--------------------------------------------------ImageView-----------------------------------------------------------------*/
    ImageView userImage, itemImage;
    /*--------------------------------------------------FloatingActionButton-----------------------------------------------------------------*/
    private FloatingActionButton addCommentButton;
    /*--------------------------------------------------TextView-----------------------------------------------------------------*/
    TextView userNameText, descText, titleText, commentTitleText, dateText, visitText, commentCountText, emptyCommentsText;
    /*--------------------------------------------------Button-----------------------------------------------------------------*/
    private AppCompatImageView backButton, favButton, shareButton, reportButton;
    /*--------------------------------------------------ProgressBar-----------------------------------------------------------------*/
    ProgressBar progressBar, loadMoreProgress;
    /*--------------------------------------------------Toolbar-----------------------------------------------------------------*/
    private Toolbar toolbar;
    /*--------------------------------------------------FrameLayout-----------------------------------------------------------------*/
    private FrameLayout frameLayout;
    private ConstraintLayout rootLayout;
    private LinearLayout sendLayout;
    /*--------------------------------------------------SwipeRefresh-----------------------------------------------------------------*/
    SwipeRefreshLayout swipeRefreshLayout;
    /*--------------------------------------------------Intent-----------------------------------------------------------------*/
    private Bundle intentExtras;
    /**
     * The scroll listener on this view drives comment paging. It is registered only when the
     * layout contains it.
     */
    private NestedScrollView scrollView;
    /*--------------------------------------------------Adapter-----------------------------------------------------------------*/
    CommentsAdapter3 commentAdapter;
    /*--------------------------------------------------Layout Manager-----------------------------------------------------------------*/
    private RtlGridLayoutManager commentLayoutManager;
    /**
     * Snapshot of the comment adapter's item count, taken again on every bottom-of-scroll event.
     */
    private int commentCount;
    /**
     * Index of the last comment row on screen, read from commentLayoutManager on every
     * bottom-of-scroll event.
     */
    private int lastVisiblePosition;
    /**
     * Held so that ResponseHandler, the adapters and the dialogs can reach this activity as a
     * plain Activity.
     */
    Activity activity = this; // reference to the activity

    /*---------------------other------------------------*/
    private boolean isLoading = false;
    /**
     * Adapter item count recorded when the last load-more request was triggered. It is compared
     * with the current count to decide whether new rows have arrived since.
     */
    private int lastLoadedCount = 0;
    /**
     * Zero-based comment page sent as "Page". It is set to 0 on create, on refresh and in
     * onDestroy, and is incremented just before each load-more request. ResponseHandler reads it,
     * so it is not private.
     */
    int page = 0;
    /**
     * Stays "-1" only when the activity starts without extras. Otherwise it is read from the
     * extras in onCreate.
     */
    private String itemId = "-1";
    /**
     * ResponseHandler requests the first comment page only while this is true, and then clears it.
     * Refresh sets it back to true so the comments are fetched again.
     */
    boolean isFirstLoad = true;
    /**
     * Set by ResponseHandler when a comment response reports an error. Once it is true, the scroll
     * listener stops requesting further pages.
     */
    boolean hasNoComments = false;
    /**
     * ResponseHandler appends the item picture here, and the list is passed to the full-screen
     * viewer. Refresh clears it so that repeated loads do not stack duplicate URLs.
     */
    ArrayList<String> picUrls = new ArrayList<String>();
    /**
     * Filled from the item text on each successful getItem response. It is used for the share text
     * and the full-screen title.
     */
    String itemTitle;
    /**
     * Item date from the last successful getItem response, shown in the share text.
     */
    String publishDate;
    //--------------------------------------------------------------------------------------------

    private void initViews() {
        // Binds every view used by this class. It must run after setContentView and before
        // anything else touches these fields.
        imageRecyclerView = findViewById(R.id.recyclerViewShowMoreNews);
        descText = findViewById(R.id.txtDesc);
        userNameText = findViewById(R.id.txtNameUser);
        titleText = findViewById(R.id.txtTitel);
        commentTitleText = findViewById(R.id.txtTietlComment);
        userImage = findViewById(R.id.imgUserComent);
        itemImage = findViewById(R.id.imgItemShow);
        dateText = findViewById(R.id.txtDate);
        visitText = findViewById(R.id.visitShowNews);
        emptyCommentsText = findViewById(R.id.txtEmptyComments);
        addCommentButton = findViewById(R.id.fabAddCommentItemNews);
        commentCountText = findViewById(R.id.commentShownews);
        backButton = findViewById(R.id.imgBtnBackShowNews);
        favButton = findViewById(R.id.imgFav);
        shareButton = findViewById(R.id.imgShareItemNews);
        reportButton = findViewById(R.id.imgReportItemNews);
        progressBar = findViewById(R.id.progressBarShowitemNews);
        frameLayout = findViewById(R.id.FrameLayout);
        rootLayout = findViewById(R.id.ConstraintLayout);
        sendLayout = findViewById(R.id.layoutSend);
        commentRecyclerView = findViewById(R.id.recyclerViewComment);
        toolbar = findViewById(R.id.toolbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayoutShowItemNews);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Sets the three colors the refresh spinner cycles through.
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.color, R.color.refresh_progress_3);
        // A single-column vertical grid. It is created once and reused both by showComments and by
        // the scroll listener's findLastVisibleItemPosition.
        commentLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        loadMoreProgress = findViewById(R.id.progressBarLoadMore);
        scrollView = findViewById(R.id.nestedScrollView);
    }

    /**
     * Build network request parameters
     *
     * @return request parameters map
     */
    final Map<String, String> buildParams() {
        // Body for the item and visit requests: the app package name plus the item id. For
        // example, {Package: <package name>, IdImageUpload: "-1"} when no extras were given.
        final Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdImageUpload", itemId);
        return params;
    }

    // buildCommentParams
    final Map<String, String> buildCommentParams(boolean start) {
        // Adds AndroidId and Page to the item keys. Start is included only when start is true or
        // page is 0. Example: the first load (start true, page 0) sends Start "true". A load-more
        // at page 2 sends no Start. A comment retry from a later page (start false, page 0 after a
        // reset) sends Start "false".
        final Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdImageUpload", itemId);
        params.put("AndroidId", G.androidId);
        params.put("Page", String.valueOf(page));
        if (start || page == 0) {
            params.put("Start", String.valueOf(start));
        }
        return params;
    }

    /**
     * Build request using parameters given
     *
     * @param url    Url to send request to
     * @param params request parameters
     */
    final void sendRequest(String url, final Map<String, String> params, final StringRequestListener responseHandler) {
        // Build request
        final ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
        // Set request priority
        request.addBodyParameter(params).setPriority(Priority.MEDIUM).setTag(TAG);
        // build the request instance
        ANRequest req = request.build();
        // Start the request
        req.getAsString(responseHandler);
    }

    // create ResponseHandler()
    final StringRequestListener createResponseHandler(boolean start, String action) {
        // The start flag tells the handler whether a comment reply is a first page, which rebuilds
        // the adapter through showComments, or a later page, which is appended to the existing
        // adapter.
        return new ResponseHandler(this, action, start);
    }

    /**
     * Request the item from the server
     *
     * @param url item API url
     */
    final void loadItem(String action, String url) {
        // show progress bar
        progressBar.setVisibility(View.VISIBLE);
        // Send request
        sendRequest(url, buildParams(), createResponseHandler(false, action));
    }

    /**
     * shows more uploaded images in a grid
     *
     * @param moreImages images
     */
    final void showImages(List<ImageUpload> moreImages) {
        // Two-column right-to-left grid. A new adapter is built on every call, so each successful
        // item load replaces the grid instead of adding to it.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2
        );
        imageRecyclerView.setLayoutManager(layoutManager);
        imageAdapter = new ImageUploadAdapter2(activity);
        imageAdapter.addItems(moreImages);
        imageRecyclerView.setAdapter(imageAdapter);
        // The outer NestedScrollView does the scrolling, so this list lays out all its rows. Fixed
        // size is off because the row count depends on the response.
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setHasFixedSize(false);
    }

    /**
     * shows comments on bottom of the item page
     *
     * @param moreComments comments
     */
    final void showComments(List<Comments> moreComments) {
        // Builds a fresh adapter and flattens the comment tree into it. Each non-null comment is
        // added at LEVEL_ONE, directly followed by its replies at LEVEL_TWO. Example: A with
        // replies a1 and a2, then B, gives the rows A, a1, a2, B.
        commentRecyclerView.setLayoutManager(commentLayoutManager);
        // Replacing the adapter discards any earlier pages, so the scroll listener's item count
        // starts again from this page.
        commentAdapter = new CommentsAdapter3(activity, itemId);

        for (int i = 0; i < moreComments.size(); i++) {
            // Load comments from response
            if (moreComments.get(i) != null) {
                commentAdapter.addComment(new DataModalComment(Level.LEVEL_ONE, moreComments.get(i)));
                if (moreComments.get(i).getReply() != null) {
                    for (int j = 0; j < moreComments.get(i).getReply().size(); j++)
                        commentAdapter.addComment(new DataModalComment(Level.LEVEL_TWO, moreComments.get(i).getReply().get(j)));
                }
            }
        }
        // set adapter
        commentRecyclerView.setAdapter(commentAdapter);
        // Scrolling is left to the outer NestedScrollView, which is also where the load-more
        // trigger lives.
        commentRecyclerView.setNestedScrollingEnabled(false);
        commentRecyclerView.setHasFixedSize(false);
    }

    /**
     * اضافه کردن تولبار
     **/
    private void setupToolbar() {
        // The toolbar becomes the action bar, so getSupportActionBar on the next line returns it
        // and the default title can be hidden.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        AppBarLayout appBarLayout = this.findViewById(R.id.app_bar_layout);
        // The cast requires the app bar to be a direct child of a CoordinatorLayout.
        // FixAppBarLayoutBehavior then replaces its default behavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new FixAppBarLayoutBehavior());
    }

    /**
     * Refresh the page with new result
     **/
    private void setupRefresh() {
        // Refresh hides the content until ResponseHandler makes coordinatorLayout visible again.
        // It resets the comment state and resends getItem with the same URL and parameters that
        // loadItem uses.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // show progress bar
                progressBar.setVisibility(View.VISIBLE);
                // hide coordinatorLayout
                coordinatorLayout.setVisibility(View.INVISIBLE);
                // change isFirstLoad
                isFirstLoad = true;
                // hide emptyCommentsText
                emptyCommentsText.setVisibility(View.GONE);
                // clear comment list
                if (picUrls != null)
                    picUrls.clear();
                // The adapters are null until the first item or comment response arrives, hence
                // the checks.
                if (commentAdapter != null)
                    commentAdapter.clear();
                if (imageAdapter != null)
                    imageAdapter.clearItems();
                // set page 0
                page = 0;
                // send request for refresh
                sendRequest("https://news-portal.example/api_portal/app-server/news/getItemImageUploadNew", buildParams(), createResponseHandler(false, "getItem"));
            }
        });
    }

    /**
     * click listener.
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id. Each view registered in onCreate shares this one
        // listener.
        switch (view.getId()) {
            case R.id.imgItemShow:
                // Passes the collected picture URLs and the item text to the full-screen viewer.
                Intent intent = new Intent(activity, FullScreenViewActivity.class);
                intent.putExtra("pic",picUrls);
                intent.putExtra("titel",itemTitle);
                activity.startActivity(intent);
                break;
            case R.id.imgBtnBackShowNews:
                finish();
                break;
            case R.id.imgShareItemNews:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The share text combines itemTitle and publishDate, both taken from the last
                // successful getItem response, with a fixed trailing text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "*" + itemTitle + "*\n\n\u062a\u0627\u0631\u06cc\u062e \u0627\u0646\u062a\u0634\u0627\u0631: " + publishDate +
                        "\n\n\u0628\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u062e\u0628\u0631\u06cc \u067e\u06cc\u0627\u0645 \u0646\u0648 \u062f\u0631 \u0633\u0631\u06cc\u0639\u062a\u0631\u06cc\u0646 \u0632\u0645\u0627\u0646 \u0628\u0627\u062e\u0628\u0631 \u0634\u0648\u06cc\u062f \nhttps://news-portal.example/app-install/");
                startActivity(Intent.createChooser(sendIntent, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc"));
                break;
            case R.id.imgReportItemNews:
                // Opens the report dialog for this item with the type "News". It is made
                // non-cancelable right after it is shown.
                Dialog dialog = new ReportNewsDialog(this, "News", itemId);
                dialog.show();
                dialog.setCancelable(false);
                break;
            case R.id.fabAddCommentItemNews:
                // Opens the add-comment dialog for this item, which is likewise non-cancelable.
                Dialog dialog2 = new AddCommentDialog(this, itemId);
                dialog2.show();
                dialog2.setCancelable(false);
                break;
            case R.id.layoutSend:
                // Only logged-in users reach the upload screen. Everyone else gets the login
                // dialog with its message.
                if (G.getPrefManager().isLoggedIn()) {
                    Intent intent2 = new Intent(this, AddImageUploadActivity.class);
                    startActivity(intent2);
                } else {
                    G.showLoginDialog(this, "\u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u062a\u0635\u0648\u06cc\u0631 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.");
                }
                break;
        }
    }

    /**
     * Hook method invoked on the 'onCreate()' activity event
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initViews, and views must be bound
        // before colors, listeners and the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_item_image_upload);
        // initialize the views
        initViews();
        // When the isMode preference is set, the backgrounds and text colors switch to the
        // background_color_n and textLight color resources.
        if (G.getPrefManager().isMode()) {
            frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
            rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
            userNameText.setTextColor(ContextCompat.getColor(this, R.color.textLightPrimary));
            descText.setTextColor(ContextCompat.getColor(this, R.color.textLightPrimary));
            titleText.setTextColor(ContextCompat.getColor(this, R.color.textLightPrimary));
            dateText.setTextColor(ContextCompat.getColor(this, R.color.textLightSecondary));
        }

        // setup refresh view
        setupRefresh();
        // get activity arguments
        intentExtras = getIntent().getExtras();

        // read the item id from the extras
        if (intentExtras != null) {
            // get id from news notification
            Set<String> keys = intentExtras.keySet();
            // Extras containing post_type carry the id under idPost, and all others under
            // IdImageUpload. A missing key makes getString return null, which then replaces the
            // "-1" default.
            if (keys.contains("post_type")) {

                itemId = intentExtras.getString("idPost");
                Log.e(TAG, "onCreate: ShowItemNews  " + itemId);
            } else
                itemId = intentExtras.getString("IdImageUpload");
        }
        Log.e(TAG, "IdImageUpload " + itemId);
        // region Firebase reading Metrics
        // Send string value to firebase analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ImageUpload");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // endregion
        // setup toolbar
        setupToolbar();

        // set click listener to buttons
        addCommentButton.setOnClickListener(this);
        // Clicks from all these views go to onClick.
        backButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        itemImage.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        // load the item
        loadItem("getItem", "https://news-portal.example/api_portal/app-server/news/getItemImageUploadNew");
        // load more comments when the scroll reaches the bottom
        if (scrollView != null) {
            // Implements paging of comments: reaching the bottom can request the next page.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Fires only when the view is scrolled exactly to the bottom. Example: with a
                    // child 3000 px tall and a viewport of 1200 px, the condition holds at scrollY
                    // 1800.
                    if (scrollY == (view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight())) {
                        if (commentAdapter != null) {
                            commentCount = commentAdapter.getItemCount();
                            lastVisiblePosition = commentLayoutManager.findLastVisibleItemPosition();
                            // When no rows have arrived since the last request, lastLoadedCount
                            // drops to three below the current count, so a later bottom event can
                            // ask again. Example: with 20 rows and lastLoadedCount 20, it becomes
                            // 17.
                            if ((lastLoadedCount >= commentCount)) {
                                lastLoadedCount = commentCount - 3;
                            }
                            // Lists of three rows or fewer never trigger load-more.
                            if ((commentCount > 3)) {
                                // After the adjustment above, lastLoadedCount is always below
                                // commentCount here, so isLoading is cleared on each such event.
                                // The visibility check on loadMoreProgress is what holds back
                                // repeated requests.
                                if (lastLoadedCount <= commentCount) {
                                    if (isLoading) {
                                        isLoading = false;
                                    }
                                }
                                if (!isLoading) {
                                    // Requires one of the last two rows to be visible and more
                                    // rows than at the last request. Example: with 20 rows and
                                    // lastLoadedCount 17, the last visible index must be 18 or 19.
                                    if (lastVisiblePosition > (commentCount - 3) && commentCount > lastLoadedCount) {
                                        // load more comments data from server
                                        if (loadMoreProgress.getVisibility() == View.GONE && !hasNoComments) {
                                            // The page is raised before the parameters are built,
                                            // so "Page" carries the next page. With start false,
                                            // the reply is appended to the existing adapter.
                                            page++;
                                            // While this spinner is visible, further bottom events
                                            // send nothing. ResponseHandler hides it when the
                                            // reply or the error arrives.
                                            loadMoreProgress.setVisibility(View.VISIBLE);
                                            sendRequest("https://news-portal.example/api_portal/app-server/news/readListCommentsImageUploadNew", buildCommentParams(false), createResponseHandler(false, "getItemComments"));
                                        }
                                        // Marks the request and records the count it was made at.
                                        // These are the values compared on the next bottom event.
                                        isLoading = true;
                                        lastLoadedCount = commentCount;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Hook method invoked on the 'onDestroy()' activity event
     */
    @Override
    protected void onDestroy() {
        // cancel the request
        AndroidNetworking.cancel(TAG);
        // reset page value
        page = 0;
        // Pending requests are cancelled before the activity is torn down. ResponseHandler returns
        // early on the resulting requestCancelledError, so no view or dialog is touched.
        super.onDestroy();
    }
}
