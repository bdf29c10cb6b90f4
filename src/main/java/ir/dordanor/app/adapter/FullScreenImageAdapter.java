/*
 * Shows a list of image URLs as zoomable pages in a ViewPager, and can save any page's image to
 * the app's image folder or share the image currently on screen. downloadImageAt sets a fresh
 * notification id and then calls downloadImage. downloadImage checks storage access and hands a
 * random file name to startDownload. startDownload drives a progress notification and a progress
 * dialog from the download callbacks, then swaps them for a notification that opens the saved
 * file. instantiateItem, destroyItem and setPrimaryItem keep photoViews and currentPhotoView in
 * step with the pager, and shareImage checks currentPhotoView before sharing.
 */
package ir.dordanor.app.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.photoview.PhotoView;
import ir.dordanor.app.helper.MediaScanHelper;
import ir.dordanor.app.helper.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

public class FullScreenImageAdapter extends PagerAdapter {

    /**
     * Used both as the log tag and as the AndroidNetworking request tag. Every download from this
     * adapter carries it, so cancelling by it reaches all of them, not just one.
     */
    private static final String TAG = "p" + 0;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<String> imageUrls;
    /**
     * instantiateItem sets this to the page it last inflated, and setPrimaryItem then moves it to
     * the page being shown. shareImage checks it to decide whether the image is ready.
     */
    private PhotoView currentPhotoView;
    private String caption;

    /**
     * Reassigned on every startDownload. Callbacks from earlier downloads read this field rather
     * than a captured copy.
     */
    public NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Id of the next download's progress notification. It is 0 until refreshNotificationId runs,
     * and startDownload copies it into a final local.
     */
    private int notificationId = 0;

    /**
     * Always points at the most recent download's dialog. Each download's callbacks work on their
     * own captured copy instead.
     */
    public ProgressDialog progressDialog;

