/*
 * Sends admin push requests to the test server as form posts and reads back the FCM data map the
 * server recorded. deliver hands that map to the messaging service and isolates the one
 * notification it posts. tap resolves the notification's saved intent through MainActivity to the
 * screen it opens. The tests chain push, deliver and tap for a news push, a link push, an image
 * push, and a hand-built page push.
 */
package ir.dordanor.app.firebase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.FromHome;
import ir.dordanor.app.R;
import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.activity.ShowItemNews;
import ir.dordanor.app.custom.textview.LActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push the server recorded, handed to the messaging service, shows its notification, which opens its screen. */
public class MyFirebaseMessagingServiceTest extends AppTestBase {

    /** The admin's push request, posted as the admin panel does; returns the FCM data map the server recorded. */
    public static Map<String, String> push(String endpoint, String... keysAndValues) throws Exception {
        // Every request carries the package and admin uid fields, and the caller's pairs are
        // appended after them.
        StringBuilder body = new StringBuilder("Package=ir.dordanor.app&uidAdmin=admin-uid-1");
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException at
        // i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Only values are URL-encoded; keys are appended as given.
            body.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        // Setting doOutput makes HttpURLConnection send a POST with the body written below.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode completes the request and waits for the reply.
        assertEquals(200, c.getResponseCode());
        // The server appends each push, so the last entry is this request's data map; an empty
        // list would throw here.
        List<Map<String, String>> pushes = server.pushes();
        return pushes.get(pushes.size() - 1);
    }

    /** Hands the data to the service as FCM does; returns the one notification it posted. */
    public static Notification deliver(Map<String, String> data) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Snapshot of existing notifications so those from earlier deliveries can be subtracted.
        List<Notification> before = shadowOf(nm).getAllNotifications();
        // The service is created and given a message that holds only the data map, as a data-only
        // FCM message would.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // removeAll leaves only what this message added, and exactly one notification is required.
        all.removeAll(before);
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Taps the notification: MainActivity starts with its intent; returns the screen MainActivity opens. */
    static Intent tap(Notification n) {
        // The saved intent is what the PendingIntent would send, and it must target MainActivity,
        // which then routes on.
        Intent content = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), content.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, content).setup().get();
        settle();
        // MainActivity's next started activity is the screen the notification points to.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void newsPushShowsItsNotificationWhichOpensTheNews() throws Exception {
        FromHome.main();
        Notification n = deliver(push("sendPushNews", "IdNews", "1", "Text", "Read about the park"));
        // The push sent only IdNews and Text, yet the title is that of news 1.
        assertEquals("City council approves the new park", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Read about the park", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = tap(n);
        assertEquals(ShowItemNews.class.getName(), open.getComponent().getClassName());
        ShowItemNews news = Robolectric.buildActivity(ShowItemNews.class, open).setup().get();
        settle();
        assertEquals("City council approves the new park", ((TextView) news.findViewById(R.id.titelShowNews)).getText().toString());
    }

    /** A link push opens the browser chooser on its url; an image push shows the same notification with the picture style. */
    @Test
    public void linkPushOpensItsUrlAndAnImagePushIsShown() throws Exception {
        FromHome.main();
        Notification n = deliver(push("sendPushLink", "Titel", "Our site", "Text", "New look", "Link", "http://127.0.0.1/page/home.html"));
        assertEquals("Our site", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = tap(n);
        assertEquals(Intent.ACTION_CHOOSER, open.getAction());
        Intent view = open.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1/page/home.html", view.getDataString());

        // Pic 1 asks for the picture style, and id 5 is the video item.
        Notification pic = deliver(push("sendPushNews", "IdNews", "5", "Text", "Watch", "Pic", "1"));
        assertEquals("Video: match highlights", pic.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(pic.extras.getParcelable(Notification.EXTRA_PICTURE)); // the picture the server serves
        // The IdNews extra carries the pushed id to the screen the tap opens.
        assertEquals("5", shadowOf(pic.contentIntent).getSavedIntent().getStringExtra("IdNews"));
    }

    /** A push with action LActivity opens the page at its url. */
    @Test
    public void webPagePushOpensItsPage() throws Exception {
        FromHome.main();
        // Built by hand as one data key holding JSON, bypassing push, so the server records
        // nothing here.
        Notification n = deliver(Collections.singletonMap("data", "{\"title\":\"Live\",\"message\":\"Watch now\",\"image\":null,"
                + "\"IdNews\":null,\"url\":\"" + server.baseUrl() + "/page/live.html\",\"advertisingDate\":null,\"action\":\"LActivity\"}"));
        Intent open = tap(n);
        assertEquals(LActivity.class.getName(), open.getComponent().getClassName());
        // The page url travels as the Link extra.
        assertEquals(server.baseUrl() + "/page/live.html", open.getStringExtra("Link"));
    }
}
