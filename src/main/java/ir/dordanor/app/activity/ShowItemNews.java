/*
 * Displays a single news item. onCreate takes the id from the launch extras, starts the shimmer
 * placeholder and posts the id to the item endpoint. Each response goes to a NewsResponseCallback
 * built with a request name such as "getItemNews" or "getItemNewsComments". showContent inflates
 * the ViewStub on first use, binds and wires its views, and installs the scroll listener that
 * requests further comment pages. showComments, showMoreNews and setupTagCloud fill the comment
 * list, the related-news grid and the tag chips. Pull-to-refresh and the retry button reset
 * newsId-scoped state such as pageNumber, imageUrls and the adapters together, and every request,
 * downloads included, carries logTag so onDestroy can cancel them in one call.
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
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;
import com.androidnetworking.error.ANError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.dialog2.AddCommentDialog;
import app.dialog2.ReportNewsDialog;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import androidx.appcompat.content.res.AppCompatResources;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

public class ShowItemNews extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Tag set on every request this activity sends and used for its log lines. Because it is the
     * class's simple name, AndroidNetworking.cancel(logTag) cancels matching requests from any
     * instance of this activity, not just the current one.
     */
    static final String logTag=ShowItemNews.class.getSimpleName();


    private NestedScrollView nestedScrollView;
    /**
     * Read by the scroll listener in showContent, which resets it to false before checking it and
     * sets it to true after each check that passes.
     */
    private boolean isLoadingComments=false;
    /**
     * Adapter item count recorded when the scroll listener last passed its page check. It is
     * compared with the current count to tell whether a new page has arrived since then.
     */
    private int loadedCommentCount=0;
    /**
     * Created once in initLoadingViews, attached in showComments, and queried by the scroll
     * listener for the last visible position.
     */
    private RtlGridLayoutManager commentLayoutManager;
    FrameLayout commentLoadMoreLayout;
    ProgressBar commentLoadMoreProgress;
    ImageButton commentRetryButton;
    /**
     * Last visible adapter position, refreshed each time the scroll view reaches its bottom.
     */
    private int lastVisiblePosition;
    /**
     * Current comment adapter size, refreshed at the same moment as lastVisiblePosition.
     */
    private int commentCount;
    /**
     * Comment page to request next. Page 0 is the first load. The scroll listener increments it
     * before each load-more request, and refresh, retry and onDestroy reset it to 0.
     */
    int pageNumber=0;
    /**
     * Stays "-1" when the activity starts with no extras. onCreate overwrites it from the "idPost"
     * or "IdNews" extra, and every request body sends it as IdNews.
     */
    String newsId="-1";
    /**
     * Empty until assigned; onOffsetChanged shows it as the collapsing toolbar's title only at
     * full collapse.
     */
    String collapsedTitle="";
    /**
     * Set to true again by pull-to-refresh and by the retry button before the item is requested
     * anew.
     */
    boolean shouldReload=true;
    /**
     * While true, the scroll listener starts no further comment page request even when the bottom
     * is reached.
     */
    boolean commentsEnded=false;
    /**
     * Image URLs handed whole to FullScreenViewActivity when the toolbar image is tapped. Refresh
     * and retry clear the list.
     */
    ArrayList<String> imageUrls=new ArrayList<>();
    CommentsAdapter3 commentAdapter;
    ShimmerFrameLayout shimmerContainer;
    ConstraintLayout networkErrorLayout;
    private TextView errorText;
    private ConstraintLayout rootScrollLayout;
    private float webViewHeight; // Height of the WebView content in pixels, reported from JavaScript.
    private boolean isExpanded=false;
    private LinearLayout expandLayout;
    private TextView expandText;
    private ImageView expandIcon;
    View contentView;
    ViewStub viewStub;
    /**
     * True when the launch extras contain the "idPost" key. onBackPressed then starts MainActivity
     * instead of the default back behavior.
     */
    private boolean openedFromPush;
    private View toolbarColorView;
    private Toolbar toolbar;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView toolbarImage;
    private AppCompatImageView shareButton;
    private AppCompatImageView reportButton;
    WebView webView;
    private AppCompatImageView backButton;
    private FloatingActionButton addCommentButton;
    private ImageView changeSizeImage;
    String subtitle;
    TextView titleText;
    ImageView adImage;
    String adUrl;
    TextView imageCountText;
    TextView dateText;
    TextView visitText;
    TextView commentCountText;
    TextView emptyCommentsText;
    ChipCloud chipCloud;
    /**
     * The download's ProgressDialog. It is recreated by each downloadFile call and updated by the
     * progress listener alongside the notification.
     */
    public ProgressDialog progressDialog;
    private ImageButton copyButton;
    String shortLink;
    String sourceName;
    private ImageButton whatsappButton;
    private ImageButton telegramButton;
    private ImageButton twitterButton;
    TextView boldText;
    TextView boldText2;
    View separatorView;
    String webUrl;
    public NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Stays 0, so a new download's progress notification replaces any earlier one under the same
     * id. Completion notifications use randomNotificationId instead.
     */
    private int notificationId=0;
    /**
     * Highest whole percent already shown. onProgress only touches the notification and dialog
     * when the new percent is larger.
     */
    private int downloadProgress=0;
    TextView rootTitleView;
    private TextView readOnWebButton;

    //region Network
    final Map<String, String> buildVisitParams(){
        // Body for the item request: package name, news id and a fixed Visit value of "1".
        Map<String, String> params=new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", newsId);
        params.put("Visit","1");
        return params;
    }
    final Map<String, String> buildPageParams(boolean isOnly){
        // Body for comment pages. It uses the current pageNumber, so callers must advance
        // pageNumber before building it.
        Map<String, String> params=new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("IdNews", newsId);
        params.put("Page",String.valueOf(pageNumber));
        params.put("AndroidId",G.androidId);
        // Start is sent only on the first page or when isOnly is set, carrying isOnly's value.
        // Page 0 with isOnly false gives Start="false", page 2 with isOnly true gives
        // Start="true", and page 2 with isOnly false sends no Start key at all.
        if (isOnly || pageNumber==0){
            params.put("Start",String.valueOf(isOnly));
        }
        return params;
    }

    /**
     * Every request here carries logTag, the same tag onDestroy and the download cancel button
     * pass to AndroidNetworking.cancel.
     */
    final void fetchAsync(String url, Map<String,String> params,StringRequestListener callback){
        ANRequest.PostRequestBuilder builder= AndroidNetworking.post(url);
        // The map becomes form body parameters of the POST. The response is read as a string and
        // delivered to callback's onResponse or onError.
        builder.addBodyParameter(params);
        builder.setPriority(Priority.MEDIUM);
        builder.setTag(logTag);
        ANRequest request=builder.build();
        request.getAsString(callback);
    }


    final void showContent() {
        // viewStub.getParent() is non-null only until the stub is inflated, so binding and
        // listener setup run on the first call only. Later calls set the stub's visibility, which
        // the framework forwards to the already inflated layout.
        if (viewStub.getParent() != null) {
            contentView = viewStub.inflate();
            // bindContentViews must run before the other setups, because the toolbar, click, app
            // bar and swipe steps all dereference the fields it assigns.
            bindContentViews();
            setupToolbar();
            setClickListeners();
            setupAppBarListener();
            setupSwipeRefresh();
        } else {
            viewStub.setVisibility(View.VISIBLE);
        }

        // The listener is installed only once a comment adapter exists, that is after showComments
        // has run. Each call replaces any earlier listener on the same scroll view.
        if (this.nestedScrollView != null && this.commentAdapter != null) {
            // Loads the next page of comments once the bottom of the scroll view is reached.
            this.nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    View view = v.getChildAt(0);
                    // scrollRange is the largest scrollY the view can reach, so equality means the
                    // user is at the very bottom. For example, content 5000 px tall in an 1800 px
                    // viewport gives 3200.
                    int scrollRange = view.getMeasuredHeight() - v.getMeasuredHeight();
                    if (scrollY == scrollRange && commentAdapter != null) {
                        commentCount = commentAdapter.getItemCount();
                            lastVisiblePosition = commentLayoutManager.findLastVisibleItemPosition();

                        // Clamp so loadedCommentCount never exceeds the current count. With 10
                        // items and 10 loaded, it becomes 7, which lets the check below see 10 > 7
                        // and allow a request when the last visible position is beyond 7.
                        if (loadedCommentCount >= commentCount) {
                            loadedCommentCount = commentCount - 3;
                        }

                        if (commentCount > 3) {
                            // After the clamp, loadedCommentCount is always at most commentCount.
                            // This therefore resets isLoadingComments to false on every bottom
                            // reach whenever more than 3 items exist.
                            if (loadedCommentCount <= commentCount) {
                                if (isLoadingComments) {
                                    isLoadingComments = false;
                                }
                            }

                            if (!isLoadingComments) {

                                // A page is considered only when one of the last two items is
                                // visible (position above commentCount - 3) and the count is above
                                // the recorded one. With 10 items that means position 8 or 9.
                                if (lastVisiblePosition > (commentCount - 3) && commentCount > loadedCommentCount) {

                                    // The load-more layout must be GONE and is made VISIBLE before
                                    // the request, so no second page request starts while this
                                    // one's layout is showing. pageNumber is advanced first so
                                    // buildPageParams sends the new page number.
                                    if (commentLoadMoreLayout.getVisibility() == View.GONE && !commentsEnded) {
                                        pageNumber = pageNumber + 1;
                                        commentLoadMoreLayout.setVisibility(View.VISIBLE);
                                        commentLoadMoreProgress.setVisibility(View.VISIBLE);
                                        commentRetryButton.setVisibility(View.GONE);
                                        fetchAsync("https://news.example/api_news/app-server/news/readListComments",buildPageParams(false),createResponseListener(false,"getItemNewsComments"));
                                    }

                                    // Recorded even when the layout check blocked a request, so
                                    // the next bottom reach compares against this count.
                                    isLoadingComments = true;
                                    loadedCommentCount = commentCount;
                                }
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * The activity, name and isError are handed to NewsResponseCallback; name tells the callback
     * which request the response belongs to.
     */
    final StringRequestListener createResponseListener(boolean isError,String name){
        return new NewsResponseCallback(this,name,isError);
    }
    @Override
    public void onPause() {
        // The shimmer animation runs only while the activity is in the foreground; onResume
        // restarts it.
        shimmerContainer.stopShimmer();
        super.onPause();
    }
    @Override
    public void onResume() {
        shimmerContainer.startShimmer();
        super.onResume();
    }

    private void loadNewsItem(String name,String url) {
        // Item request used by onCreate and pull-to-refresh. The retry button builds the same
        // request directly through fetchAsync.
        fetchAsync(url,buildVisitParams(),createResponseListener(false,name));
    }

    private void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // The same text serves as both the clip label and the success toast message.
        ClipData clip = ClipData.newPlainText(" متن خبر با موفقیت در کلیپ بورد کپی شد. ", text);
        clipboard.setPrimaryClip(clip);
        CustomToast.makeToast(G.getContext(), " متن خبر با موفقیت در کلیپ بورد کپی شد. ",Toast.LENGTH_SHORT,CustomToast.TYPE_SUCCESS,false).show();
    }
    final void downloadFile(String link,String URL,String subject) {
        // Reset so that, for this download, any progress of 1% or more triggers the first update.
        downloadProgress = 0;
        notificationManager = (NotificationManager) this.getSystemService
                (Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O onward. Creating a channel whose id already
        // exists leaves the existing channel in place, so running this for each download does not
        // duplicate it.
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
        notificationBuilder.setContentTitle(link);
        notificationBuilder.setContentText("در حال آماده سازی برای دانلود...");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationManager.notify(notificationId, notificationBuilder.build());//create notification here.
        // The dialog mirrors the notification: both start with the same preparing message and
        // receive the same percent text in onProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال آماده سازی برای دانلود...");
        // Not cancellable, so only the buttons close it. "بستن" only hides the dialog. "لغو
        // دانلود" also removes the notification and calls AndroidNetworking.cancel with logTag.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو دانلود", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                notificationManager.cancel(notificationId);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
                AndroidNetworking.cancel(logTag);
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "بستن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        progressDialog.show();
        // link is both the saved file name inside G.videoDir and the notification title. On
        // Android R and above, downloadOrOpenVideo calls G.createVideoDirectories() before
        // reaching here.
        ANRequest.DownloadBuilder builder=AndroidNetworking.download(URL,G.videoDir.toString(),link);
        builder.setPriority(Priority.MEDIUM);
        builder.doNotCacheResponse();
        builder.setTag(logTag);
        ANRequest request = builder.build();
        request.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalSize) {
                // Integer percent computed in long arithmetic before the cast: 3,500,000 of
                // 10,000,000 bytes gives 35. A totalSize of 0 yields 0, avoiding division by zero,
                // so no update is made.
                final int updatedProgress = totalSize != 0 ? (int) (100 * bytesDownloaded / totalSize) : 0;
                // Updating only on an increase limits notify calls to at most one per percent
                // step, roughly 100 for a whole file.
                if (updatedProgress > downloadProgress) {
                    final NotificationCompat.Builder builder = notificationBuilder;
                    builder.setProgress(100, updatedProgress, false);
                    builder.setContentText("در حال دانلود " + updatedProgress + "%");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    progressDialog.setMessage("در حال دانلود " + updatedProgress + "%");
                    downloadProgress = updatedProgress;
                }
                if (bytesDownloaded != 0 && totalSize != 0) {
                    // Completion is recognised here from the byte counts as well as in
                    // onDownloadComplete. This branch shows the saved-path toast and passes the
                    // new file to MediaScanHelper, or on pre-KitKat devices broadcasts
                    // ACTION_MEDIA_MOUNTED for the external storage root.
                    if (bytesDownloaded == totalSize){
                        Toast.makeText(G.getContext(), "دانلود فایل به اتمام رسید و در مسیر " + G.videoDir + " ذخیره شد", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            String path=G.videoDir.toString();
                            File path1 = new File(path,link);
                            new MediaScanHelper(ShowItemNews.this, path1);
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
                        }
                    }
                }
            }

        });
        // Both callbacks remove the dialog and notification id 0. The ANError one also shows a
        // toast unless the download was cancelled. onDownloadComplete() posts a separate notification that opens
        // the saved file.
        request.startDownload(new DownloadListener() {
            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                notificationManager.cancel(notificationId);
                if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                    Toast.makeText(G.getContext(), "خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
            }
            @Override
            public void onDownloadComplete() {
                progressDialog.dismiss();
                notificationManager.cancel(notificationId);
                // The completion notice is posted separately on the same "Download" channel,
                // recreated here in case it is missing.
                final NotificationManager mNotifyManager = (NotificationManager) getSystemService
                        (Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("Download", "Download", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setDescription("no sound");
                    notificationChannel.setSound(null, null);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(false);
                    mNotifyManager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(ShowItemNews.this, "Download");
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                builder.setContentTitle(link);
                builder.setContentText("دانلود با موفقیت انجام شد");
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.ic_notification);
                String path=G.videoDir.toString();
                File path1 = new File(path,link);
                String extension = MimeTypeMap.getFileExtensionFromUrl(path1.getName());
                String type=MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type==null) type="*/*";
                Intent intent=new Intent(Intent.ACTION_VIEW);
                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // and the file's directory are declared for a provider in the manifest. The
                // read-grant flag lets the viewing app open the content URI.
                Uri uri=FileProvider.getUriForFile(ShowItemNews.this,"ir.dordanor.app.provider",path1);
                intent.setDataAndType(uri,type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PendingIntent pending = PendingIntent.getActivity(ShowItemNews.this, 0, intent, 0);
                builder.setContentIntent(pending);//set pendingIntent to start activity.
                // A random id keeps this notification apart from the progress one under
                // notificationId 0. The cancel calls above and the next download's progress
                // notification therefore do not remove it.
                mNotifyManager.notify(randomNotificationId(), builder.build());//create notification here.
            }
        });
    }


    //endregion

    //region Views
    private void setClickListeners() {
        // Every one of these views is handled by onClick below, which dispatches by view id.
        // bindContentViews must have run first so none of them is null.
        addCommentButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        toolbarImage.setOnClickListener(this);
        adImage.setOnClickListener(this);
        changeSizeImage.setOnClickListener(this);
        expandLayout.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        telegramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        readOnWebButton.setOnClickListener(this);
    }

    private void setupAppBarListener() {
        AppBarLayout appBarLayout = contentView.findViewById(R.id.app_bar_layout);
        // Two listeners are registered. This activity recolors icons, fades the color view and
        // manages the collapsed title. The state listener below enables pull-to-refresh only in
        // the EXPANDED state and disables it in COLLAPSED and IDLE.
        appBarLayout.addOnOffsetChangedListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case EXPANDED:
                        if (!swipeRefreshLayout.isEnabled()) {
                            swipeRefreshLayout.setEnabled(true);
                        }
                        break;
                    case COLLAPSED:
                        if (swipeRefreshLayout.isEnabled()) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                    case IDLE:
                        if (swipeRefreshLayout.isEnabled()) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                    default:break;
                }
            }
        });
    }


    private NewsAdapter newsAdapter;
    private RecyclerView moreNewsRecyclerView;
    private CollapsingToolbarLayout collapsingToolbar;
    private RecyclerView commentsRecyclerView;
    final void showMoreNews(List<News> relatedNewsList){
        // Two-column RtlGridLayoutManager. A new NewsAdapter is created on each call, replacing
        // whatever the list showed before.
        RtlGridLayoutManager newsLayoutManager  = new RtlGridLayoutManager(this,2);
        moreNewsRecyclerView.setLayoutManager(newsLayoutManager);
        newsAdapter=new NewsAdapter(this);
        newsAdapter.addNews(relatedNewsList);
        moreNewsRecyclerView.setAdapter(newsAdapter);
        // With nested scrolling off, the list lays out inside the NestedScrollView and moves with
        // the page instead of scrolling on its own.
        moreNewsRecyclerView.setNestedScrollingEnabled(false);
        moreNewsRecyclerView.setHasFixedSize(false);
    }
    final void showComments(List<Comments> commentsList) {
        // commentLayoutManager is created once in initLoadingViews and reused here. The scroll
        // listener in showContent reads positions from it, so it has to stay attached to this
        // RecyclerView.
        commentsRecyclerView.setLayoutManager(commentLayoutManager);
        // A fresh adapter per call discards earlier comments. This is the adapter whose existence
        // lets showContent install the paging listener.
        commentAdapter = new CommentsAdapter3(this,newsId);
        // Flattens the tree into one list: each top-level comment as LEVEL_ONE, immediately
        // followed by its replies as LEVEL_TWO. Input [A with replies a1 and a2, null, B] becomes
        // A, a1, a2, B; a null entry is skipped together with any replies it would have had.
        for (int i=0;i<commentsList.size();i++){
            Comments comment=commentsList.get(i);
            if (comment!=null){
                commentAdapter.addComment(new DataModalComment(Level.LEVEL_ONE,commentsList.get(i)));
                List<Comments> replyList = commentsList.get(i).getReply();
                if (replyList != null) {
                    for (int j=0;j<replyList.size();j++){
                        commentAdapter.addComment(new DataModalComment(Level.LEVEL_TWO,replyList.get(j)));
                    }
                }
            }
        }
        commentsRecyclerView.setAdapter(commentAdapter);
        commentsRecyclerView.setNestedScrollingEnabled(false);
        commentsRecyclerView.setHasFixedSize(false);
    }
    TextView webLoadingText;
    private void setupToolbar() {
        // The collapsing layout's own title starts disabled and the action bar title is hidden.
        // onOffsetChanged turns the collapsing title on only once the bar is fully collapsed.
        collapsingToolbar.setTitleEnabled(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the same state as the retry button in onCreate. It then also removes the
                // "AndroidFunction" JavaScript interface and all child views from the WebView, and
                // scrolls back to the title before requesting the item again.
                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);
                shouldReload=true;
                if (imageUrls!=null){
                    imageUrls.clear();
                }
                if (commentAdapter!=null){
                    commentAdapter.clear();
                }
                if (newsAdapter!=null){
                    newsAdapter.clear();
                }
                pageNumber=0;
                if (webView != null) {
                    webView.stopLoading();
                    webView.removeJavascriptInterface("AndroidFunction");
                    webView.removeAllViews();
                }
                if (nestedScrollView != null && rootScrollLayout != null) {
                    // A one-pixel scrollBy precedes animating scrollY to the top of rootTitleView
                    // over 700 ms. The font-size and collapse handlers in onClick use the same
                    // sequence.
                    nestedScrollView.scrollBy(0, 1);
                    ObjectAnimator.ofInt(nestedScrollView, "scrollY", new int[]{rootTitleView.getTop()})
                            .setDuration(700)
                            .start();
                }
                loadNewsItem("getItemNews","https://news.example/api_news/app-server/news/getItemNews");
            }
        });
    }

    final void fadeInWebView(WebView view) {
        // The platform fade_in animation, applied to whichever WebView is passed in.
        Animation fadeIn = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in);
        view.startAnimation(fadeIn);
    }

    final void setupTagCloud(String[] tagText,String[] tagID) {
        // tagText and tagID are parallel arrays: chip i shows tagText[i] and, when tapped, opens
        // SearchNewsActivity with tagText[i] and tagID[i]. Both arrays therefore need the same
        // length and order.
        ChipCloud.Configure builder = new ChipCloud.Configure();
        builder.chipCloud(chipCloud);
        // Selected and deselected colors are identical, so a chip looks the same before and after
        // a tap in SINGLE mode.
        builder.selectedColor(Color.parseColor("#e1e1e1"));
        builder.selectedFontColor(Color.parseColor("#757575"));
        builder.deselectedColor(Color.parseColor("#e1e1e1"));
        builder.deselectedFontColor(Color.parseColor("#757575"));
        builder.selectTransitionMS(500);
        builder.deselectTransitionMS(250);
        builder.labels(tagText);
        builder.mode(ChipCloud.Mode.SINGLE);
        builder.allCaps(false);
        builder.gravity(FlowLayout.Gravity.RIGHT);
        // Sizes are read as pixel values from dimension resources, so they scale with screen
        // density.
        builder.textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize));
        builder.verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing));
        builder.minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing));
        builder.typeface(Typeface.createFromAsset(G.getContext().getAssets(),"fonts/is_mobile.ttf"));
        builder.chipListener(new ChipListener() {
            @Override
            public void chipSelected(int index) {
                Intent intent = new Intent(ShowItemNews.this, SearchNewsActivity.class);
                intent.putExtra("tagText", tagText[index]);
                intent.putExtra("tagID", tagID[index]);
                startActivity(intent);
            }
            @Override
            public void chipDeselected(int index) {

            }
        });
        builder.build();
    }
    // endregion

    //region dialog
    final void downloadOrOpenVideo(String URL,String videoTitel) {
        // From Android R, writing into G.videoDir here requires all-files access. Without it the
        // user is sent to the system settings page for this package and nothing is downloaded, so
        // they must tap again after granting access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isPermissionGranted = Environment.isExternalStorageManager();
            if (isPermissionGranted) {
                G.createVideoDirectories();
                // The file name is the last URL path segment, so a URL ending in /media/clip.mp4
                // gives clip.mp4. With no slash at all, lastIndexOf returns -1 and the whole
                // string is used.
                String downloadLink = URL.substring(URL.lastIndexOf('/') + 1, URL.length());
                final File file = new File(G.videoDir.toString() + "/", downloadLink);
                // When a file with that name already exists, the dialog offers re-download, which
                // deletes the file first, or playback through its FileProvider URI typed as
                // video/mp4.
                if (!file.exists()) {
                    downloadFile(downloadLink, URL, videoTitel);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
                    builder.setMessage((TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟")));
                    builder.setPositiveButton("دانلود مجدد", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            file.delete();
                            downloadFile(downloadLink, URL, videoTitel);
                        }
                    });
                    builder.setNegativeButton("پخش فیلم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A failure to start a player is only logged; the dialog is dismissed
                            // either way.
                            try {
                                Uri uri = FileProvider.getUriForFile(ShowItemNews.this, "ir.dordanor.app.provider", file);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, "video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            } catch (Exception ex) {
                                Log.e(logTag, "Exception: " + ex);
                            }
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } else {
                //request for the permission
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } else {
            // Below R, the WRITE_EXTERNAL_STORAGE permission is requested instead, and
            // DownloadPermissionCallback receives the outcome together with the URL and title.
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new DownloadPermissionCallback(this,URL,videoTitel));
        }
    }
    //endregion

    private void initLoadingViews() {
        // These views live outside the ViewStub, so they exist before any content arrives. The
        // vertical single-span comment layout manager is created here so it is ready before
        // showComments needs it.
        commentLayoutManager=new RtlGridLayoutManager(this,1,RecyclerView.VERTICAL,false);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        errorText = findViewById(R.id.txtError);
    }

    private void bindContentViews() {
        // Every lookup is scoped to contentView, the inflated stub, so this can run only after
        // viewStub.inflate() in showContent.
        chipCloud = contentView.findViewById(R.id.chip_cloud);
        copyButton = contentView.findViewById(R.id.imgBtnCopy);
        whatsappButton = contentView.findViewById(R.id.imgBtnWhatsapp);
        telegramButton = contentView.findViewById(R.id.imgBtnTelegram);
        twitterButton=contentView.findViewById(R.id.imgBtnTwitter);
        rootTitleView = contentView.findViewById(R.id.rooTitrShowNews);
        readOnWebButton = contentView.findViewById(R.id.readOnWeb);
        boldText = contentView.findViewById(R.id.myTextViewBold);
        boldText2=contentView.findViewById(R.id.myTextViewBold2);
        toolbarImage = contentView.findViewById(R.id.imgToolbarShowNews);
        titleText = contentView.findViewById(R.id.titelShowNews);
        imageCountText = contentView.findViewById(R.id.txtShowNumberImage);
        dateText = contentView.findViewById(R.id.txtDateTimeShowNews);
        moreNewsRecyclerView = contentView.findViewById(R.id.recyclerViewShowMoreNews);
        changeSizeImage = contentView.findViewById(R.id.imgChangeSize);
        adImage = contentView.findViewById(R.id.picAdvertising);
        visitText = contentView.findViewById(R.id.visitShowNews);
        emptyCommentsText = contentView.findViewById(R.id.txtEmptyComments);
        addCommentButton = contentView.findViewById(R.id.fabAddCommentItemNews);
        commentCountText = contentView.findViewById(R.id.commentShownews);
        backButton = contentView.findViewById(R.id.imgBtnBackShowNews);
        shareButton = contentView.findViewById(R.id.imgShareItemNews);
        reportButton = contentView.findViewById(R.id.imgReportItemNews);
        commentsRecyclerView = contentView.findViewById(R.id.recyclerViewComment);
        collapsingToolbar = contentView.findViewById(R.id.collapsing_toolbar);
        toolbarColorView = contentView.findViewById(R.id.viewToolbarColor);
        toolbar = contentView.findViewById(R.id.toolbar);
        webView = contentView.findViewById(R.id.webView);
        swipeRefreshLayout = contentView.findViewById(R.id.swipeRefreshLayout);
        webLoadingText = contentView.findViewById(R.id.txtLoadWebView);
        nestedScrollView = contentView.findViewById(R.id.nestedScrollView);
        separatorView = contentView.findViewById(R.id.view2);
        expandText = contentView.findViewById(R.id.txtMore);
        expandLayout = contentView.findViewById(R.id.linearLayoutMore);
        expandIcon = contentView.findViewById(R.id.imgMoreExpand);
        rootScrollLayout = contentView.findViewById(R.id.layoutRootNestedScroll);
        commentLoadMoreLayout=contentView.findViewById(R.id.frameLayout_loadmore_comment);
        commentLoadMoreProgress =contentView.findViewById(R.id.loadmore_progress_comment);
        commentRetryButton = contentView.findViewById(R.id.loadmore_retry_comment);

        // Three color resources for the refresh spinner, applied once the SwipeRefreshLayout is
        // bound.
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.color, R.color.refresh_progress_3);
    }

    public int randomNotificationId(){
        // Returns an id from 1000 to 9998: nextInt(8999) yields 0 to 8998, and 1000 is added to
        // that.
        int min = 1000 ;
        int max = 9999 ;
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When opened from a push, back starts MainActivity in a new task and finishes this
        // activity. Otherwise the default back behavior applies.
        if (openedFromPush){
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }

    }


    @Override
    public void onClick(View view) {
        // A single dispatcher for every view wired in setClickListeners, selected by view id.
        switch (view.getId()) {
            //region Click listeners
            case R.id.fabAddCommentItemNews:
                // Both dialogs are made non-cancellable right after show, so back presses and
                // outside touches do not close them.
                Dialog dialog=new AddCommentDialog(this,newsId);
                dialog.show();
                dialog.setCancelable(false);
                break;
            case R.id.imgBtnBackShowNews:
                finish();
                break;
            case R.id.imgReportItemNews:
                Dialog dialogReport=new ReportNewsDialog(this,"News",newsId);
                dialogReport.show();
                dialogReport.setCancelable(false);
                break;
            case R.id.imgShareItemNews:
                Intent shareIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Two share texts: a non-empty subtitle leads the first one. Both use the title
                // and date as currently displayed, plus sourceName and webUrl.
                if (subtitle != null && !subtitle.equals("")) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "✔️" + subtitle + "\n\n" + "\uD83D\uDCA5" + titleText.getText().toString() + "\n\n" + "\uD83D\uDCC6  تاریخ انتشار: " + dateText.getText().toString() + "\n" + "\uD83D\uDD38 خبرنامه نمونه /   " + sourceName + "\n\n" + "جزئیات بیشتر در خبرنامه نمونه \uD83D\uDC47\uD83C\uDFFB\n" + webUrl + "\n\n" + " \uD83D\uDD3B با اپلیکیشن خبری خبرنامه نمونه در سریعترین زمان باخبر شوید \nhttps://news.example/app-install/");
                } else {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDCA5" + titleText.getText().toString() + "\n\n" + "\uD83D\uDCC6  تاریخ انتشار: " + dateText.getText().toString() + "\n" + "\uD83D\uDD39 خبرنامه نمونه /   " + sourceName + "\n\n" + "جزئیات بیشتر در خبرنامه نمونه \uD83D\uDC47\uD83C\uDFFB\n" + webUrl + "\n\n" + " \uD83D\uDD3B با اپلیکیشن خبری خبرنامه نمونه در سریعترین زمان باخبر شوید \nhttps://news.example/app-install/");
                }
                startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری"));
                break;
            case R.id.imgToolbarShowNews:
                Intent fullScreen = new Intent(ShowItemNews.this, FullScreenViewActivity.class);
                // Passes whatever URLs have been collected so far; the list is empty right after
                // refresh or retry cleared it.
                fullScreen.putExtra("pic", imageUrls);
                fullScreen.putExtra("titel", titleText.getText().toString());
                startActivity(fullScreen);
                break;
            case R.id.picAdvertising:
                if (adUrl!=null){
                    // Ad links containing the app's own site prefix open inside MainActivity with
                    // the link as intent data. Other links first try a browser-specific navigate
                    // scheme, and if startActivity throws, a plain VIEW intent is offered through
                    // a chooser.
                    if (adUrl.contains("https://news.example/?")){
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setData(Uri.parse(adUrl));
                        startActivity(intent);
                    }else {
                        try {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("googlechrome://navigate?url=" + adUrl));
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                        }catch (Exception e){
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Intent chooserIntent = Intent.createChooser(intent2, "انتخاب مرورگر...");
                            startActivity(chooserIntent);
                        }
                    }
                }
                break;
            case R.id.readOnWeb:
                // First pinned to one browser package. If that package is missing,
                // ActivityNotFoundException clears the package and a chooser is shown instead.
                Intent intentURL= new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                intentURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentURL.setPackage("com.android.chrome");
                try {
                    startActivity(intentURL);
                } catch (ActivityNotFoundException e) {
                    intentURL.setPackage(null);
                    startActivity(Intent.createChooser(intentURL, "Select Browser"));
                }
                break;
            case R.id.imgChangeSize:
                // Uses the height last reported by WebViewBridge.resize, in pixels. Above 1000 it
                // applies the same animateHeight call as resize, resets the toggle and scrolls to
                // the title; otherwise the expand bar is hidden.
                float realHeightDifference = webViewHeight;
                if (realHeightDifference > 1000) {
                    ViewHeightAnimator.animateHeight(webView, 1000, 1000);
                    isExpanded = false;
                    this.expandText.setText(getString(R.string.strCollapse));
                    this.expandIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));
                    expandLayout.setVisibility(View.VISIBLE);
                    nestedScrollView.scrollBy(0, 1);
                    ObjectAnimator.ofInt(nestedScrollView, "scrollY", new int[]{rootTitleView.getTop()})
                            .setDuration(700)
                            .start();
                }else {
                    expandLayout.setVisibility(View.GONE);
                }
                // The default font size cycles 15 to 18 to 22 and back to 15. Any other current
                // size matches no case and is left as it is.
                int textSize = webView.getSettings().getDefaultFontSize();
                switch (textSize) {
                    case 15:
                        webView.getSettings().setDefaultFontSize(18);
                        break;
                    case 18:
                        webView.getSettings().setDefaultFontSize(22);
                        break;
                    case 22:
                        webView.getSettings().setDefaultFontSize(15);
                        break;
                }
                break;
            case R.id.linearLayoutMore:
                // isExpanded flips on each tap: collapsing calls animateHeight and scrolls to the
                // title, expanding calls ViewHeightAnimator.expand. The else-if condition is
                // always true when reached.
                if (isExpanded) {
                    ViewHeightAnimator.animateHeight(webView, 1000, 1000);
                    isExpanded = false;
                    expandText.setText(getString(R.string.strCollapse));
                    nestedScrollView.scrollBy(0, 1);
                    ObjectAnimator.ofInt(nestedScrollView, "scrollY", new int[]{rootTitleView.getTop()})
                            .setDuration(700)
                            .start();
                    expandIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));
                } else if (!isExpanded) {
                    ViewHeightAnimator.expand(webView, 1000);
                    isExpanded = true;
                    expandText.setText(getString(R.string.strExpand));
                    expandIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_less));
                }
                break;
            case R.id.imgBtnTwitter:
                Intent twitter = new Intent(android.content.Intent.ACTION_SEND);
                twitter.setType("text/plain");
                twitter.setPackage("com.twitter.android");
                twitter.putExtra(Intent.EXTRA_TEXT, "خبرنامه نمونه : " + titleText.getText().toString() + "\n" + "\uD83D\uDCC6  تاریخ انتشار: " + dateText.getText().toString() + "\n" + "\uD83D\uDD38 " + "  " + sourceName + "\n\n" + "\uD83C\uDF10 جزئیات بیشتر در خبرنامه نمونه \uD83D\uDC47\uD83C\uDFFB\n" + webUrl + "\n\nبه پیج اینستاگرامی «خبرنامه نمونه» بپیوندید \nhttps://instagram.com/samplenews\nبا اپلیکیشن خبری خبرنامه نمونه در سریعترین زمان باخبر شوید \nhttps://news.example/app-install/");
                // The share intent targets a single app package. If that app is missing,
                // startActivity throws ActivityNotFoundException and a toast asks the user to
                // install it; the next two cases behave the same way.
                try {
                    startActivity(twitter);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه توییتر را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgBtnCopy:
                String copyText;
                // The copied text uses shortLink, while the share buttons send webUrl. A non-empty
                // subtitle again selects the longer variant.
                if (subtitle != null && !subtitle.equals("")) {
                    copyText = "خبرنامه نمونه / " + subtitle + "\n\n" + titleText.getText().toString() + "\n  تاریخ انتشار : " + dateText.getText().toString() + "\n" + shortLink + "\n\nبه پیج اینستاگرامی «خبرنامه نمونه» بپیوندید \nhttps://instagram.com/samplenews\n\nبا اپلیکیشن خبری خبرنامه نمونه در سریعترین زمان باخبر شوید \nhttps://news.example/app-install/";
                } else {
                    copyText = "خبرنامه نمونه : " + titleText.getText().toString() + "\n  تاریخ انتشار : " + dateText.getText().toString() + "\n " + "خبرنامه نمونه / " + shortLink + "\n\nبه پیج اینستاگرامی «خبرنامه نمونه» بپیوندید \nhttps://instagram.com/samplenews\n\nبا اپلیکیشن خبری خبرنامه نمونه در سریعترین زمان باخبر شوید \nhttps://news.example/app-install/";
                }
                copyToClipboard(G.getContext(), copyText);
                break;
            case R.id.imgBtnWhatsapp:
                Intent whatsapp = new android.content.Intent(android.content.Intent.ACTION_SEND);
                whatsapp.setType("text/plain");
                whatsapp.setPackage("com.whatsapp");
                whatsapp.putExtra(Intent.EXTRA_TEXT, "*\uD83D\uDCA5 خبرنامه نمونه : " + titleText.getText().toString() + "*\n" + "*\uD83D\uDCC6 تاریخ انتشار:* " + dateText.getText().toString() + "\n" + "\uD83D\uDD38 " + "  " + sourceName + "\n\n" + "*\uD83C\uDF10 جزئیات بیشتر در خبرنامه نمونه \uD83D\uDC47\uD83C\uDFFB*\n" + webUrl + "\n\n" + "\uD83D\uDD34 " + "به پیج اینستاگرامی *خبرنامه نمونه* بپیوندید \nhttps://instagram.com/samplenews\n" + "با اپلیکیشن خبری خبرنامه نمونه در سریعترین زمان باخبر شوید " + "\nhttps://news.example/app-install/");
                try {
                    startActivity(whatsapp);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه واتساپ را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgBtnTelegram:
                Intent telegram = new android.content.Intent(android.content.Intent.ACTION_SEND);
                telegram.setType("text/plain");
                telegram.setPackage("org.telegram.messenger");
                telegram.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDCA5 خبرنامه نمونه : " + titleText.getText().toString() + "\n\uD83D\uDCC6  تاریخ انتشار: " + dateText.getText().toString() + "\n\uD83D\uDD38 " + "  " + sourceName + "\n\n" + "\uD83C\uDF10 جزئیات بیشتر در خبرنامه نمونه \uD83D\uDC47\uD83C\uDFFB\n" + webUrl + "\n\nبه پیج اینستاگرامی «خبرنامه نمونه» بپیوندید \nhttps://instagram.com/samplenews\n" + "با اپلیکیشن خبری خبرنامه نمونه در سریعترین زمان باخبر شوید " + "\nhttps://news.example/app-install/");
                try {
                    startActivity(telegram);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(G.getContext(), "لطفا ابتدا برنامه تلگرام را نصب کنید", Toast.LENGTH_SHORT).show();
                }
                break;
            //endregion
            default:break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_news);
        // With no extras, newsId keeps "-1" and openedFromPush stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The presence of the "idPost" key, not its value, marks a launch from a push.
            // Otherwise the id comes from "IdNews", and Bundle.getString returns null when that
            // key is absent too.
            if (bundle.keySet().contains("idPost")) {
                newsId = bundle.getString("idPost");
                openedFromPush = true;
            } else {
                newsId = bundle.getString("IdNews");
                openedFromPush = false;
            }
        }
        // initLoadingViews runs before the request so the shimmer, error layout and comment layout
        // manager exist whenever the callback arrives.
        initLoadingViews();
        viewStub = findViewById(R.id.view_stub);
        loadNewsItem("getItemNews","https://news.example/api_news/app-server/news/getItemNews");
        errorText.setText("مشکلی در دریافت خبر پیش آمد لطفا دوباره تلاش کنید.");
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the error layout, restarts the shimmer and clears the same state as
                // pull-to-refresh, then sends the item request again with the same visit body.
                shimmerContainer.startShimmer();
                shimmerContainer.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                networkErrorLayout.setVisibility(View.GONE);
                networkErrorLayout.animate().alpha(0.0f);
                shouldReload=true;
                if (imageUrls!=null){
                    imageUrls.clear();
                }
                if (commentAdapter!=null){
                    commentAdapter.clear();
                }
                if (newsAdapter!=null){
                    newsAdapter.clear();
                }
                pageNumber=0;
                if (webView != null) {
                    webView.stopLoading();
                }
                fetchAsync("https://news.example/api_news/app-server/news/getItemNews",buildVisitParams(),createResponseListener(false,"getItemNews"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged logTag, which includes any running video download since
        // downloadFile tags it the same way.
        AndroidNetworking.cancel(logTag);
        pageNumber=0;
        super.onDestroy();
    }

    private boolean isToolbarCollapsed = false;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // isShow turns true once the scrolled distance plus the scrim trigger height exceeds the
        // collapsing layout's height. With a height of 600 and a trigger of 200, it is true from
        // an offset of -401 onward.
        boolean isShow = Math.abs(verticalOffset) + collapsingToolbar.getScrimVisibleHeightTrigger() > collapsingToolbar.getHeight();
        if (isShow) {
            isToolbarCollapsed = true;
            backButton.setColorFilter(Color.parseColor("#666666"));
            shareButton.setColorFilter(Color.parseColor("#666666"));
            reportButton.setColorFilter(Color.parseColor("#666666"));
            changeSizeImage.setColorFilter(Color.parseColor("#666666"));
        } else {
            // White filters are restored only on the transition back from collapsed, so repeated
            // offsets while expanded do not reapply them.
            if (isToolbarCollapsed) {
                isToolbarCollapsed = false;
                backButton.setColorFilter(Color.parseColor("#ffffff"));
                shareButton.setColorFilter(Color.parseColor("#ffffff"));
                reportButton.setColorFilter(Color.parseColor("#ffffff"));
                changeSizeImage.setColorFilter(Color.parseColor("#ffffff"));
            }
        }

        // Alpha falls linearly with the offset: 0 gives 1.0, -400 gives 0.6 and -1000 gives 0.
        // Beyond -1000 the value is negative and skipped, leaving the last alpha set.
        float percentage = verticalOffset * 0.001f + 1;
        if (!(percentage < 0.0f)) {
            toolbarColorView.setAlpha(percentage);
        }

        // The offset equals -(collapsing height - toolbar height) only at full collapse, for
        // example -450 with heights 600 and 150. At any other offset, a non-empty title is
        // cleared.
        if (verticalOffset == -collapsingToolbar.getHeight() + toolbar.getHeight()) {
            collapsingToolbar.setTitleEnabled(true);
            collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
            collapsingToolbar.setCollapsedTitleTypeface(TypefaceCacheB.getInstance(G.getContext(),
                    "fonts/IRAN-Sans-UltraLight.ttf").getTypeface());
            collapsingToolbar.setTitle(collapsedTitle);
            collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT);
        } else if (collapsingToolbar.getTitle() != null) {
            if (!collapsingToolbar.getTitle().toString().equals("")) {
                collapsingToolbar.setTitle("");
            }
        }
    }

    public class WebViewBridge {
        @JavascriptInterface
        public void resize(final float h) {
            // h is multiplied by the display density to get pixels: 500 at density 3 gives 1500,
            // which exceeds the 1000 threshold, so the WebView height is animated and the expand
            // bar is shown.
            final float height = h * ShowItemNews.this.getResources().getDisplayMetrics().density;
            ShowItemNews.this.webViewHeight = height;
            // JavaScript interface calls arrive on a WebView background thread rather than the UI
            // thread, so the view changes are posted to the main handler. webViewHeight is written
            // directly on the calling thread before the post.
            G.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (height > 1000){
                        ViewHeightAnimator.animateHeight(webView, 1000, 1000);
                        isExpanded = false;
                        expandText.setText(getString(R.string.strCollapse));
                        expandIcon.setImageDrawable(AppCompatResources.getDrawable(G.getContext(), R.drawable.ic_expand_more));
                        expandLayout.setVisibility(View.VISIBLE);
                    }
                    else{
                        expandLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
