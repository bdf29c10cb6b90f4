/*
 * Lets the user pick one of four video qualities and downloads that version into the app's video
 * directory, with a progress dialog and notifications. A tap on a quality row calls startDownload,
 * which checks storage access and derives the file name from the URL. It then either calls
 * downloadFile or, if the file is already present, offers a redownload or playback. downloadFile
 * starts a tagged AndroidNetworking download whose callbacks share the notification manager,
 * builder, id, progress dialog and lastProgress fields, so each new download overwrites them.
 * Below Android 11, QualityPermissionCallback resumes this flow after the permission grant.
 */
package app.dialog2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.androidnetworking.error.ANError;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.helper.MediaScanHelper;
import ir.dordanor.app.helper.PermissionHelper;
import ir.dordanor.app.helper.font.TypefaceCacheB;
import ir.dordanor.app.helper.font.TypefaceSpanHelper;

import java.io.File;
import java.util.Map;
import java.util.Random;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

public class QualityDialog extends Dialog implements View.OnClickListener {

    /**
     * Used both as the log tag and as the download request tag, so AndroidNetworking.cancel(TAG)
     * in the cancel button stops any request carrying this tag.
     */
    static final String TAG = QualityDialog.class.getSimpleName();
    /**
     * Package-private so QualityPermissionCallback and OpenFileListener can build dialogs and
     * start activities from it.
     */
    Activity activity;
    public NotificationManager notificationManager;
    public ProgressDialog progressDialog;
    /**
     * Keys are "720", "480", "360" and "240". Each must map to a non-null string, since
     * setupQualityViews calls equals on every value.
     */
    private Map<String, String> qualityUrls;
    private String videoTitle;
    private TextView quality720View, quality480View, quality360View, quality240View;
    /**
     * Kept as a field so the progress listener updates the same notification that downloadFile
     * built.
     */
    private NotificationCompat.Builder notificationBuilder;
    private long mLastClickTime = 0;
    /**
     * Given a fresh random value before every download. The progress and cancel code use it to
     * find the notification to update or remove.
     */
    private int notificationId = 0;
    /**
     * Last percentage shown. Only a higher value triggers an update, so there is at most one
     * refresh per percent. onClick sets it back to zero.
     */
    int lastProgress = 0;


    /**
     * Only stores the arguments; the views are looked up later in onCreate.
     */
    public QualityDialog(Activity activity, Map<String, String> qualityUrls, String videoTitle) {
        super(activity);
        this.activity = activity;
        this.qualityUrls = qualityUrls;
        this.videoTitle = videoTitle;

    }

