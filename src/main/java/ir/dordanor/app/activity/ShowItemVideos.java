/*
 * Shows one video news item. onCreate reads the item id from the launch extras, binds the loading
 * and error views, and posts a visit request whose response goes to a VideoResponseCallback built
 * by createResponseListener. The main layout sits in a ViewStub that setupContent inflates once;
 * after that, bindViews fills the view fields and the toolbar, click, app-bar and pull-to-refresh
 * wiring is installed, so any method touching those fields needs setupContent to have run first.
 * Comment pages are fetched as the scroll view reaches its bottom, using pageNumber, mLastCount
 * and mLoadingComments, which the retry and refresh handlers reset. For downloads, downloadVideo
 * checks storage access and startDownload saves the file while updating a progress dialog and a
 * notification.
 */
package ir.dordanor.app.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.adroitandroid.chipcloud.ChipCloud;
import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;

import app.dialog2.AddCommentDialog;
import app.dialog2.QualityDialog;
import app.dialog2.ReportNewsDialog;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.CommentsAdapter3;
import ir.dordanor.app.adapter.NewsAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.helper.MediaScanHelper;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.ViewHeightAnimator;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.interfaces.AppBarStateChangeListener;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.DataModalComment;
import ir.dordanor.app.model.Level;
import ir.dordanor.app.model.News;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import androidx.appcompat.content.res.AppCompatResources;
import app.ui.toast.CustomToast;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

/**
 * Acts as its own click listener for every view wired in setClickListeners and as an app-bar
 * offset listener, so onClick dispatches on the view id and onOffsetChanged restyles the header as
 * it collapses.
 */
