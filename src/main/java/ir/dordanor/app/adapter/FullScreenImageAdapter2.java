/*
 * Backs a ViewPager that shows one zoomable image per URL, and downloads or shares that image on
 * request. instantiateItem inflates each page, starts a bitmap fetch for its URL and records its
 * PhotoView by position in imageViews, while setPrimaryItem keeps currentImageView on the page
 * being shown. downloadImageAt picks a fresh notification id, then startDownload obtains storage
 * access and calls downloadFile. downloadFile drives a progress dialog and a progress notification
 * from the download callbacks, and finally posts a notification that opens the saved file.
 * shareImage writes the given drawable to a temp JPEG and opens a share chooser, behind the same
 * storage access checks.
 */
package ir.dordanor.app.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.error.ANError;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.FullScreenViewActivityPress;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.photoview.PhotoView;
import ir.dordanor.app.helper.MediaScanHelper;
import ir.dordanor.app.helper.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

public class FullScreenImageAdapter2 extends PagerAdapter {

    /**
     * Every download request gets this tag, so the cancel button's AndroidNetworking.cancel(TAG)
     * stops all downloads this adapter started, not only the one whose dialog was tapped.
     */
    private static final String TAG = "q0";

    private Activity activity;
    private ArrayList<String> imagePaths;
    private LayoutInflater inflater;

    /**
     * shareImage checks this view before sharing. instantiateItem sets it to the newest inflated
     * page and setPrimaryItem moves it back to the page on screen, so it tracks the visible page
     * only once the pager has set its primary item.
     */
    private PhotoView currentImageView;
    /**
     * Caption placed in front of the share text that shareImage builds.
     */
    private String caption;

    /**
     * Id for the next download's progress notification. It stays 0 until resetNotificationId sets
     * it to a value from 1000 to 9998, and downloadFile copies it into a final local so a later
     * reset does not disturb a running download.
     */
    private int notificationId=0;
    public NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public ProgressDialog progressDialog;

    /**
     * Maps each instantiated page position to its PhotoView. instantiateItem adds entries and
     * destroyItem removes them, so the map holds only pages the pager currently keeps.
     */
    public HashMap<Integer,PhotoView> imageViews = new HashMap<Integer,PhotoView>();

