/*
 * Shows one gallery news item with its body, image slider, related news, tags and paged comments.
 * onCreate reads the item id from the launch extras, binds the always-present views and posts the
 * first request; the response goes to the NetworkResponseListener built by createCallback, and the
 * package-visible methods such as setupContent, showComments, showNews, setupTagCloud and
 * checkAndDownload are open to such outside callers. setupContent inflates the ViewStub once,
 * wires its views, toolbar, clicks, app bar and pull-to-refresh in that order, then pages comments
 * through the shared page counter as the scroll view hits bottom. Refresh and retry reset that
 * shared state and repeat the first request, and every request or download carries TAG so
 * onDestroy can cancel them together.
 */
package ir.dordanor.app.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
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

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.FlowLayout;
import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.potyvideo.slider.library.SliderLayout;

import app.dialog2.AddCommentDialog;
import app.dialog2.ReportNewsDialog;
import app.ui.toast.CustomToast;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.CommentsAdapter3;
import ir.dordanor.app.adapter.NewsAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.helper.MediaScanHelper;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.ViewHeightAnimator;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceCacheC;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.interfaces.AppBarStateChangeListener;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.DataModalComment;
import ir.dordanor.app.model.Level;
import ir.dordanor.app.model.News;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import androidx.appcompat.content.res.AppCompatResources;
import com.adroitandroid.chipcloud.ChipListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;

