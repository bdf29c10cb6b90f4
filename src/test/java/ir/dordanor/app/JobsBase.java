package ir.dordanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import app.ui.toast.ToastViewIds;
import ir.dordanor.app.app.G;
import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.activity.handleIntentActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Steps the job tests share: the app's start, the next screen it opens, list rows, toasts. */
public abstract class JobsBase extends AppTestBase {

    /** The device's storage as the download jobs see it on a phone. */
    @Before
    public void deviceStorage() {
        // A device has a primary external volume; Robolectric's list is empty, so Environment.isExternalStorageManager() fails.
        ShadowEnvironment.addExternalDir("emulated/0");
        // A device keeps one public directory for its life, under its external storage directory (FileProvider's
        // external-path); Robolectric gives each test new ones, apart, while G keeps the one it read first.
        File root = G.imageDir.getParentFile().getParentFile();
        root.mkdirs();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // As on a fresh install, all-files access is not granted (Robolectric allows every app op by default).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
    }

    /** The screen the app started last (any context), or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app just started, after checking it is the expected one. */
    protected static <T extends Activity> T follow(Class<T> screen) {
        Intent next = nextStarted();
        assertNotNull("no screen was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, next).setup().get();
        settle();
        return a;
    }

    /** Launcher, splash, MainActivity with the given tab selected and loaded. */
    protected static MainActivity startApp(int tab) {
        Robolectric.buildActivity(handleIntentActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainActivity main = follow(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabLayoutAllNews)).getTabAt(tab).select();
        settle();
        return main;
    }

    /** The fragment of that type the activity hosts. */
    protected static <F extends Fragment> F fragment(FragmentActivity host, Class<F> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Scrolls a list to its end (the user reaching the bottom), then waits for what that loads. */
    protected static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.scrollBy(0, 100000);
        settle();
    }

    /** The row view at a position, after a layout pass of the list. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose title (txtTitelItemMasseg) is the given text. */
    protected static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = row(list, i).findViewById(R.id.txtTitelItemMasseg);
            if (t != null && title.contentEquals(t.getText())) return row(list, i);
        }
        throw new AssertionError("no row titled " + title);
    }

    /** A user's tap: a second later than the last one (the app's dialogs drop taps within 1 s), then what it loads. */
    protected static void tap(View v) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        v.performClick();
        settle();
    }

    /** The user grants the app all-files access in the system settings (Android 11+ storage). */
    protected static void grantAllFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static HttpServer failing;

    /** Points the app at a server that answers every request with HTTP 500. */
    protected static void serverError() {
        try {
            failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            failing.createContext("/", ex -> {
                byte[] body = "{\"error\":true,\"error_msg\":\"Internal Server Error\"}".getBytes("UTF-8");
                ex.sendResponseHeaders(500, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            failing.start();
            System.setProperty("dordanor.backend", "http://127.0.0.1:" + failing.getAddress().getPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Text of the last toast, plain or the app's custom one. */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View v = ShadowToast.getLatestToast().getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(ToastViewIds.ID_MESSAGE)).getText().toString();
    }

    /** Points the app at a port nothing listens on, so every request fails with a connection error. */
    protected static void offline() {
        System.setProperty("dordanor.backend", "http://127.0.0.1:9");
    }

    @After
    public void online() {
        System.setProperty("dordanor.backend", server.baseUrl());
        if (failing != null) failing.stop(0);
        failing = null;
    }
}