    /**
     * Keyed by pager position. Pages are added in instantiateItem and removed in destroyItem, so
     * it holds only the pages the pager currently keeps.
     */
    public HashMap<Integer,PhotoView> photoViews = new HashMap<>();

    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<String> imageUrls, String caption) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.caption = caption;
    }

    /**
     * On API 30 and up without all-files access, this only opens the system settings screen and
     * downloads nothing, so the user has to start again afterwards. Below API 30, it asks for the
     * write permission through PermissionHelper, downloads if granted and shows a toast if denied.
     */
    private void downloadImage(final String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {

                G.createImageDirectories();

                // The name is "img_" plus a random number from 0 to 999,999,999, for example
                // img_48213.jpg. Repeated downloads of one URL therefore usually land in separate
                // files.
                final String fileName = "img_" + String.valueOf(new Random().nextInt(1000000000)) + ".jpg";
                startDownload(fileName, url);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        } else {
            new PermissionHelper().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {

                    G.createImageDirectories();

                    final String fileName = "img_" + String.valueOf(new Random().nextInt(1000000000)) + ".jpg";
                    startDownload(fileName, url);
                }

                @Override
                public void onDenied() {
                    Toast.makeText(G.getContext(), " canceled permission", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Expects G.imageDir to exist already, which both callers ensure through
     * G.createImageDirectories. The request writes into that directory under fileName, and the
     * same path is rebuilt later for the media scan and for the content URI.
     */
    private void startDownload(final String fileName, final String url) {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and up, the "Download" channel is set up with low importance and no sound,
        // lights or vibration before anything is posted to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel("Download", "Download", android.app.NotificationManager.IMPORTANCE_LOW);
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
        // The placeholder notification appears right away, before the first progress callback
        // arrives.
        notificationManager.notify(notificationId, notificationBuilder.build());

        progressDialog = new ProgressDialog(activity);
        // Each download keeps its own id, builder, dialog and highest percent shown, so a second
        // download started after "بستن" does not take over the first one's notification.
        final int id = notificationId;
        final NotificationCompat.Builder builder = notificationBuilder;
        final ProgressDialog dialog = progressDialog;
        // A one-element array, so the anonymous listener can update it. Progress is pushed only
        // when the whole percent rises, which gives at most one notify and dialog update per
        // percent.
        final int[] shownProgress = {0};
        progressDialog.setMessage("در حال آماده سازی برای دانلود...");
        // Back and outside taps do not close the dialog. Only its two buttons or the download
        // callbacks can close it.
        progressDialog.setCancelable(false);

        progressDialog.setButton(Dialog.BUTTON_NEGATIVE, "لغو دانلود", new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Removes only this download's progress notification. The cancel by TAG then makes
                // the request fail with "requestCancelledError", which onError handles silently.
                notificationManager.cancel(id);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(String.valueOf(notificationId));
                }
                // Cancel the download request tagged with TAG
                AndroidNetworking.cancel(TAG);
            }
        });

        // Only hides the dialog. The download keeps running and its progress stays visible in the
        // notification, while the hidden dialog still gets setMessage and dismiss calls.
        progressDialog.setButton(Dialog.BUTTON_POSITIVE, "بستن", new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        progressDialog.show();

        // Download request into the image folder
        final ANRequest.DownloadBuilder anr = AndroidNetworking.download(url, G.imageDir.toString(), fileName);
        anr.setPriority(Priority.MEDIUM);
        // The downloaded body goes straight to the file and is not kept in the library's response
        // cache.
        anr.doNotCacheResponse();
        anr.setTag(TAG);

        final ANRequest networkRequest = anr.build();

        networkRequest.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {

                // The multiplication is done in long arithmetic, so large files do not overflow an
                // int. For example, 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25%.
                // An unknown total (0 or less) stays at 0%, so the display never changes.
                int currentProgress = totalBytes > 0 ? (int) ((bytesDownloaded * 100) / totalBytes) : 0;
                if (currentProgress > shownProgress[0]) {
                    builder.setProgress(100, currentProgress, false);
                    builder.setContentText("در حال دانلود " + currentProgress + "%");
                    notificationManager.notify(id, builder.build());

                    dialog.setMessage("در حال دانلود " + currentProgress + "%");
                    shownProgress[0] = currentProgress;
                }

                // Runs only when a total size was reported and every byte has arrived. It shows
                // the saved-path toast and starts a media scan of the file, while the completion
                // notification is left to onDownloadComplete.
                if (bytesDownloaded != 0 && totalBytes != 0 && bytesDownloaded == totalBytes) {
                    Toast.makeText(G.getContext(), "دانلود فایل به اتمام رسید و در مسیر " + G.imageDir + " ذخیره شد", Toast.LENGTH_SHORT).show();
                    // Both branches scan the same file path. API 19 and up go through
                    // MediaScanHelper; older releases call MediaScannerConnection directly with a
                    // callback that does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        final File file = new File(G.imageDir.toString(), fileName);
                        new MediaScanHelper(activity, file);
                    } else {
                        final File file = new File(G.imageDir.toString(), fileName);
                        MediaScannerConnection.scanFile(activity,
                                new String[]{file.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        // ScanCompleted
                                    }
                                });
                    }
                }

            }
        });

        networkRequest.startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Closes this download's dialog and progress notification, then posts a separate
                // result notification under newNotificationId, so it does not reuse the progress
                // notification's id.
                dialog.dismiss();
                notificationManager.cancel(id);

                NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final NotificationChannel notificationChannel = new NotificationChannel("Download", "Download", android.app.NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.setDescription("no sound");
                    notificationChannel.setSound(null, null);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(false);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity, "Download");
                mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                mBuilder.setContentTitle(fileName);
                mBuilder.setContentText("دانلود با موفقیت انجام شد");
                mBuilder.setAutoCancel(true);
                mBuilder.setSmallIcon(R.drawable.ic_notification);

                String rootPath = G.imageDir.toString();
                File file = new File(rootPath, fileName);
                final File fileUri = file;

                String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.getName());

                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                if (mimetype == null) {
                    mimetype = "*/*";
                }

                Intent i = new Intent(Intent.ACTION_VIEW);

                // The authority must match a FileProvider declared by the app, with a path entry
                // covering G.imageDir. Otherwise getUriForFile throws.
                Uri uri1 = FileProvider.getUriForFile(activity, "ir.dordanor.app.provider", fileUri);

                i.setDataAndType(uri1, mimetype);

                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the app that opens the content URI read it, and NEW_TASK lets the activity
                // start from the notification.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // All result notifications use request code 0, but the intents carry different
                // file URIs, so they do not match each other and each keeps its own PendingIntent.
                PendingIntent pi = PendingIntent.getActivity(activity, 0, i, 0);

                mBuilder.setContentIntent(pi);
                mNotificationManager.notify(newNotificationId(), mBuilder.build());
            }

            @Override
            public void onError(ANError error) {
                dialog.dismiss();
                // "requestCancelledError" is the detail produced by the cancel button, so a user
                // cancel closes quietly. Any other failure shows an error toast.
                if (!"requestCancelledError".equals(error.getErrorDetail())) {
                    Toast.makeText(G.getContext(), "خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
                }
                notificationManager.cancel(id);
            }
        });
    }

    public void refreshNotificationId() {
        // nextInt(8999) + 1000 gives ids from 1000 to 9998. Two downloads can draw the same id, in
        // which case they share one notification.
        notificationId = new Random().nextInt(8999) + 1000;
    }

    public int newNotificationId() {
        // Same range as refreshNotificationId, but the value is returned without being stored, and
        // it is used only for result notifications.
        return new Random().nextInt(8999) + 1000;
    }

    public void downloadImageAt(int position) {
        // The id must be refreshed before downloadImage, because startDownload captures
        // notificationId. The position must be a valid index into imageUrls, or get throws.
        this.refreshNotificationId();

        final String imageUrl = imageUrls.get(position);
        this.downloadImage(imageUrl);
    }

    /**
     * Both branches do the same work once access is confirmed: write the bitmap to
     * tempDir/temp.jpg, turn it into a content URI and open a share chooser with the caption text.
     * A drawable that is not a BitmapDrawable throws ClassCastException, which the outer catch
     * only prints. On API 30 and up without all-files access, the method only opens settings.
     */
    public void shareImage(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {

                G.createTempDirectories();
                try {
                    // When G.hasSameDrawable reports that currentPhotoView still matches
                    // R.color.transparent, a long toast is shown instead of sharing.
                    if (!G.hasSameDrawable(activity, currentPhotoView, R.color.transparent)) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        String rootPath = G.tempDir.toString();
                        File file = new File(rootPath, "temp.jpg");

                        // Every share overwrites the same temp.jpg, so tempDir only ever holds the
                        // latest shared image.
                        if (file.exists())
                            file.delete();

                        try {
                            FileOutputStream outStream = new FileOutputStream(file);
                            try {
                                // Writes JPEG at quality 100. The finally block closes the stream
                                // even if compress throws, and any write failure is logged and
                                // ends the share.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                outStream.flush();
                            } finally {
                                outStream.close();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "outStream bitmap Exception : " + e);
                            return;
                        }

                        Uri photoURI = FileProvider.getUriForFile(activity, "ir.dordanor.app.provider", file);

                        // A null caption appears as the text "null" in the shared message.
                        String shareBody = "📸 " + caption + "\n\n" + "دانلود اپلیکیشن خبری نمونه 👇\nhttps://news-app.example/app-install/";

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("image/*");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        activity.startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                    } else {
                        Toast.makeText(activity, "لطفا برای اشتراک گذاری  صبر کنید تا تصویر مورد نظر بارگزاری شود", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        } else {
            new PermissionHelper().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {

                    G.createTempDirectories();

                    try {
                        // Same steps as the API 30 branch, run only after PermissionHelper reports
                        // the permission granted.
                        if (!G.hasSameDrawable(activity, currentPhotoView, R.color.transparent)) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            String rootPath = G.tempDir.toString();
                            File file = new File(rootPath, "temp.jpg");

                            if (file.exists())
                                file.delete();

                            try {
                                FileOutputStream outStream = new FileOutputStream(file);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                    outStream.flush();
                                } finally {
                                    outStream.close();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "outStream bitmap Exception : " + e);
                                return;
                            }

                            Uri photoURI = FileProvider.getUriForFile(activity, "ir.dordanor.app.provider", file);

                            String shareBody = "📸 " + caption + "\n\n" + "دانلود اپلیکیشن خبری نمونه 👇\nhttps://news-app.example/app-install/";

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("image/*");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share Image"));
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
        // One page per URL. An empty list gives an empty pager.
        return this.imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares references, since instantiateItem returns the inflated ConstraintLayout root
        // itself as the page key.
        return view == (ConstraintLayout) object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = layoutInflater.inflate(R.layout.layout_fullscreen_image,
                container, false);

        // Until setPrimaryItem runs, this points at the most recently inflated page, which may be
        // a neighbour rather than the visible one.
        currentPhotoView = (PhotoView) viewLayout.findViewById(R.id.imgDisplay);
        final ProgressBar progressBar = (ProgressBar) viewLayout.findViewById(R.id.progressBar);
        // Loads a bitmap with full disk caching. On success the listener hides the progress bar.
        // On failure it returns false, so Glide's default handling applies and the progress bar
        // stays visible.
        Glide
                .with(activity)
                .asBitmap()
                .load(imageUrls.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        })
                .into(currentPhotoView);
        photoViews.put(position,currentPhotoView);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ConstraintLayout) object);
        // The int position is autoboxed to an Integer key, matching the keys put in
        // instantiateItem.
        photoViews.remove(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this for the page it shows, so currentPhotoView ends up on the visible
        // page that shareImage checks.
        currentPhotoView = ((View) object).findViewById(R.id.imgDisplay);
    }

}
