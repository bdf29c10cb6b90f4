package admin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.AppTestBase;
import ir.dordanor.app.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import ir.dordanor.app.firebase.service.MyFirebaseMessagingService;

import java.util.List;
import java.util.Map;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the admin tests share: the admin menu, list rows, sheets, confirm dialogs, data sent as another device. */
public abstract class AdminTestBase extends AppTestBase {

    /**
     * Each start of the app on a device begins with G's static click time and current activity unset; Robolectric keeps
     * G loaded from test to test (HostApplication drops its prefs and admin helpers), and a click time left by the test
     * before drops the first tap of a redirect or retry dialog.
     */
    @org.junit.Before
    public void freshAppState() throws Exception {
        for (String name : new String[] {"currentActivity", "lastClickTime"}) {
            java.lang.reflect.Field f = ir.dordanor.app.app.G.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        }
    }

    /** Lets ms of clock time pass on the main looper (frames, layout, the one-second click guards), then settle(). */
    protected static void idle(long ms) {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Logs the admin in through the app, then opens `screen` from MainAdminActivity's menu item titled `title`. */
    protected static <T extends Activity> T openFromMenu(int title, Class<T> screen) {
        loginAdmin();
        MainAdminActivity main = Robolectric.buildActivity(MainAdminActivity.class).setup().get();
        idle(1100);
        RecyclerView menu = main.findViewById(R.id.recycler);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View item = row(menu, i);
            if (main.getString(title).equals(((TextView) item.findViewById(R.id.txtItemMain)).getText().toString())) {
                item.performClick();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(screen.getName(), next.getComponent().getClassName());
                T opened = Robolectric.buildActivity(screen, next).setup().get();
                idle(100);
                return opened;
            }
        }
        throw new AssertionError("no admin menu item " + main.getString(title));
    }

    /** The row at position, created and bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the item `id` of the popup menu shown last (androidx PopupMenu: a list in a PopupWindow). */
    protected static void tapPopupItem(int id) {
        idle(100);
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = listIn(w.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(null, i, i);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no popup item " + id);
    }

    private static android.widget.ListView listIn(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Picks a filter in the screen's spinner (the listener runs on the layout pass) and waits for the answer. */
    protected static void pick(Activity screen, int position) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(position);
        idle(100);
    }

    /** Taps `id` in the bottom sheet the screen shows. */
    protected static void tapInSheet(FragmentActivity screen, int id) {
        idle(100);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().findViewById(id).performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no sheet shown");
    }

    /** Confirms the latest AlertDialog (FontAlertDialog and the other "are you sure?" dialogs) and waits. */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Posts a form to the stub server as another device would (data for the admin to work on); returns the answer. */
    protected static String post(String endpoint, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder("Package=ir.dordanor.app");
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append('&').append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The SweetAlertDialog (message, retry, success, redirect) shown last. */
    protected static SweetAlertDialog sweet() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text of the latest toast, also when it was built with setView. */
    protected static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        assertNotNull(t);
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(t.getView());
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The FCM data map of the push the server sent last. */
    protected static Map<String, String> lastPush() {
        List<Map<String, String>> pushes = server.pushes();
        return pushes.isEmpty() ? null : pushes.get(pushes.size() - 1);
    }

    /** Hands the data map to the app's messaging service as FCM would; returns the intent of the notification it posted. */
    protected static Intent deliver(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("admin@fcm.googleapis.com").setData(data).build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }
}