public class ShowItemGallery extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Shared tag for every request and download this screen starts, so one
     * AndroidNetworking.cancel(TAG) stops all of them at once.
     */
    static final String TAG = ShowItemGallery.class.getSimpleName();
    /**
     * Set once a bottom-of-scroll page request has been decided, and cleared again in the scroll
     * listener; together with lastCount it decides whether another page may be requested.
     */
    private boolean loadingMore = false;
    /**
     * Comment count seen when the last page request was made; the scroll listener clamps it to
     * three below the current count before comparing.
     */
    private int lastCount = 0;
    private int commentCount;
    private int lastVisibleItem;
    private RtlGridLayoutManager gridLayoutManager;
    /**
     * Zero-based comment page index sent as "Page"; the scroll listener bumps it before each page
     * request, and refresh, retry and onDestroy reset it to 0.
     */
    int page = 0;
    ShimmerFrameLayout shimmerContainer;
    CommentsAdapter3 commentAdapter;
    private NewsAdapter newsAdapter;
    SliderLayout slider;
    private AppCompatImageView backButton;
    private AppCompatImageView reportButton;
    private AppCompatImageView shareButton;
    View inflatedView;
    ViewStub viewStub;
    TextView emptyCommentsText, imageCountText, visitText, dateText, titleText, rootTitle, boldText, boldText2;
    private TextView moreText;
    String collapsedTitle = "";
    private TextView errorText;
    ImageView adImage;
    private TextView readOnWebText;
    private ImageButton twitterButton;
    private ImageButton copyButton;
    private ImageButton whatsappButton;
    private ImageButton telegramButton;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView sizeChangeImage;
    /**
     * Stays "-1" when the activity starts with no extras, and that value is then sent as IdNews in
     * every request.
     */
    String newsId = "-1";
    private ImageView moreIcon;
    TextView commentTitle;
    private FloatingActionButton addCommentButton;
    private RecyclerView commentRecycler;
    private RecyclerView newsRecycler;
    WebView contentWebView;
    /**
     * Set back to true by refresh and retry before the item is requested again; nothing in this
     * class reads it, so its meaning lives with the response handling.
     */
    boolean firstLoad = true;
    SwipeRefreshLayout swipeRefresh;
    private boolean appBarCollapsed;
    String sourceTitle, sourceLink, newsUrl, instagramId;
    /**
     * Read by the scroll listener to stop further page requests; it is not set anywhere in this
     * class.
     */
    boolean noMoreComments = false;
    private boolean expanded = false;
    private ConstraintLayout rootLayout;
    TextView loadWebText;
    private NestedScrollView scrollView;
    private View toolbarColorView;
    View divider;
    private Toolbar toolbar;
    private LinearLayout moreLayout;
    public NotificationManager notificationManager;
    public ProgressDialog progressDialog;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Id of the in-progress download notification; nothing in this class reassigns it, so it stays
     * 0, unlike the finished-download ids from randomNotificationId.
     */
    private int notificationId = 0;
    ConstraintLayout networkErrorLayout;
    /**
     * Highest whole percent shown so far for the current download, used to skip repeated progress
     * updates.
     */
    private int lastProgress = 0;
    /**
     * Image addresses for the item, handed to FullScreenViewActivity as the "pic" extra; refresh
     * and retry clear it so a reload does not append duplicates.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    FrameLayout loadMoreCommentFrame;
    ProgressBar loadMoreProgress;
    ImageButton loadMoreRetry;
    /**
     * True when the launch extras held "idPost"; onBackPressed then opens MainActivity instead of
     * simply returning.
     */
    private boolean fromPush;
    String adUrl;
    ChipCloud chipCloud;
    /**
     * Rendered page height in physical pixels, written by SizeBridge.resize and read by the
     * size-change button to decide whether to collapse the body again.
     */
    private float webHeight;


    /**
     * Parameters for fetching the item itself: package name, item id and a fixed Visit of "1",
     * which the refresh, retry and onCreate requests all share.
     */
    final Map<String, String> buildVisitParams() {
        Map<String, String> p = new HashMap<>();
        p.put("Package", G.getContext().getPackageName());
        p.put("IdNews", newsId);
        p.put("Visit", "1");
        return p;
    }

    /**
     * Parameters for a comment page. "Page" carries the current page field, so callers must set
     * page before building.
     */
    final Map<String, String> buildPageParams(boolean isInitial) {
        Map<String, String> p = new HashMap<>();
        p.put("Package", G.getContext().getPackageName());
        p.put("IdNews", newsId);
        p.put("Page", String.valueOf(page));
        p.put("AndroidId", G.androidId);
        // "Start" is sent only for an initial load or page 0, and its value is the isInitial flag
        // as text: isInitial false with page 0 gives Start "false", while page 2 sends no Start
        // key at all.
        if (isInitial || page == 0) p.put("Start", String.valueOf(isInitial));
        return p;
    }

    /**
     * Every request is tagged with TAG. That same TAG is what onDestroy and the download cancel
     * button pass to AndroidNetworking.cancel.
     */
    final void sendRequest(String url, Map<String, String> body, StringRequestListener callback) {
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(url);
        builder.addBodyParameter(body);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(TAG);
        // The call returns at once; the callback receives the body or error later, so nothing
        // after sendRequest can rely on the response.
        builder.build().getAsString(callback);
    }

    /**
     * Builds the content area once and attaches the comment paging listener; it reads fields set
     * by bindViews, so onCreate must have run first.
     */
    final void setupContent() {
        // A ViewStub has a parent only until it is inflated, so this branch runs on the first call
        // and later calls only make the already inflated view visible again.
        if (viewStub.getParent() != null) {
            inflatedView = viewStub.inflate();
            // Order matters: bindInflatedViews fills the fields that setupToolbar,
            // bindClickListeners, setupAppBar and setupRefresh dereference, so it must come first.
            bindInflatedViews();
            setupToolbar();
            bindClickListeners();
            setupAppBar();
            setupRefresh();
        } else {
            // After inflation, setting the stub's visibility is passed on to the view it inflated.
            viewStub.setVisibility(View.VISIBLE);
        }

        // loads the next page of comments once the scroll view reaches its bottom
        if (scrollView != null && commentAdapter != null) {
            // Attached only if comments were already shown when setupContent runs; if
            // commentAdapter is still null here, no paging listener is installed by this call.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                @Override
                public void onScrollChange(NestedScrollView v, int _dx, int scrollY, int oldX, int oldY) {
                    View contentView = v.getChildAt(0);
                    // The scroll view is at its bottom when scrollY equals content height minus
                    // viewport height; for content 3000 px tall in a 1200 px viewport that is
                    // scrollY 1800, and any other position does nothing.
                    if (scrollY == (contentView.getMeasuredHeight() - v.getMeasuredHeight())) {
                        String TAG = ShowItemGallery.TAG;
                        if (commentAdapter == null) return;

                        commentCount = commentAdapter.getItemCount();
                        lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                        // Keeps lastCount below the current count after a reload or shrink: with
                        // 10 comments and lastCount 10 it becomes 7, so the checks below can still
                        // fire for the same list.
                        if (lastCount >= commentCount) lastCount = commentCount - 3;
                        if (commentCount > 3) {
                            if (lastCount <= commentCount && loadingMore) {
                                loadingMore = false;
                            }
                            // A page is wanted when no request is marked pending, the last visible
                            // row is within the last three items and the list grew since the last
                            // request; with 10 items and lastCount 7, rows 8 or 9 visible qualify.
                            if (!loadingMore && lastVisibleItem > (commentCount - 3) && commentCount > lastCount) {
                                // The visible load-more frame acts as the in-flight guard: while
                                // it shows, no second request is sent, and noMoreComments stops
                                // requests for good.
                                if (loadMoreCommentFrame.getVisibility() == View.GONE && !noMoreComments) {
                                    // Incremented before the request because buildPageParams reads
                                    // page directly; page 0 becomes 1 here, so the first paged
                                    // request asks for page 1 without a Start key.
                                    page++;
                                    loadMoreCommentFrame.setVisibility(View.VISIBLE);
                                    loadMoreProgress.setVisibility(View.VISIBLE);
                                    loadMoreRetry.setVisibility(View.GONE);
                                    String url = "https://news.example/api/app-server/news/readListComments";
                                    sendRequest(url, buildPageParams(false), createCallback(false, "getItemNewsComments"));
                                }
                                // Recorded even when the frame guard skipped the request, so the
                                // next bottom hit compares against this count.
                                loadingMore = true;
                                lastCount = commentCount;
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Wraps this activity, a banner label and the initial-load flag into the listener that handles
     * every string response; the banner string is the only thing telling the listener which kind
     * of request it answers.
     */
    final StringRequestListener createCallback(final boolean isInitial, final String banner) {
        return new ir.dordanor.app.activity.NetworkResponseListener(this, banner, isInitial);
    }

    /**
     * Posts the item request with the visit parameters; isInitial is always false on this path.
     */
    private void loadNews(String banner, String url) {
        sendRequest(url, buildVisitParams(), createCallback(false, banner));
    }

    /**
     * Puts the text on the system clipboard and confirms with a toast; the clip label and the
     * toast share the same message.
     */
    private void copyToClipboard(Context context, String textToCopy) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("متن خبر با موفقیت در کلیپ بورد کپی شد.", textToCopy);
        clipboardManager.setPrimaryClip(clipData);
        CustomToast.makeToast(G.getContext(), "متن خبر با موفقیت در کلیپ بورد کپی شد.", Toast.LENGTH_SHORT, CustomToast.TYPE_INFO, false).show();
    }

    /**
     * Starts a tracked download into G.videoDir under fileName, showing progress both in a
     * notification and a modal dialog. The title argument is not used in this method. Callers must
     * make sure the directory exists and storage access is granted, as checkAndDownload does.
     */
    final void downloadFile(String fileName, String url, String title) {
        // progress of a new download starts from zero
        lastProgress = 0;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; the "Download" channel is created
        // silent, with no lights or vibration, and recreating it on each download is harmless
        // because the system keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Download", "Download", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(this, "Download");
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setContentTitle(fileName);
        notificationBuilder.setContentText("در حال آماده سازی برای دانلود...");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        // Shows the preparing state at once under notificationId, the same id that progress
        // updates and the error and completion handlers reuse.
        notificationManager.notify(notificationId, notificationBuilder.build());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال آماده سازی برای دانلود...");
        // The dialog cannot be dismissed with back or an outside tap, so its two buttons are the
        // only ways out; the positive one only hides the dialog while the download keeps running.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو دانلود", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                notificationManager.cancel(notificationId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
                // Cancels by the shared tag, so any comment or item request in flight is cancelled
                // along with the download.
                AndroidNetworking.cancel(TAG);
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "بستن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.show();
        // The file is written as G.videoDir/fileName; the request uses the same TAG as ordinary
        // requests and skips the response cache.
        ANRequest.DownloadBuilder builder = AndroidNetworking.download(url, G.videoDir.toString(), fileName);
        builder.setPriority(Priority.MEDIUM);
        builder.doNotCacheResponse();
        builder.setTag(TAG);
        ANRequest request = builder.build();
        request.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {
                // Integer percent with a guard for an unknown length: 512 of 2048 bytes gives 25,
                // and a totalBytes of 0 or less gives 0.
                int progress = totalBytes > 0 ? (int) (bytesDownloaded * 100 / totalBytes) : 0;
                // Only a higher percent updates the notification and dialog, which caps updates at
                // about one per percent instead of one per chunk.
                if (progress > lastProgress) {
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentText("در حال دانلود " + progress + "%");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    String TAG = ShowItemGallery.TAG;
                    progressDialog.setMessage("در حال دانلود " + progress + "%");
                    lastProgress = progress;
                }
                // The finished branch runs only when both counts are non-zero and equal, so an
                // unknown total never triggers it.
                if (bytesDownloaded == 0 || totalBytes == 0 || bytesDownloaded != totalBytes) return;
                Toast.makeText(G.getContext(), "دانلود فایل به اتمام رسید و در مسیر " + G.videoDir + " ذخیره شد", Toast.LENGTH_SHORT).show();
                // From KitKat a scan helper registers the single file with the media store; older
                // devices get the broad media-mounted broadcast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String path = G.videoDir.toString();
                    File file = new File(path, fileName);
                    new MediaScanHelper(ShowItemGallery.this, file);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            }
        });
        request.startDownload(new DownloadListener() {
            @Override
            public void onError(ANError error) {
                progressDialog.dismiss();
                notificationManager.cancel(notificationId);
                // A cancel from the dialog button arrives here too; its "requestCancelledError"
                // detail suppresses the error toast so a user cancel stays silent.
                if (!"requestCancelledError".equals(error.getErrorDetail())) {
                    Toast.makeText(G.getContext(), "خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
            }

            @Override
            public void onDownloadComplete() {
                progressDialog.dismiss();
                // The progress notification is removed and replaced by a new finished
                // notification, posted on a separately built channel and builder.
                notificationManager.cancel(notificationId);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("Download", "Download", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setDescription("no sound");
                    notificationChannel.setSound(null, null);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(false);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ShowItemGallery.this, "Download");
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                notificationBuilder.setContentTitle(fileName);
                notificationBuilder.setContentText("دانلود با موفقیت انجام شد");
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSmallIcon(R.drawable.ic_notification);
                String path = G.videoDir.toString();
                File file = new File(path, fileName);
                String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type == null) {
                    type = "*/*";
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file is shared through the app's FileProvider authority with read
                // permission, so the receiving app gets a content Uri rather than a raw path.
                intent.setDataAndType(FileProvider.getUriForFile(ShowItemGallery.this, "ir.dordanor.app.provider", file), type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PendingIntent pendingIntent = PendingIntent.getActivity(ShowItemGallery.this, 0, intent, 0);
                notificationBuilder.setContentIntent(pendingIntent);
                // A random id keeps each finished download's notification separate instead of one
                // replacing another.
                mNotificationManager.notify(randomNotificationId(), notificationBuilder.build());
                String TAG = ShowItemGallery.TAG;
            }
        });
    }

    /**
     * Every listed view is routed to onClick in this activity, which dispatches on the view id.
     */
    private void bindClickListeners() {
        addCommentButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        slider.setOnClickListener(this);
        adImage.setOnClickListener(this);
        sizeChangeImage.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        telegramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        readOnWebText.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupAppBar() {
        // Disables pull-to-refresh while a finger drags across the slider so a horizontal swipe of
        // images does not start a refresh; lifting or cancelling the touch enables it again.
        slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: // 1
                    case MotionEvent.ACTION_CANCEL: // 3
                        swipeRefresh.setEnabled(true);
                        // Returning false in every case leaves the event to the slider itself, so
                        // its own swiping keeps working.
                        return false;
                    case MotionEvent.ACTION_MOVE: // 2
                        swipeRefresh.setEnabled(false);
                        return false;
                    default:
                        return false;
                }
            }
        });
        AppBarLayout appBarLayout = inflatedView.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        // Pull-to-refresh is allowed only while the app bar is fully expanded; collapsed and
        // in-between states both disable it, so a pull can only start from the top.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case EXPANDED:
                        if (!swipeRefresh.isEnabled()) {
                            swipeRefresh.setEnabled(true);
                        }
                        break;
                    case COLLAPSED:
                        if (swipeRefresh.isEnabled()) {
                            swipeRefresh.setEnabled(false);
                        }
                        break;
                    case IDLE:
                        if (swipeRefresh.isEnabled()) {
                            swipeRefresh.setEnabled(false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Replaces the related-news list with a fresh two-column adapter holding data; nested
     * scrolling is off so the outer scroll view does all scrolling.
     */
    final void showNews(List<News> data) {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(ShowItemGallery.this, 2);
        newsRecycler.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter(ShowItemGallery.this);
        newsAdapter.addNews(data);
        newsRecycler.setAdapter(newsAdapter);
        newsRecycler.setNestedScrollingEnabled(false);
        newsRecycler.setHasFixedSize(false);
    }

    /**
     * Flattens comments into one list: each non-null top-level comment as LEVEL_ONE followed
     * directly by its replies as LEVEL_TWO. For [A with replies r1 and r2, null, B] the adapter
     * gets A, r1, r2, B, and a null entry with its replies is skipped.
     */
    final void showComments(List<Comments> data) {
        // The shared gridLayoutManager is the one the scroll listener queries for the last visible
        // row, so comments must stay on this manager for paging to work.
        commentRecycler.setLayoutManager(gridLayoutManager);
        commentAdapter = new CommentsAdapter3(ShowItemGallery.this, newsId);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null) {
                DataModalComment comment = new DataModalComment(Level.LEVEL_ONE, data.get(i));
                commentAdapter.addComment(comment);
                if (data.get(i).getReply() != null) {
                    for (int j = 0; j < data.get(i).getReply().size(); j++) {
                        DataModalComment comment2 = new DataModalComment(Level.LEVEL_TWO, data.get(i).getReply().get(j));
                        commentAdapter.addComment(comment2);
                    }

                }
            }
        }
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setHasFixedSize(false);
    }

    /**
     * Both the collapsing title and the action-bar title start hidden; onOffsetChanged enables the
     * collapsing title only when the bar is fully collapsed.
     */
    private void setupToolbar() {
        collapsingToolbar.setTitleEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Pull-to-refresh starts over: it shows the shimmer, clears images and both adapters, resets
     * page to 0, stops the body page, scrolls back to the title and asks for the item again.
     */
    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);
                firstLoad = true;
                if (imageUrls != null) imageUrls.clear();
                if (commentAdapter != null) commentAdapter.clear();
                if (newsAdapter != null) newsAdapter.clear();
                page = 0;

                if (contentWebView != null) {
                    contentWebView.stopLoading();
                    // Removes the bridge registered as "AndroidFunction" so the reloaded page
                    // cannot reach the old bridge.
                    contentWebView.removeJavascriptInterface("AndroidFunction");
                    contentWebView.removeAllViews();
                }

                if (scrollView != null && rootLayout != null) {
                    // Nudges the scroll by one pixel before animating scrollY to the title's top
                    // over 700 ms.
                    scrollView.scrollBy(0, 1);
                    ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollY", rootTitle.getTop());
                    anim.setDuration(700).start();
                }

                String url = "https://news.example/api/app-server/news/getItemGallery";
                sendRequest(url, buildVisitParams(), createCallback(false, "getItemNews"));


            }
        });
    }

    /**
     * Plays the platform fade-in animation on the given page view.
     */
    final void fadeInView(WebView v) {
        Animation in = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in);
        v.startAnimation(in);
    }

    /**
     * items and idItems are parallel arrays. The index passed to chipSelected reads both, so
     * idItems must be at least as long as items.
     */
    final void setupTagCloud(String[] items, String[] idItems) {
        // This local shadows the chipCloud field, which is why the view is passed as
        // this.chipCloud.
        ChipCloud.Configure chipCloud = new ChipCloud.Configure();
        chipCloud.chipCloud(this.chipCloud);
        // Selected and deselected colours are the same, so picking a chip does not change its
        // look; the tap only opens the search screen.
        chipCloud.selectedColor(Color.parseColor("#e1e1e1"));
        chipCloud.selectedFontColor(Color.parseColor("#757575"));
        chipCloud.deselectedColor(Color.parseColor("#e1e1e1"));
        chipCloud.deselectedFontColor(Color.parseColor("#757575"));
        chipCloud.selectTransitionMS(500);
        chipCloud.deselectTransitionMS(250);
        chipCloud.labels(items);
        // Single mode lets only one chip be selected at a time; deselection has no action.
        chipCloud.mode(ChipCloud.Mode.SINGLE);
        chipCloud.allCaps(false);
        chipCloud.gravity(FlowLayout.Gravity.RIGHT);
        chipCloud.textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize));
        chipCloud.verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing));
        chipCloud.minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing));
        chipCloud.typeface(Typeface.createFromAsset(G.getContext().getAssets(), "fonts/is_mobile.ttf"));
        chipCloud.chipListener(new ChipListener() {
            @Override
            public void chipSelected(int index) {
                // Opens SearchNewsActivity with the tapped chip's label and its id at the same
                // index.
                Intent i = new Intent(ShowItemGallery.this, SearchNewsActivity.class);
                i.putExtra("tagText", items[index]);
                i.putExtra("tagID", idItems[index]);
                startActivity(i);
            }

            @Override
            public void chipDeselected(int index) {

            }
        });
        chipCloud.build();
    }

    /**
     * Entry point for downloads. From Android R it needs all-files access; with it, an existing
     * file leads to a choice of downloading again or playing, otherwise the download starts.
     * Without access it only opens the settings screen, so the user has to tap again after
     * granting.
     */
    final void checkAndDownload(String url, String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                G.createVideoDirectories();
                // The file name is everything after the last slash, for example ".../media/a.mp4"
                // gives "a.mp4"; a url without a slash gives the whole string.
                final String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
                final File file = new File(G.videoDir.toString() + "/", fileName);
                if (!file.exists()) {
                    downloadFile(fileName, url, title);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowItemGallery.this, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
                    builder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟"));
                    builder.setPositiveButton("دانلود مجدد", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The old file is deleted before the new download so it is saved under
                            // the same name in G.videoDir.
                            file.delete();
                            downloadFile(fileName, url, title);
                        }
                    });
                    builder.setNegativeButton("پخش فیلم", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(file)));
                                // Plays the existing file as "video/mp4" through the FileProvider
                                // authority with read permission; any failure is only logged and
                                // the dialog still closes.
                                intent.setDataAndType(FileProvider.getUriForFile(ShowItemGallery.this, "ir.dordanor.app.provider", file), "video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            } catch (Exception e) {
                                Log.e(TAG, "Exception: " + e);
                            }

                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                // Opens the all-files-access settings page for this package; nothing is downloaded
                // on this path.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } else {
            PermissionHelper permissionHelper = new PermissionHelper();
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // Before Android R the write-storage permission is requested and
            // DownloadPermissionListener gets the url and title to carry on once the result
            // arrives.
            permissionHelper.requestPermission(ShowItemGallery.this, permission, new DownloadPermissionListener(ShowItemGallery.this, url, title));
        }
    }

    /**
     * Binds views from the activity layout itself, which exist before the stub is inflated; the
     * comment layout manager is a single vertical column in normal order.
     */
    private void bindViews() {
        gridLayoutManager = new RtlGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        errorText = findViewById(R.id.txtError);
    }

    /**
     * Valid only after viewStub.inflate(), since every view here is looked up inside inflatedView.
     */
    private void bindInflatedViews() {
        chipCloud = inflatedView.findViewById(R.id.chip_cloud);
        copyButton = inflatedView.findViewById(R.id.imgBtnCopy);
        whatsappButton = inflatedView.findViewById(R.id.imgBtnWhatsapp);
        telegramButton = inflatedView.findViewById(R.id.imgBtnTelegram);
        twitterButton = inflatedView.findViewById(R.id.imgBtnTwitter);
        rootTitle = inflatedView.findViewById(R.id.rooTitrShowNews);
        readOnWebText = inflatedView.findViewById(R.id.readOnWeb);
        boldText = inflatedView.findViewById(R.id.myTextViewBold);
        boldText2 = inflatedView.findViewById(R.id.myTextViewBold2);
        slider = inflatedView.findViewById(R.id.slider);
        titleText = inflatedView.findViewById(R.id.titelShowNews);
        imageCountText = inflatedView.findViewById(R.id.txtShowNumberImage);
        dateText = inflatedView.findViewById(R.id.txtDateTimeShowNews);
        newsRecycler = inflatedView.findViewById(R.id.recyclerViewShowMoreNews);
        sizeChangeImage = inflatedView.findViewById(R.id.imgChangeSize);
        adImage = inflatedView.findViewById(R.id.picAdvertising);
        visitText = inflatedView.findViewById(R.id.visitShowNews);
        emptyCommentsText = inflatedView.findViewById(R.id.txtEmptyComments);
        addCommentButton = inflatedView.findViewById(R.id.fabAddCommentItemNews);
        commentTitle = inflatedView.findViewById(R.id.commentShownews);
        backButton = inflatedView.findViewById(R.id.imgBtnBackShowNews);
        shareButton = inflatedView.findViewById(R.id.imgShareItemNews);
        reportButton = inflatedView.findViewById(R.id.imgReportItemNews);
        commentRecycler = inflatedView.findViewById(R.id.recyclerViewComment);
        collapsingToolbar = inflatedView.findViewById(R.id.collapsing_toolbar);
        toolbarColorView = inflatedView.findViewById(R.id.viewToolbarColor);
        toolbar = inflatedView.findViewById(R.id.toolbar);
        contentWebView = inflatedView.findViewById(R.id.webView);
        swipeRefresh = inflatedView.findViewById(R.id.swipeRefreshLayout);
        loadWebText = inflatedView.findViewById(R.id.txtLoadWebView);
        scrollView = inflatedView.findViewById(R.id.nestedScrollView);
        divider = inflatedView.findViewById(R.id.view2);
        moreText = inflatedView.findViewById(R.id.txtMore);
        moreLayout = inflatedView.findViewById(R.id.linearLayoutMore);
        moreIcon = inflatedView.findViewById(R.id.imgMoreExpand);
        rootLayout = inflatedView.findViewById(R.id.layoutRootNestedScroll);
        loadMoreCommentFrame = inflatedView.findViewById(R.id.frameLayout_loadmore_comment);
        loadMoreProgress = inflatedView.findViewById(R.id.loadmore_progress_comment);
        loadMoreRetry = inflatedView.findViewById(R.id.loadmore_retry_comment);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.color, R.color.refresh_progress_3);
    }


    /**
     * nextInt(8999) yields 0 to 8998, so ids fall in 1000 to 9998 and never equal the progress
     * notification's id 0; two downloads can still draw the same id by chance.
     */
    public int randomNotificationId() {
        Random random = new Random();
        return random.nextInt(8999) + 1000;
    }

    @Override
    public void onBackPressed() {
        // An item opened from a notification may have nothing behind it, so back starts
        // MainActivity in a new task and finishes this screen instead of closing the app.
        if (fromPush) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgChangeSize:
                // When the measured body is taller than 1000 px it is collapsed again, the more
                // row shows and the view scrolls back to the title; otherwise the more row is
                // hidden.
                if (webHeight > 1000) {
                    ViewHeightAnimator.animateHeight(contentWebView, 1000, 1000);
                    expanded = false;
                    moreText.setText(getString(R.string.strCollapse));
                    moreIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));
                    moreLayout.setVisibility(View.VISIBLE);
                    scrollView.scrollBy(0, 1);
                    ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollY", rootTitle.getTop());
                    anim.setDuration(700).start();
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
                int fontSize = contentWebView.getSettings().getDefaultFontSize();
                // Cycles the page's default font size 15 to 18 to 22 and back to 15; any other
                // starting size is left unchanged.
                switch (fontSize) {
                    case 22:
                        contentWebView.getSettings().setDefaultFontSize(15);
                        break;
                    case 15:
                        contentWebView.getSettings().setDefaultFontSize(18);
                        break;
                    case 18:
                        contentWebView.getSettings().setDefaultFontSize(22);
                        break;
                }
                break;
            case R.id.linearLayoutMore:
                // Toggles the body between expanded and collapsed; collapsing also scrolls back to
                // the title so the reader is not left below the shortened page.
                if (expanded) {
                    ViewHeightAnimator.animateHeight(contentWebView, 1000, 1000);
                    expanded = false;
                    moreText.setText(getString(R.string.strCollapse));
                    scrollView.scrollBy(0, 1);
                    ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollY", rootTitle.getTop());
                    anim.setDuration(700).start();
                    moreIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));
                } else if (!expanded) {
                    ViewHeightAnimator.expand(contentWebView, 1000);
                    expanded = true;
                    moreText.setText(getString(R.string.strExpand));
                    moreIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_less));
                }

                break;
            case R.id.imgBtnBackShowNews:
                finish();
                break;
            case R.id.fabAddCommentItemNews:
                // The comment and report dialogs get the current item id and are made
                // non-cancelable right after they are shown.
                Dialog addCommentDialog = new AddCommentDialog(ShowItemGallery.this, newsId);
                addCommentDialog.show();
                addCommentDialog.setCancelable(false);
                break;
            case R.id.imgShareItemNews:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Builds the shared text from the source name, title and date as shown on screen,
                // the source link and the item address, then lets the user pick a target app.
                String s = "\u2714\ufe0f" + sourceTitle + "\n\n\ud83d\udca5" + titleText.getText().toString() +
                        "\n\n\ud83d\udcc6  تاریخ انتشار: " + dateText.getText().toString() +
                        "\n\ud83d\udd39 خبرگزاری نمونه -   " + sourceLink + "\n\n" +
                        "جزئیات بیشتر در خبرگزاری نمونه \uD83D\uDC47🏻\n" + newsUrl +
                        "\n\n \ud83d\udd3b " +
                        "با اپلیکیشن خبری خبرگزاری نمونه در سریعترین زمان باخبر شوید \n" +
                        "https://news.example/app-install/";
                sendIntent.putExtra(Intent.EXTRA_TEXT, s);
                startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری"));
                break;
            case R.id.imgReportItemNews:
                Dialog reportDialog = new ReportNewsDialog(ShowItemGallery.this, "News", newsId);
                reportDialog.show();
                reportDialog.setCancelable(false);
                break;
            case R.id.picAdvertising:
                // Addresses containing the site's own query prefix are handled inside the app by
                // MainActivity as intent data; any other address goes to an external browser.
                if (adUrl != null) {
                    if (adUrl.contains("https://news.example/?")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setData(Uri.parse(adUrl));
                        startActivity(intent);
                    } else {
                        try {
                            // A browser-specific URI scheme is tried first; if nothing handles it,
                            // startActivity throws and the catch falls back to a chooser with the
                            // plain address.
                            Uri webpage = Uri.parse("googlechrome://navigate?url=" + adUrl);
                            Intent chrome = new Intent(Intent.ACTION_VIEW, webpage);
                            chrome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(chrome);
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "انتخاب مرورگر..."));
                        }
                    }
                }
                break;
            case R.id.imgToolbarShowNews:
                // Passes the collected image addresses and the current title to the full-screen
                // viewer.
                Intent galleryIntent = new Intent(ShowItemGallery.this, FullScreenViewActivity.class);
                galleryIntent.putExtra("pic", imageUrls);
                galleryIntent.putExtra("titel", titleText.getText().toString());
                startActivity(galleryIntent);
                break;
            case R.id.readOnWeb:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pins one browser package first; if it is missing, the package is cleared and a
                // chooser opens instead.
                browserIntent.setPackage("com.android.chrome");
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {
                    browserIntent.setPackage(null);
                    startActivity(Intent.createChooser(browserIntent, "Select Browser"));
                }
                break;
            case R.id.imgBtnCopy:
                String copyText;
                // Two layouts of the copied text: one led by the source name when it is non-empty,
                // and one without it.
                if (sourceTitle != null && !sourceTitle.equals(""))
                    copyText = "خبرگزاری نمونه / " + sourceTitle + "\n\n" + titleText.getText().toString() +
                            "\n" + "  تاریخ انتشار : " + dateText.getText().toString() +
                            "\n" + instagramId +
                            "\n\nبه پیج اینستاگرامی «خبرگزاری نمونه» بپیوندید " +
                            "\nhttps://instagram.com/example_news\n\n" +
                            "با اپلیکیشن خبری خبرگزاری نمونه در سریعترین زمان باخبر شوید \n" +
                            "https://news.example/app-install/";
                else copyText = "خبرگزاری نمونه : " + titleText.getText().toString() +
                        "\n" + "  تاریخ انتشار : " + dateText.getText().toString() +
                        "\n" + " خبرگزاری نمونه / " + instagramId +
                        "\n\nبه پیج اینستاگرامی «خبرگزاری نمونه» بپیوندید " +
                        "\nhttps://instagram.com/example_news\n\n" +
                        "با اپلیکیشن خبری خبرگزاری نمونه در سریعترین زمان باخبر شوید \n" +
                        "https://news.example/app-install/";
                copyToClipboard(G.getContext(), copyText);
                break;
            case R.id.imgBtnWhatsapp:
                Intent shareWhatsApp = new Intent();
                shareWhatsApp.setAction(Intent.ACTION_SEND);
                shareWhatsApp.setType("text/plain");
                // Each share button pins a single app package, so the send intent goes straight to
                // that app with no chooser.
                shareWhatsApp.setPackage("com.whatsapp");
                String sWhatsApp = "*\uD83D\uDCA5 خبرگزاری نمونه : " + titleText.getText().toString() +
                        "*\n*\uD83D\uDCC6 تاریخ انتشار:* " + dateText.getText().toString() +
                        "\n\ud83d\udd38   " + sourceLink + "\n\n" +
                        "*\uD83C\uDF10 جزئیات بیشتر در خبرگزاری نمونه \uD83D\uDC47🏻*\n" +
                        newsUrl +
                        "\n\n" +
                        "\uD83D\uDD34 به پیج اینستاگرامی *خبرگزاری نمونه* بپیوندید " +
                        "\nhttps://instagram.com/example_news\n" +
                        "با اپلیکیشن خبری خبرگزاری نمونه در سریعترین زمان باخبر شوید \n" +
                        "https://news.example/app-install/";
                shareWhatsApp.putExtra(Intent.EXTRA_TEXT, sWhatsApp);
                try {
                    startActivity(shareWhatsApp);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه واتساپ را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgBtnTelegram:
                Intent shareTelegram = new Intent();
                shareTelegram.setAction(Intent.ACTION_SEND);
                shareTelegram.setType("text/plain");
                shareTelegram.setPackage("org.telegram.messenger");
                String sTelegram = "\uD83D\uDCA5 خبرگزاری نمونه : " + titleText.getText().toString() +
                        "\n\ud83d\udcc6  تاریخ انتشار: " + dateText.getText().toString() +
                        "\n\ud83d\udd38   " + sourceLink + "\n\n" +
                        "\uD83C\uDF10 جزئیات بیشتر در خبرگزاری نمونه \uD83D\uDC47🏻" + "\n" +
                        newsUrl +
                        "\n\n" +
                        "به پیج اینستاگرامی «خبرگزاری نمونه» بپیوندید " +
                        "\nhttps://instagram.com/example_news\n" +
                        "با اپلیکیشن خبری خبرگزاری نمونه در سریعترین زمان باخبر شوید \n" +
                        "https://news.example/app-install/";
                shareTelegram.putExtra(Intent.EXTRA_TEXT, sTelegram);
                try {
                    startActivity(shareTelegram);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه تلگرام را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgBtnTwitter:
                Intent shareTwitter = new Intent();
                shareTwitter.setAction(Intent.ACTION_SEND);
                shareTwitter.setType("text/plain");
                shareTwitter.setPackage("com.twitter.android");
                String sTwitter = "خبرگزاری نمونه : " + titleText.getText().toString() +
                        "\n\ud83d\udcc6  تاریخ انتشار: " + dateText.getText().toString() +
                        "\n\ud83d\udd38   " + sourceLink + "\n\n" +
                        "\uD83C\uDF10 جزئیات بیشتر در خبرگزاری نمونه \uD83D\uDC47🏻" + "\n" +
                        newsUrl +
                        "\n\nبه پیج اینستاگرامی «خبرگزاری نمونه» بپیوندید " +
                        "\nhttps://instagram.com/example_news\n" +
                        "با اپلیکیشن خبری خبرگزاری نمونه در سریعترین زمان باخبر شوید " +
                        "\nhttps://news.example/app-install/";
                shareTwitter.putExtra(Intent.EXTRA_TEXT, sTwitter);
                try {
                    startActivity(shareTwitter);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه تویتر را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_item_gallery);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An "idPost" extra marks a launch from a push and takes priority; otherwise the id
            // comes from "IdNews".
            if (extras.keySet().contains("idPost")) {
                newsId = extras.getString("idPost");
                fromPush = true;
            } else {
                newsId = extras.getString("IdNews");
                fromPush = false;
            }
        }
        String IdNews = "IdNews " + newsId;
        // bindViews must run before the retry button and the first response use shimmerContainer,
        // networkErrorLayout or errorText.
        bindViews();
        viewStub = findViewById(R.id.view_stub);
        // The first request goes out immediately; the content stub is inflated later, when the
        // response handling calls setupContent.
        loadNews("getItemNews", "https://news.example/api/app-server/news/getItemGallery");
        errorText.setText("مشکلی در دریافت خبر پیش آمد لطفا دوباره تلاش کنید.");
        // Retry hides the error layout, resets the same state as pull-to-refresh (shimmer, images,
        // adapters, page 0) and repeats the item request.
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                networkErrorLayout.setVisibility(View.GONE);
                networkErrorLayout.animate().alpha(0.0f);
                firstLoad = true;
                if (imageUrls != null) {
                    imageUrls.clear();
                }
                if (commentAdapter != null) {
                    commentAdapter.clear();
                }
                if (newsAdapter != null) {
                    newsAdapter.clear();
                }
                page = 0;

                if (contentWebView != null) {
                    contentWebView.stopLoading();

                }
                String url = "https://news.example/api/app-server/news/getItemGallery";
                sendRequest(url, buildVisitParams(), createCallback(false, "getItemNews"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (slider != null) slider.stopAutoCycle();
        // Cancels every request and download tagged TAG so no callback reaches this activity after
        // it is destroyed.
        AndroidNetworking.cancel(TAG);
        page = 0;
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The app bar counts as collapsed once the scrim trigger height plus the scrolled distance
        // passes the toolbar layout's height; the icons turn grey then and go back to white only
        // on the change back, not on every offset.
        if (collapsingToolbar.getScrimVisibleHeightTrigger() + Math.abs(verticalOffset) > collapsingToolbar.getHeight()) {
            appBarCollapsed = true;
            backButton.setColorFilter(Color.parseColor("#666666"));
            shareButton.setColorFilter(Color.parseColor("#666666"));
            reportButton.setColorFilter(Color.parseColor("#666666"));
            sizeChangeImage.setColorFilter(Color.parseColor("#666666"));
        } else if (appBarCollapsed) {
            appBarCollapsed = false;
            backButton.setColorFilter(Color.WHITE);
            shareButton.setColorFilter(Color.WHITE);
            reportButton.setColorFilter(Color.WHITE);
            sizeChangeImage.setColorFilter(Color.WHITE);
        }
        // The colour strip fades as the bar scrolls: offset 0 gives alpha 1.0, -300 gives 0.7 and
        // -1000 gives 0.0; below -1000 alpha would be negative, so it is not applied and the last
        // value stays.
        float alpha = 1.0f + (verticalOffset * 0.001f);
        if (!(alpha < 0.0f)) toolbarColorView.setAlpha(alpha);
        // The collapsed title shows only at the exact fully collapsed offset, the layout height
        // minus the toolbar height negated: 600 and 150 give -450.
        if (verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
            collapsingToolbar.setTitleEnabled(true);
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
            collapsingToolbar.setCollapsedTitleTypeface(TypefaceCacheC.getInstance(G.getContext(), "fonts/IRAN-Sans-UltraLight.ttf").getTypeface());
            collapsingToolbar.setTitle(collapsedTitle);
            collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT);
        } else {
            // At any other offset a non-empty title is cleared, so the title never shows during a
            // partial collapse.
            if (collapsingToolbar.getTitle() != null && !collapsingToolbar.getTitle().toString().equals(""))
                collapsingToolbar.setTitle("");
        }
    }

    /**
     * Bridge object the page's script calls with its content height; it updates webHeight and the
     * more/less controls.
     */
    public class SizeBridge {
        @JavascriptInterface
        public void resize(final float height) {
            // The height arrives in CSS pixels and is scaled by screen density: 800 at density 2.0
            // gives 1600 px, which exceeds 1000 and collapses the body.
            final float heightPx = height * getResources().getDisplayMetrics().density;
            String TAG = ShowItemGallery.TAG;
            webHeight = heightPx;
            // Methods on a JavascriptInterface run on a WebView background thread, so the view
            // changes are posted to the main thread.
            G.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (heightPx > 1000) {
                        ViewHeightAnimator.animateHeight(contentWebView, 1000, 1000);
                        expanded = false;
                        moreText.setText(getString(R.string.strCollapse));
                        moreIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));
                        moreLayout.setVisibility(View.VISIBLE);
                    } else {
                        moreLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // The shimmer is stopped while paused and started again in onResume, so it only animates
        // while the screen is visible.
        shimmerContainer.stopShimmer();
        if (slider != null) slider.stopAutoCycle();
        super.onPause();
    }

    @Override
    public void onResume() {
        shimmerContainer.startShimmer();
        super.onResume();
        if (slider != null) slider.stopAutoCycle();
    }

    @Override
    public void onStop() {
        if (slider != null) slider.stopAutoCycle();
        super.onStop();
    }
}
