/*
 * Builds and posts local notifications on the "default" channel in three forms: one with a picture
 * downloaded from a URL, one with expandable text and one with a fixed ticker prefix. Each public
 * show method adds FLAG_ACTIVITY_CLEAR_TOP to the caller's intent in place and wraps it in a
 * one-shot PendingIntent. It then has createChannel register the channel, configures a
 * NotificationCompat.Builder and posts the result under an id from randomNotificationId. The
 * picture and text forms read the sound and vibration switches from FcmPreferences and pick one of
 * four builder setups; the prefixed form ignores them.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NotificationHelper {

    /**
     * Used for the PendingIntent, the NotificationManager and FcmPreferences. The ticker text and
     * large icon are read via G.getContext() instead.
     */
    private Context context;


    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Fetches imageUrl with a blocking HttpURLConnection on the calling thread and decodes the
     * body with BitmapFactory. It returns null on any IOException, including a malformed URL, and
     * decodeStream itself returns null for data it cannot decode. Android throws
     * NetworkOnMainThreadException, which is not caught here, for network use on the main thread,
     * so callers must run this elsewhere.
     */
    private Bitmap downloadBitmap(String imageUrl) {
        URL url;
        HttpURLConnection connection = null;
        try {
            url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before the finally block disconnects the
            // connection.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }


    /**
     * nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998. Each call draws independently,
     * so two notifications can get the same id. Posting under an id that is already shown replaces
     * that notification.
     */
    public int randomNotificationId() {
        Random rand = new Random();

        return rand.nextInt(8999) + 1000;
    }

    /**
     * Only on API 26 and up, where a channel is required, this registers "default" with
     * IMPORTANCE_DEFAULT. That id must match the one passed to every NotificationCompat.Builder
     * here. Re-creating an existing channel does not change its importance, so calling this before
     * each notification keeps any importance the user set.
     */
    public void createChannel(NotificationManager notificationManager) {

        // The id of the channel.
        String id = "default";
        // The user-visible name of the channel.
        CharSequence name = "Default";
        int importance;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel;
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * url is downloaded on the calling thread before anything is posted, so this method blocks for
     * the length of the download. A failed download leaves bitmap null when it is passed to
     * bigPicture.
     */
    public void showNotification(String title, String message, String url, Intent intent) {


        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code and the notify id come from separate draws, so they usually differ.
        // Distinct request codes keep PendingIntents from different notifications apart, and
        // FLAG_ONE_SHOT lets each one be sent once.
        int randomNumber = randomNotificationId();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, randomNumber, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap bitmap = downloadBitmap(url);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The expanded summary gets the message with its HTML markup stripped by Html.fromHtml,
        // while setContentText below gets the raw message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);


        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"default");

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        createChannel(notificationManager);


        // The two switches select one of four setups: both on sets the sound and the vibration
        // pattern, sound only sets the sound, vibration only sets the pattern, and both off sets
        // neither. On API 26 and up the "default" channel's own settings decide sound and
        // vibration, and these builder calls have no effect.
        if (FcmPreferences.getInstance(context).isSoundEnabled()) {
            if (FcmPreferences.getInstance(context).isVibrationEnabled()) {

                builder.setTicker(G.getContext().getString(R.string.app_name));
                builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                builder.setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                builder.setContentTitle(title);
                builder.setStyle(bigPictureStyle);
                builder.setTicker(G.getContext().getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setLargeIcon(BitmapFactory.decodeResource(G.getContext().getResources(),R.drawable.logo_main));
                builder.setSound(alarmSound);
                // The pattern alternates off and on durations in milliseconds, starting with a
                // delay: wait 1s, vibrate 1s, wait 1s, vibrate 1s, wait 1s.
                builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                builder.setContentText(message);

                notification = builder.build();

            } else {

                builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                builder.setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                builder.setContentTitle(title);
                builder.setStyle(bigPictureStyle);
                builder.setTicker(G.getContext().getString(R.string.app_name));
                builder.setLargeIcon(BitmapFactory.decodeResource(G.getContext().getResources(),R.drawable.logo_main));
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setSound(alarmSound);
                builder.setContentText(message);

                notification = builder.build();

            }
        } else if (FcmPreferences.getInstance(context).isVibrationEnabled()) {

            builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            builder.setAutoCancel(true);
            builder.setContentIntent(resultPendingIntent);
            builder.setContentTitle(title);
            builder.setStyle(bigPictureStyle);
            builder.setTicker(G.getContext().getString(R.string.app_name));
            builder.setLargeIcon(BitmapFactory.decodeResource(G.getContext().getResources(),R.drawable.logo_main));
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            builder.setContentText(message);

            notification = builder.build();

        } else {

            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            builder.setAutoCancel(true);
            builder.setContentIntent(resultPendingIntent);
            builder.setContentTitle(title);
            builder.setStyle(bigPictureStyle);
            builder.setTicker(G.getContext().getString(R.string.app_name));
            builder.setLargeIcon(BitmapFactory.decodeResource(G.getContext().getResources(),R.drawable.logo_main));
            builder.setContentText(message);

            notification = builder.build();

        }

        // FLAG_AUTO_CANCEL makes a tap on the notification dismiss it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // A new id is drawn here rather than reusing randomNumber.
        notificationManager.notify(randomNotificationId(), notification);

    }

    /**
     * Follows the same flow and the same four sound/vibration setups as showNotification. It uses
     * BigTextStyle holding the full message and downloads nothing, so it does no network work.
     */
    public void showSimpleNotification(String title, String message, Intent intent) {

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int randomNumber = randomNotificationId();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, randomNumber, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // bigText shows the whole message when the notification is expanded, and setContentText
        // supplies the collapsed line.
        bigTextStyle.bigText(message);
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"default");

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        createChannel(notificationManager);

        if (FcmPreferences.getInstance(context).isSoundEnabled()) {
            if (FcmPreferences.getInstance(context).isVibrationEnabled()) {

                builder.setTicker(G.getContext().getString(R.string.app_name));
                builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                builder.setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                builder.setContentTitle(title);
                builder.setStyle(bigTextStyle);
                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setSound(alarmSound);
                builder.setLargeIcon(BitmapFactory.decodeResource(G.getContext().getResources(),R.drawable.logo_main));
                builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
                builder.setContentText(message);

                notification = builder.build();

            } else {

                builder.setSmallIcon(R.drawable.ic_notification);
                builder.setTicker(G.getContext().getString(R.string.app_name));
                builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                builder.setLargeIcon(BitmapFactory.decodeResource(G.getContext().getResources(),R.drawable.logo_main));
                builder.setAutoCancel(true);
                builder.setContentIntent(resultPendingIntent);
                builder.setContentTitle(title);
                builder.setStyle(bigTextStyle);
                builder.setSound(alarmSound);
                builder.setContentText(message);

                notification = builder.build();

            }
        } else if (FcmPreferences.getInstance(context).isVibrationEnabled()) {

            builder.setSmallIcon(R.drawable.ic_notification);
            // Unlike the other three branches, this one passes the title to setTicker instead of the app
            // name.
            builder.setTicker(title);
            builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            builder.setAutoCancel(true);
            builder.setContentIntent(resultPendingIntent);
            builder.setLargeIcon(BitmapFactory.decodeResource(G.getContext().getResources(),R.drawable.logo_main));
            builder.setContentTitle(title);
            builder.setStyle(bigTextStyle);
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            builder.setContentText(message);

            notification = builder.build();

        } else {

            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setTicker(G.getContext().getString(R.string.app_name));
            builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            builder.setAutoCancel(true);
            builder.setLargeIcon(BitmapFactory.decodeResource(G.getContext().getResources(),R.drawable.logo_main));
            builder.setContentIntent(resultPendingIntent);
            builder.setContentTitle(title);
            builder.setStyle(bigTextStyle);
            builder.setContentText(message);

            notification = builder.build();

        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(randomNotificationId(), notification);

    }

    /**
     * Ignores the sound and vibration preferences: it always sets the alarm sound and never the
     * long array. The line passed to setTicker is a fixed prefix, then " * ", then the app name.
     */
    public void showPrefixedNotification(String title, String message, Intent intent) {

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int randomNumber = randomNotificationId();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, randomNumber, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        Notification notification;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"default");

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registers the "default" channel on API 26 and up before the builder's notification is
        // posted under it.
        createChannel(notificationManager);

        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setTicker("\u0627\u0637\u0644\u0627\u0639\u06cc\u0647 * " + G.getContext().getString(R.string.app_name));
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        builder.setAutoCancel(true);
        builder.setContentIntent(resultPendingIntent);
        builder.setContentTitle(title);
        builder.setStyle(bigTextStyle);
        builder.setLargeIcon(BitmapFactory.decodeResource(G.getContext().getResources(),R.drawable.logo_main));
        // On API 26 and up this sound is governed by the channel settings, as in the other
        // methods.
        builder.setSound(alarmSound);
        builder.setContentText(message);

        notification = builder.build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The notify id is a fresh draw, independent of randomNumber, which was used as the
        // request code.
        notificationManager.notify(randomNotificationId(), notification);

    }

}