    // Android 11+ needs all-files access; older versions ask for the storage permission
    private void startDownload(String url, String title) {
        // On Android 11 and later, the download only proceeds when all-files access is already
        // held. Otherwise the settings screen for this package opens and nothing is downloaded, so
        // the user must tap a quality again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                G.createVideoDirectories();
                String fileName;
                fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
                File file = new File(G.videoDir.toString() + "/", fileName);
                // An existing file is not overwritten silently; the dialog below lets the user
                // redownload or play it.
                if (!file.exists())
                    downloadFile(fileName, url, title);
                else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                    dialogBuilder.setTitle(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "توجه"));
                    dialogBuilder.setMessage(TypefaceSpanHelper.createSpannable(TypefaceCacheB.getInstance(G.getContext(), "fonts/IRAN-Sans-Light.ttf").getTypeface(), "این فایل قبلا دانلود شده است آیا مجدد مایل به دانلود آن می باشید؟"));
                    dialogBuilder.setPositiveButton("دانلود مجدد", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The old file is removed so the new download writes under the same
                            // name. The delete result is not checked.
                            file.delete();
                            downloadFile(fileName, url, title);
                        }
                    });

                    dialogBuilder.setNegativeButton("پخش فیلم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                                // A content URI with temporary read permission lets the player app
                                // open the file. Any failure here, such as no matching player, is
                                // only logged.
                                videoIntent.setDataAndType(FileProvider.getUriForFile(activity, "ir.dordanor.app.provider", file), "video/mp4");
                                videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.startActivity(videoIntent);
                            } catch (Exception e) {
                                Log.e(TAG, "Exception: " + e);
                            }
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }
            } else {
                Intent getPermission = new Intent();
                getPermission.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                getPermission.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(getPermission);
            }
        } else {
            // Below Android 11, the runtime write permission is requested.
            // QualityPermissionCallback repeats the existence check and the download once it is
            // granted.
            new PermissionHelper().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new QualityPermissionCallback(this, url, title));
        }
    }

    final void downloadFile(String fileName, String url, String title) {
        notificationManager =
                (NotificationManager) activity.getSystemService(getContext().NOTIFICATION_SERVICE);

        // Channels exist from Android 8 on. This one is low importance with sound, lights and
        // vibration off, so progress updates stay silent. Creating the same channel id again on
        // later downloads is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Download", "Download", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(activity, "Download");
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setContentTitle(fileName);
        notificationBuilder.setContentText("در حال آماده سازی برای دانلود...");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        // Posts a placeholder under the current notificationId; the progress listener replaces it
        // by notifying with the same id.
        notificationManager.notify(notificationId, notificationBuilder.build());
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("در حال آماده سازی برای دانلود...");
        // Back and outside taps do not close it, so it closes only through its two buttons or the
        // download callbacks.
        progressDialog.setCancelable(false);
        // Cancel dismisses the dialog, removes the notification and cancels requests tagged TAG.
        // onError checks for the requestCancelledError detail, so a cancel shows no failure toast.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو دانلود", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                notificationManager.cancel(notificationId);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
                AndroidNetworking.cancel(TAG);
            }
        });
        // Only hides the dialog; the download keeps running and the notification keeps showing
        // progress.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "دانلود در پس زمینه", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        progressDialog.show();
        // Saves to G.videoDir under fileName, the same path startDownload checked, so a later tap
        // finds the finished file.
        ANRequest.DownloadBuilder downloadBuilder = AndroidNetworking.download(url, G.videoDir.toString(), fileName);
        String tag = TAG;
        downloadBuilder.setPriority(Priority.MEDIUM);
        downloadBuilder.doNotCacheResponse();
        downloadBuilder.setTag(tag);
        ANRequest request = downloadBuilder.build();
        request.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {
                // Integer percentage computed in long before the cast, e.g. 5,000,000 of
                // 20,000,000 bytes gives 25. An unknown or zero total yields 0, which never passes
                // the check below, so no progress is shown.
                int progress = totalBytes > 0 ? ((int) (bytesDownloaded * 100 / totalBytes)) : 0;
                if (progress > lastProgress) {
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentText("در حال دانلود " + progress + "%");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    progressDialog.setMessage("در حال دانلود " + progress + "%");
                    lastProgress = progress;
                }
                // Once every byte has arrived, a toast reports the save location and the file is
                // handed to the media scanner. This runs inside the progress callback, apart from
                // onDownloadComplete.
                if (bytesDownloaded != 0 && totalBytes != 0) {
                    if (bytesDownloaded == totalBytes) {
                        Toast.makeText(G.getContext(), "دانلود فایل به اتمام رسید و در مسیر " + G.videoDir + " ذخیره شد", Toast.LENGTH_SHORT).show();
                        String newSavedPath;
                        // KitKat and later pass a path in the video directory to MediaScanHelper.
                        // Older versions scan a path under imageDir, with a completion callback
                        // that does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            newSavedPath = G.videoDir.toString();
                            File file = new File(newSavedPath, fileName);
                            new MediaScanHelper(activity, file);
                        } else {
                            newSavedPath = G.imageDir.toString();
                            File file = new File(newSavedPath, fileName);
                            MediaScannerConnection.scanFile(activity,
                                    new String[]{file.toString()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        }
                    }
                }
            }

        });

        request.startDownload(new DownloadListener() {
            @Override
            public void onError(ANError error) {
                // On failure the progress dialog and notification are removed, and a toast tells
                // the user unless the download was cancelled.
                progressDialog.dismiss();
                notificationManager.cancel(notificationId);
                if (!"requestCancelledError".equals(error.getErrorDetail())) {
                    Toast.makeText(G.getContext(), "خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
            }

            @Override
            public void onDownloadComplete() {
                // The progress notification is cancelled, and a success notification is posted
                // under a separate id from createNotificationId.
                progressDialog.dismiss();
                notificationManager.cancel(notificationId);
                NotificationManager notificationManager2 =
                        (NotificationManager) activity.getSystemService(getContext().NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("Download", "Download", NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setDescription("no sound");
                    notificationChannel.setSound(null, null);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(false);
                    notificationManager2.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder notificationBuilder2 = new NotificationCompat.Builder(activity, "Download");
                notificationBuilder2.setPriority(NotificationCompat.PRIORITY_LOW);
                notificationBuilder2.setContentTitle(fileName);
                notificationBuilder2.setContentText("دانلود با موفقیت انجام شد");
                notificationBuilder2.setAutoCancel(true);
                notificationBuilder2.setSmallIcon(R.drawable.ic_notification);
                String savedPath;
                savedPath = G.videoDir.toString();
                File file2 = new File(savedPath, fileName);
                String extension2 = MimeTypeMap.getFileExtensionFromUrl(file2.getName());
                String mimetype2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension2);
                if (mimetype2 == null) {
                    mimetype2 = "*/*";
                }
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                Uri uri2 = FileProvider.getUriForFile(activity, "ir.dordanor.app.provider", file2);
                intent2.setDataAndType(uri2, mimetype2);
                // NEW_TASK is needed because the notification starts the viewer from outside an
                // activity. The read grant lets the viewer open the content URI.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PendingIntent pendingIntent2 = PendingIntent.getActivity(activity, 0, intent2, 0);
                notificationBuilder2.setContentIntent(pendingIntent2);
                notificationManager2.notify(createNotificationId(), notificationBuilder2.build());
            }
        });
    }

    public void resetNotificationId() {
        // Random id in 1000..9998, since nextInt(8999) yields 0..8998. Two downloads may by chance
        // get the same id.
        notificationId = new Random().nextInt(8999) + 1000;
    }

    public int createNotificationId() {
        // Same range as resetNotificationId, but returned without touching the field; used for the
        // completion notification.
        return new Random().nextInt(8999) + 1000;
    }


    @Override
    public void onBackPressed() {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Progress restarts from zero so the new download's early percentages are not hidden by
        // the previous download's last value.
        lastProgress = 0;
        // Each row starts its own quality's URL. The quality dialog closes right after, while any
        // download, settings screen or confirmation dialog continues on the activity.
        switch (v.getId()) {
            case R.id.video720: {
                resetNotificationId();
                startDownload(qualityUrls.get("720"), videoTitle);
                this.dismiss();
                break;
            }
            case R.id.video480: {
                resetNotificationId();
                startDownload(qualityUrls.get("480"), videoTitle);
                this.dismiss();
                break;
            }
            case R.id.video360: {
                resetNotificationId();
                startDownload(qualityUrls.get("360"), videoTitle);
                this.dismiss();
                break;
            }
            case R.id.video240: {
                resetNotificationId();
                startDownload(qualityUrls.get("240"), videoTitle);
                this.dismiss();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the no-title feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_quality);

        // Copies the current window attributes, then widens the dialog to full width, keeps height
        // to its content and centres it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
        // Rows are looked up and hidden before listeners are attached; a hidden row keeps its
        // listener but cannot be tapped.
        setupQualityViews();
        quality720View.setOnClickListener(this);
        quality480View.setOnClickListener(this);
        quality360View.setOnClickListener(this);
        quality240View.setOnClickListener(this);
    }

    private void setupQualityViews() {
        quality720View = findViewById(R.id.video720);
        quality480View = findViewById(R.id.video480);
        quality360View = findViewById(R.id.video360);
        quality240View = findViewById(R.id.video240);
        // A quality is hidden when its URL is empty or the literal text null. A missing key makes
        // get return null, and equals then throws.
        if (qualityUrls.get("720").equals("null") || qualityUrls.get("720").equals("")) {
            quality720View.setVisibility(View.GONE);
        }
        if (qualityUrls.get("480").equals("null") || qualityUrls.get("480").equals("")) {
            quality480View.setVisibility(View.GONE);
        }
        if (qualityUrls.get("360").equals("null") || qualityUrls.get("360").equals("")) {
            quality360View.setVisibility(View.GONE);
        }
        if (qualityUrls.get("240").equals("null") || qualityUrls.get("240").equals("")) {
            quality240View.setVisibility(View.GONE);
        }
    }

}
