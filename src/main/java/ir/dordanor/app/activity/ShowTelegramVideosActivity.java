/*
 * Plays one video news item and lets the user share it or download it to local storage. onCreate
 * binds the views and, when launched with extras that carry the "titel" key, starts playback at
 * once from the "urlVideo" extra. A swipe refresh instead posts a request whose reply
 * VideoResponseListener writes back into the package-private fields (videoUrl, titles, thumbnail,
 * description). Downloads go through downloadVideo, which picks a storage-permission path by SDK
 * level and ends in startDownload. startDownload drives a notification and a progress dialog from
 * the download callbacks. The playback position survives pause and recreation through
 * seekPosition.
 */
package ir.dordanor.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.error.ANError;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.custom.UniversalVideoView.UniversalMediaController;
import ir.dordanor.app.custom.UniversalVideoView.UniversalVideoView;
import ir.dordanor.app.helper.MediaScanHelper;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;
import ir.dordanor.app.model.Comments;
import ir.dordanor.app.model.News;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

public class ShowTelegramVideosActivity extends AppCompatActivity
        implements UniversalVideoView.VideoViewCallback, View.OnClickListener {

    private FrameLayout contentFrame;
    ImageView thumbnailImage;
    TextView descriptionText;
    SwipeRefreshLayout swipeRefresh;

    ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private View backButton;
    View rootLayout;
    private ConstraintLayout constraintLayout;

    private View videoLayout, bottomLayout;
    private ImageView startButton;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;

    /**
     * Tag for log lines and for every network request this activity starts, so
     * AndroidNetworking.cancel(logTag) cancels page requests and downloads together.
     */
    static final String logTag = ShowTelegramVideosActivity.class.getSimpleName();
    private ImageView shareButton, downloadButton;
    private RelativeLayout clickPlayLayout;
    /**
     * Filled either from the launch extras in onCreate or from a getItemNews reply. postTitle and
     * postDate build the share text, and videoTitle is passed as the download title.
     */
    String postTitle, postDate, videoTitle;
    /**
     * Set by the posted runnable in setupVideoLayout and reused to restore the video area when
     * leaving fullscreen. It is 0 until that runnable has run.
     */
    private int videoHeight;
    /**
     * Sent as the Page parameter by buildParams, and reset to 0 on refresh and on destroy.
     */
    private int page = 0;
    private boolean reloading, fullscreen;

    private Bundle intentExtras;
    /**
     * Playback position captured in onPause and carried through the saved instance state.
     * playVideo seeks to it only when it is positive.
     */
    private int seekPosition;
    /**
     * An empty value means there is no link, and playVideo then shows a toast instead of playing.
     */
    String videoUrl = "";
    /**
     * Alias of this, used where an inner class or helper needs the activity, such as the retry
     * dialogs built by VideoResponseListener.
     */
    Activity activity = this;

    /**
     * Created in onCreate, registered in onResume and unregistered in onDestroy. It finishes the
     * activity when the local broadcast action named in onResume arrives.
     */
    private BroadcastReceiver finishReceiver;

    Map<String, String> videoLinks = new HashMap<>();

    public NotificationManager notificationManager;
    /**
     * Only assigned here, so every download's progress notification uses id 0 and a new download
     * replaces the previous progress notification. Finished downloads use randomNotificationId
     * instead.
     */
    private int notificationId = 0;
    private NotificationCompat.Builder notificationBuilder;


    /**
     * Highest percent already shown for the current download. startDownload resets it to 0 before
     * each download.
     */
    int downloadPercent = 0;
    public ProgressDialog progressDialog;

    /**
     * Must run after setContentView. Besides looking up views, it attaches the media controller,
     * schedules the sizing of the video area and registers this activity for player callbacks such
     * as fullscreen changes.
     */
    private void bindViews() {

        constraintLayout = findViewById(R.id.constraintLayout);
        videoLayout = findViewById(R.id.video_layout);
        backButton = findViewById(R.id.imgBack);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        setupVideoLayout();
        videoView.setVideoViewCallback(this);

        startButton = (ImageView) findViewById(R.id.start);
        thumbnailImage = (ImageView) findViewById(R.id.imgVideo);
        downloadButton = (ImageView) findViewById(R.id.imgDownload);
        shareButton = (ImageView) findViewById(R.id.imgShare);
        clickPlayLayout = (RelativeLayout) findViewById(R.id.layout_click_play);

        rootLayout = findViewById(R.id.root_layout_show_video);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.color, R.color.refresh_progress_3);

        descriptionText = (TextView) findViewById(R.id.txtDescVideo);
        contentFrame = findViewById(R.id.FrameLayout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
    }


    /**
     * Holds only the Package parameter. Refresh and reloadVideo send it with the video item
     * request.
     */
    private Map<String, String> buildBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        return params;
    }

    /**
     * Adds AndroidId and Page, plus Start holding the isComments flag as text when that flag is
     * true or page is 0. For example, isComments false at page 0 sends Start=false, while the same
     * call at page 2 sends no Start at all.
     */
    final Map<String, String> buildParams(boolean isComments) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("AndroidId", G.androidId);
        params.put("Page", String.valueOf(page));
        if (isComments || page == 0)
            params.put("Start", String.valueOf(isComments));
        return params;
    }

    /**
     * Posts params as a form body and delivers the raw string reply to listener. The logTag tag is
     * what lets onDestroy and the download cancel button cancel it.
     */
    final void sendRequest(String url, Map<String, String> params, StringRequestListener listener) {
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);
        requestBuilder.addBodyParameter(params);
        requestBuilder.setPriority(Priority.MEDIUM);
        requestBuilder.setTag(logTag);
        requestBuilder.build().getAsString(listener);
    }



    /**
     * isComments becomes the listener's start flag. requestName picks how the reply is parsed and
     * which retry is offered on error.
     */
    final StringRequestListener createResponseListener(final boolean isComments, final String requestName) {
        return new VideoResponseListener(this, requestName, isComments);
    }

    /**
     * Shows the progress bar first; the listener hides it again on both reply and error.
     */
    final void reloadVideo(final String requestName, final String url) {
        progressBar.setVisibility(View.VISIBLE);
        sendRequest(url, buildBaseParams(), createResponseListener(false, requestName));
    }


    final void setupLayoutManager(List<News> categories) {
        new RtlGridLayoutManager(this, 2);
    }

    final void showComments(List<Comments> comments) {

    }

    /**
     * The size is set in a posted runnable because the view's width is only known after layout;
     * measured in onCreate it would be 0.
     */
    private void setupVideoLayout() {
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                // Keep the video area at a 16:9 aspect ratio
                int width = videoLayout.getWidth();
                // For example, a width of 1080 pixels gives 1080 × 405 / 720 = 607.5, truncated to
                // 607.
                videoHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = videoHeight;
                videoLayout.setLayoutParams(videoLayoutParams);

                videoView.requestFocus();

            }
        });
    }

    /**
     * Seeks before start so a position saved in onPause or in the instance state resumes where it
     * left off. It hides the tap-to-play overlay once playback begins.
     */
    private void playVideo(String url) {
        if (!url.equals("")) {
            videoView.setVideoPath(url);
            if (seekPosition > 0) {
                videoView.seekTo(seekPosition);
            }
            videoView.start();
            clickPlayLayout.setVisibility(View.GONE);
        } else {
            Toast.makeText(activity, "متاسفانه لینک ویدیو وجود ندارد", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A pull to refresh resets page, stops a playing video and hides the content until the
     * getItemNews reply makes rootLayout visible again.
     */
    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.VISIBLE);
                reloading = true;
                page = 0;

                // Only a player that is currently playing is stopped and reset. The overlay comes
                // back so that the next start tap calls playVideo again.
                if (videoView != null && videoView.isPlaying()) {
                    videoView.stopPlayback();
                    videoView.releasePlayer();
                    videoView.resetPlayer();
                    clickPlayLayout.setVisibility(View.VISIBLE);
                }
                rootLayout.setVisibility(View.INVISIBLE);
                sendRequest("https://news-app.example/api/app-server/news/getItemVideo", buildBaseParams(), createResponseListener(false, "getItemNews"));
            }
        });
    }

    private void setActionBarVisibility(final boolean isVisible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isVisible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Only builds the receiver; onResume registers it, and any broadcast it receives finishes the
     * activity.
     */
    private void initFinishReceiver() {
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.finish();
            }
        };
    }

    /**
     * Entering fullscreen stretches the video area to fill its parent and hides the bottom layout,
     * the constraint layout and the action bar. Leaving it restores the height saved in
     * videoHeight and shows them again.
     */
    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        fullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.GONE);
            constraintLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
            constraintLayout.setVisibility(View.VISIBLE);
        }

        setActionBarVisibility(!isFullscreen);
    }

    /**
     * While fullscreen, back only leaves fullscreen; otherwise it closes the activity as usual.
     */
    @Override
    public void onBackPressed() {
        if (this.fullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * nextInt(8999) gives 0 to 8998, so ids fall between 1000 and 9998 and never equal the
     * progress notification's id 0.
     */
    public int randomNotificationId() {
        Random random = new Random();
        int randomNumber = random.nextInt(8999) + 1000;
        return randomNumber;
    }

    @Override
    public void onClick(View v) {

        // Dispatches the four clickable views registered in onCreate; any other id is ignored.
        final int viewId = v.getId();

        switch (viewId) {

            case R.id.start:
                playVideo(videoUrl);

                break;
            case R.id.imgShare:
                // The shared text carries the post title, the publish date and an install link. It
                // uses the current field values, so it reflects whatever the extras or the last
                // reply set.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\uD83C\uDFA5 " + postTitle + "\n\n" + "\uD83D\uDCC6 تاریخ انتشار: " + postDate + "\n\n"
                        + " با اپلیکیشن خبری اخبار نمونه در سریعترین زمان باخبر شوید " + "\nhttps://news-app.example/app-install/");
                startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری"));
                break;
            case R.id.imgDownload:
                // Downloads whatever videoUrl currently holds, either the launch extra or the link
                // chosen from the last reply.
                downloadVideo(videoUrl, videoTitle);
                break;

            case R.id.imgBack:
                activity.finish();
                break;


            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_telegram_videos_);

        // bindViews must follow setContentView, and the receiver must exist before onResume
        // registers it.
        bindViews();
        initFinishReceiver();

        // When the preference manager's isMode() is true, the content backgrounds switch to
        // background_color_n and the description text turns white.
        if (G.getPrefManager().isMode()) {
            contentFrame.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
            constraintLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.background_color_n));
            descriptionText.setTextColor(Color.WHITE);
        }

        setupRefresh();

        startButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });


        // Extras are read only when the titel key is present. Without it every field keeps its
        // default, and nothing starts playing on its own.
        intentExtras = getIntent().getExtras();
        String title = null;
        String text = null;
        String pic = null;
        String date = null;
        String urlVideo = null;
        if (intentExtras != null) {
            if (intentExtras.keySet().contains("titel")) {


                title = intentExtras.getString("titel");
                text = intentExtras.getString("text");
                pic = intentExtras.getString("pic");
                date = intentExtras.getString("date");
                urlVideo = intentExtras.getString("urlVideo");


                // The titel extra becomes the download title, while the text extra serves both as
                // the share title and as the description.
                videoTitle = title;
                postTitle = text;
                postDate = date;
                videoUrl = urlVideo;
                // Playback starts at once from the urlVideo extra, before the posted sizing
                // runnable has run.
                playVideo(urlVideo);
                descriptionText.setText(text);

            }
        }
    }


    @Override
    public void onDestroy() {
        // Stops playback and cancels every request tagged logTag, including a running download,
        // before unregistering the receiver.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        AndroidNetworking.cancel(logTag);
        page = 0;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onPlayerStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPlayerPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            // The position is captured only while playing, so pausing an already paused video
            // keeps the earlier saved value.
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is missing, and playVideo skips seeking for 0.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated resumes from registering the same receiver twice.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finishReceiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(finishReceiver, new IntentFilter("DordaNor.FinishActivityVideo"));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    /**
     * On Android 11 and later it needs all-files access. Without it the user is sent to that
     * settings page and must tap download again afterwards; with it the file is checked and then
     * downloaded or offered for replay. Older versions ask for WRITE_EXTERNAL_STORAGE and continue
     * in StoragePermissionCallback.
     */
    private void downloadVideo(final String url, final String video_Title) {
        // A one-element array, so the dialog listeners below can reach the file assigned later;
        // captured locals must be effectively final.
        final File[] file = new File[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (Environment.isExternalStorageManager()) {
                G.createVideoDirectories();
                // The file name is the URL's last path segment. For example, a URL ending in
                // /media/clip.mp4 gives clip.mp4.
                String nameFile = url.substring(url.lastIndexOf('/') + 1, url.length());
                file[0] = new File(G.videoDir.toString() + "/", nameFile);

                // An existing file is not overwritten silently; a dialog offers to download it
                // again or to play the stored copy.
                if (!file[0].exists()) {
                    startDownload(nameFile, url, video_Title);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
                    builder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟"));
                    builder.setPositiveButton("دانلود مجدد", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The old file is deleted first, so the new download writes a fresh
                            // file under the same name.
                            file[0].delete();
                            startDownload(nameFile, url, video_Title);
                        }
                    });
                    builder.setNegativeButton("پخش فیلم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The file is shared through the FileProvider content Uri, and the
                                // type is fixed to video/mp4 whatever the extension. A failure to
                                // start the viewer is only logged.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri videoUri = FileProvider.getUriForFile(ShowTelegramVideosActivity.this, "ir.dordanor.app.provider", file[0]);
                                intent.setDataAndType(videoUri, "video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);

                            } catch (Exception e) {
                                Log.e(logTag, "Exception: " + e);
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } else {
                // Opens the all-files access settings page for this package. This branch does not
                // start the download.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        } else {
            PermissionHelper permissionHelper = new PermissionHelper();
            // On older versions the same existence check and dialog run from
            // StoragePermissionCallback once permission is granted.
            permissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new StoragePermissionCallback(this, url, video_Title));
        }

    }

    /**
     * Shows a progress notification and a progress dialog, then downloads url into G.videoDir as
     * name. The progress listener updates both. The download listener replaces the progress
     * notification with a tappable completion notification or reports the error.
     */
    final void startDownload(String name, String url, String title) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        downloadPercent = 0;
        // Channels exist only from Android 8. Calling createNotificationChannel again for the
        // existing Download id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            final String channelId = "Download";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, importance);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The builder is kept in a field so onProgress can update the same notification's bar and
        // text.
        notificationBuilder = new NotificationCompat.Builder(this, "Download");
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setContentTitle(name);
        notificationBuilder.setContentText("در حال آماده سازی برای دانلود...");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationManager.notify(notificationId, notificationBuilder.build());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال آماده سازی برای دانلود...");
        // The dialog cannot be dismissed by back or by outside taps. It closes only through its
        // two buttons or when the download ends or fails.
        progressDialog.setCancelable(false);
        // Cancel dismisses the dialog, removes the progress notification and cancels every request
        // tagged logTag. That cancellation reaches onError, which skips the error toast for it.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو دانلود", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                notificationManager.cancel(notificationId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
                AndroidNetworking.cancel(logTag);

            }
        });
        // Close only hides the dialog; the download continues, and its notification keeps showing
        // progress.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "بستن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.show();

        ANRequest.DownloadBuilder request = AndroidNetworking.download(url, G.videoDir.toString(), name);
        request.setPriority(Priority.MEDIUM);
        // The response is not cached, and the tag lets the cancel button and onDestroy stop this
        // download.
        request.doNotCacheResponse();
        request.setTag(logTag);
        ANRequest networkRequest = request.build();
        networkRequest.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {
                // Guards against an unknown total: a totalBytes of 0 or less yields 0. Otherwise,
                // for example, 2,500,000 of 10,000,000 bytes gives 100 × 2,500,000 / 10,000,000 =
                // 25. The multiplication is done in long, so large files do not overflow.
                int percent = totalBytes > 0 ? (int) ((100 * bytesDownloaded) / totalBytes) : 0;
                // Only a rising percent updates the notification and the dialog, so they refresh
                // at most once per percent step.
                if (percent > downloadPercent) {
                    NotificationCompat.Builder builder = notificationBuilder;
                    builder.setProgress(100, percent, false);
                    builder.setContentText("در حال دانلود " + percent + "%");
                    notificationManager.notify(notificationId, notificationBuilder.build());

                    progressDialog.setMessage("در حال دانلود " + percent + "%");
                    downloadPercent = percent;
                }

                // Completion is detected here once the byte counts match and are nonzero. The
                // finished notification is built separately in onDownloadComplete().
                if (bytesDownloaded != 0 && totalBytes != 0 && bytesDownloaded == totalBytes) {
                    Toast.makeText(G.getContext(),"دانلود فایل به اتمام رسید و در مسیر "+G.videoDir+
                            " ذخیره شد",Toast.LENGTH_SHORT).show();
                    // From KitKat on, the finished file is handed to MediaScanHelper by path.
                    // Older versions broadcast ACTION_MEDIA_MOUNTED for external storage instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String path = G.videoDir.toString();
                        File file = new File(path, name);
                        new MediaScanHelper(ShowTelegramVideosActivity.this, file);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                }
            }

        });
        networkRequest.startDownload(new DownloadListener() {
            @Override
            public void onError(ANError error) {
                // Any failure closes the dialog and removes the progress notification. The error
                // toast is skipped for cancellations, such as one from the cancel button.
                progressDialog.dismiss();
                notificationManager.cancel(notificationId);
                if (!"requestCancelledError".equals(error.getErrorDetail())) {
                    Toast.makeText(G.getContext(), "خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }

            }

            @Override
            public void onDownloadComplete() {
                // The progress notification is replaced by a new one under a random id that opens
                // the file when tapped.
                progressDialog.dismiss();
                notificationManager.cancel(notificationId);

                NotificationManager mNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    String channelId = "Download";
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, importance);
                    notificationChannel.setDescription("no sound");
                    notificationChannel.setSound(null, null);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(false);
                    mNotification.createNotificationChannel(notificationChannel);
                }


                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ShowTelegramVideosActivity.this, "Download");
                mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                mBuilder.setContentTitle(name);
                mBuilder.setContentText("دانلود با موفقیت انجام شد");
                mBuilder.setAutoCancel(true);
                mBuilder.setSmallIcon(R.drawable.ic_notification);
                String path = G.videoDir.toString();
                File fileDownload = new File(path, name);

                String type = null;
                String url = fileDownload.getName();
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (extension != null) {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                if (type == null) {
                    type = "*/*";
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = FileProvider.getUriForFile(ShowTelegramVideosActivity.this, "ir.dordanor.app.provider", fileDownload);
                intent.setDataAndType(data, type);
                // NEW_TASK is set because the intent is launched from a notification rather than
                // from a running activity. The read grant lets the viewer open the FileProvider
                // Uri.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PendingIntent pendingIntent = PendingIntent.getActivity(ShowTelegramVideosActivity.this, 0, intent, 0);
                mBuilder.setContentIntent(pendingIntent);
                int randomNumber = randomNotificationId();
                mNotification.notify(randomNumber, mBuilder.build());


            }

        });
    }

}