public class ShowItemVideos extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Serves as the log tag and also as the network tag of every API request and of the download,
     * so AndroidNetworking.cancel(TAG) in onDestroy or in the download dialog's cancel button
     * stops all of them together, not just one.
     */
    static final String TAG = ShowItemVideos.class.getSimpleName();

    private RecyclerView relatedNewsRecycler, commentRecycler;
    /**
     * Assigned only by showComments and null until then, which is why the scroll, retry and
     * refresh code check it before use.
     */
    CommentsAdapter3 commentAdapter;

    public NotificationManager notificationManager;
    private NewsAdapter mNewsAdapter;

    public ProgressDialog progressDialog;
    /**
     * Single-column vertical manager created in bindLoadingViews and attached to the comment list
     * in showComments; the pagination code asks it for the last visible position.
     */
    private RtlGridLayoutManager rtlLayoutManager;

    /**
     * Pagination guards: mLoadingComments marks that a bottom-hit already triggered a page
     * attempt, and mLastCount keeps the item count seen at that attempt, so a further request
     * needs the list to be larger than that count.
     */
    private boolean mLoadingComments = false;
    private int mLastCount = 0;

    /**
     * Zero-based comment page sent as Page; incremented just before each load-more request and
     * reset to 0 on retry, on refresh and in onDestroy.
     */
    int pageNumber = 0;
    String pageTitle = "";
    /**
     * Keeps the default "-1" when the launch intent has no extras; otherwise onCreate reads it
     * from the push key or the normal key, and it is sent as IdNews with every request.
     */
    String newsId = "-1";
    boolean firstPage = true;
    /**
     * While true, the scroll listener sends no further comment-page requests.
     */
    boolean allCommentsLoaded = false;

    ShimmerFrameLayout shimmerContainer;
    SwipeRefreshLayout swipeRefresh;
    ConstraintLayout networkErrorLayout;
    private ConstraintLayout rootNestedLayout;
    private Toolbar toolbar;

    ImageView adImage;
    private ImageView changeSizeButton;
    private AppCompatImageView backButton, shareButton, downloadButton, reportButton;
    TextView titleText, dateText, summaryText, subtitleText, visitText, emptyCommentsText, commentsLabel, loadWebText, headerText;
    private TextView errorText, expandText, readOnWebText;
    private FloatingActionButton addCommentFab;

    private int commentCount, mLastVisibleItem;
    private CollapsingToolbarLayout collapsingToolbar;
    private View toolbarColorView;
    private LinearLayout expandMoreLayout;

    WebView contentWebView;
    ChipCloud tagCloud;
    private ImageButton copyButton, whatsappButton, twitterButton, telegramButton;
    String channelName, channelTitle, channelLink, articleUrl;

    private ImageView expandIcon;
    ViewStub viewStub;
    View contentView, divider;

    private NestedScrollView scrollView;

    FrameLayout loadMoreCommentFrame;
    ProgressBar loadMoreProgress;
    ImageButton loadMoreRetryButton;
    /**
     * Tracks whether the article WebView is at full height or held at 1000 px; the "more" control
     * toggles it, and resize and the size button set it back to false when they clamp the height.
     */
    private boolean webViewExpanded = false;
    /**
     * Content height in physical pixels, last reported by WebViewHeightBridge.resize; the size
     * button compares it with the 1000 px limit.
     */
    private float webViewHeight;
    /**
     * Remembers that the toolbar icons are gray, so onOffsetChanged repaints them white once per
     * transition instead of on every offset event.
     */
    private boolean iconsTinted;
    /**
     * Id of the download-progress notification; it stays 0 here, so a second download reuses and
     * replaces the same notification.
     */
    private int notificationId = 0;
    /**
     * Highest percent already shown for the current download; startDownload resets it so that
     * updates are pushed only when the percent rises.
     */
    private int lastProgress = 0;
    String adLink;
    /**
     * Passed to QualityDialog when the download button is tapped.
     */
    Map<String, String> extraValues = new HashMap<>();
    /**
     * playVideo refuses to start the player while this is still empty.
     */
    String videoUrl = "";

    ImageView videoThumbnail;
    private RelativeLayout playClickLayout;
    JzvdStd videoPlayer;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * True when the activity was started with the push key; onBackPressed then starts MainActivity
     * in a new task and finishes, instead of the default back behaviour.
     */
    private boolean fromPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_item_videos);

        // A bundle containing "idPost" marks a push launch; any other bundle supplies the id under
        // "IdNews". With no extras at all, newsId keeps "-1" and fromPush stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            if (bundle.keySet().contains("idPost")) {
                newsId = bundle.getString("idPost");
                Log.d(TAG, "onCreate: ShowItemNews  " + newsId);
                fromPush = true;
            } else {
                newsId = bundle.getString("IdNews");
                fromPush = false;
            }

        Log.d(TAG, ("IdNews " + newsId));

        // Only the shimmer, the error layout and the error text exist outside the ViewStub, so
        // only those are bound now; everything else waits for bindViews inside setupContent.
        bindLoadingViews();
        findViewById(R.id.ImageDownloadLoading).setVisibility(View.VISIBLE);
        viewStub = findViewById(R.id.view_stub);

        // Records a visit and fetches the item; the "getItemNews" label and status false go to
        // VideoResponseCallback with the response.
        loadItem("getItemNews", "https://newsportal.example/api_portal/app-server/news/getItemVideo");

        // The error text is set once, before any failure, so the error layout is ready whenever
        // the response handling shows it.
        errorText.setText("مشکلی در دریافت خبر پیش آمد لطفا دوباره تلاش کنید.");
        // Retry returns the screen to its loading state: the shimmer comes back, the error layout
        // is hidden, both adapters are emptied and pageNumber goes back to 0 so comments restart
        // at the first page, and then the item request is sent again.
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);

                networkErrorLayout.setVisibility(View.GONE);
                networkErrorLayout.animate().alpha(0);

                firstPage = true;
                if (commentAdapter != null)
                    commentAdapter.clear();
                if (mNewsAdapter != null)
                    mNewsAdapter.clear();

                pageNumber = 0;
                if (contentWebView != null)
                    contentWebView.stopLoading();
                loadItem("getItemNews", "https://newsportal.example/api_portal/app-server/news/getItemVideo");
            }
        });
    }


    /**
     * Runs from onCreate before any response arrives, binding only what lives outside the stub,
     * plus the comment layout manager that showComments attaches later.
     */
    private void bindLoadingViews() {

        rtlLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        errorText = findViewById(R.id.txtError);
    }

    /**
     * Every lookup goes through contentView, so this can only run after viewStub.inflate();
     * setupContent calls it exactly once. The refresh colours are set here because swipeRefresh
     * exists only after inflation.
     */
    private void bindViews() {

        playClickLayout = contentView.findViewById(R.id.layout_click_play);
        videoThumbnail = contentView.findViewById(R.id.imgVideo);
        videoPlayer = contentView.findViewById(R.id.video_player);

        tagCloud = contentView.findViewById(R.id.chip_cloud);
        copyButton = contentView.findViewById(R.id.imgBtnCopy);
        whatsappButton = contentView.findViewById(R.id.imgBtnWhatsapp);
        telegramButton = contentView.findViewById(R.id.imgBtnTelegram);
        twitterButton = contentView.findViewById(R.id.imgBtnTwitter);
        headerText = contentView.findViewById(R.id.rooTitrShowNews);
        readOnWebText = contentView.findViewById(R.id.readOnWeb);
        summaryText = contentView.findViewById(R.id.myTextViewBold);
        subtitleText = contentView.findViewById(R.id.myTextViewBold2);
        titleText = contentView.findViewById(R.id.titelShowNews);
        dateText = contentView.findViewById(R.id.txtDateTimeShowNews);
        relatedNewsRecycler = contentView.findViewById(R.id.recyclerViewShowMoreNews);
        changeSizeButton = contentView.findViewById(R.id.imgChangeSize);
        adImage = contentView.findViewById(R.id.picAdvertising);
        visitText = contentView.findViewById(R.id.visitShowNews);

        emptyCommentsText = contentView.findViewById(R.id.txtEmptyComments);
        addCommentFab = contentView.findViewById(R.id.fabAddCommentItemNews);
        commentsLabel = contentView.findViewById(R.id.commentShownews);
        backButton = contentView.findViewById(R.id.imgBtnBackShowNews);
        shareButton = contentView.findViewById(R.id.imgShareItemNews);
        downloadButton = contentView.findViewById(R.id.imgDownload);
        reportButton = contentView.findViewById(R.id.imgReportItemNews);
        commentRecycler = contentView.findViewById(R.id.recyclerViewComment);
        collapsingToolbar = contentView.findViewById(R.id.collapsing_toolbar);
        toolbarColorView = contentView.findViewById(R.id.viewToolbarColor);
        toolbar = contentView.findViewById(R.id.toolbar);
        contentWebView = contentView.findViewById(R.id.webView);
        swipeRefresh = contentView.findViewById(R.id.swipeRefreshLayout);

        loadWebText = contentView.findViewById(R.id.txtLoadWebView);
        scrollView = contentView.findViewById(R.id.nestedScrollView);

        divider = contentView.findViewById(R.id.view2);

        expandText = contentView.findViewById(R.id.txtMore);
        expandMoreLayout = contentView.findViewById(R.id.linearLayoutMore);
        expandIcon = contentView.findViewById(R.id.imgMoreExpand);
        rootNestedLayout = contentView.findViewById(R.id.layoutRootNestedScroll);

        loadMoreCommentFrame = contentView.findViewById(R.id.frameLayout_loadmore_comment);
        loadMoreProgress = contentView.findViewById(R.id.loadmore_progress_comment);
        loadMoreRetryButton = contentView.findViewById(R.id.loadmore_retry_comment);

        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.color, R.color.refresh_progress_3);
    }

    /**
     * Body for the item request: package name, the news id and Visit=1. loadItem, retry and
     * pull-to-refresh all use it, so each of those loads sends Visit=1.
     */
    Map<String, String> buildVisitParams() {

        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", newsId);
        params.put("Visit", "1");

        return params;
    }

    /**
     * Start is added only on the first page or when status is true, holding the text of status.
     * Example: page 0 with status false sends Start=false; page 2 with status false omits Start;
     * page 2 with status true sends Start=true.
     */
    Map<String, String> buildCommentParams(boolean status) {

        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", newsId);
        params.put("Page", String.valueOf(pageNumber));
        params.put("AndroidId", G.androidId);

        if (status || pageNumber == 0) {
            params.put("Start", String.valueOf(status));
        }
        return params;
    }

    /**
     * Sends params as body parameters of a POST at medium priority, tagged with TAG so that a
     * cancel by tag reaches it, and hands the response string to the listener asynchronously.
     */
    void requestApi(String url, Map<String, String> params, StringRequestListener responseListener) {

        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(TAG);
        requestBuilder.build().getAsString(responseListener);
    }

    /**
     * On the first call the stub still has a parent, so it is inflated, the views are bound, the
     * player settings are fixed, and then the toolbar, clicks, app bar and refresh are wired.
     * Later calls find the stub already replaced and only make the inflated layout visible through
     * it, so the wiring is never installed twice.
     */
    void setupContent() {

        if (viewStub.getParent() != null) {

            contentView = viewStub.inflate();
            bindViews();

            // These are static, global settings of the player library: the Wi-Fi tip counts as
            // already shown, fullscreen uses landscape, and normal mode uses portrait.
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            setupToolbar();
            setClickListeners();
            setupAppBar();
            setupRefresh();
        } else
            viewStub.setVisibility(View.VISIBLE);

        // Pagination comments
        if (scrollView != null && commentAdapter != null) {
            // Attached only when commentAdapter already exists. showComments needs the
            // commentRecycler that bindViews sets, so the first call cannot attach it and a later
            // call does; setOnScrollChangeListener replaces any earlier listener, so repeated
            // calls do not stack listeners.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // True only at the exact bottom, because child height minus viewport height is
                    // the largest scrollY. Example: 3000 px of content in a 1200 px view fires at
                    // scrollY 1800.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

                        if (commentAdapter != null) {

                            commentCount = commentAdapter.getItemCount();
                            mLastVisibleItem = rtlLayoutManager.findLastVisibleItemPosition();

                            // If the list has not grown since the last attempt, mLastCount is
                            // pulled back to three below the count so the count check below can
                            // pass again. Example: count 10 with mLastCount 10 becomes 7.
                            if (mLastCount >= commentCount)
                                mLastCount = commentCount - 3;

                            // Lists of three or fewer items never request another page.
                            if (commentCount > 3) {

                                // After the adjustment above, mLastCount is always below
                                // commentCount, so this clears the loading flag on every
                                // bottom-hit; repeated requests are held back by the load-more
                                // frame check further down.
                                if (mLastCount <= commentCount && mLoadingComments)
                                    mLoadingComments = false;

                                // End has been reached, load the next page
                                if (!mLoadingComments && mLastVisibleItem > (commentCount - 3) && commentCount > mLastCount) {

                                    // A visible load-more frame blocks another request, so
                                    // repeated bottom-hits send nothing until it is hidden again.
                                    // Trace: 10 comments, mLastCount 0, last visible 8 > 7, frame
                                    // gone, so pageNumber goes from 0 to 1, the spinner shows and
                                    // one request is sent.
                                    if (loadMoreCommentFrame.getVisibility() == View.GONE && !allCommentsLoaded) {
                                        pageNumber++;
                                        loadMoreCommentFrame.setVisibility(View.VISIBLE);
                                        loadMoreProgress.setVisibility(View.VISIBLE);
                                        loadMoreRetryButton.setVisibility(View.GONE);
                                        requestApi("https://newsportal.example/api_portal/app-server/news/readListComments", buildCommentParams(false), createResponseListener(false, "getItemNewsComments"));
                                    }

                                    // Recorded even when the frame check skipped the request, so
                                    // the next bottom-hit compares against this count.
                                    mLoadingComments = true;
                                    mLastCount = commentCount;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Each request gets a new VideoResponseCallback bound to this activity, the apiMethod label
     * and the status flag; the response is handled there.
     */
    StringRequestListener createResponseListener(final boolean status, final String apiMethod) {
        return new VideoResponseCallback(this, apiMethod, status);
    }

    /**
     * Used by onCreate and retry to reach the item endpoint; pull-to-refresh builds the same
     * request directly.
     */
    private void loadItem(final String apiMethod, final String url) {
        Map<String, String> params = buildVisitParams();
        requestApi(url, params, createResponseListener(false, apiMethod));
    }

    @Override
    public void onBackPressed() {

        // The player gets the back press first; when Jzvd.backPress() returns true, it has
        // consumed the press and nothing else happens.
        if (Jzvd.backPress())
            return;

        if (fromPush){
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }else
            super.onBackPressed();
    }

    /**
     * Puts msg on the clipboard as plain text, with the success message as its label, then shows a
     * success toast; mContext only supplies the clipboard service.
     */
    private void copyToClipboard(Context mContext, String msg) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(" متن خبر با موفقیت در کلیپ بورد کپی شد. ", msg);
        clipboard.setPrimaryClip(clip);
        CustomToast.makeToast(G.getContext(), " متن خبر با موفقیت در کلیپ بورد کپی شد. ", Toast.LENGTH_SHORT, CustomToast.TYPE_SUCCESS, false).show();
    }

    void downloadVideo(final String fileUrl, final String numberQuality) {

        // Android 11+ needs all-files access, older versions ask for the storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                G.createVideoDirectories();
                // The file name is everything after the last slash: ".../clips/news12.mp4" gives
                // "news12.mp4". A URL with no slash is used whole, because lastIndexOf returns -1
                // and substring then starts at 0.
                final String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
                final File file = new File(G.videoDir.toString() + "/", fileName);

                // When a file of the same name already exists, the user chooses between
                // downloading again, which deletes the old copy first, and playing the saved copy.
                if (!file.exists()) {
                    startDownload(fileName, fileUrl, numberQuality);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
                    builder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟"));
                    builder.setPositiveButton("دانلود مجدد", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            file.delete();
                            startDownload(fileName, fileUrl, numberQuality);
                        }
                    });
                    builder.setNegativeButton("پخش فیلم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The file is shared through the FileProvider content URI, and any
                                // failure to start a player is only logged.
                                Intent playIntent = new Intent(Intent.ACTION_VIEW);
                                playIntent.setDataAndType(FileProvider.getUriForFile(ShowItemVideos.this, "ir.dordanor.app.provider", file), "video/mp4");
                                playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(playIntent);
                            } catch (Exception e) {
                                Log.e(TAG, "Exception: " + e);
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } else {
                // Without all-files access, the user is sent to this app's settings page for that
                // access; the download does not resume on its own and has to be started again
                // afterwards.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        } else {
            // Below Android 11, the download continues from VideoDownloadPermissionCallback once the
            // storage permission result arrives.
            new PermissionHelper().requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new VideoDownloadPermissionCallback(this, fileUrl, numberQuality));
        }
    }

    /**
     * Sets up feedback before the transfer starts: a silent low-importance channel on Android 8
     * and later, a placeholder notification under notificationId, and a progress dialog. Then it
     * downloads fileUrl into G.videoDir under fileName, tagged with TAG.
     */
    void startDownload(String fileName, String fileUrl, String numberQuality) {

        String notificationChannelID = "Download";
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not create a second one, so this can run
        // on every download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(notificationChannelID, notificationChannelID, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription("no sound");
            mChannel.setSound(null, null);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, notificationChannelID);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setContentTitle(fileName);
        notificationBuilder.setContentText("در حال آماده سازی برای دانلود...");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationManager.notify(notificationId, notificationBuilder.build());
        // Reset so that the first progress event above zero percent updates the notification and
        // the dialog.
        lastProgress = 0;


        progressDialog = new ProgressDialog(ShowItemVideos.this);
        progressDialog.setMessage("در حال آماده سازی برای دانلود...");
        // Not cancelable by back or outside taps, so it closes only through its two buttons or
        // when the download ends or fails.
        progressDialog.setCancelable(false);

        // Dismisses the dialog, removes the progress notification and cancels every request tagged
        // TAG, which is what stops the transfer; the error callback that follows then skips its
        // toast.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو دانلود", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                notificationManager.cancel(notificationId);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }

                AndroidNetworking.cancel(TAG);
            }
        });

        // Closing only hides the dialog; the download and its notification keep running.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "بستن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.show();


        ANRequest.DownloadBuilder builder = AndroidNetworking.download(fileUrl, G.videoDir.toString(), fileName);
        builder.setPriority(Priority.MEDIUM);
        // Keeps the downloaded body out of the response cache.
        builder.doNotCacheResponse();
        builder.setTag(TAG);

        ANRequest downloadRequest = builder.build();

        downloadRequest.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {

                //---------------------------------PERCENT---------------------------------
                int percent = totalBytes > 0 ? (int) ((bytesDownloaded * 100) / totalBytes) : 0;
                // The percent is computed in long arithmetic before the int cast, so large files
                // do not overflow: 2,500,000 of 10,000,000 bytes gives 25. An unknown length
                // (totalBytes 0 or less) gives 0. Only a rise above lastProgress posts new text,
                // so there are at most 100 updates per download.
                if (percent > lastProgress) {

                    notificationBuilder.setProgress(100, percent, false);
                    notificationBuilder.setContentText("در حال دانلود " + percent + "%");
                    notificationManager.notify(notificationId, notificationBuilder.build());

                    Log.d(TAG, "onProgress: " + percent);
                    progressDialog.setMessage("در حال دانلود " + percent + "%");
                    lastProgress = percent;
                }

                // Reaching totalBytes in the progress callback counts as finished here: the
                // saved-location toast and the media-scan step are triggered from this callback,
                // separately from onDownloadComplete.
                if (bytesDownloaded != 0 && totalBytes != 0) {

                    if (bytesDownloaded == totalBytes) {

                        Toast.makeText(G.getContext(), "دانلود فایل به اتمام رسید و در مسیر " +
                                G.videoDir + " ذخیره شد", Toast.LENGTH_SHORT).show();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Media Scanner will add the new downloaded file to the gallery

                            String filePath = G.videoDir.toString();
                            File file = new File(filePath, fileName);
                            new MediaScanHelper(ShowItemVideos.this, file);

                        } else {
                            // Fall back to ACTION_MEDIA_MOUNTED.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                    }
                }
            }
        });

        downloadRequest.startDownload(new DownloadListener() {
            @Override
            public void onError(ANError error) {
                // On any failure, the dialog and the progress notification are removed first.
                progressDialog.dismiss();
                notificationManager.cancel(notificationId);
                // "requestCancelledError" is the detail the networking library gives a request
                // cancelled by tag, so a user cancel shows no failure toast.
                if (!"requestCancelledError".equals(error.getErrorDetail())) {
                    Toast.makeText(G.getContext(), "خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
            }

            // Swaps the progress notification for a finished one under a random id, so that later
            // progress notifications under id 0 do not overwrite it. Tapping the finished
            // notification opens the saved file.
            @Override
            public void onDownloadComplete() {

                progressDialog.dismiss();
                notificationManager.cancel(notificationId);

                String notificationChannelID = "Download";

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(notificationChannelID, notificationChannelID, NotificationManager.IMPORTANCE_LOW); // The user-visible name of the channel.

                    mChannel.setDescription("no sound");
                    mChannel.setSound(null, null);
                    mChannel.enableLights(false);
                    mChannel.setLightColor(Color.BLUE);
                    mChannel.enableVibration(false);
                    manager.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(ShowItemVideos.this, notificationChannelID);
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                builder.setContentTitle(fileName);
                builder.setContentText("دانلود با موفقیت انجام شد");
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.ic_notification);

                String filePath = G.videoDir.toString();
                File file = new File(filePath, fileName);

                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                if (mimeType == null)
                    mimeType = "*/*";

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file is exposed through the app's FileProvider authority, so the receiving
                // viewer gets a content URI together with read permission instead of a file path.
                Uri apkUri = FileProvider.getUriForFile(ShowItemVideos.this, "ir.dordanor.app.provider", file);

                intent.setDataAndType(apkUri, mimeType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // this will allow the receiving app to read the file

                PendingIntent pendingIntent = PendingIntent.getActivity(ShowItemVideos.this, 0, intent, 0);
                builder.setContentIntent(pendingIntent);

                manager.notify(generateNotificationId(), builder.build());
            }
        });
    }

    /**
     * All of these go to onClick, which dispatches on the view id; a view wired here without a
     * matching case there does nothing when tapped.
     */
    private void setClickListeners() {

        addCommentFab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        adImage.setOnClickListener(this);
        changeSizeButton.setOnClickListener(this);
        expandMoreLayout.setOnClickListener(this);

        copyButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        telegramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        readOnWebText.setOnClickListener(this);
        playClickLayout.setOnClickListener(this);
    }

    /**
     * Two listeners share the app bar: this activity's onOffsetChanged handles the icon tint, the
     * header alpha and the title, and a state listener enables pull-to-refresh only when the bar
     * is fully expanded.
     */
    private void setupAppBar() {

        AppBarLayout appBarLayout = contentView.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        // Refresh stays disabled when the bar is collapsed or in between, so a downward swipe
        // there scrolls the content instead of starting a reload.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case EXPANDED:
                        if (!swipeRefresh.isEnabled())
                            swipeRefresh.setEnabled(true);
                        break;
                    case COLLAPSED:
                        if (swipeRefresh.isEnabled())
                            swipeRefresh.setEnabled(false);
                        break;
                    case IDLE:
                        if (swipeRefresh.isEnabled())
                            swipeRefresh.setEnabled(false);
                        break;
                }
            }
        });
    }

    /**
     * Builds a new two-column adapter on every call, replacing any earlier list instead of
     * appending to it. Nested scrolling is off so the list moves with the outer scroll view.
     */
    void showRelatedNews(List<News> newsList) {

        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2);
        relatedNewsRecycler.setLayoutManager(layoutManager);

        mNewsAdapter = new NewsAdapter(this);
        mNewsAdapter.addNews(newsList);

        relatedNewsRecycler.setAdapter(mNewsAdapter);
        relatedNewsRecycler.setNestedScrollingEnabled(false);
        relatedNewsRecycler.setHasFixedSize(false);
    }

    /**
     * Flattens the thread into one list: each non-null comment becomes LEVEL_ONE, directly
     * followed by its replies as LEVEL_TWO. Example: [A with replies r1 and r2, null, B] becomes
     * A, r1, r2, B. Each call replaces the adapter, and the pagination listener reads its item
     * count.
     */
    void showComments(List<Comments> comments) {

        commentRecycler.setLayoutManager(rtlLayoutManager);
        commentAdapter = new CommentsAdapter3(this, newsId);

        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) != null) {
                commentAdapter.addComment(new DataModalComment(Level.LEVEL_ONE, comments.get(i)));

                if (comments.get(i).getReply() != null) {
                    for (int j = 0; j < comments.get(i).getReply().size(); j++) {
                        commentAdapter.addComment(new DataModalComment(Level.LEVEL_TWO, comments.get(i).getReply().get(j)));
                    }
                }
            }
        }

        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setHasFixedSize(false);
    }

    /**
     * The collapsing title starts disabled; onOffsetChanged enables it with pageTitle only once
     * the bar is fully collapsed.
     */
    private void setupToolbar() {

        collapsingToolbar.setTitleEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * With an empty videoUrl, only a toast is shown. Otherwise the player is started; an exception
     * from the start is only logged, and the play overlay is hidden in either case.
     */
    private void playVideo() {

        if (!videoUrl.equals("")) {

            try {
                videoPlayer.startVideo();
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
            }

            playClickLayout.setVisibility(View.GONE);

        } else
            Toast.makeText(G.getContext(), "متاسفانه لینک ویدیو وجود ندارد", Toast.LENGTH_SHORT).show();

    }

    /**
     * Pull-to-refresh resets what retry resets. It also removes the WebView's "AndroidFunction"
     * interface and child views, scrolls back to the header over 700 ms, releases any playing
     * video and restores the play overlay before sending the item request again.
     */
    private void setupRefresh() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);

                firstPage = true;
                if (commentAdapter != null)
                    commentAdapter.clear();

                if (mNewsAdapter != null)
                    mNewsAdapter.clear();

                pageNumber = 0;
                if (contentWebView != null) {
                    contentWebView.stopLoading();
                    contentWebView.removeJavascriptInterface("AndroidFunction");
                    contentWebView.removeAllViews();
                }

                if (scrollView != null && rootNestedLayout != null) {
                    scrollView.scrollBy(0, 1);
                    ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollY", headerText.getTop());
                    anim.setDuration(700).start();
                }

                Jzvd.releaseAllVideos();
                playClickLayout.setVisibility(View.VISIBLE);

                requestApi("https://newsportal.example/api_portal/app-server/news/getItemVideo", buildVisitParams(), createResponseListener(false, "getItemNews"));
            }
        });
    }

    /**
     * Plays the platform fade-in animation on the given WebView.
     */
    void fadeInView(WebView v) {

        Animation animFadeIn = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in);
        v.startAnimation(animFadeIn);
    }

    /**
     * labels and links are parallel arrays: the chip at index i shows labels[i] and searches with
     * links[i], so links must be at least as long as labels. Selecting a chip opens
     * SearchNewsActivity with that tag text and id.
     */
    void showTagChips(final String[] labels, final String[] links) {

        ChipCloud.Configure chipCloudBuilder = new ChipCloud.Configure();
        chipCloudBuilder.chipCloud(tagCloud);
        chipCloudBuilder.selectedColor(Color.parseColor("#e1e1e1"));
        chipCloudBuilder.selectedFontColor(Color.parseColor("#757575"));
        chipCloudBuilder.deselectedColor(Color.parseColor("#e1e1e1"));
        chipCloudBuilder.deselectedFontColor(Color.parseColor("#757575"));
        chipCloudBuilder.selectTransitionMS(500);
        chipCloudBuilder.deselectTransitionMS(250);
        chipCloudBuilder.labels(labels);
        chipCloudBuilder.mode(ChipCloud.Mode.SINGLE);
        chipCloudBuilder.allCaps(false);
        chipCloudBuilder.gravity(FlowLayout.Gravity.RIGHT);
        chipCloudBuilder.textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize));
        chipCloudBuilder.verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing));
        chipCloudBuilder.minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing));
        chipCloudBuilder.typeface(Typeface.createFromAsset(G.getContext().getAssets(), "fonts/is_mobile.ttf"));
        chipCloudBuilder.chipListener(new ChipListener() {
            @Override
            public void chipDeselected(int index) {
            }

            @Override
            public void chipSelected(int index) {
                Intent i = new Intent(ShowItemVideos.this, SearchNewsActivity.class);
                i.putExtra("tagText", labels[index]);
                i.putExtra("tagID", links[index]);
                startActivity(i);
            }
        });
        chipCloudBuilder.build();

    }

    /**
     * Dispatches on the id of the tapped view; the ids match the views wired in setClickListeners.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgBtnBackShowNews:

                finish();

                break;

            // Each tap cycles the WebView's default font size 15, 18, 22, then back to 15; any
            // other size is left unchanged. Before that, content taller than 1000 px is clamped
            // back to 1000 px with the "more" control shown and the page scrolled to the header,
            // while shorter content only hides the control; webViewHeight is the last reported
            // height.
            case R.id.imgChangeSize:
                if (webViewHeight > 1000) {
                    ViewHeightAnimator.animateHeight(contentWebView, 1000, 1000);
                    webViewExpanded = false;
                    expandText.setText(getString(R.string.strCollapse));
                    expandIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));
                    expandMoreLayout.setVisibility(View.VISIBLE);
                    scrollView.scrollBy(0, 1);
                    ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollY", headerText.getTop());
                    anim.setDuration(700).start();

                } else
                    expandMoreLayout.setVisibility(View.GONE);

                switch (contentWebView.getSettings().getDefaultFontSize()) {
                    case 15:
                        contentWebView.getSettings().setDefaultFontSize(18);
                        break;
                    case 18:
                        contentWebView.getSettings().setDefaultFontSize(22);
                        break;
                    case 22:
                        contentWebView.getSettings().setDefaultFontSize(15);
                        break;
                }

                break;

            case R.id.imgDownload:

                // The quality dialog receives extraValues and the current title text.
                Dialog dialog = new QualityDialog(ShowItemVideos.this, extraValues, titleText.getText().toString());
                dialog.show();

                break;

            case R.id.imgReportItemNews:

                // The report and add-comment dialogs are made non-cancelable after show, so only
                // their own controls close them.
                dialog = new ReportNewsDialog(ShowItemVideos.this, "News", newsId);
                dialog.show();
                dialog.setCancelable(false);

                break;

            case R.id.imgShareItemNews:

                // With a non-empty channelTitle the shared text starts with it; otherwise it
                // starts with the headline. Both versions carry the date, channelName, articleUrl
                // and the install link, and are sent through a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                if (channelTitle != null && !channelTitle.equals(""))
                    intent.putExtra(Intent.EXTRA_TEXT, "✔️" + this.channelTitle + "\n\n" + "💥" + titleText.getText().toString() + "\n\n" + "📆  تاریخ انتشار: " + dateText.getText().toString() + "\n" + "🔸 خبر نمونه /   " + channelName + "\n\n" + "جزئیات بیشتر در خبر نمونه 👇🏻" + "\n" + articleUrl + "\n\n" + " 🔻 با اپلیکیشن خبری خبر نمونه در سریعترین زمان باخبر شوید " + "\n" + "https://newsportal.example/app-install/");
                else
                    intent.putExtra(Intent.EXTRA_TEXT, "💥" + titleText.getText().toString() + "\n\n" + "📆  تاریخ انتشار: " + dateText.getText().toString() + "\n" + "🔹 خبر نمونه /   " + channelName + "\n\n" + "جزئیات بیشتر در خبر نمونه 👇🏻" + "\n" + articleUrl + "\n\n" + " 🔻 با اپلیکیشن خبری خبر نمونه در سریعترین زمان باخبر شوید " + "\n" + "https://newsportal.example/app-install/");

                startActivity(Intent.createChooser(intent, "اشتراک گذاری"));

                break;

            case R.id.fabAddCommentItemNews:

                dialog = new AddCommentDialog(ShowItemVideos.this, newsId);
                dialog.show();
                dialog.setCancelable(false);

                break;

            // A link into the app's own site is handed to MainActivity as its data URI. Any other
            // link is first tried through a browser-specific URL scheme, and if that start throws,
            // for example because no app handles the scheme, a plain view intent is offered in a
            // chooser.
            case R.id.picAdvertising:
                if (adLink != null) {
                    if (adLink.contains("https://newsportal.example/?")) {

                        intent = new Intent(ShowItemVideos.this, MainActivity.class);
                        intent.setData(Uri.parse(adLink));
                        startActivity(intent);
                    } else {
                        try {
                            Uri chromeUri = Uri.parse("googlechrome://navigate?url=" + adLink);
                            intent = new Intent(Intent.ACTION_VIEW, chromeUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        } catch (Exception e) {
                            Log.d(TAG, "Exception: " + adLink);
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adLink));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(i, "انتخاب مرورگر..."));
                        }
                    }
                }
                break;

            // Toggles between full height and the 1000 px clamp; collapsing also swaps the label
            // and icon and scrolls back to the header over 700 ms.
            case R.id.linearLayoutMore:
                if (webViewExpanded) {
                    ViewHeightAnimator.animateHeight(contentWebView, 1000, 1000);
                    webViewExpanded = false;
                    expandText.setText(getString(R.string.strCollapse));

                    scrollView.scrollBy(0, 1);
                    ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollY", headerText.getTop());
                    anim.setDuration(700).start();

                    expandIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));

                } else if (!webViewExpanded) {
                    ViewHeightAnimator.expand(contentWebView, 1000);
                    webViewExpanded = true;
                    expandText.setText(getString(R.string.strExpand));
                    expandIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_less));
                }
                break;

            case R.id.readOnWeb:

                // First targets one specific browser package. If that throws
                // ActivityNotFoundException, the package is cleared and a chooser over every
                // handler is shown instead.
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(articleUrl));
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                String browserPackage = "com.android.chrome";
                in.setPackage(browserPackage);

                try {
                    startActivity(in);
                } catch (ActivityNotFoundException ex) {
                    in.setPackage(null);
                    startActivity(Intent.createChooser(in, "Select Browser"));
                }
                break;

            case R.id.imgBtnCopy:

                // Like sharing, the text depends on channelTitle, but it carries channelLink
                // instead of articleUrl.
                String msg;
                if (channelTitle != null && !channelTitle.equals(""))
                    msg = "خبر نمونه / " + this.channelTitle + "\n\n" + titleText.getText().toString() + "\n" + "  تاریخ انتشار : " + dateText.getText().toString() + "\n" + channelLink + "\n\nبه پیج اینستاگرامی «خبر نمونه» بپیوندید " + "\n" + "https://instagram.com/sample_news" + "\n\n" + "با اپلیکیشن خبری خبر نمونه در سریعترین زمان باخبر شوید " + "\n" + "https://newsportal.example/app-install/";
                else
                    msg = "خبر نمونه : " + titleText.getText().toString() + "\n" + "  تاریخ انتشار : " + dateText.getText().toString() + "\n خبر نمونه / " + channelLink + "\n\nبه پیج اینستاگرامی «خبر نمونه» بپیوندید " + "\n" + "https://instagram.com/sample_news" + "\n\n" + "با اپلیکیشن خبری خبر نمونه در سریعترین زمان باخبر شوید " + "\n" + "https://newsportal.example/app-install/";
                copyToClipboard(G.getContext(), msg);

                break;

            // Each messenger button sends an ACTION_SEND aimed at one app package; if that app is
            // missing, startActivity throws ActivityNotFoundException and a toast asks the user to
            // install it.
            case R.id.imgBtnWhatsapp:

                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, "*💥 خبر نمونه : " + titleText.getText().toString() + "*" + "\n" + "*📆 تاریخ انتشار:* " + dateText.getText().toString() + "\n🔸   " + channelName + "\n\n*🌐 جزئیات بیشتر در خبر نمونه 👇🏻*" + "\n" + articleUrl + "\n\n🔴 به پیج اینستاگرامی *خبر نمونه* بپیوندید " + "\n" + "https://instagram.com/sample_news" + "\n" + "با اپلیکیشن خبری خبر نمونه در سریعترین زمان باخبر شوید " + "\n" + "https://newsportal.example/app-install/");

                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه واتساپ را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imgBtnTelegram:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("org.telegram.messenger");
                intent.putExtra(Intent.EXTRA_TEXT, "💥 خبر نمونه : " + titleText.getText().toString() + "\n" + "📆  تاریخ انتشار: " + dateText.getText().toString() + "\n" + "🔸   " + channelName + "\n\n" + "🌐 جزئیات بیشتر در خبر نمونه 👇🏻" + "\n" + articleUrl + "\n\n" + "به پیج اینستاگرامی «خبر نمونه» بپیوندید " + "\n" + "https://instagram.com/sample_news" + "\n" + "با اپلیکیشن خبری خبر نمونه در سریعترین زمان باخبر شوید " + "\n" + "https://newsportal.example/app-install/");

                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه تلگرام را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imgBtnTwitter:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.twitter.android");
                intent.putExtra(Intent.EXTRA_TEXT, "خبر نمونه : " + titleText.getText().toString() + "\n" + "📆  تاریخ انتشار: " + dateText.getText().toString() + "\n" + "🔸   " + channelName + "\n\n" + "🌐 جزئیات بیشتر در خبر نمونه 👇🏻" + "\n" + articleUrl + "\n\n" + "به پیج اینستاگرامی «خبر نمونه» بپیوندید " + "\n" + "https://instagram.com/sample_news" + "\n" + "با اپلیکیشن خبری خبر نمونه در سریعترین زمان باخبر شوید " + "\n" + "https://newsportal.example/app-install/");

                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه توییتر را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_click_play:

                playVideo();
                break;

        }
    }

    /**
     * nextInt(8999) returns 0 to 8998, so ids fall between 1000 and 9998 and never equal the 0
     * used for progress; two finished downloads can still draw the same id and replace each other.
     */
    public int generateNotificationId() {
        Random random = new Random();
        return random.nextInt(9999 - 1000) + 1000;
    }

    @Override
    protected void onDestroy() {
        // Cancelling by TAG also stops a running video download, not only the page requests.
        AndroidNetworking.cancel(TAG);
        pageNumber = 0;
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // verticalOffset is 0 with the bar fully expanded and becomes more negative as it
        // collapses; isShow means the offset has passed the scrim trigger. Example: a 600 px bar
        // with a 200 px trigger gives isShow below -400.
        boolean isShow = Math.abs(verticalOffset) > (collapsingToolbar.getHeight() - collapsingToolbar.getScrimVisibleHeightTrigger());
        // Icons are gray near the top (offset -25 or above) and once the scrim shows, and white in
        // between; iconsTinted makes the switch to white happen once per transition.
        if (verticalOffset >= -25) {
            iconsTinted = true;
            backButton.setColorFilter(Color.parseColor("#666666"));
            shareButton.setColorFilter(Color.parseColor("#666666"));
            reportButton.setColorFilter(Color.parseColor("#666666"));
            changeSizeButton.setColorFilter(Color.parseColor("#666666"));
            downloadButton.setColorFilter(Color.parseColor("#666666"));

        } else if (isShow) {
            iconsTinted = true;
            backButton.setColorFilter(Color.parseColor("#666666"));
            shareButton.setColorFilter(Color.parseColor("#666666"));
            reportButton.setColorFilter(Color.parseColor("#666666"));
            changeSizeButton.setColorFilter(Color.parseColor("#666666"));
            downloadButton.setColorFilter(Color.parseColor("#666666"));
        } else if (!isShow && iconsTinted) {
            iconsTinted = false;
            backButton.setColorFilter(Color.WHITE);
            shareButton.setColorFilter(Color.WHITE);
            reportButton.setColorFilter(Color.WHITE);
            changeSizeButton.setColorFilter(Color.WHITE);
            downloadButton.setColorFilter(Color.WHITE);
        }

        // The header colour view fades with the offset: -300 gives 0.7 and -1000 gives 0. Beyond
        // -1000 the alpha would be negative and is skipped, which leaves the last applied value.
        float alpha = 1.0f + (verticalOffset * 0.001f);
        if (alpha >= 0)
            toolbarColorView.setAlpha(alpha);


        // Fully collapsed means the offset equals the toolbar height minus the bar height: a 600
        // px bar over a 150 px toolbar collapses at -450. Only then is pageTitle shown; at any
        // other offset a non-empty title is cleared.
        if (verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
            // Collapsed
            collapsingToolbar.setTitleEnabled(true);
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
            collapsingToolbar.setCollapsedTitleTypeface(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-UltraLight.ttf").getTypeface());
            collapsingToolbar.setTitle(pageTitle);
            collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT);

        } else if (collapsingToolbar.getTitle() != null && !collapsingToolbar.getTitle().toString().equals(""))
            // Expanded
            collapsingToolbar.setTitle("");
    }

    /**
     * Leaving the foreground releases playback and restores the play overlay, so the player has to
     * be started again on return. shimmerContainer is bound in onCreate and so is already set
     * here.
     */
    @Override
    public void onPause() {
        if (videoPlayer != null)
            Jzvd.releaseAllVideos();
        if (playClickLayout != null) {
            playClickLayout.setVisibility(View.VISIBLE);
        }

        shimmerContainer.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts the shimmer on every resume, matching the stop in onPause.
        shimmerContainer.startShimmer();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Guarded like onPause, because videoPlayer stays null until the stub is inflated.
        if (videoPlayer != null)
            Jzvd.releaseAllVideos();
        super.onStop();
    }

    /**
     * Exposed to the page's JavaScript, which reports the content height so the WebView can be
     * clamped to 1000 px with a "more" control.
     */
    public class WebViewHeightBridge {

        // Called from the page's JavaScript with the content height in CSS pixels
        @JavascriptInterface
        public void resize(final float height) {

            // CSS pixels times display density gives physical pixels: 800 at density 2.0 is 1600,
            // which is over 1000 and so is clamped.
            final float heightPx = height * ShowItemVideos.this.getResources().getDisplayMetrics().density;
            Log.d(TAG, "height webView: " + heightPx);
            webViewHeight = heightPx;

            // @JavascriptInterface methods run on a WebView background thread, so the view changes
            // are posted as a Runnable to G.getMainHandler() instead of being made here;
            // webViewHeight itself is written directly from that thread.
            G.getMainHandler().post(new Runnable() {
                @Override
                public void run() {

                    if (heightPx > 1000) {
                        ViewHeightAnimator.animateHeight(contentWebView, 1000, 1000);
                        webViewExpanded = false;
                        expandText.setText(getString(R.string.strCollapse));
                        expandIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));
                        expandMoreLayout.setVisibility(View.VISIBLE);

                    } else
                        expandMoreLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