    // constructor
    public FullScreenImageAdapter2(Activity activity,
                                  ArrayList<String> imagePaths,String caption) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.caption=caption;
    }






    /**
     * Makes sure the app may write to shared storage before downloading. On Android 11 and later
     * it needs all-files access; without it, only the settings screen for that permission opens
     * and nothing is downloaded, so the user must ask again after granting. Earlier versions
     * request WRITE_EXTERNAL_STORAGE through PermissionHelper and download only from onGranted.
     */
    private void startDownload(final String url) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                G.createImageDirectories();
                // Random name such as img_48213.jpg, with the number running from 0 to 999999999;
                // no check for an existing file is made here.
                String fname = "img_" + new Random().nextInt(1000000000) + ".jpg";
                downloadFile(fname,url);
            }else{
                //request for the permission
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        }else{
            //below 11

            new PermissionHelper().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    G.createImageDirectories();
                    String fname = "img_" + new Random().nextInt(1000000000) + ".jpg";
                    downloadFile(fname,url);
                }

                @Override
                public void onDenied() {
                    Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
                }
            });

        }





    }

    /**
     * Runs one download of url into G.imageDir under fname and reports it through a progress
     * notification, a progress dialog and toasts. On Android 8 and later the channel is created
     * before the first notify because a notification posted to a missing channel is not shown;
     * creating a channel that already exists is allowed.
     */
    private void downloadFile(String fname, String url){
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "Download";

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Download", importance);


            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        notificationBuilder = new NotificationCompat.Builder(activity,NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setContentTitle(fname);
        notificationBuilder.setContentText("در حال آماده سازی برای دانلود...");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationManager.notify(notificationId, notificationBuilder.build());



        // The dialog is created per call, and its buttons and listeners use the copies captured
        // below.
        progressDialog=new ProgressDialog(activity);
        // Each download keeps its own id, builder, dialog and highest percent shown, so a second
        // download started after "بستن" does not take over the first one's notification.
        final int id = notificationId;
        final NotificationCompat.Builder builder = notificationBuilder;
        final ProgressDialog dialog = progressDialog;
        final int[] shownProgress = {0};
        progressDialog.setMessage("در حال آماده سازی برای دانلود...");
        progressDialog.setCancelable(false); // cancel with button
        // The negative button dismisses the dialog, removes this download's progress notification
        // and cancels every request tagged TAG. The onError that follows sees the cancel detail
        // and skips the error toast.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو دانلود",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        notificationManager.cancel(id);
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                        }
                        AndroidNetworking.cancel(TAG);



                    }
                });
        // The positive button only hides the dialog; the download keeps running and its
        // notification keeps updating.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "بستن", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.show();


        // The library writes the response body to G.imageDir/fname. The same path is rebuilt below
        // for the media scan and for the view intent.
        ANRequest.DownloadBuilder downloadRequestBuilder = AndroidNetworking.download(url, G.imageDir.toString(), fname);

        
        downloadRequestBuilder.setPriority(Priority.MEDIUM);
        downloadRequestBuilder.doNotCacheResponse();
        downloadRequestBuilder.setTag(TAG);

        ANRequest downloadRequest = downloadRequestBuilder.build();



        downloadRequest.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {
                // Computes a whole percent, for example 512 of 2048 bytes gives 25. The product is
                // taken in long, and an unknown or zero total gives 0, so there is never a
                // division by zero.
                final int currentProgress = totalBytes > 0 ? (int) ((bytesDownloaded * 100) / totalBytes) : 0;

                // Updates happen only when the percent rises. Notification and dialog therefore
                // get at most 100 updates whatever the callback rate, and a smaller value never
                // moves them back.
                if (currentProgress > shownProgress[0]) {
                    builder.setProgress(100,currentProgress,false);
                    builder.setContentText("در حال دانلود " + currentProgress + "%");
                    notificationManager.notify(id, builder.build());

                    dialog.setMessage("در حال دانلود " + currentProgress + "%");

                    shownProgress[0] = currentProgress;
                }

                // Completion is also detected here, when a progress call reports all bytes. This
                // branch shows the saved-to toast and starts a media scan of the new file,
                // separately from onDownloadComplete.
                if (bytesDownloaded != 0 && totalBytes !=0 && bytesDownloaded == totalBytes){

                    Toast.makeText(G.getContext(), "دانلود فایل به اتمام رسید و در مسیر "+G.imageDir+" ذخیره شد",Toast.LENGTH_SHORT).show();
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                        new MediaScanHelper(activity,new File(G.imageDir.toString(),fname));
                    }else{
                        MediaScannerConnection.scanFile(activity, new String[] {new File(G.imageDir.toString(),fname).toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // nothing to do once the scan has finished
                            }
                        });
                    }
                }
            }
        });

        downloadRequest.startDownload(new DownloadListener() {
            @Override
            public void onError(ANError anError) {
                dialog.dismiss();
                // A cancel from the dialog button also ends up here; the library's
                // requestCancelledError detail keeps it from being reported as a failure.
                if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                    Toast.makeText(G.getContext(), "خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
                }

                notificationManager.cancel(id);
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
            }

            @Override
            public void onDownloadComplete() {

                dialog.dismiss();

                // The progress notification is removed, and the completion notification is posted
                // under a new random id from newNotificationId, not under the progress id.
                notificationManager.cancel(id);

                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                String NOTIFICATION_CHANNEL_ID = "Download";
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    int importance = NotificationManager.IMPORTANCE_LOW;

                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Download", importance);


                    notificationChannel.setDescription("no sound");
                    notificationChannel.setSound(null, null);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(notificationChannel);

                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity,NOTIFICATION_CHANNEL_ID);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                notificationBuilder.setContentTitle(fname);
                notificationBuilder.setContentText("دانلود با موفقیت انجام شد");
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSmallIcon(R.drawable.ic_notification);

                //1) Create a File from the local path of the image
                File newFile = new File(G.imageDir.toString(), fname);

                //2) get the Mime Type/Extension
                String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(newFile.getName());
                String mimeTypeLocal = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                //3) Intent to view the file
                String mimeType = mimeTypeLocal;
                if (mimeType == null) {
                    mimeType = "*/*";
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file is handed out as a URI from the app's FileProvider authority, and
                // FLAG_GRANT_READ_URI_PERMISSION lets the app that opens it read that URI.
                intent.setDataAndType(FileProvider.getUriForFile(activity,"ir.dordanor.app.provider",newFile), mimeType);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                final PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
                notificationBuilder.setContentIntent(pendingIntent);

                notificationManager.notify(newNotificationId(), notificationBuilder.build());
            }
        });

    }



    // picks a fresh random id for the next download notification
    public void resetNotificationId() {
        // nextInt(8999) + 1000 yields 1000 to 9998.
        notificationId = new Random().nextInt(8999) + 1000;
    }

    public int newNotificationId() {
        // Returns an id in the same range without touching notificationId, and is used for
        // completion notifications. If two random ids coincide, the later notification replaces
        // the earlier one.
        return new Random().nextInt(8999) + 1000;
    }

    /**
     * Downloads the page at position, which must be a valid index of imagePaths. The id is reset
     * before startDownload because downloadFile captures notificationId when it builds the dialog.
     */
    public void downloadImageAt(int position) {
        resetNotificationId();
        String url = imagePaths.get(position);

        startDownload(url);
 }

    /**
     * Shares drawable as a JPEG, with the caption and an install link as text. The access checks
     * mirror startDownload: on Android 11 and later without all-files access it only opens the
     * settings screen, and earlier versions share from PermissionHelper's onGranted. Both branches
     * run the same body.
     */
    public void shareImage(final Drawable drawable) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {


            if (Environment.isExternalStorageManager()) {

                G.createTempDirectories();
                try {

                    // Sharing goes ahead only when G.hasSameDrawable returns false for the current
                    // page against R.color.transparent; otherwise the user is asked to wait.
                    // drawable must be a BitmapDrawable; any other type throws ClassCastException,
                    // which the outer catch only prints.
                    if (!G.hasSameDrawable(activity, currentImageView, R.color.transparent)) {
                        Bitmap icon = ((BitmapDrawable) drawable).getBitmap();

                        // One fixed temp.jpg is reused, so each share deletes and overwrites the
                        // previous file. A write error is logged and the share is abandoned.
                        File file = new File(G.tempDir.toString(), "temp" + ".jpg");


                        if (file.exists()) file.delete();


                        FileOutputStream outStream = null;
                        try {

                            outStream = new FileOutputStream(file);
                            icon.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                            outStream.flush();
                            outStream.close();
                        } catch (Exception e) {
                            Log.e(TAG, "outStream bitmap Exception : " + e);
                            if (outStream != null) try { outStream.close(); } catch (Exception ignored) { }
                            return;
                        }


                        // Uses the same FileProvider authority as the download notification, so
                        // the receiving app gets a content URI instead of a file path.
                        Uri uri = FileProvider.getUriForFile(activity, "ir.dordanor.app.provider", file);

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDCF8 " + caption + "\n\n" + "دانلود اپلیکیشن خبری نمونه \uD83D\uDC47" + "\n" + "https://news-app.example/app-install/");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));

                    } else {
                        Toast.makeText(activity, "لطفا برای اشتراک گذاری  صبر کنید تا تصویر مورد نظر بارگزاری شود", Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        }else{
            new PermissionHelper().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    G.createTempDirectories();
                    try {

                        if (!G.hasSameDrawable(activity, currentImageView, R.color.transparent)) {
                            Bitmap icon = ((BitmapDrawable) drawable).getBitmap();

                            // Same fixed temp.jpg as the Android 11 branch, deleted and rewritten
                            // on every share.
                            File file = new File(G.tempDir.toString(), "temp" + ".jpg");


                            if (file.exists()) file.delete();


                            FileOutputStream outStream = null;
                            try {

                                outStream = new FileOutputStream(file);
                                icon.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                                outStream.flush();
                                outStream.close();
                            } catch (Exception e) {
                                Log.e(TAG, "outStream bitmap Exception : " + e);
                                if (outStream != null) try { outStream.close(); } catch (Exception ignored) { }
                                return;
                            }


                            // Content URI for the temp file, as in the Android 11 branch.
                            Uri uri = FileProvider.getUriForFile(activity, "ir.dordanor.app.provider", file);

                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDCF8 " + caption + "\n\n" + "دانلود اپلیکیشن خبری نمونه \uD83D\uDC47" + "\n" + "https://news-app.example/app-install/");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));

                        } else {
                            Toast.makeText(activity, "لطفا برای اشتراک گذاری  صبر کنید تا تصویر مورد نظر بارگزاری شود", Toast.LENGTH_LONG).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onDenied() {
                    Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getCount() {
        // One page per entry in imagePaths.
        return this.imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the root that instantiateItem returns. That root must
        // be a ConstraintLayout, or this cast throws.
        return view == ((ConstraintLayout) object);
    }

    /**
     * Inflates a page and starts an asynchronous bitmap fetch for its URL. The progress bar is
     * hidden on both success and error, and the image is set only on success.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imgDisplayLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        currentImageView = imgDisplayLayout.findViewById(R.id.imgDisplay);
        // the field moves on to later pages, so the callback keeps this page's view
        final PhotoView pageImageView = currentImageView;

        final ProgressBar progressBar = imgDisplayLayout.findViewById(R.id.progressBar);


        ANRequest.GetRequestBuilder imageRequest =
                AndroidNetworking.get(imagePaths.get(position));
        // The tag is the simple name of FullScreenViewActivityPress, so a cancel by that tag also
        // stops these fetches.
        imageRequest.setTag(FullScreenViewActivityPress.class.getSimpleName());
        imageRequest.setPriority(Priority.HIGH);
        imageRequest.setBitmapConfig(Bitmap.Config.ARGB_8888);
        // A cached response up to 365 seconds stale may be served instead of a new fetch.
        imageRequest.setMaxStaleCacheControl(365, TimeUnit.SECONDS);

        imageRequest.build().getAsBitmap(new BitmapRequestListener() {

            @Override
            public void onError(ANError anError) {
                Log.e(TAG, "onError: ", anError);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Bitmap response) {
                pageImageView.setImageBitmap(response);
                progressBar.setVisibility(View.GONE);
            }
        });

        // Records the page view by position; a page recreated at the same position overwrites its
        // entry.
        imageViews.put(position,currentImageView);

        ((ViewPager) container).addView(imgDisplayLayout);

        return imgDisplayLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ConstraintLayout) object);
        // Drops the entry so the map holds no view the pager has removed.
        imageViews.remove(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Points currentImageView at the page the pager now shows, which reverses the change
        // instantiateItem makes when it builds neighbouring pages.
        currentImageView = ((View) object).findViewById(R.id.imgDisplay);
    }

}
